/*
 * Drives the phone-number sign-up screen: the user enters an 11-digit number, requests an SMS
 * code, sometimes answers an image captcha, sets a 6 to 12 character password and submits.
 * getPhoneCodeMessage posts a SendCodeRequest and starts a Timer that ticks once per second; each
 * tick goes through mHander to the main thread, which relabels the send button and re-enables it
 * at zero, with sendPhoneCodeInterval as their shared state. next runs verifyData, then posts a
 * PhoneSignupRequest and, on status 200, logs the user in through User. Status 202 replies carry a
 * ResultOnlyResponse whose result code picks a toast, reveals the captcha, or opens the
 * already-registered dialog. The screen registers with EventBus in initData, unregisters in
 * onDestroy, and closes itself on a Login event.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.eventbean.LoginEventBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the captcha image, the agreement row and the next button;
 * onClick dispatches on the view id.
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendPhoneCodeMessageTextView;
    private EditText passwordEditText;
    private ImageView passwordVisibleView;
    private EditText verifycodeEditText;
    private EditText phoneNumberEditText;
    private EditText imageverifycodeEditText;
    private View imageverifycodeContainer;
    private ImageView imageverifycodeImageView;
    private TextInputLayout phoneNumberTextInputLayout, passwordTextInputLayout;
    private CheckBox registerforyouwanshangCheckBox;
    /**
     * A new Timer is made on each send attempt that passes validation, and mHander cancels it when
     * the count reaches zero.
     */
    private Timer mTimer;
    /**
     * Start of the countdown in seconds. When sendPhoneCodeInterval equals this value,
     * getPhoneCodeMessage treats the countdown as idle.
     */
    private int SENDPHONECODEINTERVALTIME = 60;
    /**
     * Seconds left on the resend countdown. The Timer thread decrements it, and the handler resets
     * it to SENDPHONECODEINTERVALTIME at zero.
     */
    private int sendPhoneCodeInterval;
    /**
     * Held in a field so the confirm button inside the dialog's own layout can dismiss it.
     */
    private AlertDialog dialog;
    private TextView phonenumberCountTextView;

    /**
     * The no-argument constructor runs while the activity is built on the main thread, so
     * handleMessage runs there even though the Timer posts from its own thread. msg.what carries
     * the seconds left. A positive value shows the busy background and the count, e.g. 59 shows
     * 重新获取(59). Zero or below restores the idle look, stops the timer, resets the count and
     * reattaches the click listener that getPhoneCodeMessage removed.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                sendPhoneCodeMessageTextView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_sendphonecodemessageing));
                sendPhoneCodeMessageTextView.setText("重新获取(" + msg.what + ")");
            } else {
                sendPhoneCodeMessageTextView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_sendphonecodemessage));
                sendPhoneCodeMessageTextView.setText("重新获取");
                mTimer.cancel();
                // Resetting to the start value is what lets the next getPhoneCodeMessage call pass
                // its idle check and start a new countdown.
                sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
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
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_phoneregister_activity);
    }

    /**
     * The three EditTexts are taken from their TextInputLayouts. Errors are set on the layout,
     * while text is read from the edit field.
     */
    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        phonenumberCountTextView = (TextView) findViewById(R.id.phonenumber_count_textView);
        registerforyouwanshangCheckBox = (CheckBox) findViewById(R.id.registerforyouwanshang_checkBox);
        phoneNumberTextInputLayout = (TextInputLayout) findViewById(R.id.phoneNumber_textInputLayout);
        TextInputLayout verifycodeTextInputLayout = (TextInputLayout) findViewById(R.id.phoneverifycode_textInputLayout);
        TextInputLayout imageverifycoudeTextInputLayout = (TextInputLayout) findViewById(R.id.imageverifycode_textInputLayout);
        imageverifycodeEditText = imageverifycoudeTextInputLayout.getEditText();
        phoneNumberEditText = phoneNumberTextInputLayout.getEditText();
        verifycodeEditText = verifycodeTextInputLayout.getEditText();
        sendPhoneCodeMessageTextView = (TextView) findViewById(R.id.sendPhoneCodeMessage_textView);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.password_textInputLayout);
        passwordEditText = passwordTextInputLayout.getEditText();
        passwordVisibleView = (ImageView) findViewById(R.id.password_visible_view);
        imageverifycodeImageView = (ImageView) findViewById(R.id.imageverifycode_imageView);
        imageverifycodeContainer = findViewById(R.id.imageverifycode_container);

        // The agreement row goes through onClick, like the captcha image and the next button.
        findViewById(R.id.xjy_agreement_container).setOnClickListener(this);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The same AppUtils filter goes on the phone, SMS code and password fields; the captcha
        // field gets no filter here.
        AppUtils.setEdittextKongGeFilter(phoneNumberEditText);
        AppUtils.setEdittextKongGeFilter(verifycodeEditText);
        AppUtils.setEdittextKongGeFilter(passwordEditText);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageverifycodeImageView.setOnClickListener(this);
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The phone error is checked only when the field loses focus. An empty number sets
                // one error and any length other than 11 sets another. An 11-character number
                // clears the error with an empty string.
                if (!hasFocus) {
                    String trim = phoneNumberEditText.getText().toString().trim();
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
                // Shows the trimmed length as a counter: for example, 10 characters show 10 in the
                // main color. At exactly 11 the counter turns gray and any error left by focus
                // loss is cleared. This watcher never sets an error itself.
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
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides the error, live on every edit: 0 means missing, 1 to
                // 5 or 13 and up are out of range, and 6 to 12 clears it. verifyData applies the
                // same 6 to 12 bound before submitting.
                String trim = s.toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    passwordTextInputLayout.setError("*请输入登录密码");
                } else if (trim.length() < 6 || trim.length() > 12) {
                    passwordTextInputLayout.setError("*请输入6到12位密码，数字、字母、符号");
                } else {
                    passwordTextInputLayout.setError("");
                }
            }
        });
        sendPhoneCodeMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCodeMessage();
            }
        });
        passwordVisibleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 144 is the value of TYPE_TEXT_VARIATION_VISIBLE_PASSWORD on its own, which the
                // else branch sets, so this test detects the visible state. The hidden state is
                // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which is 129. Each tap swaps the
                // state and the icon.
                int inputType = passwordEditText.getInputType();
                if (144 == inputType) {
                    passwordVisibleView.setImageResource(R.mipmap.login_password_visible_black);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    passwordVisibleView.setImageResource(R.mipmap.login_password_unvisible);
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordEditText.setSelection(passwordEditText.getText().toString().length());
            }
        });
        findViewById(R.id.login_next).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so EventBus no longer holds this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Starting at the full value marks the countdown as idle, so the first send request passes
        // the check in getPhoneCodeMessage.
        sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
        // Starts the password hidden, matching the state the visibility toggle expects.
        // passwordEditText must already be bound by initFindViewById.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    @Subscribe
    public void onEventMainThread(LoginEventBean event) {
        if (EventMessage.Login == event.getMessageType()) {
            finish();
        }
    }

    /**
     * Checks the phone number first: an empty number or one that is not 11 characters gives a
     * toast and changes nothing. Otherwise it builds the SMS code request and, only while no
     * countdown runs, disables the button, starts the countdown and posts the request.
     */
    private void getPhoneCodeMessage() {
        final String phoneNumber = phoneNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.TextToast("手机号码不能为空");
        } else if (phoneNumber.length() != 11) {
            ToastUtils.TextToast("请输入11位手机号码");

        } else {
            Core.SendCodeRequest.Builder sendCodeRequestbuilder = Core.SendCodeRequest.newBuilder();
            sendCodeRequestbuilder.setPhone(phoneNumber);
            // The captcha is required only while its container is visible. It is checked before
            // the countdown starts, so an empty one leaves the button as it was.
            if (imageverifycodeContainer.getVisibility() == View.VISIBLE) {
                String imageverifycode = imageverifycodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(imageverifycode)) {
                    ToastUtils.TextToast("请输入图形验证码");
                    return;
                }

                sendCodeRequestbuilder.setCaptcha(imageverifycode);
            }
            mTimer = new Timer();
            // True only when no countdown is running. While a countdown runs, the button has no
            // listener.
            if (sendPhoneCodeInterval == SENDPHONECODEINTERVALTIME) {
                sendPhoneCodeMessageTextView.setOnClickListener(null);
                sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
                // counts down once per second; the handler re-enables the button at zero
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message getPhoneCode = Message.obtain();
                        // With a 1 ms delay and a 1000 ms period, the ticks send 59, 58 and so on.
                        // The 60th tick sends 0 about 59 seconds after the click, and the handler
                        // then re-enables the button.
                        getPhoneCode.what = --sendPhoneCodeInterval;
                        mHander.sendMessage(getPhoneCode);
                    }
                }, 1, 1000);
                // The countdown is already running when the request goes out. A failed send or a
                // captcha demand therefore leaves the button disabled until the count reaches
                // zero.
                new HttpUtils().post(this, Url.getsend_signup_code, sendCodeRequestbuilder.build(), new DefaultAsyncHttpResponseHandler(false) {
                    @Override
                    public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // 200 means the code was sent. A 202 body is parsed as a
                        // ResultOnlyResponse, and its result code picks the message. A code not
                        // listed shows nothing from this chain, but a non-empty extra is still
                        // toasted whenever the body parses.
                        if (200 == statusCode) {
                            ToastUtils.TextToast("验证码已发送到您的手机");
                        } else if (202 == statusCode) {
                            try {
                                Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                                Log.e("Api.CreditOnlyResponse", "" + creditOnlyResponse.getResult());
                                if (4 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                                } else if (9 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast("短信发送失败，请重试");

                                } else if (1010 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast("手机号格式错误，请重试");

                                } else if (1009 == creditOnlyResponse.getResult()) {
                                    // Reveals the captcha field and loads an image for the current
                                    // number. From then on, both getPhoneCodeMessage and
                                    // verifyData require captcha text.
                                    imageverifycodeContainer.setVisibility(View.VISIBLE);
                                    ImageLoaderHelper.displayNoCacheImage(Url.getPhone_captcha(phoneNumberEditText.getText().toString().trim()), imageverifycodeImageView);

                                } else if (1012 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast("请求过于频繁，请稍后再试");

                                } else if (6 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast("您的手机已注册");
                                }

                                if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
                                    ToastUtils.TextToast(creditOnlyResponse.getExtra());
                                }
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                            // Dialogs are closed here only on the 202 path, whether or not the
                            // body parsed.
                            DialogUtils.closeAllDialog();
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageverifycode_imageView:
                // Tapping the image reloads the captcha for the number currently typed, using
                // displayNoCacheImage as the 1009 branch does.
                ImageLoaderHelper.displayNoCacheImage(Url.getPhone_captcha(phoneNumberEditText.getText().toString().trim()), imageverifycodeImageView);

                break;
            case R.id.xjy_agreement_container:
                // Opens the agreement screen on top of this one, without finishing it.
                startActivity(new Intent(mActivity, AgreementActivity.class));
                break;
            case R.id.login_next:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Submits the sign-up only after verifyData passes; the account type is always PERSON. The
     * progress dialog shown in onStart is closed by the 202 branch of mSuccess.
     */
    private void next() {
        if (verifyData()) {

            final Users.PhoneSignupRequest.Builder phoneSignupRequest = Users.PhoneSignupRequest.newBuilder();
            phoneSignupRequest.setPhone(phoneNumberEditText.getText().toString().trim());
            phoneSignupRequest.setCode(verifycodeEditText.getText().toString().trim());
            phoneSignupRequest.setPassword(passwordEditText.getText().toString().trim());
            phoneSignupRequest.setType(Core.User.UserType.PERSON);
            new HttpUtils().post(this, Url.getUserPhone_signup, phoneSignupRequest.build(), new DefaultAsyncHttpResponseHandler(false) {
                @Override
                public void onStart() {
                    super.onStart();
                    DialogUtils.showProgressDialog(mActivity, "正在注册……");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                }

                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (200 == statusCode) {
                        try {
                            // On 200 the body is a LoginResponse. The user is logged in with the
                            // PhoneAndPassword type, then the checkbox decides between opening
                            // RegisterForYouWanShang and finishing this screen. A body that fails
                            // to parse is only printed, so nothing else happens.
                            Users.LoginResponse loginResponse = Users.LoginResponse.parseFrom(responseBody);
                            User.getInstance().login(loginResponse, LoginType.PhoneAndPassword);
                            if (registerforyouwanshangCheckBox.isChecked()) {
                                startActivity(new Intent(mActivity, RegisterForYouWanShang.class));
                            } else {
                                finish();
                            }

                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    } else if (202 == statusCode) {
                        try {
                            // Maps result codes to toasts in the same way as the SMS request, but
                            // with sign-up codes. 1003 opens the already-registered dialog instead
                            // of a toast, and a non-empty extra is shown after any code.
                            Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                            if (4 == resultOnlyResponse.getResult()) {
                                ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                            } else if (1010 == resultOnlyResponse.getResult()) {
                                ToastUtils.TextToast("手机号格式错误");
                            } else if (1011 == resultOnlyResponse.getResult()) {
                                ToastUtils.TextToast("短信验证码错误");

                            } else if (6 == resultOnlyResponse.getResult()) {
                                ToastUtils.TextToast("您的手机号已绑定团体账号，请前往团体账号登录");
                            } else if (1008 == resultOnlyResponse.getResult()) {
                                ToastUtils.TextToast("密码格式错误");
                            } else if (1003 == resultOnlyResponse.getResult()) {
                                remaiUserPhoneAlreadyRegister();
                            }
                            if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                                ToastUtils.TextToast(resultOnlyResponse.getExtra());
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        DialogUtils.closeAllDialog();
                    }
                }
            });

        }
    }

    /**
     * Builds the dialog from its own layout, inflated with the application context, and stores it
     * in the dialog field, which the confirm button's listener reads to dismiss it.
     */
    private void remaiUserPhoneAlreadyRegister() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(getApplicationContext(), R.layout.dialog_phonealreadyregister, null);
        view.findViewById(R.id.confirm_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();

    }

    /**
     * Checks run in a fixed order: empty phone, empty password, phone length, password length,
     * empty SMS code, then the captcha, but only while its container is visible. The first failure
     * gives the only toast. For example, a 10-digit number with a 3-character password reports the
     * phone length and never the password.
     */
    private boolean verifyData() {
        boolean isValid = false;
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.TextToast("手机号码不能为空");
        } else {
            String password = passwordEditText.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.TextToast("密码不能为空");
            } else {
                if (phoneNumber.length() != 11) {
                    ToastUtils.TextToast("请输入11位手机号码");
                } else if (password.length() < 6 || password.length() > 12) {
                    ToastUtils.TextToast("请输入6到12位密码");
                } else {
                    if (TextUtils.isEmpty(verifycodeEditText.getText().toString().trim())) {
                        ToastUtils.TextToast("请输入手机验证码");
                    } else if (imageverifycodeContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageverifycodeEditText.getText().toString().trim())) {
                        ToastUtils.TextToast("请输入图形验证码");
                    } else {
                        isValid = true;
                    }


                }
            }
        }

        // Stays false unless every check passes, so next sends nothing after any toast.
        return isValid;
    }


}
