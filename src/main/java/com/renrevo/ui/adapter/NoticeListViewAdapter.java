/*
 * Shows a list of notices of four kinds and opens the matching screen when one is tapped: activity
 * comments, replies to activity comments, replies in a strategy, and likes on a strategy reply.
 * Every list change through refreshData, addData, clearUnRead, deleteData or clearData redraws the
 * list, and when the host is a NoticeActivity the adapter also tells it whether any rows remain.
 * getView chooses the avatar, title and body from the bean's runtime type. A tap marks the notice
 * read and then navigates, and a long press offers deletion. A reply notice first fetches its
 * parent comment over HTTP, and GetCommentHandler opens the reply screen once that result arrives.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.db.service.NoticeBaseService;
import com.renrevo.domain.jsonbean.ActCommentBean;
import com.renrevo.domain.jsonbean.NoticeActCommentBean;
import com.renrevo.domain.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.domain.jsonbean.NoticeBaseBean;
import com.renrevo.domain.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.domain.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActCommentActivity;
import com.renrevo.ui.activity.ActCommentReplyActivity;
import com.renrevo.ui.activity.FindCommentActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The suppression covers GetCommentHandler, a non-static inner Handler that keeps a reference to
 * the adapter and so to mActivity.
 */
@SuppressLint("HandlerLeak")
public class NoticeListViewAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * refreshData and clearData replace this list entirely, while addData and deleteData change it
	 * in place.
	 */
	private List<NoticeBaseBean> data;//数据
	
	/**
	 * The dialog reports the chosen item's index, so this value must match the delete entry's
	 * position in mDialogItems.
	 */
	static final int DELETE = 0;
	String[] mDialogItems = { "删除" };
	
	public NoticeListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<>();
	}
	
	public List<NoticeBaseBean> getData() {
		return data;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes through addData or
	 * deleteData also change that list.
	 */
	public void refreshData(List<NoticeBaseBean> data) {
		this.data = data;
		notifyDataSetChanged();
		// Passes true when there are rows, so the host can switch its empty background; any other
		// host only gets the redraw.
		if(mActivity instanceof NoticeActivity) {
			((NoticeActivity)mActivity).setNoContentBg(data.size()!=0);
		}
	}
	
	public void addData(List<NoticeBaseBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
		if(mActivity instanceof NoticeActivity) {
			((NoticeActivity)mActivity).setNoContentBg(data.size()!=0);
		}
	}
	
	/**
	 * Only the in-memory flags change here, because unlike clearUnReadFlag this does not call
	 * NoticeBaseService.
	 */
	public void clearUnRead() {
		for(int i=0;i<data.size();i++) {
			data.get(i).setUnReadFlag(false);
		}
		notifyDataSetChanged();
		if(mActivity instanceof NoticeActivity) {
			((NoticeActivity)mActivity).setNoContentBg(data.size()!=0);
		}
	}
	
	public void deleteData(NoticeBaseBean noticeBean) {
		// List.remove matches by equals, so only the first equal bean is removed; a bean that is
		// not in the list still triggers the redraw and the host callback.
		data.remove(noticeBean);
		notifyDataSetChanged();
		if(mActivity instanceof NoticeActivity) {
			((NoticeActivity)mActivity).setNoContentBg(data.size()!=0);
		}
	}
	
	public void clearData() {
		// A fresh list is used rather than clear(), so a list passed earlier to refreshData is
		// left as it was.
		data = new ArrayList<>();
		notifyDataSetChanged();
		if(mActivity instanceof NoticeActivity) {
			((NoticeActivity)mActivity).setNoContentBg(data.size()!=0);
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NoticeBaseBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or deleted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold viewHold ;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_notice_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		
		final NoticeBaseBean now = data.get(position);
		// Reset first, because a recycled row may still show the unread dot from another notice.
		viewHold.unReadmageView.setVisibility(View.INVISIBLE);
		if(now.isUnReadFlag()) {
			viewHold.unReadmageView.setVisibility(View.VISIBLE);
		}
		// Restored here because the liked branch hides the body text and this row may be reused
		// for another kind of notice.
		viewHold.noticeTextView.setVisibility(View.VISIBLE);
		
		// Comment notices show getDescription, a strategy reply shows its new reply content, and a
		// like shows no body.
		if(now instanceof NoticeActCommentBean
				){
			ImageLoaderHelper.displayAvatar(((NoticeActCommentBean)now).getFromfigureurl(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView.setText(getCommentTitle((NoticeActCommentBean)now));
			viewHold.noticeTextView.setText(now.getDescription());
		}else if(now instanceof NoticeActCommentReplyBean) {
			ImageLoaderHelper.displayAvatar(((NoticeActCommentReplyBean)now).getFromfigureurl(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView.setText(getCommentReplyTitle((NoticeActCommentReplyBean)now));
			viewHold.noticeTextView.setText(now.getDescription());
		}else if(now instanceof StrategyRepliedNoticeBean) {
			ImageLoaderHelper.displayAvatar(((StrategyRepliedNoticeBean)now).getFrom_image_url(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView.setText(getStrategyReply((StrategyRepliedNoticeBean)now));
			viewHold.noticeTextView.setText(((StrategyRepliedNoticeBean)now).getNew_reply_content());
		}else if(now instanceof StrategyReplyLikedNoticeBean) {
			ImageLoaderHelper.displayAvatar(((StrategyReplyLikedNoticeBean)now).getFrom_image_url(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView.setText(getStrategyReplyLiked((StrategyReplyLikedNoticeBean)now));
			viewHold.noticeTextView.setVisibility(View.GONE);
		}
		
		viewHold.noticeTimeTextView.setText(DisplayTime.getBriefTime(DateHelper.stringCNToDateTimeIncludeSecond(now.getDate_create())));
		
		// Listeners are set again on every bind so they capture this position's bean rather than
		// the bean the recycled row showed before.
		viewHold.noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag before navigating means the dot is already gone when the user
				// comes back.
				clearUnReadFlag(now);
				if(now instanceof NoticeActCommentBean) {
					gotoActComment((NoticeActCommentBean)now);
				}else if(now instanceof NoticeActCommentReplyBean) {
					gotoActCommentReply((NoticeActCommentReplyBean)now);
				}else if(now instanceof StrategyRepliedNoticeBean) {
					ckickStrategyReplied((StrategyRepliedNoticeBean)now);
				}else if(now instanceof StrategyReplyLikedNoticeBean) {
					clickStrategyReplyLiked((StrategyReplyLikedNoticeBean)now);
				}
			}
		});
		
		viewHold.noticeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

				builder.setItems(mDialogItems,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index of the tapped item, and only index 0, the
								// single delete entry, is handled.
								switch (which) {
								case DELETE:
									deleteNotice(now);
									break;
								}
							}
						});

				builder.create().show();
				// Returning true consumes the long press, so the click listener does not also fire
				// and navigate.
				return true;
			}
		});
		
		return convertView;
	}

	private void clickStrategyReplyLiked(StrategyReplyLikedNoticeBean noticeBean) {
		Intent intent = new Intent();
		intent.setClass(mActivity, FindCommentActivity.class);
		// strategy_id is turned into a String by concatenation, so a numeric id arrives as text;
		// only needDetail is a boolean.
		intent.putExtra("type", "3");
		intent.putExtra("strategy_id", ""+noticeBean.getStrategy_id());
		intent.putExtra("needDetail",true);
		mActivity.startActivity(intent);
	}

	/**
	 * Starts the same screen with the same extras as clickStrategyReplyLiked; only the notice type
	 * differs.
	 */
	private void ckickStrategyReplied(StrategyRepliedNoticeBean noticeBean) {
		Intent intent = new Intent();
		intent.setClass(mActivity, FindCommentActivity.class);
		intent.putExtra("type", "3");
		intent.putExtra("strategy_id", ""+noticeBean.getStrategy_id());
		intent.putExtra("needDetail",true);
		mActivity.startActivity(intent);
	}

	/**
	 * Over 36 chars, keeps the first 22 and last 11 around "...", 36 in total. For 40 chars: chars
	 * 0–21, then "...", then chars 29–39. The 9-char closing phrase therefore survives with the
	 * name's last 2 chars. A null display name throws in the StringBuilder constructor.
	 */
	public static String getStrategyReplyLiked(StrategyReplyLikedNoticeBean now) {
		StringBuilder stringBuilder = new StringBuilder(now.getFrom_display_name());
		stringBuilder.append("在\"");
		stringBuilder.append(now.getStrategy_name());
		stringBuilder.append("\"中点赞了你的评论");
		if(stringBuilder.length()>36) {
			return stringBuilder.substring(0, 22)+"..."+stringBuilder.substring(stringBuilder.length()-11);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Uses the same layout and truncation as getStrategyReplyLiked; its closing phrase is also 9
	 * chars long.
	 */
	public static String getStrategyReply(StrategyRepliedNoticeBean strageReplyBean) {
		StringBuilder stringBuilder = new StringBuilder(strageReplyBean.getFrom_display_name());
		stringBuilder.append("在\"");
		stringBuilder.append(strageReplyBean.getStrategy_name());
		stringBuilder.append("\"中回复了你的评论");
		if(stringBuilder.length()>36) {
			return stringBuilder.substring(0, 22)+"..."+stringBuilder.substring(stringBuilder.length()-11);
		}
		return stringBuilder.toString();
	} 

	/**
	 * A reply notice cannot open its screen at once, because ActCommentReplyActivity needs the
	 * parent comment, which GetCommentHandler delivers after the fetch.
	 */
	private void gotoActCommentReply(NoticeActCommentReplyBean noticeBean) {
		getActComment(noticeBean);
	}

	private void gotoActComment(NoticeActCommentBean noticeBean) {
		Intent intent = new Intent(mActivity, ActCommentActivity.class);
		intent.putExtra("actId", noticeBean.getActid());
		intent.putExtra("actTitle", noticeBean.getActtitle());
		intent.putExtra("isfrom", "mynotice");
		// Request code 1 is the one every navigation in this adapter uses.
		mActivity.startActivityForResult(intent, 1);
	}

	private void getActComment(NoticeActCommentReplyBean noticeBean) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("actcommentid", noticeBean.getActcommendid()));
		// The response is parsed as ActCommentBean and sent to a handler bound to this notice, so
		// the reply screen gets this notice's activity id and title.
		WebUtils.AsynHttpConnectWithDialog(0, new GetCommentHandler(noticeBean),
				mActivity, AppConfig.GET_ACT_COMMENT_INFO, params, ActCommentBean.class);
	}
	
	/**
	 * Redraws without telling the host, since the row count does not change; NoticeBaseService
	 * then clears the stored flag by id.
	 */
	private void clearUnReadFlag(NoticeBaseBean now) {
		now.setUnReadFlag(false);
		NoticeListViewAdapter.this.notifyDataSetChanged();
		NoticeBaseService.clearUnRead(now.getId());
	}
	
	private void deleteNotice(NoticeBaseBean now) { 
		// The row leaves the list and the host is updated before the stored notice is deleted by
		// id.
		deleteData(now);
		NoticeBaseService.deleteNotice(now.getId());
	}
	
	/**
	 * The 6-char closing phrase means a title truncated past 36 keeps the last 5 chars of the
	 * activity title. A null nickname throws in the StringBuilder constructor.
	 */
	public static String getCommentReplyTitle(NoticeActCommentReplyBean noticeBean) {
		StringBuilder stringBuilder = new StringBuilder(noticeBean.getFromnickname());
		stringBuilder.append(" 在\"");
		stringBuilder.append(noticeBean.getActtitle());
		stringBuilder.append("\"中回复了你");
		if(stringBuilder.length()>36) {
			return stringBuilder.substring(0, 22)+"..."+stringBuilder.substring(stringBuilder.length()-11);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Its closing phrase is 5 chars long, so a truncated title keeps the last 6 chars of the
	 * activity title.
	 */
	public static String getCommentTitle(NoticeActCommentBean noticeBean) {
		StringBuilder stringBuilder = new StringBuilder(noticeBean.getFromnickname());
		stringBuilder.append(" 在\"");
		stringBuilder.append(noticeBean.getActtitle());
		stringBuilder.append("\"中评论了");
		if(stringBuilder.length()>36) {
			return stringBuilder.substring(0, 22)+"..."+stringBuilder.substring(stringBuilder.length()-11);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Looks up the row's children once per inflated view and travels in the view's tag, so
	 * rebinding a row skips findViewById.
	 */
	static class ViewHold {
		public View view;

		public CircularImage avatarImageView;
		public ImageView unReadmageView;
		public TextView noticeTitleTextView;
		public TextView noticeTextView;
		public TextView noticeTimeTextView;
		public LinearLayout noticeLayout;

		
		ViewHold(View layout) {
			view = layout;
			avatarImageView = (CircularImage) view.findViewById(R.id.avatar_imageView);
			unReadmageView = (ImageView)view.findViewById(R.id.unRead_imageView);
			noticeTitleTextView = (TextView)view.findViewById(R.id.noticeTitle_textView);
			noticeTextView = (TextView)view.findViewById(R.id.noticeText_textView);
			noticeTimeTextView = (TextView)view.findViewById(R.id.noticeTime_textView);
			noticeLayout = (LinearLayout)view.findViewById(R.id.notice_linearLayout);
		}
	}
	
	class GetCommentHandler extends Handler {
		private NoticeActCommentReplyBean mNoticeBean;
		
		public GetCommentHandler(NoticeActCommentReplyBean noticeBean) {
			mNoticeBean = noticeBean;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// When what is 200, obj holds the parsed ActCommentBean; for any other value obj is a
			// message String, which is shown as a short toast.
			if (msg.what == 200) {
				ActCommentBean resultBean = (ActCommentBean)msg.obj;
				// A non-null error means the server reported a failure in the response body, so
				// its text is toasted and no screen opens.
				if(resultBean.getError()!=null) {
					Toast.makeText(mActivity, resultBean.getError(), 0).show();
				}else{
					Intent intent = new Intent(mActivity, ActCommentReplyActivity.class);
					intent.putExtra("actId", mNoticeBean.getActid());
					intent.putExtra("actTitle", mNoticeBean.getActtitle());
					// Passing the bean as an extra requires ActCommentBean to be Serializable or
					// Parcelable.
					intent.putExtra("actComment", resultBean);
					mActivity.startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(mActivity, (String)msg.obj, 0).show();
			}
		}
	}

}
