/*
 * Lets the user fill in and submit an application for the YouWanShang user type. The form covers a
 * logo picked from gallery or camera, cropped and uploaded, plus a name, a type from
 * YouWanShangType.types, a school when the first type is chosen, an optional introduction and
 * acceptance of the agreement. The logo upload fills currentLogoKey, the school chooser result
 * fills currentSchoolId and the type dialog fills currentType. uploadData checks them and posts a
 * protobuf request to Url.applyYouwanshang. After success a RefreshUserInfo event is posted, which
 * this activity receives through EventBus and answers by finishing.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.GlobalData;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.global.User.YouWanShangType;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.eventbean.LoginEventBean;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RegisterForYouWanShang extends BaseActivity implements View.OnClickListener{

    private Toolbar toolbar;

    private EditText nickNameEditText,introductionEditText;

    private TextView typeTextView,schoolTextView;
    private ImageView logoImageView;

    private CheckBox checkBox;

    private UploadImageHelper uploadImageHelper;
    private GetImageFromContentOrCamera getImageFromContentOrCamera;

    /**
     * Form state set by the type dialog, the school chooser result and the logo upload; uploadData
     * reads all three, and a missing value blocks submission wherever it is required.
     */
    private String currentType,currentSchoolId,currentLogoKey;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_registerforyouwanshang_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nickNameEditText = (EditText) findViewById(R.id.nickName_editText);
        introductionEditText = (EditText) findViewById(R.id.introduction_editText);
        typeTextView = (TextView) findViewById(R.id.type_textView);
        schoolTextView = (TextView) findViewById(R.id.school_textView);
        logoImageView = (ImageView) findViewById(R.id.logo_imageView);
        checkBox = (CheckBox) findViewById(R.id.agreemnt_checkbox);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        typeTextView.setOnClickListener(this);
        logoImageView.setOnClickListener(this);
        schoolTextView.setOnClickListener(this);
        findViewById(R.id.complete_view).setOnClickListener(this);
        findViewById(R.id.xjy_agreement_container).setOnClickListener(this);

        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Crop is enabled for the logo picker; the listener below receives the URI of the image
        // that was picked.
        getImageFromContentOrCamera = new GetImageFromContentOrCamera(this).setDoCrop(true).setCameraSensorType(2);
        getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
            @Override
            public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
                // A new helper is made for each picked image, so a failed upload leaves any
                // earlier currentLogoKey in place and only a successful one replaces it.
                uploadImageHelper = new UploadImageHelper(mActivity, imageUri, true);
                uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
                    @Override
                    public void onUploadSuccessed(JSONObject resp) {
                        currentLogoKey = resp.optString("key", "");
                        // Only the last path segment is kept, e.g. a key "logos/2/a.png" becomes
                        // "a.png"; that short key is both shown through the CDN prefix and later
                        // sent as the logo key.
                        if (currentLogoKey.contains("/")) {
                            String[] split = currentLogoKey.split("/");
                            currentLogoKey = split[split.length - 1];
                        }
                        ImageLoaderHelper.displayAvatar("http://cdn.example/" + currentLogoKey, logoImageView);
                        uploadImageHelper.dismissDialog();
                    }
                    @Override
                    public void onUploadFailure(Exception e) {
                        Toast.makeText(mActivity, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                uploadImageHelper.uploadPhoto();
            }
        });

        // Must stay paired with the unregister in onDestroy; it lets the RefreshUserInfo event
        // posted after a successful application finish this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.type_textView:
                showChooseYouWanShangTypeDialog();
                break;
            case R.id.logo_imageView:
                showChooseLogoDialog();
                break;
            case R.id.school_textView:{
                Intent intent = new Intent(mActivity, ChooseSingleSchoolActivity.class);
                intent.putExtra("cityEncoding", AppSetting.getCityEncoding());
                // The chooser gets both the current city encoding and that city's name, looked up
                // from the encoding.
                intent.putExtra("cityName",AppSetting.cityListBean.getCityByEncoding(AppSetting.getCityEncoding()).getName());
                // onActivityResult expects the chosen school under result code 34 with a true
                // "refresh" extra, not under RESULT_OK.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.complete_view:
                uploadData();
                break;
            case R.id.xjy_agreement_container:{
                startActivity(new Intent(mActivity, AgreementActivity.class));
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result, whatever the request code, goes to the image picker, which handles
        // its own gallery, camera and crop returns; the school chooser uses the separate code 34.
        if (resultCode == Activity.RESULT_OK) {
            getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 34) {
                if (data != null && data.getBooleanExtra("refresh", false)) {
                    SchoolBean schoolBean = (SchoolBean) data.getSerializableExtra("schoolChosen");
                    if (schoolBean != null) {
                        currentSchoolId=schoolBean.getEncoding();
                        // The shown name comes from GlobalData's school map keyed by the school
                        // encoding, not from the bean itself.
                        schoolTextView.setText((CharSequence) GlobalData.getSchoolMaps().get(currentSchoolId));
                    }
                }
            }
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: logo key, a
     * non-empty name of 2 to 20 characters after trimming, a chosen type, a school when the type
     * is "校园社团", then the agreement box. Example: "  A " trims to "A", length 1, and is rejected.
     */
    private void uploadData(){
        if(TextUtils.isEmpty(currentLogoKey))  {ToastUtils.TextToast("logo未上传"); return;}
        String nickName = nickNameEditText.getText().toString().trim();

        if(TextUtils.isEmpty(nickName)) {ToastUtils.TextToast("未填写油玩商名称"); return;}
        if(nickName.length()<2 || nickName.length()>20){ToastUtils.TextToast("名称应为2-20个字"); return;}
        if(currentType==null){ToastUtils.TextToast("未选择油玩商类型"); return;}
        if("校园社团".equals(currentType)  && TextUtils.isEmpty(currentSchoolId)) {ToastUtils.TextToast("未选择学校"); return;}

        // The introduction is optional and not trimmed; when it is empty the field is left unset
        // in the request.
        String introduction = introductionEditText.getText().toString();

        if(!checkBox.isChecked()){
            ToastUtils.TextToast("请同意油玩商协议");
            return;
        }

        //请求接口
        Users.YouwanshangRequest.Builder builder = Users.YouwanshangRequest.newBuilder();
        builder.setType(currentType).setName(nickName).setLogoKey(currentLogoKey);
        if(!TextUtils.isEmpty(introduction)) builder.setIntroduction(introduction);
        // The school id is sent only for the "校园社团" type, even if a school was picked before the
        // user switched to another type.
        if("校园社团".equals(currentType) && !TextUtils.isEmpty(currentSchoolId)){
            builder.setOldSchoolId(currentSchoolId);
        }

        // The progress dialog opened in onStart is closed in all three outcomes: failure, success
        // and the 202 branch.
        new HttpUtils().post(mActivity, Url.applyYouwanshang, builder.build(), new XjyCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.showProgressDialog(mActivity, "正在扫描您的申请信息");
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
                DialogUtils.closeAllDialog();
            }

            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                // Success marks the local user as YOUWANSHANG, opens MainActivity at tab index 4,
                // and posts RefreshUserInfo so that this activity and the guide both finish.
                User.getInstance().setUserType(UserType.YOUWANSHANG);
                User.getInstance().setUserType(UserType.YOUWANSHANG);
                Intent intent =new Intent(mActivity, MainActivity.class);
                intent.putExtra("selectIndex", 4);
                startActivity(intent);
                EventBus.getDefault().post(new LoginEventBean(EventMessage.RefreshUserInfo));
                DialogUtils.closeAllDialog();
            }

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                try {
                    // A 202 body is a ResultOnlyResponse whose result code picks the toast: 4
                    // shows the server's error text, 1003 means already registered and also posts
                    // a refresh that closes this screen, 1005 asks for phone binding, 1008 asks
                    // the user to contact support. Any non-empty extra is shown afterwards in
                    // every case.
                    Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", "" + response.getResult());
                    if (4 == response.getResult()) {
                        ToastUtils.TextToast(response.getErrorMessage());
                    } else if(1003 == response.getResult()){
                        ToastUtils.TextToast("您已经是油玩商了!");
                        EventBus.getDefault().post(new LoginEventBean(EventMessage.RefreshUserInfo));
                    } else if(1005 == response.getResult()){
                        ToastUtils.TextToast("请先绑定手机!");
                    } else if(1008 == response.getResult()){
                        ToastUtils.TextToast("出现意外bug，请联系客服!");
                    }
                    if (!TextUtils.isEmpty(response.getExtra())) {
                        ToastUtils.TextToast(response.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // Runs even when the body cannot be parsed, so the dialog does not stay open.
                DialogUtils.closeAllDialog();
            }

        });
    }

    @Subscribe
    public void onEventMainThread(LoginEventBean event) {
        // Only RefreshUserInfo closes the screen; other login events are ignored.
        if (EventMessage.RefreshUserInfo == event.getMessageType()) {
            finish();
        }
    }

    private void showChooseLogoDialog(){
        getImageFromContentOrCamera.createDialog();
    }

    //选择油玩商类型
     private void showChooseYouWanShangTypeDialog(){
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("请选择油玩商类型：");
         //listener参数: 事件监听器 -- 用户作出选择后，通过该监听器告诉系统
         builder.setItems(YouWanShangType.types, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 currentType = YouWanShangType.types[which];
                 typeTextView.setText(YouWanShangType.types[which]);
                 // Only the first entry of YouWanShangType.types shows the school field; picking
                 // another hides it but keeps any currentSchoolId, which uploadData then leaves
                 // out of the request.
                 if(which == 0) schoolTextView.setVisibility(View.VISIBLE);
                 else schoolTextView.setVisibility(View.GONE);
             }
         });
         AlertDialog dialog=builder.create();
         dialog.show();
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
