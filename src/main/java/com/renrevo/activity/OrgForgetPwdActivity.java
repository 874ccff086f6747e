/*
 * Runs a two-step "forgot password" screen for an email-named account. Step one checks the
 * email-like user name and asks the server whether a phone is bound: with no bound phone (state 0)
 * it requests a reset email, with a bound phone (state 1) it switches to step two and sends an SMS
 * code at once. Step two checks the code and the new password twice, then posts the reset. Each
 * request reports back on its own Handler, and `isFirstStep` plus `userPhone` decide which layout
 * shows and where the next-step button leads. Those two fields and the typed text are saved across
 * recreation.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.CheckBindPhoneReturnBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgForgetPwdActivity extends Activity {
	private ImageView returnButton;
	private ImageView clearUserNameButton, clearUserNewPwdButton, clearUserNewPwdAgainButton;
	private TextView titleTextView, nextStepButton, sendIdentifyingCodeStateTextView, sendCodeButton;
	private EditText userNameEditText, identifyingEditText, userNewPwdEditText, userNewPwdAgainEditText;
	private RelativeLayout stepOneLayout;
	private LinearLayout stepTwoLayout;
	
	/**
	 * Countdown in seconds for the resend button. It is reset to 60 on each successful send and
	 * lowered once per timer tick.
	 */
	private int secondToWait = 60;
	
	public static final String UNBING_PHONE_HINT_STRING = "您没有绑定手机，需要通过邮箱重置密码。密码重置邮件已发送到您的注册邮箱。请及时查收。";
	public static final String SEND_CODE_HINT_PREFIX_STRING = "已经向您的尾号为";
	public static final String SEND_CODE_HINT_SUFFIX_STRING = "的手机发送了验证码";
	
	/**
	 * True while step one (user name) is shown. It becomes false only after the server reports a
	 * bound phone or a saved state restores it.
	 */
	private boolean isFirstStep=true;
	/**
	 * Bound phone returned by the bind check. It is also the target of `sendCode`, so step two
	 * needs it set.
	 */
	private String userPhone=null;
	/**
	 * Created per successful SMS send. It is cancelled when the countdown reaches zero or the
	 * activity is destroyed.
	 */
	private Timer timer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_forget_pwd_activity);
		super.onCreate(savedInstanceState);

		// Listeners are attached before the user name is filled in, so the text watcher also sets
		// the clear button's visibility for a pre-filled name.
		findViews();
		setListeners();
		
		Intent intent = getIntent();
		// A missing extra gives null, which an EditText shows as empty text.
		userNameEditText.setText(intent.getStringExtra("userName"));
		
		// Restored values override the intent's user name, so a recreated screen keeps what the
		// user typed and the step they reached.
		if(savedInstanceState!=null){
			isFirstStep=savedInstanceState.getBoolean("isFirstStep");
			
			userNameEditText.setText(savedInstanceState.getString("username"));
			userPhone=savedInstanceState.getString("userPhone");
			
			userNewPwdEditText.setText(savedInstanceState.getString("pwd"));
			userNewPwdAgainEditText.setText(savedInstanceState.getString("pwdAgain"));
			identifyingEditText.setText(savedInstanceState.getString("identifyingCode"));
		}
		
		// Must run after restoring `isFirstStep` and `userPhone`, because both choose what is
		// shown.
		setViews();
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Shows the layout for the current step. In step two the hint quotes the last four digits of
	 * `userPhone`: a phone ending in 5678 gives the prefix, then "5678", then the suffix.
	 */
	private void setViews() {
		if(isFirstStep==true){
			stepOneLayout.setVisibility(View.VISIBLE);
			stepTwoLayout.setVisibility(View.GONE);
			nextStepButton.setText("下一步");
		}else{
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.VISIBLE);
			
			if(userPhone!=null){
				sendIdentifyingCodeStateTextView.setText(SEND_CODE_HINT_PREFIX_STRING+userPhone.substring(userPhone.length()-4)+SEND_CODE_HINT_SUFFIX_STRING);
			}
			
			nextStepButton.setText("确定");
		}
	
	}

	/**
	 * A single button serves both steps: in step one it starts the bind check if the name is
	 * valid, and in step two it submits the reset.
	 */
	private void nextStep() {
		if(isFirstStep==true){
			if(judgeUserName()){
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", userNameEditText.getText().toString()));
				WebUtils.AsynHttpConnectWithDialog(0, checkOrgBindPhonwHandler, this, "http://www.app-service.example/foo/api/v1/user/checkphonebinging/", params, CheckBindPhoneReturnBean.class);
			}
		}else{
			resetPwd();
		}

	}
	
	private void resetPwd() {
		// The checks short-circuit in order (code, password, repeat), so only the first failing
		// check shows its toast and no request is sent.
		if(judgeIdentifyingCode()&&judgeUserPwd()&&judgeUserPwdAgain()){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", userNameEditText.getText().toString()));
			params.add(new BasicNameValuePair("phonecode", identifyingEditText.getText().toString()));
			params.add(new BasicNameValuePair("password", userNewPwdEditText.getText().toString()));
			WebUtils.AsynHttpConnectWithNonCancelableDialog(2, resetPwdHandler, this, "http://www.app-service.example/foo/api/v1/user/appresetpassword/", params, BaseBean.class);
		}
	}

	/**
	 * The request layer reports HTTP 200 with the parsed bean in `obj`, and any other outcome with
	 * a message string in `obj`. A 200 with no error means success and closes the screen.
	 */
	private Handler resetPwdHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==200){
				BaseBean resultBean = (BaseBean)msg.obj;
				if(resultBean.getError()!=null){
					// The server's "sms code wrong" error is replaced by a local prompt; other
					// error strings are shown unchanged.
					if(resultBean.getError().equals("sms code wrong")){
						Toast.makeText(OrgForgetPwdActivity.this, "请输入正确的手机验证码", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(OrgForgetPwdActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(OrgForgetPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					OrgForgetPwdActivity.this.finish();
				}
			}else{
				Toast.makeText(OrgForgetPwdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Accepts codes of 4 to 6 characters; "12345" passes and "123" fails. Only the length is
	 * checked here.
	 */
	private boolean judgeIdentifyingCode() {
		boolean result=false;
		if(identifyingEditText.getText().length()<4||identifyingEditText.getText().length()>6){
			Toast.makeText(this, "请输入正确的手机验证码", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Accepts 5 to 50 characters and uses a different toast for each bound.
	 */
	private boolean judgeUserPwd(){
		boolean result =false;
		if(userNewPwdEditText.getText().length()<5){
			Toast.makeText(this, "密码至少5个字符", Toast.LENGTH_SHORT).show();
		}else if(userNewPwdEditText.getText().length()>50){
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		
		return result;
	}
	
	private boolean judgeUserPwdAgain(){
		boolean result =false;
		if(!userNewPwdEditText.getText().toString().equals(userNewPwdAgainEditText.getText().toString())){
			Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * Requests an SMS code for `userPhone`. The signature is built from a key, the current
	 * timestamp and the phone, and the same timestamp string is sent alongside it. This runs
	 * automatically on entering step two and again from the resend button.
	 */
	private void sendCode() {
		String timestamp = DateHelper.dateTimeToStringEN(new Date());
		String phone = userPhone;
		String signature = CommonUtils.generateSignature("YOUR_SMS_SIGN_KEY", timestamp, phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("usage", String.valueOf(5)));
		params.add(new BasicNameValuePair("create_way", String.valueOf(3)));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(1, sendCodeHandler, this, "http://www.app-service.example/foo/api/v1/tianyisms/sendsmscode/", params, BaseBean.class);
	}
	
	private Handler sendCodeHandler = new Handler() {
	public void handleMessage(Message msg) {
		if(msg.what==200){
			BaseBean resultBean = (BaseBean)msg.obj;
			if(resultBean.getError()!=null){
				if(resultBean.getError().equals("wrong format")){
					Toast.makeText(OrgForgetPwdActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
				}else if(resultBean.getError().equals("phone has been used")){
					Toast.makeText(OrgForgetPwdActivity.this, "该手机号码已被使用，请使用其他号码", Toast.LENGTH_SHORT).show();
				}else if(resultBean.getError().equals("duplicated")){
					Toast.makeText(OrgForgetPwdActivity.this, "您的操作太频繁了，请等待一会", Toast.LENGTH_SHORT).show();
				}else if(resultBean.getError().equals("tianyi send failed")){
					Toast.makeText(OrgForgetPwdActivity.this, "发送短信验证码失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(OrgForgetPwdActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
			}else{
				// On success the button is disabled and a timer starts that fires at once and then
				// every 1000 ms.
				Toast.makeText(OrgForgetPwdActivity.this, "验证码已发送到您的手机，60分钟内有效", Toast.LENGTH_SHORT).show();
				sendCodeButton.setEnabled(false);
				secondToWait = 60;
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The Timer runs on its own thread, so each tick only posts a message. The
						// button is changed on the handler's thread.
						refreshSendCodeButtonHandler.sendEmptyMessage(0);
					}
				},new Date(),1000);
			}
		}else{
			Toast.makeText(OrgForgetPwdActivity.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
		}
	};
};
	
	/**
	 * Each tick shows the remaining seconds and then lowers the count: tick 1 shows 60, tick 60
	 * shows 1, and tick 61 finds 0, stops the timer and enables resending, about a minute after
	 * the send.
	 */
	private Handler refreshSendCodeButtonHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(secondToWait>0){
				sendCodeButton.setText("等待"+secondToWait+"秒");
				secondToWait--;
			}else{
				timer.cancel();
				sendCodeButton.setText("重发验证码");
				sendCodeButton.setEnabled(true);
			}
		};
	};

	private boolean judgeUserName() {
		boolean result = false;
		if(userNameEditText.getText().length()<3||userNameEditText.getText().length()>50||
				(!userNameEditText.getText().toString().matches("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}"))){
			Toast.makeText(OrgForgetPwdActivity.this,"请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}
	
	private void setListeners() {
		userNameEditText.addTextChangedListener(userNameTextWatcher);
		userNewPwdEditText.addTextChangedListener(userPwdTextWatcher);
		userNewPwdAgainEditText.addTextChangedListener(userPwdAgainTextWatcher);
		
		clearUserNameButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userNameEditText.setText("");
			}
		});
		
		clearUserNewPwdButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userNewPwdEditText.setText("");
				}
		});
		
		clearUserNewPwdAgainButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userNewPwdAgainEditText.setText("");
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}
	
	/**
	 * Routes step one by `getPhone_binging_state`: 0 sends a reset email and keeps step one; 1
	 * stores the phone, shows step two and sends the code; any other value does nothing.
	 */
	private Handler checkOrgBindPhonwHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==200){
				CheckBindPhoneReturnBean resultBean = (CheckBindPhoneReturnBean)msg.obj;
				if(resultBean.getError()!=null){
					if(resultBean.getError().equals("resource not exist")){
						Toast.makeText(OrgForgetPwdActivity.this,"该账号不存在", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(OrgForgetPwdActivity.this,resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}else{
					if(resultBean.getPhone_binging_state()==0){
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("register_email", userNameEditText.getText().toString()));
						WebUtils.AsynHttpConnectWithDialog(1, sendFindPwdEmailHandler, OrgForgetPwdActivity.this, "http://www.app-service.example/foo/api/v1/user/findpassword/", params, BaseBean.class);
					}else if (resultBean.getPhone_binging_state()==1) {
						isFirstStep=false;
						userPhone=resultBean.getPhone();
						// `setViews` runs before `sendCode` so the hint with the phone's last
						// digits is already showing while the code request runs.
						setViews();
						sendCode();
					}
				}
			}else{
				Toast.makeText(OrgForgetPwdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	

	/**
	 * When the reset email request succeeds, the user sees `UNBING_PHONE_HINT_STRING` in a dialog
	 * and the screen stays open on step one.
	 */
	private Handler sendFindPwdEmailHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==200){
				BaseBean resultBean = (BaseBean)msg.obj;
				if(resultBean.getError()!=null){
					if(resultBean.getError().equals("resource not exist")){
						Toast.makeText(OrgForgetPwdActivity.this,"该账号不存在", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(OrgForgetPwdActivity.this,resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(OrgForgetPwdActivity.this);
					builder.setMessage(UNBING_PHONE_HINT_STRING);
					builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
					               
					            }
					   });
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}else{
				Toast.makeText(OrgForgetPwdActivity.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		
		clearUserNameButton = (ImageView) findViewById(R.id.clearUserName_imageView);
		clearUserNewPwdButton = (ImageView) findViewById(R.id.clearUserNewPwd_imageView);
		clearUserNewPwdAgainButton = (ImageView) findViewById(R.id.clearUserNewPwdAgain_imageView);
		
		titleTextView = (TextView) findViewById(R.id.title_textView);
		nextStepButton = (TextView) findViewById(R.id.next_textView);
		sendIdentifyingCodeStateTextView = (TextView) findViewById(R.id.sendIdentifyingCodeState_textView);
		sendCodeButton = (TextView) findViewById(R.id.sendCode_textView);
		
		userNameEditText = (EditText) findViewById(R.id.userName_editText);
		identifyingEditText = (EditText) findViewById(R.id.identifyingCode_editText);
		userNewPwdEditText = (EditText) findViewById(R.id.userNewPwd_editText);
		userNewPwdAgainEditText = (EditText) findViewById(R.id.userNewPwdAgain_editText);

		stepOneLayout = (RelativeLayout) findViewById(R.id.stepOne_relativeLayout);
		stepTwoLayout = (LinearLayout) findViewById(R.id.stepTwo_linearLayout);
	}
	
	/**
	 * `onTextChanged` always runs before `afterTextChanged`, so `temp` is set by the time it is
	 * read. The clear button is hidden only when the field is empty.
	 */
	private TextWatcher userNameTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				clearUserNameButton.setVisibility(View.GONE);
			} else {
				clearUserNameButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Same show/hide rule as the user-name watcher, applied to the new-password clear button.
	 */
	private TextWatcher userPwdTextWatcher = new TextWatcher() {
		private CharSequence temp;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				clearUserNewPwdButton.setVisibility(View.GONE);
			} else {
				clearUserNewPwdButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Same rule again, for the repeated-password clear button.
	 */
	private TextWatcher userPwdAgainTextWatcher = new TextWatcher() {
		private CharSequence temp;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				clearUserNewPwdAgainButton.setVisibility(View.GONE);
			} else {
				clearUserNewPwdAgainButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("isFirstStep", isFirstStep);
		savedInstanceState.putString("username", userNameEditText.getText().toString());
		savedInstanceState.putString("userPhone", userPhone);
		savedInstanceState.putString("pwd", userNewPwdEditText.getText().toString());
		savedInstanceState.putString("pwdAgain", userNewPwdAgainEditText.getText().toString());
		savedInstanceState.putString("identifyingCode", identifyingEditText.getText().toString());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		setResult(45);
		super.finish();
	}
}
