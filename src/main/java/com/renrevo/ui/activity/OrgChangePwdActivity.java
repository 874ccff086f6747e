/*
 * Lets a signed-in organization account change its password from a three-field form. changePwd
 * runs three local checks in order, and only when all pass posts the user id, session id, old and
 * new password through WebUtils with orgChangePwdHandler as the receiver. The handler either maps
 * a server error to a toast or, on success, stores the returned password for the other service in
 * the User singleton and closes the screen. Each field has a clear icon whose visibility its
 * TextWatcher keeps in step with the text, and the typed text is saved and restored across
 * recreation.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgChangePwdReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class OrgChangePwdActivity extends Activity {

	private ImageView returnButton, clearUserOldPwdButton, clearUserNewPwdButton, clearUserNewPwdAgainButton;
	private TextView confirmButton;
	private EditText userOldPwdEditText, userNewPwdEditText, userNewPwdAgainEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_org_change_pwd_activity);
		super.onCreate(savedInstanceState);

		// Listeners must be attached before the saved text is restored, so restoring triggers the
		// watchers and the clear icons match the restored fields.
		findViews();
		setListeners();

		// Only set when the activity is recreated; the keys match those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			userOldPwdEditText.setText(savedInstanceState.getString("oldPwd"));
			userNewPwdEditText.setText(savedInstanceState.getString("newPwd"));
			userNewPwdAgainEditText.setText(savedInstanceState.getString("newPwdAgain"));
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void findViews() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		clearUserOldPwdButton = (ImageView) findViewById(R.id.clearUserOldPwd_imageView);
		clearUserNewPwdButton = (ImageView) findViewById(R.id.clearUserNewPwd_imageView);
		clearUserNewPwdAgainButton = (ImageView) findViewById(R.id.clearUserNewPwdAgain_imageView);
		
		TextView view = (TextView)findViewById(R.id.title_textView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
		userOldPwdEditText = (EditText) findViewById(R.id.userOldPwd_editText);
		userNewPwdEditText = (EditText) findViewById(R.id.userNewPwd_editText);
		userNewPwdAgainEditText = (EditText) findViewById(R.id.userNewPwdAgain_editText);
	}

	private void setListeners() {
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrgChangePwdActivity.this.finish();
			}
		});
		
		clearUserOldPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userOldPwdEditText.setText("");
			}
		});
		
		clearUserNewPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNewPwdEditText.setText("");
			}
		});
		
		clearUserNewPwdAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNewPwdAgainEditText.setText("");
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePwd();
			}
		});
		
		userOldPwdEditText.addTextChangedListener(userOldPwdTextWatcher);
		userNewPwdEditText.addTextChangedListener(userNewPwdTextWatcher);
		userNewPwdAgainEditText.addTextChangedListener(userNewPwdAgainTextWatcher);
	}
	
	private void changePwd(){
		// The checks short-circuit, so only the first failing field shows its toast and no request
		// is sent.
		if(judgeUserOldPwd() && judgeUserNewPwd() && judgeUserNewPwdAgain()){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("oldpassword", userOldPwdEditText.getText().toString()));
			params.add(new BasicNameValuePair("newpassword", userNewPwdEditText.getText().toString()));
			// The confirm text is only used as the new password; the repeated entry is checked
			// locally and never sent.
			WebUtils.AsynHttpConnectWithNonCancelableDialog(2, orgChangePwdHandler, this, AppConfig.ORG_CHANGE_PWD, params, OrgChangePwdReturnBean.class);
		}
	}
	
	/**
	 * Rejects only an empty old password; its correctness is decided by the server reply.
	 */
	private boolean judgeUserOldPwd(){
		boolean flag = true;
		if(userOldPwdEditText.getText().length() == 0){
			flag = false;
			Toast.makeText(this, "请输入正确的旧密码", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	private boolean judgeUserNewPwd(){
		boolean flag = true;
		// Allowed length is 5 to 50 characters inclusive: 4 fails with the minimum-length toast, 5
		// and 50 pass, 51 fails with the generic toast.
		if(userNewPwdEditText.getText().length() < 5){
			flag = false;
			Toast.makeText(this, "新密码至少5个字符", Toast.LENGTH_SHORT).show();
		}else if(userNewPwdEditText.getText().length() > 50){
			flag = false;
			Toast.makeText(this, "请输入正确的新密码", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	private boolean judgeUserNewPwdAgain(){
		boolean flag = true;
		// Exact string comparison, so a trailing space in one field counts as a mismatch.
		if(!userNewPwdAgainEditText.getText().toString().equals(userNewPwdEditText.getText().toString())){
			flag = false;
			Toast.makeText(this, "两次输入的新密码不同", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}

	private Handler orgChangePwdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries the parsed reply bean; any other what carries a ready-made
			// error string in obj.
			if(msg.what == 200){
				OrgChangePwdReturnBean resultBean = (OrgChangePwdReturnBean)msg.obj;
				if(resultBean.getError() != null){
					// Only this exact server text is replaced by a local message; any other error
					// text is shown as received.
					if(resultBean.getError().equals("old password wrong")){
						Toast.makeText(OrgChangePwdActivity.this, "请输入正确的旧密码", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(OrgChangePwdActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(OrgChangePwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					// On success the new password from the reply's hx part is stored in the User
					// singleton before the screen closes.
					User.getInstance().setHuanxinPassword(resultBean.getHx().getHx_password());
					finish();
				}
			}else{
				String errorMessage = (String)msg.obj;
				Toast.makeText(OrgChangePwdActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private TextWatcher userOldPwdTextWatcher = new TextWatcher() {
		
		// Holds the latest text from onTextChanged, which always runs before afterTextChanged, so
		// the length read there is current.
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
			// The clear icon is hidden when the field is empty and shown as soon as it has any
			// text; the two other watchers apply the same rule to their own fields.
			if(temp.length() == 0){
				clearUserOldPwdButton.setVisibility(View.GONE);
			}else{
				clearUserOldPwdButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher userNewPwdTextWatcher = new TextWatcher() {
		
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
			if(temp.length() == 0){
				clearUserNewPwdButton.setVisibility(View.GONE);
			}else{
				clearUserNewPwdButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private TextWatcher userNewPwdAgainTextWatcher = new TextWatcher() {
		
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
			if(temp.length() == 0){
				clearUserNewPwdAgainButton.setVisibility(View.GONE);
			}else{
				clearUserNewPwdAgainButton.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the raw text of all three fields, so a rotation keeps what was typed.
		savedInstanceState.putString("oldPwd", userOldPwdEditText.getText().toString());
		savedInstanceState.putString("newPwd", userNewPwdEditText.getText().toString());
		savedInstanceState.putString("newPwdAgain", userNewPwdAgainEditText.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); 
		MobclickAgent.onResume(this);  
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());  
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Result code 43 is set on every exit, whether through the return button or after a
		// successful change.
		setResult(43);
		super.finish();
	}

}
