/*
 * Lets a logged-in user type a serial code and look up the matching signup detail on the server.
 * An empty code or a logged-out user stops the request with a toast, and the logged-out case also
 * opens the login screen. The server answer is decoded as protocol buffers: status 202 carries a
 * ResultOnlyResponse whose result code and extra text become toasts, and status 200 carries a
 * SignupDetailResponse that is passed to QrCodeTicketActivity.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

/**
 * 输入序列号 验证码
 *
 */
public class VerifySerialCodeActivity extends BaseActivity implements View.OnClickListener {

    /** 输入框 */
    private EditText serialcodeEditext;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_verifyserialcode_activity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        // The field is read each time the verify button is pressed, so it must be bound before
        // initEvent's listeners can fire.
        serialcodeEditext = (EditText) findViewById(R.id.serialcode_editext);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.return_imageView).setOnClickListener(this);
        findViewById(R.id.verifycode_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_imageView:// 返回按钮
                finish();
                break;
            case R.id.verifycode_button:// 验证码验证
                verifyCode();
                break;
            default:
                break;
        }
    }

    private void verifyCode() {
        String code = serialcodeEditext.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.TextToast("请输入序列号");
        } else if (!User.getInstance().isLogin()) {
            ToastUtils.TextToast("请先登录");
            // No request is sent in this branch; after logging in the user has to press verify
            // again.
            startActivity(new Intent(mActivity,LoginActivity.class));
        } else {//请求成功后，跳转到详情
            RequestParams params=new RequestParams();
            params.put("code",code);
            new HttpUtils().get(mActivity, Url.getActivityDetailBySerialCode, params, new DefaultAsyncHttpResponseHandler(false) {
                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (202 == statusCode) {//序列号查询错误，弹出错误信息
                        try {
                            Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            Log.e("Api.CreditOnlyResponse",""+resultOnlyResponse.getResult());
                            // Result 4 shows the server's own error message and result 5 a fixed
                            // "not found among your activities" text; other codes show only the
                            // extra text below.
                            if(4==resultOnlyResponse.getResult()){
                                ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                            }else if(5==resultOnlyResponse.getResult()){
                                ToastUtils.TextToast("未在您发布的活动中找到该凭证信息");
                            }
                            // Checked independently of the result code, so a response can produce
                            // two toasts in a row.
                            if(!TextUtils.isEmpty(resultOnlyResponse.getExtra())){
                                ToastUtils.TextToast(resultOnlyResponse.getExtra());
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // A body that fails to parse only prints a stack trace and gives the
                            // user no feedback.
                            e.printStackTrace();
                        }
                    } else if (200 == statusCode) {//查询成功，跳转到凭证二维码界面
                        try {
                            // The analytics event is recorded only on status 200, before the body
                            // is parsed.
                            UmengStat.onEnvent(mActivity, "click_serial_number_verification_button");
                            Activities.SignupDetailResponse signupDetailResponse = Activities.SignupDetailResponse.parseFrom(responseBody);
                            Intent intent=new Intent(mActivity,QrCodeTicketActivity.class);
                            // The parsed response travels under the key "detailResponse"; status
                            // codes other than 200 and 202 are not handled in this method.
                            intent.putExtra("detailResponse",signupDetailResponse);
                            startActivity(intent);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
