/*
 * Runs the login screen. A two-page pager holds a phone-and-password fragment and a
 * phone-and-verify-code fragment, and the screen also offers WeChat, QQ, Weibo and RenRen sign-in.
 * The QQ, Weibo and RenRen paths get a token from their SDK, post a ThirdPartyLoginRequest
 * protobuf to the server, parse the LoginResponse and hand it to User.getInstance().login with the
 * matching LoginType, then finish. initEvent and initData use the views stored by
 * initFindViewById, so they must run after it. The screen registers with EventBus in initData,
 * unregisters in onDestroy, and closes itself when a Login event arrives.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.QQLoginReturnBean;
import com.renrevo.global.Url;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.eventbean.LoginEventBean;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Users;
import com.renrevo.ui.adapter.LoginWayViewPagerAdapter;
import com.renrevo.ui.fragment.LoginByPhoneAndPasswordFragment;
import com.renrevo.ui.fragment.LoginByPhoneAndVerifyCodeFragment;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so the register link and both tab labels are told apart by
 * view id in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 通过 用户名登录 类型
     */
    public static final int LoginType_LoginByUserNameAndPassword = 1;
    /**
     * 通过 用户名 验证码登录 类型
     */
    public static final int LoginType_LoginByUserNameAndVerifyCode = 2;
    private ViewPager loginWayViewPager;
    private TextView loginByOneandpassword;
    /**
     * Stays null until loginByXinLang runs; once set, onActivityResult forwards every activity
     * result to it.
     */
    private SsoHandler mSsoHandler;
    private TextView loginBhoneverifycode;
    private Toolbar toolbar;
    //人人sdk
    private RennClient rennClient;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_mainloginactivity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        // Page index 0 is the password fragment and index 1 is the verify-code fragment, following
        // the order they are added in initData.
        loginWayViewPager = (ViewPager) findViewById(R.id.login_way_viewPager);
        loginByOneandpassword = (TextView) findViewById(R.id.login_by_honeandpassword);
        loginBhoneverifycode = (TextView) findViewById(R.id.login_by_phoneverifycode);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // These are fresh lookups of the same label views held in the fields above; all three
        // clicks go to onClick.
        findViewById(R.id.login_by_honeandpassword).setOnClickListener(this);
        findViewById(R.id.login_by_phoneverifycode).setOnClickListener(this);
        findViewById(R.id.register_textView).setOnClickListener(this);

        loginWayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tab click that changes the page also fires this callback through
                // setCurrentItem, so the unselected label ends up with this parsed color rather
                // than the content_gray that onClick set a moment earlier.
                if (position == 1) {
                    loginByOneandpassword.setTextColor(Color.parseColor("#40ffffff"));
                    loginBhoneverifycode.setTextColor(UIUtils.getColor(R.color.white));
                } else if (position == 0) {
                    loginByOneandpassword.setTextColor(UIUtils.getColor(R.color.white));
                    loginBhoneverifycode.setTextColor(Color.parseColor("#40ffffff"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Goes through the finish override below, so any open dialogs are closed first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this);

        toolbar.setTitleTextColor(UIUtils.getColor(R.color.white));
        // The order of these adds fixes the page indices that onPageSelected and onClick rely on.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new LoginByPhoneAndPasswordFragment());
        fragments.add(new LoginByPhoneAndVerifyCodeFragment());

        LoginWayViewPagerAdapter loginWayViewPagerAdpater = new LoginWayViewPagerAdapter(getSupportFragmentManager());
        loginWayViewPagerAdpater.setFragments(fragments);
        loginWayViewPager.setAdapter(loginWayViewPagerAdpater);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_textView:
                startActivity(new Intent(this, PhoneRegisterActivity.class));
                // Logged after the register screen is started; this activity stays open underneath
                // it.
                UmengStat.onEnvent(mActivity,"click_register_button");
                break;
            case R.id.login_by_honeandpassword:
                loginWayViewPager.setCurrentItem(0);
                loginByOneandpassword.setTextColor(UIUtils.getColor(R.color.white));
                loginBhoneverifycode.setTextColor(UIUtils.getColor(R.color.content_gray));
                break;
            case R.id.login_by_phoneverifycode:
                loginWayViewPager.setCurrentItem(1);
                loginByOneandpassword.setTextColor(UIUtils.getColor(R.color.content_gray));
                loginBhoneverifycode.setTextColor(UIUtils.getColor(R.color.white));
                break;
        }
    }

    /**
     * 通过电话和验证码或电话和密码登录
     *
     * @param loginResponse 服务器返回的实体
     */
    public void loginByPhoneOrEmail(Users.LoginResponse loginResponse, int loginType) {
        //根据登录的方式来使用不同的登录方式
        if (LoginType_LoginByUserNameAndPassword == loginType) {
            // loginType 1 stores the response as PhoneAndPassword and 2 as PhoneAndVerifyCode; any
            // other value matches neither branch and nothing is stored.
            User.getInstance().login(loginResponse, LoginType.PhoneAndPassword);
        } else if (LoginType_LoginByUserNameAndVerifyCode == loginType) {
            User.getInstance().login(loginResponse, LoginType.PhoneAndVerifyCode);
        }
    }

    /**
     * No threadMode is given, so EventBus uses its default and delivers on the thread that posted
     * the event, whatever the method name says.
     */
    @Subscribe
    public void onEventMainThread(LoginEventBean event) {
        // Other message types are ignored, and the screen stays open.
        if (EventMessage.Login == event.getMessageType()) {
            finish();
        }
    }

    /**
     * 通过微信登录
     */
    public void loginByWeiChat() {
        // The same app id is used for the API and for registerApp; the auth request is only built
        // when WeChat is installed and supports this API, otherwise a toast is shown.
        IWXAPI mWx = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
        if (mWx.isWXAppInstalled() && mWx.isWXAppSupportAPI()) {
            mWx.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // OAuth returns the state value unchanged with the reply, so the receiver can match
            // the reply to this request.
            req.state = "wechat_xjy";
            mWx.sendReq(req);
            //统计微信登录
            UmengStat.onMapEvent(mActivity,"user_login_from","default","WeChat");
            // The screen finishes with result code 2 right after the request is sent, without
            // waiting for WeChat's reply. forResultfinish calls super.finish directly, so this
            // path does not call closeAllDialog.
            forResultfinish();
        } else {
            Toast.makeText(mActivity, "未安装微信或者当前微信版本过低", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPassword() {
        // Opens the password-recovery screen on top of this one; login stays open behind it.
        Intent intent = new Intent(mActivity, FindPwdPasswordActivity.class);
        startActivity(intent);
        UmengStat.onEnvent(mActivity,"click_forget_pwd_button");
    }

    //QQ APP_ID
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * 通过QQ登录
     */
    public void loginByQQ() {
        UmengStat.onMapEvent(mActivity,"user_login_from","default","QQ");
        // createInstance is given the application context, which lives longer than this activity.
        Tencent mTencent = Tencent.createInstance(QQ_APP_ID, mActivity.getApplicationContext());
        // Results arrive in QQConnectListener; its onError and onCancel are empty, so a failure or
        // a cancel shows nothing.
        mTencent.login(mActivity, null, new QQConnectListener());
    }

    // QQ 回调的监听方法
    class QQConnectListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Casts the response to JSONObject; any other type would throw ClassCastException
            // here.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            // The JSON goes through its string form into the bean; access_token and openid then
            // become the request's token and id.
            QQLoginReturnBean resultBean = GsonUtils.parser(values.toString(), QQLoginReturnBean.class);
            Users.ThirdPartyLoginRequest.Builder builder = Users.ThirdPartyLoginRequest.newBuilder();
            builder.setAccessToken(resultBean.getAccess_token());
            builder.setId(resultBean.getOpenid());
            new HttpUtils().post(mActivity, Url.loginByQQ, builder.build(), new XjyCallBack() {
                @Override
                public void mSuccess(Header[] mHeaders, byte[] mResponseBody) {
                    try {
                        // If the body is not a valid LoginResponse, the exception is only printed,
                        // nothing is stored and the screen stays open.
                        Users.LoginResponse loginResponse = Users.LoginResponse.parseFrom(mResponseBody);
                        //保存数据
                        User.getInstance().login(loginResponse, LoginType.QQ);
                        LoginActivity.this.finish();
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 通过新浪
     */

    public void loginByXinLang() {
        UmengStat.onMapEvent(mActivity,"user_login_from","default","Weibo");
        // Per the note in the listener, the app key, redirect URL and scope must match the app's
        // Weibo registration, or authorization fails.
        WeiboAuth mWeiboAuth = new WeiboAuth(mActivity, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "follow_app_official_microblog");
        // Kept in a field so that onActivityResult can pass the SSO result back; the outcome then
        // reaches WeiboConnectListener.
        mSsoHandler = new SsoHandler(mActivity, mWeiboAuth);
        mSsoHandler.authorize(new WeiboConnectListener());
    }

    class WeiboConnectListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session leads to a server call; otherwise dialogs are closed and a
            // failure toast is shown.
            if (mAccessToken.isSessionValid()) {
                Users.ThirdPartyLoginRequest.Builder builder = Users.ThirdPartyLoginRequest.newBuilder();
                builder.setAccessToken(mAccessToken.getToken());
                // The Weibo uid is sent as the request id, the counterpart of the QQ openid.
                builder.setId(mAccessToken.getUid());
                new HttpUtils().post(mActivity, Url.loginByWeiBo, builder.build(), new XjyCallBack() {
                    @Override
                    public void mSuccess(Header[] mHeaders, byte[] mResponseBody) {
                        try {
                            Users.LoginResponse loginResponse = Users.LoginResponse.parseFrom(mResponseBody);
                            //保存用户数据
                            User.getInstance().login(loginResponse, LoginType.WeiBo);
                            LoginActivity.this.finish();
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // 关闭对话框
                DialogUtils.closeAllDialog();
                // 当您注册的, AppId, RedirectUrl 与Scope跟第三方应用不匹配时，将会失败
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    // The returned code is added to the message only when it is non-empty, for
                    // example "...\nObtained the code: 21330".
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(mActivity, R.string.weibosdk_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mActivity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 通过人人
     */
    public void loginByRenRen() {
        UmengStat.onMapEvent(mActivity,"user_login_from","default","RenRen");
        // Sets the shared field that onLoginSuccess reads again to fetch the token.
        rennClient = RennClient.getInstance(mActivity);
        rennClient.init("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET_KEY");
        rennClient.setScope("");
        // The listener is set before login, so the result has a callback to land on.
        rennClient.setLoginListener(new RenRenConnectListener());
        rennClient.login(mActivity);
    }

    class RenRenConnectListener implements RennClient.LoginListener {

        @Override
        public void onLoginSuccess() {
            //成功获得口令后的操作
            Users.ThirdPartyLoginRequest.Builder builder = Users.ThirdPartyLoginRequest.newBuilder();
            // The token comes from the rennClient field. Unlike the QQ and Weibo requests, no id
            // is set here.
            builder.setAccessToken(rennClient.getAccessToken().accessToken);
            new HttpUtils().post(mActivity, Url.loginByRenRen, builder.build(), new XjyCallBack() {
                @Override
                public void mHandle202(Header[] mHeaders, byte[] mResponseBody) {
                    // Only delegates to the base handling of a 202 reply.
                    super.mHandle202(mHeaders, mResponseBody);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog opened when the request starts is closed by
                    // closeAllDialog in finish or onPause.
                    DialogUtils.showProgressDialog(mActivity, "正在登录……");
                }

                @Override
                public void mSuccess(Header[] mHeaders, byte[] mResponseBody) {
                    try {
                        Users.LoginResponse loginResponse = Users.LoginResponse.parseFrom(mResponseBody);
                        //保存用户数据
                        User.getInstance().login(loginResponse, LoginType.RenRen);
                        LoginActivity.this.finish();
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onLoginCanceled() {
            Toast.makeText(mActivity, "取消授权", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            // Weibo SSO returns through this callback, so the result must be forwarded here for
            // WeiboConnectListener to fire.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is this class's simple name, "LoginActivity".
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes every dialog each time the screen leaves the foreground, including the RenRen
        // progress dialog.
        DialogUtils.closeAllDialog();
    }

    /**
     * return结果码和终止当前Activity
     */
    public void forResultfinish() {
        //finish当前的active并传递一个结束码
        setResult(2);
        // Calls super.finish directly, skipping the closeAllDialog step in the finish override
        // below.
        super.finish();
    }

    @Override
    public void finish() {
        // Dialogs are closed before the activity is torn down on every path that calls this
        // override.
        DialogUtils.closeAllDialog();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close this screen; it starts LoginIndexActivity on
        // top instead.
        startActivity(new Intent(this, LoginIndexActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery once this screen is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
