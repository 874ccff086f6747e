/*
 * Shows a QR code built from a string passed in the launch intent, with an optional title, and
 * lets the user save it as an image. The base-class hooks set the layout, look up the views, wire
 * the back and save buttons, and then read the extras. initData relies on the views already having
 * been found. The encoded string is kept in a field so the save button can render a fresh bitmap
 * from it later.
 */
package com.renrevo.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.QRcodeUtils;
import com.renrevo.utils.UIUtils;

/**
 * 根据传递过来的一串字符串生成一个二维码以供分享
 */
public class BigQRcodeImageActivity extends BaseActivity implements View.OnClickListener {
	public static final String QRSTRING = "QRString";
	public static final String QRTITLE = "QRtitle";
	private String qrstring;
	private String qrtitle;
	private ImageView qrCodeImageview;
	private Button saveQrcodeButton;
	private TextView qrCodeTitleTextView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_bigqrcode_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		qrCodeImageview = (ImageView) findViewById(R.id.qr_code_imageview);
		saveQrcodeButton = (Button) findViewById(R.id.save_qrcode_button);
		qrCodeTitleTextView = (TextView) findViewById(R.id.qr_code_title_textView);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveQrcodeButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		qrstring = getIntent().getStringExtra(QRSTRING);
		// A missing or empty string leaves nothing to encode, so the screen shows a toast and
		// closes. The return stops the rest of initData from running.
		if (TextUtils.isEmpty(qrstring)) {
			UIUtils.showToastSafe("二维码生成有误，请稍后再试~(～￣▽￣)～");
			finish();
			return;
		}
		qrtitle = getIntent().getStringExtra(QRTITLE);
		qrCodeTitleTextView.setText(qrtitle);
		try {
			Bitmap qrCodeBitmap = QRcodeUtils.createQRCode(qrstring, UIUtils.dip2px(200));
			qrCodeImageview.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_qrcode_button:
				saveQrCode();
				break;
			default:
				break;
		}
	}

	private void saveQrCode() {
		// Re-encodes the same string into a new 200 by 200 dp bitmap instead of reusing the
		// displayed one. It saves the result under the title, which is null if no title extra was
		// passed.
		Bitmap saveBitmap = QRcodeUtils.create2DCoderBitmap(qrstring, UIUtils.dip2px(200), UIUtils.dip2px(200));
		QRcodeUtils.saveBitmap(saveBitmap, qrtitle);
	}


}
