/*
 * Runs a login screen that signs in with a phone number and an SMS code. The user enters an
 * 11-digit number, asks for a code, then sends the number and code to the server as protobuf
 * requests posted through HttpUtils. Asking for a code starts a Timer whose background task counts
 * sendPhoneCodeInterval down once per second and posts each value to mHander. The handler redraws
 * the send button and, at zero, cancels the timer, resets the counter and re-arms the button.
 * Successful logins and the other login buttons are handed to the hosting LoginActivity, so the
 * fragment must sit in that activity.
 */
package com.renrevo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.ui.activity.AgreementActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.ui.activity.PhoneRegisterActivity;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

public class LoginByPhoneAndVerifyCodeFragment extends BaseFragment implements View.OnClickListener {
    private TextView phonenumberCountTextView;//电话字符长度的提示
    private TextInputLayout phoneNumberTextInputLayout;
    private EditText phoneNumberEditText;
    private EditText verifycodeEditText;
    private TextView sendPhoneCodeMessageTextView;//发送手机验证码
    private CheckBox xjyAgreementCheckbox;
    private View logInView;
    private View xjyAgreementTextView;


    /**
     * Created anew on every getPhoneCodeMessage call; only the handler cancels it, once the
     * countdown reaches zero.
     */
    private Timer mTimer;
    /**
     * Seconds left before another code may be requested. A value equal to
     * SENDPHONECODEINTERVALTIME means no countdown is running, and getPhoneCodeMessage checks for
     * exactly that before sending.
     */
    private int sendPhoneCodeInterval;
    /**
     * Also the idle value of sendPhoneCodeInterval. The countdown posts 59 down to 0, so the
     * button stays locked for about 60 seconds after a send.
     */
    private int SENDPHONECODEINTERVALTIME = 60;  //发送验证码的间隔时间
    /*用来接受剩余发短信的时间*/
    private Handler mHander = new Handler() {
        // Runs on the looper of the thread that created the fragment, which carries the Timer
        // thread's values to the views. A positive msg.what shows the sending drawable and text
        // such as 重新获取(42). Zero restores the normal drawable, stops the timer and puts the
        // counter back to 60, so the next click passes the idle check.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {

                sendPhoneCodeMessageTextView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_sendphonecodemessageing));
                sendPhoneCodeMessageTextView.setText("重新获取(" + msg.what + ")");
            } else {
                sendPhoneCodeMessageTextView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_sendphonecodemessage));
                sendPhoneCodeMessageTextView.setText("重新获取");
                mTimer.cancel();
                sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;

                // The click listener was removed when sending started, so it must be set again
                // here or the button would stay dead after the countdown.
                sendPhoneCodeMessageTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhoneCodeMessage();
                    }
                });
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_loginbyphoneandverifycode_fragment, container, false);
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {
        phonenumberCountTextView = (TextView) view.findViewById(R.id.phonenumber_count_textView);
        phoneNumberTextInputLayout = ((TextInputLayout) view.findViewById(R.id.phoneNumber_textInputLayout));
        TextInputLayout verifycodeTextInputLayout = ((TextInputLayout) view.findViewById(R.id.phoneverifycode_textInputLayout));
        phoneNumberEditText = phoneNumberTextInputLayout.getEditText();
        verifycodeEditText = verifycodeTextInputLayout.getEditText();

        sendPhoneCodeMessageTextView = ((TextView) view.findViewById(R.id.sendPhoneCodeMessage_textView));
        xjyAgreementCheckbox = ((CheckBox) view.findViewById(R.id.xjy_agreement_checkbox));
        logInView = view.findViewById(R.id.login_textView);
        xjyAgreementTextView = view.findViewById(R.id.xjy_agreement_textView);
        view.findViewById(R.id.login_by_weichat).setOnClickListener(this);
        view.findViewById(R.id.login_by_qq).setOnClickListener(this);
        view.findViewById(R.id.login_by_xinlang).setOnClickListener(this);
        view.findViewById(R.id.login_by_renren).setOnClickListener(this);
        view.findViewById(R.id.forgetPwd_textView).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        AppUtils.setEdittextKongGeFilter(verifycodeEditText);
        AppUtils.setEdittextKongGeFilter(phoneNumberEditText);
        // Checks the field when focus leaves it. After trimming, an empty number and any length
        // other than 11 each get their own error. A valid number clears the error by setting an
        // empty string.
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String trim = phoneNumberEditText.getText().toString().trim();
                    //如果用户名为空

                    if (TextUtils.isEmpty(trim)) {
                        phoneNumberTextInputLayout.setError("*请输入手机号码");
                    } else if (trim.length() != 11) {
                        phoneNumberTextInputLayout.setError("*手机号码位数不对");
                    } else {
                        phoneNumberTextInputLayout.setError("");
                    }
                }

            }
        });
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. It shows the trimmed length and colours it by whether the
                // length equals 11. The error is only cleared here, never set, so mistakes are
                // reported when focus leaves the field rather than while typing.
                String phonenumBer = phoneNumberEditText.getText().toString().trim();
                phonenumberCountTextView.setText("" + phonenumBer.length());
                if (TextUtils.isEmpty(phonenumBer) || phonenumBer.length() != 11) {
                    phonenumberCountTextView.setTextColor(UIUtils.getColor(R.color.our_main_color));
                } else {
                    phoneNumberTextInputLayout.setError("");
                    phonenumberCountTextView.setTextColor(UIUtils.getColor(R.color.content_gray));
                }
            }
        });
        // First arming of the send button; the handler attaches an equivalent listener again after
        // each countdown.
        sendPhoneCodeMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCodeMessage();

            }
        });
        logInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        xjyAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AgreementActivity.class));
            }
        });

    }

    /**
     * Validates the number, locks the button, starts the countdown and posts the send-code
     * request, in that order. The countdown starts before the server answers, so a rejected or
     * failed send still holds the button for the full interval.
     */
    private void getPhoneCodeMessage() {
        //计时器
        mTimer = new Timer();


        // Goes on only when idle. An invalid number just shows a toast and leaves the listener
        // attached, so the user can retry at once.
        if (sendPhoneCodeInterval == SENDPHONECODEINTERVALTIME) {
            String phoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.TextToast("手机号码不能为空");

            } else if (phoneNumber.length() != 11) {
                ToastUtils.TextToast("请输入11位手机号码");

            } else {

                // Detaching the listener stops repeated taps from starting a second timer while
                // this one runs.
                sendPhoneCodeMessageTextView.setOnClickListener(null);
                sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;

                // First run after 1 ms, then every 1000 ms. The pre-decrement happens on the Timer
                // thread: 60 becomes 59 on the first tick, and the sixtieth tick posts 0, which
                // ends the countdown in the handler.
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        Message getPhoneCode = Message.obtain();
                        getPhoneCode.what = --sendPhoneCodeInterval;
                        mHander.sendMessage(getPhoneCode);
                    }
                }, 1, 1000);


                //发送登录验证码
                Core.SendCodeRequest.Builder sendCodeRequest = Core.SendCodeRequest.newBuilder();
                // Reads the field again instead of reusing phoneNumber; both are trimmed the same
                // way, so the value matches the one just validated.
                sendCodeRequest.setPhone(phoneNumberEditText.getText().toString().trim());


                HttpUtils httpUtils = new HttpUtils();
                httpUtils.post(mActivity, Url.getUsersSendLoginCode, sendCodeRequest.build(), new DefaultAsyncHttpResponseHandler(false) {
                    @Override
                    public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.mFailure(statusCode, headers, responseBody, error);
                        DialogUtils.closeAllDialog();
                    }

                    @Override
                    public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // 200 means the code was sent. A 202 reply carries a ResultOnlyResponse
                        // whose result code picks a toast or, for 5, the registration dialog.
                        // Result 1009 only logs, and any code not listed adds nothing beyond the
                        // extra text below.
                        if (200 == statusCode) {
                            ToastUtils.TextToast("验证码已发送到您的手机");
                        } else if (202 == statusCode) {
                            try {
                                Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                                Log.e("Api.CreditOnlyResponse", "" + creditOnlyResponse.getResult());
                                if (4 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                                } else if (9 == creditOnlyResponse.getResult()) {//发送验证码短信出错
                                    ToastUtils.TextToast("短信发送失败，请重试");
                                } else if (1010 == creditOnlyResponse.getResult()) {//手机号格式错误
                                    ToastUtils.TextToast("手机号格式错误，请重试");
                                } else if (1009 == creditOnlyResponse.getResult()) {
                                    LogUtils.i("暂不不考虑图形验证码");
                                } else if (5 == creditOnlyResponse.getResult()) {//手机号尚未注册
                                    showIsNeedRegisterDialog();
                                } else if (1012 == creditOnlyResponse.getResult()) {//业务请求过于频繁
                                    ToastUtils.TextToast("请求过于频繁，请稍后再试");
                                } else if (6 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast("您的手机号已绑定团体账号，请前往团体账号登录");
                                }
                                // Any non-empty extra is shown as a toast in addition to, and
                                // after, the message for that result.
                                if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
                                    ToastUtils.TextToast(creditOnlyResponse.getExtra());
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // A body that fails to parse only prints a stack trace; the
                                // countdown already running is not stopped.
                                e.printStackTrace();
                            }
                        }
                    }
                });


            }
        }


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Puts the counter in its idle state. Without this it would start at 0, the equality check
        // in getPhoneCodeMessage would fail, and no code could ever be requested.
        sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
    }


    /**
     * Sends only after verifyData passes. The SMS code goes in the password field and the phone
     * number in the username field of LoginRequest.
     */
    private void login() {
        boolean b = verifyData();
        if (b) {
            Users.LoginRequest.Builder loginRequest = Users.LoginRequest.newBuilder();
            loginRequest.setPassword(verifycodeEditText.getText().toString().trim());
            loginRequest.setUsername(phoneNumberEditText.getText().toString().trim());

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.post(mActivity, Url.getUserPhone_code_login, loginRequest.build(), new DefaultAsyncHttpResponseHandler(false) {

                // The progress dialog shown here is closed by mFailure or at the end of mSuccess,
                // whatever the status.
                @Override
                public void onStart() {
                    super.onStart();
                    DialogUtils.showProgressDialog(mActivity, "正在登录……");
                }

                @Override
                public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.mFailure(statusCode, headers, responseBody, error);
                    DialogUtils.closeAllDialog();
                }

                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The parsed response is handed over with the mode value 2. If parsing fails,
                    // the user stays on this screen with only a stack trace, and the dialog still
                    // closes below.
                    if (200 == statusCode) {
                        try {
                            // The parsed response is handed to LoginActivity to finish the login;
                            // mActivity is kept from onCreate, so a reply that arrives after the
                            // fragment is detached still logs in.
                            Users.LoginResponse loginResponse = Users.LoginResponse.parseFrom(responseBody);
                            ((LoginActivity) mActivity).loginByPhoneOrEmail(loginResponse, 2);

                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    } else if (202 == statusCode) {
                        // Maps the result codes to toasts, then shows any extra text, in the same
                        // way as the send-code reply. Unlisted codes show only the extra text, if
                        // there is any.
                        try {
                            Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            Log.e("Api.CreditOnlyResponse", "" + creditOnlyResponse.getResult());
                            if (4 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());

                            } else if (1013 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("手机号或者短信验证码错误");
                            } else if (5 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("手机号尚未注册");
                                //手机号尚未注册
                            } else if (6 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("您的手机号已经绑定到团体用户");
                                //手机号已经绑定团体账号
                            } else if (10 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("服务器正忙……");
                            }
                            if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
                                ToastUtils.TextToast(creditOnlyResponse.getExtra());
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for every status, including ones other than 200 and 202, so the
                    // progress dialog never outlives a reply.
                    DialogUtils.closeAllDialog();
                }
            });

        }
    }

    /**
     * Shown when the send-code reply reports result 5. The positive button opens
     * PhoneRegisterActivity; the negative button has an empty handler, so it only dismisses.
     */
    private void showIsNeedRegisterDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        builder.setTitle("小酱油友情提醒：");
        builder.setMessage("您的手机号尚未注册！");

        builder.setPositiveButton("直接注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(mActivity, PhoneRegisterActivity.class));
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true only when the agreement box is checked, the trimmed number is non-empty and
     * exactly 11 characters long, and the trimmed code is non-empty. The first failing check shows
     * its toast and the rest are skipped. Because the agreement is checked first, an empty form
     * with the box unchecked reports only the agreement.
     */
    private boolean verifyData() {
        if (!xjyAgreementCheckbox.isChecked()) {
            ToastUtils.TextToast("您没有同意小酱油服务条款");
        } else {
            String phoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.TextToast("手机号码不能为空");
            } else if (TextUtils.isEmpty(verifycodeEditText.getText().toString().trim())) {
                ToastUtils.TextToast("请输入手机验证码");
            } else if (phoneNumber.length() != 11) {
                ToastUtils.TextToast("请输入11位手机号码");
            } else if (TextUtils.isEmpty(verifycodeEditText.getText().toString().trim())) {
                ToastUtils.TextToast("请输入手机验证码");
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Casts the host to LoginActivity, so this throws if the fragment sits in any other
        // activity. Each registered button calls the matching LoginActivity method, and any other
        // id does nothing.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        switch (v.getId()) {
            case R.id.forgetPwd_textView:
                loginActivity.forgetPassword();
                break;
            case R.id.login_by_weichat:
                loginActivity.loginByWeiChat();
                break;
            case R.id.login_by_qq:
                loginActivity.loginByQQ();
                break;
            case R.id.login_by_xinlang:
                loginActivity.loginByXinLang();
                break;
            case R.id.login_by_renren:
                loginActivity.loginByRenRen();
                break;
        }
    }
}
