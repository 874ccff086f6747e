/*
 * Lets a user reset a password with a phone number, an SMS code and a new password. Tapping send
 * checks the number's length, starts a 60-second countdown, and posts a protobuf SendCodeRequest.
 * The countdown runs on a Timer whose ticks are passed to refreshSendCodeButtonHandler. Tapping
 * the reset button checks the code and password locally, then posts a ForgetPhonePasswordRequest;
 * status 200 opens a full-screen popup whose button closes the activity. Status 202 bodies are
 * parsed as ResultOnlyResponse and their result codes mapped to toasts. Focus listeners swap each
 * field's hint label and error label.
 */
package com.renrevo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneFindFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout parentLayout;// 最外层布局

    private EditText bindPhoneEditText; // 绑定手机号码
    private TextView phoneHintTextView;
    private TextView phoneCountTextView;
    private TextView phoneErrorTextView;
    private EditText phoneCodeEditText; // 验证码
    private TextView codeHintTextView;
    private TextView codeErrorTextView;
    private TextView sendCodeTextView; // 点击发送验证码
    private EditText phonePasswordEditText; // 新密码
    private ImageView seePasswordImageView;
    private TextView passwordHintTextView;
    private TextView passwordErrorTextView;

    private EditText charCodeEditText; // 验证码图形
    private TextView charCodeHintTextView;
    private TextView charCodeErrorTextView;
    private Button findPwdButton; // 找回密码按钮

    // 找回密码成功弹出对话框
    private PopupWindow popupWindow;

    /**
     * Holds the password field's current mode: false means masked, which is the state before the
     * first toggle.
     */
    private boolean isShowPassword = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated against container without attaching it, so the layout root's
        // parameters are resolved against the parent.
        View view = inflater.inflate(R.layout.layout_findpwd_fragment, container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {

        parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);

        phoneHintTextView = (TextView) view.findViewById(R.id.phone_hint_textview);
        bindPhoneEditText = (EditText) view.findViewById(R.id.bindphone_edittext);
        phoneCountTextView = (TextView) view.findViewById(R.id.phone_count_textview);
        phoneErrorTextView = (TextView) view.findViewById(R.id.phone_error_textview);
        codeHintTextView = (TextView) view.findViewById(R.id.code_hint_textview);
        phoneCodeEditText = (EditText) view.findViewById(R.id.phone_code_edittext);
        codeErrorTextView = (TextView) view.findViewById(R.id.code_error_textview);
        passwordHintTextView = (TextView) view.findViewById(R.id.password_hint_textview);
        phonePasswordEditText = (EditText) view.findViewById(R.id.phone_password_edittext);
        seePasswordImageView = (ImageView) view.findViewById(R.id.see_password_imageview);
        passwordErrorTextView = (TextView) view.findViewById(R.id.password_error_textview);
        sendCodeTextView = (TextView) view.findViewById(R.id.send_code_textview);
        // The picture-code row is hidden, and neither request reads charCodeEditText, so only the
        // phone, SMS code and password take part in a reset.
        RelativeLayout charCodeLayout = (RelativeLayout) view.findViewById(R.id.char_code_layout);
        charCodeLayout.setVisibility(View.GONE);
        charCodeHintTextView = (TextView) view.findViewById(R.id.charcode_hint_textview);
        charCodeEditText = (EditText) view.findViewById(R.id.char_code_edittext);
        ImageView charCodeImageView = (ImageView) view.findViewById(R.id.char_code_imageview);
        charCodeErrorTextView = (TextView) view.findViewById(R.id.charcode_error_textview);

        findPwdButton = (Button) view.findViewById(R.id.find_pwd_button);
    }

    @Override
    protected void initEvent() {

        // 发送验证码点击事件
        sendCodeTextView.setOnClickListener(this);

        // 找回密码按钮点击事件
        findPwdButton.setOnClickListener(this);

        // 显示密码
        seePasswordImageView.setOnClickListener(this);

        // The same AppUtils filter goes on the code and password fields but not on the phone
        // field.
        AppUtils.setEdittextKongGeFilter(phoneCodeEditText);
        AppUtils.setEdittextKongGeFilter(phonePasswordEditText);

        bindPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides any earlier error and shows the field's own hint in the
                // label above it. Losing focus only hides that label, so an error shown by a later
                // check stays visible.
                if (hasFocus) {
                    phoneErrorTextView.setVisibility(View.INVISIBLE);
                    phoneHintTextView.setVisibility(View.VISIBLE);
                    phoneHintTextView.setText(bindPhoneEditText.getHint()); // 添加提示
                } else {
                    phoneHintTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

        phoneCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    codeErrorTextView.setVisibility(View.INVISIBLE);
                    codeHintTextView.setVisibility(View.VISIBLE);
                    codeHintTextView.setText(phoneCodeEditText.getHint()); // 添加提示
                } else {
                    codeHintTextView.setVisibility(View.INVISIBLE);
                }

            }
        });

        phonePasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    passwordErrorTextView.setVisibility(View.INVISIBLE);
                    passwordHintTextView.setVisibility(View.VISIBLE);
                    passwordHintTextView.setText(phonePasswordEditText.getHint()); // 添加提示

                } else {
                    passwordHintTextView.setVisibility(View.INVISIBLE);

                }
            }
        });

        charCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    charCodeErrorTextView.setVisibility(View.INVISIBLE);
                    charCodeHintTextView.setVisibility(View.VISIBLE);
                    charCodeHintTextView.setText(charCodeEditText.getHint()); // 添加提示
                } else {
                    charCodeHintTextView.setVisibility(View.INVISIBLE);
                }

            }
        });

        bindPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter is recomputed after every edit, so it follows pastes and deletions
                // too.
                int inputCount = s.length();
                phoneCountTextView.setText(countText(inputCount));
            }
        });

    }

    /**
     * Function:生成"已输入位数/11"的计数文字，已输入位数用主色显示
     * 
     * @param inputCount
     * @return
     */
    private SpannableString countText(int inputCount) {
        SpannableString spannableString = null;
        StringBuilder builder = new StringBuilder();
        builder.append(inputCount);
        builder.append("/");
        builder.append(11);
        spannableString = new SpannableString(builder);

        // This equals the digit count of inputCount for values 0 to 99. For 7, 7/10+1 = 1, so only
        // "7" of "7/11" gets the main color; for 11 it is 2, coloring "11" of "11/11". The rest,
        // up to builder.length(), is gray.
        int count = inputCount / 10 + 1;
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.our_main_color)), 0, count,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.content_middle_gray)), count, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.send_code_textview:
            phoneErrorTextView.setVisibility(View.INVISIBLE);

            // Only the trimmed length is checked: exactly 11 characters are needed before a code
            // is requested.
            if (bindPhoneEditText.getText().toString().trim().length() != 11) {
                phoneErrorTextView.setVisibility(View.VISIBLE);
                phoneErrorTextView.setText("手机号不正确哦");
            } else {
                sendCode(); // 发送验证码
            }
            break;

        case R.id.see_password_imageview:
            showHidderPassword(); // 显示或隐藏密码
            break;

        case R.id.find_pwd_button:

            forgetPassword();

            break;

        default:
            break;

        }
    }

    /**
     * FUNCTION:忘记密码
     */
    private void forgetPassword() {

        String verifyCode = phoneCodeEditText.getText().toString().trim();

        // The code is checked before the password, and each failure returns after showing its own
        // error, so a tap shows at most one error.
        if (TextUtils.isEmpty(verifyCode)) {
            codeErrorTextView.setText("验证码为空");
            codeErrorTextView.setVisibility(View.VISIBLE);
            return;
        }

        String password = phonePasswordEditText.getText().toString().trim();
        // Length is counted after trimming: 6 and 12 pass, 5 and 13 fail. Only the length is
        // checked here.
        if (password.length() < 6 || password.length() > 12) {
            passwordErrorTextView.setVisibility(View.VISIBLE);
            passwordErrorTextView.setText("*请输入6到12位密码，数字、字母、符号");
            return;
        }

        Users.ForgetPhonePasswordRequest.Builder builder = Users.ForgetPhonePasswordRequest.newBuilder();
        // The phone is read again at submit time, trimmed the same way as in the send check.
        builder.setPhone(bindPhoneEditText.getText().toString().trim());// 手机号
        builder.setCode(verifyCode);
        builder.setPassword(password);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.post(mActivity, AppConfig.FORGET_PHONE_PASSWORD, builder.build(), new DefaultAsyncHttpResponseHandler(false) {

            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 200 means the reset succeeded; a 202 response carries a ResultOnlyResponse body
                // whose result code selects the message.
                if (statusCode == 200) {

                    showPopup();// 弹出找回密码成功的提示

                } else if (statusCode == 202) {
                    try {
                        Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);
                        // Result 4 shows the server's own text, and the others map to fixed
                        // messages. A 1008 shows its toast and then reaches the second chain,
                        // which matches none of 1010, 5 or 6, so one toast still appears. Codes
                        // not listed show nothing.
                        if (response.getResult() == 4) {
                            UIUtils.showToastSafe(response.getErrorMessage());
                        } else if (response.getResult() == 1011) {
                            UIUtils.showToastSafe("验证码错误");
                        } else {
                            if (response.getResult() == 1008) {// 密码验证失败
                                UIUtils.showToastSafe("您的密码设置有误，密码6-12，仅限字母、数字、符号");

                            }
                            if (response.getResult() == 1010) {
                                UIUtils.showToastSafe("请输入正确的手机号");
                            } else if (response.getResult() == 5) {
                                UIUtils.showToastSafe("请填写该账号绑定的手机号");
                            } else if (response.getResult() == 6) {
                                UIUtils.showToastSafe("请输入正确的手机号");
                            }

                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A body that cannot be parsed is only logged, and the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showPopup() {
        // Sized to the whole screen and centered over parentLayout, so the popup covers the form
        // until its button is tapped.
        popupWindow = new PopupWindow(UIUtils.getSreenWidth(mActivity), UIUtils.getSreenHeight(mActivity));
        View view = LayoutInflater.from(mActivity).inflate(R.layout.new_password_success_popup, null);
        Button successButton = (Button) view.findViewById(R.id.new_password_success_button);
        successButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before the activity that holds its anchor view is
                // finished.
                popupWindow.dismiss();
                mActivity.finish();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        popupWindow.update();

    }

    /**
     * Function:显示隐藏输入密码
     */
    private void showHidderPassword() {
        // Toggles between the masked transformation and HideReturnsTransformationMethod, which
        // shows the characters. The icon reflects the state just entered.
        if (isShowPassword) {
            seePasswordImageView.setImageResource(R.drawable.new_hide_password_icon);
            phonePasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 将输入转换成"."点
            phonePasswordEditText.setSelection(phonePasswordEditText.getText().toString().length()); // 调整游标
            isShowPassword = false;
        } else {
            seePasswordImageView.setImageResource(R.drawable.new_show_password_icon); // 设置成显示图标
            phonePasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 将“点”转换成显示
            // 该方法必须放在 setTransformationMethod 之后，否则会导致游标位置不对
            phonePasswordEditText.setSelection(phonePasswordEditText.getText().toString().length()); // 调整游标配置
            isShowPassword = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread when the fragment is destroyed, so no further ticks are
        // posted to the handler.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Replaced on each sendCode call. The send button stays disabled until the countdown ends, so
     * clicks on it cannot start a second timer meanwhile.
     */
    private Timer timer;
    private int secondToWait;// 等待发送验证码的时间

    private void sendCode() {

        // 开始60秒倒计时
        sendCodeTextView.setEnabled(false); // 禁用
        // The countdown starts before the request is sent and does not depend on its result.
        sendCodeTextView.setBackgroundResource(R.drawable.shape_send_cant); // 设置成不可以发送
        // The first tick runs at once and then one runs each second, so the label shows 60 down to
        // 1. The 61st tick, about 60 seconds later, restores the button.
        secondToWait = 60;// 60秒后才可以重新发送验证码
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts an empty message and
        // leaves all view changes to the handler.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                refreshSendCodeButtonHandler.sendEmptyMessage(0);
            }
        }, new Date(), 1000);// 从当前时间开始执行，然后每隔一秒执行一次

        // 发送sendCode
        // 构造客户端数据流
        Core.SendCodeRequest.Builder sendBuilder = Core.SendCodeRequest.newBuilder();
        // This is the same trimmed phone text that passed the 11-character check in onClick.
        sendBuilder.setPhone(bindPhoneEditText.getText().toString().trim());

        String url = AppConfig.SEND_FORGET_CODE;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.post(mActivity, url, sendBuilder.build(), new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    // 请求成功
                    UIUtils.showToastSafe("验证码已发送，请注意查收");
                } else if (statusCode == 202) {
                    try {
                        Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);

                        // Results 6 and 1003 both show the already-bound message. Result 5 goes
                        // through ToastUtils.TextToast instead of UIUtils.showToastSafe. Any other
                        // code shows nothing.
                        if (response.getResult() == 4) {
                            UIUtils.showToastSafe(response.getErrorMessage());
                        } else if (response.getResult() == 6
                                || response.getResult() == 1003) {
                            UIUtils.showToastSafe("该手机号已绑定");
                        } else if (response.getResult() == 1010) {
                            UIUtils.showToastSafe("请输入正确的手机号");
                        } else if (response.getResult() == 1012) {
                            UIUtils.showToastSafe("请求的太频繁，等一分钟再调用");
                        } else if (response.getResult() == 5) {
                            ToastUtils.TextToast("您的手机未注册！");
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * FUNCTION: 刷新发送验证码按钮的状态
     */
    private Handler refreshSendCodeButtonHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that created the fragment. While seconds remain, it shows the count and then decrements
        // it; at 0 it stops the timer and re-enables sending.
        public void handleMessage(android.os.Message msg) {
            if (secondToWait > 0) {
                sendCodeTextView.setText(secondToWait + "");
                secondToWait--;
            } else {
                // If a tick was already queued after this cancel, it finds secondToWait at 0 and
                // repeats the same reset.
                timer.cancel();
                sendCodeTextView.setText("发送验证码");
                sendCodeTextView.setEnabled(true);
                sendCodeTextView.setBackgroundResource(R.drawable.shape_personlogin); // 显示成能够发送
            }
        };
    };

}
