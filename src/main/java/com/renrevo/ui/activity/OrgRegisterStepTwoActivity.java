/*
 * Second step of organization sign-up: it collects a logo, a name, a school, a type and an
 * introduction, checks them, and posts them together with the username, password and phone passed
 * in from the previous screen. The logo is picked through an image chooser and uploaded, and only
 * the resulting URL is kept. School and type are picked in child screens and come back through
 * onActivityResult, told apart by result code. All form fields are saved and restored when the
 * activity is recreated. The server reply arrives on a Handler; on success it opens LoginActivity
 * and closes this screen.
 */
package com.renrevo.ui.activity;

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
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.OrgTypeBean;
import com.renrevo.domain.jsonbean.OrgTypeListBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about the anonymous Handler subclass, which holds an implicit
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class OrgRegisterStepTwoActivity extends Activity{
    private ImageView returnButton,clearOrgIntroButton;
    private TextView confirmButton,uploadLogoButton,schoolBelongToTextView,
    	orgTypeTextView,orgIntroWordLeftTextView;
    private EditText orgNameEditText,orgIntroEditText;
    private LinearLayout schoolBelongToLayout,orgTypeLayout;
    private CircularImage logoImage;
    
    /**
     * Upper bound on introduction length. The text watcher enforces it, and the remaining-count
     * label starts from this value.
     */
    public static final int ORG_INTRO_MAX_LENGTH=2000;
   
    /**
     * Credentials and phone come from the launching intent. cityEncoding starts from the app
     * setting and is replaced when a school is chosen or when state is restored.
     */
    private String userName,userPhone,userPwd,cityEncoding;
    /**
     * Both stay null until the user picks from the child screens. confirmSubmit refuses to submit
     * while either is null, so its dereferences are guarded.
     */
    private OrgTypeBean orgTypeBeanNow=null;
    private SchoolBean schoolBeanNow=null;
    
    // qiniu upload
    private String logoFigureUrl=null;
    
    /**
     * Recreated for each picked image, so it always refers to the latest upload, whose dialog is
     * dismissed on success.
     */
    private UploadImageHelper uploadImageHelper;// qiniu helper
    /**
     * Built in onCreate with cropping on, and must exist before setListeners registers its
     * callback.
     */
    private GetImageFromContentOrCamera getImageFromContentOrCamera;// choose image provider
   
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.layout_org_register_step_two_activity);
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		userName=intent.getStringExtra("userName");
		userPwd=intent.getStringExtra("userPwd");
		userPhone=intent.getStringExtra("userPhone");
		
		OrgTypeListBean orgTypeListBean = new OrgTypeListBean();
		orgTypeListBean.setObjects(AppSetting.getOrgTypeData());
		cityEncoding = AppSetting.getCityEncoding();
		
		getImageFromContentOrCamera=new GetImageFromContentOrCamera(OrgRegisterStepTwoActivity.this)
		.setDoCrop(true)
		.setCameraSensorType(2);
		
		// findViews must run before setListeners and before the restore block, since both use the
		// view fields.
		findViews();
		setListeners();
		
		// Shows the full allowance at first; the watcher updates it on each edit.
		orgIntroWordLeftTextView.setText(String.valueOf(ORG_INTRO_MAX_LENGTH));
		
		// restore the form after the activity was recreated
		if(savedInstanceState!=null)
		{
			// The restored URL is shown again, so the logo survives recreation without another
			// upload; judgeLogo checks only this field.
			logoFigureUrl=savedInstanceState.getString("logoFigureUrl");
			if(logoFigureUrl!=null)
				ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);
			
			orgNameEditText.setText(savedInstanceState.getString("orgName"));
			
			orgTypeBeanNow=(OrgTypeBean) savedInstanceState.getSerializable("orgTypeBean");
			if(orgTypeBeanNow!=null)
				orgTypeTextView.setText(orgTypeBeanNow.getName());
			
			// Overrides the value read from AppSetting above, so the city matches the restored
			// school.
			cityEncoding=savedInstanceState.getString("cityEncoding");
			
			schoolBeanNow=(SchoolBean) savedInstanceState.getSerializable("schoolBean");
			if(schoolBeanNow!=null)
				schoolBelongToTextView.setText(schoolBeanNow.getName());
			
			// The watcher is already registered, so setting text here also refreshes the counter
			// and the clear button.
			orgIntroEditText.setText(savedInstanceState.getString("orgIntro"));
		}
		
		 PushAgent.getInstance(OrgRegisterStepTwoActivity.this).onAppStart();
	}
	
	/**
	 * Receives the outcome of the request sent in confirmSubmit. what 200 carries a BaseBean, and
	 * any other code carries a String that is shown as is.
	 */
	private Handler finishOrgRegisterHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 200)
			{
				BaseBean resultBean = (BaseBean) msg.obj;
				// A non-null error means the registration was rejected; the form stays open so the
				// user can correct it.
				if (resultBean.getError() != null) 
			    {
					Toast.makeText(OrgRegisterStepTwoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
			    }
			    else
			    {
			    	// This finish() goes through the overridden finish below, so result 40 is set
			    	// as well.
			    	Intent intent=new Intent(OrgRegisterStepTwoActivity.this,LoginActivity.class);
			    	
			    	startActivity(intent);
					finish();
			    }
			}
			else{
				Toast.makeText(OrgRegisterStepTwoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void findViews()
	{
		returnButton=(ImageView) findViewById(R.id.return_imageView);
		clearOrgIntroButton=(ImageView) findViewById(R.id.clearOrgIntro_imageView);
		confirmButton=(TextView) findViewById(R.id.confirm_textView);
		uploadLogoButton=(TextView) findViewById(R.id.uploadLogo_textView);
		schoolBelongToTextView=(TextView) findViewById(R.id.schoolBelongTo_textView);
		orgTypeTextView=(TextView) findViewById(R.id.orgType_editText);
		orgIntroWordLeftTextView=(TextView) findViewById(R.id.orgIntroWordLeft_textView);
		logoImage=(CircularImage) findViewById(R.id.uploadLogo_imageView);
		orgNameEditText=(EditText) findViewById(R.id.orgName_editText);
		orgIntroEditText=(EditText) findViewById(R.id.orgIntro_editText);
		schoolBelongToLayout=(LinearLayout) findViewById(R.id.schoolBelongTo_linearLayout);
		orgTypeLayout=(LinearLayout) findViewById(R.id.orgType_linearLayout);
	}
	
	private void setListeners()
	{
		// The cropped URI is uploaded, and the logo is set only when the upload succeeds, so
		// logoFigureUrl never holds a local file.
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			
			@Override
			public void onGetImageFinished(Uri cropUri, Uri srcUri) {
				uploadImageHelper=new UploadImageHelper(OrgRegisterStepTwoActivity.this, cropUri, false);
				uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
					
					@Override
					public void onUploadSuccessed(JSONObject resp) {
						// Missing fields fall back to empty strings, and the URL is the domain
						// followed by the key. For example, a domain ending in "com/" plus key
						// "k1" gives a URL from which confirmSubmit later takes back "k1".
						String key=resp.optString("key","");
						String domain=resp.optString("x:domain","");
						
						logoFigureUrl=domain+key;
						ImageLoaderHelper.displayAvatar(logoFigureUrl, logoImage);
						uploadImageHelper.dismissDialog();
					}
					
					@Override
					public void onUploadFailure(Exception error) {
						 // On failure logoFigureUrl keeps its previous value, so an earlier
						 // successful logo still counts.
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
		// Tapping the logo image opens the same chooser as the upload button.
		logoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadLogo();
			}
		});
		orgIntroEditText.addTextChangedListener(orgIntroTextWatcher);
		schoolBelongToLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both child screens use request code 1. onActivityResult tells them apart by
				// result code, 34 for school and 52 for type.
				Intent intent=new Intent(OrgRegisterStepTwoActivity.this,ChooseSingleSchoolActivity.class);
				
				intent.putExtra("cityEncoding", cityEncoding);
				// The city name is looked up in the shared city list by the current encoding.
				intent.putExtra("cityName", AppSetting.cityListBean.getCityByEncoding(cityEncoding).getName());
				startActivityForResult(intent, 1);
			}
		});
		orgTypeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrgRegisterStepTwoActivity.this,ChooseOrgTypeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	// limits the introduction length and updates the remaining word count
	private TextWatcher orgIntroTextWatcher=new TextWatcher() {
		
		// Holds the latest text from onTextChanged so that afterTextChanged can toggle the clear
		// button.
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp=s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is hidden only when the introduction is empty.
			if(temp.length()==0)
				clearOrgIntroButton.setVisibility(View.GONE);
			else
				clearOrgIntroButton.setVisibility(View.VISIBLE);
			
			// Remaining allowance. A negative value means typing or a paste went over the limit.
			int number =ORG_INTRO_MAX_LENGTH-s.length();
			if(number<0)
			{
				int selEndIndex=orgIntroEditText.getSelectionEnd();
				// Removes the overflow just before the caret. For example, with 2003 characters
				// and the caret at the end, number is -3, so characters 2000 to 2003 are deleted
				// and the caret moves to 2000. The deletion re-enters this watcher, which then
				// sees 0 and updates the counter.
				s.delete(selEndIndex+number, selEndIndex);
				
				orgIntroEditText.setSelection(selEndIndex+number);
				Toast.makeText(OrgRegisterStepTwoActivity.this, "团体简介字数太多啦", Toast.LENGTH_SHORT).show();
			}
			else
			{
				orgIntroWordLeftTextView.setText(String.valueOf(number));
			}
		}
	};
	
	private void confirmSubmit()
	{
		// Checks run in on-screen order and stop at the first failure, so each tap shows at most
		// one toast.
		if(!judgeLogo())
			return;
		if(!judgeOrgName())
			return;
		if(!judgeSchoolBelongTo())
			return;
		if(!judgeOrgType())
			return;
		if(!judgeOrgIntro())
			return;
		// Form fields for the registration endpoint. The checks above ensure schoolBeanNow and
		// orgTypeBeanNow are set here.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password",userPwd));
		params.add(new BasicNameValuePair("organizername",orgNameEditText.getText().toString()));
		params.add(new BasicNameValuePair("introduction",orgIntroEditText.getText().toString()));
		params.add(new BasicNameValuePair("available_campus_list",schoolBeanNow.getEncoding()));
		params.add(new BasicNameValuePair("available_city_list",cityEncoding));
		params.add(new BasicNameValuePair("type_tags",orgTypeBeanNow.getEncoding()));
		params.add(new BasicNameValuePair("phone",userPhone));
		params.add(new BasicNameValuePair("phone_binging_state",String.valueOf(0)));
		// Sends only the storage key, which is the text after the first "com/" in the stored URL.
		params.add(new BasicNameValuePair("logoqiniukey",logoFigureUrl.substring(logoFigureUrl.indexOf("com/")+4)));
		
		// Request code 1 is passed along, and the reply is delivered to finishOrgRegisterHandler.
		WebUtils.AsynHttpConnectWithNonCancelableDialog(1,finishOrgRegisterHandler, OrgRegisterStepTwoActivity.this, 
				AppConfig.REGISTER_ORG,params,BaseBean.class);
	}
	private boolean judgeLogo()
	{
		if(logoFigureUrl==null)
		{
			Toast.makeText(OrgRegisterStepTwoActivity.this, "请上传团体Logo", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private boolean judgeOrgName()
	{
		// The name must be 2 to 50 characters, both ends inclusive.
		if(orgNameEditText.getText().length()<2||orgNameEditText.getText().length()>50)
		{
			Toast.makeText(OrgRegisterStepTwoActivity.this, "请输入正确的团体名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private boolean judgeOrgType()
	{
		if(orgTypeBeanNow==null)
		{
			Toast.makeText(OrgRegisterStepTwoActivity.this, "请选择团体类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private boolean judgeSchoolBelongTo()
	{
		if(schoolBeanNow==null)
		{
			Toast.makeText(OrgRegisterStepTwoActivity.this, "请选择所在学校", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	private boolean judgeOrgIntro()
	{
		// At least 5 characters are required; the 2000 upper bound is kept by the text watcher.
		if(orgIntroEditText.getText().length()<5)
		{
			Toast.makeText(OrgRegisterStepTwoActivity.this, "团体简介太少了", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void uploadLogo()
	{
		// Opens the gallery or camera chooser; its result comes back through onActivityResult with
		// RESULT_OK.
		getImageFromContentOrCamera.createDialog();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in onCreate, and both beans are stored as Serializable.
		outState.putString("logoFigureUrl", logoFigureUrl);
		outState.putString("orgName",orgNameEditText.getText().toString());
		outState.putSerializable("orgTypeBean", orgTypeBeanNow);
		outState.putSerializable("schoolBean", schoolBeanNow);
		outState.putString("cityEncoding", cityEncoding);
		outState.putString("orgIntro", orgIntroEditText.getText().toString());
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    	// Any RESULT_OK goes to the image helper, so the school and type screens must return their
    	// own codes rather than RESULT_OK.
    	if(resultCode==Activity.RESULT_OK)//如果获取了图片或者拍了照片
    	{
    		getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
    	}
    	else if (resultCode == 34)// school chosen
        {
            // Without the refresh flag, the current selection and city are kept.
            if (data != null && data.getBooleanExtra("refresh", false))
            {
                SchoolBean schoolBean = (SchoolBean) data.getSerializableExtra("schoolChosen");
                if(schoolBean!=null)
                {
                	schoolBeanNow=schoolBean;
                	schoolBelongToTextView.setText(schoolBeanNow.getName());
                }
                
                //记录下城市编码
                cityEncoding = data.getStringExtra("cityEncoding");
            }
        }
    	else if(resultCode==52)// organization type chosen
    	{
    		// Same pattern as the school branch: a null bean leaves the current type in place.
    		if (data != null && data.getBooleanExtra("refresh", false))
            {
    			OrgTypeBean orgTypeBean=(OrgTypeBean)data.getSerializableExtra("orgTypeChosen");
    			if(orgTypeBean!=null)
    			{
    				orgTypeBeanNow=orgTypeBean;
    				orgTypeTextView.setText(orgTypeBeanNow.getName());
    			}
    				
            }
    	}
    }
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Paired with the calls in onPause, so each visit to this screen is recorded as one page
    	// view.
    	MobclickAgent.onPageStart(this.getClass().getSimpleName());
    	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    	MobclickAgent.onPause(this);
    }

	@Override
	public void finish() 
	{
		// Every exit, whether back, success or the return button, hands the original intent back
		// to the caller with result 40.
		setResult(40,getIntent());
		super.finish();
	}
}
