/*
 * Stand-in for the Umeng push SDK's message: one push message, as the server stand-in queues it for
 * the device. A message with custom content goes to the message handler's dealWithCustomMessage;
 * one without is shown as a notification built from title, text and builder_id.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    /** Free content of a custom message (the app reads JSON from it); null for a notification. */
    public String custom;

    /** Notification style chosen by the sender. */
    public int builder_id;

    public String title;

    public String text;

    /** Key/value pairs the notification's click handler reads. */
    public Map<String, String> extra = new HashMap<String, String>();
}
