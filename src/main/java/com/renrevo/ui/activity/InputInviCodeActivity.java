/*
 * Lets the user type an invitation code and submit it in one GET request built from the code and
 * this device's id. A 200 response is read as a ConsumeInvitationResponse, whose message is shown
 * before the activity returns result 1 with isConsume set on its own intent and closes. A 202
 * response is read as a CreditOnlyResponse and its error message is shown, while the screen stays
 * open so the code can be corrected. Network failures are ignored.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Core;
import com.renrevo.proto.Credits;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

public class InputInviCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText inviCodeInputEditText;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_input_invicode_activity);
		findViewById(R.id.return_imageview).setOnClickListener(this);
		findViewById(R.id.invicode_input_button).setOnClickListener(this);
		inviCodeInputEditText = (EditText)findViewById(R.id.invicode_input_edittext);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageview:
			finish();
			break;
		case R.id.invicode_input_button:
			comitInviCode();
			break;
		}
	}
	
	private void comitInviCode() {
		// Surrounding spaces are dropped; an empty result shows a toast and sends nothing.
		String inviCode = inviCodeInputEditText.getText().toString().trim();
		if (TextUtils.isEmpty(inviCode)) {
			ToastUtils.TextToast("邀请码不许为空");
		}else {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.get(genConsumeUrl(inviCode), new DefaultAsyncHttpResponseHandler(2) {
				
				@Override
				public void mSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
					// Only 200 and 202 are handled; any other status reaching mSuccess does
					// nothing.
					if (statusCode == 200) {
						try {
							Credits.ConsumeInvitationResponse consumeResponse = Credits.ConsumeInvitationResponse.parseFrom(responseBody);
							ToastUtils.TextToast(consumeResponse.getMessage());
							// The extra is put on the launching intent, which becomes the result
							// data so the caller can read isConsume.
							getIntent().putExtra("isConsume", true);
							setResult(1, getIntent());
							finish();
						} catch (InvalidProtocolBufferException e) {
							// A 200 body that fails to parse leaves the activity open with no
							// toast.
							e.printStackTrace();
						}
					}else if (statusCode == 202) {
						try {
							Core.CreditOnlyResponse creditOnlyResponse = Core.CreditOnlyResponse.parseFrom(responseBody);
							// Codes 4, 1003 and 1005 show the message even when it is empty; any
							// other code shows it only if nonempty, so result 7 with no message
							// shows nothing.
							if (creditOnlyResponse.getResult() == 4)
							{
								ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
							}
							else if (creditOnlyResponse.getResult() == 1003)
							{
								ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
							}
							else if (creditOnlyResponse.getResult() == 1005)
							{
								ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
							}else if (!TextUtils.isEmpty(creditOnlyResponse.getErrorMessage())) 
							{
								ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
							}
							

						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Left empty, so a failed request gives the user no feedback and the screen stays
				// open.
				@Override
				public void mFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
				}
			});
		}
		
	}

	/**
	 * Example: code "AB12" yields Url.getInviConsume + "AB12&device_id=" + the id from
	 * CommonUtils.getMyUniqueId; the code is appended as typed.
	 */
	private String genConsumeUrl(String inviCode) {
		StringBuilder sb = new StringBuilder(Url.getInviConsume);
		sb.append(inviCode);
		sb.append("&device_id=");
		sb.append(CommonUtils.getMyUniqueId(this));
		return sb.toString();
	}

}
