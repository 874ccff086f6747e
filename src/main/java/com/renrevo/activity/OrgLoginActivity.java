/*
 * Signs an organization account in and sends it on to the next setup screen. Both fields get clear
 * buttons driven by text watchers. The fields are prefilled from the cached username, then
 * registration extras, then saved state, each overriding the one before. The login button checks
 * that neither field is empty and then posts the credentials. On success orgLoginHandler caches
 * the username, stores the login in UserInfo, opens profile completion or tag choice when needed
 * and closes this screen; on failure it only shows a toast.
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
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.OrgLoginReturnBean;
import com.renrevo.jsonbean.SchoolListBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgLoginActivity extends Activity {

	private TextView titleTextView;
	private ImageView returnButton;
	private ImageView registerOrgButton;
	private EditText usernameEditText;
	private ImageView clearUsernameButton;
	private EditText pwdEditText;
	private ImageView clearPwdButton;
	private TextView forgetPwdButton;
	private ImageView loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_login_activity);
		super.onCreate(savedInstanceState);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		registerOrgButton = (ImageView) findViewById(R.id.registerOrg_imageView);
		clearUsernameButton = (ImageView) findViewById(R.id.clearUsername_imageView);
		clearPwdButton = (ImageView) findViewById(R.id.clearPwd_imageView);
		usernameEditText = (EditText) findViewById(R.id.username_editText);
		pwdEditText = (EditText) findViewById(R.id.userPwd_editText);
		forgetPwdButton = (TextView) findViewById(R.id.forgetPwd_textView);
		loginButton = (ImageView) findViewById(R.id.orgLogin_imageView);

		registerOrgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgLoginActivity.this,
						OrgRegisterStepOneActivity.class);
				// Opens the first registration step and closes this screen, so it is no longer in
				// the back stack.
				startActivityForResult(intent, 1);
				finish();
			}
		});

		usernameEditText.addTextChangedListener(usernameTextWatcher);
		pwdEditText.addTextChangedListener(pwdTextWatcher);

		clearUsernameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				usernameEditText.setText("");
			}
		});

		clearPwdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pwdEditText.setText("");
			}
		});

		forgetPwdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgLoginActivity.this,
						OrgForgetPwdActivity.class);
				// Passes whatever has been typed as the username so the recovery screen can use
				// it.
				intent.putExtra("userName", usernameEditText.getText()
						.toString());
				startActivityForResult(intent, 1);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each empty field shows its own toast, and no request is sent.
				if (usernameEditText.getText().length() == 0)
					Toast.makeText(OrgLoginActivity.this, "账号不能为空",
							Toast.LENGTH_SHORT).show();
				else if (pwdEditText.getText().length() == 0)
					Toast.makeText(OrgLoginActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username",
							usernameEditText.getText().toString()));
					params.add(new BasicNameValuePair("password",
							pwdEditText.getText().toString()));

					// The reply, a parsed OrgLoginReturnBean or an error message, arrives in
					// orgLoginHandler.
					WebUtils.AsynHttpConnectWithDialog(
							1,
							orgLoginHandler,
							OrgLoginActivity.this,
							"http://www.campus-app.example/foo/api/v1/user/applogin/",
							params,
							OrgLoginReturnBean.class);
				}
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The cached username goes in first; registration extras then overwrite it, and restored
		// state overwrites both after recreation.
		usernameEditText.setText(DiskCache.getOrgLoginUsernameData());

		Intent intent = getIntent();
		// Set when arriving from registration, which passes both the new username and the
		// password.
		if (intent.getBooleanExtra("fromRegister", false)) {
			usernameEditText.setText(intent.getStringExtra("userName"));
			pwdEditText.setText(intent.getStringExtra("userPwd"));
		}
		if (savedInstanceState != null) {
			usernameEditText.setText(savedInstanceState.getString("username"));
			pwdEditText.setText(savedInstanceState.getString("pwd"));
		}
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the text of both fields across recreation so onCreate can restore it.
		savedInstanceState.putString("username", usernameEditText.getText()
				.toString());
		savedInstanceState.putString("pwd", pwdEditText.getText().toString());
	}

	public Handler orgLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 200 means msg.obj holds an OrgLoginReturnBean; any other code carries a String
			// message that is shown as is.
			if (msg.what == 200) {
				OrgLoginReturnBean resultBean = (OrgLoginReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					// The "passworderror" code is replaced with a local message; other error
					// strings are shown as sent.
					if (resultBean.getError().equals("passworderror")) {
						Toast.makeText(OrgLoginActivity.this,
								"账户或密码有误", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrgLoginActivity.this,
								resultBean.getError(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(OrgLoginActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
					// The username is cached only after a successful login, so a failed attempt
					// never replaces the last good one.
					DiskCache.saveOrgLoginUsernameData(usernameEditText.getText().toString());
					UserInfo.loginOrg(resultBean);
					// The profile counts as incomplete if the logo flag is 0, the campus is
					// unknown, the introduction is empty or the phone is unbound. Any one of these
					// opens CompleteOrgInfoActivity, which is told separately whether the logo is
					// done.
					if (resultBean.getOrg().getLogo_complte() == 0
							|| SchoolListBean
									.isUnknownSchool(UserInfo.orgUniqueInfo.available_campus)
							|| UserInfo.orgUniqueInfo.introduction.length() == 0
							|| UserInfo.orgUniqueInfo.phone_binging_state == 0) {
						Intent intent = new Intent(OrgLoginActivity.this,
								CompleteOrgInfoActivity.class);
						if (resultBean.getOrg().getLogo_complte() == 0)
							intent.putExtra("logoCompleted", false);
						else
							intent.putExtra("logoCompleted", true);
						startActivityForResult(intent, 1);
					} else {
						// Tag choice opens only for a complete profile with no subscribed tags;
						// otherwise no further screen is started.
						if (UserInfo.subscribedTagsCount == 0) {
							Intent intent = new Intent(OrgLoginActivity.this,
									ChooseTagsActivity.class);
							startActivityForResult(intent, 1);
						}
					}
					// The screen closes after every successful login, whether or not another
					// screen was started.
					finish();
				}
			} else
				Toast.makeText(OrgLoginActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * onTextChanged keeps the latest text in temp, and afterTextChanged reads it to hide the clear
	 * button when the field is empty and show it otherwise.
	 */
	private TextWatcher usernameTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 0)
				clearUsernameButton.setVisibility(View.GONE);
			else
				clearUsernameButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Same pattern for the password field and its clear button.
	 */
	private TextWatcher pwdTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 0)
				clearPwdButton.setVisibility(View.GONE);
			else
				clearPwdButton.setVisibility(View.VISIBLE);
		}
	};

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
		// Callers always receive result code 44, however this screen closes.
		setResult(44);
		super.finish();
	}
}
