/*
 * Lets a logged-in user who is not an organizer review and submit avatar, nickname, school,
 * profession and gender. onCreate fills the form from the saved instance state or, on first
 * launch, from the User singleton and the cached UserInfo.personUniqueInfo. The fields
 * schoolBeanNow, cityEncoding, avatarFigureUrl and gender hold the choices, and click listeners
 * and onActivityResult change them. On confirm the judge checks run in order. If the user's
 * certification is approved or closed, a dialog asks first, cancelRealName runs, and its handler
 * then calls updateUserInfo. A successful update refreshes the cached user data, opens
 * ChooseTagsActivity and finishes with result code 1.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;
import com.renrevo.domain.jsonbean.UpdateUserInfoReturnBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.UserInfo;
import com.renrevo.global.User.User;
import com.renrevo.global.User.OldUserType;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.ui.activity.ChooseSingleSchoolActivity;
import com.renrevo.ui.activity.ChooseTagsActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CompleteUserInfoActivity extends Activity{
	
	private ImageView returnButton;
	private CircularImage avatarImageView;
	private ImageView uploadAvatarButton;
	private ImageView realnameButton;
	private ImageView genderMaleImageView;
	private ImageView genderFemaleImageView;
	private ImageView genderUnknownImageView;
	private TextView titleTextView;
	private TextView confirmButton; 
	private EditText nicknameEditText;
	private EditText schoolEditText;
	private EditText professionEditText;
	
	/**
	 * Null means no school is chosen; judgeSchool blocks submission in that state, and
	 * updateUserInfo relies on that when it reads the school's name and encoding.
	 */
	private SchoolBean schoolBeanNow=null;
	/**
	 * Comes from the user's stored portrait or from an upload's domain plus key; it must be
	 * non-empty for judgeAvatar to pass.
	 */
	private String avatarFigureUrl=null;
	private String cityEncoding;
	/**
	 * The gender buttons set "male", "female" or "unknown"; setGender shows any other value, such
	 * as one loaded from the profile, on the unknown button.
	 */
	private String gender="unknown";
	
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	private UploadImageHelper uploadImageHelper;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_complete_user_info_activity);
		super.onCreate(savedInstanceState);
		
		// Users who are not logged in, or who are of organizer type, get the activity closed;
		// finish only schedules the close, so the rest of onCreate still runs.
		if(!User.getInstance().isLogin()||OldUserType.ORGANIZER==User.getInstance().getOldUserType()){
			finish();
		}
		
		// The picker crops the chosen image; it must exist before setListners runs, because
		// setListners attaches its listener.
		getImageFromContentOrCamera=new GetImageFromContentOrCamera(this).setDoCrop(true).setCameraSensorType(2);
		
		findViews();
		setListners();
		
		// After recreation, the values stored by onSaveInstanceState are restored under the same
		// keys instead of being reloaded from the cached profile, so unsaved edits survive
		// rotation.
		if(savedInstanceState!=null){
			avatarFigureUrl = savedInstanceState.getString("avatarFigureUrl");
			ImageLoaderHelper.displayAvatar(avatarFigureUrl, avatarImageView);
			
			nicknameEditText.setText(savedInstanceState.getString("nickname"));
			
			schoolBeanNow=(SchoolBean) savedInstanceState.getSerializable("schoolBean");
			cityEncoding = savedInstanceState.getString("cityEncoding");
			if(schoolBeanNow!=null){
				schoolEditText.setText(schoolBeanNow.getName());
			}
			
			professionEditText.setText(savedInstanceState.getString("profession"));
			gender = savedInstanceState.getString("gender");
			setGender();
		}else{
			avatarFigureUrl = User.getInstance().getPortraitImageUrl();
			ImageLoaderHelper.displayAvatar(avatarFigureUrl, avatarImageView);
			
			nicknameEditText.setText(User.getInstance().getDisplayName());
			
			// The stored city encoding is used only when it is non-null, non-empty and not "0000";
			// otherwise the app-wide setting supplies it.
			if(UserInfo.personUniqueInfo!=null&&UserInfo.personUniqueInfo.userCityEncoding!=null&&UserInfo.personUniqueInfo.userCityEncoding.length()!=0&&!UserInfo.personUniqueInfo.userCityEncoding.equals("0000")){
				cityEncoding = UserInfo.personUniqueInfo.userCityEncoding;
			}
			else{
				cityEncoding = AppSetting.getCityEncoding();
			}
			
			if(UserInfo.personUniqueInfo!=null){
				// An unknown school encoding leaves the field empty and schoolBeanNow null, so
				// submission stays blocked until a school is picked.
				if(SchoolListBean.isUnknownSchool(UserInfo.personUniqueInfo.userSchoolEncoding)){
					schoolBeanNow = null;
					schoolEditText.setText(null);
				}else{
					// Looks up the school under the city chosen above; if the lookup returns null,
					// the field stays blank and judgeSchool will reject the submit.
					schoolBeanNow=AppSetting.cityListBean.getSchoolBean(cityEncoding,UserInfo.personUniqueInfo.userSchoolEncoding);
					if(schoolBeanNow!=null){
						schoolEditText.setText(schoolBeanNow.getName());
					}
					
				}
				
				professionEditText.setText(UserInfo.personUniqueInfo.userMajor);
				
				gender = UserInfo.personUniqueInfo.userGender;
			}
			
			setGender();
		}
		
		// Puts the cursor after the prefilled text in both fields.
		professionEditText.setSelection(professionEditText.length());
		nicknameEditText.setSelection(nicknameEditText.length());
		
		// With no subscribed tags the confirm label is replaced; either way, a successful update
		// leads on to ChooseTagsActivity.
		if(UserInfo.subscribedTagsCount==0){
			confirmButton.setText("下一步");
		}
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	@SuppressWarnings("deprecation")
	private void findViews(){
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		avatarImageView = (CircularImage) findViewById(R.id.avatar_imageView);
		uploadAvatarButton = (ImageView) findViewById(R.id.uploadAvatar_imageView);
		
		genderMaleImageView=(ImageView) findViewById(R.id.male_imageView);
		genderFemaleImageView=(ImageView) findViewById(R.id.female_imageView);
		genderUnknownImageView=(ImageView) findViewById(R.id.unknown_imageView);
		
		realnameButton=(ImageView) findViewById(R.id.realname_imageView);
		
		titleTextView = (TextView) findViewById(R.id.title_textView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
	
		nicknameEditText = (EditText) findViewById(R.id.nickName_editText);
		schoolEditText = (EditText) findViewById(R.id.school_editText);
		professionEditText = (EditText) findViewById(R.id.profession_editText);
	}
	
	private void setListners(){
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSubmit();
			}
		});
		avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadAvatar();
			}
		});
		
	    uploadAvatarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadAvatar();
			}
		});

		schoolEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The school picker receives the current city's encoding and display name;
				// getCityByEncoding must find cityEncoding for the name lookup to work.
				Intent intent = new Intent(CompleteUserInfoActivity.this,ChooseSingleSchoolActivity.class);
				intent.putExtra("cityEncoding", cityEncoding);
				intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(cityEncoding).getName());
				startActivityForResult(intent,1);
			}
		});
		
		genderMaleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "male";
				setGender();
			}
		});
		
		genderFemaleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "female";
				setGender();
			}
		});

		genderUnknownImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "unknown";
				setGender();
			}
		});
		
		realnameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Certification and the school picker share request code 1; onActivityResult tells
				// replies apart by result code, not by request code.
				Intent intent = new Intent(CompleteUserInfoActivity.this,CertifyActivity.class);
				startActivityForResult(intent, 1);	
			}
		});
		
		// Runs once an image has been picked and cropped; each image gets a new UploadImageHelper,
		// which replaces the field.
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener(){
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
				uploadImageHelper = new UploadImageHelper(CompleteUserInfoActivity.this, imageUri,true);
				uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
					@Override
					public void onUploadSuccessed(JSONObject resp) {
						String key = resp.optString("key", "");
						String domain = resp.optString("x:domain", "");
						// The new avatar URL is the returned domain followed by the key. For
						// example, domain "d/" and key "k.png" give "d/k.png"; a missing field
						// adds an empty string.
						avatarFigureUrl = domain+key;
						ImageLoaderHelper.displayAvatar(avatarFigureUrl, avatarImageView);
						uploadImageHelper.dismissDialog();
					}
					@Override
					public void onUploadFailure(Exception ex) {
						// On failure avatarFigureUrl keeps its previous value, so an earlier
						// avatar still passes judgeAvatar.
						Toast.makeText(CompleteUserInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				uploadImageHelper.uploadPhoto();
			}
		});
		
	}

	/**
	 * Clears all three buttons, then selects one. When personUniqueInfo is null no button stays
	 * selected, but gender still holds its value for submission.
	 */
	private void setGender() {
		genderMaleImageView.setSelected(false);
		genderFemaleImageView.setSelected(false);
		genderUnknownImageView.setSelected(false);
		if(UserInfo.personUniqueInfo!=null){
			if (gender.equals("male")) {
				genderMaleImageView.setSelected(true);
			} else if (gender.equals("female")) {
				genderFemaleImageView.setSelected(true);
			}else{
				genderUnknownImageView.setSelected(true);
			}
		}
	}

	private void confirmSubmit() {
		// The checks short-circuit in this order, so only the first failing one shows its toast.
		if (judgeAvatar() &&
			judgeNickName() &&
			judgeSchool() &&
			judgeProfession())
		{
			// A certification state of "approve" or "close" needs confirmation, because the update
			// then goes through cancelRealName first; any other state, including null, updates
			// directly.
			if (UserInfo.personUniqueInfo!=null 
					&& UserInfo.personUniqueInfo.userCertifyState!=null
					&& (UserInfo.personUniqueInfo.userCertifyState.equals("approve")||UserInfo.personUniqueInfo.userCertifyState.equals("close")) ) 
			{
				showDialog();
			} 
			else 
			{
				updateUserInfo();
			}
		}
	}
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您已经完成实名认证，修改学校、专业/职业、性别后，您的认证状态将会失效（需要再次提交实名认证，通过审核后方重新生效），确定修改？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
		    public void onClick(final DialogInterface dialog, int which) 
		    {
		        cancelRealName();
		    }
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * A what of 200 carries a parsed BaseBean in obj; any other value carries an error message
	 * String.
	 */
	public Handler cancelRealNameHandler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what==200) 
			{
				BaseBean resultBean = (BaseBean) msg.obj;
				
				if (resultBean.getError()!=null) 
				{
					// A "duplicated" error is handled like success: the local state becomes
					// "unapply" and the profile update proceeds.
					if (resultBean.getError().equals("duplicated")) 
					{
						UserInfo.changeCertifyState("unapply");
						updateUserInfo();
					} else 
					{
						Toast.makeText(CompleteUserInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				} else 
				{
					UserInfo.changeCertifyState("unapply");
					updateUserInfo();
				}
			} else 
			{
				Toast.makeText(CompleteUserInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void cancelRealName(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the session and user ids are sent; this handler continues the flow with
		// updateUserInfo.
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, cancelRealNameHandler, CompleteUserInfoActivity.this, "http://www.appservice.example/foo/api/v1/realnameapply/closeapply/", params, BaseBean.class);	
	}
	
	/**
	 * On success the cached profile and the User singleton are refreshed from the server's reply
	 * rather than from the form, so later screens see the returned nickname and figure URL.
	 */
	public Handler updateUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				
				UpdateUserInfoReturnBean resultBean = (UpdateUserInfoReturnBean) msg.obj;
				
				if(resultBean.getError()!=null){
					Toast.makeText(CompleteUserInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					
					if(UserInfo.personUniqueInfo!=null){
						UserInfo.personUniqueInfo.update(resultBean);
					}
					User.getInstance().setDisplayName(resultBean.getNickname());
					User.getInstance().setPortraitImageUrl(resultBean.getFigureurl());
					
					Intent intent = new Intent(CompleteUserInfoActivity.this, ChooseTagsActivity.class);
					startActivityForResult(intent, 1);
					// The activity closes right after launching the tags screen; the overridden
					// finish sets result code 1 for this activity's caller.
					finish();
				}
			} else {
				Toast.makeText(CompleteUserInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Sends the current form state and requires schoolBeanNow to be non-null, which confirmSubmit
	 * ensures through judgeSchool. A null school name is sent as an empty string, and a null
	 * encoding leaves out available_campus.
	 */
	private void updateUserInfo(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		params.add(new BasicNameValuePair("figureurl", avatarFigureUrl));
		params.add(new BasicNameValuePair("nickname", nicknameEditText.getText().toString()));
		if(schoolBeanNow.getName()!=null){
			params.add(new BasicNameValuePair("school",schoolBeanNow.getName()));
		}else{
			params.add(new BasicNameValuePair("school","")); 
		}
		
		if(schoolBeanNow.getEncoding()!=null){
			params.add(new BasicNameValuePair("available_campus", schoolBeanNow.getEncoding()));
		}
		params.add(new BasicNameValuePair("available_city", cityEncoding));
		params.add(new BasicNameValuePair("profession", professionEditText.getText().toString()));
		params.add(new BasicNameValuePair("gender",gender));
		
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateUserInfoHandler, CompleteUserInfoActivity.this, "http://www.appservice.example/foo/api/v1/ordinaryuser/appupdateinfo/", params, UpdateUserInfoReturnBean.class);	
	}
	
	private boolean judgeAvatar(){
		boolean result=false;
		if (avatarFigureUrl==null||avatarFigureUrl.length()==0) {
			Toast.makeText(CompleteUserInfoActivity.this, "请上传头像", Toast.LENGTH_SHORT).show();
		}
		else {
			result=true;
		}
		return result;
	}

	private boolean judgeNickName(){
		boolean result=false;
		// Counts characters: lengths from 1 to 50 pass, so 50 passes, while an empty nickname or
		// one of 51 fails.
		if (nicknameEditText.getText().length()==0||nicknameEditText.getText().length()>50) {
			Toast.makeText(CompleteUserInfoActivity.this, "请输入正确的昵称", Toast.LENGTH_SHORT).show();
		}
		else {
			result=true;
		}
		return result;
	}
	
	private boolean judgeSchool(){
		boolean result = false;
		if (schoolBeanNow==null) {
			Toast.makeText(CompleteUserInfoActivity.this, "请选择所在学校", Toast.LENGTH_SHORT).show();
		} else {
			result=true;
		}
		return result;
	}
	
	private boolean judgeProfession(){
		boolean result=false;
		// Profession is optional: empty text passes and only more than 50 characters fail.
		if (professionEditText.getText().length()>50) {
			Toast.makeText(CompleteUserInfoActivity.this, "请输入正确的专业/职业", Toast.LENGTH_SHORT).show();
		}
		else {
			result=true;
		}
		return result;
	}
	
	private void uploadAvatar(){
		// The picked image comes back through the listener set in setListners, which starts the
		// upload.
		getImageFromContentOrCamera.createDialog();
	}
	
	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys must match the ones read back in onCreate's restore branch.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("avatarFigureUrl", avatarFigureUrl);
		savedInstanceState.putString("nickname", nicknameEditText.getText().toString());
		savedInstanceState.putSerializable("schoolBean", schoolBeanNow);
		savedInstanceState.putString("cityEncoding", cityEncoding);
		savedInstanceState.putString("profession", professionEditText.getText().toString());
		savedInstanceState.putString("gender", gender);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
			// Every RESULT_OK reply goes to the image helper, whatever its request code; the
			// helper's listener then starts the upload.
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 34) {
            // school picker result
            if (data != null) {
            	if(data.getBooleanExtra("refresh", false)){
            		SchoolBean schoolBean = (SchoolBean) data.getSerializableExtra("schoolChosen");
            		if(schoolBean!=null){
            			schoolBeanNow = schoolBean;
            			schoolEditText.setText(schoolBeanNow.getName());
            		}
            	    // cityEncoding is taken from the reply whenever refresh is set, even if no
            	    // school came back, so the city can change while the old school stays.
            	    cityEncoding = data.getStringExtra("cityEncoding");
            	}
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void finish(){
    	// Every close reports result code 1, including the early one in onCreate and the one after
    	// a successful update.
    	setResult(1);
    	super.finish();
    }
	
}
