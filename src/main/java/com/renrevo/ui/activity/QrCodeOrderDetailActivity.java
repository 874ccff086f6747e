/*
 * Shows an electronic ticket stub passed in through the intent: a QR code image, the validation
 * code, price, creation time and validity period. initView looks up the views, initData fills them
 * from the SignupDetailResponse extra, and initEvent wires the back arrow to finish the activity.
 */
package com.renrevo.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.QRcodeUtils;
import com.renrevo.utils.StringUtils;

import java.util.Date;

/**
 * 电子二维码详情
 */
public class QrCodeOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView orderQrCodeBitmapImageView;
    private TextView orderQrCodeCreateTimeTextView;
    private TextView orderQrCodeStateTextView;
    private TextView orderQrCodeTextTextView;
    private TextView orderQrCodePriceTextView;
    private TextView orderQrCodeValidTimeTextView;

    /**
     * Width and height passed to create2DCoderBitmap.
     */
    private static final int QR_WIDTH = 100;
    private static final int QR_HEIGHT = 100;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_qrcode_order_detail);
        orderQrCodeStateTextView=(TextView) findViewById(R.id.order_qrcode_state_textview);
        orderQrCodeBitmapImageView=(ImageView) findViewById(R.id.order_qrcode_bitmap_imageview);
        orderQrCodeTextTextView=(TextView) findViewById(R.id.order_qrcode_text_textview);
        orderQrCodePriceTextView=(TextView) findViewById(R.id.order_qrcode_price_textview);
        orderQrCodeCreateTimeTextView=(TextView) findViewById(R.id.order_qrcode_create_time_textview);
        orderQrCodeValidTimeTextView=(TextView) findViewById(R.id.order_qrcode_valid_time_textview);
        
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    	// The extra is cast and used without a null check, so callers must put a
    	// SignupDetailResponse under detailResponse.
    	Activities.SignupDetailResponse detailResponse=(Activities.SignupDetailResponse) getIntent().getSerializableExtra("detailResponse");
        // Validated is checked after expired, so a stub that is both shows the validated label; if
        // it is neither, the layout's default text stays.
        if(detailResponse.getIsExpired()){
            orderQrCodeStateTextView.setText("电子票根（已过期）");
        }
        if(detailResponse.getIsValidated()){
            orderQrCodeStateTextView.setText("电子票根（已验票）");
        }
        Bitmap bitmap=QRcodeUtils.create2DCoderBitmap(detailResponse.getQrValidateCode(), QR_WIDTH, QR_HEIGHT);

        orderQrCodeBitmapImageView.setImageBitmap(bitmap);
        orderQrCodeTextTextView.setText(detailResponse.getValidateCode());
        // A price of 0 shows the free label; otherwise the price is divided by 100 and formatted
        // to two decimals. For example, 1250 becomes 12.5 before formatting.
        orderQrCodePriceTextView.setText(detailResponse.getPrice()==0?"免费":StringUtils.floatFormat(detailResponse.getPrice()/100f, 2)+"元");
        // getCreateTime is passed to java.util.Date, which reads it as epoch milliseconds.
        orderQrCodeCreateTimeTextView.setText(DateHelper.dateTimeToStringCN(new Date(detailResponse.getCreateTime())));  
        orderQrCodeValidTimeTextView.setText(detailResponse.getDisplayValidTime());
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.order_qrcode_back_imageview).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_qrcode_back_imageview:
                finish();
                break;

        }
    }
}
