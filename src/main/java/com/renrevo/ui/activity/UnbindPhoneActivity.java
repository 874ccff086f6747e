/*
 * Verifies the user's phone by SMS code before unbinding it. sendCode requests a code by sending
 * the phone with a timestamp and a signature. On success, sendCodeHandler disables the send button
 * and starts a one-second Timer; its ticks are posted to refreshSendCodeButtonHandler, which
 * counts the label down and then re-enables the button. The confirm button checks the code length
 * locally, then asks the server to check phone and code together. On success the activity marks
 * its own intent with unBind=true, and finish hands that intent back with result code 41.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class UnbindPhoneActivity extends Activity {
	
	private ImageView returnButton;
	private TextView confirmButton, sendCodeButton;
	private EditText userPhoneEditText, identifyingCodeEditText;
	/**
	 * secondToWait is the countdown shared by the send handler, which resets it, and the tick
	 * handler, which decrements it; usage comes from the intent, defaulting to 4, and is sent with
	 * each code request.
	 */
	private int secondToWait = 60, usage;
	/**
	 * Created anew on each successful send and cancelled when the countdown ends or the activity
	 * is destroyed.
	 */
	private Timer timer;
	
	private Handler checkPhoneAndCodeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==200){
				BaseBean resultBean = (BaseBean) msg.obj;
				// Any server error is reported as a wrong code, whatever its text.
				if(resultBean.getError()!=null){
					Toast.makeText(UnbindPhoneActivity.this, "短信验证码有误", Toast.LENGTH_SHORT).show();
				}else{
					// The flag goes into the activity's own intent because finish returns
					// getIntent() as the result data.
					getIntent().putExtra("unBind", true);
					finish();
				}
			}else{
				Toast.makeText(UnbindPhoneActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private Handler sendCodeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==200){
				BaseBean resultBean = (BaseBean) msg.obj;
				if(resultBean.getError()!=null){
		        	// Known error texts are mapped to readable messages; any other text is shown
		        	// as received.
		        	switch(resultBean.getError()){
		        	case "wrong format":
		        		Toast.makeText(UnbindPhoneActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
		        		break;
		        	case "phone has been used":
		        		Toast.makeText(UnbindPhoneActivity.this, "该手机号码已被使用，请使用其他号码", Toast.LENGTH_SHORT).show();
		        		break;
		        	case "duplicated":
		        		Toast.makeText(UnbindPhoneActivity.this, "您的操作太频繁了，请等待一会", Toast.LENGTH_SHORT).show();
		        		break;
		        	case "tianyi send failed":
		        		Toast.makeText(UnbindPhoneActivity.this, "发送短信验证码失败", Toast.LENGTH_SHORT).show();
		        		break;
		        	default:
		        		Toast.makeText(UnbindPhoneActivity.this,resultBean.getError(), Toast.LENGTH_SHORT).show();
		        		break;
		        	}
				}else{
					Toast.makeText(UnbindPhoneActivity.this, "验证码已发送到您的手机，60分钟内有效", Toast.LENGTH_SHORT).show();
					sendCodeButton.setEnabled(false);
					secondToWait = 60;
					timer = new Timer();
					// The first tick runs at once, so the label reads 60 immediately. Ticks then
					// arrive once a second on the timer thread and are posted to the handler
					// rather than touching the button directly.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							refreshSendCodeButtonHandler.sendEmptyMessage(0);
						}
					}, new Date(), 1000);
				}
			}else{
				Toast.makeText(UnbindPhoneActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private Handler refreshSendCodeButtonHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Trace: starting from 60, the label shows 60 down to 1 over 60 ticks; the 61st tick
			// finds 0, stops the timer and restores the button.
			if(secondToWait > 0){
				sendCodeButton.setText("等待"+secondToWait+"秒");
				secondToWait--;
			}else{
				timer.cancel();
				sendCodeButton.setText("发送验证码");
				sendCodeButton.setEnabled(true);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_unbind_phone_activity);
		super.onCreate(savedInstanceState);
		
		findViews();
		setListeners();
		
		Intent intent = this.getIntent();
		userPhoneEditText.setText(intent.getStringExtra("phone"));
		usage = intent.getIntExtra("usage", 4);
		
		// Only the typed code is restored; the phone is refilled from the intent on every
		// creation.
		if(savedInstanceState!=null){
			identifyingCodeEditText.setText(savedInstanceState.getString("identifyingCode"));
		}
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void findViews(){
		returnButton = (ImageView) this.findViewById(R.id.return_imageView);
		TextView titleView = (TextView) this.findViewById(R.id.title_textView);
		confirmButton = (TextView) this.findViewById(R.id.confirm_textView);
		sendCodeButton = (TextView) this.findViewById(R.id.sendCode_textView);
		userPhoneEditText = (EditText) this.findViewById(R.id.userPhone_editText);
		identifyingCodeEditText = (EditText) this.findViewById(R.id.identifyingCode_editText);
	}
	
	private void setListeners(){
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UnbindPhoneActivity.this.finish();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unbindPhone();
			}
		});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}
	
	private void unbindPhone(){
		if(judgeIdentifyingCode()){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", userPhoneEditText.getText().toString()));
			params.add(new BasicNameValuePair("code", identifyingCodeEditText.getText().toString()));
			
			WebUtils.AsynHttpConnectWithDialog(0, checkPhoneAndCodeHandler, this, AppConfig.CHECK_SMS_CODE, params, BaseBean.class);
		}
	}
	
	private boolean judgeIdentifyingCode(){
		boolean isCodeValid = false;
		// Accepts 4 to 6 characters and makes no network call otherwise; for example "123" fails
		// and "1234" passes.
		if(identifyingCodeEditText.getText().length()>=4 && identifyingCodeEditText.getText().length()<=6){
			isCodeValid = true;
		}else{
			Toast.makeText(this, "请输入正确的手机验证码", Toast.LENGTH_SHORT).show();
		}
		return isCodeValid;
	}
	
	private void sendCode(){
		String timestamp = DateHelper.dateTimeToStringEN(new Date());
		String phone = userPhoneEditText.getText().toString();
		// The signature is derived from a fixed key, the timestamp and the phone, and the
		// timestamp and phone are also sent alongside it.
		String signature = CommonUtils.generateSignature("SIGNATURE_SECRET_PLACEHOLDER", timestamp, phone);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("usage", String.valueOf(usage)));
		params.add(new BasicNameValuePair("create_way", String.valueOf(3)));
		
		WebUtils.AsynHttpConnectWithNonCancelableDialog(1, sendCodeHandler, this, AppConfig.SEND_SMS_CODE,
				params, BaseBean.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a countdown that is still running so its timer thread does not outlive the screen.
		if(timer!=null)
			timer.cancel();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("identifyingCode", identifyingCodeEditText.getText().toString());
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
		// Closes dialogs held by DialogUtils before the screen leaves the foreground.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Returns the launch intent as result data; it carries unBind only after a successful
		// check.
		this.setResult(41, getIntent());
		super.finish();
	}
	
}
