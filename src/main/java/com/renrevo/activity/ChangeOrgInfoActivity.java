/*
 * Shows an organizer's profile (logo, name, campus, type, introduction, bound phone) from the
 * static UserInfo and lets each row open a sub-screen to change it. Sub-screens answer through
 * onActivityResult, where each custom result code becomes a small parameter list. updateOrgInfo
 * adds the credentials to that list and posts it. The reply reaches updateOrgInfoHandler, which on
 * success writes it back into UserInfo and redraws with setViews, so UserInfo is the state that
 * both the display and the edit paths share. A logo change goes through the image picker and an
 * upload first, and the key the upload returns is then posted as the new logo.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.image.CircularImage;
import com.renrevo.image.GetImageFromContentOrCamera;
import com.renrevo.image.GetImageFromContentOrCamera.GetImageListener;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.UploadImageHelper;
import com.renrevo.image.UploadImageHelper.UploadFinishedListener;
import com.renrevo.jsonbean.OrgTypeBean;
import com.renrevo.jsonbean.OrgTypeListBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.jsonbean.SchoolListBean;
import com.renrevo.jsonbean.UpdateOrgInfoReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Silences the lint warning for the anonymous Handler field below, which as an inner class holds a
 * reference to this activity while a request is pending.
 */
@SuppressLint("HandlerLeak")
public class ChangeOrgInfoActivity extends Activity {	

	//控件
	private ImageView returnButton;
	private TextView titleTextView;
	private TextView orgNameTextView;
	private LinearLayout orgLogoLayout;
	private LinearLayout orgNameLayout;
	private LinearLayout schoolBelongToLayout;
	private LinearLayout orgTypeLayout;
	private LinearLayout orgIntroLayout;
	private LinearLayout bindPhoneLayout;
	private LinearLayout changePwdLayout;	
	private CircularImage orgLogoImage;
	private TextView schoolBelongToTextView;
	private TextView orgTypeTextView;
	private TextView orgIntroTextView;
	private TextView bindPhoneTextView;
	
	//其他变量
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	private UploadImageHelper uploadImageHelper;
	/**
	 * City whose schools the campus picker lists; recomputed by setViews each time it runs and
	 * read when the school row is clicked.
	 */
	private String cityEncoding;
	private OrgTypeListBean orgTypeListBean;  //用于根据类型编码获取类型名称(getOrgTypeName)
	
	//常量
	public static final String ORG_NAME_TITLE_STRING = "团体名称";
	/**
	 * Both titles also act as keys: one is sent to SingleEditActivity as "text", and the "text"
	 * extra of the returned intent is compared with them to decide whether the edit updates the
	 * name or the introduction, so changing either string affects both sides.
	 */
	public static final String ORG_INTRO_TITLE_STRING = "团体简介";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {		
    	setContentView(R.layout.layout_change_org_info_activity);
		super.onCreate(savedInstanceState);					
		// Filled before setViews runs, because setViews maps the stored type_tag to a display name
		// through this list.
		orgTypeListBean = new OrgTypeListBean();
		orgTypeListBean.setObjects(AppSetting.getOrgTypeData());
		// The picker must exist before setListeners attaches its listener and before
		// onActivityResult forwards results to it.
		getImageFromContentOrCamera = new GetImageFromContentOrCamera(ChangeOrgInfoActivity.this)
											.setDoCrop(true)
											.setCameraSensorType(2);		
		// findViews has to run first, since both setListeners and setViews use the fields it
		// fills.
		findViews();
		setListeners();
		setViews();
		PushAgent.getInstance(this).onAppStart();
	}
    
    private void findViews() {
    	returnButton = (ImageView)findViewById(R.id.return_imageView);
    	titleTextView = (TextView)findViewById(R.id.title_textView);
    	orgNameTextView = (TextView)findViewById(R.id.orgName_textView);
    	schoolBelongToTextView = (TextView)findViewById(R.id.schoolBelongTo_textView);
    	orgTypeTextView = (TextView)findViewById(R.id.orgType_textView);
    	orgIntroTextView = (TextView)findViewById(R.id.orgIntro_textView);
    	bindPhoneTextView = (TextView)findViewById(R.id.bindPhone_textView);
    	orgLogoImage = (CircularImage)findViewById(R.id.orgLogo_imageView);
    	orgLogoLayout = (LinearLayout)findViewById(R.id.orgLogo_linearLayout);
    	orgNameLayout = (LinearLayout)findViewById(R.id.orgName_linearLayout);
    	schoolBelongToLayout = (LinearLayout)findViewById(R.id.schoolBelongTo_linearLayout);
    	orgTypeLayout = (LinearLayout)findViewById(R.id.orgType_linearLayout);
    	orgIntroLayout = (LinearLayout)findViewById(R.id.orgIntro_linearLayout);
    	bindPhoneLayout = (LinearLayout)findViewById(R.id.bindPhone_linearLayout);
    	changePwdLayout = (LinearLayout)findViewById(R.id.changePwd_linearLayout);
    }


    /**
     * Redraws every row from UserInfo; it runs once at creation and again after each successful
     * update, so it only overwrites and never accumulates state.
     */
    @SuppressWarnings("deprecation")
	private void setViews() {
		ImageLoaderHelper.displayAvatar(UserInfo.userFigureUrl, orgLogoImage);
		orgNameTextView.setText(UserInfo.userNickName);		
		if (UserInfo.orgUniqueInfo.available_city == null || 
				UserInfo.orgUniqueInfo.available_city.length() == 0 || 
				UserInfo.orgUniqueInfo.available_city.equals("0000")) {
			cityEncoding = AppSetting.getCityEncoding();
		} else {
			cityEncoding = UserInfo.orgUniqueInfo.available_city;
		}
		// An unknown campus leaves the school row blank instead of looking up a name.
		if (SchoolListBean.isUnknownSchool(UserInfo.orgUniqueInfo.available_campus)) {
			schoolBelongToTextView.setText(null);
		} else {
			String schoolName = AppSetting.cityListBean.getSchoolName(cityEncoding, UserInfo.orgUniqueInfo.available_campus);
			schoolBelongToTextView.setText(schoolName);
		}
		String orgType = orgTypeListBean.getOrgTypeName(UserInfo.orgUniqueInfo.type_tag);
		orgTypeTextView.setText(orgType);
		orgIntroTextView.setText(UserInfo.orgUniqueInfo.introduction);
		// State 0 shows the "phone not bound" text; any other state shows the stored number.
		if (UserInfo.orgUniqueInfo.phone_binging_state == 0) {
			bindPhoneTextView.setText("未绑定手机");
		} else {
			bindPhoneTextView.setText(UserInfo.orgUniqueInfo.phone);
		}
	}

	@SuppressWarnings("deprecation")
	private void setListeners() {
    	// Each picked image gets a new UploadImageHelper; on success the response's "key" (empty
    	// string if absent) is posted as the logo and the upload dialog is closed, and on failure
    	// only a toast is shown.
    	getImageFromContentOrCamera.setGetImageListener(new GetImageListener() {			
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {	
				uploadImageHelper = new UploadImageHelper(ChangeOrgInfoActivity.this, imageUri, true);
				uploadImageHelper.setUploadFinishedListener(new UploadFinishedListener(){					
					public void onUploadSuccessed(JSONObject resp) {
						String key = resp.optString("key", "");
						updateLogo(key);
						uploadImageHelper.dismissDialog();
					}
					public void onUploadFailure(Exception ex) {
						Toast.makeText(ChangeOrgInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				uploadImageHelper.uploadPhoto();
			}
		});
		returnButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				finish();				
			}
		});
		orgLogoLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				getImageFromContentOrCamera.createDialog();
			}
		});
		// Tapping the image opens a full view of the current figure URL, while tapping the logo
		// row opens the picker dialog.
		orgLogoImage.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgInfoActivity.this, ShowImageActivity.class);
				intent.putExtra("title", UserInfo.userNickName);
				intent.putExtra("toShowImageUri", UserInfo.userFigureUrl);
				intent.putExtra("srcImageUri", UserInfo.userFigureUrl);
				startActivityForResult(intent, 1);
			}
		});
		orgNameLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgInfoActivity.this, SingleEditActivity.class);
				intent.putExtra("text", ORG_NAME_TITLE_STRING);
				intent.putExtra("srcContent", UserInfo.userNickName);
				// Name length bounds 2 to 50 go to the editor; the introduction below uses 5 to
				// 2000. The edited text comes back under result code 5.
				intent.putExtra("lowerBound", 2);
				intent.putExtra("upperBound", 50);
				startActivityForResult(intent, 1);
			}
		});
		schoolBelongToLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgInfoActivity.this, ChooseSingleSchoolActivity.class);
				// Opens the campus list for the current city; the chosen school returns under
				// result code 34.
				intent.putExtra("cityEncoding", cityEncoding);				
				intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(cityEncoding).getName());
				startActivityForResult(intent, 1);
			}
		});
		orgTypeLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgInfoActivity.this, ChooseOrgTypeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		orgIntroLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgInfoActivity.this, SingleEditActivity.class);
				intent.putExtra("text", ORG_INTRO_TITLE_STRING);
				intent.putExtra("srcContent", UserInfo.orgUniqueInfo.introduction);
				intent.putExtra("lowerBound", 5);
				intent.putExtra("upperBound", 2000);
				startActivityForResult(intent, 1);
			}
		});
		bindPhoneLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// State 1 opens the unbind screen (usage 4, answered with code 41), state 0 opens
				// the bind screen (usage 2, code 42), and any other state does nothing.
				if (UserInfo.orgUniqueInfo.phone_binging_state == 1) {
					Intent intent = new Intent(ChangeOrgInfoActivity.this, UnbindPhoneActivity.class);
					intent.putExtra("phone", UserInfo.orgUniqueInfo.phone);
					intent.putExtra("usage", 4);			
					startActivityForResult(intent, 1);
				} else if (UserInfo.orgUniqueInfo.phone_binging_state == 0) {
					Intent intent = new Intent(ChangeOrgInfoActivity.this, BindPhoneActivity.class);
					intent.putExtra("usage", 2);
					startActivityForResult(intent, 1);
				}
			}
		});
		changePwdLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgInfoActivity.this, OrgChangePwdActivity.class);
				startActivityForResult(intent, 1);
			}
		});		
	}
	
	/**
	 * Each update helper sends only the fields it changes; updateOrgInfo appends the credentials
	 * and sends the request.
	 */
	private void updateLogo(String logokey) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("logoqiniukey", logokey));
		updateOrgInfo(params);
	}
	
	private void updateOrgName(String orgName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("organizername", orgName));
		updateOrgInfo(params);
	}
	
	private void updateSchoolBelongTo(String cityEncoding, String schoolEncoding) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("available_campus_list", schoolEncoding));
		params.add(new BasicNameValuePair("available_city_list", cityEncoding));
		updateOrgInfo(params);
	}
	
	private void updateOrgType(String orgType) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type_tags", orgType));
		updateOrgInfo(params);
	}
	
	private void updateOrgIntro(String orgIntro) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("introduction", orgIntro));
		updateOrgInfo(params);
	}	
	
	private void unBindPhone() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unbinding clears the phone and sends state "0"; bindPhone below sends the number with
		// state "1", matching the states setViews reads.
		params.add(new BasicNameValuePair("phone", ""));
		params.add(new BasicNameValuePair("phone_binging_state", String.valueOf(0)));
		updateOrgInfo(params);
	}
	
	private void bindPhone(String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("phone_binging_state", String.valueOf(1)));
		updateOrgInfo(params);
	}
	
	/**
	 * Appends userid and sessionid to the caller's list, then posts it to the change-info endpoint
	 * behind a dialog the user cannot cancel. The reply is parsed into UpdateOrgInfoReturnBean and
	 * delivered to updateOrgInfoHandler.
	 */
	private void updateOrgInfo(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(
				2, 
				updateOrgInfoHandler,
				ChangeOrgInfoActivity.this, 
				"https://www.app.example/foo/api/v1/organizer/appchangeorginfo/", 
				params, 
				UpdateOrgInfoReturnBean.class);
	}
	
	/**
	 * what 200 means obj is the parsed bean: a non-null error is toasted and UserInfo is left
	 * alone, otherwise UserInfo is updated and the screen redrawn. Any other what carries a
	 * message string in obj, which is toasted.
	 */
	private Handler updateOrgInfoHandler = new Handler() {		
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				UpdateOrgInfoReturnBean resultBean = (UpdateOrgInfoReturnBean)msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(ChangeOrgInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					UserInfo.updateOrgInfo(resultBean);
					setViews();
				}
			} else {
				Toast.makeText(ChangeOrgInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);     
    }

	/**
	 * Every sub-screen is started with request code 1, so the branch depends only on the result
	 * code. RESULT_OK goes to the picker, and each other code reads one sub-screen's extras: 34 a
	 * SchoolBean, 52 an OrgTypeBean, 5 edited text, 41 an unbind flag and 42 a bind flag with the
	 * number. For example, code 5 with text "团体简介" and a non-null dstContent calls updateOrgIntro.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){		
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		} else if(resultCode == 34) {
			// The school and type results also need "refresh" set to true and a non-null bean,
			// otherwise nothing is posted.
			if(data != null && data.getBooleanExtra("refresh", false)) {
				SchoolBean schoolBean = (SchoolBean)data.getSerializableExtra("schoolChosen");
				if(schoolBean != null) {					
					updateSchoolBelongTo(data.getStringExtra("cityEncoding"), schoolBean.getEncoding());
				}				
			}
		} else if(resultCode == 52) {
			if(data != null && data.getBooleanExtra("refresh", false)) {
				OrgTypeBean orgTypeBean = (OrgTypeBean)data.getSerializableExtra("orgTypeChosen");
				if(orgTypeBean != null) {
					updateOrgType(orgTypeBean.getEncoding());
				}
			}
		} else if(resultCode == 5) {
			if(data != null) {			 
    			String dstContent = data.getStringExtra("dstContent");
    			String text = data.getStringExtra("text");    		
    			if(dstContent != null && text != null) {
    				if(text.equals(ORG_NAME_TITLE_STRING)) {
    					updateOrgName(dstContent);
    				} else if(text.equals(ORG_INTRO_TITLE_STRING)) {
    					updateOrgIntro(dstContent);
    				}
    			}
			}
		} else if(resultCode == 41) {
			if(data != null && data.getBooleanExtra("unBind", false)) {
				unBindPhone();
			}
		} else if(resultCode == 42) {
			if(data != null && data.getBooleanExtra("bind", false)) {
				bindPhone(data.getStringExtra("phone"));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the class's simple name; onPause closes the same page with the
		// matching calls.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {		
		// Every exit, whether by the return button or any other call to finish, reports result
		// code 25 to whatever started this screen.
		this.setResult(25);
		super.finish();
	}
		

}
