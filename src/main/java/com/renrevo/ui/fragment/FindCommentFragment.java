/*
 * Shows the replies posted under one strategy and lets the user post, reply to, like, unlike, copy
 * and delete them. getData fetches a page of replies as a protobuf response. parseData merges its
 * users and quoted replies into lookup maps and appends the new rows to datalist, and fillData
 * hands the list to the adapter and resets the reply target. Shared fields link these steps:
 * since_id is the paging cursor, replyHashMap holds local like overrides, and strategy_reply_id
 * and receiver_id say what the next sendMessage answers. A refresh from the top must run before
 * any page load, because only that path creates datalist_hashSet.
 */
package com.renrevo.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.server.api.Api.CreateStrategyReplyLikeRequest;
import com.renrevo.server.api.Api.CreateStrategyReplyRequest;
import com.renrevo.server.api.Api.CreateStrategyReplyResponse;
import com.renrevo.server.api.Api.DeleteStrategyReplyResponse;
import com.renrevo.server.api.Api.StrategyRepliesResponse;
import com.renrevo.server.api.Api.StrategyReply;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.activity.SeeDialogActivity;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.ui.view.textviewlink.Link;
import com.renrevo.ui.view.textviewlink.LinkBuilder;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.UpLoadUtils;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FindCommentFragment extends BaseFragment
		implements OnClickListener,OnRefreshListener2 {

	private ImageView sendImageView;

	private EditText contentToSendEditText;
	private PullToRefreshListView findCommentPullToRefreshListView;
	private UpLoadUtils upLoad;// 加载数据的footerview
	/**
	 * Rows shown by the adapter. A load from the top replaces this object, so fillData passes the
	 * current list to the adapter each time.
	 */
	private ArrayList<Api.StrategyReply> datalist;
	private FindCommentAdpater findCommentAdpater;
	/**
	 * Like overrides keyed by reply id, set after a like or unlike succeeds: true means liked
	 * locally, false means unliked locally, and no entry means the row uses the server's state.
	 */
	private HashMap<Integer, Boolean> replyHashMap;
	/**
	 * Senders by user id, merged from every page and never cleared. Rows and quoted replies are
	 * only kept when their sender is in this map, so the adapter can look senders up without a
	 * null check.
	 */
	private HashMap<Integer, Api.User> userHashmap;
	/**
	 * Quoted replies by reply id, used to draw the "回复@name:" block under a row.
	 */
	private HashMap<Integer, StrategyReply> targetRepliesHashMap;
	/**
	 * Paging cursor from the last response. It is sent only for page loads, and a value of 0 after
	 * a load means there are no more pages.
	 */
	private int since_id = 0;
	private String strategy_id;
	/**
	 * The value -1 means unset: sendMessage leaves the matching request field out, so the comment
	 * goes to the strategy itself.
	 */
	private int strategy_reply_id = -1;
	private int receiver_id = -1;
	/**
	 * Ids already added in this refresh cycle, used to drop duplicates that arrive on later pages.
	 * It is rebuilt on each load from the top.
	 */
	private HashSet<Integer> datalist_hashSet;

	/**
	 * Guards against starting a second page load while one is already in flight.
	 */
	private boolean onLoadMore = false;
	private boolean hasMore = true;// 是否还有更多帖子评论

	private AlertDialog moreOp;
	/**
	 * Reply to open after loading when the screen was opened with type "2". It is cleared once the
	 * row has been found.
	 */
	private String reply_id;

	/**
	 * Records that a resume was reported, so a pause is reported only when a resume came before
	 * it.
	 */
	private boolean hasStarted = false;

	// 判断Fragment是否可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			UmengStat.onFragResume(mActivity, "FindCommentFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				UmengStat.onFragPause(mActivity, "FindCommentFragment");
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_findcomment_fragment, container,
				false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {
		findCommentPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.find_comment_pullToRefreshListView);
		findCommentPullToRefreshListView.setMode(Mode.PULL_FROM_START);// 下拉刷新
		RefreshUtils.setRefreshFont(findCommentPullToRefreshListView);
		upLoad = new UpLoadUtils(mActivity, findCommentPullToRefreshListView,
				true);

		contentToSendEditText = (EditText) view
				.findViewById(R.id.contentToSend_editText);
		sendImageView = (ImageView) view.findViewById(R.id.send_imageView);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle extras = mActivity.getIntent().getExtras();
		String type = extras.getString("type");// type=2时定位到指定的回复
		strategy_id = extras.getString("strategy_id");// 攻略的Id
		AppUtils.hideSoft(contentToSendEditText, mActivity);
		// Any type other than "2" leaves reply_id null, so handleType does nothing.
		if ("2".equals(type)) {
			reply_id = extras.getString("reply_id");
		} else if ("3".equals(type)) {
		}
		userHashmap = new HashMap<Integer, Api.User>();
		replyHashMap = new HashMap<Integer, Boolean>();
		targetRepliesHashMap = new HashMap<Integer, StrategyReply>();
		datalist = new ArrayList<StrategyReply>();
		findCommentAdpater = new FindCommentAdpater(mActivity,
				R.layout.item_find_comment, datalist);
		findCommentPullToRefreshListView.setAdapter(findCommentAdpater);
		// This first load from the top also creates datalist_hashSet, which later page loads
		// depend on.
		getData(true);

	}

	@Override
	protected void initEvent() {
		sendImageView.setOnClickListener(this);
		findCommentPullToRefreshListView.setOnRefreshListener(this);
		// 上拉加载更多数据
		findCommentPullToRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Ignores the event while a load is running or while the list is still
						// empty. When hasMore is false, the flag is cleared again at once without
						// a request.
						if (!onLoadMore && findCommentAdpater.getCount() != 0) {
							onLoadMore = true;
							if (!hasMore) {
								onLoadMore = false;
							} else {
								getData(false);
							}
						}
					}
				});
		contentToSendEditText.setOnClickListener(this);
	}

	private void getData(final boolean isFromTop) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("strategy_id", strategy_id);
		// Only page loads send the cursor. A load from the top starts from the newest replies and
		// switches the footer into its loading state.
		if (!isFromTop) {
			params.add("since_id", since_id + "");
		} else {
			upLoad.onLoadData(hasMore);
		}
		params.add("strategy_id", strategy_id);

		httpUtils.get(Url.getFindReplay, params,
				new DefaultAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void mSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						parseData(responseBody, isFromTop);
					}

					@Override
					public void mFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the spinner, the in-flight flag and the footer are all
						// released, so the user can pull or scroll again.
						findCommentPullToRefreshListView.onRefreshComplete();
						onLoadMore = false;
						upLoad.onLoadDataCompleted(hasMore);
					}

				});

	}

	private void parseData(byte[] responseBody, boolean isFromTop) {
		try {
			StrategyRepliesResponse response = StrategyRepliesResponse
					.parseFrom(responseBody);
			// The cursor is taken before the rows are filtered, so it moves forward even when
			// every reply on the page is dropped.
			since_id = response.getSinceId();
			for (Api.User temp : response.getUsersList()) {
				userHashmap.put(temp.getId(), temp);
			}
			// 被回复的评论列表
			for (Api.StrategyReply reply : response.getTargetRepliesList()) {

				// A quoted (target) reply is kept only when its sender is a known user.
				if (userHashmap.containsKey(reply.getSenderId())) {
					targetRepliesHashMap.put(reply.getId(), reply);
				}
			}
			// A load from the top starts a new list and dedupe set and assumes more pages exist
			// until since_id says otherwise.
			if (isFromTop) {
				datalist_hashSet = new HashSet<Integer>();
				datalist = new ArrayList<StrategyReply>();
				onLoadMore = false;
				hasMore = true;
			}

			for (StrategyReply reply : response.getRepliesList()) {

				// A reply is added when its id is new and its sender is known. For example, if ids
				// 7 and 8 were seen and the next page repeats 8 and adds 9, only 9 is appended.
				// Each id is recorded even when its row is skipped for an unknown sender.
				if ((!datalist_hashSet.contains(reply.getId()) || datalist_hashSet.size() == 0) && userHashmap.containsKey(reply.getSenderId())) {
					datalist.add(reply);
				}
				datalist_hashSet.add(reply.getId());
			}

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			DialogUtils.closeAllDialog();
		}
		// This runs even when parsing failed, so the spinner and footer are still released and the
		// list stays as it was.
		fillData();
	}

	private void fillData() {
		if (findCommentAdpater == null) {
			findCommentAdpater = new FindCommentAdpater(mActivity,
					R.layout.item_find_comment, datalist);
			findCommentPullToRefreshListView.setAdapter(findCommentAdpater);
		} else {
			// The list object is passed again because a load from the top swaps datalist for a new
			// ArrayList.
			findCommentAdpater.notifyDataSetChanged(datalist);
		}
		findCommentPullToRefreshListView.onRefreshComplete();

		onLoadMore = false;
		// A cursor of 0 is read as the end of the replies. Once hasMore is false, scrolling to the
		// bottom loads nothing until the next load from the top resets it.
		if (since_id == 0) {
			hasMore = false;
		}
		upLoad.onLoadDataCompleted(hasMore);
		// Fresh data carries the server's like counts, so local like overrides are dropped.
		// Resetting strategy_reply_id and receiver_id makes the next send a top-level comment
		// unless a row is tapped again.
		replyHashMap.clear();
		strategy_reply_id = -1;
		receiver_id = -1;
		// Runs after the reset above, so the clickItem it may call sets the reply target for the
		// linked reply.
		handleType();
		DialogUtils.closeAllDialog();
	}

	/**
	 * 判断是否是指定回复的评论
	 */
	private void handleType() {
		if (!TextUtils.isEmpty(reply_id)) {
			for (int i = 0; i < datalist.size(); i++) {
				// Ids are compared as decimal strings, because reply_id arrives as an intent
				// string; for example, "42" matches a reply whose id is 42.
				if (reply_id.equals(datalist.get(i).getId() + "")) {
					clickItem(i);
					// Clearing reply_id makes the jump happen once. If the reply is not on the
					// loaded pages, reply_id stays set and the search is repeated after each later
					// load.
					reply_id = null;
					break;

				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_imageView:// 评论
			sendMessage();
			break;
		}
	}

	// 发表评论
	private void sendMessage() {
		// Continues only when the user is logged in.
		if (AppUtils.remindUserLogin(mActivity)) {
			// The text is trimmed, so input made only of spaces counts as empty.
			final String str = contentToSendEditText.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				UIUtils.showToastSafe("评论内容不能为空");
			} else {
				DialogUtils.showProgressDialog(mActivity, "发送中...");
				HttpUtils httpUtils = new HttpUtils();
				CreateStrategyReplyRequest.Builder builder = Api.CreateStrategyReplyRequest.newBuilder();
				// strategy_id must be a decimal integer string, because it is parsed here with
				// Integer.valueOf.
				builder.setStrategyId(Integer.valueOf(strategy_id));

				builder.setContent(str);
				// The target fields are set only after clickItem chose another user's reply;
				// otherwise the request is a top-level comment.
				if (-1 != strategy_reply_id) {
					builder.setStrategyReplyId(strategy_reply_id);
				}
				if (-1 != receiver_id) {
					builder.setReceiverId(receiver_id);
				}

				httpUtils.post(mActivity, Url.reply_strategy, builder.build(),
						new DefaultAsyncHttpResponseHandler() {

							@Override
							public void mSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// responseBody为服务器返回值，为protobuf类型
								try {
									CreateStrategyReplyResponse response = CreateStrategyReplyResponse
											.parseFrom(responseBody);
									// result为0表示成功
									int result = response.getResult();
									if (result == 0) {
										contentToSendEditText.setText("");
										AppUtils.hideSoft(
												contentToSendEditText, mActivity);
										contentToSendEditText.setHint("");
										UIUtils.showToastSafe("评论成功");
										// Reloading from the top also clears the reply target
										// through fillData, so the next send is a top-level
										// comment again.
										getData(true);
										DialogUtils.closeAllDialog();
									} else {
										DialogUtils.closeAllDialog();
										UIUtils.showToastSafe("评论失败");
									}
								} catch (InvalidProtocolBufferException e) {
									e.printStackTrace();
									DialogUtils.closeAllDialog();
									UIUtils.showToastSafe("评论失败");
								}

							}

							@Override
							public void mFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								DialogUtils.closeAllDialog();
							}
						});
			}

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	public void clickItem(int position) {
		if (AppUtils.remindUserLogin(mActivity)) {
			// The row is taken as the reply target at once. The receiver and the hint change only
			// when a uuid is present.
			strategy_reply_id = datalist.get(position).getId();

			if (User.getInstance().getUuid() != null) {

				// The sender's userInfoId is compared as a string with the stored id. When the
				// user taps their own reply, the target is cleared and the input reverts to a
				// plain comment.
				if (User.getInstance().getOldUserInfoId().equals(userHashmap.get(datalist.get(position).getSenderId()).getUserInfoId() + "")) {// 点击自己的；
					strategy_reply_id = -1;
					receiver_id = -1;
					contentToSendEditText.setHint("回复这篇小料");
				} else {
					// Replying to someone else sends that sender's user id as the receiver and
					// shows their display name in the hint.
					receiver_id = userHashmap
							.get(datalist.get(position).getSenderId()).getId();
					contentToSendEditText.setHint("回复："
							+ userHashmap
									.get(datalist.get(position).getSenderId())
									.getDisplayName());
				}

				// Scrolls the chosen row into view and opens the keyboard, so the user can type
				// the reply straight away.
				findCommentPullToRefreshListView.getRefreshableView()
						.smoothScrollToPosition(position);
				AppUtils.showSoft(contentToSendEditText);
			}
		}
	}

	// 长按了某一个Item
	private void longClick(int position) {

		if (User.getInstance().isLogin()) {
			// The reply counts as the user's own when the sender's uuid equals the logged-in uuid.
			// Logged-out users are sent to the login screen instead.
			showSetupDialog(position, User.getInstance().getUuid()
					.equals(userHashmap.get(datalist.get(position).getSenderId()).getUuid()));

		} else {

			mActivity.startActivity(new Intent(mActivity,LoginIndexActivity.class));
		}

	}

	/**
	 * 创建者自己能够删除item
	 */
	protected void showSetupDialog(final int postion, boolean isSelf) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// 指定布局文件
		View view = View.inflate(mActivity,
				R.layout.more_operations_findcomment_dialog, null);

		TextView copytextFindcommentTextView = (TextView) view
				.findViewById(R.id.copytext_findcomment_textView);
		TextView deleteFindcommentTextView = (TextView) view
				.findViewById(R.id.delete_findcomment_textView);
		TextView replyFindcommentTextView = (TextView) view
				.findViewById(R.id.reply_findcomment_textView);
		// Own replies offer delete and other users' replies offer reply. Copy is offered in both
		// cases.
		if (isSelf) {
			replyFindcommentTextView.setVisibility(View.GONE);
			deleteFindcommentTextView.setVisibility(View.VISIBLE);
		} else {
			deleteFindcommentTextView.setVisibility(View.GONE);
			replyFindcommentTextView.setVisibility(View.VISIBLE);
		}

		// The dialog is not dismissed here; the network callbacks of deleteTheItem close it.
		deleteFindcommentTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteTheItem(postion);

			}
		});

		replyFindcommentTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItem(postion);
				moreOp.dismiss();
			}
		});
		copytextFindcommentTextView
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtils.copy(datalist.get(postion).getContent());
						UIUtils.showToastSafe("文字已经复制到粘贴板");
						moreOp.dismiss();
					}
				});
		builder.setView(view);

		// Kept in a field so the listeners and the delete callbacks can dismiss it later.
		moreOp = builder.create();
		moreOp.show();

	}

	private void deleteTheItem(final int postion) {
		HttpUtils httpUtils = new HttpUtils();

		// The reply id is added to the end of the delete URL.
		httpUtils.delete(Url.deleteReply + datalist.get(postion).getId(),
				new DefaultAsyncHttpResponseHandler() {

					@Override
					public void mSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							DeleteStrategyReplyResponse deleteStrategyReplyResponse = DeleteStrategyReplyResponse
									.parseFrom(responseBody);
							int result = deleteStrategyReplyResponse
									.getResult();
							// The success toast appears only when the result is 0, but the list is
							// reloaded from the top after any successful response, including one
							// that fails to parse.
							if (result == 0) {
								UIUtils.showToastSafe("删除成功");
							}

						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();

						}
						getData(true);
						moreOp.dismiss();

					}

					@Override
					public void mFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						UIUtils.showToastSafe("删除失败");
						moreOp.dismiss();
					}
				});
	}

	private void dislike_thisReplay(final int position) {
		HttpUtils httpUtils = new HttpUtils();

		// Unlike sends a DELETE for the reply id. Only success is handled, so a failed unlike
		// leaves the row unchanged.
		httpUtils.delete(Url.disklike_replay + datalist.get(position).getId(),
				new DefaultAsyncHttpResponseHandler() {

					@Override
					public void mSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The override changes only the row's display. The server count returns on
						// the next load, when fillData clears replyHashMap.
						replyHashMap.put(datalist.get(position).getId(),
								false);
						findCommentAdpater.notifyDataSetChanged(datalist);
					}
				});
	}

	private void like_thisReplay(final int position) {
		if (AppUtils.remindUserLogin(mActivity)) {
			HttpUtils httpUtils = new HttpUtils();
			CreateStrategyReplyLikeRequest.Builder replyLikeRequest = CreateStrategyReplyLikeRequest
					.newBuilder();
			// The like is sent as a protobuf request naming the reply id. It is sent only when the
			// user is logged in.
			replyLikeRequest.setStrategyReplyId(datalist.get(position).getId());
			httpUtils.post(mActivity, Url.like_replay,
					replyLikeRequest.build(),
					new DefaultAsyncHttpResponseHandler() {

						@Override
						public void mSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							replyHashMap.put(datalist.get(position).getId(),
									true);
							findCommentAdpater.notifyDataSetChanged(datalist);
						}
					});
		}
	}

	class FindCommentAdpater extends BaseSimpleAdapter<Api.StrategyReply> {
		public FindCommentAdpater(Activity context, int layoutItemt,
				ArrayList<Api.StrategyReply> datas) {
			super(context, layoutItemt, datas);
		}

		@Override
		public void convert(final ViewHolder holder, final Api.StrategyReply bean,
				final int position) {
			// Lookups by sender id are not checked for null here, because parseData only keeps
			// rows whose sender is in userHashmap.
			ImageLoaderHelper.displayAvatar(
					userHashmap.get(bean.getSenderId()).getImageUrl(),
					(ImageView) holder.getView(R.id.portrait_find_comment_imageView));

			holder.setText(
					R.id.time_find_comment_textView,
					DateUtils.getRelativeTime(bean
							.getTimestamp()));

			holder.getView(R.id.portrait_find_comment_imageView)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 Intent intent;
									 //用户类型（1：机构用户，其他：普通用户）
							 if (1 == userHashmap.get(bean.getSenderId()).getIdentity()) {
							 intent = new Intent(mActivity, OrgPageActivity.class);
							 intent.putExtra("orgId", userHashmap.get(bean.getSenderId()).getUserInfoId());
							 intent.putExtra("orgName", userHashmap.get(bean.getSenderId()).getDisplayName());
							 intent.putExtra("figureurl",userHashmap.get(bean.getSenderId()).getImageUrl());
							 } else {
							 intent = new Intent(mActivity, PersonPageActivity.class);
							 intent.putExtra("personId", userHashmap.get(bean.getSenderId()).getUserInfoId());
							 intent.putExtra("personName", userHashmap.get(bean.getSenderId()).getDisplayName());
							 intent.putExtra("figureurl",userHashmap.get(bean.getSenderId()).getImageUrl());
							 }

							startActivity(intent);
						}
					});

			if (userHashmap.get(bean.getSenderId()) != null) {
				holder.setText(
						R.id.commment_nickname_find_textView,
						userHashmap
								.get(bean.getSenderId()).getDisplayName());
			}
			holder.setText(R.id.comment_find_comment_textView,
					bean.getContent());

			// 是否已经赞过
			if (replyHashMap.get(bean.getId()) == null) {
				holder.setText(
						R.id.commment_conout_find_textView,
						bean.getLikeCount() + "");
				if (bean.getIsMyLike()) {
					holder.setImageView(R.id.commment_conout_find_imgeView,
							R.drawable.thumb_to_right_praise_red);
				} else {
					holder.setImageView(R.id.commment_conout_find_imgeView,
							R.drawable.thumb_to_right_praise);
				}
			} else if (replyHashMap.get(bean.getId())) {
				holder.setText(R.id.commment_conout_find_textView,
						(bean.getLikeCount() + 1) + "");
				holder.setImageView(R.id.commment_conout_find_imgeView,
						R.drawable.thumb_to_right_praise_red);
			} else if (!replyHashMap.get(bean.getId())) {
				// A local unlike shows the server's count, less one when the server counted this
				// user's like. For example, 5 becomes 4, and 0 would become -1, which is clamped
				// to 0 below.
				int num = bean.getLikeCount() - (bean.getIsMyLike() ? 1 : 0);
				holder.setImageView(R.id.commment_conout_find_imgeView,
						R.drawable.thumb_to_right_praise);
				if (num <= 0) {
					num = 0;
				}
				holder.setText(R.id.commment_conout_find_textView, num + "");
			} else {
				holder.setText(
						R.id.commment_conout_find_textView,
						bean.getLikeCount() + "");
			}

			// View.INVISIBLE keeps the label's space, so rows line up whether or not they are
			// marked hot.
			if (bean.getIsTop()) {
				holder.getView(R.id.hot_label_find_textView).setVisibility(
						View.VISIBLE);
			} else {

				holder.getView(R.id.hot_label_find_textView).setVisibility(
						View.INVISIBLE);
			}

			// Looks up the reply that this row answers. The result is null when the row is a
			// top-level comment or when the quoted reply was dropped.
			final StrategyReply strategyReply = targetRepliesHashMap.get(bean
					.getStrategyReplyId());

			// The listeners capture this row's position. clickItem and longClick read datalist at
			// that index when the row is tapped.
			holder.getmConvertView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							clickItem(position);
						}
					});
			holder.getmConvertView().setOnLongClickListener(
					new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							longClick(position);
							return true;
						}
					});
			// Rows without a known quoted reply hide the quote block. Other rows show the quoted
			// sender's name and content.
			if (strategyReply == null) {
				holder.getView(R.id.reply_container_relativeLayout)
						.setVisibility(View.GONE);
			} else {
				holder.getView(R.id.reply_container_relativeLayout)
						.setVisibility(View.VISIBLE);
				holder.setText(
						R.id.reply_find_commment_textView,
						"回复@"
								+ userHashmap
										.get(strategyReply
												.getSenderId()).getDisplayName()
								+ ":" + strategyReply.getContent());
				// The links colour the "回复" prefix gray and turn the "@name" part into a clickable
				// link inside the quote text.
				LinkBuilder.on(
						(TextView) holder
								.getView(R.id.reply_find_commment_textView))
						.addLinks(getTextViewleLinks(strategyReply.getSenderId())).build();
			}

			holder.getView(R.id.see_dialogue_find_comment_textView)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									SeeDialogActivity.class);
							intent.putExtra("reply_id", bean.getId());
							intent.putExtra("send_user", (Serializable) userHashmap.get(bean.getSenderId()));
							// The sender of the quoted reply is passed as well. It is looked up
							// through targetRepliesHashMap, the same way as the quote block.
							intent.putExtra("strategy_reply_user",
									(Serializable) userHashmap.get(targetRepliesHashMap.get(bean.getStrategyReplyId()).getSenderId()));
							startActivity(intent);
						}
					});

			holder.getView(R.id.reply_like_linearLayout).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Chooses unlike or like from the row's current state, where a local
							// override takes priority over the server's isMyLike flag.
							if (replyHashMap.get(bean.getId()) == null) {
								if (bean.getIsMyLike()) {
									dislike_thisReplay(position);
								} else {
									like_thisReplay(position);
								}
							} else if (replyHashMap.get(bean.getId())) {
								dislike_thisReplay(position);
							} else {
								like_thisReplay(position);
							}
						}
					});
		}

		private List<Link> getTextViewleLinks(final int userId) {
			final String userName = userHashmap.get(userId).getDisplayName();
			List<Link> links = new ArrayList<Link>();
			// Each Link is found by matching its text, so these strings must match the start of
			// the text set in convert.
			Link colorlink = new Link("回复");
			colorlink.setUnderlined(false);
			colorlink.setTextColor(UIUtils.getColor(R.color.content_gray));
			links.add(colorlink);
			Link namelink = new Link("@" + userName);
			namelink.setTextColor(Color.parseColor("#00BCD4"));
			namelink.setUnderlined(false);
			namelink.setOnClickListener(new Link.OnClickListener() {
				@Override
				public void onClick(String clickedText) {
					Intent intent;
					// 用户类型（1：机构用户，其他：普通用户）
					if (1 == userHashmap.get(userId).getIdentity()) {
						intent = new Intent(mActivity, OrgPageActivity.class);
						intent.putExtra("orgId", userHashmap.get(userId).getUserInfoId());
						intent.putExtra("orgName", userHashmap.get(userId).getDisplayName());
						intent.putExtra("figureurl", userHashmap.get(userId).getImageUrl());
					} else {
						intent = new Intent(mActivity, PersonPageActivity.class);
						intent.putExtra("personId", userHashmap.get(userId).getUserInfoId());
						intent.putExtra("personName",userHashmap.get(userId).getDisplayName());
						intent.putExtra("figureurl", userHashmap.get(userId).getImageUrl());
					}
					startActivity(intent);
				}
			});
			links.add(namelink);
			return links;
		}
	}
}
