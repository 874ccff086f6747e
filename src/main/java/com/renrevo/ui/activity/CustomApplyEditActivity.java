/*
 * Creates or edits one custom text field of a sign-up form and returns it to the caller. When the
 * launch intent holds an updateCustom object, the form is prefilled from it and the screen works
 * in update mode. Confirm checks the trimmed name and hint lengths, builds a CustomBase of type
 * TEXT, and returns it under newCustom with result 0 for a new field or 1 for an edit.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.CustomBase;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.UIUtils;

/**
 * 自定义报名表编辑
 */
public class CustomApplyEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText customItemName;
	private EditText customItemHint;
	private CheckBox customItemCertainly;
	/**
	 * Set only when updateCustom was supplied; at save time it picks the result code.
	 */
	private boolean isUpdate=false;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_custom_apply_edit);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		customItemName = (EditText) findViewById(R.id.custom_item_name);
		customItemHint = (EditText) findViewById(R.id.custom_item_hint);
		customItemCertainly = (CheckBox) findViewById(R.id.custom_item_certainly);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getIntent().getSerializableExtra("updateCustom") != null) {
			isUpdate=true;
			CustomBase customBase = (CustomBase) getIntent().getSerializableExtra("updateCustom");
			customItemName.setText(customBase.getName());
			customItemHint.setText(customBase.getDescription());
			customItemCertainly.setChecked(customBase.is_required());
		}
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		findViewById(R.id.return_imageview).setOnClickListener(this);
		findViewById(R.id.confirm_textview).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageview:
			finish();
			break;
		case R.id.confirm_textview:
			saveCustonItem();
			break;
		default:
			break;
		}
	}

	private void saveCustonItem() {
		// The name is trimmed, must not be empty and may have at most 10 chars, so "  Phone  "
		// becomes "Phone" with length 5 and passes; the hint may be empty but not longer than 20
		// chars.
		String name = customItemName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			UIUtils.showToastSafe("名称不能为空");
			customItemName.setFocusable(true);
			return;
		} else if (name.length() > 10) {
			UIUtils.showToastSafe("名称长度大于10");
			customItemName.setFocusable(true);
			return;
		}
		String hint = customItemHint.getText().toString().trim();
		if (hint.length() > 20) {
			UIUtils.showToastSafe("提示信息长度大于20");
			customItemHint.setFocusable(true);
			return;
		}
		// A new object is built in both modes, so only the result code tells the caller whether
		// this is an edit.
		CustomBase newCustom=new CustomBase(name, hint, customItemCertainly.isChecked(), "TEXT");
		if(!isUpdate){
			getIntent().putExtra("newCustom", newCustom);
			setResult(0, getIntent());
			finish();
		}else{
			getIntent().putExtra("newCustom", newCustom);
			setResult(1, getIntent());
			finish();
		}

	}
}
