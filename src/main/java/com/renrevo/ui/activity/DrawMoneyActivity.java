/*
 * Collects a withdrawal application for an activity. The activity id comes from the intent, and
 * the user enters name, phone and an Alipay account. Confirm validates these fields and then posts
 * an ApplyWithdrawalRequest. A 200 reply sets result code 71 and closes the screen; a 202 reply is
 * parsed as a ResultOnlyResponse whose result code picks the message. For code 1003 the screen
 * also reports 71 to the caller but stays open.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

public class DrawMoneyActivity extends BaseActivity implements View.OnClickListener {

    private EditText truenameEditText;
    private EditText truephoneEditText;
    private EditText truezfbEditText;
    /**
     * Activity id as a string, sent as the request's old id; null when the intent has no actid
     * extra.
     */
    private String actId;
    /**
     * Extra key that callers use to pass the activity id as a string.
     */
    public static final String ACTID = "actid";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_drawmoney_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        truenameEditText = (EditText) findViewById(R.id.truename_editText);
        truephoneEditText = (EditText) findViewById(R.id.truephone_editText);
        truezfbEditText = (EditText) findViewById(R.id.zfb_editText);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.return_imageView).setOnClickListener(this);
        findViewById(R.id.confirm_textView).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        actId = getIntent().getStringExtra(ACTID);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_imageView:
                finish();
                break;
            case R.id.confirm_textView:
                confirmData();
                break;
        }
    }

    private void confirmData() {
        if (checkData()) {
            // Builds the request from trimmed text; checkData has already rejected any blank
            // field.
            Activities.ApplyWithdrawalRequest.Builder builder = Activities.ApplyWithdrawalRequest.newBuilder();
            builder.setOldId(actId);
            builder.setName(truenameEditText.getText().toString().trim());
            builder.setPhone(truephoneEditText.getText().toString().trim());
            builder.setAlipayAccount(truezfbEditText.getText().toString().trim());
            new HttpUtils().post(this, Url.drawmoneyb, builder.build(), new DefaultAsyncHttpResponseHandler(false) {
                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (200 == statusCode) {
                        ToastUtils.TextToast("您的申请已提交");
                        // 71 is the result code the caller sees for a submitted application. It is
                        // also set for code 1003 below, so the caller cannot tell the two cases
                        // apart.
                        setResult(71);
                        finish();
                    } else if (202 == statusCode) {
                        try {
                            Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            Log.e("Api.CreditOnlyResponse", creditOnlyResponse.getResult() + "");
                            // Code 4 shows the server's error message. Codes 5, 6 and 8 show fixed
                            // texts: activity not found, current state forbids changes, and
                            // activity belongs to another user. Any other code shows no fixed
                            // text.
                            if (4 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                            } else if (5 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("活动不存在");
                            } else if (6 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("当前状态禁止修改此活动");
                            } else if (8 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("该活动不属于此用户");
                            } else if (1003 == creditOnlyResponse.getResult()) {
                                // An earlier application already exists, so the caller is told 71
                                // as on success. The screen is not finished, though, and stays
                                // open until the user leaves it.
                                setResult(71);
                                ToastUtils.TextToast("您已提交提款申请！");
                            }
                            // Shown after any code-specific toast, so one reply may produce two
                            // messages.
                            if (!TextUtils.isEmpty(creditOnlyResponse.getExtra())) {
                                ToastUtils.TextToast(creditOnlyResponse.getExtra());
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Validates name, phone and account in that order and toasts only the first blank field;
     * whitespace-only input counts as blank.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(truenameEditText.getText().toString().trim())) {
            ToastUtils.TextToast("真实姓名不能为空");
        } else if (TextUtils.isEmpty(truephoneEditText.getText().toString().trim())) {
            ToastUtils.TextToast("联系方式不能为空");
        } else if (TextUtils.isEmpty(truezfbEditText.getText().toString().trim())) {
            ToastUtils.TextToast("支付账号不可以不能为空");
        } else {
            return true;
        }
        return false;
    }
}
