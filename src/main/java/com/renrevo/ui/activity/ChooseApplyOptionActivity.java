/*
 * Lets the user set an event's sign-up options: a switch that turns sign-up on or off, four check
 * boxes choosing which fixed fields an applicant must fill in, and a list of custom items edited
 * in CustomApplyEditActivity. The starting choices come from saved state when present, otherwise
 * from the launching intent. They are read back through getApplyOption and CustomUtils.genCustom
 * both when saving state and when confirming. Confirming puts them on the launching intent; finish
 * always sets result code 35 with that intent, so the return button hands it back without those
 * extras being added.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.domain.data.model.ActApplyChosenOptionData;
import com.renrevo.domain.jsonbean.CustomBase;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.adapter.CustomApplyAdapter;
import com.renrevo.ui.view.NoScrollBarListView;
import com.renrevo.ui.view.SwitchButton;
import com.renrevo.utils.CustomUtils;

import java.util.ArrayList;

/**
 * 设置 报名选项 ：报名资料中 所需要填写的项目 或 是否需要填写
 * 
 */
public class ChooseApplyOptionActivity extends BaseActivity implements
		View.OnClickListener {

	private CheckBox emailCheckBox;
	private CheckBox orgCheckBox;
	private CheckBox professionCheckBox;
	private CheckBox genderCheckBox;
	private LinearLayout applyOptionLayout;
	private SwitchButton closeOrOpenApplySwitchButton;
	private NoScrollBarListView customApplyListView;

	/**
	 * Filled from the parsed customHistory string in initData, and serialized again with
	 * CustomUtils.genCustom when state is saved and when the user confirms.
	 */
	private CustomApplyAdapter customApplyAdapter;

	// 对应后台接口各个类型的标签，用于上传服务器
	private final String emailTypeTag = AppConfig.ACT_APPLY_TYPE_ID[0];
	private final String orgTypeTag = AppConfig.ACT_APPLY_TYPE_ID[1];
	private final String professionTypeTag = AppConfig.ACT_APPLY_TYPE_ID[2];
	private final String genderTypeTag = AppConfig.ACT_APPLY_TYPE_ID[3];

	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_apply_option_activity);
	}

	/**
	 * Saved state wins over the intent, so a recreated page keeps edits the user has not yet
	 * confirmed. With neither present, an empty ActApplyChosenOptionData is used, so
	 * setApplyOption is never handed null from here.
	 */
	protected void initFindViewById(Bundle savedInstanceState) {
		// Must run before setApplyOption below, which writes into the check boxes and switch that
		// setViews looks up.
		setViews();
		customApplyListView = (NoScrollBarListView) findViewById(R.id.custom_apply_listview);

		ActApplyChosenOptionData actApplyChosenOptionData = (ActApplyChosenOptionData) (savedInstanceState != null
				&& savedInstanceState.containsKey("applyOptionData")
				? savedInstanceState.getSerializable("applyOptionData")
				: getIntent().getSerializableExtra("applyOptionData"));
		if (actApplyChosenOptionData == null) {
			actApplyChosenOptionData = new ActApplyChosenOptionData();
		}
		setApplyOption(actApplyChosenOptionData);
	}

	protected void initEvent(Bundle savedInstanceState) {
		findViewById(R.id.start_custom_apply).setOnClickListener(this);
		
		findViewById(R.id.return_imageview).setOnClickListener(this);
		findViewById(R.id.confirm_textview).setOnClickListener(this);
	}

	/**
	 * Uses customApplyListView, so initFindViewById must already have run. A null history string
	 * leaves the adapter with no custom items.
	 */
	protected void initData(Bundle savedInstanceState) {
		customApplyAdapter = new CustomApplyAdapter(this);
		customApplyListView.setAdapter(customApplyAdapter);
		String customHistory = savedInstanceState != null
				&& savedInstanceState.containsKey("customHistory")
				? savedInstanceState.getString("customHistory")
				: getIntent().getStringExtra("customHistory");
		if (customHistory != null) {
			ArrayList<CustomBase> customBases = CustomUtils
					.parseCustom(customHistory);
			customApplyAdapter.setData(customBases);
		}
	}

	private void setViews() {
		emailCheckBox = (CheckBox) findViewById(R.id.apply_email_checkbox);
		orgCheckBox = (CheckBox) findViewById(R.id.apply_org_checkbox);
		professionCheckBox = (CheckBox) findViewById(R.id.apply_profession_checkbox);
		genderCheckBox = (CheckBox) findViewById(R.id.apply_gender_checkbox);
		closeOrOpenApplySwitchButton = (SwitchButton) findViewById(R.id.closeOrOpenApply_button);
		applyOptionLayout = (LinearLayout) findViewById(R.id.applyOptions_linearLayout);

		LinearLayout emailLayout, orgLayout, professionLayout, genderLayout;
		emailLayout = (LinearLayout) findViewById(R.id.email_linearLayout);
		orgLayout = (LinearLayout) findViewById(R.id.org_linearLayout);
		professionLayout = (LinearLayout) findViewById(R.id.profession_container);
		genderLayout = (LinearLayout) findViewById(R.id.gender_container);
		emailLayout.setOnClickListener(this);
		orgLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);

		// A user toggle shows or hides the field rows but does not clear the check boxes;
		// getApplyOption still reads them while they are hidden.
		closeOrOpenApplySwitchButton
				.setOnChangeListener(new SwitchButton.OnChangeListener() {
					@Override
					public void onChange(SwitchButton sb, boolean state) {
						Toast.makeText(ChooseApplyOptionActivity.this,
								state ? "开启" : "关闭", Toast.LENGTH_SHORT).show();
						if (state)
							applyOptionLayout.setVisibility(View.VISIBLE);
						else
							applyOptionLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Visibility is set here directly, so the rows match the stored state whether or not setSwitch
	 * fires the change listener. Each comma-separated piece is compared with the four tags, and
	 * pieces matching none are ignored. Boxes are only ever checked here, never cleared.
	 */
	private void setApplyOption(ActApplyChosenOptionData actApplyChosenOptionData) {
		if (actApplyChosenOptionData != null) {
			closeOrOpenApplySwitchButton.setSwitch(actApplyChosenOptionData.isApplyOpened());
			if (actApplyChosenOptionData.isApplyOpened()) {
				applyOptionLayout.setVisibility(View.VISIBLE);
			} else {
				applyOptionLayout.setVisibility(View.GONE);
			}
			if (actApplyChosenOptionData.getApplyField() != null
					&& actApplyChosenOptionData.getApplyField().length() != 0) {
				String[] applyOptions = actApplyChosenOptionData.getApplyField().split(",");
				for (String option : applyOptions) {
					if (option.equals(emailTypeTag)) {
						emailCheckBox.setChecked(true);
					} else if (option.equals(orgTypeTag)) {
						orgCheckBox.setChecked(true);
					} else if (option.equals(professionTypeTag)) {
						professionCheckBox.setChecked(true);
					} else if (option.equals(genderTypeTag)) {
						genderCheckBox.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Appends a comma before each checked tag in a fixed order (email, org, profession, gender),
	 * so the string starts with a comma. With email and gender checked it is "," + emailTypeTag +
	 * "," + genderTypeTag; with none checked it is empty. setApplyOption splits this same format.
	 */
	private ActApplyChosenOptionData getApplyOption() {
		ActApplyChosenOptionData actApplyChosenOptionData = new ActApplyChosenOptionData();
		if (closeOrOpenApplySwitchButton.getSwitch()) {
			actApplyChosenOptionData.setApplyOpened(true);
		} else {
			actApplyChosenOptionData.setApplyOpened(false);
		}

		StringBuilder sBuilder = new StringBuilder();
		if (emailCheckBox.isChecked())
			sBuilder.append("," + emailTypeTag);
		if (orgCheckBox.isChecked())
			sBuilder.append("," + orgTypeTag);
		if (professionCheckBox.isChecked())
			sBuilder.append("," + professionTypeTag);
		if (genderCheckBox.isChecked())
			sBuilder.append("," + genderTypeTag);
		actApplyChosenOptionData.setApplyField(sBuilder.toString());
		return actApplyChosenOptionData;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the current choices and custom items under the same keys the launching intent uses.
		savedInstanceState.putSerializable("applyOptionData", getApplyOption());
		savedInstanceState.putString("customHistory",
				CustomUtils.genCustom(customApplyAdapter.getData()));
	}

	/**
	 * Result code 0 adds the returned item and 1 passes it to refreshData. A null intent or any
	 * other code changes nothing, and requestCode is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			CustomBase newCustom = (CustomBase) data.getSerializableExtra("newCustom");
			if (resultCode == 0) {
				customApplyAdapter.addData(newCustom);
			} else if (resultCode == 1) {
				customApplyAdapter.refreshData(newCustom);
			}
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

	/**
	 * backApplyInfo fills this same intent object before calling finish, so its extras survive
	 * this second setResult.
	 */
	@Override
	public void finish() {
		setResult(35, getIntent());
		super.finish();
	}

	/**
	 * Tapping anywhere on a field row flips its check box. The custom-item button starts the
	 * editor with request code 1, and its result comes back through onActivityResult.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageview:
			finish();
			break;
		case R.id.confirm_textview:
			backApplyInfo();
			break;
		case R.id.email_linearLayout:
			emailCheckBox.setChecked(!emailCheckBox.isChecked());
			break;
		case R.id.org_linearLayout:
			orgCheckBox.setChecked(!orgCheckBox.isChecked());
			break;
		case R.id.profession_container:
			professionCheckBox.setChecked(!professionCheckBox.isChecked());
			break;
		case R.id.gender_container:
			genderCheckBox.setChecked(!genderCheckBox.isChecked());
			break;
		case R.id.start_custom_apply:
			Intent intent = new Intent();
			intent.setClass(this, CustomApplyEditActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * doSomething is set only on this path, so the caller can tell a confirm from a plain return.
	 * customValue is added only when genCustom returns non-null.
	 */
	private void backApplyInfo() {
		Intent intent = getIntent();
		intent.putExtra("doSomething", true);
		intent.putExtra("applyOptionData", getApplyOption());
		String customValue = CustomUtils.genCustom(customApplyAdapter.getData());
		if (customValue != null) {
			intent.putExtra("customValue", customValue);
		}
		setResult(35, intent);
		finish();
	}

}
