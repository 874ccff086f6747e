/*
 * Login screen for an account (phone number or email) plus password. initFindViewById binds the
 * views and sends the social-login and forgot-password buttons to the hosting LoginActivity
 * through onClick. initEvent adds live validation, space filtering, the show/hide toggle and the
 * login button, and it uses the fields bound in initFindViewById, so it must run after that
 * method. login gates on verifyData, posts a protobuf LoginRequest, and hands the parsed response
 * to LoginActivity or toasts an error. Both paths cast the host to LoginActivity, so this fragment
 * only works inside that activity.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.ui.activity.AgreementActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 手机号和密码登录
 */
public class LoginByPhoneAndPasswordFragment extends BaseFragment implements View.OnClickListener {
	private TextInputLayout phoneNumberTextInputLayout;
	private EditText phoneNumberEditText;

	private TextInputLayout passwordTextInputLayout;
	private EditText passwordEditText;
	private ImageView passwordVisibleView;

	private CheckBox xjyAgreementCheckbox;
	private View xjyAgreementTextView;

	private View logInView;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_loginbyphoneandpassword_fragment, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {
		// 手机号的布局
		phoneNumberTextInputLayout = (TextInputLayout) view.findViewById(R.id.phoneNumber_textInputLayout);
		phoneNumberEditText = phoneNumberTextInputLayout.getEditText();
		// 密码的布局
		passwordTextInputLayout = (TextInputLayout) view.findViewById(R.id.phoneverifycode_textInputLayout);
		passwordEditText = passwordTextInputLayout.getEditText();
		// 密码可见按钮
		passwordVisibleView = (ImageView) view.findViewById(R.id.password_visible_view);
		// 是否同意《小酱油服务条款》的勾选框
		xjyAgreementCheckbox = (CheckBox) view.findViewById(R.id.xjy_agreement_checkbox);
		// 点击登录
		logInView = view.findViewById(R.id.login_textView);
		// 查看《小酱油服务条款》的按钮
		xjyAgreementTextView = view.findViewById(R.id.xjy_agreement_textView);
		// 微信登录
		view.findViewById(R.id.login_by_weichat).setOnClickListener(this);
		// QQ登录
		view.findViewById(R.id.login_by_qq).setOnClickListener(this);
		// 新浪登录
		view.findViewById(R.id.login_by_xinlang).setOnClickListener(this);
		// 人人登录
		view.findViewById(R.id.login_by_renren).setOnClickListener(this);
		// 忘记密码
		view.findViewById(R.id.forgetPwd_textView).setOnClickListener(this);

	}

	@Override
	protected void initEvent() {
		// 给手机号或邮箱设置TextWatcher来监听输入
		phoneNumberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty after trim, so "   " shows the prompt. Any
				// other text sets the error text to empty.
				String phonenumBer = phoneNumberEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(phonenumBer)) {
					phoneNumberTextInputLayout.setError("");
				} else {
					phoneNumberTextInputLayout.setError("请输入手机号或邮箱");
				}
			}
		});
		// 密码和账号的空格过滤
		AppUtils.setEdittextKongGeFilter(passwordEditText);
		AppUtils.setEdittextKongGeFilter(phoneNumberEditText);

		// 密码焦点监听
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves the field, using the same rules as the text
				// watcher and verifyData. The length is counted after trimming and must be 6 to 12
				// inclusive: "abc12" (5) fails, "abc123" (6) passes.
				if (!hasFocus) {
					String trim = passwordEditText.getText().toString().trim();
					if (TextUtils.isEmpty(trim)) {
						passwordTextInputLayout.setError("*请输入登录密码");
					} else if (trim.length() < 6 || trim.length() > 12) {
						passwordTextInputLayout.setError("*请输入6到12位密码");
					} else {
						passwordTextInputLayout.setError("");
					}
				}
			}
		});
		// 密码监听
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String trim = s.toString().trim();
				if (TextUtils.isEmpty(trim)) {
					passwordTextInputLayout.setError("*请输入登录密码");
				} else if (trim.length() < 6 || trim.length() > 12) {
					passwordTextInputLayout.setError("*请输入6到12位密码");
				} else {
					passwordTextInputLayout.setError("");
				}
			}
		});
		// 密码显示按钮监听
		passwordVisibleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int inputType = passwordEditText.getInputType();
				// 144 is treated as the visible state. Any other input type, including the 129 set
				// in initData, switches to 144, so the first tap always reveals the password.
				if (144 == inputType) {
					passwordVisibleView.setImageResource(R.mipmap.login_password_visible);
					passwordEditText.setInputType(129);
				} else {
					passwordEditText.setInputType(144);
					passwordVisibleView.setImageResource(R.mipmap.login_password_unvisible);
				}
				// Moves the cursor back to the end of the text after the input type change, so
				// typing continues where it left off.
				passwordEditText.setSelection(passwordEditText.getText().toString().length());
			}
		});
		// 登录按钮监听
		logInView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// 《小酱油协议》
		xjyAgreementTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, AgreementActivity.class));
			}
		});
	}

	/**
	 * 使用账户名和密码登录
	 */
	private void login() {
		// Nothing is sent unless verifyData passes. Both values are trimmed exactly as during
		// validation, so the request carries the strings that were checked.
		if (verifyData()) {
			Users.LoginRequest.Builder loginRequest = Users.LoginRequest.newBuilder();
			loginRequest.setPassword(passwordEditText.getText().toString().trim());
			loginRequest.setUsername(phoneNumberEditText.getText().toString().trim());
			HttpUtils http = new HttpUtils();
			http.post(mActivity, Url.getUser_Login, loginRequest.build(), new DefaultAsyncHttpResponseHandler(false) {
				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opened here is closed in mFailure and at the end of the
					// 202 branch.
					DialogUtils.showProgressDialog(mActivity, "正在登录……");
				}

				@Override
				public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.mFailure(statusCode, headers, responseBody, error);
					DialogUtils.closeAllDialog();
				}

				@Override
				public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// A 200 body is parsed as a LoginResponse and handed to LoginActivity. A 202
					// body is parsed as a Core.ResultOnlyResponse error. In both branches a parse
					// failure is only printed.
					if (200 == statusCode) {
						try {
							Users.LoginResponse loginResponse = Users.LoginResponse.parseFrom(responseBody);
							((LoginActivity) mActivity).loginByPhoneOrEmail(loginResponse, 1);
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
					} else if (202 == statusCode) {
						try {
							Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
							Log.e("Api.CreditOnlyResponse", creditOnlyResponse.getResult() + "");
							// 错误码
							if (4 == creditOnlyResponse.getResult()) {
								ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
							} else if (1013 == creditOnlyResponse.getResult()) {
								ToastUtils.TextToast("用户名或者密码错误");
							}else if (10==creditOnlyResponse.getResult()){
								ToastUtils.TextToast("服务器正忙……");
							}else if(1009==creditOnlyResponse.getResult()){//图形验证码
								LogUtils.i("暂不不考虑图形验证码");
							}
							// 额外信息
							if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
								ToastUtils.TextToast(creditOnlyResponse.getExtra());
							}
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
						// Placed outside the try, so the dialog closes whether or not the error
						// body parsed.
						DialogUtils.closeAllDialog();
					}
				}
			});
		}
	}
	/**
	 * 验证用户名和密码
	 * @return
	 */
	private boolean verifyData() {
		//是否同意小酱油的协议
		if (!xjyAgreementCheckbox.isChecked()) {
			ToastUtils.TextToast("您没有同意小酱油服务条款");
			return false;
		}
		//账号验证
		String phoneNumber = phoneNumberEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.TextToast("账号不能为空");
			return false;
		}
		//密码验证
		String password = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.TextToast("密码不能为空");
			return false;
		}
		if (password.length() < 6 || password.length() > 12) {
			ToastUtils.TextToast("请输入6到12位密码");
			return false;
		}
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//初始化时隐藏密码
		passwordEditText.setInputType(129);
	}

	@Override
	public void onClick(View v) {
		// Casts without checking, so a host that is not a LoginActivity throws here on any of
		// these clicks.
		LoginActivity loginActivity = (LoginActivity) getActivity();
		switch (v.getId()) {
		case R.id.login_by_weichat://微信登录
			loginActivity.loginByWeiChat();
			break;
		case R.id.login_by_qq://QQ登录
			loginActivity.loginByQQ();
			break;
		case R.id.login_by_xinlang://新浪登录
			loginActivity.loginByXinLang();
			break;
		case R.id.login_by_renren://人人登录
			loginActivity.loginByRenRen();
			break;
		case R.id.forgetPwd_textView:
			loginActivity.forgetPassword();
			break;

		default:
			break;
		}
	}

}
