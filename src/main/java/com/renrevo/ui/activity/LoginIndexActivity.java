/*
 * Shows a welcome screen with a pager of three background images that moves forward on its own,
 * plus buttons to open login, open registration or close. A Handler message moves the pager one
 * page every 3000 ms and posts the next message itself, so the loop runs from initData until
 * onDestroy removes all pending messages. The screen also listens on EventBus for a completed
 * login.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.eventbean.LoginEventBean;
import com.renrevo.ui.adapter.LoginGuideViewPageAdapter;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 欢迎界面
 */

public class LoginIndexActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager loginGuideViewPager;
    /**
     * Delay in milliseconds, used both for the first message and for every repeat.
     */
    private final int viewPagerDelaytime = 3000;
    /**
     * Each message moves the pager one page with a smooth scroll and schedules the next one. The
     * index grows by one each time, and what happens past the last page depends on the adapter's
     * count.
     */
    private final Handler myHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginGuideViewPager.setCurrentItem(loginGuideViewPager.getCurrentItem()+1,true);
            myHandler.sendMessageDelayed(Message.obtain(), viewPagerDelaytime);
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_loginindex);
    }
    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        loginGuideViewPager = (ViewPager) findViewById(R.id.login_guide_viewPager);
    }
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.login_loginindex).setOnClickListener(this);
        findViewById(R.id.register_loginindex).setOnClickListener(this);
        findViewById(R.id.closeLogin_view).setOnClickListener(this);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        List<Integer> loginImages = new ArrayList<Integer>();
        loginImages.add(R.mipmap.backgroud_login_index1);
        loginImages.add(R.mipmap.backgroud_login_index2);
        loginImages.add(R.mipmap.backgroud_login_index3);
        LoginGuideViewPageAdapter loginGuideViewPageAdapter = new LoginGuideViewPageAdapter(loginImages);
        loginGuideViewPager.setAdapter(loginGuideViewPageAdapter);
        // Starts the auto-advance loop; the first move comes 3000 ms after initData.
        myHandler.sendMessageDelayed(Message.obtain(), viewPagerDelaytime);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_loginindex:
                Login();
                break;
            case R.id.register_loginindex:
                userRegister();
                break;
            case R.id.closeLogin_view:
                // Closes without setting a result, unlike the login-event path below.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 通过电话登陆
     */
    private void Login() {
        // Login opens on top of this screen. This screen is closed by the login event rather than
        // at this point.
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 注册用户
     */
    private void userRegister() {
        UmengStat.onEnvent(mActivity, "click_register_button");
        startActivity(new Intent(this, PhoneRegisterActivity.class));
    }

    @Subscribe
    public void onEventMainThread(LoginEventBean event) {
        // Closes the welcome screen once any login completes, so it does not remain beneath the
        // logged-in screens, and hands the login's result (2) to the screen that opened it.
        if (EventMessage.Login == event.getMessageType()) {
            setResult(2);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message, which ends the loop so it no longer
        // touches the pager after destroy.
        myHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
