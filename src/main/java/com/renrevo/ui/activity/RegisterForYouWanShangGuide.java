/*
 * Introduces the YouWanShang application and forwards to RegisterForYouWanShang, sending the user
 * through BindPhoneActivity first when no phone is bound. It listens on EventBus for
 * RefreshUserInfo, which the registration screen posts once the application is accepted, so this
 * guide closes along with it.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrevo.R;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.eventbean.LoginEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterForYouWanShangGuide extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_registerforyouwanshang_guide_activity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.goNextUI).setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(LoginEventBean event) {
        if (EventMessage.RefreshUserInfo == event.getMessageType()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goNextUI:
                // A bound phone is a precondition for applying; the bind screen is started with
                // usage 2 and request code 73.
                if(!User.getInstance().isBoundPhone()){
                    Intent intent1 = new Intent(mActivity, BindPhoneActivity.class);
                    intent1.putExtra("usage", 2);
                    startActivityForResult(intent1, 73);
                }else{
                    startActivity( new Intent(mActivity, RegisterForYouWanShang.class));
                }
                break;
            case R.id.close_view:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //绑定电话成功的回调
        if( requestCode == 73 && User.getInstance().isBoundPhone()){
            startActivity( new Intent(mActivity, RegisterForYouWanShang.class));
        }
    }

}
