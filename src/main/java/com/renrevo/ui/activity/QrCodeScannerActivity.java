/*
 * Runs a camera QR scanner and routes each decoded text by its prefix. Activity links fetch an
 * activity detail by their q value and open the activity page. Ticket-validation links, for
 * logged-in users only, fetch a signup detail and open QrCodeTicketActivity. Any other text is
 * shown in a confirmation dialog before it is opened in a web view. The camera starts in onResume
 * and stops in onPause, and paths that keep the user on this screen call startCamera again so
 * scanning can resume. Both network paths show a progress dialog in onStart and close all dialogs
 * when their success or failure callback ends.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.ui.view.ZXingScannerView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.URlParseUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;

public class QrCodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    /**
     * Prefixes matched with startsWith against the scanned text, built from Url.getBaseDomain()
     * when the class is initialized. The activity prefix ends in "activities?" while the
     * validate-signup prefix continues with "/validate-signup?", so a ticket link never matches
     * the activity branch.
     */
    public static final String QRCODE_ACTIVITY1 =Url.getBaseDomain() + "items/activities?";
    public static final String QRCODE_ACTIVITY2 = Url.getBaseDomain()+"items/activities?";
    public static final String QRCODE_ONLINECHECKTICKET1 = Url.getBaseDomain()+"items/activities/validate-signup?";
    public static final String QRCODE_ONLINECHECKTICKET2 = Url.getBaseDomain()+"items/activities/validate-signup?";
    private ZXingScannerView mScannerView;
    /**
     * Kept as a field because the button listeners created in handleResult must dismiss it when
     * clicked, after handleResult has returned.
     */
    private AlertDialog dialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_qrcodescanner_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        mScannerView = (ZXingScannerView) findViewById(R.id.zxingScannder);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.verifySerialCode_button).setOnClickListener(this);
        findViewById(R.id.return_imageView).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // 注册自己当做一个二维码扫描结果处理器
        mScannerView.startCamera(); // 打开摄像头开始预览
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera(); // 停止摄像
    }


    @Override
    public void handleResult(Result rawResult) {
        if (TextUtils.isEmpty(rawResult.getText()))
            ToastUtils.TextToast("二维码异常！");
        if (rawResult.getText().startsWith(QRCODE_ACTIVITY1) || rawResult.getText().startsWith(QRCODE_ACTIVITY2)) {
            UmengStat.onMapEvent(mActivity, "qr_code_scan_result","default", "act_detail");
            String url = rawResult.getText();
            gotoActivityDetail(URlParseUtils.pasrurl(url).get("q"));
        } else if (rawResult.getText().startsWith(QRCODE_ONLINECHECKTICKET1) || rawResult.getText().startsWith(QRCODE_ONLINECHECKTICKET2)) {
            UmengStat.onMapEvent(mActivity, "qr_code_scan_result","default", "e_ticket");
            // Ticket validation needs a logged-in user. Otherwise LoginActivity is started and the
            // scanned text is not stored, so the code has to be scanned again after login.
            if (User.getInstance().isLogin()) {
                String url = rawResult.getText();
                gotoCheckOutTicket(URlParseUtils.pasrurl(url).get("q"));
            } else {
                ToastUtils.TextToast("请先登录");
                startActivity(new Intent(mActivity, LoginActivity.class));
            }
        } else {//第三方链接
            UmengStat.onMapEvent(mActivity, "qr_code_scan_result", "default", "third_party_link");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog shows the full scanned text so the user can read the link before choosing
            // to open it.
            View view = View.inflate(UIUtils.getContext(), R.layout.dialog_qrconfirm_openlink, null);
            TextView qr_link_textView = (TextView) view.findViewById(R.id.qr_link_textView);
            qr_link_textView.setText(rawResult.getText());
            view.findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancelling keeps the user on the scanner, so the camera is restarted for the
                    // next scan.
                    mScannerView.startCamera();
                }
            });
            view.findViewById(R.id.confirm_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The raw scanned text is passed under "comurl", and the scanner is finished
                    // so that going back skips it.
                    Intent intent = new Intent(mActivity, CommonSimpleWebViewActivity.class);
                    intent.putExtra("comurl", rawResult.getText());
                    startActivity(intent);
                    finish();
                }
            });
            builder.setView(view);
            // The dialog is assigned before it is shown, so the listeners read a non-null field at
            // click time.
            dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * 根据二维码获取订单详情
     */
    private void gotoCheckOutTicket(String qvalue) {
        RequestParams params = new RequestParams();
        // The q value is decoded with the single-argument URLDecoder.decode, which uses the
        // platform default charset, before it is sent as the q request parameter.
        params.put("q", URLDecoder.decode(qvalue));
        new HttpUtils().get(mActivity, Url.getOrderDetailByQrcode, params, new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.showProgressDialog(mActivity);
            }

            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A 202 reply carries a Core.ResultOnlyResponse. Result 4 shows the server's error
                // message. Result 5 shows a not-found toast and restarts the camera so another
                // code can be scanned. Any non-empty extra text is shown in addition. A 200 reply
                // carries the signup detail.
                if (202 == statusCode) {
                    try {
                        Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                        if (4 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                        } else if (5 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("未在您发布的活动中找到该凭证信息", 17, 0, 0, 1);
                            mScannerView.startCamera();
                        }
                        if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                            ToastUtils.TextToast(resultOnlyResponse.getExtra());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                } else if (200 == statusCode) {
                    try {
                        Activities.SignupDetailResponse signupCompentResponse = Activities.SignupDetailResponse.parseFrom(responseBody);
                        Intent intent = new Intent(mActivity, QrCodeTicketActivity.class);
                        // The parsed message is passed as a Serializable extra.
                        // QrCodeTicketActivity reads it back with getSerializableExtra under the
                        // same key, so the two key strings must match.
                        intent.putExtra("detailResponse", signupCompentResponse);
                        startActivity(intent);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        e.printStackTrace();
                    }
                }
                // Reached after either status branch, including when a parse exception was caught
                // above, so the progress dialog is closed in those cases too.
                DialogUtils.closeAllDialog();
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
                // The base failure handling runs first, and then the progress dialog is closed.
                DialogUtils.closeAllDialog();
            }
        });
    }

    /**
     * 根据二维码获取活动详情
     */
    private void gotoActivityDetail(String qvalue) {
        RequestParams params = new RequestParams();
        params.put("q", URLDecoder.decode(qvalue));
        new HttpUtils().get(mActivity, Url.getActivityDetailByQrcode, params, new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.showProgressDialog(mActivity);
            }

            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Same 202/200 handling as gotoCheckOutTicket, except that result 5 means the
                // activity does not exist.
                if (202 == statusCode) {
                    try {
                        Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                        if (4 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                        } else if (5 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("活动不存在", 17, 0, 0, 1);
                            mScannerView.startCamera();
                        }
                        if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                            ToastUtils.TextToast(resultOnlyResponse.getExtra());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                } else if (200 == statusCode) {
                    try {
                        Activities.ActivityDetailResponse activityDetailResponse = Activities.ActivityDetailResponse.parseFrom(responseBody);
                        Intent intent = new Intent(mActivity, ActDetailActivity.class);
                        // ActDetailActivity is opened by the old id from the response rather than
                        // by the q value. The scanner then finishes, so going back does not return
                        // to it.
                        intent.putExtra("actId", activityDetailResponse.getOldId());
                        startActivity(intent);
                        UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "scan_qr_code");
                        finish();
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
                DialogUtils.closeAllDialog();
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
                DialogUtils.closeAllDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The serial-code button does not finish this screen. Returning from manual verification
        // lands here again, and onResume restarts the camera.
        switch (v.getId()) {
            case R.id.return_imageView:
                finish();
                break;
            case R.id.verifySerialCode_button:
                UmengStat.onMapEvent(mActivity, "goto_serial_number_verification_from", "from", "scan_qr_code_page");
                startActivity(new Intent(this, VerifySerialCodeActivity.class));
                break;
        }
    }
}
