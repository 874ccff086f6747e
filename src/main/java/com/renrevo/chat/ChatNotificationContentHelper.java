/*
 * Tracks chat notifications per sender id in a static map, where each sender has one entry holding
 * a notification id and a running message count. init must run before any other method, because
 * every method reads the map and would throw while it is still null. receiveMsg creates or updates
 * entries, the getters read them, and clear empties the map so that ids start again from zero.
 */
package com.renrevo.chat;

import java.util.HashMap;

public class ChatNotificationContentHelper {
	private static HashMap<String, ChatNotificationContent> fromHuanxinIdMap = null;

	static class ChatNotificationContent{
		public int notificationId;
		public int msgCount;
		public ChatNotificationContent(int notificationId) {
			this.notificationId = notificationId;
			this.msgCount = 1;
		}
	}
	
	/**
	 * after calling this function, the functions can be used 
	 */
	public static void init() {
		fromHuanxinIdMap = new HashMap<String, ChatNotificationContent>();
	}
	
	/**
	 * get count of chat notification
	 * @return
	 */
	public static int getCount() {
		return fromHuanxinIdMap.size();
	}
	
	/**
	 * get count of chat messages from the given huanxin id
	 * @param fromHuanxinId
	 * @return
	 */
	public static int getMsgCount(String fromHuanxinId) {
		ChatNotificationContent chatNotificationContent = fromHuanxinIdMap.get(fromHuanxinId);
		return (chatNotificationContent == null) ? 0 : chatNotificationContent.msgCount;
	}
	
	/**
	 * if a notification exist
	 * @param fromHuanxinId
	 * @return
	 */
	public static boolean containsKey(String fromHuanxinId){
		return fromHuanxinIdMap.containsKey(fromHuanxinId);
	}
	
	/**
	 * when receiving a chat message, can call this function
	 * @param fromHuanxinId
	 * @return notification id
	 */
	public static int receiveMsg(String fromHuanxinId) {
		int notificationId;
		ChatNotificationContent chatNotificationContent = fromHuanxinIdMap.get(fromHuanxinId);
		if(chatNotificationContent == null) {
			// The new id is the number of senders already stored, so the first three distinct
			// senders get 0, 1 and 2. Later messages from the same sender reuse its id and only
			// raise msgCount.
			notificationId = fromHuanxinIdMap.size();
			fromHuanxinIdMap.put(fromHuanxinId, new ChatNotificationContent(notificationId));
		} else {
			chatNotificationContent.msgCount++;
			notificationId = chatNotificationContent.notificationId;
		}
		return notificationId;
	}

	/**
	 * clear all chat notification information
	 */
	public static void clear(){
		fromHuanxinIdMap.clear();
	}
}
