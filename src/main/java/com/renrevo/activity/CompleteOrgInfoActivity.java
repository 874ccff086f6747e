/*
 * Lets a logged-in organizer fill in or revise the group's logo, name, school, type and
 * introduction, then sends them all in one form request. onCreate fills the fields either from the
 * saved instance state or from the cached organizer info. The picker screens return their choices
 * through onActivityResult, and the confirm button runs the validators before updateOrgInfo posts
 * the form. The fields orgTypeBeanNow, schoolBeanNow, cityEncoding and logoFigureUrl hold the
 * current choices, which the restore, picker, validation and submit paths all share. A successful
 * reply updates the cached organizer info, opens the tag chooser and closes this screen.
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
import com.renrevo.domain.jsonbean.OrgTypeBean;
import com.renrevo.domain.jsonbean.OrgTypeListBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;
import com.renrevo.domain.jsonbean.UpdateOrgInfoReturnBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.UserInfo;
import com.renrevo.global.User.User;
import com.renrevo.global.User.OldUserType;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.ui.activity.BindPhoneActivity;
import com.renrevo.ui.activity.ChooseOrgTypeActivity;
import com.renrevo.ui.activity.ChooseSingleSchoolActivity;
import com.renrevo.ui.activity.ChooseTagsActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner subclass, which is what the HandlerLeak lint warning is
 * suppressed for.
 */
@SuppressLint("HandlerLeak")
public class CompleteOrgInfoActivity extends Activity {
	/**团体基本信息的选项	*/
	private OrgTypeListBean orgTypeListBean;
	
	/**页面数据保存中，团体自我定义的类型	*/
	private OrgTypeBean orgTypeBeanNow=null;
	/**页面数据保存中，团体所属的学校	*/
	private SchoolBean schoolBeanNow=null;
	
	/**页面数据保存中，团体所在城市的编码	*/
	private String cityEncoding;
	
	/**上传的Logo的url	*/
	private String logoFigureUrl=null;
	

	/**上传Logo的帮助类	*/
	private UploadImageHelper uploadImageHelper;
	
	/**获取Uri的帮助类	*/
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	
	/**最大的团体简介字数信息	*/
	public static final int ORG_INTRO_MAX_LENGTH=2000;
	
	
	private ImageView returnButton;//返回
	private ImageView clearOrgIntroButton;//清除团体简介的EditText输入
	private TextView uploadLogoButton;//上传团体Logo
	private TextView confirmButton;//完成
	

	private CircularImage logoImage;
	
	private TextView orgTypeTextView;
	private EditText orgNameEditText;
	private TextView schoolBelongToTextView;
	
	private TextView titleTextView;
	
	private TextView orgIntroWordLeftTextView;
	
	private EditText orgIntroEditText;
	
	private LinearLayout schoolBelongToLayout;
	
	private LinearLayout orgTypeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_register_step_two_activity);
		super.onCreate(savedInstanceState);
		
		// Requires a logged-in organizer with cached organizer info, because the fresh-start
		// branch below reads UserInfo.orgUniqueInfo directly.
		if(!(User.getInstance().isLogin()&&OldUserType.ORGANIZER==User.getInstance().getOldUserType()&&UserInfo.orgUniqueInfo!=null)){
			//如果此时并没有登入成功，则直接退出
			finish();
			return;
		}
		
		//是否已经上传过LogoFigureUrl了
		boolean logoCompleted=getIntent().getBooleanExtra("logoCompleted", true);
		
		//团体基本信息的选项初始化
		orgTypeListBean=new OrgTypeListBean();
		orgTypeListBean.setObjects(AppSetting.getOrgTypeData());
		
		cityEncoding=AppSetting.getCityEncoding();
		
		// Picked images are cropped, and the result reaches the listener set in setListeners.
		getImageFromContentOrCamera=new GetImageFromContentOrCamera(this).setDoCrop(true).setCameraSensorType(2);
		
		// Views must be found before setListeners attaches to them, and listeners are attached
		// before the fields are filled so the intro watcher sees the restored or cached text.
		findViews();
		
		setListeners();
		
		// This is the starting count for an empty intro; any non-empty intro set below fires the
		// watcher, which overwrites it.
		orgIntroWordLeftTextView.setText(String.valueOf(ORG_INTRO_MAX_LENGTH));//改变字的个数信息
		
		// After a restart the bundle from onSaveInstanceState takes precedence over the cached
		// organizer info, so the keys read here must match the keys written there.
		if(savedInstanceState!=null){
			logoFigureUrl=savedInstanceState.getString("logoFigureUrl");
			if(logoFigureUrl!=null){
				ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);//展示Logo
			}
			//用户昵称和团体名字是用一个在服务器端数据库里的属性
			orgNameEditText.setText(savedInstanceState.getString("orgName"));		
			//恢复团体自我定义的类型
			orgTypeBeanNow=(OrgTypeBean) savedInstanceState.getSerializable("orgTypeBean");
			if(orgTypeBeanNow!=null){
				orgTypeTextView.setText(orgTypeBeanNow.getName());
			}
			//恢复团体所在的城市
			cityEncoding=savedInstanceState.getString("cityEncoding");
			//恢复团体所属的学校
			schoolBeanNow=(SchoolBean) savedInstanceState.getSerializable("schoolBean");
			if(schoolBeanNow!=null){
				schoolBelongToTextView.setText(schoolBeanNow.getName());
			}	
			
			orgIntroEditText.setText(savedInstanceState.getString("orgIntro"));
		}
		else{
			// logoCompleted defaults to true when the extra is absent, so the profile portrait is
			// used as the logo unless the caller passes false.
			if(logoCompleted){
				logoFigureUrl=User.getInstance().getPortraitImageUrl();
				ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);//展示Logo
			}
			orgNameEditText.setText(User.getInstance().getDisplayName());
			//团体自我定义的类型
			orgTypeBeanNow=orgTypeListBean.getOrgTypeBean(UserInfo.orgUniqueInfo.type_tag);
			if(orgTypeBeanNow!=null){
				orgTypeTextView.setText(orgTypeBeanNow.getName());
			}
		
			//默认团体所在的城市，存在的话用用户信息保存的，否则用默认的
			if(UserInfo.orgUniqueInfo.available_city==null||UserInfo.orgUniqueInfo.available_city.length()==0||UserInfo.orgUniqueInfo.available_city.equals("0000")){
				cityEncoding=AppSetting.getCityEncoding();
			}
			else{
				cityEncoding=UserInfo.orgUniqueInfo.available_city;
			}
			
			//团体所属的学校
			if(SchoolListBean.isUnknownSchool(UserInfo.orgUniqueInfo.available_campus)){
				//表示团体未知的学校
				schoolBelongToTextView.setText(null);
			}
			else{
				//选出已经选择过的schoolBean
				schoolBeanNow=AppSetting.cityListBean.getSchoolBean(cityEncoding, UserInfo.orgUniqueInfo.available_campus);
				if(schoolBeanNow!=null){
					schoolBelongToTextView.setText(schoolBeanNow.getName());
				}
			}
			
			orgIntroEditText.setText(UserInfo.orgUniqueInfo.introduction);
			
		}
		
		titleTextView.setText("完善团体资料");
		
		PushAgent.getInstance(this).onAppStart();
	}
		
	private void findViews(){
		returnButton=(ImageView) findViewById(R.id.return_imageView);
		clearOrgIntroButton=(ImageView) findViewById(R.id.clearOrgIntro_imageView);
		
		titleTextView=(TextView) findViewById(R.id.title_textView);
		confirmButton=(TextView) findViewById(R.id.confirm_textView);
		uploadLogoButton=(TextView) findViewById(R.id.uploadLogo_textView);//上传图片
		schoolBelongToTextView=(TextView) findViewById(R.id.schoolBelongTo_textView);
		orgTypeTextView=(TextView) findViewById(R.id.orgType_textView);
		orgIntroWordLeftTextView=(TextView) findViewById(R.id.orgIntroWordLeft_textView);
		
		logoImage=(CircularImage) findViewById(R.id.uploadLogo_imageView);
		
		orgNameEditText=(EditText) findViewById(R.id.orgName_editText);
		orgIntroEditText=(EditText) findViewById(R.id.orgIntro_editText);
		
		schoolBelongToLayout=(LinearLayout) findViewById(R.id.schoolBelongTo_linearLayout);
		orgTypeLayout=(LinearLayout) findViewById(R.id.orgType_linearLayout);
	}
	
	private void setListeners(){
		// Runs once the picker has finished with an image.
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {		
				// Uploads the cropped and compressed picture, not its source.
				uploadImageHelper=new UploadImageHelper(CompleteOrgInfoActivity.this, imageUri, false);
				uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
					
					@Override
					public void onUploadSuccessed(JSONObject jsonObject) {
						// Builds the logo URL from the upload reply, and a missing field counts as
						// empty. For example, domain "img.example.com/" and key "a1" give
						// "img.example.com/a1".
						String key=jsonObject.optString("key", "");
						String domain=jsonObject.optString("x:domain", "");
						logoFigureUrl=domain+key;
						ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);
						uploadImageHelper.dismissDialog();
					}
					
					@Override
					public void onUploadFailure(Exception ex) {
						Toast.makeText(CompleteOrgInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				uploadImageHelper.uploadPhoto();
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		clearOrgIntroButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orgIntroEditText.setText("");
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks short-circuit, so only the first one that fails, in this order, shows
				// its toast.
				if(judgeLogo()&&judgeOrgName()&&judgeSchoolBelongTo()&&judgeOrgType()&&judgeOrgIntro()){
					//信息判断没有问题，提交信息
					
					if(UserInfo.orgUniqueInfo.phone_binging_state==0){
						//未绑定手机号
						showDialog();
					}
					else{
						// A new list is built for every submit, because updateOrgInfo appends to
						// whatever list it is given.
						List<NameValuePair> pairs=new ArrayList<NameValuePair>();
						//已绑定手机号
						updateOrgInfo(pairs);					
					}
				}
			}
		});
		
		uploadLogoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击上传Logo
				uploadLogo();
			}
		});
		logoImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击上传Logo
				uploadLogo();
			}
		});
		
		orgIntroEditText.addTextChangedListener(orgIntroTextWatcher);
		schoolBelongToLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(CompleteOrgInfoActivity.this,ChooseSingleSchoolActivity.class);
				
				intent.putExtra("cityEncoding", cityEncoding);
				// Sends both the current city code and its name from the cached city list to the
				// chooser.
				intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(cityEncoding).getName());
				// Every screen started here uses request code 1, so onActivityResult tells the
				// replies apart by result code instead.
				startActivityForResult(intent, 1);
			}
		});
		
		orgTypeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(CompleteOrgInfoActivity.this,ChooseOrgTypeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * 显示绑定手机的对话框
	 */
	private void showDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("您尚未绑定手机，绑定手机能让您更好地了解已发布活动的实时动态。");
		builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// After a successful bind, the result-code-42 branch calls bindPhone, which
				// submits the form with the phone added.
				Intent intent=new Intent(CompleteOrgInfoActivity.this,BindPhoneActivity.class);
				intent.putExtra("usage", 2);
				startActivityForResult(intent, 1);
			}
		});
		builder.setNegativeButton("直接提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Submits the form without any phone-binding fields.
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				updateOrgInfo(pairs);	
			}
		});
		builder.create().show(); 
	}
	
	/**
	 * 上传团体信息更新
	 * @param pairs 里面添加自己想要的内容
	 */
	private void updateOrgInfo(List<NameValuePair> pairs){
		// Only the part after the first "com/" is sent as the storage key; with
		// "img.example.com/a1" that is "a1".
		pairs.add(new BasicNameValuePair("logoqiniukey",logoFigureUrl.substring(logoFigureUrl.indexOf("com/")+4)));
		pairs.add(new BasicNameValuePair("organizername",orgNameEditText.getText().toString()));
		// The method is reached from the confirm button after the validators pass, either directly
		// or through the bind-phone dialog, so the logo, school and type are already set.
		pairs.add(new BasicNameValuePair("available_campus_list",schoolBeanNow.getEncoding()));//该团体所在大学的学校编码
		pairs.add(new BasicNameValuePair("available_city_list",cityEncoding));//该团体所在城市的编码
		pairs.add(new BasicNameValuePair("type_tags",orgTypeBeanNow.getEncoding()));//该团体的类型
		pairs.add(new BasicNameValuePair("introduction",orgIntroEditText.getText().toString()));  
		pairs.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		pairs.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		
		// The reply is parsed into UpdateOrgInfoReturnBean and handed to updateOrgInfoHandler.
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateOrgInfoHandler, this, "https://www.campus-app.example/foo/api/v1/organizer/appchangeorginfo/", pairs, UpdateOrgInfoReturnBean.class);
	}
	
	/**
	 * 绑定手机号
	 */
	private void bindPhone(String phone){
		// Adds the phone pairs first, and updateOrgInfo then appends the full form, so the binding
		// and the profile update go out as one request.
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("phone",phone));//绑定新的手机号
		pairs.add(new BasicNameValuePair("phone_binging_state",String.valueOf(1)));//已绑定手机号
		updateOrgInfo(pairs);		
	}
	
	
	private Handler updateOrgInfoHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Code 200 carries the parsed bean, and any other code carries a message string to
			// show.
			if(msg.what==200){
				UpdateOrgInfoReturnBean bean=(UpdateOrgInfoReturnBean) msg.obj;
				// A server-side error text is shown and the screen stays open so the user can try
				// again.
				if(bean.getError()!=null){
					Toast.makeText(CompleteOrgInfoActivity.this, bean.getError(), Toast.LENGTH_SHORT).show();
				}
				else{
					//此时已经修改成功了
					UserInfo.updateOrgInfo(bean);
					// Moves on to the tag chooser and closes this screen; the overridden finish
					// also reports result 64 to the screen that opened this one.
					Intent intent=new Intent(CompleteOrgInfoActivity.this,ChooseTagsActivity.class);					
					startActivityForResult(intent, 1);
					finish();	
				}
			}
			else{
				Toast.makeText(CompleteOrgInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private TextWatcher orgIntroTextWatcher=new TextWatcher() {
		// Holds the latest text from onTextChanged, which runs before afterTextChanged for the
		// same edit.
		private CharSequence temp;
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp=s;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
		}
		
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the intro has text.
			if(temp.length()==0){
				//此时没有输入文本
				clearOrgIntroButton.setVisibility(View.GONE);
			}
			else{
				clearOrgIntroButton.setVisibility(View.VISIBLE);
			}
			
			// Characters left; a negative value means the edit went past the limit.
			int num=ORG_INTRO_MAX_LENGTH-s.length();
			if(num<0){
				//此时输入的字数已经超过了规定值
				
				int selEndIndex=orgIntroEditText.getSelectionEnd();
				int index=selEndIndex;
				// Removes the overshoot just before the cursor, where typed or pasted text ends.
				// For example, 2003 characters with the cursor at 2003 give num -3, so 2000 to
				// 2003 is deleted and the cursor moves to 2000. The delete fires this watcher
				// again, and that second pass, with 0 left, updates the counter.
				s.delete(index+num, index);//删除多出来的字符串
				
				//设置光标的位置
				orgIntroEditText.setSelection(index+num);
				
				Toast.makeText(CompleteOrgInfoActivity.this, "团体简介字数太多啦", Toast.LENGTH_SHORT).show();
			}
			else{
				orgIntroWordLeftTextView.setText(String.valueOf(num));//改变字的个数信息
			}
		}
	};
	

	
	/**
	 * 判断是否已上传Logo
	 */
	private boolean judgeLogo(){
		if(logoFigureUrl==null){
			Toast.makeText(this, "请上传团体Logo", Toast.LENGTH_SHORT).show();
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * 判断团体名称是否合规
	 */
	private boolean judgeOrgName(){
		// The name must be 2 to 50 characters long, both ends included.
		if(orgNameEditText.getText().length()<2||orgNameEditText.getText().length()>50){
			Toast.makeText(this, "请输入正确的团体名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * 判断团体类型是否合规
	 */
	private boolean judgeOrgType(){
		if(orgTypeBeanNow==null){
			Toast.makeText(this, "请选择团体类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * 判断所在学校是否合规
	 */
	private boolean judgeSchoolBelongTo(){
		if(schoolBeanNow==null){
			Toast.makeText(this, "请选择所在学校", Toast.LENGTH_SHORT).show();
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * 判断团体简介是否合规
	 */
	private boolean judgeOrgIntro(){
		// The intro needs at least 5 characters; the upper bound is kept by the text watcher.
		if(orgIntroEditText.getText().length()<5){
			Toast.makeText(this, "团体简介太少了", Toast.LENGTH_SHORT).show();
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * The chosen image comes back through onActivityResult to the picker helper, which then calls
	 * the listener set in setListeners.
	 */
	private void uploadLogo(){
		//点击上传Logo，弹出目录或者相机中选择框
		getImageFromContentOrCamera.createDialog();		
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null values are saved as they are, and onCreate leaves the matching view empty when it
		// reads them back.
		outState.putString("logoFigureUrl", logoFigureUrl);
		outState.putString("orgName", orgNameEditText.getText().toString());
		outState.putSerializable("orgTypeBean", orgTypeBeanNow);
		outState.putSerializable("schoolBean", schoolBeanNow);
		outState.putString("cityEncoding", cityEncoding);
		outState.putString("orgIntro", orgIntroEditText.getText().toString());
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK replies belong to the image pick and crop flow, while the choosers and the
		// bind screen report with their own result codes.
		if(resultCode==Activity.RESULT_OK){
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		}
		else if(resultCode==34){//选择学校返回
			
			// If refresh is false or missing, nothing was chosen and the current values stay.
			// Otherwise the returned city replaces cityEncoding even when no school object came
			// back.
			if(data!=null&&data.getBooleanExtra("refresh", false)){
				//选择了一所学校
				SchoolBean schoolBean=(SchoolBean) data.getSerializableExtra("schoolChosen");
				if(schoolBean!=null){
					schoolBeanNow=schoolBean;
					schoolBelongToTextView.setText(schoolBeanNow.getName());
				}
				//获取选择的城市编码
				cityEncoding=data.getStringExtra("cityEncoding");
			}
		}
		else if(resultCode==52){//选择团体类型返回
			if(data!=null&&data.getBooleanExtra("refresh", false)){
				//选择了一种团体类型
				OrgTypeBean orgTypeBean=(OrgTypeBean) data.getSerializableExtra("orgTypeChosen");
				if(orgTypeBean!=null){
					orgTypeBeanNow=orgTypeBean;
					orgTypeTextView.setText(orgTypeBeanNow.getName());
				}
			}
		}
		else if(resultCode==42){//表示绑定手机号
			// Submits right away with the new phone, since the form values were already validated
			// before the bind dialog appeared.
			if(data!=null&&data.getBooleanExtra("bind", false)){

				//表示此时需要更新选择手机号
				bindPhone(data.getStringExtra("phone"));
				
			}
		}

	}
	
	/**
	 * Page and session timing come in pairs: they start and resume here and end and pause in
	 * onPause.
	 */
	public void onResume() {
        super.onResume();
        
        // 统计时长
        MobclickAgent.onPageStart(getClass().getSimpleName());
        
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
    
    public void finish() {
		// Each exit through finish, including the back arrow, the failed login check and a
		// successful submit, returns result code 64 together with the incoming intent to the
		// caller.
		setResult(64, getIntent());
		super.finish();
	}
}
