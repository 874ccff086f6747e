/*
 * Collects the account email, the password twice, a phone number and an SMS code, checks them
 * locally, then chains two server checks before opening OrgRegisterStepTwoActivity. Clicking next
 * runs the judge methods and posts the username; if checkAccountHandler gets a success, it posts
 * the phone and code, and that handler forwards name, password and phone as extras. A separate
 * path requests the SMS code and starts a timer whose ticks go through
 * refreshSendCodeButtonHandler to count the send button down. All handlers run on the main thread
 * and share the EditText fields plus the secondToWait and timer state.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.jsonbean.BaseBean;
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

/**
 * @Description: 机构注册第一步
 */
@SuppressLint("HandlerLeak")
public class OrgRegisterStepOneActivity extends Activity {

	private TextView titleTextView;//标题
	private TextView nextStepButton;	//下一步按钮
	private TextView sendCodeButton;  //发送验证码到手机的按钮
	private EditText userNameEditText;//帐号
	private EditText userPwdEditText;//密码
	private EditText userPwdAgainEditText;//再次输入密码
	private EditText userPhoneEditText;//手机号码
	private EditText identifyingCodeEditText;	//手机验证码
	private ImageView returnButton;	//返回按钮
	private ImageView clearUserNameButton;//清空帐号
	private ImageView clearUserPwdButton;//清空密码
	private ImageView clearUserPwdAgainButton;//清空再次输入密码
	private ImageView clearUserPhoneButton;//清空手机号码
	/**
	 * Counted down by refreshSendCodeButtonHandler and reset to 60 on each successful send, so a
	 * new countdown never continues from an old value.
	 */
	private int secondToWait=60;    //点击发送验证码后的等待时间
	/**
	 * Created anew for each successful send and cancelled when the countdown reaches zero or in
	 * onDestroy; it stays null until the first send succeeds.
	 */
	private Timer timer;    //用于计时
	
	//用于检查用户名的Handler
	private Handler checkAccountHandler = new Handler() {
		// Handles the username check started in nextStep; what 200 means msg.obj is a BaseBean,
		// and any other what means msg.obj is a String shown as is. Only a BaseBean with no error
		// moves on to the phone and code check, so step two is reached only after both requests
		// pass.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean=(BaseBean) msg.obj;
				if (resultBean.getError()!=null) {
					Toast.makeText(OrgRegisterStepOneActivity.this, "该账号已被注册，请使用其他账号", Toast.LENGTH_SHORT).show();
				}else {
				//若发送了验证码，点击下一步时检查用户手机号和验证码是否一致
					List<NameValuePair> checkPhoneAndCodeData = new ArrayList<NameValuePair>();
					checkPhoneAndCodeData.add(new BasicNameValuePair("phone",userPhoneEditText.getText().toString()));
					checkPhoneAndCodeData.add(new BasicNameValuePair("code",identifyingCodeEditText.getText().toString()));
					WebUtils.AsynHttpConnectWithDialog(0, checkPhoneAndCodeHandler, OrgRegisterStepOneActivity.this,"http://www.orgapp.example/foo/api/v1/tianyisms/checksmscode/",checkPhoneAndCodeData, BaseBean.class);
				}							
			} else {
				String errorHint = (String) msg.obj;
				Toast.makeText(OrgRegisterStepOneActivity.this, errorHint, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};
	
	/**
	 * Second link of the next-step chain; it reads the field texts again at this point, so edits
	 * made while the requests ran are what gets passed on. Request code 1 routes the step two
	 * outcome to onActivityResult.
	 */
	private Handler checkPhoneAndCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean=(BaseBean) msg.obj;
				if (resultBean.getError()!=null) {
					Toast.makeText(OrgRegisterStepOneActivity.this, "短信验证码有误", Toast.LENGTH_SHORT).show();
				}else {
					Intent i = new Intent(OrgRegisterStepOneActivity.this, OrgRegisterStepTwoActivity.class);	
					i.putExtra("userName", userNameEditText.getText().toString());
					i.putExtra("userPwd", userPwdEditText.getText().toString());
					i.putExtra("userPhone", userPhoneEditText.getText().toString());
					startActivityForResult(i, 1);	//跳转到下一步							
				}							
			} else {
				String errorHint = (String) msg.obj;
				Toast.makeText(OrgRegisterStepOneActivity.this, errorHint, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	//发送手机验证码的Handler
	private Handler sendCodeHandler = new Handler() {
		// Maps the known error strings of the send request to messages and shows any other error
		// string directly.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean=(BaseBean) msg.obj;
				if (resultBean.getError()!=null) {
					if (resultBean.getError().equals("wrong format")) {
						Toast.makeText(OrgRegisterStepOneActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
					}else if (resultBean.getError().equals("phone has been used")) {
						Toast.makeText(OrgRegisterStepOneActivity.this, "该手机号码已被使用，请使用其他号码", Toast.LENGTH_SHORT).show();
					}else if (resultBean.getError().equals("duplicated")) {
						Toast.makeText(OrgRegisterStepOneActivity.this, "您的操作太频繁了，请等待一会", Toast.LENGTH_SHORT).show();						
					}else if (resultBean.getError().equals("tianyi send failed")) {
						Toast.makeText(OrgRegisterStepOneActivity.this, "发送短信验证码失败", Toast.LENGTH_SHORT).show();						
					}else{
						Toast.makeText(OrgRegisterStepOneActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(OrgRegisterStepOneActivity.this, "验证码已发送到您的手机，60分钟内有效", Toast.LENGTH_SHORT).show();
					// Disabling the button before the timer starts keeps a second send from being
					// requested while the countdown runs.
					sendCodeButton.setEnabled(false);
					secondToWait=60;
					// The first tick fires at once, because the start time is new Date(), and then
					// every 1000 ms; the TimerTask runs off the main thread, so it only posts a
					// message and leaves the button to the handler.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							refreshSendCodeButtonHandler.sendEmptyMessage(0);
						}
					}, new Date(),1000);
				}							
			} else {
				String errorHint = (String) msg.obj;
				Toast.makeText(OrgRegisterStepOneActivity.this, errorHint, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};
	
	//刷新发送验证码按钮上的显示的Handler
	private Handler refreshSendCodeButtonHandler=new Handler() {
		// Each tick shows the count, then decrements: tick 1 shows 60 and leaves 59, tick 60 shows
		// 1 and leaves 0, and tick 61 cancels the timer and restores the button, about 60 seconds
		// after sending.
		public void handleMessage(android.os.Message msg) {
			if (secondToWait>0) {
				sendCodeButton.setText("等待"+secondToWait+"秒");
				secondToWait--;
			} else {
				timer.cancel();
				sendCodeButton.setText("发送验证码");
				sendCodeButton.setEnabled(true);
			}
		};
	};

	/**
	 * Views are found and watchers attached before saved text is restored, so setText on a
	 * restored field fires its TextWatcher and shows the matching clear button.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_register_step_one_activity);
		super.onCreate(savedInstanceState);
		findViews();
		setListeners();
		
		if (savedInstanceState!=null) {
			userNameEditText.setText(savedInstanceState.getString("username"));
			userPwdEditText.setText(savedInstanceState.getString("pwd"));
			userPwdAgainEditText.setText(savedInstanceState.getString("pwdAgain"));
			userPhoneEditText.setText(savedInstanceState.getString("phone"));
			identifyingCodeEditText.setText(savedInstanceState.getString("identifyingCode"));
		}
		
		// 统计应用启动数据
		PushAgent.getInstance(OrgRegisterStepOneActivity.this).onAppStart();
	}

	private void findViews(){
		titleTextView=(TextView)findViewById(R.id.title_textView);
		nextStepButton=(TextView)findViewById(R.id.next_textView);
		sendCodeButton=(TextView)findViewById(R.id.sendCode_textView);
		userNameEditText=(EditText)findViewById(R.id.userName_editText);
		userPwdEditText=(EditText)findViewById(R.id.userPwd_editText);
		userPwdAgainEditText=(EditText)findViewById(R.id.userPwdAgain_editText);
		userPhoneEditText=(EditText)findViewById(R.id.userPhone_editText);
		identifyingCodeEditText=(EditText)findViewById(R.id.identifyingCode_editText);
		returnButton=(ImageView)findViewById(R.id.return_imageView);
		clearUserNameButton=(ImageView)findViewById(R.id.clearUserName_imageView);
		clearUserPwdButton=(ImageView)findViewById(R.id.clearUserPwd_imageView);
		clearUserPwdAgainButton=(ImageView)findViewById(R.id.clearUserPwdAgain_imageView);
		clearUserPhoneButton=(ImageView)findViewById(R.id.clearUserPhone_imageView);
	}
	
	/**
	 * Each clear button empties its field, and the field's watcher then hides the button because
	 * the length becomes zero; the code field has neither a watcher nor a clear button.
	 */
	private void setListeners(){
		userNameEditText.addTextChangedListener(userNameTextWatcher);
		userPwdEditText.addTextChangedListener(userPwdTextWatcher);
		userPwdAgainEditText.addTextChangedListener(userPwdAgainTextWatcher);
		userPhoneEditText.addTextChangedListener(userPhoneTextWatcher);
		
		clearUserNameButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				userNameEditText.setText("");
			}
		});
		clearUserPwdButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				userPwdEditText.setText("");
			}
		});
		clearUserPwdAgainButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				userPwdAgainEditText.setText("");
			}
		});
		clearUserPhoneButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				userPhoneEditText.setText("");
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
	 * The && chain stops at the first failing check, so only one toast appears and later fields
	 * are not checked in that click.
	 */
	private void nextStep(){
		//判断所有输入是否合法
		if (judgeUserName()&&judgeUserPwd()&&judgeUserPwdAgain()&&judgeUserPhone()&&judgeIdentifyingCode()) {
			List<NameValuePair> checkAccountData = new ArrayList<NameValuePair>();
			checkAccountData.add(new BasicNameValuePair("username",userNameEditText.getText().toString()));
			WebUtils.AsynHttpConnectWithDialog(0, checkAccountHandler, this,"http://www.orgapp.example/foo/api/v1/user/checkusername/",checkAccountData, BaseBean.class);
		}
	}

	/**
	 * Only the phone is validated here, so a code can be requested while the other fields are
	 * still empty.
	 */
	private void sendCode() {
		if (judgeUserPhone()) {
			// The same timestamp string is both signed and sent, together with the phone, so both
			// sides work from identical inputs.
			String timestamp = DateHelper.dateTimeToStringEN(new Date());
			String signature = CommonUtils.generateSignature("YOUR_TIANYISMS_APP_KEY",timestamp, userPhoneEditText.getText().toString());

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("phone", userPhoneEditText.getText().toString()));
			data.add(new BasicNameValuePair("timestamp", timestamp));
			data.add(new BasicNameValuePair("signature", signature));
			data.add(new BasicNameValuePair("usage", String.valueOf(2)));
			data.add(new BasicNameValuePair("create_way", String.valueOf(3)));
			WebUtils.AsynHttpConnectWithNonCancelableDialog(1, sendCodeHandler, this,"http://www.orgapp.example/foo/api/v1/tianyisms/sendsmscode/",data, BaseBean.class);
		}
	}
	
	//检查用户名是否合法
	private boolean judgeUserName(){
		boolean result=false;
		if (userNameEditText.getText().length()<3||userNameEditText.getText().length()>50||!userNameEditText.getText().toString().matches("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}")) {
			Toast.makeText(this, "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
		}else{
			result=true;							
		}
		return result;
	}
	
	//检查用户密码是否合法
	private boolean judgeUserPwd(){
		boolean result=false;
		// Checks length only, 5 to 50 characters: "1234" gets the minimum message, "12345" passes,
		// and any characters are allowed.
		if (userPwdEditText.getText().length()<5) {
			Toast.makeText(this, "密码至少5个字符", Toast.LENGTH_SHORT).show();
		}else if (userPwdEditText.getText().length()>50) {
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
		}else{
			result=true;							
		}
		return result;
	}
	
	//检查用户密码是否和第一次输入一致
	private boolean judgeUserPwdAgain(){
		boolean result=false;
		// Exact string comparison, so two empty fields are equal; in nextStep the empty case is
		// already stopped by judgeUserPwd.
		if (!userPwdAgainEditText.getText().toString().equals(userPwdEditText.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
		}else{
			result=true;									
		}
		return result;
	}
	
	//检查用户输入的手机号码是否合法
	private boolean judgeUserPhone(){
		boolean result=false;
		// Allows 7 to 20 characters made only of digits, plus and minus signs: "+86-1380" (8
		// characters) passes, while "123 4567" fails because of the space.
		if (userPhoneEditText.getText().length()<7||userPhoneEditText.getText().length()>20||!userPhoneEditText.getText().toString().matches("(\\d|\\+|\\-)*")) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}else{
			result=true;									
		}
		return result;
	}
	
	//检查用户输入的手机验证码是否合法
	private boolean judgeIdentifyingCode(){
		boolean result=false;
		// Checks only the length, 4 to 6 characters; letters pass here and are left to the server
		// check in checkAccountHandler.
		if (identifyingCodeEditText.getText().length()<4||identifyingCodeEditText.getText().length()>6) {
			Toast.makeText(this, "请输入正确的手机验证码", Toast.LENGTH_SHORT).show();
		}else{
			result=true;									
		}
		return result;
	}
	
	/**
	 * onTextChanged stores the new text so that afterTextChanged shows the clear button only while
	 * the field is non-empty; the other three watchers repeat this pattern for their own fields.
	 */
	private TextWatcher userNameTextWatcher=new TextWatcher() {
		private CharSequence temp; 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}	
		@Override
		public void afterTextChanged(Editable s) {
			if(temp.length()==0){
				clearUserNameButton.setVisibility(View.GONE);
			}else{
				clearUserNameButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher userPwdTextWatcher=new TextWatcher() {
		private CharSequence temp; 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}	
		@Override
		public void afterTextChanged(Editable s) {
			if(temp.length()==0){
				clearUserPwdButton.setVisibility(View.GONE);
			}else{
				clearUserPwdButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher userPwdAgainTextWatcher=new TextWatcher() {
		private CharSequence temp; 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}	
		@Override
		public void afterTextChanged(Editable s) {
			if(temp.length()==0){
				clearUserPwdAgainButton.setVisibility(View.GONE);
			}else{
				clearUserPwdAgainButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher userPhoneTextWatcher=new TextWatcher() {
		private CharSequence temp; 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}	
		@Override
		public void afterTextChanged(Editable s) {
			if(temp.length()==0){
				clearUserPhoneButton.setVisibility(View.GONE);
			}else{
				clearUserPhoneButton.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Stores all five inputs under the same keys that onCreate reads back, so the two sets of keys
	 * must stay identical.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		//当切出界面时，保存页面中的输入信息
		savedInstanceState.putString("username", userNameEditText.getText().toString());
		savedInstanceState.putString("pwd", userPwdEditText.getText().toString());
		savedInstanceState.putString("pwdAgain", userPwdAgainEditText.getText().toString());
		savedInstanceState.putString("phone", userPhoneEditText.getText().toString());
		savedInstanceState.putString("identifyingCode", identifyingCodeEditText.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 40 with an Intent is handled; a true finish extra closes this screen as
		// well, which reports 39 through the overridden finish.
		if (resultCode == 40&&data!=null) {//从下一页回来
			boolean finish=data.getBooleanExtra("finish", false);
			if (finish) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no code was ever sent; cancelling it stops ticks that would otherwise
		// keep posting to the handler after the screen is gone.
		if (timer!=null) {
			timer.cancel();					
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());	//统计页面
	    MobclickAgent.onResume(this);	//统计时长
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //统计页面
		MobclickAgent.onPause(this);	//统计时长
	}
	
	@Override
	public void finish() {
		// Every call to finish here, whether from the return button or from onActivityResult, sets
		// result 39 for the caller before closing.
		setResult(39);
		super.finish();
	}
	
}
