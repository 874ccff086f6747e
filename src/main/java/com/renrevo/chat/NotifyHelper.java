/*
 * Holds in a static set the user names whose chat notifications are off. The set is loaded by load
 * from the local record service, and load must run before the other methods. setNotifyOrNot
 * changes the set only when the value actually differs, and it saves the change only while the app
 * user is logged in.
 */
package com.renrevo.chat;

import com.renrevo.application.UserInfo;
import com.renrevo.db.service.NotifyOrNotRecordService;

import java.util.HashSet;

public class NotifyHelper {
	private static HashSet<String> chatNotNotifySet = null;
	public static void load() {
		chatNotNotifySet = NotifyOrNotRecordService.getAllChatNotNotifyByUserId();
	}

	public static void clear () {
		chatNotNotifySet.clear();
	}

	/**
	 * 
	 * @param userName
	 * @return notify or not
	 */
	public static boolean notifyOrNot(String userName) {
		return !chatNotNotifySet.contains(userName);
	}

	/**
	 * set whether to notify for the user name, and record the change locally when is login
	 * @param userName
	 * @param notifyOrNot
	 */
	public static void setNotifyOrNot(String userName,boolean notifyOrNot) {
		// Setting a name to its current state changes nothing and writes no record, for example
		// true for a name not in the set.
		if(chatNotNotifySet.contains(userName)) {
			if(notifyOrNot) {
				chatNotNotifySet.remove(userName);
				// only can create local notify record of this when is login
				if(UserInfo.isLogin)
					NotifyOrNotRecordService.insertOrUpdate(UserInfo.userId,userName,notifyOrNot);
			}
		} else { 
			if(!notifyOrNot) {
				chatNotNotifySet.add(userName);
				// only can create local notify record of this when is login
				if(UserInfo.isLogin)
					NotifyOrNotRecordService.insertOrUpdate(UserInfo.userId,userName,notifyOrNot);
			}
		}
	}
	
};
