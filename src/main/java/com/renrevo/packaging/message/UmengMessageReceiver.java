/*
 * Supplies the push SDK's callback objects as static fields. messageHandler turns custom payloads
 * into beans, hands them to MessageReceiver and also builds the custom notification layout.
 * notificationClickHandler opens topic or activity-detail screens from a clicked notification's
 * extras. The register callback saves the registration id and binds it to the user, and the
 * unregister callback ends the process two seconds later.
 */
package com.renrevo.packaging.message;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.GoToActDetailMsgBean;
import com.renrevo.domain.jsonbean.NoticeActCommentBean;
import com.renrevo.domain.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.domain.jsonbean.NoticeBaseBean;
import com.renrevo.domain.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.domain.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.domain.jsonbean.UMengCustomGoToActDetailActionBean;
import com.renrevo.domain.jsonbean.UMengCustomGoToTopicActActionBean;
import com.renrevo.domain.jsonbean.UpdateAppMsgBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.TopicImageAndTextActivity;
import com.renrevo.ui.activity.TopicTextActivity;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.StatUtils;
import com.renrevo.utils.UmengStat;

public class UmengMessageReceiver {

	/**
	 * 接收通知处理方法
	 * */
	public static UmengMessageHandler messageHandler = new UmengMessageHandler() {
		/**
		 * 处理推送的自定义消息
		 * */
		public void dealWithCustomMessage(final Context context, UMessage msg) {
			Gson gson = new Gson();
			try {
				// The payload is parsed twice: first as the base bean only to read msgtype, then
				// again as the concrete bean for that type, each of which is assignable to
				// NoticeBaseBean.
				NoticeBaseBean msgBean = gson.fromJson(msg.custom,
						NoticeBaseBean.class);
				String msgType = msgBean.getMsgtype();
				// A null msgtype makes the string switch throw, and the catch below prints it; an
				// unrecognised type falls to default and is dropped.
				switch (msgType) {
				case "newactcomment":
					msgBean = gson.fromJson(msg.custom,
							NoticeActCommentBean.class);
					MessageReceiver.recvNoticeMsg(msgBean);
					break;
				case "newcomment":
					msgBean = gson.fromJson(msg.custom,
							NoticeActCommentReplyBean.class);
					MessageReceiver.recvNoticeMsg(msgBean);
					break;
				case "strategy_replied":
					msgBean= gson.fromJson(msg.custom,
							StrategyRepliedNoticeBean.class);
					LogUtils.v("攻略回复被回复", msgBean.toString());
					MessageReceiver.recvNoticeMsg(msgBean);
					break;
				case "strategy_reply_liked":
					msgBean= gson.fromJson(msg.custom,
							StrategyReplyLikedNoticeBean.class);
					LogUtils.v("攻略回复被点赞", msgBean.toString());
					MessageReceiver.recvNoticeMsg(msgBean);
					break;
				case "updateApp":
					UpdateAppMsgBean updateAppBean = gson.fromJson(
							msg.custom, UpdateAppMsgBean.class);
					MessageReceiver.recvUpdateAppMsg(updateAppBean);
					break;
				case "goToActDetail":
					GoToActDetailMsgBean goToActDetailMsgBean = gson.fromJson(
							msg.custom, GoToActDetailMsgBean.class);
					MessageReceiver.recvGoToActDetailMsg(goToActDetailMsgBean);
					break;
				default:
					break;
				}
			}catch (Exception e) {
				// Any parse or handling failure, including malformed JSON, is printed, and the
				// message is otherwise ignored.
				e.printStackTrace();
			}
		}

		/**
		 * 自定义通知样式
		 * */
		public Notification getNotification(Context context, UMessage msg) {
			// Only builder_id 1 gets the custom layout; every other id falls through to the SDK's
			// default notification.
			switch (msg.builder_id) {
			case 1:
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						context);
				RemoteViews myNotificationView = new RemoteViews(context
						.getPackageName(), R.layout.layout_notification_view);
				myNotificationView.setTextViewText(R.id.notification_title,
						msg.title);
				myNotificationView.setTextViewText(R.id.notification_text,
						msg.text);
				// getLargeIcon comes from the base handler class and is given the same context and
				// message.
				myNotificationView.setImageViewBitmap(
						R.id.notification_large_icon, getLargeIcon(context,
								msg));

				builder.setContent(myNotificationView);
				builder.setSmallIcon(context.getApplicationInfo().icon);
				Notification mNotification = builder.build();
				// The same RemoteViews is also assigned straight to the built notification's
				// contentView field, not only through setContent.
				mNotification.contentView = myNotificationView;
				return mNotification;
			}
			return super.getNotification(context, msg);
		}
	};
	/**
	 * 处理用户的通知点击操作
	 * */
	public static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

		/**
		 * 自定义通知栏样式的点击处理方法
		 * */
		public void dealWithCustomAction(Context context, UMessage msg) {
			Gson gson = new Gson();
			// goToTopicAct is checked first, and goToActDetail is looked at only when that extra
			// is missing or empty; with neither present the click does nothing.
			String jsonString = msg.extra.get("goToTopicAct");
			if (jsonString != null && jsonString.length() > 0) {
				UMengCustomGoToTopicActActionBean uMengCustomActionBean = gson
						.fromJson(jsonString,
								UMengCustomGoToTopicActActionBean.class);
				Intent intent;
				LogEventPackage.TopicEntry.Builder builder;
				// topicType 1 opens the text topic screen with the id and name; any other value
				// opens the image-and-text screen with the id only. Each branch logs a navigation
				// event from the notification to its page.
				if (uMengCustomActionBean.getTopicType() == 1) {
					intent= new Intent(
							context, TopicTextActivity.class);
					intent.putExtra("topicId", uMengCustomActionBean.getTopicId());
					intent.putExtra("topicName", uMengCustomActionBean
							.getTopicName());
					
					builder = LogEventPackage.TopicEntry.newBuilder();
			    	  builder.setTopicId(uMengCustomActionBean.getTopicId());
			    	  EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.NOTIFICATION, 
				    				  LogEventPackage.NavigationEvent.Page.TOPIC_LIST, null, builder.build());
				} else {
					
					intent= new Intent(context, TopicImageAndTextActivity.class);
					intent.putExtra("topicId", uMengCustomActionBean.getTopicId());
					
					builder = LogEventPackage.TopicEntry.newBuilder();
			    	  builder.setTopicId(uMengCustomActionBean.getTopicId());
			    	  EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.NOTIFICATION, 
				    				  LogEventPackage.NavigationEvent.Page.TOPIC_IMAGE_TEXT, null, builder.build());
				}
				// NEW_TASK is needed because this context need not be an Activity; CLEAR_TOP
				// removes screens above an existing instance of the target.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  
		        		  Intent.FLAG_ACTIVITY_CLEAR_TOP);//set clear top flag
		          context.startActivity(intent);
			} else {
				jsonString = msg.extra.get("goToActDetail");
				if (jsonString != null && jsonString.length() > 0) {
					UMengCustomGoToActDetailActionBean uMengCustomActionBean = gson
							.fromJson(jsonString,
									UMengCustomGoToActDetailActionBean.class);
					 StatUtils.statActClick(uMengCustomActionBean.getId(), 9);
					 
					 Intent intent = new Intent(context, ActDetailActivity.class);
					 UmengStat.onMapEvent(context, "goto_act_from", "from", "notification");
					 intent.putExtra("actId", uMengCustomActionBean.getId());
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  
			        		  Intent.FLAG_ACTIVITY_CLEAR_TOP);//set clear top flag
			          // Unlike the topic path, the navigation event here is logged after
			          // startActivity and carries the activity id.
			          context.startActivity(intent);
			          EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.NOTIFICATION, 
				    				  LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, null, 
				    				  LogEventPackage.ActivityDetailEntry.newBuilder().setActivityId(uMengCustomActionBean.getId()).build());
				}
			}
		}
	};

	/**
	 * 注册回掉方法
	 * */
	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// The registration id is saved before bindUmeng runs, and bindUmeng reads the device
			// token from AppSetting.
			AppSetting.setUmengBind(true, registrationId);
			
			// bindUmeng repeats this login check itself, so a logged-out user only gets the id
			// saved.
			if(User.getInstance().isLogin()){
				PushOperator.bindUmeng();
			}
		}
	};

	/**
	 * 注销回掉方法，延时后退出应用
	 * */
	public static IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
		@Override
		public void onUnregistered(String registrationId) {
			
			// new Handler() binds to the Looper of the thread running this callback; after 2000
			// ms, that is two seconds, the process exits with status 0.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					System.exit(0);
				}
			}, 2000);
		}
	};

}
