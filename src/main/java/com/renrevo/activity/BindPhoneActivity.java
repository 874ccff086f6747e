/*
 * Binds a phone number in two server steps: send an SMS code, then check the number and code
 * together. sendCode validates the number, signs it with a timestamp and posts it. On success,
 * sendCodeHandler starts a one-second Timer that drives refreshSendCodeButtonHandler, which counts
 * the send button down from 60 and then re-enables it. bindPhone validates both fields and posts
 * them. When checkPhoneAndCodeHandler gets a success, it puts "bind" and "phone" on the launching
 * intent, and finish returns that intent with result code 42. The typed number and code survive
 * recreation through the saved instance state.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

@SuppressLint("HandlerLeak")
public class BindPhoneActivity extends Activity {
	private ImageView clearUserPhoneButton;
	private EditText userPhoneEditText;
	private ImageView returnButton;
	private TextView titleTextView;
	private TextView confirmButton;
	private TextView sendCodeButton;
	private EditText identifyingCodeEditText;
	/**
	 * Read from the launching intent's "usage" extra with 2 as the default, and sent as-is with
	 * the code request.
	 */
	private int usage;
	/**
	 * Remaining seconds shown on the send button; reset to 60 each time a code is sent.
	 */
	private int secondToWait = 60;
	/**
	 * Created anew for every successful send and cancelled when the countdown ends or the activity
	 * is destroyed.
	 */
	private Timer timer;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_bind_phone_activity);
		super.onCreate(savedInstanceState);
		usage = getIntent().getIntExtra("usage", 2);
		findViews();
		setListeners();
		// Restoring happens after setListeners, so setText fires the text watcher and the clear
		// button's visibility matches the restored number.
		if (savedInstanceState != null) {
			userPhoneEditText.setText(savedInstanceState.getString("phone"));
			identifyingCodeEditText.setText(savedInstanceState
					.getString("identifyingCode"));
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearUserPhoneButton = (ImageView) findViewById(R.id.clearUserPhone_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
		sendCodeButton = (TextView) findViewById(R.id.sendCode_textView);
		userPhoneEditText = (EditText) findViewById(R.id.userPhone_editText);
		identifyingCodeEditText = (EditText) findViewById(R.id.identifyingCode_editText);
	}

	private void setListeners() {
		returnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				BindPhoneActivity.this.finish();
			}
		});
		clearUserPhoneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				userPhoneEditText.setText("");

			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bindPhone();
			}
		});
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sendCode();
			}
		});

		userPhoneEditText.addTextChangedListener(userPhoneTextWatcher);

	}

	private void bindPhone() {
		// Short-circuit order means the code is checked, and its toast shown, only once the number
		// has passed.
		if (judgeUserPhone() && judgeIdentifyingCode()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", userPhoneEditText
					.getText().toString()));
			params.add(new BasicNameValuePair("code", identifyingCodeEditText
					.getText().toString()));
			WebUtils.AsynHttpConnectWithDialog(0,
					checkPhoneAndCodeHandler, this,
					"http://www.app-server.example/foo/api/v1/tianyisms/checksmscode/", params,
					BaseBean.class);
		}
	}

	private boolean judgeIdentifyingCode() {
		boolean judge = false;
		// Only the length, 4 to 6 characters, is checked here; the server decides whether the code
		// is right.
		if (identifyingCodeEditText.getText().length() >= 4
				&& identifyingCodeEditText.getText().length() <= 6) {
			judge = true;
		} else {
			Toast.makeText(this, "请输正确的手机验证码", Toast.LENGTH_SHORT).show();
		}
		return judge;
	}

	private void sendCode() {
		if (judgeUserPhone()) {
			String timestamp = DateHelper.dateTimeToStringEN(new Date());
			String phone = userPhoneEditText.getText().toString();
			// The signature covers the same timestamp and phone values sent below, so both must be
			// the strings passed here.
			String signature = CommonUtils.generateSignature("SIGNATURE_SECRET",
					timestamp, phone);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("timestamp", timestamp));
			params.add(new BasicNameValuePair("signature", signature));
			params.add(new BasicNameValuePair("usage", String.valueOf(usage)));
			params.add(new BasicNameValuePair("create_way", String
					.valueOf(3)));
			WebUtils.AsynHttpConnectWithNonCancelableDialog(
					1, sendCodeHandler, this,
					"http://www.app-server.example/foo/api/v1/tianyisms/sendsmscode/", params,
					BaseBean.class);
		}
	}

	/**
	 * onTextChanged always runs before afterTextChanged, so temp holds the new text when
	 * visibility is decided.
	 */
	private TextWatcher userPhoneTextWatcher = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// An empty field hides the clear button; any text shows it.
			if (temp.length() == 0) {
				clearUserPhoneButton.setVisibility(View.GONE);
			} else {
				clearUserPhoneButton.setVisibility(View.VISIBLE);
			}
		}
	};

	private boolean judgeUserPhone() {
		boolean judge = false;
		// Accepts 7 to 20 characters made only of digits, '+' and '-', e.g. "+86-1234567" (11
		// chars) passes, while "123456" (too short) and "12a4567" (letter) fail with a toast.
		if (userPhoneEditText.getText().length() >= 7
				&& userPhoneEditText.getText().length() <= 20
				&& userPhoneEditText.getText().toString()
						.matches("(\\d|\\+|\\-)*")) {
			judge = true;
		} else {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}
		return judge;
	}

	private Handler sendCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {
					// Known server error codes map to local messages; any other error text is
					// shown unchanged.
					if (resultBean.getError().equals("wrong format")) {
						Toast.makeText(BindPhoneActivity.this, "手机号码格式有误",
								Toast.LENGTH_SHORT).show();
					} else if (resultBean.getError().equals("phone has been used")) {
						Toast.makeText(BindPhoneActivity.this, "该手机号码已被使用，请使用其他号码",
								Toast.LENGTH_SHORT).show();
					} else if (resultBean.getError().equals("duplicated")) {
						Toast.makeText(BindPhoneActivity.this, "您的操作太频繁了，请等待一会",
								Toast.LENGTH_SHORT).show();
					} else if (resultBean.getError().equals("tianyi send failed")) {
						Toast.makeText(BindPhoneActivity.this, "发送短信验证码失败",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BindPhoneActivity.this,
								resultBean.getError(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(BindPhoneActivity.this, "验证码已发送到您的手机，60分钟内有效",
							Toast.LENGTH_SHORT).show();
					// The button stays disabled until the countdown handler re-enables it, which
					// stops repeat sends during the wait.
					sendCodeButton.setEnabled(false);
					secondToWait = 60;
					timer = new Timer();
					// TimerTask runs on the timer's own thread, so it only posts a message and
					// leaves the view update to the handler on the UI thread; the first tick fires
					// at once, then every 1000 ms.
					timer.schedule(new TimerTask() {
						public void run() {
							refreshSendCodeButtonHandler.sendEmptyMessage(0);
						}
					}, new Date(), 1000);
				}
			} else {
				Toast.makeText(BindPhoneActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler refreshSendCodeButtonHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// With 60 to start, ticks 1 to 60 show 60 down to 1 and tick 61 cancels the timer, so
			// the button is locked for about 60 seconds.
			if (secondToWait > 0) {
				sendCodeButton.setText("等待" + secondToWait + "秒");
				secondToWait--;
			} else {
				timer.cancel();
				sendCodeButton.setText("发送验证码");
				sendCodeButton.setEnabled(true);
			}
		};
	};

	private Handler checkPhoneAndCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(BindPhoneActivity.this, "短信验证码有误",
							Toast.LENGTH_SHORT).show();
				} else {
					// The extras go on the launching intent because finish hands that same intent
					// back as the result data.
					Intent intent = BindPhoneActivity.this.getIntent();
					intent.putExtra("bind", true);
					intent.putExtra("phone", userPhoneEditText.getText()
							.toString());
					BindPhoneActivity.this.finish();
				}
			} else {
				Toast.makeText(BindPhoneActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no code was ever sent successfully, so it is only cancelled when it
		// exists.
		if (timer != null) {
			timer.cancel();
		}
	}

	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("identifyingCode",
				identifyingCodeEditText.getText().toString());
		savedInstanceState.putString("phone", userPhoneEditText.getText()
				.toString());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit returns code 42 with the launching intent, so the caller must check the
		// "bind" extra to tell a finished binding from a cancelled one.
		setResult(42, getIntent());
		super.finish();
	}

}
