/*
 * Sends a password reset email. The entered address is checked locally first, then the server is
 * asked whether the account exists, and only if that reply has no error is a second request made
 * for the reset email. The two handlers chain these requests: a message with what 200 carries the
 * parsed bean, and any other what carries a String that is shown as a toast. A text watcher shows
 * the clear button only while the field has text.
 */
package com.renrevo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CheckBindPhoneReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class EmailFindPwdFragment extends BaseFragment implements OnClickListener{

	private EditText userNameEditText;
	private ImageView clearUserNameButton;
	
	/**
	 * Shown in a dialog once the reset email request succeeds.
	 */
	public static final String UNBING_PHONE_HINT_STRING="密码重置邮件已发送到您的注册邮箱，请及时查收。";
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_org_forget_pwd_fragment, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {
		userNameEditText=(EditText) view.findViewById(R.id.userName_editText);
		clearUserNameButton=(ImageView) view.findViewById(R.id.clearUserName_imageView);
		view.findViewById(R.id.email_find_pwd_button).setOnClickListener(this);
		
		userNameEditText.addTextChangedListener(userNameTextWatcher);
		clearUserNameButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				userNameEditText.setText("");
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	private boolean judgeUserName(){
		boolean nameIsOK=false;
		if(userNameEditText.getText().length()>=3 &&
				userNameEditText.getText().length()<=50
				&& userNameEditText.getText().toString().
				matches("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}")){
			nameIsOK=true;
		}else{
			Toast.makeText(mActivity, "请输入正确的电子邮箱", 0).show();
		}
		return nameIsOK;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_find_pwd_button:
			if(judgeUserName()){
				checkUserName();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Step one: "resource not exist" becomes a fixed account-not-found message and any other error
	 * is shown as sent; with no error, step two posts the field's current text, read again at that
	 * moment, as "register_email".
	 */
	private Handler checkOrgBindPhonwHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String jsonString;
			if(msg.what==200){
				 CheckBindPhoneReturnBean resultBean=(CheckBindPhoneReturnBean) msg.obj;
				 if(resultBean.getError()!=null){
					 if(resultBean.getError().equals("resource not exist")){
						 Toast.makeText(mActivity, "该账号不存在", 0).show();
					 }else{
						 Toast.makeText(mActivity, resultBean.getError(), 0).show();
					 }
				 }else{
					 List<NameValuePair> pairs=new ArrayList<NameValuePair>();
					 pairs.add(new BasicNameValuePair("register_email", userNameEditText.getText().toString()));
					 WebUtils.AsynHttpConnectWithDialog(1, sendFindPwdEmailHandler,
								mActivity, AppConfig.SEND_FIND_PWD_EMAIL,
								pairs, BaseBean.class);
				 }
			}
			else{
				jsonString=(String) msg.obj;
				Toast.makeText(mActivity, jsonString, 0).show();
			}
		}
	};
	
	/**
	 * Step two: errors are handled as in step one, and success shows a dialog whose button only
	 * closes it.
	 */
	private Handler sendFindPwdEmailHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String jsonString;
			if(msg.what==200){
				 BaseBean resultBean=(BaseBean) msg.obj;
				 if(resultBean.getError()!=null){
					 if(resultBean.getError().equals("resource not exist")){
						 Toast.makeText(mActivity, "该账号不存在", 0).show();
					 }else{
						 Toast.makeText(mActivity, resultBean.getError(), 0).show();
					 }
				 }else{
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(UNBING_PHONE_HINT_STRING);
					builder.setPositiveButton("好", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();		
				 }
			}
			else{
				jsonString=(String) msg.obj;
				Toast.makeText(mActivity, jsonString, 0).show();
			}
		}
	};
	
	private void checkUserName(){
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		// The entered text goes to the server under "username" for the existence check.
		pairs.add(new BasicNameValuePair("username", userNameEditText.getText().toString()));
		
		WebUtils.AsynHttpConnectWithDialog(0, checkOrgBindPhonwHandler,
				mActivity, AppConfig.CHECK_ORG_BIND_PHONE,
				pairs, CheckBindPhoneReturnBean.class);
	}
	
	private TextWatcher userNameTextWatcher=new TextWatcher() {
		
		// Holds the latest text from onTextChanged, which TextWatcher calls before
		// afterTextChanged, so temp is set by the time it is read.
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
			if(temp.length()==0){
				 clearUserNameButton.setVisibility(View.GONE);
			 }else{
				 clearUserNameButton.setVisibility(View.VISIBLE);
			 }
		}
	};
	
}
