/*
 * Keeps the set of chat user names whose notifications are muted, loaded from the database by
 * load(). A name is notified unless it is in the set, and before load every name is notified.
 */
package com.renrevo.packaging.chat;

import com.renrevo.domain.db.service.NotifyOrNotRecordService;
import com.renrevo.global.User.User;

import java.util.HashSet;

public class NotifyHelper {

    private static HashSet<String> chatNotNotifySet;

    public static void load() {
        chatNotNotifySet = NotifyOrNotRecordService.getAllChatNotNotifyByUserId();
    }

    public static void clear() {
        if (chatNotNotifySet != null) {
            chatNotNotifySet.clear();
        }
    }

    /**
     * 判断是否通知
     */
    public static boolean notifyOrNot(String userName) {
        return chatNotNotifySet == null || !chatNotNotifySet.contains(userName);
    }

    /**
     * 设置当前userName是否通知，修改本地映射和数据库映射
     */
    public static void setNotifyOrNot(String userName, boolean notifyOrNot) {
        // load must have run first, because this reads the set directly. Only a real change writes
        // to the database, and only for a logged-in user; muting a name that is already muted does
        // nothing.
        if (chatNotNotifySet.contains(userName)) {
            if (notifyOrNot) {
                chatNotNotifySet.remove(userName);
                if (User.getInstance().isLogin()) {
                    NotifyOrNotRecordService.insertOrUpdate(User.getInstance().getUuid(), userName, notifyOrNot);
                }
            }
        } else {
            if (!notifyOrNot) {
                chatNotNotifySet.add(userName);
                if (User.getInstance().isLogin()) {
                    NotifyOrNotRecordService.insertOrUpdate(User.getInstance().getUuid(), userName, notifyOrNot);
                }
            }
        }
    }
}
