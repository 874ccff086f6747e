/*
 * Shows a scanned e-ticket's signup detail, received from the scanner, and lets the user mark it
 * as verified. initView binds the text views, and initData reads the SignupDetailResponse extra
 * and fills those views, so initView must run first. The verify button sends a PUT request for the
 * signup id and reports the server's result code as a toast.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.StringUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

public class QrCodeTicketActivity extends BaseActivity implements View.OnClickListener {
    private TextView qrCodeUserNameTextView;//用户姓名
    private TextView qrCodeUserPhoneTextView;//手机号
    private TextView qrCodePriceTextView;//价格
    private TextView qrCodeValidTimeTextView;//有效期
    private TextView qrCodeTitleTextView;
    private TextView qrCodeActTimeTextView;
    /**
     * Set once in initData from the intent extra. startValidate reads its expiry flag and id.
     */
    private Activities.SignupDetailResponse detailResponse;//订单信息

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_qrcode_ticket_detail);
        qrCodeTitleTextView = (TextView) findViewById(R.id.qrcode_title_textview);
        qrCodeActTimeTextView = (TextView) findViewById(R.id.qrcode_act_time_textview);
        qrCodeUserNameTextView = (TextView) findViewById(R.id.qrcode_username_textview);
        qrCodeUserPhoneTextView = (TextView) findViewById(R.id.qrcode_userphone_textview);
        qrCodePriceTextView = (TextView) findViewById(R.id.qrcode_price_textview);
        qrCodeValidTimeTextView = (TextView) findViewById(R.id.qrcode_valid_time_textview);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.qrcode_back_imageview).setOnClickListener(this);
        findViewById(R.id.qrcode_success_button).setOnClickListener(this);
        // Requires the "detailResponse" extra set by QrCodeScannerActivity. Without it,
        // getSerializableExtra returns null and the getter calls below throw.
        detailResponse = (Activities.SignupDetailResponse) getIntent().getSerializableExtra("detailResponse");
        qrCodeTitleTextView.setText(detailResponse.getActivity().getTitle());
        qrCodeActTimeTextView.setText(detailResponse.getActivity().getDisplayTime());
        qrCodeUserNameTextView.setText(detailResponse.getBasicData().getName());
        qrCodeUserPhoneTextView.setText(detailResponse.getBasicData().getPhone());
        String price;
        // The price is held in hundredths. A value of 0 shows the free label. For example, 1250
        // gives 12.5f, which StringUtils.floatFormat receives with 2 before the yuan suffix is
        // appended.
        if (detailResponse.getPrice() == 0) {
            price = "免费";
        } else {
            price = StringUtils.floatFormat(detailResponse.getPrice() / 100.0f, 2) + "元";
        }
        qrCodePriceTextView.setText(price);
        qrCodeValidTimeTextView.setText(detailResponse.getDisplayValidTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_back_imageview:
                finish();
                break;
            case R.id.qrcode_success_button:
                UmengStat.onEnvent(mActivity,"click_verify_ticket_button");
                startValidate();
                break;
        }
    }

    /**
     * 验证电子票
     */
    private void startValidate() {
        // Expiry is checked locally, from the detail loaded at scan time, so no request is sent
        // for an expired ticket.
        if (detailResponse.getIsExpired())
            ToastUtils.TextToast("该凭证已过有效期", 17, 0, 0, 1);
        else {
            HttpUtils httpUtils = new HttpUtils();
            // The signup id is appended as the id query parameter of AppConfig.VALITE_SIGN_UP.
            String url = AppConfig.VALITE_SIGN_UP + "?id=" + detailResponse.getId();
            httpUtils.put(url, new DefaultAsyncHttpResponseHandler(false) {
                @Override
                public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A 200 reply means the ticket was verified. A 202 reply carries a
                    // ResultOnlyResponse whose code picks the message: 4 shows the server's error
                    // text, 5 an order not found, 1003 a ticket already verified, and 6 an ended
                    // activity. Any other code shows nothing.
                    if (statusCode == 200) {
                        ToastUtils.TextToast("验证成功", 17, 0, 0, 1);
                    } else if (statusCode == 202) {
                        try {
                            Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                            if (resultOnlyResponse.getResult() == 4) {
                                UIUtils.showToastSafe(resultOnlyResponse.getErrorMessage());
                            } else if (resultOnlyResponse.getResult() == 5) {
                                ToastUtils.TextToast("订单不存在", 17, 0, 0, 1);
                            } else if (resultOnlyResponse.getResult() == 1003) {
                                ToastUtils.TextToast("该凭证已被验证过了", 17, 0, 0, 1);
                            } else if (resultOnlyResponse.getResult() == 6) {
                                ToastUtils.TextToast("该活动已经结束", 17, 0, 0, 1);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
