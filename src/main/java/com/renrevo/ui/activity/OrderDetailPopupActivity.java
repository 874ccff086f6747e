/*
 * Shows one signup record, passed in as a serialized extra under "signUp", as a popup with contact
 * and profile details. initView reads the record once into the signup field, fills the fixed rows,
 * and reveals each optional row only when its field is set on the record. Extra custom answers are
 * listed through SignupValueAdapter, and onClick routes the close, SMS and call icons, where the
 * last two build intents from the same stored phone number.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Activities;
import com.renrevo.ui.view.NoScrollBarListView;
import com.renrevo.utils.DateUtils;

import java.util.List;

public class OrderDetailPopupActivity extends BaseActivity implements View.OnClickListener{

	private Activities.Signup signup;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.item_order_popup_layout);
		// Every later step reads this field, so a missing or wrongly typed extra fails here or at
		// the first access.
		signup = (Activities.Signup)getIntent().getSerializableExtra("signUp");

		ImageView closeOrderPopupImageView = (ImageView) findViewById(R.id.close_order_popup_imageview);
		closeOrderPopupImageView.setFocusable(true);
		closeOrderPopupImageView.setOnClickListener(this);

		TextView orderPopupUsernameTextView = (TextView) findViewById(R.id.order_popup_username_textview);
		orderPopupUsernameTextView.setText(signup.getBasicData().getName());

		ImageView orderPopupValidateImageView = (ImageView) findViewById(R.id.order_popup_validate_imageview);
		// The validated badge is only ever made visible here; an unvalidated record leaves it as
		// the layout defines it.
		if(signup.getIsValidated()){
			orderPopupValidateImageView.setVisibility(View.VISIBLE);
		}

		TextView orderPopupUserphoneTextView = (TextView) findViewById(R.id.order_popup_userphone_textview);
		orderPopupUserphoneTextView.setText(signup.getBasicData().getPhone());

		ImageView orderPopupSmsImageView = (ImageView) findViewById(R.id.order_popup_sms_imageview);
		orderPopupSmsImageView.setOnClickListener(this);
		ImageView orderPopupCallImageView = (ImageView) findViewById(R.id.order_popup_call_imageview);
		orderPopupCallImageView.setOnClickListener(this);

		TextView orderPopupTimeTextView = (TextView) findViewById(R.id.order_popup_time_textview);
		orderPopupTimeTextView.setText(DateUtils.getFormatTime_style1(signup.getCreateTime()));

		TextView orderPopupPriceTextView = (TextView) findViewById(R.id.order_popup_price_textview);
		String price;
		// price is stored in cents
		if(signup.getPrice() == 0){
			price = "免费";
		}else{
			price = signup.getPrice()*1.0/100+"元";
		}
		orderPopupPriceTextView.setText(price);

		LinearLayout orderGenderLayout = (LinearLayout) findViewById(R.id.order_gender_layout);
		TextView orderPopupGenderTextView = (TextView) findViewById(R.id.order_popup_gender_textview);
		// The gender row is revealed only when the flag is present at all, so an unset flag shows
		// no gender rather than the second label.
		if(signup.getBasicData().hasIsMale()){
			orderGenderLayout.setVisibility(View.VISIBLE);
			if (signup.getBasicData().getIsMale()){
				orderPopupGenderTextView.setText("男");
			}else{
				orderPopupGenderTextView.setText("女");
			}
		}

		LinearLayout orderEmailLayout = (LinearLayout) findViewById(R.id.order_email_layout);
		TextView orderPopupEmailTextView = (TextView) findViewById(R.id.order_popup_email_textview);
		// Email, school and profession follow the same rule: each row appears only when its
		// has-check is true.
		if(signup.getBasicData().hasEmail()){
			orderEmailLayout.setVisibility(View.VISIBLE);
			orderPopupEmailTextView.setText(signup.getBasicData().getEmail());
		}

		LinearLayout orderSchoolLayout = (LinearLayout) findViewById(R.id.order_school_layout);
		TextView orderPopupSchoolTextView = (TextView) findViewById(R.id.order_popup_school_textview);
		if(signup.getBasicData().hasSchool()){
			orderSchoolLayout.setVisibility(View.VISIBLE);
			orderPopupSchoolTextView.setText(signup.getBasicData().getSchool());
		}

		LinearLayout orderProLayout = (LinearLayout) findViewById(R.id.order_pro_layout);
		TextView orderPopupProTextView = (TextView) findViewById(R.id.order_popup_pro_textview);
		if(signup.getBasicData().hasProfession()){
			orderProLayout.setVisibility(View.VISIBLE);
			orderPopupProTextView.setText(signup.getBasicData().getProfession());
		}

		NoScrollBarListView customSignupListView = (NoScrollBarListView) findViewById(R.id.custom_signup_listview);
		// An empty list leaves the list view with no adapter, so no custom rows are drawn.
		if(signup.getDataList().size() != 0){
			SignupValueAdapter signupValueAdapter = new SignupValueAdapter(signup.getDataList());
			customSignupListView.setAdapter(signupValueAdapter);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Wraps the record's custom name/value entries, one row per entry, positions as ids.
	 */
	private class SignupValueAdapter extends BaseAdapter{
		private List<Activities.SignupDataWithName> nameList;

		public SignupValueAdapter(List<Activities.SignupDataWithName> nameList){
			this.nameList = nameList;
		}

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Activities.SignupDataWithName getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView.
			View view = LayoutInflater.from(OrderDetailPopupActivity.this).inflate(R.layout.item_signup_name_layout, null);
			TextView itemSignupName = (TextView) view.findViewById(R.id.item_signup_name);
			TextView itemSignupValues = (TextView) view.findViewById(R.id.item_signup_values);
			itemSignupName.setText(nameList.get(position).getName());
			List<String> values = nameList.get(position).getValuesList();

			// Only the first value of an entry is shown; an entry with no values leaves the value
			// text as the layout inflates it.
			if(values.size()>0){
				itemSignupValues.setText(values.get(0));
			}

			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; any other view id falls through and does nothing.
		switch((v.getId())){
		case R.id.close_order_popup_imageview:
			finish();
			break;
		case R.id.order_popup_sms_imageview:
			sendSms();
			break;
		case R.id.order_popup_call_imageview:
			sendCall();
			break;
		}
	}

	private void sendCall() {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+signup.getBasicData().getPhone()));
		startActivity(intent);
	}

	private void sendSms() {
		// The smsto scheme with ACTION_SENDTO opens a messaging app already addressed to the
		// applicant's phone.
		Uri smsToUri = Uri.parse("smsto:"+signup.getBasicData().getPhone());
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		startActivity(intent);
	}



}
