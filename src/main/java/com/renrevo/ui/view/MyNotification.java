/*
 * Builds and posts Android status-bar notifications for notices, activity details, schedule
 * reminders, app updates, finished downloads and one-to-one chat messages, and cancels some of
 * them again. Each public notify method builds an Intent for the target screen or service, wraps
 * it in a PendingIntent and hands text to one of two private builders. getNotification always adds
 * sound, vibration and a green light. getChatNotification loads the sender's avatar and adds sound
 * and vibration only when the AppSetting chat flags allow. Most notification ids are fixed class
 * constants, so a new notification of one kind replaces the previous one of that kind. Background
 * chat ids are CHAT_MSG_BACKGROUND plus a number that ChatNotificationContentHelper returns for
 * the sender, and clearChatNotification cancels them from that helper's count before resetting it.
 */
package com.renrevo.ui.view;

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
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.domain.jsonbean.GoToActDetailMsgBean;
import com.renrevo.domain.jsonbean.NoticeActCommentBean;
import com.renrevo.domain.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.domain.jsonbean.NoticeBaseBean;
import com.renrevo.domain.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.domain.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.domain.jsonbean.UpdateAppMsgBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.ChatNotificationContentHelper;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.chat.UpdateChatInfoTask;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.service.DownloadService;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.activity.ChatActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.adapter.NoticeListViewAdapter;

public class MyNotification {
	/**
	 * Notification ids passed to NotificationManager.notify; posting again with an id already
	 * shown replaces that notification instead of adding another.
	 */
	public static final int GOTO_NOTIFY_ACTIVITY = 2;
	public static final int UPDATE_APP = 3;
	public static final int GOTO_ACT_DETAIL_ACTIVITY = 4;
	public static final int DOWNLOAD_FINISHED = 5;
	/**
	 * Base of the schedule-reminder ids: notifyScheduleReminding adds alarmNumber % 999, so a
	 * non-negative alarm number maps into 2000..2998 (alarm 1005 gives 6 + 2000 = 2006).
	 */
	public static final int SCHEDULE_NOTIFY = 2000;
	
	public static final String CLICK_TO_INSTALL_STRING = "点击安装";
	
	/**
	 * Base of background chat ids and request codes: a helper number of 3 gives 1003 for both.
	 */
	public static final int CHAT_MSG_BACKGROUND = 1000;
	/**
	 * Also the request code for most PendingIntents in this class. With FLAG_UPDATE_CURRENT,
	 * intents for the same target share one PendingIntent, and its extras are replaced by the
	 * latest call.
	 */
	public static final int CHAT_MSG_FOREGROUND = 1;
	
	/**
	 * Builds an auto-cancelling notification with the app's small and large icons, using the
	 * caller's ticker, title and text. Sound, vibration and a green light blinking 300 ms on and
	 * 1000 ms off are always added, whatever the AppSetting flags say.
	 */
	private static Notification getNotification(Context context, String contentTitle, String contentText, PendingIntent contentIntent, String notificationTicker) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
    			.setSmallIcon(R.drawable.xjy_app_small_icon)
    			.setTicker(notificationTicker)
    			.setContentText(contentText)
    			.setContentTitle(contentTitle)
    			.setAutoCancel(true)
    			.setContentIntent(contentIntent);

    	builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.xjy_appicon));
    	
    	Notification mNotification = builder.build();
    	// Defaults and light fields are set on the built Notification, not on the builder;
    	// FLAG_SHOW_LIGHTS is what makes the ledARGB, ledOnMS and ledOffMS values take effect.
    	mNotification.defaults |= Notification.DEFAULT_SOUND;
    	mNotification.defaults |= Notification.DEFAULT_VIBRATE;
    	mNotification.ledARGB = Color.GREEN;
    	mNotification.ledOnMS = 300;
    	mNotification.ledOffMS = 1000;
    	mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
    	
    	return mNotification;
	}
	
	/**
	 * Same content as getNotification, but the large icon is the sender's avatar when one can be
	 * loaded. Sound and vibration follow AppSetting.chatNoticeBySound and chatNoticeByVibrate,
	 * while the green light is always set.
	 */
	private static Notification getChatNotification(Context context, String contentTitle, String contentText, PendingIntent contentIntent, String figureurl, String notificationTicker) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
    			.setSmallIcon(R.drawable.xjy_app_small_icon)
    			.setTicker(notificationTicker)
    			.setContentText(contentText)
    			.setContentTitle(contentTitle)
    			.setAutoCancel(true)
    			.setContentIntent(contentIntent);

		Resources r = context.getResources();
		// Avatar size is 40 dp converted to pixels for this screen, for example 80 px at density
		// 2.0, and the bitmap is requested as a px by px square.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
		
		// Falls back to the app icon both when no avatar URL is known and when the image helper
		// returns no bitmap, so the notification never lacks a large icon.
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
    	if (AppSetting.chatNoticeBySound) {
    		mNotification.defaults |= Notification.DEFAULT_SOUND;
    	}
    	if (AppSetting.chatNoticeByVibrate) {
    		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
    	}
    	mNotification.ledARGB = Color.GREEN;
    	mNotification.ledOnMS = 300;
    	mNotification.ledOffMS = 1000;
    	mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
    	
    	return mNotification;
	}
	
	/**
	 * Posts the notice notification that opens NoticeActivity, under id GOTO_NOTIFY_ACTIVITY. The
	 * title is also used as the ticker.
	 */
	public static void notifyGotoNotifyActivity(Context context, NoticeBaseBean noticeBaseBean) {
		Intent mIntent = new Intent(context, NoticeActivity.class);
        // NEW_TASK lets the activity start from outside an activity context; CLEAR_TOP closes any
        // activities above an existing NoticeActivity in the task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, CHAT_MSG_FOREGROUND, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	String contentTitle = "您有新的通知";
    	String contentText = "点击查看详情";
    	
    	// A null bean, or any type other than these four, keeps the generic title and text; for
    	// the four known types the text comes from the matching NoticeListViewAdapter helper.
    	if (noticeBaseBean instanceof NoticeActCommentBean) {
    		contentTitle = "有人评论了你发布的活动";
    		contentText = NoticeListViewAdapter.getCommentTitle((NoticeActCommentBean) noticeBaseBean);
    	} else if (noticeBaseBean instanceof NoticeActCommentReplyBean) {
    		contentTitle = "有人回复了你的评论";
    		contentText = NoticeListViewAdapter.getCommentReplyTitle((NoticeActCommentReplyBean) noticeBaseBean);
    	} else if (noticeBaseBean instanceof StrategyRepliedNoticeBean) {
    		contentTitle = "有人在攻略中回复了你";
    		contentText = NoticeListViewAdapter.getStrategyReply((StrategyRepliedNoticeBean) noticeBaseBean);
    	} else if (noticeBaseBean instanceof StrategyReplyLikedNoticeBean) {
    		contentTitle = "有人点赞了你的评论";
    		contentText = NoticeListViewAdapter.getStrategyReplyLiked((StrategyReplyLikedNoticeBean) noticeBaseBean);
    	}
    	
    	notificationManager.notify(GOTO_NOTIFY_ACTIVITY, getNotification(context, contentTitle, contentText, contentIntent, contentTitle));
	}
	
	/**
	 * Opens ActDetailActivity for the bean's actId, with the bean's title as both title and
	 * ticker. All such notifications share id GOTO_ACT_DETAIL_ACTIVITY, so only the latest is
	 * shown.
	 */
	public static void notifyGotoActDetailActivity(Context context, GoToActDetailMsgBean goToActDetailMsgBean) {
		Intent mIntent = new Intent(context, ActDetailActivity.class);
		mIntent.putExtra("actId", goToActDetailMsgBean.getActId());
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, CHAT_MSG_FOREGROUND, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	notificationManager.notify(GOTO_ACT_DETAIL_ACTIVITY, getNotification(context, goToActDetailMsgBean.getMsgTitle(), goToActDetailMsgBean.getMsgText(), contentIntent, 
    			goToActDetailMsgBean.getMsgTitle()));
	}
	
	public static void notifyScheduleReminding(Context context, String actId, String actTitle, int alarmNumber) {
		// Does nothing unless the user is logged in and schedule reminders are switched on in
		// AppSetting.
		if (!User.getInstance().isLogin() || !AppSetting.scheduleRemindingOpen) {
			return;
		}
		
		Intent intent = new Intent(context, ActDetailActivity.class);
		intent.putExtra("actId", actId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Each reminder's intent has its own request code, its notification id, so each opens its own activity.
		int notifyId = (alarmNumber % 999) + SCHEDULE_NOTIFY;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wording is picked by the current remindingTimeAheadIndex when the notification is
		// posted, not by the setting in force when the alarm was scheduled.
		String message = "您有活动" + AppSetting.scheduleNotifyDescriptionStrings[AppSetting.remindingTimeAheadIndex] + "，点击查看";
		notificationManager.notify(notifyId, getNotification(context, actTitle, message, pendingIntent, message));
	}
	
	/**
	 * Tapping starts DownloadService rather than an activity, passing the update bean under the
	 * "download" key.
	 */
	public static void notifyUpdateApp(Context context, UpdateAppMsgBean updateAppMsgBean) {
    	Intent mIntent = new Intent(context, DownloadService.class);
    	mIntent.putExtra("download", updateAppMsgBean);
    	PendingIntent contentIntent = PendingIntent.getService(context, CHAT_MSG_FOREGROUND, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	notificationManager.notify(UPDATE_APP, getNotification(context, updateAppMsgBean.getMsgTitle(), updateAppMsgBean.getMsgText(), contentIntent, 
    			updateAppMsgBean.getMsgTitle()));
	}

	/**
	 * Posts the install prompt: tapping sends ACTION_VIEW for the given uri with the APK MIME
	 * type, which hands the file to the system package installer.
	 */
	public static void downloadFinished(Context context, Uri uri, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(context, CHAT_MSG_FOREGROUND, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(DOWNLOAD_FINISHED, getNotification(context, title, CLICK_TO_INSTALL_STRING, contentIntent, 
    			title));
	}
	
	/**
	 * 当应用程序在后台时有聊天消息时提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void notifyNewMessageWhenRuningBackground(Context context, EMMessage message) {
		// Runs only while the app is in the background; the foreground case is handled by
		// notifyNewMessageWhenRunningForeground.
		if (EasyUtils.isAppRunningForeground(context)) {
			return;
		}
		
		// Group chat messages never produce a notification here.
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			return;
		}
		
		// The number returned for the sender is added to CHAT_MSG_BACKGROUND to form both the
		// request code and the notification id. Distinct request codes keep each sender's
		// PendingIntent, and its userId extra, from being overwritten by other senders.
		int notificationID = ChatNotificationContentHelper.receiveMsg(message.getFrom());//通知标号
		
		Intent mIntent = new Intent(context, ChatActivity.class);
		mIntent.putExtra("userId", message.getFrom());
        // Same chatType value that OrgInfoView passes when it opens ChatActivity.
        mIntent.putExtra("chatType", 1);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, CHAT_MSG_BACKGROUND + notificationID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
    	UserEntity u = EMChatInfoHelper.getUser(message.getFrom());
    	
    	String contentTitle;
    	String contentText;
    	String figureurl;
    	String notificationTicker;
    	
    	// If the sender's user info is not cached, an UpdateChatInfoTask is started on the thread
    	// pool for the sender. This notification then falls back to generic text, the bare message
    	// digest as ticker and the app icon.
    	if (u == null) {
    		new UpdateChatInfoTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, message.getFrom());
    		contentTitle = "您收到一条新的聊天消息";
        	contentText = "点击查看";
        	figureurl = null;
        	notificationTicker = EMChatHelper.getMessageDigest(message, context);
    	} else {
    		contentTitle = u.getName();
        	// For example, a user named A with a count of 3 gives "A给你发来了3条消息".
        	contentText = u.getName() + "给你发来了" + ChatNotificationContentHelper.getMsgCount(message.getFrom()) + "条消息";
        	figureurl = u.getFigureUrl();
        	notificationTicker = u.getName() + ":" + EMChatHelper.getMessageDigest(message, context);
    	}
    	
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.notify(CHAT_MSG_BACKGROUND + notificationID, getChatNotification(context, contentTitle, contentText, contentIntent, figureurl, notificationTicker));
	}
	
	/**
	 * 当前程序运行在前台时的消息提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void notifyNewMessageWhenRunningForeground(Context context, EMMessage message) {
		// Foreground counterpart: only gives the alert, with sound and vibration per AppSetting
		// and a ticker prefixed by the sender's name when it is known.
		if (!EasyUtils.isAppRunningForeground(context))
			return;
		
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			return;
		}
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.xjy_app_small_icon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
				
		String ticker = EMChatHelper.getMessageDigest(message, context);

		UserEntity u = EMChatInfoHelper.getUser(message.getFrom());
		if (u == null) {
			new UpdateChatInfoTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, message.getFrom());
			mBuilder.setTicker(ticker);
		} else {
			mBuilder.setTicker(u.getName() + ": " + ticker);
		}
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets this PendingIntent to MainActivity be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, CHAT_MSG_FOREGROUND, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		
		Notification notification = mBuilder.build();
    	if (AppSetting.chatNoticeBySound) {
    		notification.defaults |= Notification.DEFAULT_SOUND;
    	}
    	if (AppSetting.chatNoticeByVibrate) {
    		notification.defaults |= Notification.DEFAULT_VIBRATE;
    	}
		// Posting and then cancelling the same id at once leaves nothing in the notification
		// shade; only the alert produced by posting remains.
		notificationManager.notify(CHAT_MSG_FOREGROUND, notification);
		notificationManager.cancel(CHAT_MSG_FOREGROUND);
	}
	
	public static void clearChatNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels ids CHAT_MSG_BACKGROUND + 0 up to + getCount() - 1, so only notifications whose
		// helper number is below getCount() are removed. clear() has to come after the loop
		// because the loop reads the count that clear() resets.
		for (int i = 0; i < ChatNotificationContentHelper.getCount(); ++i) {
			notificationManager.cancel(CHAT_MSG_BACKGROUND + i);
		}
		ChatNotificationContentHelper.clear();
	}
	
	/**
	 * Removes the notice notification posted by notifyGotoNotifyActivity.
	 */
	public static void clearNotifyNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.cancel(GOTO_NOTIFY_ACTIVITY);
		
	}
}
