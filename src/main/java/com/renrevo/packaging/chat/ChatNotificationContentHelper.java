/*
 * Assigns each chat sender a stable notification id and counts that sender's messages, in a static
 * map keyed by sender id. init() must create the map before any other call, and clear() empties
 * it. Ids come from the map size when a sender first arrives, so they run 0, 1, 2 in order of
 * first sender since the last clear.
 */
package com.renrevo.packaging.chat;

import java.util.HashMap;

public class ChatNotificationContentHelper {
    static class ChatNotificationContent {
        public ChatNotificationContent(int notificationId) {
            this.notificationId = notificationId;
            this.msgCount = 1;
        }

        public int notificationId;
        public int msgCount;
    }

    private static HashMap<String, ChatNotificationContent> fromHuanxinIdMap;

    public static void init() {
        fromHuanxinIdMap = new HashMap<String, ChatNotificationContent>();
    }

    public static int getCount() {
        return fromHuanxinIdMap.size();
    }

    public static int getMsgCount(String fromHuanxinId) {
        ChatNotificationContent chatNotificationContent = fromHuanxinIdMap.get(fromHuanxinId);
        return chatNotificationContent == null ? 0 : chatNotificationContent.msgCount;
    }

    public static boolean containsKey(String fromHuanxinId) {
        return fromHuanxinIdMap.containsKey(fromHuanxinId);
    }

    public static int receiveMsg(String fromHuanxinId) {
        int notificationId;
        ChatNotificationContent chatNotificationContent = fromHuanxinIdMap.get(fromHuanxinId);
        if (chatNotificationContent == null) {
            // A new sender takes the current entry count as its id. For example, sender a gets 0
            // and sender b gets 1, and a second message from a returns 0 with msgCount 2.
            notificationId = fromHuanxinIdMap.size();
            fromHuanxinIdMap.put(fromHuanxinId, new ChatNotificationContent(notificationId));
        } else {
            chatNotificationContent.msgCount++;
            notificationId = chatNotificationContent.notificationId;
        }
        return notificationId;
    }

    public static void clear() {
        fromHuanxinIdMap.clear();
    }
}
