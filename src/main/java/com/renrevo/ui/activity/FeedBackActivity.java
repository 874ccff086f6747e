/*
 * Lets the user send feedback. A toolbar menu item triggers submitData, which checks the contact
 * and content fields and posts a FeedbackRequest through HttpUtils. On success the callback thanks
 * the user and closes the screen; 202 and failure replies are left to the handling in XjyCallBack.
 * The toolbar navigation icon closes the screen without sending anything.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Others;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

public class FeedBackActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private EditText contactEditText;//联系方式的输入框
    private EditText feedbackContentEditText;//反馈内容的输入框

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_feedback_activity);
    }

    /**
     * Nothing to load; the screen starts with empty fields.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        Toolbar feedBackToolbar = (Toolbar) findViewById(R.id.feedback_toolbar);
        // The menu is inflated and its listener attached here, so the submit item only works once
        // initFindViewById has run.
        feedBackToolbar.inflateMenu(R.menu.menu_feedback_activity);
        feedBackToolbar.setOnMenuItemClickListener(this);
        feedBackToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactEditText = (EditText) findViewById(R.id.contact_editText);
        feedbackContentEditText = (EditText) findViewById(R.id.feedbackContent_editText);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.feedback_menu_item:
                submitData();
                break;
        }
        // Returns true for every item, so the click counts as handled even for items other than
        // the submit one.
        return true;
    }

    private void submitData() {
        // Both values are trimmed, so whitespace-only input is treated as empty and only the
        // trimmed text is sent.
        String contact = contactEditText.getText().toString().trim();
        String feedbackContent = feedbackContentEditText.getText().toString().trim();
        // Contact is checked first; if both fields are empty, only the contact prompt appears.
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.TextToast("请填写你的联系方式");
        } else if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtils.TextToast("请填写您的反馈内容");
        } else {
            Others.FeedbackRequest.Builder builder = Others.FeedbackRequest.newBuilder();
            builder.setContact(contact).setContent(feedbackContent);
            new HttpUtils().post(mActivity, Url.feedback, builder.build(), new XjyCallBack() {
                @Override
                public void mHandle202(Header[] headers, byte[] responseBody) {
                    super.mHandle202(headers, responseBody);
                }

                @Override
                public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.mFailure(statusCode, headers, responseBody, error);
                }


                @Override
                public void mSuccess(Header[] headers, byte[] responseBody) {
                    ToastUtils.TextToast("感谢您的反馈！");
                    finish();
                }
            });
        }
    }

}
