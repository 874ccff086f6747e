/*
 * Second registration step for an organizer account: gathers a logo, name, school, type and
 * introduction, checks them, and posts them to the server with the username, password and phone
 * passed in from the previous step. The logo goes picker dialog, cropped image, upload helper,
 * then a URL kept in logoFigureUrl. School and type come back from chooser screens through
 * onActivityResult, told apart by result code. On success the handler opens the login screen with
 * the credentials and closes this one. Form state is saved and restored across recreation.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renrevo.image.CircularImage;
import com.renrevo.image.GetImageFromContentOrCamera;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.UploadImageHelper;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.OrgTypeBean;
import com.renrevo.jsonbean.OrgTypeListBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrgRegisterStepTwoActivity extends Activity {
	/**
	 * Upper bound on introduction length, enforced while typing by orgIntroTextWatcher and also
	 * the starting value of the remaining-characters counter.
	 */
	public static final int ORG_INTRO_MAX_LENGTH = 2000;
	private LinearLayout orgTypeLayout, schoolBelongToLayout;
	private TextView orgTypeTextView, schoolBelongToTextView, orgIntroWordLeftTextView, uploadLogoButton, confirmButton, titleTextView;
	private EditText orgNameEditText, orgIntroEditText;
	private ImageView returnButton, clearOrgIntroButton;
	private CircularImage logoImage;
	private OrgTypeListBean orgTypeListBean;
	/**
	 * Null until a type is picked in the chooser; judgeOrgType blocks submission while it stays
	 * null.
	 */
	private OrgTypeBean orgTypeBeanNow = null;
	private SchoolBean schoolBeanNow = null;
	private UploadImageHelper uploadImageHelper;
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	/**
	 * Null until an upload succeeds; judgeLogo uses null to mean no logo yet, and the same value
	 * is saved and restored in the bundle.
	 */
	private String logoFigureUrl = null;
	/**
	 * Seeded from app settings, then replaced by the saved bundle or by the city the school
	 * chooser returns.
	 */
	private String cityEncoding;
	/**
	 * Gets the registration reply: what 200 carries a parsed BaseBean, any other code carries a
	 * String message that is toasted as is.
	 */
	private Handler finishOrgRegisterHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean)msg.obj;
				// A non-null error on a 200 reply means the server refused; the user stays on the
				// form to correct it.
				if (resultBean.getError() != null)
					Toast.makeText(OrgRegisterStepTwoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent(OrgRegisterStepTwoActivity.this, OrgLoginActivity.class);
					intent.putExtra("fromRegister", true);
					intent.putExtra("userName", userName);
					intent.putExtra("userPwd", userPwd);
					startActivityForResult(intent, 1);
					// Marks the launching intent, which finish() hands back as the result, so the
					// caller can tell registration completed.
					getIntent().putExtra("finish", true);
					finish();
				}
			}
			else {
				Toast.makeText(OrgRegisterStepTwoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Taken from the launching intent; sent as username and password in the request and forwarded
	 * to the login screen.
	 */
	private String userName;
	private String userPwd;
	private String userPhone;
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_register_step_two_activity);
		super.onCreate(savedInstanceState);
		
		Intent p_intent = getIntent();
		userName = p_intent.getStringExtra("userName");
		userPwd = p_intent.getStringExtra("userPwd");
		userPhone = p_intent.getStringExtra("userPhone");
		
		orgTypeListBean = new OrgTypeListBean();
		orgTypeListBean.setObjects(AppSetting.getOrgTypeData());
		// Default city; overwritten at 106 when a saved state exists.
		cityEncoding = AppSetting.getCityEncoding();
		// Cropping is turned on so the picked image is cropped before it reaches the listener set
		// in setListeners.
		getImageFromContentOrCamera = new GetImageFromContentOrCamera(this).setDoCrop(true).setCameraSensorType(2);
		findViews();
		setListeners();
		orgIntroWordLeftTextView.setText(String.valueOf(ORG_INTRO_MAX_LENGTH));
		
		// Restores everything onSaveInstanceState wrote; labels are refilled only when the saved
		// bean or URL is non-null.
		if (savedInstanceState != null) {
			logoFigureUrl = savedInstanceState.getString("logoFigureUrl");
			if (logoFigureUrl != null)
				ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);
			orgNameEditText.setText(savedInstanceState.getString("orgName"));
			orgTypeBeanNow = (OrgTypeBean)savedInstanceState.getSerializable("orgTypeBean");
			if (orgTypeBeanNow != null)
				orgTypeTextView.setText(orgTypeBeanNow.getName());
			cityEncoding = savedInstanceState.getString("cityEncoding");
			schoolBeanNow = (SchoolBean)savedInstanceState.getSerializable("schoolBean");
			if (schoolBeanNow != null)
				schoolBelongToTextView.setText(schoolBeanNow.getName());
			orgIntroEditText.setText(savedInstanceState.getString("orgIntro"));
		}
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void findViews() {
		returnButton = (ImageView)findViewById(R.id.return_imageView);
		clearOrgIntroButton = (ImageView)findViewById(R.id.clearOrgIntro_imageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		confirmButton = (TextView)findViewById(R.id.confirm_textView);
		uploadLogoButton = (TextView)findViewById(R.id.uploadLogo_textView);
		schoolBelongToTextView = (TextView)findViewById(R.id.schoolBelongTo_textView);
		orgTypeTextView = (TextView)findViewById(R.id.orgType_textView);
		orgIntroWordLeftTextView = (TextView)findViewById(R.id.orgIntroWordLeft_textView);
		logoImage = (CircularImage)findViewById(R.id.uploadLogo_imageView);
		orgNameEditText = (EditText)findViewById(R.id.orgName_editText);
		orgIntroEditText = (EditText)findViewById(R.id.orgIntro_editText);
		schoolBelongToLayout = (LinearLayout)findViewById(R.id.schoolBelongTo_linearLayout);
		orgTypeLayout = (LinearLayout)findViewById(R.id.orgType_linearLayout);
	}
	
	private void setListeners() {
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
				// A new upload helper is made for each picked image and kept in the field so the
				// success callback can dismiss its dialog.
				uploadImageHelper = new UploadImageHelper(OrgRegisterStepTwoActivity.this, imageUri, false);
				uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
					
					@Override
					public void onUploadSuccessed(JSONObject resp) {
						// optString with "" defaults means a missing field yields an empty part
						// instead of an exception; the URL is domain followed by key.
						String key = resp.optString("key", "");
						String domain = resp.optString("x:domain", "");
						logoFigureUrl = domain + key;
						ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);
						uploadImageHelper.dismissDialog();
					}
					
					@Override
					public void onUploadFailure(Exception ex) {
						Toast.makeText(OrgRegisterStepTwoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				uploadImageHelper.uploadPhoto();
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearOrgIntroButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orgIntroEditText.setText("");
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmSubmit();
			}
		});
		uploadLogoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadLogo();
			}
		});
		logoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadLogo();
			}
		});
		orgIntroEditText.addTextChangedListener(orgIntroTextWatcher);
		// The chooser gets the current city code and its display name, looked up from the global
		// city list by that code.
		schoolBelongToLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgRegisterStepTwoActivity.this, ChooseSingleSchoolActivity.class);
				intent.putExtra("cityEncoding", cityEncoding);
				intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(cityEncoding).getName());
				// Every chooser launch uses request code 1; onActivityResult routes replies by
				// result code instead.
				startActivityForResult(intent, 1);
			}
		});
		orgTypeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgRegisterStepTwoActivity.this, ChooseOrgTypeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	private void confirmSubmit() {
		// The checks short-circuit in this order, so only the first failing check shows its toast
		// and the later ones are not run.
		if (judgeLogo() && judgeOrgName() && judgeSchoolBelongTo() && judgeOrgType() && judgeOrgIntro()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", userPwd));
			params.add(new BasicNameValuePair("organizername", orgNameEditText.getText().toString()));
			params.add(new BasicNameValuePair("introduction", orgIntroEditText.getText().toString()));
			// Safe to dereference here because judgeSchoolBelongTo and judgeOrgType already
			// passed.
			params.add(new BasicNameValuePair("available_campus_list", schoolBeanNow.getEncoding()));
			params.add(new BasicNameValuePair("available_city_list", cityEncoding));
			params.add(new BasicNameValuePair("type_tags", orgTypeBeanNow.getEncoding()));
			params.add(new BasicNameValuePair("phone", userPhone));
			params.add(new BasicNameValuePair("phone_binging_state", String.valueOf(1)));
			// the upload key is the part of the logo url after the domain
			params.add(new BasicNameValuePair("logoqiniukey", logoFigureUrl.substring(logoFigureUrl.indexOf("com/") + 4)));
			// Request id 1; the reply arrives on finishOrgRegisterHandler on the main thread.
			WebUtils.AsynHttpConnectWithNonCancelableDialog(1, finishOrgRegisterHandler,
					OrgRegisterStepTwoActivity.this,
					"https://www.app.example/foo/api/v1/user/apporgregister/", params, BaseBean.class);
		}
	}
	
	private boolean judgeLogo() {
		if (logoFigureUrl == null) {
			Toast.makeText(this, "请上传团体Logo", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private boolean judgeOrgName() {
		// Accepts names of 2 to 50 characters inclusive; a 1-character or 51-character name shows
		// the prompt.
		if (orgNameEditText.getText().length() < 2 || orgNameEditText.getText().length() > 50) {
			Toast.makeText(this, "请输入正确的团体名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private boolean judgeOrgType() {
		if (orgTypeBeanNow == null) {
			Toast.makeText(this, "请选择团体类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private boolean judgeSchoolBelongTo() {
		if (schoolBeanNow == null) {
			Toast.makeText(this, "请选择所在学校", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private boolean judgeOrgIntro() {
		// Minimum of 5 characters; the maximum is held by the text watcher, not here.
		if (orgIntroEditText.getText().length() < 5) {
			Toast.makeText(this, "团体简介太少了", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Both the upload button and the logo image open the same picker dialog.
	 */
	private void uploadLogo() {
		getImageFromContentOrCamera.createDialog();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("logoFigureUrl", logoFigureUrl);
		savedInstanceState.putString("orgName", orgNameEditText.getText().toString());
		savedInstanceState.putSerializable("orgTypeBean", orgTypeBeanNow);
		savedInstanceState.putSerializable("schoolBean", schoolBeanNow);
		savedInstanceState.putString("cityEncoding", cityEncoding);
		savedInstanceState.putString("orgIntro", orgIntroEditText.getText().toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// RESULT_OK replies come from the image picker or camera, so they are handed to the
			// picker helper, which ends in onGetImageFinished.
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		}
		else if (resultCode == 34) {
			if (data != null) {
				if (data.getBooleanExtra("refresh", false)) {
					SchoolBean schoolBean = (SchoolBean)data.getSerializableExtra("schoolChosen");
					if (schoolBean != null) {
						schoolBeanNow = schoolBean;
						schoolBelongToTextView.setText(schoolBeanNow.getName());
					}
					// The city code is taken from the reply even if no school bean came back.
					cityEncoding = data.getStringExtra("cityEncoding");
				}
			}
		}
		else if (resultCode == 52) {
			if (data != null) {
				if (data.getBooleanExtra("refresh", false)) {
					OrgTypeBean orgTypeBean = (OrgTypeBean)data.getSerializableExtra("orgTypeChosen");
					if (orgTypeBean != null) {
						orgTypeBeanNow = orgTypeBean;
						orgTypeTextView.setText(orgTypeBeanNow.getName());
					}
				}
			}
		}
	}
	
	@Override
	public void finish() {
		// Every exit, including the back button and the success path, reports result 40 with the
		// launching intent, which may carry the finish flag set at 68.
		setResult(40, getIntent());
		super.finish();
	}
	
	private TextWatcher orgIntroTextWatcher = new TextWatcher() {
		// Latest text from onTextChanged, read in afterTextChanged to decide whether the clear
		// button shows.
		private CharSequence temp;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0)
				clearOrgIntroButton.setVisibility(View.GONE);
			else
				clearOrgIntroButton.setVisibility(View.VISIBLE);
			int editStart;
			int editEnd;
			// Negative means the text is over the limit; e.g. 2005 characters gives -5.
			int leftNumber = ORG_INTRO_MAX_LENGTH - s.length();
			if (leftNumber < 0) {
				// Removes the overflow just before the cursor: cursor at 2005 and -5 gives
				// delete(2000, 2005); a paste ending at 100 gives delete(95, 100), dropping the
				// last pasted characters.
				editStart = orgIntroEditText.getSelectionEnd();
				editEnd = leftNumber + editStart;
				s.delete(editEnd, editStart);
				// Puts the cursor at the cut point; the delete re-enters this watcher, which then
				// finds the length within the limit and updates the counter.
				orgIntroEditText.setSelection(editEnd);
				Toast.makeText(OrgRegisterStepTwoActivity.this, "团体简介字数太多啦", Toast.LENGTH_SHORT).show();
			}
			else
				orgIntroWordLeftTextView.setText(String.valueOf(leftNumber));
		}
	};
	
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the simple class name and paired with the end call in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
