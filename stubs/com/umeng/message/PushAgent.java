/*
 * Stand-in for the Umeng push SDK's agent (one per process). It keeps the handlers the app
 * registers and a device token, made once and kept in the app's preferences. It polls and
 * receives nothing by itself: the code that fetches what the server stand-in queued for this
 * device hands each message to deliver, and a notification the user opens to open.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static final String PREFERENCES_NAME = "umeng_push_stand_in";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new PushAgent(appContext != null ? appContext : context);
        }
        return instance;
    }

    /** Nothing to do here: there is no push service to wake. */
    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * Registers the device: the callback is told the device token at once, on the calling thread.
     */
    public void enable(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (callback != null) {
            callback.onRegistered(token);
        }
    }

    /**
     * The device token, made on first use and kept in the preferences, so the same device keeps
     * the same token across restarts.
     */
    public synchronized String getRegistrationId() {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = pref.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(KEY_DEVICE_TOKEN, token).commit();
        }
        return token;
    }

    /**
     * Hands one message to the registered message handler, on the calling thread: a message with
     * custom content goes to dealWithCustomMessage, any other is shown as the notification
     * getNotification builds. Without a handler the message is dropped.
     */
    public void deliver(UMessage msg) {
        if (messageHandler == null) {
            return;
        }
        if (msg.custom != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        } else {
            Notification notification = messageHandler.getNotification(context, msg);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(++notificationId, notification);
            }
        }
    }

    /**
     * Hands a message whose notification the user opened to the registered click handler.
     */
    public void open(UMessage msg) {
        if (notificationClickHandler != null) {
            notificationClickHandler.dealWithCustomAction(context, msg);
        }
    }
}
