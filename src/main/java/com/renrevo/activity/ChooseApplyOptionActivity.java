/*
 * Lets the user turn sign-up on or off for an activity and pick which extra fields the sign-up
 * form asks for, then hands that choice back to the screen that opened it. onCreate takes an
 * ActApplyChosenOptionData from the saved state, or else from the launching Intent, and
 * setApplyOption shows it on the switch and check boxes. getApplyOption reads the widgets back
 * into a new ActApplyChosenOptionData, which is used both by onSaveInstanceState and by the
 * confirm button. Both the confirm and return buttons go through finish, which sends back the
 * launching Intent with result code 35.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.data.model.ActApplyChosenOptionData;
import com.renrevo.utils.AppConfig;
import com.renrevo.widget.SwitchButton;

/**
 * 报名选项activity
 */
public class ChooseApplyOptionActivity extends Activity implements View.OnClickListener{
	private CheckBox emailCheckBox,orgCheckBox,professionCheckBox,schoolNumberCheckBox,remarkCheckBox,genderCheckBox;
	private SwitchButton closeOrOpenApplySwitchButton;
	private LinearLayout applyOptionLayout,emailLayout,orgLayout,professionLayout,schoolNumberLayout,remarkLayout,genderLayout;
	private ImageView returnButton;
	private TextView confirmTextView,titleTextView;

	/**
	 * Tag strings come from indexes 0 to 7 of AppConfig.ACT_APPLY_TYPE_ID, so that array needs at
	 * least eight entries or building the activity fails; name and phone have no check box.
	 */
	private final String nameTypeTag = AppConfig.ACT_APPLY_TYPE_ID[0],
						 phoneTypeTag = AppConfig.ACT_APPLY_TYPE_ID[1],
						 emailTypeTag=AppConfig.ACT_APPLY_TYPE_ID[2], 
						 orgTypeTag=AppConfig.ACT_APPLY_TYPE_ID[3],
						 professionTypeTag=AppConfig.ACT_APPLY_TYPE_ID[4],
						 schoolNumberTypeTag=AppConfig.ACT_APPLY_TYPE_ID[5],
			             genderTypeTag=AppConfig.ACT_APPLY_TYPE_ID[6], 
			             remarkTypeTag=AppConfig.ACT_APPLY_TYPE_ID[7] ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_choose_apply_option_activity);
		super.onCreate(savedInstanceState);
		// setViews must run first because it looks up every widget setApplyOption touches and
		// clears all six boxes, so setApplyOption only ever has to tick boxes.
		setViews();
		// Saved state is preferred over the Intent, so the user's unsaved edits survive the
		// activity being recreated.
		if(savedInstanceState!=null){
			setApplyOption((ActApplyChosenOptionData)savedInstanceState.getSerializable("applyOptionData"));
		}else{
			ActApplyChosenOptionData actApplyChosenOptionData=(ActApplyChosenOptionData)getIntent().getSerializableExtra("applyOptionData");
			if(actApplyChosenOptionData==null){
				actApplyChosenOptionData=new ActApplyChosenOptionData();
			}
			setApplyOption(actApplyChosenOptionData);
		}
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void setViews(){
		emailCheckBox=(CheckBox)findViewById(R.id.email_checkBox);
		orgCheckBox=(CheckBox)findViewById(R.id.org_checkBox);
		professionCheckBox=(CheckBox)findViewById(R.id.profession_checkBox);
		schoolNumberCheckBox=(CheckBox)findViewById(R.id.schoolNumber_checkBox);
		remarkCheckBox=(CheckBox)findViewById(R.id.remark_checkBox);
		genderCheckBox=(CheckBox)findViewById(R.id.gender_checkBox);
		closeOrOpenApplySwitchButton=(SwitchButton)findViewById(R.id.closeOrOpenApply_button);
		applyOptionLayout=(LinearLayout)findViewById(R.id.applyOptions_linearLayout);
		confirmTextView=(TextView)findViewById(R.id.confirm_textView);
		returnButton=(ImageView)findViewById(R.id.return_imageView);
		titleTextView=(TextView)findViewById(R.id.title_textView);
		emailLayout=(LinearLayout)findViewById(R.id.email_linearLayout);
		orgLayout=(LinearLayout)findViewById(R.id.org_linearLayout);
		professionLayout=(LinearLayout)findViewById(R.id.profession_linearLayout);
		schoolNumberLayout=(LinearLayout)findViewById(R.id.schoolNumber_linearLayout);
		remarkLayout=(LinearLayout)findViewById(R.id.remark_linearLayout);
		genderLayout=(LinearLayout)findViewById(R.id.gender_linearLayout);
		emailCheckBox.setChecked(false);
		orgCheckBox.setChecked(false);
		professionCheckBox.setChecked(false);
		schoolNumberCheckBox.setChecked(false);
		remarkCheckBox.setChecked(false);
		genderCheckBox.setChecked(false);
		emailLayout.setOnClickListener(this);
		orgLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		schoolNumberLayout.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		// The switch only shows or hides the options panel; ticks stay as they are while it is
		// hidden and are still written out by getApplyOption.
		closeOrOpenApplySwitchButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Toast.makeText(ChooseApplyOptionActivity.this, state?"开启":"关闭", Toast.LENGTH_SHORT).show();
				if (state) {
					applyOptionLayout.setVisibility(View.VISIBLE);
				}else {
					applyOptionLayout.setVisibility(View.GONE);
				}
			}
		});
		confirmTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The launching Intent itself is changed, because finish returns getIntent() as
				// the result; "doSomething" lets the caller tell a confirm from a plain return,
				// which sends the Intent back with only its launch extras.
				Intent intent=getIntent();
				intent.putExtra("doSomething", true);
				intent.putExtra("applyOptionData",getApplyOption());
				finish();
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * A null argument leaves the screen as setViews left it. The field list is split on commas and
	 * each known tag ticks its box. For example, a list of the name, phone and email tags ticks
	 * only email. Unknown tags, duplicates and a null or empty list change nothing, and no box is
	 * ever unticked here.
	 */
	private void setApplyOption(ActApplyChosenOptionData actApplyChosenOptionData){
		if(actApplyChosenOptionData!=null){
			closeOrOpenApplySwitchButton.setSwitch(actApplyChosenOptionData.isApplyOpened());
			if(actApplyChosenOptionData.isApplyOpened()){
				applyOptionLayout.setVisibility(View.VISIBLE);
			}else{
				applyOptionLayout.setVisibility(View.GONE);
			}
			if((actApplyChosenOptionData.getApplyField()!=null)&&(actApplyChosenOptionData.getApplyField().length()!=0)){
				String[] applyOptions=actApplyChosenOptionData.getApplyField().split(",");
				for(String option:applyOptions){
					if(option.equals(emailTypeTag)){
						emailCheckBox.setChecked(true);
					}else if(option.equals(orgTypeTag)){
						orgCheckBox.setChecked(true);
					}else if(option.equals(professionTypeTag)){
						professionCheckBox.setChecked(true);
					}else if(option.equals(schoolNumberTypeTag)){
						schoolNumberCheckBox.setChecked(true);
					}else if(option.equals(remarkTypeTag)){
						remarkCheckBox.setChecked(true);
					}else if(option.equals(genderTypeTag)){
						genderCheckBox.setChecked(true);
					}
				}
			}
		}
	
	}
	
	/**
	 * The result always starts with the name and phone tags, then adds ticked tags in a fixed
	 * order: email, org, profession, school number, remark, gender. For example, with email and
	 * gender ticked it gives name,phone,email,gender. The field list is built even when the switch
	 * is off.
	 */
	private ActApplyChosenOptionData getApplyOption(){
		ActApplyChosenOptionData actApplyChosenOptionData=new ActApplyChosenOptionData();
		if(closeOrOpenApplySwitchButton.getSwitch()){
			actApplyChosenOptionData.setApplyOpened(true);
		}else{
			actApplyChosenOptionData.setApplyOpened(false);
		}
		StringBuilder sBuilder=new StringBuilder(nameTypeTag+","+phoneTypeTag);
		if(emailCheckBox.isChecked()){
			sBuilder.append(","+emailTypeTag);
		}
		if(orgCheckBox.isChecked()){
			sBuilder.append( ","+orgTypeTag);
		}
		if(professionCheckBox.isChecked()){
			sBuilder.append( ","+professionTypeTag);
		}
		if(schoolNumberCheckBox.isChecked()){
			sBuilder.append( ","+schoolNumberTypeTag);
		}
		if(remarkCheckBox.isChecked()){
			sBuilder.append( ","+remarkTypeTag);
		}
		if(genderCheckBox.isChecked()){
			sBuilder.append( ","+genderTypeTag);
		}
		actApplyChosenOptionData.setApplyField(sBuilder.toString());
		return actApplyChosenOptionData;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stores the current widget state under the key onCreate reads back on recreation.
		savedInstanceState.putSerializable("applyOptionData", getApplyOption());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Passes straight through; this screen does not start any activity for a result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Analytics page tracking for this screen, paired with the calls in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		// Every finish, including the one from the back key, returns result code 35 with the
		// launching Intent as data.
		setResult(35, getIntent());
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the six option rows are handled, and a tap anywhere on a row flips its check box;
		// other views are ignored.
		switch (v.getId()) {
		case R.id.email_linearLayout:
			emailCheckBox.setChecked(!emailCheckBox.isChecked());
			break;
		case R.id.org_linearLayout:
			orgCheckBox.setChecked(!orgCheckBox.isChecked());
			break;
		case R.id.profession_linearLayout:
			professionCheckBox.setChecked(!professionCheckBox.isChecked());
			break;
		case R.id.schoolNumber_linearLayout:
			schoolNumberCheckBox.setChecked(!schoolNumberCheckBox.isChecked());
			break;
		case R.id.remark_linearLayout:
			remarkCheckBox.setChecked(!remarkCheckBox.isChecked());
			break;
		case R.id.gender_linearLayout:
			genderCheckBox.setChecked(!genderCheckBox.isChecked());
			break;
		}
	}
}
