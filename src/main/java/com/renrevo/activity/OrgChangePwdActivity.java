/*
 * Lets the user change their password. Three fields hold the old password, the new one and the
 * repeat, each with a clear button that shows only while its field has text. On confirm, changePwd
 * runs three checks in order and stops at the first failure with a toast. Only when all pass does
 * it send the user id, session id, old and new password through WebUtils. The reply reaches
 * orgChangePwdHandler, which either shows the server's error or stores the returned hx password
 * and closes the screen.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.OrgChangePwdReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgChangePwdActivity extends Activity {

	/**
	 * A what of 200 carries an OrgChangePwdReturnBean in obj; any other what carries a String that
	 * is shown as it is.
	 */
	private Handler orgChangePwdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				OrgChangePwdReturnBean resultBean = (OrgChangePwdReturnBean) msg.obj;
				// A non-null error means the change failed. The one error text matched here is
				// replaced by a localized prompt, and any other is shown unchanged.
				if (resultBean.getError() != null) {
					if (resultBean.getError().equals("old password wrong")) {
						Toast.makeText(OrgChangePwdActivity.this,
								"请输入正确的旧密码", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrgChangePwdActivity.this,
								resultBean.getError(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(OrgChangePwdActivity.this, "修改密码成功",
							Toast.LENGTH_SHORT).show();
					// Only on success is the hx password from the reply stored through UserInfo,
					// before the screen closes.
					UserInfo.changeHxPwd(resultBean.getHx().getHx_password());
					OrgChangePwdActivity.this.finish();
				}
			} else {
				Toast.makeText(OrgChangePwdActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private ImageView returnButton;
	private ImageView clearUserOldPwdButton;
	private ImageView clearUserNewPwdButton;
	private ImageView clearUserNewPwdAgainButton;
	private TextView titleTextView;
	private EditText userOldPwdEditText;
	private EditText userNewPwdEditText;
	private EditText userNewPwdAgainEditText;
	private TextView confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_change_pwd_activity);
		super.onCreate(savedInstanceState);

		findViews();
		setListeners();

		// Restoring after setListeners lets the watchers run on the restored text, so each clear
		// button's visibility matches its field.
		if (savedInstanceState != null) {
			userOldPwdEditText.setText(savedInstanceState.getString("oldPwd"));
			userNewPwdEditText.setText(savedInstanceState.getString("newPwd"));
			userNewPwdAgainEditText.setText(savedInstanceState
					.getString("newPwdAgain"));
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearUserOldPwdButton = (ImageView) findViewById(R.id.clearUserOldPwd_imageView);
		clearUserNewPwdButton = (ImageView) findViewById(R.id.clearUserNewPwd_imageView);
		clearUserNewPwdAgainButton = (ImageView) findViewById(R.id.clearUserNewPwdAgain_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
		userOldPwdEditText = (EditText) findViewById(R.id.userOldPwd_editText);
		userNewPwdEditText = (EditText) findViewById(R.id.userNewPwd_editText);
		userNewPwdAgainEditText = (EditText) findViewById(R.id.userNewPwdAgain_editText);

	}

	private void setListeners() {
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrgChangePwdActivity.this.finish();
			}
		});

		clearUserOldPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires this field's watcher, which then hides the button.
				userOldPwdEditText.setText("");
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

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePwd();
			}
		});

		userOldPwdEditText.addTextChangedListener(userOldPwdTextWatcher);
		userNewPwdEditText.addTextChangedListener(userNewPwdTextWatcher);
		userNewPwdAgainEditText
				.addTextChangedListener(userNewPwdAgainTextWatcher);

	}

	/**
	 * onTextChanged keeps the field's current text and afterTextChanged reads it: empty hides the
	 * clear button, anything else shows it.
	 */
	private TextWatcher userOldPwdTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 0) {
				clearUserOldPwdButton.setVisibility(View.GONE);
			} else {
				clearUserOldPwdButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};

	/**
	 * Same behaviour as the old-password watcher, tied to the new-password field and its clear
	 * button.
	 */
	private TextWatcher userNewPwdTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 0) {
				clearUserNewPwdButton.setVisibility(View.GONE);
			} else {
				clearUserNewPwdButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};

	/**
	 * Same behaviour again, tied to the repeat field and its clear button.
	 */
	private TextWatcher userNewPwdAgainTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 0) {
				clearUserNewPwdAgainButton.setVisibility(View.GONE);
			} else {
				clearUserNewPwdAgainButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};

	private void changePwd() {
		// Checks run old, then new, then repeat; a failing check shows its own toast and returns
		// false, so a tap shows at most one toast.
		if (judgeUserOldPwd()) {
			if (judgeUserNewPwd()) {
				if (judgeUserNewPwdAgain()) {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("userid", UserInfo.userId));
					pairs.add(new BasicNameValuePair("sessionid",
							UserInfo.userSessionId));
					pairs.add(new BasicNameValuePair("oldpassword",
							userOldPwdEditText.getText().toString()));
					// The repeated password is only compared locally and is not sent.
					pairs.add(new BasicNameValuePair("newpassword",
							userNewPwdEditText.getText().toString()));

					// The result is reported to orgChangePwdHandler, which reads a what-200 reply
					// as an OrgChangePwdReturnBean.
					WebUtils.AsynHttpConnectWithNonCancelableDialog(
							2, orgChangePwdHandler,
							OrgChangePwdActivity.this,
							"https://www.sample-host.example/foo/api/v1/user/appchangepassword/",
							pairs, OrgChangePwdReturnBean.class);
				}
			}
		}
	}

	private boolean judgeUserOldPwd() {
		boolean result = false;
		// Only emptiness is checked here; whether the old password is correct is settled by the
		// server's reply.
		if (userOldPwdEditText.getText().length() == 0) {
			Toast.makeText(OrgChangePwdActivity.this, "请输入正确的旧密码",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean judgeUserNewPwd() {
		boolean result = false;
		// A valid new password is 5 to 50 characters inclusive: length 4 gets the too-short toast,
		// 51 gets the invalid toast, and 5 and 50 pass.
		if (userNewPwdEditText.getText().length() < 5) {
			Toast.makeText(OrgChangePwdActivity.this, "新密码至少5个字符",
					Toast.LENGTH_SHORT).show();
		} else if (userNewPwdEditText.getText().length() > 50) {
			Toast.makeText(OrgChangePwdActivity.this, "请输入正确的新密码",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean judgeUserNewPwdAgain() {
		boolean result = false;
		// Exact string comparison, so a difference in case or a trailing space fails the check.
		if (!userNewPwdAgainEditText.getText().toString()
				.equals(userNewPwdEditText.getText().toString())) {
			Toast.makeText(OrgChangePwdActivity.this, "两次输入的新密码不同",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// All three fields, the old password included, are written under the keys that onCreate
		// reads back.
		outState.putString("oldPwd", userOldPwdEditText.getText().toString());
		outState.putString("newPwd", userNewPwdEditText.getText().toString());
		outState.putString("newPwdAgain", userNewPwdAgainEditText.getText()
				.toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the class's simple name, paired across onResume
		// and onPause.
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
		// Every close, whether by the back arrow or after a successful change, returns result code
		// 43 to the caller.
		setResult(43);
		super.finish();
	}

}
