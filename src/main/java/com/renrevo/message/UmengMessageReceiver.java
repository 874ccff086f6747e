/*
 * Holds the app's static Umeng push callbacks. Custom messages are parsed twice with Gson, once to
 * read msgtype and then as the bean for that type, which is handed to MessageReceiver; unknown
 * types are ignored, and any exception is printed and swallowed. Notifications with builder_id 1
 * use a custom RemoteViews layout, and all others use the library default. A click on a
 * notification with a custom action opens a topic screen or an activity detail screen based on
 * JSON in the extras; registration saves the id and binds it for a logged-in user; unregistration
 * exits the process after a delay.
 */
package com.renrevo.message;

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
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.TopicActActivity;
import com.renrevo.activity.TopicContentActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.GoToActDetailMsgBean;
import com.renrevo.jsonbean.NoticeActCommentBean;
import com.renrevo.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.jsonbean.NoticeBaseBean;
import com.renrevo.jsonbean.NoticeRealNameBean;
import com.renrevo.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.jsonbean.UMengCustomGoToActDetailActionBean;
import com.renrevo.jsonbean.UMengCustomGoToTopicActActionBean;
import com.renrevo.jsonbean.UpdateAppMsgBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.LogUtils;

public class UmengMessageReceiver {
    public static UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        //处理custom自定义消息
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            Gson gson = new Gson();
            try {
                // This first parse only reads the shared msgtype field. The same JSON is parsed
                // again below into the subtype so that its extra fields are filled.
                NoticeBaseBean msgBean = gson.fromJson(msg.custom, NoticeBaseBean.class);
                LogUtils.v("umengMsg", msg.custom);
                // A payload without msgtype leaves msgType null, so the equals call throws and the
                // catch below drops the message.
                String msgType = msgBean.getMsgtype();
                // The first five types are notices routed through recvNoticeMsg, and the last two
                // have their own handlers.
                if (msgType.equals("newactcomment")) {
                    NoticeActCommentBean noticeActCommentBean = gson.fromJson(msg.custom, NoticeActCommentBean.class);
                    MessageReceiver.recvNoticeMsg(noticeActCommentBean);
                } else if (msgType.equals("newcomment")) {
                    NoticeActCommentReplyBean noticeActCommentReplyBean = gson.fromJson(msg.custom, NoticeActCommentReplyBean.class);
                    MessageReceiver.recvNoticeMsg(noticeActCommentReplyBean);
                } else if (msgType.equals("realnameapply")) {
                    NoticeRealNameBean noticeRealNameBean = gson.fromJson(msg.custom, NoticeRealNameBean.class);
                    MessageReceiver.recvNoticeMsg(noticeRealNameBean);
                } else if (msgType.equals("strategy_replied")) {
                    StrategyRepliedNoticeBean strategyReplyNoticeBean = gson.fromJson(msg.custom, StrategyRepliedNoticeBean.class);
                    LogUtils.v("攻略回复被回复", strategyReplyNoticeBean.toString());
                    MessageReceiver.recvNoticeMsg(strategyReplyNoticeBean);
                } else if (msgType.equals("strategy_reply_liked")) {
                    StrategyReplyLikedNoticeBean strategyReplyLikedNoticeBean = gson.fromJson(msg.custom, StrategyReplyLikedNoticeBean.class);
                    LogUtils.v("攻略回复被点赞", strategyReplyLikedNoticeBean.toString());
                    MessageReceiver.recvNoticeMsg(strategyReplyLikedNoticeBean);
                } else if (msgType.equals("updateApp")) {
                    UpdateAppMsgBean updateAppBean = gson.fromJson(msg.custom, UpdateAppMsgBean.class);
                    MessageReceiver.recvUpdateAppMsg(updateAppBean);
                } else if (msgType.equals("goToActDetail")) {
                    GoToActDetailMsgBean goToActDetailMsgBean = gson.fromJson(msg.custom, GoToActDetailMsgBean.class);
                    MessageReceiver.recvGoToActDetailMsg(goToActDetailMsgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Notification getNotification(Context context, UMessage msg) {
            // Only builder_id 1 selects the custom layout below.
            switch (msg.builder_id) {
                case 1:
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                            R.layout.layout_notification_view);
                    myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                    myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                    // getLargeIcon is inherited from UmengMessageHandler and supplies the bitmap
                    // for the message.
                    myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                            getLargeIcon(context, msg));
                    builder.setContent(myNotificationView);
                    // The small icon reuses the application's own icon from ApplicationInfo.
                    builder.setSmallIcon(context.getApplicationInfo().icon);
                    Notification mNotification = builder.build();
                    //手动为Notification设置RemoteView
                    mNotification.contentView = myNotificationView;
                    return mNotification;
                default:
                    //其他builder_id使用默认样式
                    return super.getNotification(context, msg);
            }
        }
    };

    //处理用户点击通知消息后的动作
    public static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            Gson gson = new Gson();
            // goToTopicAct is checked first, and goToActDetail is read only when that key is
            // absent or empty, so a message carrying both opens a topic screen.
            String jsonString = msg.extra.get("goToTopicAct");
            if (jsonString != null && jsonString.length() > 0) {
                UMengCustomGoToTopicActActionBean uMengCustomActionBean = gson.fromJson(jsonString, UMengCustomGoToTopicActActionBean.class);
                // topicType 1 opens TopicActActivity, and any other value opens
                // TopicContentActivity, each with the same topic id and name.
                if (uMengCustomActionBean.getTopicType() == 1) {
                    Intent intent = new Intent(context, TopicActActivity.class);
                    intent.putExtra("topicId", uMengCustomActionBean.getTopicId());
                    intent.putExtra("topicName", uMengCustomActionBean.getTopicName());
                    // NEW_TASK lets startActivity work from a non-Activity context, and CLEAR_TOP
                    // removes activities above an existing instance of the target.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TopicContentActivity.class);
                    intent.putExtra("topicId", uMengCustomActionBean.getTopicId());
                    intent.putExtra("topicName", uMengCustomActionBean.getTopicName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                jsonString = msg.extra.get("goToActDetail");
                if (jsonString != null && jsonString.length() > 0) {
                    UMengCustomGoToActDetailActionBean uMengCustomActionBean = gson.fromJson(jsonString, UMengCustomGoToActDetailActionBean.class);
                    // The click is reported to StatUtils with the constant 9 before the detail
                    // screen opens.
                    StatUtils.statActClick(uMengCustomActionBean.getId(), 9);
                    Intent intent = new Intent(context, ActDetailPageActivity.class);
                    intent.putExtra("actId", uMengCustomActionBean.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Marks the device as bound with the new registration id. If a user is already logged in,
     * bindUmeng sends the token to the backend at once; otherwise nothing is sent here.
     */
    public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            AppSetting.setUmengBind(true, registrationId);
            if (UserInfo.isLogin) {
                PushOperator.bindUmeng();
            }
        }
    };

    public static IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
        @Override
        public void onUnregistered(String registrationId) {
            //延时2秒后退出应用
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 2000);

        }
    };
}
