/*
 * Shows the app's about screen: the installed version, contact entries, two email links and a
 * service number. initView binds the text views and must run before initData and onClick, which
 * read them; initData appends the version name to the label's existing text. Each tapped row
 * copies its text view's content to the clipboard, opens an email chooser, dials the service
 * number or closes the screen, and finish always reports result code 21.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

public class AboutXJYActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionTextView;

    private TextView qqTextView;

    private TextView wechatTextView;

    private TextView weiboTextView;

    private TextView adviceTextView;

    private TextView cooperationTextView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_about_xjy_activity);
        versionTextView = (TextView) findViewById(R.id.version_textView);
        qqTextView = (TextView) findViewById(R.id.qq_textView);
        wechatTextView = (TextView) findViewById(R.id.wechat_textView);
        weiboTextView = (TextView) findViewById(R.id.weibo_textView);
        adviceTextView = (TextView) findViewById(R.id.advice_textView);
        cooperationTextView = (TextView) findViewById(R.id.cooperation_textView);
        // Reports the app start to the push agent each time this screen is created.
        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Appends to whatever the layout already shows, e.g. the label text followed by "1.2.0"
        // and "版"; a failed lookup appends the fallback instead.
        versionTextView.setText(versionTextView.getText().toString() + getVersion() + "版");
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        //事件处理
        findViewById(R.id.weixin_linearLayout).setOnClickListener(this);
        findViewById(R.id.qq_linearLayout).setOnClickListener(this);
        findViewById(R.id.weibo_linearLayout).setOnClickListener(this);
        findViewById(R.id.advice_linearLayout).setOnClickListener(this);
        findViewById(R.id.cooperation_linearlayout).setOnClickListener(this);
        findViewById(R.id.return_imageView).setOnClickListener(this);
        findViewById(R.id.serviceNum_container).setOnClickListener(this);
    }

    /***
     * @return version 返回本应用版本号
     */
    private String getVersion() {
        String version;
        try {
            // Reads the versionName of this package; any exception switches to "未知", so the method
            // always returns a value.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "未知";
        }
        return version;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_imageView:
                finish();
                break;
            case R.id.qq_linearLayout:
                // The three copy rows take the text currently shown in their text views, not
                // constants, so the layout text is what reaches the clipboard.
                AppUtils.copyToSysTem(qqTextView.getText().toString(), "官方QQ已经复制到系统粘贴板");
                break;
            case R.id.weixin_linearLayout:
                AppUtils.copyToSysTem(wechatTextView.getText().toString(), "官方微信号已经复制到系统粘贴板");
                break;
            case R.id.weibo_linearLayout:
                AppUtils.copyToSysTem(weiboTextView.getText().toString(), "官方微博已经复制到系统粘贴板");
                break;
            case R.id.advice_linearLayout:
                startAdvice(adviceTextView.getText().toString().trim());
                break;
            case R.id.cooperation_linearlayout:
                startCooperation(cooperationTextView.getText().toString().trim());
                break;
            case R.id.serviceNum_container:{
                // ACTION_CALL dials directly; hyphens are first stripped from the string resource,
                // e.g. "400-800-1234" becomes "4008001234".
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:"+ UIUtils.getString(R.string.servicePhoneNum).replace("-","")));
                startActivity(intent);
                break;
                }
        }
    }

    private void startCooperation(String email) {
        Intent data = new Intent(Intent.ACTION_SEND);
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        // When logged in, the subject names the sender by display name; otherwise it marks the
        // sender as not logged in.
        if (User.getInstance().isLogin()) {
            data.putExtra(Intent.EXTRA_SUBJECT,
                    "商务合作" + " 来自" + User.getInstance().getDisplayName());
        } else {
            data.putExtra(Intent.EXTRA_SUBJECT, "商务合作" + " 来自未登录用户");
        }
        data.putExtra(Intent.EXTRA_TEXT, "");
        data.setType("plain/text");
        // The chooser lets the user pick which app sends the message, with the row's trimmed text
        // as the only recipient.
        startActivity(Intent.createChooser(data, "选择邮箱"));
    }

    private void startAdvice(String email) {
        Intent data = new Intent(Intent.ACTION_SEND);
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        if (User.getInstance().isLogin()) {
            data.putExtra(Intent.EXTRA_SUBJECT,
                    "建议" + " 来自" + User.getInstance().getDisplayName());
        } else {
            data.putExtra(Intent.EXTRA_SUBJECT, "建议" + " 来自未登录用户");
        }
        data.putExtra(Intent.EXTRA_TEXT, "");
        data.setType("plain/text");
        startActivity(Intent.createChooser(data, "选择邮箱"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page resume and pause are reported in pairs to the statistics helper.
        UmengStat.onPageResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }

    @Override
    public void finish() {
        // Every exit that goes through finish, including the return button, hands result code 21
        // to the caller.
        setResult(21);
        super.finish();
    }
}
