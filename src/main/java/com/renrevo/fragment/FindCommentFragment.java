/*
 * Shows the replies to one strategy in a pull-to-refresh list and lets the user post, like, copy
 * and delete them. getData fetches a page over HTTP, parseData decodes the protobuf response into
 * the shared user map, quoted-reply map and reply list, and fillData binds that list to the inner
 * adapter and resets paging and reply state. since_id is the paging cursor: a pull from the top
 * starts a new list, while reaching the last row appends the next page. Tapping a row sets
 * strategy_reply_id and receiver_id, which sendMessage then puts in its request. Like and unlike
 * results are kept as local overrides in replyHashMap until the next load.
 */
package com.renrevo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.activity.SeeDialogActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.base.BaseFragment;
import com.renrevo.base.adpter.CommonAdater;
import com.renrevo.base.adpter.ViewHolder;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UpLoadUtils;
import com.renrevo.view.textviewlink.Link;
import com.renrevo.view.textviewlink.LinkBuilder;
import com.renrevo.widget.FrameDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

public class FindCommentFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView findCommentPullToRefreshListView;

	private EditText contentToSendEditText;
	private ImageView sendImageView;

	private FindCommentAdpater findCommentAdpater;
	private UpLoadUtils upLoad;
	/**
	 * Users from every loaded page, keyed by user id. Entries are added here and never removed, so
	 * the adapter can resolve the sender of any row or quoted reply.
	 */
	private HashMap<Integer , Api.User> userHashmap;
	/**
	 * Local like overrides keyed by reply id: true means liked and false means unliked since the
	 * last load. With no entry, the server's state applies.
	 */
	private HashMap<Integer , Boolean> replyHashMap;
	/**
	 * Quoted (target) replies keyed by reply id, accumulated across loads.
	 */
	private HashMap<Integer, Api.StrategyReply> targetRepliesHashMap;
	/**
	 * Reply ids seen since the last load from the top, used to drop replies that a later page
	 * repeats.
	 */
	private HashSet<Integer> datalist_hashSet;
	private ArrayList<Api.StrategyReply> datalist;

	private String type;
	private String strategy_id; 
	private String reply_id;

	/**
	 * Paging cursor returned by the server; 0 after a load means there is no further page.
	 */
	private int since_id = 0;
	/**
	 * Reply target for the next sent comment. -1 means none, so the field is left out of the
	 * request and the comment goes to the strategy itself.
	 */
	private int strategy_reply_id = -1;
	private int receiver_id = -1;
	
	/**
	 * Kept as a field so the delete callbacks can close the dialog once the request ends.
	 */
	private AlertDialog moreOp; 

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.findcomment_fragment, null);
	}
	/**
	 * Stops a second page load from starting while one is running; fillData resets it.
	 */
	private boolean onLoadMore = false;
	/**
	 * Cleared when a load returns since_id 0, which stops the last-row listener from requesting
	 * more.
	 */
	private boolean hasMore = true;
	

	@Override
	protected void initFindViewById(View view) {
		findCommentPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.find_comment_pullToRefreshListView);
		// Only pull-down refresh is enabled; later pages load through the last-row listener
		// instead of a pull-up gesture.
		findCommentPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(findCommentPullToRefreshListView);
		// 加载更多
		upLoad = new UpLoadUtils(getActivity(), findCommentPullToRefreshListView, true);
		
		contentToSendEditText = (EditText) view.findViewById(R.id.contentToSend_editText);
		sendImageView = (ImageView) view.findViewById(R.id.send_imageView);
	}
	
	@Override
	protected void initEvent() {
		sendImageView.setOnClickListener(this);
		findCommentPullToRefreshListView.setOnRefreshListener(this);
		
		findCommentPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A page load starts only when none is pending and the list has rows. With hasMore
				// false the flag is released at once and nothing is fetched.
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

	@Override
	public void initData() {
		// The hosting activity's intent must carry extras with strategy_id. Type 2 also brings a
		// reply_id, and type 3 hides the soft keyboard.
		Bundle extras = getActivity().getIntent().getExtras();
		type = extras.getString("type");
		strategy_id = extras.getString("strategy_id");
		
		if ("2".equals(type)) {
			reply_id = extras.getString("reply_id");
		}else if("3".equals(type)){
			AppUtils.hideSoft(contentToSendEditText, getActivity());
		}
		
		userHashmap = new HashMap<Integer, Api.User>();
		replyHashMap = new HashMap<Integer, Boolean>();
		targetRepliesHashMap = new HashMap<Integer, Api.StrategyReply>();
		
		// The first load runs from the top, which also creates the list and the seen-id set that
		// later appends rely on.
		getData(true);
	}

	private void getData(final boolean isFromTop){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("strategy_id", strategy_id);
		// A load from the top omits since_id, so the server returns the first page, while an
		// append passes the cursor from the previous response. Only a top load tells the footer
		// helper that a load has begun.
		if (!isFromTop) {
			params.add("since_id", "" + since_id);
		}else{
			upLoad.onLoadData(hasMore);
		}

		params.add("strategy_id", strategy_id);
		
		httpUtils.get(Url.getFindReplay, params, new DefaultAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				parseData(responseBody, isFromTop);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On failure only the refresh indicator is stopped; since fillData is not reached,
				// the lists and paging flags are left as they were.
				findCommentPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	private void parseData(byte[] responseBody, final boolean isFromTop){
		try {
			Api.StrategyRepliesResponse strategyRepliesResponse = Api.StrategyRepliesResponse.parseFrom(responseBody);
			// The cursor is taken from every response, so the next append continues after this
			// page.
			since_id = strategyRepliesResponse.getSinceId();
			for(final Api.User user : strategyRepliesResponse.getUsersList()){
				userHashmap.put(user.getId(), user);
			}
			// Target replies are kept only when their sender is known. The adapter
			// looks them up by a reply's strategy reply id to show the quoted text.
			for(final Api.StrategyReply reply : strategyRepliesResponse.getTargetRepliesList()){
				if(userHashmap.containsKey(reply.getSenderId())){
					targetRepliesHashMap.put(reply.getId(), reply);
				}
			}
			
			// A load from the top replaces the list and the seen-id set with new empty ones,
			// dropping rows from earlier pages; appends reuse them.
			if(isFromTop){
				datalist_hashSet = new HashSet<Integer>();
				datalist = new ArrayList<Api.StrategyReply>();
			}
			for(Api.StrategyReply reply : strategyRepliesResponse.getRepliesList()){
				// A reply is appended only when its id was not seen since the last top load and
				// its sender is in the user map, so the adapter's sender lookup finds a user. Its
				// id is recorded either way.
				if((!datalist_hashSet.contains(reply.getId()) || datalist_hashSet.size() == 0) && userHashmap.containsKey(reply.getSenderId())){
					datalist.add(reply);
				}
				datalist_hashSet.add(reply.getId());
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		
		// fillData runs even when the body cannot be decoded, so the refresh indicator and paging
		// flags are still reset.
		fillData(isFromTop);
	}
	
	private boolean hasStarted = false;

	@Override 
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			AppStat.onFragResume(getActivity(), "FindCommentFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				AppStat.onFragPause(getActivity(), "FindCommentFragment");
			}
		}
	}
	
	
	private void fillData(boolean isFromTop){
		// The adapter is built once around the first list. Later loads hand it the current list,
		// which after a top load is a new object.
		if(findCommentAdpater == null){
			findCommentAdpater = new FindCommentAdpater(mActivity , R.layout.item_find_comment, datalist);
			findCommentPullToRefreshListView.setAdapter(findCommentAdpater);
		}else{
			findCommentAdpater.notifyDataSetChanged(datalist);
		}
		findCommentPullToRefreshListView.onRefreshComplete();
		
		onLoadMore = false;
		// Example: a response with since_id 0 sets hasMore false, so reaching the last row no
		// longer fetches, and the footer helper is told so.
		if (since_id == 0) {
			hasMore = false;
		} else {
			hasMore = true;
		}
		upLoad.onLoadDataCompleted(hasMore);
		// A load from the top scrolls back to the first row; an appended page keeps the position.
		if (isFromTop) {
			findCommentPullToRefreshListView.getRefreshableView().setSelection(0);
		}
		
		// Freshly loaded replies carry the server's like state, so local overrides are dropped.
		// The reply target and receiver_id are cleared too.
		replyHashMap.clear();
		strategy_reply_id = -1;
		receiver_id = -1;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_imageView:
			sendMessage();
			break;
		}
	}

	private void sendMessage() {
		// Nothing is sent unless the login check passes; blank or whitespace-only input only shows
		// a toast.
		if(AppUtils.remindUserLogin(getActivity())){
			String str = contentToSendEditText.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				UIUtils.showToastSafe("评论内容不能为空");
			} else {
				final FrameDialog frameDialog = new FrameDialog(getActivity());
				frameDialog.setTextHint("发送中...");
				frameDialog.show();
				
				HttpUtils httpUtils = new HttpUtils();
				Api.CreateStrategyReplyRequest.Builder builder = Api.CreateStrategyReplyRequest.newBuilder();
				// strategy_id must be a decimal integer string here, or Integer.valueOf throws.
				builder.setStrategyId(Integer.valueOf(strategy_id));
				builder.setContent(str);
				// The reply target and receiver are added only when clickItem has set them. After
				// any load both are back to -1.
				if(-1 != strategy_reply_id){
					builder.setStrategyReplyId(strategy_reply_id);
				}
				if(-1 != receiver_id){
					builder.setReceiverId(receiver_id);
				}
				
				httpUtils.post(getActivity(), Url.reply_strategy, builder.build(), new DefaultAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							Api.CreateStrategyReplyResponse createStrategyReplyResponse = Api.CreateStrategyReplyResponse.parseFrom(responseBody);
							int resout = createStrategyReplyResponse.getResult();
							// Only result 0 clears the input and reloads from the top; every
							// outcome closes the sending dialog.
							if(resout == 0){
								contentToSendEditText.setText("");
								AppUtils.hideSoft(contentToSendEditText, getActivity());
								contentToSendEditText.setHint("");
								UIUtils.showToastSafe("评论成功");
								// Reloading from the top shows the new comment and, through
								// fillData, resets the reply target.
								getData(true);
								frameDialog.dismiss();
							} else {
								frameDialog.dismiss();
								UIUtils.showToastSafe("评论失败");
							}
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
							frameDialog.dismiss();
							UIUtils.showToastSafe("评论失败");
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A network failure only closes the dialog; the typed text stays for
						// another try.
						frameDialog.dismiss();
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
			}
		}
	}
	
	
	/**
	 * Returns the shared map object itself, so callers also see users added by later loads.
	 */
	public HashMap<Integer , Api.User> getUserMap(){
		
		return userHashmap;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The PULL_FROM_START mode set above disables pull-up, so appends normally come from the
		// last-row listener.
		getData(false);
	}

	/**
	 * Prepares a reply to the row at position. Example: tapping someone else's reply sets
	 * strategy_reply_id to that reply's id and receiver_id to its sender's id, with the sender's
	 * name in the hint. Tapping one's own reply clears both, so the comment goes to the strategy.
	 */
	public void clickItem(final int position){
		if (AppUtils.remindUserLogin(getActivity())) {
			strategy_reply_id = datalist.get(position).getId();
			if(UserInfo.userId != null){
				// Own replies are recognised by comparing the stored userInfoId with the sender's
				// user info id turned into a string.
				if (UserInfo.userInfoId.equals(""+userHashmap.get(datalist.get(position).getSenderId()).getUserInfoId())) {
					strategy_reply_id = -1;
					receiver_id = -1;
					contentToSendEditText.setHint("回复这篇小料");
				}else{
					receiver_id = userHashmap.get(datalist.get(position).getSenderId()).getId();
					contentToSendEditText.setHint("回复："+userHashmap.get(datalist.get(position).getSenderId()).getDisplayName());
				}
				AppUtils.showSoft(contentToSendEditText);
			}
		}
	}
	
	private void longClick(int position){
		// The row counts as the user's own when the logged-in uuid equals the sender's uuid, which
		// makes the menu offer delete instead of reply.
		showSetupDialog(position, UserInfo.userId != null && UserInfo.userId.equals(userHashmap.get(datalist.get(position).getSenderId()).getUuid()));
	}
	
	/**
	 * Binds one reply per row. Every lookup goes through the fragment's maps, and each listener
	 * captures the row's position in datalist.
	 */
	class FindCommentAdpater extends CommonAdater<Api.StrategyReply> {

		public FindCommentAdpater(Context context, int layoutItemt, ArrayList<Api.StrategyReply> datas) {
			super(context, layoutItemt, datas);
		}

		@Override
		public void convert(ViewHolder holder, final Api.StrategyReply bean, final int position) {
			ImageLoaderHelper.displayAvatar(userHashmap.get(bean.getSenderId()).getImageUrl(), (ImageView) holder.getView(R.id.portrait_find_comment_imageView));
			
			holder.setText(R.id.time_find_comment_textView, DateUtils.getRelativeTime(bean.getTimestamp()));
			// The avatar opens an organisation page when the sender's identity is 1 and a person
			// page otherwise, passing the id, name and image URL.
			holder.getView(R.id.portrait_find_comment_imageView).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent;
					if(1 == userHashmap.get(bean.getSenderId()).getIdentity()){
						intent = new Intent(getActivity(), OrgPageActivity.class);
						intent.putExtra("orgId", userHashmap.get(bean.getSenderId()).getUserInfoId());
						intent.putExtra("orgName", userHashmap.get(bean.getSenderId()).getDisplayName());
						intent.putExtra("figureurl",userHashmap.get(bean.getSenderId()).getImageUrl() );
					}else{
						intent = new Intent(getActivity(), PersonPageActivity.class);
						intent.putExtra("personId",  userHashmap.get(bean.getSenderId()).getUserInfoId());
						intent.putExtra("personName", userHashmap.get(bean.getSenderId()).getDisplayName());
						intent.putExtra("figureurl",userHashmap.get(bean.getSenderId()).getImageUrl());
					}
					startActivity(intent);
				}
			});
			if(userHashmap.get(bean.getSenderId()) != null){
				holder.setText(R.id.commment_nickname_find_textView, userHashmap.get(bean.getSenderId()).getDisplayName());
			}

			holder.setText(R.id.comment_find_comment_textView, bean.getContent());
			
			
			// 点赞状态的控制
			if (replyHashMap.get(bean.getId()) == null) {
				holder.setText(R.id.commment_conout_find_textView, bean.getLikeCount() + "");
				if (bean.getIsMyLike()) {
					holder.setImageView(R.id.commment_conout_find_imgeView, R.drawable.thumb_to_right_praise_red);
				} else {
					holder.setImageView(R.id.commment_conout_find_imgeView, R.drawable.thumb_to_right_praise);
				}

			} else if (replyHashMap.get(bean.getId())) {// 点赞
				// Example: a server count of 5 is shown as 6 after a local like.
				holder.setText(R.id.commment_conout_find_textView, bean.getLikeCount() + 1 + "");
				holder.setImageView(R.id.commment_conout_find_imgeView, R.drawable.thumb_to_right_praise_red);
			} else if (!replyHashMap.get(bean.getId())) {// 取消点赞
				// Starts from the server's like count and subtracts one when the server has the
				// like, floored at 0.
				int num = bean.getIsMyLike() ? bean.getLikeCount() - 1 : bean.getLikeCount();
				holder.setImageView(R.id.commment_conout_find_imgeView, R.drawable.thumb_to_right_praise);
				if (num <= 0) {
					num = 0;
				}
				holder.setText(R.id.commment_conout_find_textView, num + "");
			} else {
				holder.setText(R.id.commment_conout_find_textView, bean.getLikeCount() + "");
			}

			if(bean.getIsTop()){
				holder.getView(R.id.hot_label_find_textView).setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the label's space, so rows line up whether or
				// not getIsTop is set.
				holder.getView(R.id.hot_label_find_textView).setVisibility(View.INVISIBLE);
			}
			
			// The quoted reply is found through this row's strategy reply id. Rows whose target
			// was never sent, or was dropped in parseData, show no quote.
			Api.StrategyReply strategyReply = targetRepliesHashMap.get(bean.getStrategyReplyId());
			holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			holder.getmConvertView().setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					longClick(position);
					return true;
				}
			});
			
			if(strategyReply == null){
				holder.getView(R.id.reply_container_relativeLayout).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.reply_container_relativeLayout).setVisibility(View.VISIBLE);
				// Builds the quote text. LinkBuilder then gets the links from getTextViewleLinks:
				// a gray reply prefix and an @name that opens that user's page.
				holder.setText(R.id.reply_find_commment_textView,"回复@"+userHashmap.get(strategyReply.getSenderId()).getDisplayName()+":"+strategyReply.getContent());
				LinkBuilder.on((TextView) holder.getView(R.id.reply_find_commment_textView)).addLinks(getTextViewleLinks(strategyReply.getSenderId())).build();
			}
			
			holder.getView(R.id.see_dialogue_find_comment_textView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SeeDialogActivity.class);
					intent.putExtra("reply_id",bean.getId());
					intent.putExtra("send_user",(Serializable) userHashmap.get(bean.getSenderId()));
					// The second user is the sender of the quoted reply, read from the target map
					// through this row's strategy reply id.
					intent.putExtra("strategy_reply_user", (Serializable) userHashmap.get(targetRepliesHashMap.get(bean.getStrategyReplyId()).getSenderId()));
					startActivity(intent);
				}
			});
			holder.getView(R.id.reply_like_linearLayout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A local override decides first; without one, the server's isMyLike chooses
					// between unlike and like.
					if(replyHashMap.get(bean.getId()) == null){
						
						if(bean.getIsMyLike()){
							dislike_thisReplay(position);
						}else{
							like_thisReplay(position);
						}
					}else if(replyHashMap.get(bean.getId())){//点赞？执行取消
						dislike_thisReplay(position);
					}else{//取消？执行点赞
						like_thisReplay(position);
					}
				}
			});
			
		}
		
		
		private List<Link> getTextViewleLinks(final int  userId) {
			// The name comes from the user map, so userId must belong to a loaded user.
			String userName = userHashmap.get(userId).getDisplayName();
			List<Link> links = new ArrayList<Link>();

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
					// Routes to an organisation or person page the same way as the avatar click.
					if(1 == userHashmap.get(userId).getIdentity()){
						intent = new Intent(getActivity(), OrgPageActivity.class);
						intent.putExtra("orgId", userHashmap.get(userId).getUserInfoId());
						intent.putExtra("orgName", userHashmap.get(userId).getDisplayName());
						intent.putExtra("figureurl",userHashmap.get(userId).getImageUrl() );
					}else{
						intent = new Intent(getActivity(), PersonPageActivity.class);
						intent.putExtra("personId",  userHashmap.get(userId).getUserInfoId());
						intent.putExtra("personName", userHashmap.get(userId).getDisplayName());
						intent.putExtra("figureurl",userHashmap.get(userId).getImageUrl());
					}
					startActivity(intent);
				}

			});
			links.add(namelink);

			return links;
		}
	}

	/**
	 * Builds the long-press menu. Copy is always offered; the second entry deletes the row when
	 * the reply is the user's own and starts a reply otherwise.
	 */
	protected void showSetupDialog(final int postion, final boolean isSelf) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = View.inflate(getActivity(), R.layout.more_operations_findcomment_dialog, null);

		TextView copytextFindcommentTextView = (TextView) view.findViewById(R.id.copytext_findcomment_textView);
		TextView deleteFindcommentTextView = (TextView) view.findViewById(R.id.delete_findcomment_textView);
		
		if(isSelf){
			deleteFindcommentTextView.setText("删除");
			deleteFindcommentTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is not closed here; deleteTheItem's callbacks close it when the
					// request ends.
					deleteTheItem(postion);
				}
			});
		}else{
			deleteFindcommentTextView.setText("回复");
			deleteFindcommentTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickItem(postion);
					moreOp.dismiss();
				}
			});
		}
		

		copytextFindcommentTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.copy(datalist.get(postion).getContent());
				UIUtils.showToastSafe("文字已经复制到粘贴板");
				moreOp.dismiss();
			}
		});

		builder.setView(view);
		moreOp = builder.create();
		moreOp.show();
	}
	
	private void deleteTheItem(final int postion){
		HttpUtils httpUtils = new HttpUtils();
		// The reply id is appended to the delete URL. Any HTTP success, even one with a body that
		// cannot be decoded, shows the success toast and reloads from the top.
		httpUtils.delete(Url.deleteReply + datalist.get(postion).getId(), new DefaultAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					Api.DeleteStrategyReplyResponse deleteStrategyReplyResponse = Api.DeleteStrategyReplyResponse.parseFrom(responseBody);
					deleteStrategyReplyResponse.getResult();
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				UIUtils.showToastSafe("删除成功");
				getData(true);
				moreOp.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				UIUtils.showToastSafe("删除失败");
				moreOp.dismiss();
			}
		});
	}
	
	private void dislike_thisReplay(final int position){
		HttpUtils httpUtils = new HttpUtils();
		// On success the row is marked unliked locally and the list is redrawn, so the count and
		// icon change without a reload. The mark lasts until fillData clears it.
		httpUtils.delete(Url.disklike_replay + "" + datalist.get(position).getId(), new DefaultAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				replyHashMap.put(datalist.get(position).getId(), false);
				findCommentAdpater.notifyDataSetChanged(datalist);
			}
		});
	}
	
	private void like_thisReplay(final int position){
		// Liking needs a logged-in user, and the request names the reply by its id.
		if (AppUtils.remindUserLogin(getActivity())) {
			HttpUtils httpUtils = new HttpUtils();
			Api.CreateStrategyReplyLikeRequest.Builder replyLikeRequest = Api.CreateStrategyReplyLikeRequest.newBuilder();
			replyLikeRequest.setStrategyReplyId(datalist.get(position).getId());
			httpUtils.post(getActivity(), Url.like_replay, replyLikeRequest.build(), new DefaultAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// Records a local like, so convert shows the red icon and the server count
					// plus one until the next load.
					replyHashMap.put(datalist.get(position).getId(), true);
					findCommentAdpater.notifyDataSetChanged(datalist);
				}
			});
		}
	}
}
