/*
 * Shows the sign-up list for one activity on its management screen. Pull-to-refresh and reaching
 * the last row fetch pages of protobuf sign-ups, and parseData merges each page into data while
 * dataSet drops ids it has already seen. An SMS mode turns on checkboxes so the user can pick
 * sign-ups and open the messaging app with their phone numbers. An export menu either downloads a
 * CSV file or asks the server to email it. initData reads old_id, signupStatus and title from the
 * fragment arguments and starts the first fetch, and a delayed auto-refresh then fetches the first
 * page again.
 */
package com.renrevo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.ui.activity.ActManageActivity;
import com.renrevo.ui.adapter.ActApplyManageListViewAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.FileUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The adapter receives this fragment when it is built; setCheckCount and setNoContentBg are public
 * and are not called anywhere in this class.
 */
public class ActApplyManageFragment extends BaseFragment {
	private PtrClassicFrameLayout ptrLayout;
	private LoadMoreListView applyListview;
	private TextView signupCountTextView, successTextView,
			applyHintTextView, chooseAllOrNoneTextView;

	private LinearLayout noContentLayout, applyLayout, sendMsgsOpLayout,
			actHasapplyLayout;
	private ImageView sendMsgButton, exportButton;
	private Button confirmSendMsgButton;

	private static final String CHOOSE_ALL = "全选";
	private static final String CHOOSE_NONE = "清空";
	private ActApplyManageListViewAdapter applyAdapter;

	/**
	 * The activity id is sent as "old_activity_id" for the list, "activity_id" for the CSV
	 * download and "actid" for the email export.
	 */
	private String old_id;
	private ArrayList<Activities.Signup> data;
	/**
	 * Holds the ids of the sign-ups already in data, so that rows repeated across overlapping
	 * pages are added only once.
	 */
	private HashSet dataSet;
	private Activities.Activity.SignupStatus signupStatus;
	/**
	 * Page size, sent as "limit" on every list request.
	 */
	private static final int LIMIT = 20;
	/**
	 * Set by getData(long) before each request and read by parseData to choose between resetting
	 * the list and appending to it; a second request started before the first returns overwrites
	 * it.
	 */
	private boolean isLoadMore = false;
	/**
	 * True while the toggle reads "全选", so the next tap selects every row.
	 */
	private boolean isShowChooseAll = true;

	/**
	 * Paging cursor taken from the last response; 0 means there is no further page, and
	 * onLastItemVisible then shows the end footer instead of loading.
	 */
	private long since_id;
	private String title;

	// 回调是否在加载更多
	private boolean onLoadMore = false;

	/**
	 * These indexes match the positions in mDialogItems, which the export dialog passes back as
	 * "which".
	 */
	private static final int SAVE_TO_DISK = 0;
	private static final int SEND_TO_EMAIL = 1;
	private String[] mDialogItems = { "保存到手机", "发送到邮箱" };
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Records that an enter event was sent, so the matching leave event is sent only once
			// and only after it.
			hasStarted = true;
			UmengStat.onFragResume(getActivity(),
					"switch_to_act_manage_apply_detail_tabpage");
			boolean isShow = false;
			if (isShow) {
				showUpdateDialog();
			}
		} else {
			/*
			 * 当前fragment是不可见,并且这个时候是已经启动了 onResume 的
			 */
			if (hasStarted) {
				hasStarted = false;
				UmengStat.onFragPause(getActivity(),
						"switch_to_act_manage_apply_detail_tabpage");
			}
		}
	}

	/**
	 * Builds a dialog that cannot be cancelled; its only button asks the host to moveItem, which
	 * requires the host to be an ActManageActivity.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ActManageActivity) mActivity).moveItem();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("APP版本过低");
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage("请前往应用商店更新新版本");
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent ignores the root's layout params, which is why the lint
		// warning is suppressed.
		return inflater.inflate(R.layout.layout_act_apply_manage_view, null);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {

		ptrLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.apply_ptr_layout);
		applyListview = (LoadMoreListView) view
				.findViewById(R.id.apply_listview);
		signupCountTextView = (TextView) view
				.findViewById(R.id.signup_count_textview);
		successTextView = (TextView) view
				.findViewById(R.id.sucess_count_textview);
		applyHintTextView = (TextView) view
				.findViewById(R.id.apply_hint_textview);
		actHasapplyLayout = (LinearLayout) view
				.findViewById(R.id.act_hasapply_layout);
		setViews(view);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The arguments must hold "old_id", "signupStatus" and "title", because getData() and the
		// export file name depend on them.
		old_id = getArguments().getString("old_id");
		// 活动在线报名状态
		signupStatus = (Activities.Activity.SignupStatus) getArguments()
				.getSerializable("signupStatus");
		title = getArguments().getString("title");
		data = new ArrayList<Activities.Signup>();
		data.clear();
		dataSet = new HashSet();
		dataSet.clear();
		getData();
	}

	@SuppressLint("InflateParams")
	private void setViews(View view) {
		noContentLayout = (LinearLayout) view
				.findViewById(R.id.noContentBg_linearLayout);
		applyLayout = (LinearLayout) view
				.findViewById(R.id.apply_linearLayout);
		sendMsgButton = (ImageView) view.findViewById(R.id.sendMsgs_imageView);
		exportButton = (ImageView) view.findViewById(R.id.applyExport_imageView);
		chooseAllOrNoneTextView = (TextView) view
				.findViewById(R.id.chooseAllOrNone_textView);
		sendMsgsOpLayout = (LinearLayout) view
				.findViewById(R.id.sendMsgsOp_linearLayout);
		Button cancelSendMsgsButton = (Button) view
				.findViewById(R.id.cancelSendMsgs_button);
		confirmSendMsgButton = (Button) view
				.findViewById(R.id.confirmSendMsgs_button);
		// The adapter is told the current flag before it is flipped: the first tap selects all
		// rows and changes the label to "清空", and the second tap clears them.
		chooseAllOrNoneTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyAdapter.setAllCheckBoxState(isShowChooseAll);
				if (isShowChooseAll) {
					chooseAllOrNoneTextView.setText(CHOOSE_NONE);
				} else {
					chooseAllOrNoneTextView.setText(CHOOSE_ALL);
				}
				isShowChooseAll = !isShowChooseAll;
			}
		});
		confirmSendMsgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works only in checkbox mode; it joins the chosen numbers with ";", so three
				// numbers give "smsto:n1;n2;n3", while an empty list gives just "smsto:".
				if (applyAdapter.getIncludeCheckBox()) {
					List<String> phoneList = applyAdapter.getPhoneList();

					StringBuilder sbBuilder = new StringBuilder();
					if (phoneList.size() > 0) {
						sbBuilder.append(phoneList.get(0));
					}
					for (int i = 1; i < phoneList.size(); i++) {
						sbBuilder.append(";").append(phoneList.get(i));
					}
					Uri smsToUri = Uri.parse("smsto:" + sbBuilder.toString());
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mActivity.startActivity(intent);
				}
			}
		});
		cancelSendMsgsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving SMS mode hides the checkboxes, the select-all toggle and the send bar
				// together.
				if (applyAdapter.getIncludeCheckBox()) {
					setIncludeCheckBox(false);
					sendMsgsOpLayout.setVisibility(View.GONE);
				}
			}
		});
		sendMsgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering SMS mode also resets the toggle to select-all through
				// setIncludeCheckBox(true).
				if (!applyAdapter.getIncludeCheckBox()) {
					setIncludeCheckBox(true);
					sendMsgsOpLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 导出报名信息
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExportDialog();
			}
		});
		// After 200 ms the header is shown and onRefreshBegin runs, so the first page is requested
		// a second time after the request made in initData.
		ptrLayout.postDelayed(new Runnable() {

			@Override
			public void run() {

				ptrLayout.autoRefresh(true);
			}
		}, 200);

		ptrLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull always restarts from the first page; for an activity without online
				// sign-up, getData() hides the list instead of fetching.
				getData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return super.checkCanDoRefresh(frame, content, header);
			}

		});

		applyListview
				.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Nothing happens while a load is in flight or while the list is empty; a
						// cursor of 0 switches the footer to state 1, and a real cursor switches
						// it to state 0 and loads the next page.
						if (!onLoadMore && applyAdapter.getCount() != 0) {
							if (since_id == 0) {
								applyListview.setFooter(1);
							} else {
								onLoadMore = true;
								applyListview.setFooter(0);
								getData(since_id);
							}
						}
					}
				});
		// The adapter is created before setIncludeCheckBox, which calls into it, and before any
		// click handler that uses it can fire.
		applyAdapter = new ActApplyManageListViewAdapter(mActivity, this);
		applyListview.setAdapter(applyAdapter);
		setIncludeCheckBox(false);
	}

	/**
	 * Keeps the confirm label as "下一步（n）" and disables the button at 0, so an empty SMS recipient
	 * list cannot be sent.
	 */
	public void setCheckCount(int checkCount) {
		if (checkCount == 0) {
			confirmSendMsgButton.setText("下一步（0）");
			confirmSendMsgButton.setEnabled(false);
		} else {
			confirmSendMsgButton.setText("下一步（" + checkCount + "）");
			confirmSendMsgButton.setEnabled(true);
		}
	}

	/**
	 * Switching checkbox mode on always resets the toggle state and its label to select-all.
	 */
	private void setIncludeCheckBox(boolean includeCheckBox) {
		applyAdapter.setIncludeCheckBox(includeCheckBox);
		if (includeCheckBox) {
			isShowChooseAll = true;
			chooseAllOrNoneTextView.setText(CHOOSE_ALL);
			chooseAllOrNoneTextView.setVisibility(View.VISIBLE);

		} else {
			chooseAllOrNoneTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Swaps between the empty-state layout and the list layout, so exactly one of the two is
	 * visible.
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			noContentLayout.setVisibility(View.GONE);
			applyLayout.setVisibility(View.VISIBLE);
		} else {
			noContentLayout.setVisibility(View.VISIBLE);
			applyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示导出报名信息选择dialog
	 */
	private void showExportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case SAVE_TO_DISK:
					downApplyFile();
					break;
				case SEND_TO_EMAIL:
					showSendToEmailDialog();
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 下载Csv到本地
	 */
	private void downApplyFile() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// The file takes the activity title as its name in external storage, so a second export of
		// the same title targets the same path.
		File file = new File(FileUtils.getExternalStoragePath(), title + ".csv");
		RequestParams params = new RequestParams();
		params.put("activity_id", old_id);
		params.put("session", User.getInstance().getSessionId());
		params.put("user_id", User.getInstance().getUuid());
		httpClient.get(mActivity, AppConfig.NEW_DOWN_APPLY_FILE, params,
				new FileAsyncHttpResponseHandler(file) {
					// 下载失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						UIUtils.showToastSafe("报名信息下载失败，建议发送到邮箱");
					}

					// 下载成功
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File response) {
						// A download counts as a success only when the status is 200 and a header
						// reads exactly Content-Type "text/csv"; a value such as "text/csv;
						// charset=utf-8" fails this match and shows the failure toast.
						if (statusCode == 200) {
							boolean isOk = false;
							for (Header header : headers) {
								LogUtils.v("headers", header.getName() + " v "
										+ header.getValue());
								if (header.getName().equals("Content-Type")
										&& header.getValue().equals("text/csv")) {
									isOk = true;
								}
							}
							if (isOk) {
								Toast.makeText(
										mActivity,
										"报名信息已保存在"
												+ response.getAbsolutePath(),
										Toast.LENGTH_LONG).show();
							} else {
								UIUtils.showToastSafe("报名信息下载失败，建议发送到邮箱");
							}
						}
					}
				});
	}

	@SuppressLint("InflateParams")
	private void showSendToEmailDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("发送到邮箱");
		LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater()
				.inflate(R.layout.layout_act_apply_send_email_dialog, null);
		final EditText emailEditText = (EditText) layout
				.findViewById(R.id.email_editText);
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Accepts input that is non-empty, contains "@" and has at most 50 characters:
				// "a@b" passes, while "ab" or an empty field only shows a toast.
				if (emailEditText.getText().length() == 0
						|| !emailEditText.getText().toString().contains("@")
						|| emailEditText.getText().length() > 50) {
					Toast.makeText(mActivity, "请输入正确的邮箱地址", Toast.LENGTH_SHORT)
							.show();
				} else {
					sendToEmail(emailEditText.getText().toString());
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	private void sendToEmail(String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("actid", old_id));
		params.add(new BasicNameValuePair("sessionid", User.getInstance()
				.getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance()
				.getUuid()));

		// The outcome arrives as a Message on sendToEmailHandler, which expects a BaseBean when
		// the message code is HTTP_OK.
		WebUtils.AsynHttpConnectWithDialog(1, sendToEmailHandler, mActivity,
				AppConfig.APPLY_SEND_TO_EMAIL, params, BaseBean.class);
	}

	private void getData() {
		// Only activities with ONLINE sign-up fetch any data; the others get a hint text and have
		// the counters, buttons and list hidden.
		if (signupStatus.equals(Activities.Activity.SignupStatus.ONLINE)) {
			getData(0);
		} else {
			applyHintTextView.setText("该活动无需在线报名");
			actHasapplyLayout.setVisibility(View.GONE);
			sendMsgButton.setVisibility(View.GONE);
			exportButton.setVisibility(View.GONE);
			ptrLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter shadows the since_id field: a value of 0 requests the first page and any other
	 * value requests the page after that cursor.
	 */
	private void getData(long since_id) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.put("old_activity_id", old_id);
		if (since_id != 0) {
			params.put("since_id", since_id);
			isLoadMore = true;
		} else {
			isLoadMore = false;
		}
		params.put("limit", LIMIT);

		httpUtils.get(AppConfig.NEW_GET_ALL_SIGNUPS, params,
				new DefaultAsyncHttpResponseHandler(false) {
					@Override
					public void mSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A 200 response carries AllSignupsResponse; a 202 response carries
						// ResultOnlyResponse, whose message is shown when its result equals 4, and
						// otherwise a generic toast is shown and extra is logged.
						if (statusCode == HttpURLConnection.HTTP_OK) {

							parseData(responseBody);

						} else if (statusCode == 202) {
							try {
								Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse
										.parseFrom(responseBody);

								if (4 == resultOnlyResponse.getResult()) {
									UIUtils.showToastSafe(resultOnlyResponse
											.getErrorMessage());
								} else {
									UIUtils.showToastSafe("服务器失踪了，请稍后再试！");
									LogUtils.v(resultOnlyResponse.getExtra());
								}

								// Clearing these flags lets the next pull or load-more start.
								onLoadMore = false;
								ptrLayout.refreshComplete();
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void parseData(byte[] responseBody) {

		try {
			Activities.AllSignupsResponse allSignupsResponse = Activities.AllSignupsResponse
					.parseFrom(responseBody);

			int allSignupsCount = allSignupsResponse.getAllSignupsCount();
			int successSignupsCount = allSignupsResponse
					.getSuccessSignupsCount();
			// The totals come from the first page only, so appending a page never changes the
			// header counts.
			if (!isLoadMore) {
				signupCountTextView.setText("" + allSignupsCount);
				successTextView.setText(successSignupsCount + "");
			}
			// A response without since_id sets the cursor to 0, which marks the list as complete.
			if (allSignupsResponse.hasSinceId()) {
				since_id = allSignupsResponse.getSinceId();
			} else {
				since_id = 0;
			}
			// A total of 0 on the first page hides the send and export buttons and leaves data and
			// the adapter as they were.
			if (allSignupsCount == 0 && !isLoadMore) {
				sendMsgButton.setVisibility(View.GONE);
				exportButton.setVisibility(View.GONE);
			} else {
				List<Activities.Signup> signups = allSignupsResponse
						.getSignupsList();

				// A first-page response replaces the list, so both collections are cleared before
				// rows are added.
				if (!isLoadMore) {
					dataSet.clear();
					data.clear();
				}
				// With id 6 already listed, a page holding ids 5 and 6 adds only 5.
				for (Activities.Signup bean : signups) {
					if (!dataSet.contains(bean.getId())) {
						data.add(bean);
						dataSet.add(bean.getId());
					}
				}
				applyAdapter.refreshData(data);
			}
			// Ends both the pull-to-refresh state and the load-more guard after any page that
			// parses.
			ptrLayout.refreshComplete();
			onLoadMore = false;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

	}

	/**
	 * For HTTP_OK, msg.obj is read as a BaseBean: a non-null error is shown, and otherwise the
	 * success toast is shown. Any other code has msg.obj read as the text to show.
	 */
	private Handler sendToEmailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpURLConnection.HTTP_OK) {

				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "报名记录已成功发送！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
