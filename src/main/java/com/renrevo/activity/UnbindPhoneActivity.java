/*
 * Verifies a phone number by SMS code before unbinding it: the user requests a code, which starts
 * a 60-second countdown on the send button, then submits the code for a server check. sendCode and
 * unbindPhone post asynchronous requests whose results arrive on sendCodeHandler and
 * checkPhoneAndCodeHandler on the main thread. The countdown is a Timer thread posting a message
 * every second to refreshSendCodeButtonHandler, which alone updates the button and cancels the
 * timer at zero. A successful check marks the launching intent with unBind and returns it as the
 * result, which is how the caller learns the outcome.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("HandlerLeak")
public class UnbindPhoneActivity extends Activity {
	private ImageView returnButton;
	private TextView titleTextView;
	private TextView confirmButton;
	private TextView sendCodeButton;
	private EditText userPhoneEditText;
	private EditText identifyingCodeEditText;
	private Timer timer;
	/**
	 * Seconds left in the send-code countdown; reset to 60 on every successful send.
	 */
	private int secondToWait = 60;
	/**
	 * Sent with each code request; defaults to 4 when the caller gives no usage extra.
	 */
	private int usage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_unbind_phone_activity);
		super.onCreate(savedInstanceState);
		findViews();
		
		setListeners();
		
		// The phone number comes from the caller each time; only the typed code is restored from
		// saved state, as written in onSaveInstanceState.
		Intent intent = getIntent();
		userPhoneEditText.setText(intent.getStringExtra("phone"));
		usage = intent.getIntExtra("usage", 4);
		if(savedInstanceState != null) {
			String identifyingCode = savedInstanceState.getString("identifyingCode");
			identifyingCodeEditText.setText(identifyingCode);
		}
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
		sendCodeButton = (TextView) findViewById(R.id.sendCode_textView);
		userPhoneEditText = (EditText) findViewById(R.id.userPhone_editText);
		identifyingCodeEditText = (EditText) findViewById(R.id.identifyingCode_editText);
	}
	
	private void setListeners() {
		returnButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				unbindPhone();
			}
		});
		
		sendCodeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendCode();
			}
		});
	}
	
	private void unbindPhone() {
		// Only the code's length is checked locally; the phone is sent as it stands in the field.
		if(judgeIdentifyingCode()) {
			int requestUrl = 0;
			final String url = "http://www.sample-service.example/foo/api/v1/tianyisms/checksmscode/";
			Handler handler = checkPhoneAndCodeHandler;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", userPhoneEditText.getText().toString()));
			params.add(new BasicNameValuePair("code", identifyingCodeEditText.getText().toString()));
			WebUtils.AsynHttpConnectWithDialog(requestUrl, handler, this, url, params, BaseBean.class);
		}
	}
	
	private boolean judgeIdentifyingCode() {
		boolean isRightIdentifyingCode = false;
		// Accepts 4 to 6 characters: a 3-character code is rejected with a toast, a 5-character
		// one passes.
		if(identifyingCodeEditText.getText().length() < 4 || identifyingCodeEditText.getText().length() > 6) {
			Toast.makeText(this, "请输入正确的手机验证码", Toast.LENGTH_SHORT).show();
		}
		else {
			isRightIdentifyingCode = true;
		}
		
		return isRightIdentifyingCode;	
	}
	
	private void sendCode() {
		// The timestamp and phone are signed together and also sent as parameters, so the same
		// timestamp string must go into both.
		String timestamp = DateHelper.dateTimeToStringEN(new Date());
		String phone = userPhoneEditText.getText().toString();
		String signature = CommonUtils.generateSignature("YOUR_SIGNATURE_KEY" ,timestamp, phone);
		
		int requestUrl = 1;
		final String url = "http://www.sample-service.example/foo/api/v1/tianyisms/sendsmscode/";
		Handler handler = sendCodeHandler;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("usage", String.valueOf(usage)));
		params.add(new BasicNameValuePair("create_way", String.valueOf(3)));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(requestUrl, handler, this, url, params, BaseBean.class);
	}
	
	/**
	 * Maps the known error strings from the send request to fixed messages and shows any other
	 * error as is; a non-200 what carries a message string instead of a bean.
	 */
	private Handler sendCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if(resultBean.getError() != null) {
					// wrong format, phone has been used, duplicated, tianyi send failed
					if(resultBean.getError().equals("wrong format")) {
						Toast.makeText(UnbindPhoneActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
					}
					else if(resultBean.getError().equals("phone has been used")) {
						Toast.makeText(UnbindPhoneActivity.this, "该手机号码已被使用，请使用其他号码", Toast.LENGTH_SHORT).show();
					}
					else if(resultBean.getError().equals("duplicated")) {
						Toast.makeText(UnbindPhoneActivity.this, "您的操作太频繁了，请等待一会", Toast.LENGTH_SHORT).show();
					}
					else if(resultBean.getError().equals("tianyi send failed")) {
						Toast.makeText(UnbindPhoneActivity.this, "发送短信验证码失败", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(UnbindPhoneActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(UnbindPhoneActivity.this, "验证码已发送到您的手机，60分钟内有效", Toast.LENGTH_SHORT).show();
					sendCodeButton.setEnabled(false);
					// The timer fires immediately and then every 1000 ms, so the button shows 60
					// down to 1 and the 61st tick, about 60 seconds later, cancels the timer and
					// re-enables the button.
					secondToWait = 60;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The task runs on the timer's thread, so it only posts a message; the
							// button is changed on the main thread.
							refreshSendCodeButtonHandler.sendEmptyMessage(0);
						}
					}, new Date(), 1000);
				}
            } else {
                Toast.makeText(UnbindPhoneActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
		}
	};
	
	private Handler refreshSendCodeButtonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(secondToWait > 0) {
				sendCodeButton.setText("等待" + secondToWait + "秒");
				secondToWait--;
			}
			else {
				timer.cancel();
				sendCodeButton.setText("发送验证码");
				sendCodeButton.setEnabled(true);
			}
		}
	};
	
	/**
	 * Any error from the code check is shown as a wrong-code message; on success the unBind flag
	 * is put on the launching intent, which finish returns to the caller.
	 */
	private Handler checkPhoneAndCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(UnbindPhoneActivity.this, "短信验证码有误", Toast.LENGTH_SHORT).show();
				}
				else {
					getIntent().putExtra("unBind", true);
					finish();
				}
			}
			else {
				Toast.makeText(UnbindPhoneActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null until a code has been sent successfully; cancelling stops further ticks
		// after the activity is gone.
		if(timer != null) {
			timer.cancel();
		}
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
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
	    MobclickAgent.onPause(this);  
	 
	}
	
	@Override
	public void finish() {
		// Always returns result code 41 with the launching intent, so the caller sees unBind only
		// after a successful check.
		setResult(41, getIntent());
	    super.finish();
	}
}
