/*
 * Settings screen that wires all its entries in initView and routes taps either to other screens
 * or to local actions such as cache clearing and store rating. Entries tied to an account send a
 * logged-out user to the login screen, started with request code 1. logout posts the session as
 * JSON and clears the local user only after a response without an error, then finishes. finish is
 * overridden so the caller receives result code 18 on every close that goes through it.
 */
package com.renrevo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.DataCleanManager;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView cacheSizeTextView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_settings_activity);
        Button logout = (Button) findViewById(R.id.logout_button);
        View aboutXJY = findViewById(R.id.aboutXJY_linearLayout);
        View feedback = findViewById(R.id.feedback_linearLayout);
        View chatSettings = findViewById(R.id.chatSetting_linearLayout);
        View returnbutton = findViewById(R.id.return_imageView);
        // Logout visibility is decided once here; nothing else in this screen changes it if the
        // login state changes while the screen is open.
        if (User.getInstance().isLogin()) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }

        // 消息通知设置
        chatSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap goes to login; both branches use request code 1, as does the
                // personal-info login path.
                if (!User.getInstance().isLogin()) {
                    Intent intent = new Intent(mActivity,LoginIndexActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, SettingsChatActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 关于学聚优
        aboutXJY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this, AboutXJYActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // 反馈
        feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(SettingsActivity.this, FeedBackActivity.class));
            }
        });

        // 退出登录
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin()) {
                    logout();
                }
            }
        });

        // 返回
        returnbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //个人信息
        findViewById(R.id.myinfo_view).setOnClickListener(this);
        //清除缓存
        findViewById(R.id.clearCahche_view).setOnClickListener(this);
        //缓存大小
        cacheSizeTextView = (TextView) findViewById(R.id.cacheSize_textView);
        //给我评分
        findViewById(R.id.gradeforus_view).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            // Any exception while measuring the cache shows the unknown label instead of leaving
            // the text blank.
            cacheSizeTextView.setText(DataCleanManager.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
            cacheSizeTextView.setText("未知");
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        if (User.getInstance().isLogin()) {
            HttpUtils httpUtils = new HttpUtils(false);
            // The body is a JSON object, so both headers declare JSON.
            httpUtils.getClient().addHeader("Accept", "application/json");
            httpUtils.getClient().addHeader("Content-Type", "application/json");
            // Session id, user uuid and the device token from AppSetting tell the server which
            // session and device to end.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sessionid", User.getInstance().getSessionId());
                jsonObject.put("userid", User.getInstance().getUuid());
                jsonObject.put("device_token", AppSetting.getUmengDevToken());
            } catch (JSONException e) {
                e.printStackTrace();
                // This return happens before the progress dialog is shown, so nothing is left
                // open.
                return;
            }
            // Every callback below closes this dialog, on failure and on both success branches.
            DialogUtils.showProgressDialog(this, "正在退出……");
            httpUtils.post(this, AppConfig.LOGOUT, jsonObject, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the local login state is kept; the user stays logged in and on
                    // this screen.
                    Log.e("退出登录失败", "响应码:" + statusCode);
                    throwable.printStackTrace();
                    DialogUtils.closeAllDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    BaseBean loginOrLogout = GsonUtils.parser(responseString, BaseBean.class);
                    // A non-null error from the server is shown as a toast and the user stays
                    // logged in.
                    if (loginOrLogout.getError() != null) {
                        Toast.makeText(SettingsActivity.this, loginOrLogout.getError(), Toast.LENGTH_SHORT).show();
                        DialogUtils.closeAllDialog();
                    } else {
                        // Local logout and the analytics logout happen only after the server
                        // answered without an error.
                        User.getInstance().logout();
                        UmengStat.logout();
                        DialogUtils.closeAllDialog();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's simple name, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Result code 18 is set for every close that calls finish, including the return button and
        // a completed logout.
        setResult(18);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_view://个人信息
                Intent intent ;
                if (!User.getInstance().isLogin()) {
                    intent= new Intent(mActivity,LoginIndexActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Users of type YOUWANSHANG edit their info in ChangeYouWanShangInfoActivity;
                    // every other logged-in type uses ChangeUserInfoActivity.
                    if(UserType.YOUWANSHANG  == User.getInstance().getUserType()){
                        startActivity(new Intent(mActivity, ChangeYouWanShangInfoActivity.class));
                    }else {
                        startActivity(new Intent(mActivity, ChangeUserInfoActivity.class));
                    }
                }
                break;
            case R.id.clearCahche_view://清除缓存
                clearCache();
                break;
            case R.id.gradeforus_view://给我评分
                gradeforus();
                break;
        }
    }

    /**
     * APP评分
     */
    private void gradeforus() {
        // The market URI points at this app's own package name as returned by getPackageName.
        String mAddress = "market://details?id=" + getPackageName();
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse(mAddress));
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // When no app handles market links the exception is only logged and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        DataCleanManager.clearAllCache(mActivity);
        // The label is set to 0K directly rather than measuring the cache again after clearing.
        cacheSizeTextView.setText("0K");
    }
}
