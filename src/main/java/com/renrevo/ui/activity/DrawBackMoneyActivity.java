/*
 * Collects a refund request for a signup order. The order id arrives as an intent extra, and the
 * user fills in name, phone and reason. Tapping confirm validates the three fields and then posts
 * a SignupRefundRequest. On a 200 reply the screen reports SUCCESS to its caller and closes; on a
 * 202 reply it parses a ResultOnlyResponse and shows a message chosen by its result code. The
 * views are looked up once in initFindViewById and read again at submit time, so the layout set in
 * initView must already be in place.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class DrawBackMoneyActivity extends BaseActivity implements View.OnClickListener {


    private EditText truenameEditText;
    private EditText truephoneEditText;
    private TextView drawbackmoneyReason;
    /**
     * Signup order id sent as the request's signup id; 0 when the launching intent carries no
     * OrdId extra.
     */
    private long ordid;
    /**
     * Extra key that callers use to pass the order id as a long.
     */
    public static final String ORDERID = "OrdId";

    /**
     * Result code returned to the caller only after a 200 reply, so it can tell a submitted refund
     * from a plain back press.
     */
    public static final int SUCCESS = 100;

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_drawbackmoney_activity);
    }

    protected void initFindViewById(Bundle savedInstanceState) {
        truenameEditText = (EditText) findViewById(R.id.truename_editText);
        truephoneEditText = (EditText) findViewById(R.id.truephone_editText);
        drawbackmoneyReason = (TextView) findViewById(R.id.drawbackmoney_reason);
    }

    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.return_imageView).setOnClickListener(this);
        findViewById(R.id.confirm_textView).setOnClickListener(this);
    }

    protected void initData(Bundle savedInstanceState) {

        // Read as a long, so a missing extra, or one stored under another type, yields the 0
        // default.
        ordid = getIntent().getLongExtra(ORDERID, 0);
    }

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
            // Every value is a trimmed copy of the visible text, so leading or trailing spaces
            // never reach the server; checkData has already rejected blank fields.
            Activities.SignupRefundRequest.Builder builder = Activities.SignupRefundRequest.newBuilder();
            builder.setSignupId(ordid);
            builder.setName(truenameEditText.getText().toString().trim());
            builder.setPhone(truephoneEditText.getText().toString().trim());
            builder.setReason(drawbackmoneyReason.getText().toString().trim());
            new HttpUtils().post(this, Url.drawBackMoney, builder.build(), new DefaultAsyncHttpResponseHandler(false) {
                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only 200 and 202 are handled here; any other status passed to mSuccess shows
                    // nothing and leaves the screen open.
                    if (200 == statusCode) {
                        ToastUtils.TextToast("您的申请已提交");
                        setResult(SUCCESS);
                        finish();
                    } else if (202 == statusCode) {
                        try {
                            Core.ResultOnlyResponse creditOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            Log.e("Api.CreditOnlyResponse", creditOnlyResponse.getResult() + "");
                            // Code 4 shows the server's own error message. Codes 5, 6, 8 and 1003
                            // show fixed texts: order not found, state does not allow a
                            // withdrawal, order belongs to another user, and refund already
                            // requested. Any other code shows no fixed text.
                            if (4 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                            } else if (5 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("报名订单不存在");
                            } else if (6 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("当前状态不能申请提款");
                            } else if (8 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("该报名订单不属于此用户");
                            } else if (1003 == creditOnlyResponse.getResult()) {
                                ToastUtils.TextToast("已经申请过退款了");
                            }
                            // The extra text is shown in addition to any code-specific toast, so
                            // one reply can produce two toasts in a row.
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

    /**
     * Checks name, then phone, then reason, and toasts only the first blank one; whitespace-only
     * input counts as blank because of the trim.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(truenameEditText.getText().toString().trim())) {
            ToastUtils.TextToast("真实姓名不能为空");
        } else if (TextUtils.isEmpty(truephoneEditText.getText().toString().trim())) {
            ToastUtils.TextToast("联系方式不能为空");
        } else if (TextUtils.isEmpty(drawbackmoneyReason.getText().toString().trim())) {
            ToastUtils.TextToast("退款原因不能为空");
        } else {
            return true;
        }
        return false;
    }
}
