/*
 * Builds and posts the app's status-bar notifications for system notices, activity links, app
 * updates, finished downloads, schedule reminders and one-to-one chat messages, and cancels them
 * again. Each public notify method builds an Intent for the tap target and wraps it in a
 * PendingIntent. It passes that, with a title and text, to one of the two private builders and
 * posts the result under an id taken from the constants. Fixed ids make a new notice of the same
 * kind replace the previous one, while chat and schedule notices add an offset to a base id so
 * several can stand at once. Chat alerts follow the sound and vibration switches in AppSetting;
 * the other notices always use both.
 */
package com.renrevo.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.ChatActivity;
import com.renrevo.activity.MainActivity;
import com.renrevo.activity.NoticeActivity;
import com.renrevo.adapter.NoticeListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.chat.ChatNotificationContentHelper;
import com.renrevo.chat.EMChatHelper;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.chat.UpdateChatInfoTask;
import com.renrevo.db.entity.UserEntity;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.GoToActDetailMsgBean;
import com.renrevo.jsonbean.NoticeActCommentBean;
import com.renrevo.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.jsonbean.NoticeBaseBean;
import com.renrevo.jsonbean.NoticeRealNameBean;
import com.renrevo.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.jsonbean.UpdateAppMsgBean;
import com.renrevo.service.DownloadService;

public class MyNotification {

	/**
	 * Notification ids: CHAT_MSG_BACKGROUND and SCHEDULE_NOTIFY are bases, with chat notices
	 * posted at 1000 plus a per-sender number and schedule reminders at 2000 plus alarmNumber %
	 * 999. The fixed ids 1 to 5 sit below both bases.
	 */
	public static final int CHAT_MSG_FOREGROUND = 1;
	public static final int CHAT_MSG_BACKGROUND = 1000;
	public static final int GOTO_NOTIFY_ACTIVITY = 2;
	public static final int UPDATE_APP = 3;
	public static final int GOTO_ACT_DETAIL_ACTIVITY = 4;
	public static final int DOWNLOAD_FINISHED = 5;
	public static final int SCHEDULE_NOTIFY = 2000;

	public static final String DOWNLOAD_FINISHED_TITLE_SUFFIX_STRING = "下载完成";
	public static final String CLICK_TO_INSTALL_STRING = "点击安装";
	public static final String GROUP_CHAT_DEFAULT_AVATAR = "GroupChatDefaultAvatar";

	/**
	 * Common builder for non-chat notices. The ticker shows in the status bar, the notice closes
	 * itself when tapped, and the large icon is always the app icon.
	 */
	private static Notification getNotification(Context context, String title, String message, PendingIntent pendingIntent, String ticker) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.xjy_app_small_icon)
				.setTicker(ticker)
				.setContentText(message)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.xjy_appicon));

		Notification mNotification = builder.build();
		// The alert flags are ORed into the built Notification's fields so the builder's own
		// defaults are kept. Sound and vibration are added unconditionally, and FLAG_SHOW_LIGHTS
		// makes the LED blink green, 300 ms on and 1000 ms off.
		mNotification.defaults = mNotification.defaults | Notification.DEFAULT_SOUND;
		mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;
		mNotification.ledARGB = Color.GREEN;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
		mNotification.flags  =  mNotification.flags | Notification.FLAG_SHOW_LIGHTS;
		return mNotification;
	}

	/**
	 * Same layout as getNotification, but the large icon is the sender's avatar, and sound and
	 * vibration follow the user's chat settings instead of always being on.
	 */
	private static Notification getChatNotification(Context context, String title, String message, PendingIntent pendingIntent, String figureurl, String ticker) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.xjy_app_small_icon)
				.setTicker(ticker)
				.setContentText(message)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		Resources r = context.getResources();
		// The avatar is requested square at 40 dp converted to pixels, e.g. 80 px on a screen with
		// density 2.0.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
		// Falls back to the app icon both when no avatar URL is known and when the image helper
		// returns no bitmap, so the notice always has some large icon.
		if (figureurl == null) {
			builder.setLargeIcon(BitmapFactory.decodeResource(r, R.drawable.xjy_appicon));
		} else {
			Bitmap bitmap = ImageLoaderHelper.getImageBitmapForNotification(figureurl, px, px);
			if (bitmap == null) {
				builder.setLargeIcon(BitmapFactory.decodeResource(r, R.drawable.xjy_appicon));
			} else {
				builder.setLargeIcon(bitmap);
			}
		}
		Notification mNotification = builder.build();
		// Either switch can be off on its own; with both off the chat notice still shows and
		// blinks but makes no sound or vibration.
		if (AppSetting.chatNoticeBySound) {
			mNotification.defaults = mNotification.defaults | Notification.DEFAULT_SOUND;
		}
		
		if (AppSetting.chatNoticeByVibrate) {
			mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;
		}

		mNotification.ledARGB = Color.GREEN;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
		mNotification.flags = mNotification.flags | Notification.FLAG_SHOW_LIGHTS;
		return mNotification;
	}

	/**
	 * Maps the notice subtype to a title and text; any other subtype, and null, keeps the generic
	 * title and text. Real-name notices change only the title. The tap opens the notice list.
	 */
	public static void notifyGotoNotifyActivity(Context context, NoticeBaseBean noticeBaseBean) {
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = "您有新的通知";
		String message = "点击查看详情";
		if (noticeBaseBean instanceof NoticeRealNameBean) {
			title = NoticeListViewAdapter.getRealNameTitle((NoticeRealNameBean) noticeBaseBean);
		} else if (noticeBaseBean instanceof NoticeActCommentBean) {
			title = "有人评论了你发布的活动";
			message = NoticeListViewAdapter.getCommentTitle((NoticeActCommentBean) noticeBaseBean);
		} else if (noticeBaseBean instanceof NoticeActCommentReplyBean) {
			title = "有人回复了你的评论";
			message = NoticeListViewAdapter.getCommentReplyTitle((NoticeActCommentReplyBean) noticeBaseBean);
		} else if (noticeBaseBean instanceof StrategyRepliedNoticeBean) {
			title = "有人在攻略中回复了你";
			message = NoticeListViewAdapter.getStrategyReply((StrategyRepliedNoticeBean) noticeBaseBean);
		} else if (noticeBaseBean instanceof StrategyReplyLikedNoticeBean) {
			title = "有人点赞了你的评论";
			message = NoticeListViewAdapter.getStrategyReplyLiked((StrategyReplyLikedNoticeBean) noticeBaseBean);
		}
		// The title doubles as the ticker text.
		Notification mNotification = getNotification(context, title, message, pendingIntent, title);
		notificationManager.notify(GOTO_NOTIFY_ACTIVITY, mNotification);
	}

	/**
	 * Posts a notice whose tap opens the detail page of the activity named in the message bean,
	 * with the bean's title used as both title and ticker.
	 */
	public static void notifyGotoActDetailActivity(Context context, GoToActDetailMsgBean goToActDetailMsgBean) {
		Intent intent = new Intent(context, ActDetailPageActivity.class);
		intent.putExtra("actId", goToActDetailMsgBean.getActId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 1 and FLAG_UPDATE_CURRENT, a later call replaces the actId extra in
		// the existing PendingIntent, matching the single notice kept under
		// GOTO_ACT_DETAIL_ACTIVITY.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = getNotification(
				context, 
				goToActDetailMsgBean.getMsgTitle(),
				goToActDetailMsgBean.getMsgText(),
				pendingIntent, 
				goToActDetailMsgBean.getMsgTitle());
		notificationManager.notify(GOTO_ACT_DETAIL_ACTIVITY,  mNotification);
	}

	/**
	 * The tap starts DownloadService rather than an activity, handing it the whole update bean
	 * under the "download" extra.
	 */
	public static void notifyUpdateApp(Context context, UpdateAppMsgBean updateAppMsgBean) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("download", updateAppMsgBean);
		PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = getNotification(
				context,
				updateAppMsgBean.getMsgTitle(),
				updateAppMsgBean.getMsgText(),
				pendingIntent,
				updateAppMsgBean.getMsgTitle());
		notificationManager.notify(UPDATE_APP,  mNotification);
	}
	
	/**
	 * Announces a finished download: tapping sends ACTION_VIEW with the APK MIME type for the
	 * given uri. A second finished download replaces the first, since the id is fixed.
	 */
	public static void downloadFinished(Context context, Uri uri, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = getNotification(context, title, CLICK_TO_INSTALL_STRING, pendingIntent, title);
		notificationManager.notify(DOWNLOAD_FINISHED,  mNotification);
	}
	
	/**
	 * Does nothing unless a user is logged in and schedule reminders are switched on.
	 */
	public static void notifyScheduleReminding(Context context, String actId, String actTitle, int alarmNumber) {
		if (!UserInfo.isLogin || !AppSetting.scheduleRemindingOpen) {
			return;
		}
		
		Intent intent = new Intent(context, ActDetailPageActivity.class);
		intent.putExtra("actId", actId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same value serves as request code and notification id, so each reminder keeps its
		// own actId; e.g. alarmNumber 1234 gives 235 + 2000 = 2235. Alarm numbers 999 apart, such
		// as 5 and 1004, map to the same id, and the later reminder replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (alarmNumber % 999) + SCHEDULE_NOTIFY, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The lead-time wording is picked by the current remindingTimeAheadIndex setting, read
		// when the notice is posted.
		String message = "您有活动" + AppSetting.scheduleNotifyDescriptionStrings[AppSetting.remindingTimeAheadIndex] + "，点击查看";
		Notification mNotification = getNotification(
				context, 
				actTitle, 
				message, 
				pendingIntent, 
				message);
		notificationManager.notify((alarmNumber % 999) + SCHEDULE_NOTIFY,  mNotification);
	}

	/**
	 * Acts only on one-to-one messages while the app is in the background; group chats are
	 * skipped, and the foreground case is covered by notifyNewMessageWhenRunningForeground.
	 */
	public static void notifyNewMessageWhenRuningBackground(Context context, EMMessage msg) {
		if (!EasyUtils.isAppRunningForeground(context) && msg.getChatType() != EMMessage.ChatType.GroupChat) {
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("userId", msg.getFrom());
			intent.putExtra("chatType", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The number from receiveMsg is used both as the PendingIntent request code offset and
			// the notification id offset. Messages that get the same number update one notice in
			// place.
			int id = ChatNotificationContentHelper.receiveMsg(msg.getFrom());
			PendingIntent pendingIntent = PendingIntent.getActivity(context, CHAT_MSG_BACKGROUND + id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			String ticker;
			String title;
			String message;
			String figureurl;
			
			UserEntity userEntity = EMChatInfoHelper.getUser(msg.getFrom());
			// When the sender is not yet in the local user table, an UpdateChatInfoTask is started
			// for it in the background. This notice then falls back to generic text, no avatar,
			// and the bare message digest as ticker.
			if (userEntity == null) {
				new UpdateChatInfoTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, msg.getFrom());
				title = "您收到一条新的聊天消息";
				message = "点击查看";
				figureurl = null;
				ticker = EMChatHelper.getMessageDigest(msg, context);
			} else {
				title = userEntity.name;
				// The count is read from ChatNotificationContentHelper after receiveMsg has been
				// called for this message.
				message = userEntity.name + "给你发来了" + ChatNotificationContentHelper.getMsgCount(msg.getFrom()) + "条消息";
				figureurl = userEntity.figureUrl;
				ticker = userEntity.name + ":" + EMChatHelper.getMessageDigest(msg, context);
			}
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification mNotification = getChatNotification(
					context,
					title,
					message,
					pendingIntent,
					figureurl,
					ticker);
			notificationManager.notify(CHAT_MSG_BACKGROUND + id,  mNotification);
		}
	}
	
	/**
	 * Foreground counterpart: it gives no lasting notice, just a sound or vibration alert per the
	 * chat settings, with a ticker naming the sender when known. Group chats are skipped here too.
	 */
	public static void notifyNewMessageWhenRunningForeground(Context context, EMMessage msg) {
		if (EasyUtils.isAppRunningForeground(context) && msg.getChatType() != EMMessage.ChatType.GroupChat) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.xjy_app_small_icon)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);

			String ticker = EMChatHelper.getMessageDigest(msg, context);
			UserEntity userEntity = EMChatInfoHelper.getUser(msg.getFrom());
			if (userEntity == null) {
				new UpdateChatInfoTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, msg.getFrom());
				mBuilder.setTicker(ticker);
			} else {
				mBuilder.setTicker(userEntity.name + ": " + ticker);
			}

			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			Notification mNotification = mBuilder.build();
			if (AppSetting.chatNoticeBySound) {
				mNotification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (AppSetting.chatNoticeByVibrate) {
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// Shown and cancelled at once: only the sound/vibration alert is wanted
			notificationManager.notify(CHAT_MSG_FOREGROUND, mNotification);
			notificationManager.cancel(CHAT_MSG_FOREGROUND);
		}
	}
	
	/**
	 * Cancels ids 1000 through 1000 + getCount() - 1, so it reaches only chat notices whose
	 * receiveMsg number is below getCount(). clear() must come after the loop, since the loop
	 * bound is read from the same helper.
	 */
	public static void clearChatNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < ChatNotificationContentHelper.getCount(); i++) {
			notificationManager.cancel(CHAT_MSG_BACKGROUND + i);
		}
		ChatNotificationContentHelper.clear();
	}
	
	/**
	 * Removes only the notice-list notification; the other kinds stay.
	 */
	public static void clearNotifyNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(GOTO_NOTIFY_ACTIVITY);
	}

}
