/*
 * Displays the service terms from a bundled HTML asset in a WebView, with a return button that
 * closes the screen.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView agrementWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_agreement_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        agrementWebView = (WebView) findViewById(R.id.agrement_webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        agrementWebView.loadUrl("file:///android_asset/service_terms.html");
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.return_imageView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_imageView:
                finish();
                break;
            default:
                break;
        }

    }
}
