/*
 * Handles push payloads that have already been parsed into beans. A notice is always stored
 * locally, but it is shown only to its logged-in recipient: the foreground screen's update handler
 * is pinged and a notification is posted. An update message raises a notification only when the
 * pushed build is newer. An activity-detail message always posts a notification.
 */
package com.renrevo.packaging.message;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.renrevo.domain.db.service.NoticeBaseService;
import com.renrevo.domain.jsonbean.GoToActDetailMsgBean;
import com.renrevo.domain.jsonbean.NoticeBaseBean;
import com.renrevo.domain.jsonbean.UpdateAppMsgBean;
import com.renrevo.global.User.User;
import com.renrevo.global.XJYApplication;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.view.MyNotification;

public class MessageReceiver {
	/**
	 * 接收到消息时回掉事件
	 * 
	 * @from UmengMessageReceiver.messageHandler.dealWithCustomMessage
	 * 
	 * */
	public static void recvNoticeMsg(NoticeBaseBean noticeBaseBean) {
		// 储存到localdb
		NoticeBaseService.recvNotice(noticeBaseBean);

		// 如果是发给自己的提醒,就显示
		if (User.getInstance().isLogin()
				&& noticeBaseBean.getTouserid().equals(
						User.getInstance().getUuid())) {

			// 通知全局已接收到新消息
			if (XJYApplication.activity instanceof NoticeActivity) {
				NoticeActivity noticeActivity = (NoticeActivity) XJYApplication.activity;
				Message noviceMessage = new Message();
				// The message carries no what or obj, so the receiving handler gets a bare signal
				// with no data in it.
				noticeActivity.updateViewHandler.sendMessage(noviceMessage);
			} else if (XJYApplication.activity instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) XJYApplication.activity;
				// Only one fragment is signalled: meFragment when it exists, otherwise
				// orgFragment; if both are null nothing is refreshed.
				if (mainActivity.meFragment != null)
					mainActivity.meFragment.updateViewHandler
							.sendMessage(new Message());
				else if (mainActivity.orgFragment != null)
					mainActivity.orgFragment.updateViewHandler
							.sendMessage(new Message());
			}

			// 发通知
			MyNotification.notifyGotoNotifyActivity(XJYApplication
					.getInstance(), noticeBaseBean);
		}
	}

	/**
	 * 接收到更新应用消息回掉事件
	 * 
	 * @from UmengMessageReceiver.messageHandler.dealWithCustomMessage
	 * 
	 * */
	public static void recvUpdateAppMsg(UpdateAppMsgBean updateAppBean) {
		PackageManager pm = XJYApplication.getInstance().getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(XJYApplication.getInstance()
					.getPackageName(), 0);
			int versionCode = packInfo.versionCode;
			// The check is strictly lower: an installed 12 against a pushed 13 notifies, while 13
			// against 13 does not.
			if (versionCode < updateAppBean.getVersionCode())
				MyNotification.notifyUpdateApp(XJYApplication.getInstance(),
						updateAppBean);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, the stack trace is printed and no
			// notification is posted.
			e.printStackTrace();
		}
	}

	/**
	 * 接收到跳转到活动详情页面的消息回掉事件
	 * 
	 * @from UmengMessageReceiver.messageHandler.dealWithCustomMessage
	 * 
	 * */
	public static void recvGoToActDetailMsg(
			GoToActDetailMsgBean goToActDetailMsgBean) {
		MyNotification.notifyGotoActDetailActivity(XJYApplication
				.getInstance(), goToActDetailMsgBean);
	}
}
