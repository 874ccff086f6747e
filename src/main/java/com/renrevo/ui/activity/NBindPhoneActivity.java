/*
 * Runs a phone-number screen in two modes chosen by intent extras: binding a phone to the current
 * account and setting its password, or changing or recovering a password by SMS code. In both
 * modes the user first requests a code via sendCode, which starts a 60-second countdown on the
 * send button and posts the phone number to a mode-specific endpoint. In bind mode the submit
 * button calls startBind, which posts the code and on success chains into updatePassword and then
 * opens MainActivity. In password mode it calls changePassword, which posts the code and new
 * password and shows a success popup that finishes the screen. Server replies with status 202
 * carry a ResultOnlyResponse whose numeric result selects which toast or log message is shown.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Bindings;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.ClickDoubleTools;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the single click listener for the back icon, send-code text, password eye icon and
 * submit button; onClick routes them by view id.
 */
public class NBindPhoneActivity extends BaseActivity implements View.OnClickListener{

	//控制密码
	private boolean isShowPassword = false;
	//控制刷新发送验证码
	private int secondToWait;
	/**
	 * Created anew by each sendCode call and cancelled either when the countdown reaches zero or
	 * in onDestroy, so ticks stop once the screen is gone.
	 */
	private Timer timer;
	/**
	 * Kept in a field so the popup's own button can dismiss it before finishing the activity.
	 */
	private PopupWindow popupWindow;
	/**
	 * True selects bind mode (bind endpoints, analytics events, startBind); false selects the
	 * change/recover password flow. Defaults to true when the intent carries no extra.
	 */
	private boolean isBind = true;
	/**
	 * Only matters for the back actions and the titles: when true, back simply finishes; otherwise
	 * back goes to LoginIndexActivity.
	 */
	private boolean isChange;
	
	//view
	private LinearLayout parentLayout;
	
	private ImageView bindGuideImageView;
	private TextView binTitleTextView;
	
	private TextView phoneHintTextView;
	private EditText bindPhoneEditText;
	private TextView phoneCountTextView;
	private TextView phoneErrorTextView;
	
	private TextView codeHintTextView;
	private EditText phoneCodeEditText;
	private TextView codeErrorTextView;
	
	private TextView passwordHintTextView;
	private EditText phonePasswordEditText;
	private ImageView seePasswordImageView;
	private TextView passwordErrorTextView;
	
	private TextView sendCodeTextView;
	
	//layout  char_code_layout
	private TextView charCodeHintTextView;
	private EditText charCodeEditText;
	private ImageView charCodeImageView;
	private TextView charCodeErrorTextView;

	private Button bindPhoneSuccessButton;
	
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_bindphone_activity);
		parentLayout = findViewById(R.id.parent_layout);
		bindGuideImageView = findViewById(R.id.bind_guide_imageview);
		binTitleTextView = findViewById(R.id.bind_title_textview);
		phoneHintTextView = findViewById(R.id.phone_hint_textview);
		bindPhoneEditText = findViewById(R.id.bindphone_edittext);
		phoneCountTextView = findViewById(R.id.phone_count_textview);
		phoneErrorTextView = findViewById(R.id.phone_error_textview);
		codeHintTextView = findViewById(R.id.code_hint_textview);
		phoneCodeEditText = findViewById(R.id.phone_code_edittext);
		codeErrorTextView = findViewById(R.id.code_error_textview);
		passwordHintTextView = findViewById(R.id.password_hint_textview);
		phonePasswordEditText = findViewById(R.id.phone_password_edittext);
		seePasswordImageView = findViewById(R.id.see_password_imageview);
		passwordErrorTextView = findViewById(R.id.password_error_textview);
		sendCodeTextView = findViewById(R.id.send_code_textview);

		// The image-code row is always hidden here, so its views are looked up and given listeners
		// but not shown.
		RelativeLayout charCoreLayout = findViewById(R.id.char_code_layout);
		charCoreLayout.setVisibility(View.GONE);
		charCodeHintTextView = findViewById(R.id.charcode_hint_textview);
		charCodeEditText = findViewById(R.id.char_code_edittext);
		charCodeImageView = findViewById(R.id.char_code_imageview);
		charCodeErrorTextView = findViewById(R.id.charcode_error_textview);
		bindPhoneSuccessButton = findViewById(R.id.bind_phone_success_button);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		AppUtils.setEdittextKongGeFilter(phoneCodeEditText);
		AppUtils.setEdittextKongGeFilter(phonePasswordEditText);
		findViewById(R.id.bindphone_back_imageview).setOnClickListener(this);
		bindPhoneSuccessButton.setOnClickListener(this);
		sendCodeTextView.setOnClickListener(this);
		seePasswordImageView.setOnClickListener(this);
		charCodeImageView.setOnClickListener(this);
		
		//输入框监听
		bindPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Focusing a field hides its error and shows the field's hint text in the label
				// above it; losing focus hides that label. The three listeners below repeat this
				// for the code, password and image-code fields.
				if(hasFocus){
					phoneErrorTextView.setVisibility(View.INVISIBLE);
					phoneHintTextView.setVisibility(View.VISIBLE);
					phoneHintTextView.setText(bindPhoneEditText.getHint());
				}
				else{
					phoneHintTextView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		phoneCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					codeErrorTextView.setVisibility(View.INVISIBLE);
					codeHintTextView.setVisibility(View.VISIBLE);
					codeHintTextView.setText(phoneCodeEditText.getHint());
				}
				else{
					codeHintTextView.setVisibility(View.INVISIBLE);
				}
			}
		});

		phonePasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					passwordErrorTextView.setVisibility(View.INVISIBLE);
					passwordHintTextView.setVisibility(View.VISIBLE);
					passwordHintTextView.setText(phonePasswordEditText.getHint());
				}
				else{
					passwordHintTextView.setVisibility(View.INVISIBLE);
				}
			}
		});

		charCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					charCodeErrorTextView.setVisibility(View.INVISIBLE);
					charCodeHintTextView.setVisibility(View.VISIBLE);
					charCodeHintTextView.setText(charCodeEditText.getHint());
				}
				else{
					charCodeHintTextView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		bindPhoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence str, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable str) {
				// Refreshes the "n/11" counter after every edit, including pastes and deletions,
				// using the current length.
				phoneCountTextView.setText(countText(str.length()));
			}
		});
	}
	
	/** 计算特定字符 */
	private SpannableString countText(int str){
		// Builds text such as "7/11" and colours the typed count separately from the "/11" suffix.
		StringBuilder end = new StringBuilder();
		end.append(str);
		end.append("/11");
		// Number of digits in the count, valid for counts below 100: 7 gives 0+1 = 1, so only "7"
		// takes the main colour; 11 gives 1+1 = 2, so "11" does, and the rest from index 2 is
		// gray.
		int red = (str/10)+1;
		SpannableString sPannableString = new SpannableString(end);
		sPannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.our_main_color))
				, 0, red, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sPannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.content_middle_gray)),
				red, end.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sPannableString;
	}

	/**
	 * Reads the mode from the intent and adjusts the views found in initView, so those views must
	 * already be set before this runs.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing extra counts as a new user, which keeps the layout's default guide image and
		// button label.
		boolean isNewUser = intent.getBooleanExtra("isNewUser", false);
		if(!isNewUser){
			bindGuideImageView.setBackgroundResource(R.drawable.new_bindphone_guide2);
			bindPhoneSuccessButton.setText("登录");
		}
		
		isBind = intent.getBooleanExtra("isBind", true);
		isChange = intent.getBooleanExtra("isChange", false);
		
		//修改密码或找回密码页面
		if(!isBind){
			if(isChange)
			{
				binTitleTextView.setText("修改密码");
				bindPhoneSuccessButton.setText("修改密码");
			}
			else
			{
				binTitleTextView.setText("找回密码");
				bindPhoneSuccessButton.setText("找回密码");
			}
			phonePasswordEditText.setHint("请输入新密码");
			bindGuideImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always lands on the login index screen, and this activity finishes so it does not
		// stay underneath.
		Intent intent = new Intent(this, LoginIndexActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Leaving in bind mode is logged as a cancelled bind before navigating; the same logic
			// is duplicated in onKeyDown for the hardware back key.
			case R.id.bindphone_back_imageview:
				//友盟
				if(isBind)
				{
					UmengStat.onEnvent(NBindPhoneActivity.this, "cancel_bind_phone_in_third_party_login");
				}
				
				if(isChange)
				{
					finish();
				}
				else
				{
					onBackPressed();
				}
				break;
			case R.id.send_code_textview:
				phoneErrorTextView.setVisibility(View.INVISIBLE);
				String phoneStr = bindPhoneEditText.getText().toString().trim();
				// Only the trimmed length is checked, so any 11 characters pass here and the
				// server decides validity.
				if(phoneStr.length() != 11)
				{
					phoneErrorTextView.setVisibility(View.VISIBLE);
					phoneErrorTextView.setText("手机号不正确哦");
				}
				else
				{
					sendCode();
				}
				break;
			case R.id.see_password_imageview:
				showHidderPassword();
				break;
			case R.id.bind_phone_success_button:
				// Taps within 2000 ms of the previous one are ignored, so one press cannot fire
				// two network requests.
				if(!ClickDoubleTools.isFastDoubleClick(2000)){
					//判断是否是绑定状态
					if(isBind)
					{
						startBind();
					}
					else
					{
						changePassword();
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the TimerTask would keep posting ticks to the handler after the activity is
		// destroyed.
		if(timer!=null)
		  timer.cancel();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Handles only the first back key event, ignoring auto-repeat, and returns true so the
		// framework does not run its default back handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(isBind)
			{
				UmengStat.onEnvent(this, "cancel_bind_phone_in_third_party_login");
			}
			if(isChange){
				finish();
			}else{
				onBackPressed();
			}
			isBack = true;
		}
		else
		{
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	/**
	 * 修改密码
	 */
	private void changePassword()
	{
		String verifyStr = phoneCodeEditText.getText().toString().trim();
		if(TextUtils.isEmpty(verifyStr))
		{
			codeErrorTextView.setText("验证码为空");
			codeErrorTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			String passwordStr = phonePasswordEditText.getText().toString().trim();
			// The password must be 6 to 12 characters after trimming; otherwise no request is sent
			// and the password error is shown instead.
			if(passwordStr.length() >= 6 && passwordStr.length() <= 12)
			{
				Users.ChangePhonePasswordRequest.Builder builder = Users.ChangePhonePasswordRequest.newBuilder();
				builder.setCode(verifyStr);
				builder.setNewPassword(passwordStr);
				HttpUtils httpUtils = new HttpUtils();
				// Password mode sends the code and the new password but no phone number; the phone
				// is only sent earlier in sendCode.
				httpUtils.post(NBindPhoneActivity.this, AppConfig.CHANGE_PHONE_PASSWORD, builder.build(), new DefaultAsyncHttpResponseHandler(false) {
	
					@Override
					public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A 200 status means success and shows the popup; 202 carries a
						// ResultOnlyResponse body whose result code chooses the message. If the
						// body cannot be parsed, only a stack trace is printed and the user sees
						// nothing.
						if(statusCode==200)
						{
							showPopup();
						}
						else if(statusCode == 202)
						{
							try {
								Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
								if(resultOnlyResponse.getResult() == 4)
								{
									UIUtils.showToastSafe(resultOnlyResponse.getErrorMessage());
								}
								else if(resultOnlyResponse.getResult() == 1011)
								{
									UIUtils.showToastSafe("验证码错误");
								}
								else
								{
									if(resultOnlyResponse.getResult() == 1008)
									{
										UIUtils.showToastSafe("您的密码设置有误，密码6-12，仅限字母、数字、符号");
									}
									if(resultOnlyResponse.getResult() == 1010)
									{
										UIUtils.showToastSafe("请输入正确的手机号");
									}
									else if(resultOnlyResponse.getResult() == 5)
									{
										UIUtils.showToastSafe("请填写该账号绑定的手机号");
									}
									else if(resultOnlyResponse.getResult() == 6)
									{
										UIUtils.showToastSafe("请输入正确的手机号");
									}
								}
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
			else
			{
				passwordErrorTextView.setVisibility(View.VISIBLE);
				passwordErrorTextView.setText("*请输入6到12位密码，数字、字母、符号");
			}
		}
	}
	/**
	 * 展示修改密码成功的pop
	 */
	private void showPopup(){
		// Sizes the popup to the root layout, so it covers the whole screen once the layout has
		// been measured.
		popupWindow = new PopupWindow(parentLayout.getWidth(),parentLayout.getHeight());
		View v = LayoutInflater.from(this).inflate(R.layout.new_password_success_popup, null);
		Button successButton = v.findViewById(R.id.new_password_success_button);
		successButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				finish();
			}
		});
		popupWindow.setContentView(v);
		// Gravity.CENTER places the popup relative to the window centre, with the half-width and
		// half-height passed as offsets from it.
		popupWindow.showAtLocation(parentLayout, Gravity.CENTER, parentLayout.getWidth()/2, parentLayout.getHeight()/2);
		popupWindow.update();
	}
	
	/**
	 * 发送验证码
	 */
	private void sendCode()
	{
		// The button is disabled before the request goes out, so a second tap cannot start another
		// timer while the countdown runs.
		sendCodeTextView.setEnabled(false);
		sendCodeTextView.setBackgroundResource(R.drawable.shape_send_cant);
		// With the first tick at once and one each second, the button shows 60 down to 1, and on
		// the 61st tick, about 60 s later, it sees 0 and resets.
		secondToWait = 60;
		timer = new Timer();
		// TimerTask runs on a background thread, so it only sends a message; the handler does the
		// view updates on the thread that created it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshSendCodeButtonHandler.sendEmptyMessage(0);
			}
		}, new Date(), 1000);
		
		Core.SendCodeRequest.Builder builder = Core.SendCodeRequest.newBuilder();
		builder.setPhone(bindPhoneEditText.getText().toString().trim());
		// The same request body goes to one of two endpoints chosen by mode: bind mode uses the
		// bind-code URL, password mode the change-code URL.
		String url = AppConfig.SEND_BIND_CODE;
		if(!isBind)
			url = AppConfig.SEND_CHANGE_CODE;
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post(NBindPhoneActivity.this, url, builder.build(), new DefaultAsyncHttpResponseHandler(false) {

			@Override
			public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The countdown has already started whatever the reply is; a failed send only adds
				// a toast and does not re-enable the button early.
				if(statusCode == 200)
				{
					UIUtils.showToastSafe("验证码已发送，请注意查收");
				}
				else if(statusCode == 202)
				{
					try {
						Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
						if(resultOnlyResponse.getResult() == 4)
						{
							UIUtils.showToastSafe(resultOnlyResponse.getErrorMessage());
						}
						else
						{
							// Each result code selects its own toast; result 4 shows the server's
							// own error message text instead.
							if(resultOnlyResponse.getResult() == 6 || resultOnlyResponse.getResult() == 1003){
								UIUtils.showToastSafe("该手机号已绑定");
							}
							else if(resultOnlyResponse.getResult() == 1010){
								UIUtils.showToastSafe("请输入正确的手机号");
							}
							else if(resultOnlyResponse.getResult() == 1014){
								UIUtils.showToastSafe("请输入该帐号绑定的手机号");
							}
							if(resultOnlyResponse.getResult() == 1012){
								UIUtils.showToastSafe("请求的太频繁，等一分钟再调用");
							}
						}
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 开始绑定
	 */
	private void startBind()
	{
		//取出验证码
		String verifyStr = phoneCodeEditText.getText().toString().trim();
		// Checks run in order, code first and then password length, so only the first failing
		// field shows an error.
		if(TextUtils.isEmpty(verifyStr))
		{
			codeErrorTextView.setText("验证码为空");
			codeErrorTextView.setVisibility(View.VISIBLE);
		}
		else if(phonePasswordEditText.getText().toString().trim().length() < 6 || phonePasswordEditText.getText().toString().trim().length() > 12)
		{
			passwordErrorTextView.setVisibility(View.VISIBLE);
			passwordErrorTextView.setText("*请输入6到12位密码，数字、字母、符号");
		}
		else
		{
			//友盟计数
			UmengStat.onEnvent(NBindPhoneActivity.this, "finish_bind_phone_in_third_party_login");
			// Only the code is sent to bind the phone; the password typed now is sent afterwards
			// by updatePassword once binding succeeds.
			Bindings.VerifyCodeRequest.Builder builder = Bindings.VerifyCodeRequest.newBuilder();
			builder.setCode(verifyStr);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.post(NBindPhoneActivity.this, AppConfig.BIND_PHONE, builder.build(), new DefaultAsyncHttpResponseHandler(false) {
				
				@Override
				public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if(statusCode == 200)
					{
						// Binding and setting the password are two requests in sequence; the
						// password request is made only after the bind request returns 200.
						updatePassword();
					}
					else if(statusCode == 202)
					{
						try {
							Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
							if(resultOnlyResponse.getResult() == 4)
							{
								UIUtils.showToastSafe(resultOnlyResponse.getErrorMessage());
							}
							else if(resultOnlyResponse.getResult() == 1011)
							{
								UIUtils.showToastSafe("验证码错误");
							}
							else if(resultOnlyResponse.getResult() == 6)
							{
								UIUtils.showToastSafe("用户已经绑定该手机");
							}
							else if(resultOnlyResponse.getResult() == 1003)
							{
								UIUtils.showToastSafe("该手机号已经被绑定别的账号");
							}
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	/**
	 * 修改用户密码
	 */
	private void updatePassword()
	{
		String str = phonePasswordEditText.getText().toString().trim();
		// The length is also checked in startBind before binding, so this check repeats it.
		if(str.length() >= 6 && str.length() <= 12)
		{
			Users.ChangePasswordRequest.Builder builder2 = Users.ChangePasswordRequest.newBuilder();
			// Sends an empty old password together with the newly typed one.
			builder2.setOldPassword("");
			builder2.setNewPassword(str);
			HttpUtils httpUtils2 = new HttpUtils();
			
			httpUtils2.post(NBindPhoneActivity.this, AppConfig.CHANGE_PASSWORD, builder2.build(), new DefaultAsyncHttpResponseHandler(false) {
				@Override
				public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if(statusCode == 200)
					{
						startActivity(new Intent(NBindPhoneActivity.this, MainActivity.class));
						finish();
					}
					else if(statusCode == 202)
					{
						// A 202 reply also opens MainActivity and finishes this screen; the result
						// code is only written to the log, not shown to the user.
						startActivity(new Intent(NBindPhoneActivity.this, MainActivity.class));
						finish();
						try {
							Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
							if(resultOnlyResponse.getResult() == 4)
							{
								LogUtils.v(resultOnlyResponse.getErrorMessage());
							}
							else if(resultOnlyResponse.getResult() == 1013)
							{
								LogUtils.v("旧密码错误");
							}
							else if(resultOnlyResponse.getResult() == 6)
							{
								LogUtils.v("当前用户是团体用户");
							}
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		else
		{
			passwordErrorTextView.setVisibility(View.VISIBLE);
			passwordErrorTextView.setText("*请输入6到12位密码，数字、字母、符号");
		}
	}
	
	/**
	 * 显示封藏密码
	 */
	private void showHidderPassword()
	{
		// Toggles between masked and plain display and swaps the eye icon to match; isShowPassword
		// records the current state for the next tap.
		if (isShowPassword) {
			seePasswordImageView.setImageResource(R.drawable.new_hide_password_icon);
			phonePasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// Changing the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			phonePasswordEditText.setSelection(phonePasswordEditText.getText().toString().length());
			isShowPassword = false;
		} else {
			seePasswordImageView.setImageResource(R.drawable.new_show_password_icon);
			phonePasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			phonePasswordEditText.setSelection(phonePasswordEditText.getText().toString().length());
			isShowPassword = true;
		}
	}

	
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on that thread's looper and can update views there.
	 */
	private Handler refreshSendCodeButtonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows the seconds left and decrements the counter; at zero the timer is
			// stopped and the button regains its label, background and enabled state.
			if (secondToWait > 0) {
				sendCodeTextView.setText(secondToWait+"");
				secondToWait--;
			} else {
				// Uses the timer from the latest sendCode call; because the button stays disabled
				// during a countdown, only one timer is running at a time.
				timer.cancel();
				sendCodeTextView.setText("发送验证码");
				sendCodeTextView.setEnabled(true);
				sendCodeTextView.setBackgroundResource(R.drawable.shape_personlogin);
			}
		}
	};
}
