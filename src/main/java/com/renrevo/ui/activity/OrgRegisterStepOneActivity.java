/*
 * Collects the first step of organisation sign-up: an e-mail account, a password typed twice and a
 * phone number. Each field has a clear button, and a TextWatcher shows or hides that button.
 * Pressing next runs the four field checks in order, asks the server whether the account is free,
 * and only then opens step two with the values as extras. Field text survives recreation through
 * onSaveInstanceState and onCreate. A result code of 40 from step two, with finish set to true,
 * closes this page as well.
 */
package com.renrevo.ui.activity;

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
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 描述: 机构注册第一步页面
 * </p>
 */
@SuppressLint("HandlerLeak")
public class OrgRegisterStepOneActivity extends Activity {

	private TextView nextStepButton;
	private EditText userNameEditText;// 用户输入的用户名
	private EditText userPwdEditText;// 用户输入的密码
	private EditText userPwdAgainEditText;// 用户再次输入的密码
	private EditText userPhoneEditText;// 用户输入的电话号码
	private ImageView returnButton;// 返回按钮
	private ImageView clearUserNameButton;// 清除账号输入框的内容
	private ImageView clearUserPwdButton;// 清除密码输入框的内容
	private ImageView clearUserPwdAgainButton;// 清除再次输入密码框的内容
	private ImageView clearUserPhoneButton;// 清除手机号码输入框的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.layout_org_register_step_one_activity);
		super.onCreate(savedInstanceState);

		findViews();
		setListeners();
		// Restores the four fields using the same keys that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			userNameEditText.setText(savedInstanceState.getString("username"));
			userPwdEditText.setText(savedInstanceState.getString("pwd"));
			userPwdAgainEditText.setText(savedInstanceState.getString("pwdAgain"));
			userPhoneEditText.setText(savedInstanceState.getString("phone"));
		}
		// 友盟推送
		PushAgent.getInstance(this).onAppStart();
	}

	// 查找该布局中的控件
	private void findViews() {
		TextView titleTextView = (TextView) findViewById(R.id.title_textView);
		nextStepButton = (TextView) findViewById(R.id.next_textView);
		userNameEditText = (EditText) findViewById(R.id.userName_editText);
		userPwdEditText = (EditText) findViewById(R.id.userPwd_editText);
		userPwdAgainEditText = (EditText) findViewById(R.id.userPwdAgain_editText);
		userPhoneEditText = (EditText) findViewById(R.id.userPhone_editText);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearUserNameButton = (ImageView) findViewById(R.id.clearUserName_imageView);
		clearUserPwdButton = (ImageView) findViewById(R.id.clearUserPwd_imageView);
		clearUserPwdAgainButton = (ImageView) findViewById(R.id.clearUserPwdAgain_imageView);
		clearUserPhoneButton = (ImageView) findViewById(R.id.clearUserPhone_imageView);
		// The agreement link's listener is set here, not in setListeners.
		findViewById(R.id.xjy_agreement_container).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到协议页面
				startActivity(new Intent(OrgRegisterStepOneActivity.this, AgreementActivity.class));
			}
		});
	}

	// 给该布局中控件设置点击监听,以及输入框文字改变的监听等
	private void setListeners() {
		userNameEditText.addTextChangedListener(userNameTextWatcher);
		userPwdEditText.addTextChangedListener(userPwdTextWatcher);
		userPwdAgainEditText.addTextChangedListener(userPwdAgainTextWatcher);
		userPhoneEditText.addTextChangedListener(userPhoneTextWatcher);

		clearUserNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the field's TextWatcher, which hides this clear button
				// again.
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
			public void onClick(View view) {
				// 放弃注册
				UmengStat.onEnvent(OrgRegisterStepOneActivity.this, "cancel_org_register");
				finish();
			}
		});

		nextStepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The cancel event is recorded after the default back handling, the same as the return
		// button records it before finish().
		super.onBackPressed();
		// 放弃注册
		UmengStat.onEnvent(this, "cancel_org_register");
	}

	private void nextStep() {

		// Because && short-circuits, only the first failing check runs and shows its toast. For
		// example, a bad e-mail stops the chain before the password is checked.
		if (judgeUserName() && judgeUserPwd() && judgeUserPwdAgain() && judgeUserPhone()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", userNameEditText.getText().toString()));
			// The server check runs only when all local checks pass, and its answer arrives in
			// checkAccountHandler.
			WebUtils.AsynHttpConnectWithDialog(0, checkAccountHandler, OrgRegisterStepOneActivity.this, AppConfig.CHECK_ACCOUNT_REGISTER, params,
					BaseBean.class);
		}
	}

	/**
	 * Handler，用于检查用户输入的账号是否已经被注册过
	 */
	private Handler checkAccountHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				// Any non-null error is taken to mean the account already exists, whatever the
				// error text is.
				if (resultBean.getError() != null) {
					Toast.makeText(OrgRegisterStepOneActivity.this, "该账号已被注册，请使用其他账号", Toast.LENGTH_SHORT).show();
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", userPhoneEditText.getText().toString()));
					Intent intent = new Intent(OrgRegisterStepOneActivity.this, OrgRegisterStepTwoActivity.class);
					intent.putExtra("userName", userNameEditText.getText().toString());
					intent.putExtra("userPwd", userPwdEditText.getText().toString());
					intent.putExtra("userPhone", userPhoneEditText.getText().toString());
					// The three field values are passed as extras with request code 1. Step two's
					// result is handled in onActivityResult.
					startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(OrgRegisterStepOneActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * user输入框文字改变的监听
	 */
	private TextWatcher userNameTextWatcher = new TextWatcher() {
		// Holds the text last given to onTextChanged, which runs before afterTextChanged, so the
		// length read below is the current text.
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field hides the clear button and any text shows it. The other three
			// watchers follow the same pattern.
			if (temp.length() == 0) {
				clearUserNameButton.setVisibility(View.GONE);
			} else {
				clearUserNameButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
	};

	/**
	 * pwd输入框文字改变的监听
	 */
	private TextWatcher userPwdTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				clearUserPwdButton.setVisibility(View.GONE);
			} else {
				clearUserPwdButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
	};

	/**
	 * pwdagin输入框文字改变的监听
	 */
	private TextWatcher userPwdAgainTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				clearUserPwdAgainButton.setVisibility(View.GONE);
			} else {
				clearUserPwdAgainButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
	};

	/**
	 * phone输入框文字改变的监听
	 */
	private TextWatcher userPhoneTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				clearUserPhoneButton.setVisibility(View.GONE);
			} else {
				clearUserPhoneButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
	};

	// 判断传入的用户名是否符合规范
	private boolean judgeUserName() {
		boolean result = false;
		// The length must be 3 to 50 before the pattern is tried. Both failure paths show the same
		// toast.
		if (userNameEditText.getText().length() < 3
				|| userNameEditText.getText().length() > 50) {
			Toast.makeText(this, "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
		} else {
			if (userNameEditText.getText().toString().matches("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}")) {
				result = true;
			} else {
				Toast.makeText(this, "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}

	// 判断传入的密码是否符合规范
	private boolean judgeUserPwd() {
		boolean result = false;
		// Passwords are accepted at 5 to 50 characters. Below 5 and above 50 give different
		// toasts.
		if (userPwdEditText.getText().length() < 5) {
			Toast.makeText(this, "密码至少5个字符", Toast.LENGTH_SHORT).show();
		} else if (userPwdEditText.getText().length() > 50) {
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	// 判断传入的第二次密码是否符合规范
	private boolean judgeUserPwdAgain() {
		boolean result = false;
		// The comparison is exact, so "abcde" and "abcde " (with a trailing space) count as
		// different.
		if (!userPwdAgainEditText.getText().toString().equals(userPwdEditText.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	// 判断传入的手机号码是否符合规范
	private boolean judgeUserPhone() {
		boolean result = false;
		// The length must be 7 to 20. The pattern allows an empty string, but this length check
		// already rules that out.
		if (userPhoneEditText.getText().length() < 7
				|| userPhoneEditText.getText().length() > 20) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// Only digits, + and - are allowed, in any order. For example "+86-1234567" (11
			// characters) passes, and "123 4567" fails because of the space.
			if (userPhoneEditText.getText().toString().matches("(\\d|\\+|\\-)*")) {
				result = true;
			} else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("username", userNameEditText.getText().toString());
		savedInstanceState.putString("pwd", userPwdEditText.getText().toString());
		savedInstanceState.putString("pwdAgain", userPwdAgainEditText.getText().toString());
		savedInstanceState.putString("phone", userPhoneEditText.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Step two uses code 40 with finish=true to close this page too. Null data or a false flag
		// leaves it open.
		case 40:
			if (null != data) {
				if (data.getBooleanExtra("finish", false)) {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());// 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any dialogs still open, such as the one shown during the account check, are closed when
		// the page leaves the foreground.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Result code 39 is returned without data, both from the return button and from back.
		setResult(39);
		super.finish();
	}

}
