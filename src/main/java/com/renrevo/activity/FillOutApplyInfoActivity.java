/*
 * Shows a sign-up form for one activity, revealing only the inputs whose type tags appear in the
 * actApplyFields list from the launching intent. Inputs are prefilled from saved instance state,
 * from an existing apply combined with the disk cache, or from the cache alone, with profile
 * values from UserInfo used for empty fields. Confirm runs vetifyData and then submitApply, which
 * posts the visible fields to the create or update endpoint; submitApplyHandler caches the entered
 * data and finishes. In update mode a delete button posts a delete request handled by
 * deleteApplyHandler. Each finish hands the launching intent back as the result, with any extras
 * the handlers put on it.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.data.model.UserApplyData;
import com.renrevo.jsonbean.ApplyBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.AppConfig;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The two Handler fields are anonymous inner classes that refer to the enclosing activity, which
 * is the lint warning suppressed here.
 */
@SuppressLint("HandlerLeak")
public class FillOutApplyInfoActivity extends Activity {

    /**
     * Every input starts hidden in setViews and is shown only by setViewContent for a requested
     * tag. Visibility then serves as the "field requested" flag that vetifyData, submitApply and
     * getUserApplyData read.
     */
    private EditText nameEditText;
    private EditText phoneNumberEditText;
    private EditText emailEditText;
    private EditText orgEditText;
    private EditText professionEditText;
    private EditText schoolNumberEditText;
    private EditText remarkEditText;
    private LinearLayout genderLayout;
    private ImageView maleImageView;
    private ImageView femaleImageView;

    private ImageView returnButton;
    private TextView confirmButton;

    private ImageView deleteApplyButton;
    private TextView titleTextView;
    /**
     * Written only by setGender. It is sent as "male"/"female" and stored in UserApplyData as 0
     * for male and 1 for female.
     */
    private boolean isMale = true;
    /**
     * Taken from the "update" extra. It selects the title, whether the delete button shows,
     * whether applyBean is read and which endpoint submitApply calls.
     */
    private boolean updateApply = false;
    /**
     * Read from the intent only in update mode; its id becomes the applyid parameter for update
     * and delete.
     */
    private ApplyBean applyBean = null;

    /**
     * Positions 0 to 7 of AppConfig.ACT_APPLY_TYPE_ID. setViewContent compares each entry of
     * actApplyFields to these with equals, so an entry matching none of them is ignored.
     */
    private final String nameTypeTag = AppConfig.ACT_APPLY_TYPE_ID[0];
    private final String phoneTypeTag = AppConfig.ACT_APPLY_TYPE_ID[1];
    private final String emailTypeTag = AppConfig.ACT_APPLY_TYPE_ID[2];
    private final String orgTypeTag = AppConfig.ACT_APPLY_TYPE_ID[3];
    private final String professionTypeTag = AppConfig.ACT_APPLY_TYPE_ID[4];
    private final String schoolNumberTypeTag = AppConfig.ACT_APPLY_TYPE_ID[5];
    private final String genderTypeTag = AppConfig.ACT_APPLY_TYPE_ID[6];
    private final String remarkTypeTag = AppConfig.ACT_APPLY_TYPE_ID[7];

    /**
     * Iterated by setViewContent without a null check, so the launching intent must supply the
     * "actApplyFields" extra.
     */
    private List<String> actApplyFields;
    /**
     * Sent as activityid, and only when creating a new apply.
     */
    private String actId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_fill_out_apply_info_activity);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        actApplyFields = intent.getStringArrayListExtra("actApplyFields");
        actId = intent.getStringExtra("actId");
        // Defaults to false when the extra is absent, giving the create flow.
        updateApply = intent.getBooleanExtra("update", false);

        if (updateApply) {
            applyBean = (ApplyBean) intent
                    .getSerializableExtra("applyBean");
        }

        // Must run before setViewContent, which uses the bound views and relies on every input
        // having been hidden first.
        setViews();

        if (savedInstanceState != null) {
            // 如果是从saveInstanceState中获取数据，则应该是在被系统因为内存紧张而杀死之前保存的信息
            // 那么应该以已经保存的信息为优先
            setViewContent((UserApplyData) savedInstanceState
                    .getSerializable("userApplyData"));
        } else {
            // In update mode the server-side apply is parsed into a UserApplyData and combined
            // with the cached data through merge before it fills the form.
            if (updateApply) {
                setViewContent(UserApplyData.parseFrom(applyBean).merge(
                            DiskCache.getUserActApplyData(UserInfo.userId)));
            } else {
                UserApplyData userApplyData = DiskCache.getUserActApplyData(UserInfo.userId);
                setViewContent(userApplyData);
            }
        }

        PushAgent.getInstance(this).onAppStart();
    }

    private void setViews() {
        nameEditText = (EditText) findViewById(R.id.name_editText);
        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumber_editText);
        emailEditText = (EditText) findViewById(R.id.email_editText);
        orgEditText = (EditText) findViewById(R.id.org_editText);
        professionEditText = (EditText) findViewById(R.id.profession_editText);
        schoolNumberEditText = (EditText) findViewById(R.id.schoolNumber_editText);
        remarkEditText = (EditText) findViewById(R.id.remark_editText);
        genderLayout = (LinearLayout) findViewById(R.id.gender_linearLayout);
        maleImageView = (ImageView) findViewById(R.id.genderMale_imageView);
        femaleImageView = (ImageView) findViewById(R.id.genderFemale_imageView);
        returnButton = (ImageView) findViewById(R.id.return_imageView);
        confirmButton = (TextView) findViewById(R.id.confirm_textView);
        titleTextView = (TextView) findViewById(R.id.title_textView);
        deleteApplyButton = (ImageView) findViewById(R.id.deleteApply_imageView);

        // Hide every input; only tags listed in actApplyFields make one visible again.
        nameEditText.setVisibility(View.GONE);
        phoneNumberEditText.setVisibility(View.GONE);
        emailEditText.setVisibility(View.GONE);
        orgEditText.setVisibility(View.GONE);
        professionEditText.setVisibility(View.GONE);
        schoolNumberEditText.setVisibility(View.GONE);
        remarkEditText.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);

        if (updateApply) {
            titleTextView.setText("修改报名信息");
            deleteApplyButton.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText("填写报名信息");
            deleteApplyButton.setVisibility(View.GONE);
        }

        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FillOutApplyInfoActivity.this.finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vetifyData()) {
                    submitApply();
                }
            }
        });
        // Both images call setGender with the negated current value, so tapping either one toggles
        // the choice.
        maleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setGender(!isMale);
            }
        });
        femaleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setGender(!isMale);
            }
        });

        deleteApplyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickDeleteApply();
            }
        });
    }

    /**
     * Asks for confirmation first; only the positive button calls deleteApply, and the negative
     * one just closes the dialog.
     */
    private void clickDeleteApply() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除报名信息？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteApply();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * When what is 200, obj is the parsed BaseBean; a null error or "duplicated" counts as
     * success. Any other what carries a String message in obj, which is shown as a toast.
     */
    private Handler deleteApplyHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                if (resultBean.getError() == null
                        || resultBean.getError().equals("duplicated")) {
                    // The extras go onto the launching intent because finish passes getIntent() to
                    // setResult, so the previous screen sees doSomething true and applied false.
                    Intent intent = FillOutApplyInfoActivity.this.getIntent();
                    intent.putExtra("doSomething", true);// 通知前一个Activity执行相关操作
                    intent.putExtra("applied", false);
                    FillOutApplyInfoActivity.this.finish();
                } else {
                    Toast.makeText(FillOutApplyInfoActivity.this, resultBean.getError(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FillOutApplyInfoActivity.this, (String) msg.obj,
                        Toast.LENGTH_SHORT).show();;
            }
        }
    };

    /**
     * Does nothing outside update mode, since applyBean, which supplies the applyid, exists only
     * then.
     */
    private void deleteApply() {
        if (updateApply) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
            params.add(new BasicNameValuePair("userid", UserInfo.userId));
            params.add(new BasicNameValuePair("applyid", applyBean.getId()));

            // The request shows a non-cancelable dialog, and its result arrives at
            // deleteApplyHandler.
            WebUtils.AsynHttpConnectWithNonCancelableDialog(2,
                    deleteApplyHandler, this, "https://www.campus-events.example/foo/api/v1/actapplyinfo/deleteapply/",
                    params, BaseBean.class);
        }
    }

    /**
     * 提交报名或更新报名内容
     */
    private void submitApply() {
        // Session and user id are always sent. Each field follows only if its input is visible,
        // and some keys differ from the view names: the org input is sent as "school" and the
        // school number as "idcard".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
        params.add(new BasicNameValuePair("userid", UserInfo.userId));

        if (nameEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("name", nameEditText.getText()
                    .toString()));
        }
        if (phoneNumberEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("phone", phoneNumberEditText
                    .getText().toString()));
        }
        if (emailEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("email", emailEditText.getText()
                    .toString()));
        }
        if (orgEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("school", orgEditText.getText()
                    .toString()));
        }
        if (professionEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("profession",
                    professionEditText.getText().toString()));
        }
        if (schoolNumberEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("idcard", schoolNumberEditText
                    .getText().toString()));
        }
        if (genderLayout.getVisibility() == View.VISIBLE) {
            // Gender goes to the server as text here, while getUserApplyData stores it as 0 or 1.
            params.add(new BasicNameValuePair("gender", isMale ? "male"
                    : "female"));
        }
        if (remarkEditText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("remark", remarkEditText.getText()
                    .toString()));
        }
        // Update sends the existing applyid to the update endpoint, while create sends the
        // activityid to the create endpoint. Both reply to submitApplyHandler.
        if (updateApply) {
            params.add(new BasicNameValuePair("applyid", applyBean.getId()));
            WebUtils.AsynHttpConnectWithNonCancelableDialog(2,
                    submitApplyHandler, this, "https://www.campus-events.example/foo/api/v1/actapplyinfo/updateapply/", params,
                    BaseBean.class);
        } else {
            params.add(new BasicNameValuePair("activityid", actId));
            WebUtils.AsynHttpConnectWithNonCancelableDialog(1,
                    submitApplyHandler, this, "https://www.campus-events.example/foo/api/v1/actapplyinfo/createapply/", params,
                    BaseBean.class);
        }
    }

    /**
     * Success uses the same rule as deleteApplyHandler: what is 200 and the error is null or
     * "duplicated". Any other error text, or the String message in obj for other what values, is
     * shown as a toast and the form stays open.
     */
    private Handler submitApplyHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                if (resultBean.getError() == null
                        || resultBean.getError().equals("duplicated")) {
                    Toast.makeText(FillOutApplyInfoActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                    // Caches the entered fields without the remark, combined through merge with
                    // the data already cached for this user, so later forms can be prefilled from
                    // it.
                    DiskCache.saveUserActApplyData(getUserApplyData(false).merge(
                            DiskCache.getUserActApplyData(UserInfo.userId)), UserInfo.userId);
                    // Only a new apply marks the launching intent with doSomething and applied
                    // true; an update just finishes.
                    if (updateApply == false) {
                        Intent intent = FillOutApplyInfoActivity.this.getIntent();
                        intent.putExtra("doSomething", true);
                        intent.putExtra("applied", true);
                    }
                    FillOutApplyInfoActivity.this.finish();
                } else {
                    Toast.makeText(FillOutApplyInfoActivity.this, resultBean.getError(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FillOutApplyInfoActivity.this, (String) msg.obj,
                        Toast.LENGTH_SHORT).show();;
            }
        }
    };

    /**
     * 验证填写的报名信息是否符合规范，目前验证的都不是很严格
     */
    private boolean vetifyData() {
        // Checks visible fields in screen order and returns false at the first failure after a
        // toast; hidden fields are skipped. For example, a 1-character name fails the 2–50 length
        // range before the phone is checked.
        if (nameEditText.getVisibility() == View.VISIBLE) {
            if (nameEditText.getText().length() < 2 || nameEditText.getText().length() > 50) {
                Toast.makeText(this, "请输入你的姓名", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (phoneNumberEditText.getVisibility() == View.VISIBLE) {
            if (phoneNumberEditText.getText().length() < 7 ||
                    phoneNumberEditText.getText().length() > 20 ||
                    !phoneNumberEditText.getText().toString().matches("(\\d|\\+|\\-)*")) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (emailEditText.getVisibility() == View.VISIBLE) {
            if (emailEditText.getText().length() < 3 ||
                    emailEditText.getText().length() > 50 ||
                    !emailEditText.getText().toString().matches("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}")) {
                Toast.makeText(this, "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (orgEditText.getVisibility() == View.VISIBLE) {
            if (orgEditText.getText().length() < 2 || orgEditText.getText().length() > 50) {
                Toast.makeText(this, "请输入正确的学校或单位", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (professionEditText.getVisibility() == View.VISIBLE) {
            if (professionEditText.getText().length() < 2 ||
                    professionEditText.getText().length() > 50) {
                Toast.makeText(this, "请输入正确的院系或职业", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (schoolNumberEditText.getVisibility() == View.VISIBLE) {
            if (schoolNumberEditText.getText().length() < 4 ||
                    schoolNumberEditText.getText().length() > 20) {
                Toast.makeText(this, "请输入正确的学号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (remarkEditText.getVisibility() == View.VISIBLE) {
            // The remark is optional, so only its upper limit of 250 characters is checked.
            if (remarkEditText.getText().length() > 250) {
                Toast.makeText(this, "备注内容太多了", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * For each requested tag, shows that input and fills it from userApplyData, falling back to
     * profile data when the stored value is null or empty. userApplyData is dereferenced, so it
     * must not be null. A repeated tag just fills the same input again.
     */
    private void setViewContent(UserApplyData userApplyData) {
        for (int i = 0; i < actApplyFields.size(); i ++) {
            if (actApplyFields.get(i).equals(nameTypeTag)) {
                nameEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getName();
                if (content == null || content.length() == 0) {
                    nameEditText.setText(UserInfo.userNickName);
                } else {
                    nameEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(phoneTypeTag)) {
                phoneNumberEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getPhone();
                if (content == null || content.length() == 0) {
                    // Both profile kinds are checked in turn; if both exist, the person profile's
                    // phone is written last and is the one that stays.
                    if (UserInfo.orgUniqueInfo != null) {
                        phoneNumberEditText.setText(UserInfo.orgUniqueInfo.phone);
                    }
                    if (UserInfo.personUniqueInfo != null) {
                        phoneNumberEditText.setText(UserInfo.personUniqueInfo.phone);
                    }
                } else {
                    phoneNumberEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(emailTypeTag)) {
                emailEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getEmail();
                if (content == null || content.length() == 0) {
                    if (UserInfo.orgUniqueInfo != null) {
                        emailEditText.setText(UserInfo.orgUniqueInfo.mail);
                    }
                } else {
                    emailEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(orgTypeTag)) {
                orgEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getOrg();

                if (content == null || content.length() == 0) {
                    if (UserInfo.personUniqueInfo != null) {
                        // The school name is looked up in AppSetting.cityListBean by the person's
                        // city and school encodings.
                        String schoolName = AppSetting.cityListBean.getSchoolName(UserInfo.personUniqueInfo.userCityEncoding,
                                UserInfo.personUniqueInfo.userSchoolEncoding);
                        orgEditText.setText(schoolName);
                    } else if (UserInfo.orgUniqueInfo != null) {
                        orgEditText.setText(UserInfo.userNickName);
                    }
                } else {
                    orgEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(professionTypeTag)) {
                professionEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getProfession();
                if (content == null || content.length() == 0) {
                    if (UserInfo.personUniqueInfo != null) {
                        professionEditText.setText(UserInfo.personUniqueInfo.userMajor);
                    }
                } else {
                    professionEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(schoolNumberTypeTag)) {
                schoolNumberEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getSchoolNumber();
                // School number and remark have no profile fallback and stay empty unless stored
                // data has them.
                if (content != null && content.length() != 0) {
                    schoolNumberEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(remarkTypeTag)) {
                remarkEditText.setVisibility(View.VISIBLE);
                String content = userApplyData.getRemark();
                if (content != null && content.length() != 0) {
                    remarkEditText.setText(content);
                }
            } else if (actApplyFields.get(i).equals(genderTypeTag)) {
                genderLayout.setVisibility(View.VISIBLE);
                // A gender of -1 means none stored, 0 selects male, and any other value selects
                // female. With no stored gender, the person profile's "male"/"female" is used;
                // other values leave the selection unchanged.
                if (userApplyData.getGender() != -1) {
                    setGender(userApplyData.getGender() == 0);
                } else {
                    if (UserInfo.personUniqueInfo != null) {
                        if (UserInfo.personUniqueInfo.userGender.equals("male")) {
                            setGender(true);
                        } else if (UserInfo.personUniqueInfo.userGender.equals("female")){
                            setGender(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the flag and swaps both drawables together so that only the chosen image shows its
     * selected state.
     */
    private void setGender(boolean male) {
        if (male) {
            isMale = true;
            maleImageView.setImageResource(R.drawable.act_apply_gender_male_chosen);
            femaleImageView.setImageResource(R.drawable.act_apply_gender_female_unchosen);
        } else {
            isMale = false;
            maleImageView.setImageResource(R.drawable.act_apply_gender_male_unchosen);
            femaleImageView.setImageResource(R.drawable.act_apply_gender_female_chosen);
        }
    }

    /**
     * 获取被编辑的UserApplyData数据
     * @param includeRemark 是否加入备注信息
     * @return 被编辑的UserApplyData数据
     */
    private UserApplyData getUserApplyData(boolean includeRemark) {
        // Fields whose inputs are hidden are never set and keep UserApplyData's defaults. The
        // remark is included for instance state (true) but left out of the disk cache (false).
        UserApplyData userApplyData = new UserApplyData();
        if (nameEditText.getVisibility() == View.VISIBLE) {
            userApplyData.setName(nameEditText.getText().toString());
        }
        if (phoneNumberEditText.getVisibility() == View.VISIBLE) {
            userApplyData.setPhone(phoneNumberEditText.getText().toString());
        }
        if (emailEditText.getVisibility() == View.VISIBLE) {
            userApplyData.setEmail(emailEditText.getText().toString());
        }
        if (orgEditText.getVisibility() == View.VISIBLE) {
            userApplyData.setOrg(orgEditText.getText().toString());
        }
        if (professionEditText.getVisibility() == View.VISIBLE) {
            userApplyData.setProfession(professionEditText.getText().toString());
        }
        if (schoolNumberEditText.getVisibility() == View.VISIBLE) {
            userApplyData.setSchoolNumber(schoolNumberEditText.getText().toString());
        }
        if (remarkEditText.getVisibility() == View.VISIBLE && includeRemark) {
            userApplyData.setRemark(remarkEditText.getText().toString());
        }
        if (genderLayout.getVisibility() == View.VISIBLE) {
            userApplyData.setGender(isMale ? 0 : 1);
        }
        return userApplyData;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the key that onCreate reads back first, so typed values, including the
        // remark, survive the activity being recreated.
        savedInstanceState.putSerializable("userApplyData", getUserApplyData(true));
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause for usage statistics.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Every exit, including the return button, sets result code 36 with the launching intent,
        // carrying whatever doSomething and applied extras the handlers added.
        setResult(36, getIntent());
        super.finish();
    }
}
