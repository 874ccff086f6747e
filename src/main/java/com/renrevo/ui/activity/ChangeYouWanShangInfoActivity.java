/*
 * Lets the user edit their YouWanShang profile: logo, name, type, school and introduction, plus
 * shortcuts to change the password and bind or change a phone. initData copies the profile from
 * the User singleton into the current* fields, and fillData renders those fields. A picked logo is
 * uploaded and its key is stored. Other screens report back through onActivityResult and update
 * the fields. On confirm, the fields are sent as a protobuf request, and only a successful reply
 * writes them back to User, broadcasts a refresh event and closes the screen.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.OrgTypeListBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.GlobalData;
import com.renrevo.global.User.User;
import com.renrevo.global.User.YouWanShangType;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.eventbean.BaseEventBean;
import com.renrevo.packaging.eventbean.EventMessage;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.ui.view.CircleImageView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangeYouWanShangInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private Toolbar toolbar;
	private EditText orgNameTextView;
	private TextView schoolBelongToTextView;
	private TextView orgTypeTextView;
	private EditText orgIntroEditText;
	private CircleImageView orgLogoImage;
	private View orgLogoLayout;
	private View schoolBelongToLayout;

	/**
	 * Created anew for each picked image, so it only ever refers to the most recent upload, whose
	 * dialog onUploadSuccessed dismisses.
	 */
	private UploadImageHelper uploadImageHelper;
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	/**
	 * City code read once in initData; it is passed to the school chooser and used to look up the
	 * city name shown there.
	 */
	private String cityEncoding;
	/**
	 * Working copies of the profile; the UI edits these, and User is updated from them only after
	 * the server accepts the change.
	 */
	private String currentLogoKey;
	private String currentName;
	private String currentType;
	private String currentSchoolId;
	private String currentIntroduction;
	private View changePwdLayout;

	private TextView bindPhoneTextView;
	private TextView bindPhoneKeyTextView;
	private View bindPhoneLayout;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_change_org_info_activity);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// This bean is filled from the stored type data but is not used again in this method.
		OrgTypeListBean orgTypeListBean = new OrgTypeListBean();
		orgTypeListBean.setObjects(AppSetting.getOrgTypeData());
		getImageFromContentOrCamera = new GetImageFromContentOrCamera(this)
				.setDoCrop(true).setCameraSensorType(2);
		// Runs after initFindViewById because the setText and fillData calls below need the views
		// to be bound already.
		cityEncoding = AppSetting.getCityEncoding();
		currentLogoKey = User.getInstance().getYouWanShangLogoKey();
		currentName = User.getInstance().getYouWanShangName();
		currentType = User.getInstance().getYouWanShangType();
		currentSchoolId = User.getInstance().getOldSchoolId();
		currentIntroduction = User.getInstance().getYouWanShangIntroduction();
		// The name and introduction boxes are filled once; a later fillData keeps what was typed.
		orgNameTextView.setText(currentName);
		orgIntroEditText.setText(currentIntroduction);
		fillData();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		orgNameTextView = (EditText) findViewById(R.id.orgName_editText);
		schoolBelongToTextView = (TextView) findViewById(R.id.schoolBelongTo_textView);
		orgTypeTextView = (TextView) findViewById(R.id.orgType_editText);
		orgIntroEditText = (EditText) findViewById(R.id.orgIntro_editText);
		orgLogoImage = (CircleImageView) findViewById(R.id.orgLogo_imageView);
		orgLogoLayout = findViewById(R.id.orgLogo_linearLayout);
		schoolBelongToLayout = findViewById(R.id.schoolBelongTo_linearLayout);
		changePwdLayout = findViewById(R.id.changePwd_linearLayout);
		bindPhoneTextView = (TextView) findViewById(R.id.bindPhone_textView);
		bindPhoneKeyTextView = (TextView) findViewById(R.id.bindPhoneKey_textView);

		bindPhoneLayout = findViewById(R.id.bindPhone_linearLayout);

	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Picking runs picker, then crop, then upload; the upload callback stores the new key and
		// re-renders the logo.
		getImageFromContentOrCamera
				.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
					@Override
					public void onGetImageFinished(Uri uri, Uri FileUri) {
						uploadImageHelper = new UploadImageHelper(
								ChangeYouWanShangInfoActivity.this, uri, true);
						uploadImageHelper
								.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
									@Override
									public void onUploadSuccessed(
											JSONObject response) {
										// Keeps only the last path segment of the returned key,
										// e.g. "a/b/c.png" becomes "c.png", so the same image base
										// URL can be prefixed everywhere.
										currentLogoKey = response.optString(
												"key", "");
										if (currentLogoKey.contains("/")) {
											String[] keys = currentLogoKey
													.split("/");
											currentLogoKey = keys[keys.length - 1];
										}
										fillData();
										uploadImageHelper.dismissDialog();
									}

									@Override
									public void onUploadFailure(Exception e) {
										// On failure the previous logo key stays in place and the
										// upload dialog is not dismissed here.
										Toast.makeText(
												ChangeYouWanShangInfoActivity.this,
												"上传失败，请重试", Toast.LENGTH_SHORT)
												.show();
									}
								});
						uploadImageHelper.uploadPhoto();
					}
				});
		orgLogoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getImageFromContentOrCamera.createDialog();
			}
		});
		// Tapping the logo opens a full-size viewer built from the same base URL plus the current
		// logo key.
		orgLogoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChangeYouWanShangInfoActivity.this,
						ShowImageActivity.class);
				intent.putExtra("title", User.getInstance().getDisplayName());
				intent.putExtra("toShowImageUri", "http://images.example/"
						+ currentLogoKey);
				intent.putExtra("srcImageUri", "http://images.example/"
						+ currentLogoKey);
				ChangeYouWanShangInfoActivity.this.startActivityForResult(
						intent, 1);

			}
		});
		schoolBelongToLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChangeYouWanShangInfoActivity.this,
						ChooseSingleSchoolActivity.class);
				intent.putExtra("cityEncoding", cityEncoding);
				// Assumes the city list holds an entry for cityEncoding; the chosen school comes
				// back through onActivityResult with result code 34.
				intent.putExtra("cityName", AppSetting.cityListBean
						.getCityByEncoding(cityEncoding).getName());
				ChangeYouWanShangInfoActivity.this.startActivityForResult(
						intent, 1);

			}
		});
		changePwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChangeYouWanShangInfoActivity.this,
						NBindPhoneActivity.class);
				intent.putExtra("isBind", false);
				intent.putExtra("isChange", true);
				startActivity(intent);

			}
		});

		// The label text depends on the phone binding state at the moment this runs, and fillData
		// refreshes it by calling initEvent again.
		if (User.getInstance().isBoundPhone()) {
			bindPhoneKeyTextView.setText("修改手机号");
		} else {
			bindPhoneKeyTextView.setText("绑定手机");
		}

		bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both phone screens use request code 1 like the others, so onActivityResult tells
				// them apart only by result code.
				if (User.getInstance().isBoundPhone()) {
					ChangeYouWanShangInfoActivity.this.startActivityForResult(
							new Intent(ChangeYouWanShangInfoActivity.this,
									ChangerBoundPhoneActivity.class), 1);

				} else {
					Intent intent = new Intent(ChangeYouWanShangInfoActivity.this,
							BindPhoneActivity.class);
					intent.putExtra("usage", 2);
					ChangeYouWanShangInfoActivity.this.startActivityForResult(
							intent, 1);
				}

			}
		});

		findViewById(R.id.orgType_linearLayout).setOnClickListener(this);
		findViewById(R.id.confirm_view).setOnClickListener(this);
	}

	/**
	 * Renders the logo, type, school and phone from the fields and User. It shows the school row
	 * only for the campus-club type text. It ends by calling initEvent, so every render also
	 * re-attaches the listeners and updates the phone label.
	 */
	private void fillData() {
		ImageLoaderHelper.displayAvatar("http://images.example/"
				+ currentLogoKey, orgLogoImage);
		orgTypeTextView.setText(currentType);
		if ("校园社团".equals(currentType)) {
			schoolBelongToLayout.setVisibility(View.VISIBLE);
		} else {
			schoolBelongToLayout.setVisibility(View.GONE);
		}
		// The school name is looked up by id in the global school map; an id missing from the map
		// yields null text.
		schoolBelongToTextView.setText((CharSequence) GlobalData.getSchoolMaps().get(
				currentSchoolId));
		if (!User.getInstance().isBoundPhone()) {
			bindPhoneTextView.setText("未绑定手机");
		} else {
			bindPhoneTextView.setText(User.getInstance().getBoundPhone());
		}
		initEvent(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is forwarded to the image helper so its camera, gallery and crop steps can
		// continue; the other branches react to result codes set by the school and phone screens.
		if (resultCode == RESULT_OK) {
			getImageFromContentOrCamera.onActivityResult(requestCode,
					resultCode, data);
			fillData();
		} else if (resultCode == 34) {
			if (data != null) {
				boolean refresh = data.getBooleanExtra("refresh", false);
				if (refresh) {
					SchoolBean schoolBean = (SchoolBean) data
							.getSerializableExtra("schoolChosen");
					if (schoolBean != null) {
						currentSchoolId = schoolBean.getEncoding();
						fillData();
					}

				}
			}

		} else if (resultCode == 41) {
			if (data != null) {
				boolean unBind = data.getBooleanExtra("unBind", false);
				if (unBind) {
					fillData();
				}
			}
		} else if (resultCode == 42) {
			if (data != null) {
				boolean bind = data.getBooleanExtra("bind", false);
				if (bind) {
					fillData();
				}
			}
		}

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
		// Closes any dialogs opened through DialogUtils so none stay attached to the paused
		// activity.
		DialogUtils.closeAllDialog();
	}

	@Override
	public void finish() {
		// Every exit, including the toolbar back arrow and a successful save, returns result code
		// 25 to the caller.
		setResult(25);
		super.finish();
	}

	@Override
	public void onClick(View view) {
		// Both the type row and the confirm button are routed here, because initEvent registers
		// this activity as their listener.
		switch (view.getId()) {
		case R.id.orgType_linearLayout:
			showChooseYouWanShangTypeDialog();
			break;
		case R.id.confirm_view:
			updateYouWanShangData();
		default:
			break;
		}
	}

	private void updateYouWanShangData() {
		// Name and introduction are taken from the text boxes only at save time, while type, logo
		// and school come from fields that are updated as the user picks them.
		currentName = orgNameTextView.getText().toString().trim();
		currentIntroduction = orgIntroEditText.getText().toString().trim();
		// An empty name, or one made only of spaces, is rejected locally, and no request is sent.
		if (TextUtils.isEmpty(currentName)) {
			ToastUtils.TextToast("油玩商名称不能为空");
		} else {
			Users.YouwanshangRequest.Builder builder = Users.YouwanshangRequest
					.newBuilder();
			builder.setType(currentType).setName(currentName)
					.setLogoKey(currentLogoKey);
			// An empty introduction or school id is left unset in the request rather than sent as
			// an empty string.
			if (!TextUtils.isEmpty(currentIntroduction)) {
				builder.setIntroduction(currentIntroduction);
			}
			if (!TextUtils.isEmpty(currentSchoolId)) {
				builder.setOldSchoolId(currentSchoolId);
			}
			new HttpUtils().post(mActivity, Url.updateYouwanshang,
					builder.build(), new XjyCallBack() {
						@Override
						public void mHandle202(Header[] headers,
								byte[] responseBody) {
							try {
								// This callback handles replies for which mSuccess is not called:
								// the body is parsed as a result-only response and the result code
								// chooses the message. Code 4 shows the server's own error text,
								// and 6 and 1008 show fixed texts. A non-empty extra field is
								// shown afterwards in every case. A body that cannot be parsed is
								// only logged.
								Core.ResultOnlyResponse response = Core.ResultOnlyResponse
										.parseFrom(responseBody);
								Log.e("Api.CreditOnlyResponse",
										response.getResult() + "");
								// server result codes
								if (4 == response.getResult()) {
									ToastUtils.TextToast(response
											.getErrorMessage());
								} else if (6 == response.getResult()) {
									ToastUtils.TextToast("当前用户还不是油玩商");
								} else if (1008 == response.getResult()) {
									ToastUtils.TextToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u8fdb\u884cbug\u53d1\u8069");
								}
								if (!TextUtils.isEmpty(response.getExtra())) {
									ToastUtils.TextToast(response.getExtra());
								}
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void mSuccess(Header[] headers, byte[] arg2) {
							// The profile is written back to the User singleton only here, so a
							// rejected save leaves the cached profile unchanged, apart from the
							// school id, which is kept as before when it is empty.
							User.getInstance().setYouWanShangType(currentType);
							User.getInstance().setYouWanShangName(currentName);
							User.getInstance().setYouWanShangLogoKey(
									currentLogoKey);
							User.getInstance().setYouWanShangIntroduction(
									currentIntroduction);
							if (!TextUtils.isEmpty(currentSchoolId)) {
								User.getInstance()
										.setOldSchoolId(currentSchoolId);
							}
							// Broadcasts a refresh event so other screens showing the user info
							// can reload it.
							EventBus.getDefault().post(
									new BaseEventBean(
											EventMessage.RefreshUserInfo));
							ToastUtils.TextToast("信息修改成功");
							finish();
						}
					});
		}

	}

	private void showChooseYouWanShangTypeDialog() {
		// Lists YouWanShangType.types and stores the chosen entry's text as currentType. Choosing
		// index 0 shows the school row, and fillData then resets the row's visibility from the
		// type text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择油玩商类型：");
		builder.setItems(YouWanShangType.types,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentType = YouWanShangType.types[which];
						if (which == 0) {
							schoolBelongToLayout.setVisibility(View.VISIBLE);
						} else {
							schoolBelongToLayout.setVisibility(View.GONE);

						}
						fillData();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
