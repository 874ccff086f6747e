/*
 * Shows the logged-in user's profile from the static fields of UserInfo and sends each change the
 * user makes to the server. Every row opens an editor activity with request code 1 or opens a
 * dialog. onActivityResult tells the edits apart only by result code and hands each one to an
 * update method, which builds a fresh parameter list. updateUserInfo adds the session and user id,
 * posts the list, and updateUserInfoHandler writes the reply into UserInfo and redraws. For a
 * certified user, changes to school, profession and gender first need a confirm dialog and a close
 * request, and CancelRealNameHandler then sends the stored update.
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
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.UploadImageHelper;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.jsonbean.SchoolListBean;
import com.renrevo.jsonbean.UpdateUserInfoReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//用户个人资料的界面
//用户修改自己的资料：包括头像、昵称等信息
@SuppressLint("HandlerLeak")
public class ChangeUserInfoActivity extends Activity{


	//用户性别常量
	private final static int MALE = 0;
	/**
	 * showGenderDialog compares these values with the dialog's item index, so they must follow the
	 * order of genderDialogItems: 0 is 男, 1 is 女, 2 is 保密.
	 */
	private final static int FEMALE = 1;
	private final static int UNKNOWN = 2;

	
	
	/*
	 * 控件
	 */
	//返回按键
	private ImageView returnButton;
	
	//头部标题
	private TextView titleTextView;
	
	//各选项的布局
	private LinearLayout nickNameLayout;
	private LinearLayout schoolLayout;
	private LinearLayout professionLayout;
	private LinearLayout genderLayout;
	private LinearLayout bindPhoneLayout;
	private LinearLayout certifyLinearLayout;
	
	//显示昵称和认证状态的控件
	private TextView nickNameTextView;
	private TextView certifyTextView;
	//用户头像布局和圆角头像控件
	private LinearLayout userAvatarLayout;
	private CircularImage userAvatarImage;
	
	//显示学校、专业、性别和手机的控件
	private TextView schoolTextView;
	private TextView professionTextView;
	private TextView genderTextView;
	private TextView bindPhoneTextView;

	/**
	 * Both titles go out as the "text" extra to SingleEditActivity, and onActivityResult compares
	 * the returned "text" with them to decide whether dstContent is a nickname or a profession.
	 */
	public static final String PROFESSION_TITLE_STRING = "专业/职业";
	public static final String NICKNAME_TITLE_STRING = "昵称";
	
	/*
	 * 画面非重要数据
	 */
	//上传头像的帮助工具
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	//传递到选择学校界面的城市编码
	private String cityEncoding;
	
	
	/*
	 * Handler
	 */
	//修改用户信息的handler
	public Handler updateUserInfoHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			//请求成功
			if (msg.what == 200) {
				// When what is 200, obj is the parsed UpdateUserInfoReturnBean. Any other what
				// carries a String message in obj, which the else branch shows as a toast.
				UpdateUserInfoReturnBean resultBean = (UpdateUserInfoReturnBean)msg.obj;
				//请求失败了
				if (resultBean.getError() != null) {
					Toast.makeText(ChangeUserInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
				//请求成功了
				else {
					// UserInfo must be updated first, because setViews reads every value it shows
					// from UserInfo's static fields.
					UserInfo.updateUserInfo(resultBean);
					setViews();				
				}
			}
			//请求失败
			else {
				Toast.makeText(ChangeUserInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}	
		};
	};
	//取消实名认证的handler，取消成功后接着更新用户信息
	class CancelRealNameHandler extends Handler{
		//取消实名认证成功后，更新用户信息要用的参数
		private List<NameValuePair> updateUserInfoParams;
		
		//取得修改学校、职业、性别时，更新用户信息的参数
		public CancelRealNameHandler(List<NameValuePair> updateUserInfoParams) {
			// The list is held until the close request returns and is then posted unchanged.
			// updateUserInfo appends sessionid and userid to this same list.
			this.updateUserInfoParams = updateUserInfoParams;
		}
		
		@Override
		public void handleMessage(Message msg) {
			//请求成功了
			if (msg.what == 200) {
				// A null error and the error "duplicated" both force the local state to unapply
				// and send the stored update. Any other error only shows a toast, so the profile
				// change is dropped.
				BaseBean resultBean = (BaseBean)msg.obj;
				//返回错误消息了
				if (resultBean.getError() != null) {
					//"duplicated"同样按取消成功处理
					if (resultBean.getError().equals("duplicated")) {
						//手动将已认证转换为“未认证”
						UserInfo.changeCertifyState("unapply");
						updateUserInfo(updateUserInfoParams);
					}
					//其他错误
					else {
						Toast.makeText(ChangeUserInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				//取消申请成功了
				else {
					//手动将已认证转换为“未认证”
					UserInfo.changeCertifyState("unapply");
					updateUserInfo(updateUserInfoParams);
				}
			}
			//请求失败了
			else {
				Toast.makeText(ChangeUserInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			
		}
	}; 
	
	
	/*
	 * 生命周期相关
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//找到组建，并且为组建设置监听器、初值以及其他属性
		setContentView(R.layout.layout_change_user_info_activity);
		// The helper must exist before setListeners attaches its listener, and onActivityResult
		// sends every RESULT_OK result to it.
		getImageFromContentOrCamera = (new GetImageFromContentOrCamera(this)).setDoCrop(true).setCameraSensorType(2);
		// findViews has to run before setListeners and setViews because both use the fields it
		// fills. setCertify also runs again at the end of setViews.
		findViews();
		setListeners();
		setViews();
		setCertify();
		
		//友盟：推送统计
		PushAgent.getInstance(this).onAppStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every return to the foreground, so the label follows any change made to
		// UserInfo while another activity was in front.
		setCertify();
		//友盟：页面统计分析
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟：页面统计分析
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		// Every exit, the return button included, reports result code 11 to the caller, whether or
		// not anything was changed.
		setResult(11);
		super.finish();
	}

		
	//设置认证按钮右边出现的文字
	private void setCertify(){
		if (UserInfo.isLogin && (UserInfo.userIdentity == 2) && UserInfo.personUniqueInfo != null) {
			// The default is set first, so a state string that matches none of the branches still
			// shows 未认证. unapply and refuse show 未认证, apply shows 认证中, and approve and close show
			// 已认证.
			certifyTextView.setText("未认证");
			if (UserInfo.personUniqueInfo.userCertifyState.equals("unapply")) {
				certifyTextView.setText("未认证");
			}
			else if (UserInfo.personUniqueInfo.userCertifyState.equals("apply")) {
				certifyTextView.setText("认证中");
			}
			else if (UserInfo.personUniqueInfo.userCertifyState.equals("approve")) {
				certifyTextView.setText("已认证");
			}
			else if (UserInfo.personUniqueInfo.userCertifyState.equals("refuse")) {
				certifyTextView.setText("未认证");
			}
			//取消认证的目前认为是已经认证过的
			else if (UserInfo.personUniqueInfo.userCertifyState.equals("close")) {
				certifyTextView.setText("已认证");
			}
		}
		else {
			certifyTextView.setText("未认证");
		}
	}
	
	//初始化组件
	private void findViews(){
		
		//获取标题和返回按键控件
		returnButton = (ImageView)findViewById(R.id.return_imageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
				
		//获取各选项的控件
		nickNameTextView = (TextView)findViewById(R.id.nickName_textView);
		schoolTextView = (TextView)findViewById(R.id.school_textView);
		professionTextView = (TextView)findViewById(R.id.profession_textView);
		certifyTextView = (TextView)findViewById(R.id.certify_textView);
		genderTextView = (TextView)findViewById(R.id.gender_textView);
		bindPhoneTextView = (TextView)findViewById(R.id.bindPhone_textView);
		
		//用户头像控件
		userAvatarImage = (CircularImage)findViewById(R.id.userAvatar_imageView);
		
		//各选项分别对应的Layout
		userAvatarLayout = (LinearLayout)findViewById(R.id.userAvatar_linearLayout);
		nickNameLayout = (LinearLayout)findViewById(R.id.nickName_linearLayout);
		schoolLayout = (LinearLayout)findViewById(R.id.school_linearLayout);
		professionLayout = (LinearLayout)findViewById(R.id.profession_linearLayout);
		genderLayout = (LinearLayout)findViewById(R.id.gender_linearLayout);	
		bindPhoneLayout = (LinearLayout)findViewById(R.id.bindPhone_linearLayout);	
		certifyLinearLayout = (LinearLayout)findViewById(R.id.certify_linearLayout);	
	}

	
	//为组件设置显示的内容
	private void setViews(){		
		
		//用户头像
		ImageLoaderHelper.displayAvatar(UserInfo.userFigureUrl, userAvatarImage);

		//昵称信息
		nickNameTextView.setText(UserInfo.userNickName);

		//学校信息
		if (UserInfo.personUniqueInfo != null
				&& UserInfo.personUniqueInfo.userCityEncoding != null
				&& (UserInfo.personUniqueInfo.userCityEncoding.length() != 0)
				&& (!UserInfo.personUniqueInfo.userCityEncoding.equals("0000"))) {
			// The user's own city is used unless it is missing, empty or "0000". For example, an
			// encoding of "0000" falls back to the app's current city from AppSetting. The result
			// also feeds the school lookup below and the school picker.
			cityEncoding = UserInfo.personUniqueInfo.userCityEncoding;
		}
		else {
			cityEncoding = AppSetting.getCityEncoding();
		}
		
		if (UserInfo.personUniqueInfo != null) {
			// An unknown school code clears the text. A code that the city list cannot resolve
			// leaves whatever text was shown before.
			if(SchoolListBean.isUnknownSchool(UserInfo.personUniqueInfo.userSchoolEncoding)){
				schoolTextView.setText(null);
			}
			else {
				SchoolBean schoolBeanNow = AppSetting.cityListBean.getSchoolBean(cityEncoding, UserInfo.personUniqueInfo.userSchoolEncoding);
				if (schoolBeanNow != null) {
					schoolTextView.setText(schoolBeanNow.getName());
				}
			}
			
			//专业信息
			professionTextView.setText(UserInfo.personUniqueInfo.userMajor);
			
			//性别信息
			if(UserInfo.personUniqueInfo.userGender.equals("male")){
				genderTextView.setText("男");
			}
			else if (UserInfo.personUniqueInfo.userGender.equals("female")) {
				genderTextView.setText("女");
			}
			else {
				genderTextView.setText("保密");
			}
		}
			
		//手机绑定状态:显示绑定状态和手机号码
		if(UserInfo.personUniqueInfo == null || UserInfo.personUniqueInfo.phone_binging_state == 0){
			bindPhoneTextView.setText("未绑定手机");
		}else{
			bindPhoneTextView.setText(UserInfo.personUniqueInfo.phone);
		}
		
		//用户认证状态
		setCertify();

	}
	
	//为组件设置监听器
	private void setListeners(){
		
		//认证
		certifyLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the unapply and refuse states open CertifyActivity. A tap while the state
				// is apply, approve or close does nothing.
				if(UserInfo.personUniqueInfo.userCertifyState.equals("unapply") || UserInfo.personUniqueInfo.userCertifyState.equals("refuse")){
					Intent intent = new Intent(ChangeUserInfoActivity.this, CertifyActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		//对上传图片工具设置监听器
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
				// The helper is kept in a field so that the success callback can close its dialog.
				// Each image the user picks replaces the previous helper.
				uploadImageHelper = new UploadImageHelper(ChangeUserInfoActivity.this, imageUri, true);
				uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
					
					@Override
					public void onUploadSuccessed(JSONObject resp) {
						String key = resp.optString("key", "");
						String domain = resp.optString("x:domain", "");
						// The avatar URL is x:domain followed by key, and each part defaults to an
						// empty string; for example, domain "d/" and key "k" give "d/k". UserInfo
						// changes only after the server accepts the URL in updateUserInfoHandler.
						updateUserAvatar(domain + key);
						uploadImageHelper.dismissDialog();
					}
					
					@Override
					public void onUploadFailure(Exception ex) {
						Toast.makeText(ChangeUserInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				uploadImageHelper.uploadPhoto();
			}
		});

		
		//返回
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeUserInfoActivity.this.finish();
			}
		});
		
		//设置用户头像
		userAvatarLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked, cropped image comes back through onActivityResult as RESULT_OK and
				// then reaches onGetImageFinished above.
				getImageFromContentOrCamera.createDialog();
			}
		});
		
		//放大查看用户头像
		userAvatarImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this, ShowImageActivity.class);
				intent.putExtra("title", UserInfo.userNickName);
				intent.putExtra("toShowImageUri", UserInfo.userFigureUrl);
				// The same avatar URL is passed both as the image to show and as its source.
				intent.putExtra("srcImageUri", UserInfo.userFigureUrl);
				startActivityForResult(intent, 1);
			}
		});

		//设置昵称
		nickNameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this, SingleEditActivity.class);
				intent.putExtra("text", NICKNAME_TITLE_STRING);
				intent.putExtra("srcContent", UserInfo.userNickName);
				// The bounds 2 and 50 go to the editor as extras. The result comes back with
				// result code 5.
				intent.putExtra("lowerBound", 2);
				intent.putExtra("upperBound", 50);
				startActivityForResult(intent, 1);
			}
		});
		
		//选择学校
		schoolLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ChangeUserInfoActivity.this, ChooseSingleSchoolActivity.class);
				// This uses the city that setViews last chose, and the city name is looked up from
				// AppSetting.cityListBean by that encoding. The choice returns with result code
				// 34.
				intent.putExtra("cityEncoding", cityEncoding);
				intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(cityEncoding).getName());
				startActivityForResult(intent, 1);
			}
		});
		
		//设置专业
		professionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeUserInfoActivity.this, SingleEditActivity.class);
				intent.putExtra("text", PROFESSION_TITLE_STRING);
				intent.putExtra("srcContent", UserInfo.personUniqueInfo.userMajor);
				intent.putExtra("lowerBound", 2);
				intent.putExtra("upperBound", 50);
				startActivityForResult(intent, 1);
			}
		});
		
		//设置性别
		genderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGenderDialog();
			}
		});
		
		//设置绑定手机
		bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//如果当前用户的手机状态为“已绑定”
				if(UserInfo.personUniqueInfo.phone_binging_state == 1){
					Intent intent = new Intent(ChangeUserInfoActivity.this, UnbindPhoneActivity.class);
					intent.putExtra("phone",UserInfo.personUniqueInfo.phone );
					intent.putExtra("usage", 3);
					startActivityForResult(intent, 1);
				}else if(UserInfo.personUniqueInfo.phone_binging_state == 0){
					Intent intent = new Intent(ChangeUserInfoActivity.this, BindPhoneActivity.class);
					intent.putExtra("usage", 1);
					startActivityForResult(intent, 1);
				}
				
			}
		});
		
	}
	
	//性别选择对话框
	public void showGenderDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(genderDialogItems, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the tapped item's index in genderDialogItems. It maps through MALE,
				// FEMALE and UNKNOWN to the gender string the server expects.
				switch(which){
					case MALE:
						updateGender("male");
						break;
					case FEMALE:
						updateGender("female");
						break;
					case UNKNOWN:
						updateGender("unknown");
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();
	}
	private String[] genderDialogItems = {"男","女","保密"};
	
	//上传用户头像
	private void updateUserAvatar(String avatarFigureUrl){
		// Avatar, nickname and phone changes go straight to updateUserInfo. Only school,
		// profession and gender are checked with judgeRealName first.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("figureurl", avatarFigureUrl));
		//开始更新头像
		updateUserInfo(params);
	}
	
	//更新用户昵称
	private void updateNickName(String nickName){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickName));
		//开始更新昵称
		updateUserInfo(params);
	}
	
	//更新学校
	private void updateSchool(String cityEncoding, String schoolEncoding, String schoolName){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("school", schoolName));
		params.add(new BasicNameValuePair("available_campus", schoolEncoding));
		params.add(new BasicNameValuePair("available_city", cityEncoding));
		
		//已经是实名认证用户，需要警告后决定是否修改学校
		if (judgeRealName()) {
			showCancelRealNameDialog(params);
		}
		//直接修改用户信息
		else {
			updateUserInfo(params);
		}
	}
	
	//更新专业
	private void updateProfession(String profession){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The edited text is sent as "profession", although it is stored in and shown from
		// userMajor.
		params.add(new BasicNameValuePair("profession", profession));
		
		//已经是实名认证用户
		if (judgeRealName()) {
			showCancelRealNameDialog(params);
		}
		//直接修改用户信息
		else {
			updateUserInfo(params);
		}
	}
	
	//更新性别
	private void updateGender(String gender){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gender", gender));
		
		//已经是实名认证用户，需要警告后决定是否修改性别
		if (judgeRealName()) {
			showCancelRealNameDialog(params);
		}
		//直接修改用户信息
		else {
			updateUserInfo(params);
		}
	}

	//解除绑定
	private void unBindPhone(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unbinding clears the phone and sends state "0", while bindPhone sends the new number
		// with state "1". setViews relies on these two states to choose between the number and
		// 未绑定手机.
		params.add(new BasicNameValuePair("phone", ""));
		params.add(new BasicNameValuePair("phone_binging_state", String.valueOf(0)));
		updateUserInfo(params);
	}
	
	//绑定手机
	private void bindPhone(String phone){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("phone_binging_state", String.valueOf(1)));
		updateUserInfo(params);
	}
	
	//更新用户信息
	private void updateUserInfo(List<NameValuePair> params){
		// The caller's list is extended in place, so each call needs a fresh list; a reused list
		// would carry sessionid and userid twice. The reply goes to updateUserInfoHandler, which
		// may also receive replies to several requests.
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, updateUserInfoHandler, this, "http://www.campus-app.example/foo/api/v1/ordinaryuser/appupdateinfo/", 
				params, UpdateUserInfoReturnBean.class);
	}
	
	//判断用户是否已经完成实名认证
	private boolean judgeRealName(){
		//认证状态为“已认证”或“已关闭”的都视为已经完成实名认证
		return (UserInfo.personUniqueInfo != null && UserInfo.personUniqueInfo.userCertifyState != null
				&& (UserInfo.personUniqueInfo.userCertifyState.equals("approve") || UserInfo.personUniqueInfo.userCertifyState.equals("close")));
	}
	
	//出现警告，确定是否取消实名认证的对话框，取消后就把其他信息修改掉
	private void showCancelRealNameDialog(final List<NameValuePair> updateUserInfoParams){
		AlertDialog.Builder builder = new AlertDialog.Builder(ChangeUserInfoActivity.this);
		builder.setMessage("您已经完成实名认证，修改学校、专业/职业、性别后，您的认证状态将会失效（需要再次提交实名认证，通过审核后方重新生效），确定修改？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the close request, and the profile change only follows through
				// CancelRealNameHandler. The cancel button does nothing, so the stored list is
				// discarded.
				cancelRealName(updateUserInfoParams);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});	
		builder.create().show();
	}
	
	//取消实名认证申请，取消之后进行更新用户信息操作
	private void cancelRealName(List<NameValuePair> updateUserInfoParams){
		// The close request carries only the session and user id. Each request gets its own
		// CancelRealNameHandler, which holds the pending profile list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, 
				new CancelRealNameHandler(updateUserInfoParams), this, "http://www.campus-app.example/foo/api/v1/realnameapply/closeapply/", params, BaseBean.class);
	}
	
	
	/*
	 * 回调
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every launch uses request code 1, so the result code alone identifies the source. Any
		// RESULT_OK, from whichever activity, is handed to the image helper.
		if (resultCode == RESULT_OK) {// 获取图片的结果
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		}
		else if (resultCode == 34) {
			// The school update uses the cityEncoding returned with the result rather than the
			// field, so picking a school in another city also changes the stored city.
			if (data != null && data.getBooleanExtra("refresh", false)) {
				SchoolBean schoolBean = (SchoolBean)data.getSerializableExtra("schoolChosen");
				if (schoolBean != null) {
					updateSchool(data.getStringExtra("cityEncoding"), schoolBean.getEncoding(), schoolBean.getName());
				}
			}
		}
		else if (resultCode == 5) {
			if (data != null) {
				String dstContent = data.getStringExtra("dstContent");
				String text = data.getStringExtra("text");
				// Both extras must be present. A text that matches neither title is ignored.
				if (dstContent != null && text != null) {
					if (text.equals(NICKNAME_TITLE_STRING)) {
						updateNickName(dstContent);
					}
					else if (text.equals(PROFESSION_TITLE_STRING)) {
						updateProfession(dstContent);
					}
				}
			}
		}//解除绑定成功
		else if (resultCode == 41) {
			if (data != null) {
				// Each phone branch acts only when its boolean extra is true, so a result without
				// the extra changes nothing.
				if (data.getBooleanExtra("unBind", false)) {
					unBindPhone();
				}
			}
		}//绑定成功
		else if (resultCode == 42) {
			if (data != null && data.getBooleanExtra("bind", false)) {
				bindPhone(data.getStringExtra("phone"));
			}
		}
	}
		

	
	/*
	 * 工具
	 */
	//上传图片的工具
	private UploadImageHelper uploadImageHelper;

}
