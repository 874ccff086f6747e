/*
 * Stand-in for the Umeng push SDK's message handler: PushAgent.deliver hands it each message.
 * The app overrides dealWithCustomMessage and getNotification; the defaults here are plain.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Does nothing here; the app's subclass reads msg.custom. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * A plain notification with the message's title and text and the app's icon.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }

    /**
     * The app's icon as a bitmap, or null when it cannot be decoded.
     */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return BitmapFactory.decodeResource(context.getResources(),
                context.getApplicationInfo().icon);
    }
}
