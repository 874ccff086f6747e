/*
 * Lets the user move the account's bound phone number to a new one using two server requests. The
 * user types the old and new numbers and taps the send-code text. After local checks, that starts
 * a 60-second countdown and posts a rebind-code request. Tapping the change view then posts the
 * typed code. During the countdown, a Timer thread sends the remaining seconds to a Handler, which
 * updates the button and, at zero, resets the shared interval and re-enables the button. The new
 * number is stored in a field only when the send request returns 200, and the later success path
 * writes that stored value into the User singleton.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Bindings;
import com.renrevo.proto.Core;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换绑定手机号码界面
 */

public class ChangerBoundPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**原手机号码编辑框布局*/
    private TextInputLayout oldphoneNumberTextInputLayout;
    /**原手机号码编辑框*/
    private EditText oldphoneNumberEditText;
    /**修改成新手机号码编辑框布局*/
    private TextInputLayout newphoneNumberTextInputLayout;
    /**修改成新手机号码编辑框*/
    private EditText newphoneNumberEditText;
    /**验证码编辑框布局*/
    private TextInputLayout certifycodeTextInputLayout;
    /**验证码编辑框*/
    private EditText certifycodeEditText;
    /**获取验证展示文本*/
    private TextView sendPhoneCodeMessageTextView;
    /**发送验证码时间间隔总时长（秒）*/
    private int SENDPHONECODEINTERVALTIME = 60;
    /**发送验证码时间间隔*/
    private int sendPhoneCodeInterval;
    /**定时器*/
    private Timer mTimer;
    /**要更换的手机号码*/
    private String chandedphone;

    /**
     * The layout set here must be in place before initFindViewById runs, since every lookup there
     * reads views from it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_change_boundphone_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        // Each EditText is taken from its TextInputLayout through getEditText rather than by its
        // own id, so each layout in the XML has to wrap an EditText for the listeners added in
        // initEvent to have a target.
        oldphoneNumberTextInputLayout = (TextInputLayout) findViewById(R.id.oldphoneNumber_textInputLayout);
        oldphoneNumberEditText = oldphoneNumberTextInputLayout.getEditText();

        newphoneNumberTextInputLayout = (TextInputLayout) findViewById(R.id.newphoneNumber_textInputLayout);
        newphoneNumberEditText = newphoneNumberTextInputLayout.getEditText();

        certifycodeTextInputLayout = (TextInputLayout) findViewById(R.id.certifycode_textInputLayout);
        certifycodeEditText = certifycodeTextInputLayout.getEditText();

        sendPhoneCodeMessageTextView = (TextView) findViewById(R.id.sendPhoneCodeMessage_textView);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The three watchers only give live feedback by setting or clearing the layout's error
        // text; they never block the send or change actions, which repeat their own checks.
        oldphoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String phonenumBer = s.toString().trim();
                // Only the trimmed length is checked, so any 11 characters clear the error, while
                // 10 typed digits keep "请输入正确的手机号" shown; passing an empty string hides the
                // message again.
                if (phonenumBer.length() != 11) {
                    oldphoneNumberTextInputLayout.setError("请输入正确的手机号");
                } else {
                    oldphoneNumberTextInputLayout.setError("");
                }

            }
        });

        newphoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 11-character rule as the old-number field; whether the two numbers differ
                // is only checked when a code is requested.
                String phonenumBer = s.toString().trim();
                if (phonenumBer.length() != 11) {
                    newphoneNumberTextInputLayout.setError("请输入正确的手机号");
                } else {
                    newphoneNumberTextInputLayout.setError("");
                }
            }
        });

        certifycodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank code clears the error; the code's length and content are not
                // checked on the device.
                String verifycode = s.toString().trim();
                if (TextUtils.isEmpty(verifycode)) {
                    certifycodeTextInputLayout.setError("请输入验证码");
                } else {
                    certifycodeTextInputLayout.setError("");
                }

            }
        });

        // During a countdown this listener is removed, and the Handler attaches a new one when the
        // count reaches zero.
        sendPhoneCodeMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCodeMessage();
            }
        });


        // Both views route to the activity's own onClick, which switches on the view id.
        findViewById(R.id.changeBindPhone_view).setOnClickListener(this);
        findViewById(R.id.return_imageView).setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Holding the full 60 seconds marks that no countdown is running, which is the state
        // getPhoneCodeMessage requires before it sends anything.
        sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
    }

    /**
     * 获取验证码
     */
    private void getPhoneCodeMessage() {
        // A fresh Timer is made on every call because a Timer that has been cancelled at the end
        // of a countdown cannot be scheduled again.
        mTimer = new Timer();

        // The interval equals 60 only before the first request or after the Handler resets it, so
        // a call made while a countdown runs does nothing.
        if (sendPhoneCodeInterval == SENDPHONECODEINTERVALTIME) {
            String oldPhoneNumber = oldphoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(oldPhoneNumber)) {
                ToastUtils.TextToast("旧手机号码不能为空");
                return;
            } else if (oldPhoneNumber.length() != 11) {
                ToastUtils.TextToast("请输入11位旧手机号码");
                return;
            }
            // Declared final so the response handler can capture it and record it as the number to
            // bind.
            final String newPhoneNumber = newphoneNumberEditText.getText().toString().trim();

            // Checks run in order: empty, then length, then equality with the old number. Each
            // failure shows a toast and returns before any timer or request starts.
            if (TextUtils.isEmpty(newPhoneNumber)) {
                ToastUtils.TextToast("新手机号码不能为空");
                return;
            } else if (newPhoneNumber.length() != 11) {
                ToastUtils.TextToast("请输入11位新手机号码");
                return;
            } else if (oldPhoneNumber.equals(newPhoneNumber)) {
                ToastUtils.TextToast("新旧手机号码不能相同");
                return;
            }

            // Removing the listener stops repeat taps until the Handler attaches a new one at
            // zero.
            sendPhoneCodeMessageTextView.setOnClickListener(null);
            sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
            // The first tick fires after 1 ms and then every 1000 ms. Each tick pre-decrements the
            // shared interval, so messages carry 59, 58 and so on down to 0, which is 60 ticks or
            // about one minute.
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The Timer runs on its own thread, so the count is handed to the Handler,
                    // which touches the view on the thread it was created on.
                    Message getPhoneCode = Message.obtain();
                    getPhoneCode.what = --sendPhoneCodeInterval;
                    mHander.sendMessage(getPhoneCode);
                }
            }, 1, 1000);
            //  请求网络数据获取验证码
            final Bindings.SendRebindCodeRequest.Builder builder = Bindings.SendRebindCodeRequest.newBuilder();
            builder.setOldPhone(oldPhoneNumber);
            builder.setNewPhone(newPhoneNumber);
            // The request starts alongside the countdown, so the countdown keeps running even when
            // the server refuses to send a code.
            new HttpUtils().post(mActivity, Url.sendPhoneRebindCode,
                    builder.build(), new DefaultAsyncHttpResponseHandler(false) {

                        @Override
                        public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // 202 means the body is a ResultOnlyResponse explaining why no code
                            // was sent, and 200 means the code was sent; any other status gets no
                            // handling in this method.
                            if (202 == statusCode) {
                                try {
                                    Core.ResultOnlyResponse resultOnlyResponse;
                                    // A body that fails to parse only prints the stack trace, so
                                    // the user sees no toast for it.
                                    resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                                    Log.e("Api.CreditOnlyResponse", resultOnlyResponse.getResult() + "");
                                    // Result 4 shows the server's own error message, and the
                                    // listed codes map to the fixed texts in each branch; an
                                    // unlisted code shows nothing from this chain.
                                    if (4 == resultOnlyResponse.getResult()) {
                                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                                    } else if (6 == resultOnlyResponse.getResult()) {
                                        //  旧手机号不存在
                                        ToastUtils.TextToast("你没有绑定过手机号码");
                                    } else if (1003 == resultOnlyResponse.getResult()) {
                                        //  新的手机号经绑定到别的用户
                                        ToastUtils.TextToast("新的手机号经绑定到别的用户");
                                    } else if (9 == resultOnlyResponse.getResult()) {
                                        //  短信发送失败
                                        ToastUtils.TextToast("短信发送失败，请稍后再试");
                                    } else if (1010 == resultOnlyResponse.getResult()) {
                                        //  新手机号非法或新旧手机号相同
                                        ToastUtils.TextToast("新的手机号非法，或者与旧手机号相同");
                                    } else if (1014 == resultOnlyResponse.getResult()) {
                                        ToastUtils.TextToast("旧的手机号与用户当前的绑定手机号不一致");
                                    } else if (1012 == resultOnlyResponse.getResult()) {
                                        ToastUtils.TextToast("请求的太频繁，等一分钟再调用");
                                    }

                                    // Independently of the result code, a non-empty extra field is
                                    // toasted too, so one response can produce two toasts.
                                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                                        ToastUtils.TextToast(resultOnlyResponse.getExtra());

                                    }

                                } catch (InvalidProtocolBufferException e) {
                                    e.printStackTrace();
                                }

                            } else if (200 == statusCode) {
                                ToastUtils.TextToast("验证码已经发送到您的手机！");
                                // This is the only assignment of the field; changeBindPhone later
                                // writes this stored value, not the edit box's current text, into
                                // the local user.
                                chandedphone = newPhoneNumber;  //   记录要绑定的手机号码
                            }
                        }
                    });

        }
    }


    /**
     * 计时器采用handler和timer结合
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what holds the seconds left. A positive value shows the busy background with the
            // count, e.g. "重新获取(59)" after the first tick.
            if (msg.what > 0) {
                sendPhoneCodeMessageTextView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_sendphonecodemessageing));
                sendPhoneCodeMessageTextView.setText("重新获取(" + msg.what + ")");
            } else {
                sendPhoneCodeMessageTextView.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_sendphonecodemessage));
                sendPhoneCodeMessageTextView.setText("重新获取");
                // Cancelling stops further ticks. The interval is then reset to 60 so the next
                // click passes the gate in getPhoneCodeMessage, and a click listener is attached
                // again.
                mTimer.cancel();
                //   重新设置发送验证码的时间间隔
                sendPhoneCodeInterval = SENDPHONECODEINTERVALTIME;
                // 重新设置获取验证码的点击事件
                sendPhoneCodeMessageTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhoneCodeMessage();
                    }
                });
            }

        }
    };


    /**
     * The back image finishes without setting a result; only a successful change sets one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_imageView:
                finish();
                break;
            case R.id.changeBindPhone_view:
                changeBindPhone();
                break;
        }
    }

    /**
     * 更换绑定手机号码
     */
    private void changeBindPhone() {
        // The request carries only the code, not either phone number, so the number that ends up
        // bound locally comes from chandedphone set by the earlier send.
        String vrifycode = certifycodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(vrifycode)) {
            ToastUtils.TextToast("请输入验证码");
        } else {

            final Bindings.VerifyCodeRequest.Builder builder = Bindings.VerifyCodeRequest.newBuilder();
            builder.setCode(vrifycode);

            new HttpUtils().post(mActivity, Url.changeBindePhone,
                    builder.build(), new DefaultAsyncHttpResponseHandler(false) {

                        @Override
                        public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Same 202/200 split as the send request: 202 carries a
                            // ResultOnlyResponse with the failure reason, and 200 is success.
                            if (202 == statusCode) {
                                try {
                                    Core.ResultOnlyResponse resultOnlyResponse;
                                    resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                                    Log.e("Api.CreditOnlyResponse", resultOnlyResponse.getResult() + "");
                                    // Result 4 shows the server message, and 1003 and 1011 show
                                    // fixed texts; after the chain, a non-empty extra is toasted
                                    // as well.
                                    if (4 == resultOnlyResponse.getResult()) {
                                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                                    } else if (1003 == resultOnlyResponse.getResult()) {
                                        //  新的手机号经绑定到别的用户
                                        ToastUtils.TextToast("新的手机号经绑定到别的用户");
                                    } else if (1011 == resultOnlyResponse.getResult()) {
                                        //  验证码错误
                                        ToastUtils.TextToast("验证码错误");
                                    }

                                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                                        ToastUtils.TextToast(resultOnlyResponse.getExtra());

                                    }

                                } catch (InvalidProtocolBufferException e) {
                                    e.printStackTrace();
                                }

                            } else if (200 == statusCode) {
                                // On success the local copy of the bound phone is replaced with
                                // the number recorded when the code was sent, then result code 72
                                // goes back to the calling screen before the activity finishes.
                                ToastUtils.TextToast("更改手机号成功");
                                // 把用户保存到本地的手机号码改了
                                User.getInstance().setBoundPhone(chandedphone);
                                // 设置返回结果码
                                setResult(72);
                                finish();
                            }
                        }
                    });
        }
    }
}
