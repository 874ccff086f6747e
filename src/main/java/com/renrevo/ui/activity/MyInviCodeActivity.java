/*
 * Shows the user's own invitation code, fetched once from the server as a protobuf
 * InvitationInfoResponse, and lets the user copy it, share it through a plain-text send intent, or
 * enter a friend's code. Entering a friend's code needs a bound phone. If none is bound,
 * BindPhoneActivity is started for a result, and a returned phone is posted to the person or
 * organizer update endpoint according to the old user type. The matching Handler stores the phone
 * and then opens InputInviCodeActivity. The fields sharedInviCode and shareMessage stay null until
 * the fetch succeeds, so copy and share do nothing before then.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.UpdateOrgInfoReturnBean;
import com.renrevo.domain.jsonbean.UpdateUserInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.Url;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Core;
import com.renrevo.proto.Credits;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.WebUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyInviCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView myInviCodeTextView;
    private ImageView myHintInviCodeImageView;
    /**
     * Made visible by parseData when the response's isConsumed flag is false, and set to GONE in
     * onActivityResult when the code entry screen reports consumption; its starting visibility
     * comes from the layout.
     */
    private Button inputFriendInviCodeButton;
    private TextView myInviCountTextView;
    /**
     * Code returned by the server; it stays null until parseData succeeds, and copyInviCode checks
     * it before copying.
     */
    private String sharedInviCode;
    /**
     * Text handed to the share intent; it stays null until parseData succeeds, which makes
     * shareInviCode a no-op before then.
     */
    private String shareMessage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_my_invicode_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        myInviCodeTextView = (TextView) findViewById(R.id.my_invicode_textview);
        myHintInviCodeImageView = (ImageView) findViewById(R.id.my_hint_invicode_imageview);
        inputFriendInviCodeButton = (Button) findViewById(R.id.input_friend_invicode_button);
        myInviCountTextView = (TextView) findViewById(R.id.my_invicount_textview);
    }



    @Override
    protected void initEvent(Bundle savedInstanceState) {
        myInviCodeTextView.setOnClickListener(this);
        inputFriendInviCodeButton.setOnClickListener(this);
        findViewById(R.id.invicode_share_button).setOnClickListener(this);
        findViewById(R.id.return_imageview).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This is the only place parseData runs in this class, so the screen shows what the server
        // returned when it opened.
        parseData();
    }


    /**
     * 服务器获取
     */
    private void parseData() {
        HttpUtils httpUtil = new HttpUtils();
        // The handler receives raw protobuf bytes, and statuses 200 and 202 carry different
        // message types, so the body is parsed according to the status.
        httpUtil.get(Url.getInviFriendInfo, new DefaultAsyncHttpResponseHandler(2) {
            @Override
            public void mFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

            @Override
            public void mSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    try {
                        Credits.InvitationInfoResponse niRes = Credits.InvitationInfoResponse.parseFrom(bytes);
                        // The button is only ever made visible here. A consumed response leaves it
                        // as the layout set it.
                        if (!niRes.getIsConsumed()) {
                            inputFriendInviCodeButton.setVisibility(View.VISIBLE);
                        }
                        if (niRes.getHintUrl() != null) {
                            ImageLoaderHelper.displyInviCode(niRes.getHintUrl(),
                                    myHintInviCodeImageView);
                        }
                        sharedInviCode = niRes.getCode();
                        myInviCodeTextView.setText(String.valueOf(sharedInviCode));
                        shareMessage = niRes.getShareMessage();
                        int inviCount = niRes.getInvitedUserCount();
                        // For example, an invited count of 3 is shown as (已邀请3个好友).
                        myInviCountTextView.setText("(已邀请" + inviCount + "个好友)");
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                } else if (i == 202) {
                    try {
                        Core.CreditOnlyResponse res = Core.CreditOnlyResponse.parseFrom(bytes);
                        if (res.getResult() == 4) {
                            ToastUtils.TextToast(res.getErrorMessage());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches the four views registered in initEvent by id.
        switch (v.getId()) {
            case R.id.return_imageview:
                this.finish();
                break;
            case R.id.my_invicode_textview:
                copyInviCode();
                break;
            case R.id.invicode_share_button:
                shareInviCode();
                break;
            case R.id.input_friend_invicode_button:
                inputInviCode();
                break;
            default:
                break;

        }

    }


    /**
     * The two branches differ only in the usage extra passed to BindPhoneActivity: 2 for
     * organizers, 1 for persons. A user of any other type gets no action.
     */
    private void inputInviCode() {
        if (OldUserType.ORGANIZER == User.getInstance().getOldUserType()) {
            if (!User.getInstance().isBoundPhone()) {
                Intent intent = new Intent();
                intent.setClass(this, BindPhoneActivity.class);
                intent.putExtra("usage", 2);
                intent.putExtra("isApply",true);
                // Request code 1. The reply is dispatched in onActivityResult by result code only,
                // not by request code.
                this.startActivityForResult(intent, 1);
            } else {
                goInputInviCode();
            }
        } else if (OldUserType.PERSON == User.getInstance().getOldUserType()) {
            if (!User.getInstance().isBoundPhone()) {
                Intent intent = new Intent();
                intent.setClass(this, BindPhoneActivity.class);
                intent.putExtra("usage", 1);
                intent.putExtra("isApply",true);
                this.startActivityForResult(intent, 1);
            } else {
                goInputInviCode();
            }
        }
    }

    private void goInputInviCode() {
        Intent intent = new Intent();
        intent.setClass(this, InputInviCodeActivity.class);
        // Request code 0. A reply with result code 1 and isConsume set to true hides the input
        // button.
        this.startActivityForResult(intent, 0);
    }

    private void copyInviCode() {
        if (sharedInviCode != null) {
            UIUtils.copy(sharedInviCode);
            UIUtils.showToastSafe("邀请码已复制到粘贴板");
        }
    }

    private void shareInviCode() {
        // Sharing does nothing until the server's share message has arrived.
        if (shareMessage != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sendIntent.setType("text/plain");
            this.startActivity(sendIntent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 42 with the bind extra set to true carries a phone number, which is saved on the
        // server before code entry opens. Result 1 carries the isConsume flag from code entry.
        if (resultCode == 42) {
            if (data != null && data.getBooleanExtra("bind", false)) {
                String phone = data.getStringExtra("phone");
                bindPhone(phone);
            }
        } else if (resultCode == 1) {
            boolean isConsume = data.getBooleanExtra("isConsume", false);
            if(isConsume){
                inputFriendInviCodeButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Sends the phone with phone_binging_state 1 plus the session and user ids as form parameters.
     * PERSON users go to UPDATE_USER_INFO, ORGANIZER users go to UPDATE_ORG_INFO, and any other
     * type sends nothing.
     */
    private void bindPhone(final String phone) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("phone_binging_state", String.valueOf(1)));
        params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
        params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
        if (OldUserType.PERSON == User.getInstance().getOldUserType()) {
            // The progress dialog for this request cannot be cancelled. The reply arrives as a
            // Message on updateUserInfoHandler.
            WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateUserInfoHandler, this,
                    AppConfig.UPDATE_USER_INFO, params, UpdateUserInfoReturnBean.class);
        } else if (OldUserType.ORGANIZER == User.getInstance().getOldUserType()) {
            WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateOrgInfoHandler, this,
                    AppConfig.UPDATE_ORG_INFO, params, UpdateOrgInfoReturnBean.class);
        }
    }

    /**
     * A message with what 200 carries the parsed bean in obj, and any other what carries an error
     * string. A bean with an error is only toasted. Otherwise a non-empty returned phone is stored
     * through setBoundPhone, and then code entry opens.
     */
    private Handler updateUserInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                UpdateUserInfoReturnBean bean = (UpdateUserInfoReturnBean) msg.obj;
                if (bean.getError() != null) {
                    Toast.makeText(MyInviCodeActivity.this, bean.getError(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (!TextUtils.isEmpty(bean.getPhone())) {
                        User.getInstance().setBoundPhone(bean.getPhone());
                    }
                    goInputInviCode();
                }
            } else {
                Toast.makeText(MyInviCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
    /**
     * This follows the same flow as updateUserInfoHandler, but for the organizer endpoint, with
     * obj holding an UpdateOrgInfoReturnBean.
     */
    private Handler
            updateOrgInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                UpdateOrgInfoReturnBean bean = (UpdateOrgInfoReturnBean) msg.obj;
                if (bean.getError() != null) {
                    Toast.makeText(MyInviCodeActivity.this, bean.getError(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (!TextUtils.isEmpty(bean.getPhone())) {
                        User.getInstance().setBoundPhone(bean.getPhone());
                    }
                    goInputInviCode();
                }
            } else {
                Toast.makeText(MyInviCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
}
