/*
 * Lets the signed-in user edit their profile (avatar, nickname, gender, school, region,
 * profession) and reach the phone-binding screens. initData copies the User singleton's values
 * into the current* fields and shows them. Dialogs, the image upload and child activities
 * answering through onActivityResult then change only those fields and their views. Pressing
 * confirm sends the fields to the server as a ProfileRequest; only on success are they written
 * back to User, a refresh event posted and the screen closed. filldata uses views found in
 * initFindViewById, and initEvent uses the image helper built in initData, so those three must run
 * in that order.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.Gender;
import com.renrevo.global.User.GlobalData;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.BaseEventBean;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.ui.view.CircleImageView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The current* fields are a working copy of the profile; the User singleton is left unchanged
 * until the server accepts the update.
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText nickNameEditText;
    private View schoolLayout;
    private View genderLayout;
    /**
     * Image key of the avatar; it is appended to a fixed host to display the avatar and is sent
     * as-is as the request's image key.
     */
    private String currentLogoKey;
    private String currentDisplayName;
    private String currentSchoolId;
    /**
     * Region id, or null when the user has none; a null region is left out of the request.
     */
    private Integer currentLocation;
    /**
     * A null gender means undisclosed; it is shown as "保密" and not set in the request.
     */
    private Core.User.Gender currentGender;
    private String currentProfession;
    private TextView phoneKeyeTextView;
    private TextView locationTextView;
    private TextView schoolTextView;
    private EditText professionTextView;
    private TextView genderTextView;
    private CircleImageView userAvatarImage;
    private GetImageFromContentOrCamera getImageFromContentOrCamera;
    private UploadImageHelper uploadImageHelper;
    private View userAvatarLayout;
    private View updatePhoneLayout;
    private TextView phoneTextView;

    /**
     * The dialog passes the tapped item's index, so this order must match MALE, FEMALE and UNKNOWN
     * below.
     */
    private String genderDialogItems[] = {"男", "女", "保密"};

    private static final int MALE = 0;
    private static final int FEMALE = 1;
    private static final int UNKNOWN = 2;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_change_user_info_activity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Picked images are cropped before the listener set in initEvent receives them; initEvent
        // dereferences this helper, so it must be built first.
        getImageFromContentOrCamera = new GetImageFromContentOrCamera(this)
                .setDoCrop(true)
                .setCameraSensorType(2);
        currentLogoKey = User.getInstance().getPortraitImageKey();
        currentDisplayName = User.getInstance().getDisplayName();
        currentSchoolId = User.getInstance().getOldSchoolId();
        currentLocation = User.getInstance().getRegionId();
        // Maps the app's gender enum to the protobuf one; any value other than MALE or FEMALE
        // becomes null, i.e. undisclosed.
        if (Gender.MALE == User.getInstance().getGender()) {
            currentGender = Core.User.Gender.MALE;
        } else if (Gender.FEMALE == User.getInstance().getGender()) {
            currentGender = Core.User.Gender.FEMALE;
        } else {
            currentGender = null;
        }
        currentProfession = User.getInstance().getProfession();
        // filldata runs after every current* field is loaded, because it renders all of them.
        filldata();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        nickNameEditText = (EditText) findViewById(R.id.nickName_editText);
        schoolTextView = (TextView) findViewById(R.id.school_textView);
        phoneKeyeTextView = (TextView) findViewById(R.id.phoneKey_textView);
        locationTextView = (TextView) findViewById(R.id.location_textView);
        professionTextView = (EditText) findViewById(R.id.profession_editText);
        genderTextView = (TextView) findViewById(R.id.gender_textView);
        userAvatarImage = (CircleImageView) findViewById(R.id.userAvatar_imageView);
        userAvatarLayout = findViewById(R.id.userAvatar_container);
        schoolLayout = findViewById(R.id.school_container);
        genderLayout = findViewById(R.id.gender_container);
        updatePhoneLayout = findViewById(R.id.update_phone_container);
        phoneTextView = (TextView) findViewById(R.id.phone_textView);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Only these two views go through this activity's onClick switch; the other containers get
        // their own anonymous listeners.
        findViewById(R.id.confirm_view).setOnClickListener(this);
        findViewById(R.id.location_container).setOnClickListener(this);
        findViewById(R.id.update_password_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeUserInfoActivity.this, NBindPhoneActivity.class);
                intent.putExtra("isBind", false);
                intent.putExtra("isChange", true);
                startActivity(intent);
            }
        });

        // Each picked image gets a fresh UploadImageHelper. On success the key from the JSON
        // response replaces currentLogoKey, which reaches the server only when the user later
        // confirms. On failure only a toast is shown.
        getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
            @Override
            public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
                uploadImageHelper = new UploadImageHelper(ChangeUserInfoActivity.this, imageUri, true);
                uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
                    @Override
                    public void onUploadSuccessed(JSONObject resp) {
                        String key = resp.optString("key", "");
                        updateUserAvatar(key);
                        uploadImageHelper.dismissDialog();
                        //一个回掉，上传成功的显示
                    }

                    @Override
                    public void onUploadFailure(Exception ex) {
                        //一个回掉，上传失败确定
                        Toast.makeText(ChangeUserInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                uploadImageHelper.uploadPhoto();
            }
        });

        userAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromContentOrCamera.createDialog();
            }
        });
        // Shows the portrait URL stored on User, not currentLogoKey, so a newly uploaded avatar is
        // not what opens here until the profile has been saved.
        userAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeUserInfoActivity.this, ShowImageActivity.class);
                intent.putExtra("title", User.getInstance().getDisplayName());
                intent.putExtra("toShowImageUri", User.getInstance().getPortraitImageUrl());
                intent.putExtra("srcImageUri", User.getInstance().getPortraitImageUrl());
                // Every child activity here is started with request code 1, so onActivityResult
                // tells the answers apart by result code instead.
                startActivityForResult(intent, 1);
            }
        });

        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeUserInfoActivity.this, ChooseSingleSchoolActivity.class);
                intent.putExtra("cityEncoding", AppSetting.getCityEncoding());
                // Passes the app-wide city setting to the school picker, not this screen's chosen
                // region.
                intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(AppSetting.getCityEncoding()).getName());
                startActivityForResult(intent, 1);
            }
        });

        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

    }

    /**
     * Renders the working copy into the views. School and region names are looked up by id in the
     * GlobalData maps; an id absent from a map yields null, which the TextView shows as empty
     * text.
     */
    private void filldata() {
        ImageLoaderHelper.displayAvatar("http://source.image-host.example/" + currentLogoKey, userAvatarImage);
        nickNameEditText.setText(currentDisplayName);
        schoolTextView.setText(GlobalData.getSchoolMaps().get(currentSchoolId));
        locationTextView.setText(GlobalData.getCityMaps().get(currentLocation));
        professionTextView.setText(currentProfession);
        // The same three-way label mapping appears again in showGenderDialog; keep both in step.
        if (currentGender == Core.User.Gender.MALE) {
            genderTextView.setText("男");
        } else if (currentGender == Core.User.Gender.FEMALE) {
            genderTextView.setText("女");
        } else {
            genderTextView.setText("保密");
        }
        // The row label depends on whether a phone is already bound.
        if (User.getInstance().isBoundPhone()) {
            phoneKeyeTextView.setText("修改手机号");
        } else {
            phoneKeyeTextView.setText("绑定手机");
        }

        phoneTextView.setText(User.getInstance().getBoundPhone());

        // Reads the bound state at tap time, so the row opens the change screen or the bind screen
        // according to the state when tapped.
        updatePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isBoundPhone()) {
                    startActivityForResult(new Intent(mActivity, ChangerBoundPhoneActivity.class), 1);
                } else {
                    Intent intent = new Intent(mActivity, BindPhoneActivity.class);
                    intent.putExtra("usage", 2);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.confirm_view:
                updateUserInfo();
                break;
            case R.id.location_container:
                intent = new Intent(mActivity, SwitchCityActivity.class);
                intent.putExtra("switchGlobalCity", false);
                startActivityForResult(intent, 1);
                break;
        }
    }


    /**
     * Choosing the third item sets currentGender to null. The choice only changes the working copy
     * and label until confirm is pressed.
     */
    public void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择您的性别");
        builder.setItems(genderDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case MALE:
                        currentGender = Core.User.Gender.MALE;
                        break;
                    case FEMALE:
                        currentGender = Core.User.Gender.FEMALE;
                        break;
                    case UNKNOWN:
                        currentGender = null;
                        break;
                }
                // Refreshes the label from currentGender instead of from the tapped text, so label
                // and field cannot disagree.
                if (currentGender == Core.User.Gender.MALE) {
                    genderTextView.setText("男");
                } else if (currentGender == Core.User.Gender.FEMALE) {
                    genderTextView.setText("女");
                } else {
                    genderTextView.setText("保密");
                }
            }
        });
        builder.create().show();
    }

    /**
     * Stores the new key and redraws the avatar at once from the same host-prefixed URL used in
     * filldata.
     */
    private void updateUserAvatar(String key) {
        currentLogoKey = key;
        ImageLoaderHelper.displayAvatar("http://source.image-host.example/" + currentLogoKey, userAvatarImage);
    }

    /**
     * Stores the school encoding returned by the picker and shows its name from the school map.
     */
    private void updateSchool(String schoolEncoding) {
        currentSchoolId = schoolEncoding;
        schoolTextView.setText(GlobalData.getSchoolMaps().get(currentSchoolId));
    }

    /**
     * Reads the edited text fields, trims them and sends the whole working copy. An empty nickname
     * (including one that is all spaces) only shows a toast and sends nothing.
     */
    private void updateUserInfo() {
        currentDisplayName = nickNameEditText.getText().toString().trim();
        currentProfession = professionTextView.getText().toString().trim();
        if (TextUtils.isEmpty(currentDisplayName)) {
            ToastUtils.TextToast("请输入您的昵称");
            return;
        }

        Users.ProfileRequest.Builder builder = Users.ProfileRequest.newBuilder();
        builder
                .setImageKey(currentLogoKey)
                .setDisplayName(currentDisplayName);
        // Optional fields are set only when present. For example, a cleared profession trims to ""
        // and is not sent, and on success User keeps its old profession.
        if (currentGender != null) {
            builder.setGender(currentGender);
        }
        if (!TextUtils.isEmpty(currentProfession)) {
            builder.setProfession(currentProfession);
        }
        if (currentLocation != null) {
            builder.setRegionId(currentLocation);
        }
        if (!TextUtils.isEmpty(currentSchoolId)) {
            builder.setOldSchoolId(currentSchoolId);
        }

        HttpUtils httpUtils = new HttpUtils();

        // The result is handled in one of two callbacks: mHandle202 parses the body as a result
        // message, and mSuccess applies the changes locally.
        httpUtils.post(mActivity, Url.updateProfile, builder.build(), new XjyCallBack() {

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                try {
                    Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", resultOnlyResponse.getResult() + "");
                    // Result 4 shows the server's own error message; 10 and 1008 show fixed texts;
                    // other results show nothing here.
                    if (4 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                    } else if (10 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast("旧服务器出错，请联系客服");
                    } else if (1008 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast("意外bug，请进行反馈");
                    }
                    // The extra text is shown whenever non-empty, so together with the branch
                    // above one response can raise two toasts.
                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                        ToastUtils.TextToast(resultOnlyResponse.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                ToastUtils.TextToast("信息修改成功");
                User.getInstance().setPortraitImageKey(currentLogoKey);
                User.getInstance().setDisplayName(currentDisplayName);
                if (Core.User.Gender.MALE == currentGender) {
                    User.getInstance().setGender(Gender.MALE);
                } else if (Core.User.Gender.FEMALE == currentGender) {
                    User.getInstance().setGender(Gender.FEMALE);
                } else {
                    User.getInstance().setGender(Gender.UNKNOWN);
                }

                if (!TextUtils.isEmpty(currentProfession)) {
                    User.getInstance().setProfession(currentProfession);
                }

                if (currentLocation != null) {
                    User.getInstance().setRegionId(currentLocation);
                }
                if (!TextUtils.isEmpty(currentSchoolId)) {
                    User.getInstance().setOldSchoolId(currentSchoolId);
                }
                EventBus.getDefault().post(new BaseEventBean(EventMessage.RefreshUserInfo));
                finish();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SchoolBean schoolBean;
        if (resultCode == Activity.RESULT_OK) {
            getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 34) {
            if (data != null) {
                boolean isOK = data.getBooleanExtra("refresh", false);
                if (isOK) {
                    schoolBean = (SchoolBean) data.getSerializableExtra("schoolChosen");
                    if (schoolBean != null) {
                        updateSchool(schoolBean.getEncoding());
                    }
                }
            }
        } else if (resultCode == 41) {
            if (data != null) {
                boolean unBind = data.getBooleanExtra("unBind", false);
                if (unBind) {
                    if (User.getInstance().isBoundPhone()) {
                        phoneKeyeTextView.setText("修改手机号");
                    } else {
                        phoneKeyeTextView.setText("绑定手机");
                    }
                    phoneTextView.setText(User.getInstance().getBoundPhone());
                }
            }
        } else if (resultCode == 42) {
            if (data != null) {
                boolean unBind = data.getBooleanExtra("bind", false);
                if (unBind) {
                    if (User.getInstance().isBoundPhone()) {
                        phoneKeyeTextView.setText("修改手机号");
                    } else {
                        phoneKeyeTextView.setText("绑定手机");
                    }
                    phoneTextView.setText(User.getInstance().getBoundPhone());
                }
            }
        } else if (resultCode == 72) {
            phoneTextView.setText(User.getInstance().getBoundPhone());
        } else if (resultCode == 38) {
            if (data != null) {
                currentLocation = data.getIntExtra("newCityEncoding", 110100);
                locationTextView.setText(GlobalData.getCityMaps().get(currentLocation));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计页面开启
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计页面关闭
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Closes any dialogs still open so none stays attached to the paused activity.
        DialogUtils.closeAllDialog();
    }


    @Override
    public void finish() {
        setResult(11);
        super.finish();
    }
}
