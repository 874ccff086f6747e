/*
 * Collects a user's sign-up details for one activity and submits them as a protobuf sign-up
 * request. initData(Bundle) first finds the views, then reads the activity detail and the sign-up
 * form from the launching Intent, then pre-fills fields from per-user cached values or the user
 * profile; later steps rely on views and the field list set by earlier ones. On submit, the basic
 * fields are validated, and a user with no bound phone is offered an SMS bind flow (send code,
 * countdown dialog, verify) before the order is sent. A 200 reply opens the order-details screen,
 * and that screen's result is passed back to this screen's caller.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.Gender;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Bindings;
import com.renrevo.proto.Core;
import com.renrevo.ui.adapter.CustomFillAdapter;
import com.renrevo.ui.view.NoScrollBarListView;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.StringUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 填写活动报名基本信息
 */
@SuppressLint("HandlerLeak")
public class FillOutApplyInfoActivity extends BaseActivity {

	private EditText nameEditText;
	private EditText phoneNumberEditText;
	private EditText emailEditText;
	private EditText schoolEditText;
	private EditText professionEditText;
	private LinearLayout genderLayout;
	private LinearLayout emailLayout;
	private LinearLayout orgLayout;
	private LinearLayout professionLayout;
	private ImageView maleImageView;
	private ImageView femaleImageView;

	// 活动报名费用
	private TextView actPrice;
	// 活动标题
	private TextView actTitle;
	// 活动地址
	private TextView actLocation;
	// 活动日期
	private TextView actTime;

	/**
	 * Activity id from the Intent extra "actId"; it is sent as the old activity id in the sign-up
	 * request.
	 */
	private String actId;
	/**
	 * Current gender choice; starts as male and is changed only through setGender, which also
	 * swaps the two icons.
	 */
	private boolean isMale = true;
	/**
	 * Which optional basic fields the form asks for; setBasicContent shows the matching inputs and
	 * submitApply sends only the inputs that ended up visible.
	 */
	private List<Activities.SignupProperty.SignupField> fieldsList;

	// 自定义主办方填写信息
	private List<Activities.SignupSchema> signupSchemas;
	/**
	 * Rebuilt on each submit by getCustomValue, with one entry per custom schema in schema order.
	 */
	private List<Activities.SignupData> signupDatas;
	private NoScrollBarListView filloutCustomListView;
	/**
	 * True only when the sign-up form has at least one custom schema, so the custom list is read
	 * and sent.
	 */
	private boolean hasCustom = false;
	/**
	 * Set by getCustomValue on each submit that has custom fields; when false the request is built
	 * but never posted.
	 */
	private boolean canCommit = true;
	/**
	 * Suffix of every SharedPreferences key used here; keys are user uuid + field name + this
	 * suffix, so cached form values are kept per user.
	 */
	private String FillOutKey = "filloutapplyinfo";

	private Timer timer;
	private TextView timerTextView;  //等待发送验证码计时的TextView
	/**
	 * Seconds left before the code can be resent; counts down from WAITINGTIME once per timer
	 * tick.
	 */
	private int waitingtime;  //等待发送验证码时的计时器
	private TimerTask waittimer;
	private static final int WAITINGTIME = 60;
	/**
	 * Kept so the bind-success callback can reopen dismissal and close the dialog after a
	 * successful verify.
	 */
	private AlertDialog inputVerifyCodeDialog;
	/**
	 * Guards against a second code dialog: a resend that succeeds calls
	 * showInputBoundPoneVerifycodeDialog again, and this flag makes that call do nothing, so the
	 * open dialog stays and only its countdown restarts.
	 */
	private boolean isInputVerifyCodeDialogShow = false;

	/**
	 * Must run before initData(), which writes into the price, title, location and time views that
	 * setBasicView looks up.
	 */
	private void initView() {
		filloutCustomListView = (NoScrollBarListView) findViewById(R.id.fill_out_custom_listview);

		findViewById(R.id.confirmOrder_textView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillOutApply();
			}
		});

		setBasicView();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_fill_out_apply_info_activity);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Order matters: views are found first, then initData() fills them and sets fieldsList,
		// then setBasicContent() reads fieldsList to decide which inputs to show.
		initView();
		initData();
		setBasicContent();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initData() {
		Intent intent = getIntent();
		// 获取报名表
		Activities.SignupProperty Signupproperty = (Activities.SignupProperty) intent.getSerializableExtra("signupProperty");
		// 活动id
		actId = intent.getStringExtra("actId");
		// 活动具体信息
		Activities.ActivityDetailResponse actividetail = (Activities.ActivityDetailResponse) intent.getSerializableExtra("actividetail");
		// The price arrives as an integer in hundredths, so 1250 becomes 12.5f before formatting
		// with two decimals, and 0 is shown as free with its own analytics event.
		int price = actividetail.getSignupProperty().getPrice();
		float floatprice = price / 100f;
		if(0f == floatprice){
			actPrice.setText("免费");
			UmengStat.onEnvent(FillOutApplyInfoActivity.this, "goto_apply_info_page_with_free");
		}else{
			actPrice.setText("¥" + StringUtils.floatFormat(floatprice, 2));
			UmengStat.onEnvent(FillOutApplyInfoActivity.this, "goto_apply_info_page_with_charge");
		}
		
		actTitle.setText(actividetail.getTitle());
		actLocation.setText("地点：" + actividetail.getAddress());
		// A start time of 0 is treated as unset, and the activity's create time is shown instead.
		long startTime = actividetail.getStartTime();
		if(0l != startTime){
			actTime.setText("时间：" + DateUtils.getFormatTime_style3(startTime));
		}else{
			actTime.setText("时间：" + DateUtils.getFormatTime_style3(actividetail.getCreateTime()));
		}

		// 获取自定义的主办方填写信息
		if (0 != Signupproperty.getSchemasCount()){
			hasCustom  =  true;
			signupSchemas = Signupproperty.getSchemasList();
			CustomFillAdapter customFillAdapter = new CustomFillAdapter(this, signupSchemas);
			filloutCustomListView.setAdapter(customFillAdapter);
		}
		
		// 获取基本必填项信息{姓名、手机号、邮箱、学校、专业、性别}
		fieldsList = Signupproperty.getFieldsList();
	}

	/**
	 * 基本信息的设置
	 */
	private void setBasicView() {
		nameEditText = (EditText) findViewById(R.id.name_editText);
		phoneNumberEditText = (EditText) findViewById(R.id.phoneNumber_editText);
		emailEditText = (EditText) findViewById(R.id.email_editText);
		schoolEditText = (EditText) findViewById(R.id.school_editText);
		professionEditText = (EditText) findViewById(R.id.profession_editText);
		emailLayout = (LinearLayout) findViewById(R.id.eamil_layout);
		orgLayout = (LinearLayout) findViewById(R.id.org_layout);
		professionLayout = (LinearLayout) findViewById(R.id.profession_layout);
		genderLayout = (LinearLayout) findViewById(R.id.gender_container);
		maleImageView = (ImageView) findViewById(R.id.genderMale_imageView);
		femaleImageView = (ImageView) findViewById(R.id.genderFemale_imageView);

		actPrice = (TextView) findViewById(R.id.act_price);
		actTitle = (TextView) findViewById(R.id.act_title);
		actLocation = (TextView) findViewById(R.id.act_location);
		actTime = (TextView) findViewById(R.id.act_time);

		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);

		// 默认是隐藏这几项信息的，后面根据报名表再做修改
		emailLayout.setVisibility(View.GONE);
		orgLayout.setVisibility(View.GONE);
		professionLayout.setVisibility(View.GONE);
		genderLayout.setVisibility(View.GONE);
		emailEditText.setVisibility(View.GONE);
		schoolEditText.setVisibility(View.GONE);
		professionEditText.setVisibility(View.GONE);

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both icons toggle the choice, so tapping the icon that is already chosen flips the
		// gender as well.
		maleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGender(!isMale);
			}
		});

		femaleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGender(!isMale);
			}
		});
	}

	/**
	 * 确认提交按钮事件
	 */
	private void fillOutApply() {
		// Nothing happens when validation fails; vetifyData has already shown a toast for the
		// first bad field.
		if (vetifyData()) {			
			//判断是否绑定了手机号,如果激活了
			if(!User.getInstance().isBoundPhone() && !TextUtils.isEmpty(phoneNumberEditText.getText().toString().trim())){
				showBoundPhoneDialog(phoneNumberEditText.getText().toString().trim());
			}else{
				confirmOrder();
			}
		}
	}
	
	/**
	 * 确认订单
	 */
	private void confirmOrder(){
		// Form values are cached before sending, so the next sign-up by the same user starts
		// pre-filled even if this request fails.
		saveCacheData();
		submitApply();
	}

	
	/**
	 * Declining still submits the order; accepting sends an SMS code to the typed number, and the
	 * order is submitted only after the bind succeeds or the code dialog is cancelled.
	 */
	private void showBoundPhoneDialog(final String phone){
		AlertDialog.Builder builder = new AlertDialog.Builder(FillOutApplyInfoActivity.this);
		builder.setTitle("还未绑定手机哦，绑定该手机吗？");
		builder.setMessage("下次报名更加便捷，活动提醒更贴心。");		
		builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendBroadcastAsUser(phone);
			}
		});

		builder.setNegativeButton("不绑定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
				confirmOrder();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}	
	
	/**
	 * 第一步：发送验证码
	 * @param phone 手机号码
	 */
	private void sendBroadcastAsUser(final String phone) {
		Core.SendCodeRequest.Builder builder = Core.SendCodeRequest.newBuilder();
		builder.setPhone(phone);

		HttpUtils httpUtils = new HttpUtils();
		// A success reply opens the code dialog; a 202 reply carries a result code that picks one
		// of several toasts, and result codes not listed here show nothing.
		httpUtils.post(mActivity, AppConfig.SEND_BIND_CODE, builder.build(),new XjyCallBack() {
			
			@Override
			public void mSuccess(Header[] headers, byte[] responseBody) {
				showInputBoundPoneVerifycodeDialog(phone);				
			}
			
			@Override
			public void mHandle202(Header[] headers, byte[] responseBody) {
				try {
					Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);
					if(response.getResult() == 4){
						UIUtils.showToastSafe(response.getErrorMessage());
					}else if(response.getResult() == 6 || response.getResult() == 1003){
						UIUtils.showToastSafe("该手机号已绑定");
					}else if(response.getResult() == 1010){
						UIUtils.showToastSafe("请输入正确的手机号");
					}else if(response.getResult() == 9){
						UIUtils.showToastSafe("发送短信失败,请联系客服");
					}else if(response.getResult() == 1012){
						UIUtils.showToastSafe("请求的太频繁，等一分钟再调用");						
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
			
		});		
	}
	
	/**
	 * 第二步：输入验证码和倒计时
	 */
	private void showInputBoundPoneVerifycodeDialog(final String phone){
		// A code dialog that is already open is reused, so a second send that succeeds does not
		// stack another dialog.
		if(!isInputVerifyCodeDialogShow){
			AlertDialog.Builder builder = new AlertDialog.Builder(FillOutApplyInfoActivity.this);
			builder.setMessage("已向手机号"+phone+"发送验证码");
			View view = View.inflate(mActivity, R.layout.dialog_input_verifycode, null);
			timerTextView = (TextView) view.findViewById(R.id.timer_textView);
			// The first tick runs at once and later ticks every 1100 ms, so the 60-step countdown
			// shows 59 straight away and reaches the resend state after about 65 seconds.
			timer = new Timer();
			waitingtime = WAITINGTIME;
			waittimer = new WaitingTimerTask(phone);
			timer.schedule(waittimer, new Date(), 1100);
			// Resending is blocked, and the label greyed, until the countdown ends and
			// WaitingTimerTask installs a click handler.
			timerTextView.setOnClickListener(null);
			timerTextView.setBackgroundColor(UIUtils.getColor(R.color.gray));
			final EditText verifycodeEditText = (EditText) view.findViewById(R.id.verifycode_editText);		
			builder.setView(view);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {				
					// Clearing the dialog's mShowing flag after the verify request starts keeps
					// the dialog open when the button click closes it, so a wrong code can be
					// typed again; the success callback restores the flag before dismissing.
					boundPhone(verifycodeEditText.getText().toString().trim(),phone);
					try {
						Field field =dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						//将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});		
	
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling stops the countdown, sets mShowing back to true so the dialog
					// really closes, and then submits the order without binding the phone.
					Timer tmpTimer = timer;
					tmpTimer.cancel();
					waitingtime = WAITINGTIME;
					try {
						Field field =dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						//将mShowing变量设为true，使对话框可以正常关闭
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					isInputVerifyCodeDialogShow = false;
					confirmOrder();
				}
			});
			
			inputVerifyCodeDialog = builder.create();
			if(!inputVerifyCodeDialog.isShowing()) {				
				inputVerifyCodeDialog.show();
				isInputVerifyCodeDialogShow = true;
			}
		}	
	}
	
	/**
	 * 第三步：绑定手机
	 * @param code 验证码
	 */
	private void boundPhone(String code, final String phone) {
		// An empty code only shows a toast; the dialog stays open because the confirm click has
		// already cleared mShowing.
		if (TextUtils.isEmpty(code)) {
			ToastUtils.TextToast("请输入验证码");
		} else {
			Bindings.VerifyCodeRequest.Builder builder;
			// Only the code is sent in the verify request; the phone is used locally to record the
			// binding after success.
			builder = Bindings.VerifyCodeRequest.newBuilder().setCode(code);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.post(mActivity, AppConfig.BIND_PHONE, builder.build(),
			new XjyCallBack() {
		
				@Override
				public void mSuccess(Header[] headers, byte[] responseBody) {
					// Success stops the countdown and resets it, so a later bind attempt starts
					// again from the full wait.
					Timer tmpTimer = timer;
					tmpTimer.cancel();
					waitingtime = WAITINGTIME;
					if(inputVerifyCodeDialog != null){
						try {
							// The confirm click left mShowing false; restore it so dismiss() closes the dialog.
							Field field = inputVerifyCodeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(inputVerifyCodeDialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						inputVerifyCodeDialog.dismiss();	
						isInputVerifyCodeDialogShow = false;
					}
					//将绑定手机信息保存起来
					User.getInstance().setBoundPhone(phone.trim());
					confirmOrder();
				}
		
					@Override
					public void mHandle202(Header[] headers, byte[] responseBody) {
						try {
							Core.ResultOnlyResponse response = Core.ResultOnlyResponse.parseFrom(responseBody);
							if (response.getResult() == 4) {
								UIUtils.showToastSafe(response.getErrorMessage());
							} else if (response.getResult() == 1011) {
								UIUtils.showToastSafe("验证码错误");
							} else if (response.getResult() == 6) {
								UIUtils.showToastSafe("用户已经绑定该手机");
							} else if (response.getResult() == 1003) {
								UIUtils.showToastSafe("该手机号已经被绑定别的账号");
							}
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
		
					}
				});
		}	
	}
	
	
	/**
	 * 保存提交表单信息
	 */
	private void saveCacheData(){
		SPUtils.putString(User.getInstance().getUuid()+"name"+FillOutKey, nameEditText.getText().toString());			
		SPUtils.putString(User.getInstance().getUuid()+"phoneNumber"+FillOutKey, phoneNumberEditText.getText().toString());
		SPUtils.putString(User.getInstance().getUuid()+"email"+FillOutKey, emailEditText.getText().toString());
		SPUtils.putString(User.getInstance().getUuid()+"school"+FillOutKey, schoolEditText.getText().toString());
		SPUtils.putString(User.getInstance().getUuid()+"profession"+FillOutKey, professionEditText.getText().toString());
		//性别：1为男，2为女
		if(isMale){
			SPUtils.putInt(User.getInstance().getUuid()+"isMale"+FillOutKey, 1);
		}else{
			SPUtils.putInt(User.getInstance().getUuid()+"isMale"+FillOutKey, 2);
		}
	}

	/**
	 * 提交报名
	 */
	private void submitApply() {
		HttpUtils httpUtils = new HttpUtils();
		Activities.SignupRequest.Builder requestBuilder = Activities.SignupRequest.newBuilder();
		Activities.SignupBasicData.Builder basicDataBuilder = Activities.SignupBasicData.newBuilder();
		basicDataBuilder.setName(nameEditText.getText().toString());
		basicDataBuilder.setPhone(phoneNumberEditText.getText().toString());
		// Optional fields are set only when their input is visible, so fields the form did not ask
		// for are left unset in the request.
		if (emailEditText.getVisibility() == View.VISIBLE) {
			basicDataBuilder.setEmail(emailEditText.getText().toString());
		}
		if (schoolEditText.getVisibility() == View.VISIBLE) {
			basicDataBuilder.setSchool(schoolEditText.getText().toString());
		}
		if (professionEditText.getVisibility() == View.VISIBLE) {
			basicDataBuilder.setProfession(professionEditText.getText().toString());
		}
		if (genderLayout.getVisibility() == View.VISIBLE) {
			basicDataBuilder.setIsMale(isMale);
		}
		// 设置基本信息
		requestBuilder.setBasicData(basicDataBuilder.build());

		// 设置自定义信息
		if (hasCustom) {
			// getCustomValue rebuilds signupDatas even when it fails partway; the partial list is
			// added, but canCommit stays false and the request is not posted.
			canCommit = getCustomValue();
			requestBuilder.addAllData(signupDatas);
		}
		// 旧版的活动id
		requestBuilder.setOldActivityId(actId);

		// 提交
		if (canCommit) {
			httpUtils.post(this, AppConfig.NEW_POST_SIGNUPS, requestBuilder.build(),
			new DefaultAsyncHttpResponseHandler(false) {
		
				@Override
				public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// 200 carries a SignupResponse with the order id; 202 carries a result code
					// mapped to a toast, and any unlisted code logs the reply's extra text and
					// shows a generic server error.
					if (statusCode == 200) {
						// 成功后跳转到订单详情
						parseData(responseBody);
					}else if(statusCode == 202){
						try {
							Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
							if(4 == resultOnlyResponse.getResult()){
								UIUtils.showToastSafe(resultOnlyResponse.getErrorMessage());
							}else if(1003 == resultOnlyResponse.getResult()){
								UIUtils.showToastSafe("您已经报名该活动，请到我的活动页面查看相关信息");
							}else if(6 == resultOnlyResponse.getResult()){
								UIUtils.showToastSafe("该活动暂不支持报名");
							}else{
								LogUtils.v(resultOnlyResponse.getExtra());
								UIUtils.showToastSafe("服务器出错了，请稍后再试");
							}
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}

	/**
	 * 解析数据
	 */
	private void parseData(byte[] responseBody) {
		try {
			// The order-details screen is started with request code 111, which onActivityResult
			// matches to pass its result on and close this screen.
			Activities.SignupResponse signupResponse = Activities.SignupResponse.parseFrom(responseBody);
			// 跳转到订单详情页面
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("orderId", signupResponse.getId());
			intent.putExtra("isdeedordstatus", false);
			startActivityForResult(intent, 111);
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_APPLY,
					LogEventPackage.NavigationEvent.Page.ACTIVITY_ORDER_CONFIRM);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证数据
	 */
	private boolean vetifyData() {
		// Checks run in order and stop at the first failure, so only one toast shows per attempt;
		// hidden inputs are skipped.
		boolean isValid = false;

		// Name must be 2 to 50 characters long when shown.
		if (nameEditText.getVisibility() == View.VISIBLE
				&& (nameEditText.getText().length() < 2 || nameEditText.getText().length() > 50)) {
			// name is not valid
			Toast.makeText(this, "请填写正确的姓名", Toast.LENGTH_SHORT).show();
		} else if (phoneNumberEditText.getVisibility() == View.VISIBLE && (phoneNumberEditText.getText().length() != 11
				|| !phoneNumberEditText.getText().toString().matches("(\\d|\\+|\\-)*"))) {
			// phone number is not valid
			Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (emailEditText.getVisibility() == View.VISIBLE && (emailEditText.getText().length() < 3 || emailEditText.getText().length() > 50
				|| !emailEditText.getText().toString().matches("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}"))) {
			// email is not valid
			Toast.makeText(this, "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
		} else if (schoolEditText.getVisibility() == View.VISIBLE
				&& (schoolEditText.getText().length() < 2 || schoolEditText.getText().length() > 50)) {
			// org is not valid
			Toast.makeText(this, "请填写正确的学校或单位", Toast.LENGTH_SHORT).show();
		} else if (professionEditText.getVisibility() == View.VISIBLE
				&& (professionEditText.getText().length() < 2 || professionEditText.getText().length() > 50)) {
			// profession is not valid
			Toast.makeText(this, "请填写正确的院系或职业", Toast.LENGTH_SHORT).show();
		} else {
			// 所有必填项都符合要求
			isValid = true;
		}

		return isValid;
	}

	/**
	 * 获取自定义部分的数据
	 */
	private boolean getCustomValue() {
		// Row i of the list view is read for schema i, so row order must follow signupSchemas
		// order.
		signupDatas = new ArrayList<Activities.SignupData>();

		for (int i = 0; i < signupSchemas.size(); i++) {
			Activities.SignupSchema signupSchema = signupSchemas.get(i);

			String value = ((EditText) (filloutCustomListView.getChildAt(i).findViewById(R.id.item_custom_fillname_edittext)))
					.getText().toString().trim();

			// 判断是否可为空
			if (signupSchema.getIsRequired()) {
				if (TextUtils.isEmpty(value)) {
					UIUtils.showToastSafe(signupSchema.getName() + "不能为空");
					return false;
				} else {
					// A max length of 0 means no limit was set and becomes 2000; the check uses
					// >=, so with a limit of 10 a value of 9 characters passes and one of 10
					// fails.
					int max_length = signupSchema.getMaxLength();
					if(signupSchema.getMaxLength() == 0){
						max_length = 2000;
					}
					if (value.length() >= max_length) {
						UIUtils.showToastSafe(signupSchema.getName() + "长度过长");
						return false;
					}
				}
			}

			Activities.SignupData.Builder signupData = Activities.SignupData.newBuilder();
			signupData.setId(signupSchema.getId());
			// An empty value still adds an entry carrying only the schema id, so every schema
			// appears in the request.
			if (!TextUtils.isEmpty(value)) {
				List<String> values = new ArrayList<String>();
				values.add(value);
				signupData.addAllValues(values);
			}
			signupDatas.add(signupData.build());
		}
		return true;
	}

	/**
	 * 设置基本信息里面界面显示的内容
	 */
	private void setBasicContent() {
		// Name and phone are pre-filled inside this loop, so an empty field list leaves both
		// blank; the other inputs are shown and filled only when the form names them.
		for (int i = 0; i < fieldsList.size(); i++) {
			
			// Cached values win over profile data: the cached name, else the display name.
			String cacheName = SPUtils.getString(User.getInstance().getUuid()+"name"+FillOutKey);
			if(TextUtils.isEmpty(cacheName)){
				nameEditText.setText(User.getInstance().getDisplayName());
			}else{
				nameEditText.setText(cacheName);		
			}
			
			String cachePhoneNumber = SPUtils.getString(User.getInstance().getUuid()+"phoneNumber"+FillOutKey);
			if(!TextUtils.isEmpty(cachePhoneNumber)){
				phoneNumberEditText.setText(cachePhoneNumber);
			}else{
				if(User.getInstance().isBoundPhone()){
					// The fallback is the account's bound phone.
					phoneNumberEditText.setText(User.getInstance().getBoundPhone());
				}	
			}
			

			// 获取各个字段内容
			if (fieldsList.get(i).equals(Activities.SignupProperty.SignupField.EMAIL)) {
				emailLayout.setVisibility(View.VISIBLE);
				emailEditText.setVisibility(View.VISIBLE);
				String cacheEmail = SPUtils.getString(User.getInstance().getUuid()+"email"+FillOutKey);
				if(!TextUtils.isEmpty(cacheEmail)){
					emailEditText.setText(cacheEmail);
				}
			} else if (fieldsList.get(i).equals(Activities.SignupProperty.SignupField.PROFESSION)) {
				professionEditText.setVisibility(View.VISIBLE);
				professionLayout.setVisibility(View.VISIBLE);
				String cacheProfession = SPUtils.getString(User.getInstance().getUuid()+"profession"+FillOutKey);
				if(!TextUtils.isEmpty(cacheProfession)){
					professionEditText.setText(cacheProfession);
				}else if(!TextUtils.isEmpty(User.getInstance().getProfession())){
					professionEditText.setText(User.getInstance().getProfession());
				}				
			} else if (fieldsList.get(i).equals(Activities.SignupProperty.SignupField.SCHOOL)) {
				orgLayout.setVisibility(View.VISIBLE);
				schoolEditText.setVisibility(View.VISIBLE);
				String cacheShool = SPUtils.getString(User.getInstance().getUuid()+"school"+FillOutKey);
				if(!TextUtils.isEmpty(cacheShool)){
					schoolEditText.setText(cacheShool);
				}else{
					// With no cached school, the school name is looked up from the user's old
					// school id and city; with no school id, the display name is used.
					if(!TextUtils.isEmpty(User.getInstance().getOldSchoolId())){
						String schoolName = AppSetting.cityListBean.getSchoolName(User.getInstance().getOldUserCityEncoding(),
						User.getInstance().getOldSchoolId());
						schoolEditText.setText(schoolName);				
					}else{
						schoolEditText.setText(User.getInstance().getDisplayName());
					}
				}

			} else if (fieldsList.get(i).equals(Activities.SignupProperty.SignupField.GENDER)) {
				genderLayout.setVisibility(View.VISIBLE);
				// 1 and 2 come from saveCacheData; any other stored value falls back to the
				// profile gender, and if that is neither male nor female the default male choice
				// stays.
				int cacheIsMale = SPUtils.getInt(User.getInstance().getUuid()+"isMale"+FillOutKey);
				if(1 == cacheIsMale){
					setGender(true);
				}else if(2 == cacheIsMale){
					setGender(false);
				}else if(Gender.MALE == User.getInstance().getGender()){
					setGender(true);
				}else if(Gender.FEMALE == User.getInstance().getGender()){
					setGender(false);
				}
			}
		}
	}

	private void setGender(boolean male) {
		if (male) {
			isMale = true;
			maleImageView.setImageResource(R.drawable.act_apply_gender_male_chosen);
			femaleImageView.setImageResource(R.drawable.act_apply_gender_female_unchosen);
		} else {
			isMale = false;
			maleImageView.setImageResource(R.drawable.act_apply_gender_male_unchosen);
			femaleImageView.setImageResource(R.drawable.act_apply_gender_female_chosen);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies from the order-details screen opened by parseData are handled; this screen
		// then hands the result back and closes.
		if (requestCode == 111) {
			// 将订单页的结果返回给上一页
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Records leaving the sign-up page, with no known target page.
		EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_APPLY, LogEventPackage.NavigationEvent.Page.UNKNOWN);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Each tick runs on the Timer's background thread and hands its work to UIUtils.post, which
	 * does both the countdown and the view changes.
	 */
	private class WaitingTimerTask extends TimerTask {
		private String phone;
		
		public WaitingTimerTask(String phone){
			this.phone = phone;
		}
		
		@Override
		public void run() {
			UIUtils.post(new Runnable() {
				@Override
				public void run() {
					// When the count reaches 0, the timer and task are cancelled, the label turns
					// to the main colour, and a click sends the code again and restarts the
					// countdown from WAITINGTIME with a fresh Timer.
					waitingtime--;
					if (waitingtime > 0) {						
						timerTextView.setText(waitingtime +"s后重新发送");
					} else {
						timerTextView.setText("重新发送");
						waittimer.cancel();
						timer.cancel();
						WaitingTimerTask.this.cancel();
						timerTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
						timerTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A successful resend reaches showInputBoundPoneVerifycodeDialog,
								// which returns at once because the dialog is already open.
								sendBroadcastAsUser(phone);
								waittimer.cancel();
								timer.cancel();
								timerTextView.setBackgroundColor(UIUtils.getColor(R.color.gray));
								timer = new Timer();
								waitingtime = WAITINGTIME;
								waittimer = new WaitingTimerTask(phone);
								timer.schedule(waittimer, new Date(), 1100);
							}
						});
					}
				}
			});			
		}
	}
}
