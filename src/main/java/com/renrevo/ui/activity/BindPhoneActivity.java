/*
 * Binds a phone number to the user's account in two steps: request an SMS code for the number,
 * then submit that code. Each step checks the input locally and posts a protobuf request through
 * HttpUtils. Status 200 is treated as success, and 202 as a ResultOnlyResponse that carries a
 * result code. After a code is sent, a Timer ticks once a second and a main-thread Handler counts
 * the send button down from 60 before enabling it again. Every exit goes through finish(), which
 * returns result code 42 with the launch intent.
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

import com.google.protobuf.InvalidProtocolBufferException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.proto.Bindings;
import com.renrevo.proto.Core;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class BindPhoneActivity extends Activity
{
    private ImageView returnButton;// 返回按键
    private ImageView clearUserPhoneButton;// 删除输入框里内容的按键
    private TextView confirmButton;// 确定按键
    private TextView sendCodeButton;// 发送验证码按键
    private EditText userPhoneEditText, identifyingCodeEditText;// 输入手机号码和验证码的输入框

    /**
     * Holds the countdown shown on the send button. sendCode resets it to 60 on each successful
     * send, and the Handler decrements it.
     */
    private int secondToWait = 60; // 验证码重发时间
    /**
     * A new Timer is created for each successful send. It is cancelled when the countdown ends or
     * in onDestroy, so no ticks outlive the screen.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.layout_bind_phone_activity);
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra("usage", 2);
        findViews();
        setListeners();
        // Restores the text saved by onSaveInstanceState after the activity is recreated. Setting
        // the phone text also fires the watcher, so the clear button's visibility matches the
        // restored text.
        if (savedInstanceState != null)
        {
            userPhoneEditText.setText(savedInstanceState.getString("phone"));
            identifyingCodeEditText.setText(savedInstanceState.getString("identifyingCode"));
        }
        // for umeng push
        PushAgent.getInstance(this).onAppStart();
    }

    private void findViews()
    {
        returnButton = (ImageView) findViewById(R.id.return_imageView);
        clearUserPhoneButton = (ImageView) findViewById(R.id.clearUserPhone_imageView);
        TextView title = (TextView) findViewById(R.id.title_textView);
        confirmButton = (TextView) findViewById(R.id.confirm_textView);
        sendCodeButton = (TextView) findViewById(R.id.sendCode_textView);
        userPhoneEditText = (EditText) findViewById(R.id.userPhone_editText);
        identifyingCodeEditText = (EditText) findViewById(R.id.identifyingCode_editText);
    }

    private void setListeners()
    {
        returnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               finish();
            }
        });
        clearUserPhoneButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userPhoneEditText.setText("");

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bindPhone();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendCode();
            }
        });
        userPhoneEditText.addTextChangedListener(userPhoneTextWatcher);
    }

    /**
     * 绑定手机。
     */
    private void bindPhone()
    {
        // The checks run in order and each one shows a toast on failure. Because of &&, the code
        // check is skipped when the phone is already invalid.
        if (judgeUserPhone() && judgeIdentifyingCode())
        {
            Bindings.VerifyCodeRequest.Builder builder = Bindings.VerifyCodeRequest.newBuilder();
            final String phonecode = identifyingCodeEditText.getText().toString().trim();
            final String phone = userPhoneEditText.getText().toString().trim();
            // Only the code goes into the request. The phone stays local and is stored on the User
            // singleton once the server accepts the bind.
            builder.setCode(phonecode);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.post(this, AppConfig.BIND_PHONE, builder.build(), new DefaultAsyncHttpResponseHandler(false)
            {
                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // On 200 the bind succeeded. The extras added to the launch intent are the
                    // ones finish() hands back through setResult.
                    if (statusCode == 200)
                    {
                        UIUtils.showToastSafe("绑定手机成功");
                        Intent it = getIntent();
                        it.putExtra("bind", true);
                        it.putExtra("phone", userPhoneEditText.getText().toString());
                        User.getInstance().setBoundPhone(phone);
                        finish();
                    } else if (statusCode == 202)
                    {
                        // A 202 response carries a ResultOnlyResponse. Result 4 relays the
                        // server's own message, and the other listed codes get fixed toasts. Any
                        // unlisted code shows nothing, and an unparseable body only logs a stack
                        // trace.
                        try
                        {
                            Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);
                            if (response.getResult() == 4)
                            {
                                UIUtils.showToastSafe(response.getErrorMessage());
                            } else if (response.getResult() == 1011)
                            {
                                UIUtils.showToastSafe("验证码错误");
                            } else if (response.getResult() == 6)
                            {
                                UIUtils.showToastSafe("用户已经绑定该手机");
                            } else if (response.getResult() == 1003)
                            {
                                UIUtils.showToastSafe("该手机号已经被绑定别的账号");
                            }
                        } catch (InvalidProtocolBufferException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断验证码是否可用
     * 
     * @return true为验证通过。false 为未通过
     */
    private boolean judgeIdentifyingCode()
    {
        boolean result = false;
        // Accepts 4 to 6 characters of any kind, counted before trimming. For example, a
        // 3-character code fails and a 6-character code passes.
        if (identifyingCodeEditText.getText().length() < 4 || identifyingCodeEditText.getText().length() > 6)
        {
            Toast.makeText(this, "请输正确的手机验证码", Toast.LENGTH_SHORT).show();
        } else
        {
            result = true;
        }
        return result;
    }

    /**
     * 发送验证码。
     */
    private void sendCode()
    {
        if (judgeUserPhone())
        {
            Core.SendCodeRequest.Builder sendBuilder = Core.SendCodeRequest.newBuilder();
            sendBuilder.setPhone((this.userPhoneEditText.getText().toString()).trim());
            String url = AppConfig.SEND_BIND_CODE;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.post(this, url, sendBuilder.build(), new DefaultAsyncHttpResponseHandler(false)
            {
                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // The button is disabled at once, so a second Timer cannot start during the
                    // countdown. The task fires immediately and then every 1000 ms. The button
                    // shows 60 down to 1 over the first 60 ticks and is enabled again on the 61st
                    // tick, about 60 seconds after the send.
                    if (statusCode == 200)
                    {
                        UIUtils.showToastSafe("验证码已发送，请注意查收");
                        sendCodeButton.setEnabled(false);
                        secondToWait = 60;
                        timer = new Timer();
                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                // A TimerTask runs on the Timer's background thread, which must
                                // not touch views. So the task only posts a message to the
                                // Handler.
                                refreshSendCodeButtonHandler.sendEmptyMessage(0);
                            }
                        }, new Date(), 1 * 1000);
                    } else if (statusCode == 202)
                    {
                        try
                        {
                            Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);
                            // Handles 202 the same way as bindPhone. Results 6 and 1003 both
                            // report the number as already bound.
                            if (response.getResult() == 4)
                            {
                                UIUtils.showToastSafe(response.getErrorMessage());
                            } else if (response.getResult() == 6)
                            {
                                UIUtils.showToastSafe("该手机号已绑定");
                            } else if (response.getResult() == 1003)
                            {
                                UIUtils.showToastSafe("该手机号已绑定");
                            } else if (response.getResult() == 1010)
                            {
                                UIUtils.showToastSafe("请输入正确的手机号");
                            } else if (response.getResult() == 1012)
                            {
                                UIUtils.showToastSafe("请求的太频繁，等一分钟再调用");
                            }
                        } catch (InvalidProtocolBufferException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    /**
     * 判断填入的手机号码是否可用
     * 
     * @return true 可用，false不可用
     */
    private boolean judgeUserPhone()
    {
        boolean result = false;
        // Requires 7 to 20 characters made only of digits, '+' and '-'. The regex alone would
        // match an empty string, so the length bound is what rejects it. For example, "+86-1380"
        // passes, while "12345" (too short) and "138 0000 0000" (contains spaces) fail.
        if (userPhoneEditText.getText().length() < 7 || userPhoneEditText.getText().length() > 20
            || !userPhoneEditText.getText().toString().matches("(\\d|\\+|\\-)*"))
        {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else
        {
            result = true;
        }
        return result;
    }

    /**
     * UI变换辅助更新发送按钮文本的Handler
     */
    private Handler refreshSendCodeButtonHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // While seconds remain, it shows the current value and then decrements it. At zero it
            // stops the Timer and restores the button's original text and enabled state.
            if (secondToWait > 0)
            {
                sendCodeButton.setText("等待" + secondToWait + "秒");
                secondToWait--;
            } else
            {
                timer.cancel();
                sendCodeButton.setText("发送验证码");
                sendCodeButton.setEnabled(true);
            }
        }

    };

    // 文本变化监听器
    private TextWatcher userPhoneTextWatcher = new TextWatcher()
    {
        // Stores the text passed to onTextChanged, which the framework calls before
        // afterTextChanged for the same edit. That order ensures the value is set before it is
        // read.
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int after, int start, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (temp.length() == 0)
            {
                clearUserPhoneButton.setVisibility(View.GONE);
            } else
            {
                clearUserPhoneButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The timer exists only after a code has been sent. Cancelling it stops any further ticks
        // from posting to the Handler after the activity is gone.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("identifyingCode", identifyingCodeEditText.getText().toString());
        outState.putString("phone", userPhoneEditText.getText().toString());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dialogs are closed whenever the screen leaves the foreground. onPageEnd pairs with the
        // onPageStart call in onResume under the same class name.
        DialogUtils.closeAllDialog();
        MobclickAgent.onPageEnd(getClass().getSimpleName());// 统计页面
        MobclickAgent.onPause(this);
    }

    public void finish()
    {
        // Back presses and successful binds both report result code 42. The caller must check the
        // "bind" extra to tell a success from a plain exit.
        setResult(42, getIntent());
        super.finish();
    }
}
