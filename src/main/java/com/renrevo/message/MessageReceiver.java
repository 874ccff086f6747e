/*
 * Handles push payloads after they have been parsed. Every notice goes to
 * NoticeBaseService.recvNotice first. Only when a user is logged in and the notice is addressed to
 * that user does the code then do three things: update cached user state for real-name notices,
 * signal whichever visible screen can refresh, and post a notification. Update-app messages notify
 * only when the installed versionCode is lower than the advertised one, while act-detail messages
 * always notify.
 */
package com.renrevo.message;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.renrevo.activity.MainActivity;
import com.renrevo.activity.NoticeActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.application.XJYApplication;
import com.renrevo.db.service.NoticeBaseService;
import com.renrevo.jsonbean.GoToActDetailMsgBean;
import com.renrevo.jsonbean.NoticeBaseBean;
import com.renrevo.jsonbean.NoticeRealNameBean;
import com.renrevo.jsonbean.UpdateAppMsgBean;
import com.renrevo.view.MyNotification;

public class MessageReceiver {

    public static void recvNoticeMsg(NoticeBaseBean noticeBaseBean) {
        NoticeBaseService.recvNotice(noticeBaseBean);
        //如果消息是发给当前用户的，则更新UI，包括MeFragment或NoticeActivity
        if (UserInfo.isLogin && noticeBaseBean.getTouserid().equals(UserInfo.userId)) {
            if (noticeBaseBean instanceof NoticeRealNameBean) { //对于实名认证，所有状态都会被直接反映到UI上
                NoticeRealNameBean noticeRealNameBean = (NoticeRealNameBean) noticeBaseBean;
                UserInfo.changeCertifyState(noticeRealNameBean.getState());
                UserInfo.changeSchoolAndMajor(noticeRealNameBean.getAvailable_city(), noticeRealNameBean.getProfession(), noticeRealNameBean.getAvailable_campus());
                UserInfo.changeGender(noticeRealNameBean.getGender());
            }

            // XJYApplication.activity decides which screen is told to refresh. The Message carries
            // no data, so it only signals the handler.
            if (XJYApplication.activity instanceof NoticeActivity) {
                NoticeActivity activity = (NoticeActivity) XJYApplication.activity;
                Message message = new Message();
                activity.updateViewHandler.sendMessage(message);
            } else if (XJYApplication.activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) XJYApplication.activity;
                // meFragment takes precedence, and orgFragment is signalled only when meFragment
                // is null, so at most one fragment refreshes.
                if (mainActivity.meFragment != null) {
                    mainActivity.meFragment.updateViewHandler.sendMessage(new Message());
                } else if (mainActivity.orgFragment != null) {
                    mainActivity.orgFragment.updateViewHandler.sendMessage(new Message());
                }
            }
            MyNotification.notifyGotoNotifyActivity(XJYApplication.getInstance(), noticeBaseBean);
        }
    }

    public static void recvUpdateAppMsg(UpdateAppMsgBean updateAppBean) {
        PackageManager packageManager = XJYApplication.getInstance().getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(XJYApplication.getInstance().getPackageName(), 0);
            int versionCode = packInfo.versionCode;
            // Example: installed versionCode 12 with an advertised 13 shows the update
            // notification, while an advertised 12 or lower shows nothing.
            if (versionCode < updateAppBean.getVersionCode()) {
                MyNotification.notifyUpdateApp(XJYApplication.getInstance(), updateAppBean);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void recvGoToActDetailMsg(GoToActDetailMsgBean goToActDetailMsgBean) {
        MyNotification.notifyGotoActDetailActivity(XJYApplication.getInstance(), goToActDetailMsgBean);
    }
}
