/*
 * Stand-in for the Umeng push SDK's agent (one per process). It keeps the handlers the app
 * registers and a device token, made once and kept in the app's preferences. It polls and
 * receives nothing by itself: fetch asks the server stand-in (at the address of the setting
 * renrevo.server, the one that points the app at it) what it queued for this device token and hands
 * each message to deliver; a notification the user opens goes to open.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class PushAgent {

    private static final String PREFERENCES_NAME = "umeng_push_stand_in";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** The agent; it takes the application of the context given (a new application, as in a host's new test, replaces the old one). */
    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new PushAgent(appContext);
        }
        instance.context = appContext;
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
            // The token is passed straight to the callback here; Umeng push reports it only after
            // registering the device with its servers.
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
            // The token is made locally from a random UUID; Umeng push gets the device token from
            // its servers when the device registers.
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

    /**
     * Fetches the messages the server stand-in queued for this device token (each is handed out
     * once) and delivers each, on the calling thread; returns how many. Without the setting, or
     * when the server cannot be reached, nothing is delivered.
     */
    public int fetch() {
        String server = System.getProperty("renrevo.server");
        if (server == null || server.length() == 0) {
            return 0;
        }
        int count = 0;
        try {
            URL url = new URL((server.endsWith("/") ? server : server + "/") + "umengpush/messages?device_token=" + URLEncoder.encode(getRegistrationId(), "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            } finally {
                c.disconnect();
            }
            JSONArray messages = new JSONObject(body.toString("UTF-8")).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                UMessage msg = new UMessage();
                msg.custom = messages.getJSONObject(i).getString("custom");
                deliver(msg);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
