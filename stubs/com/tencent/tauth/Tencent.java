/*
 * Stand-in for the Tencent QQ SDK: QQ sign-in without QQ. The identity is a setting: the system
 * property renrevo.qq.openid. With it, login completes at once with that openid and the token
 * "standin-qq-<openid>"; without it, login reports that the user cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** How long the token given at sign-in lasts, in seconds (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Reports to the listener at once, on the calling thread: onComplete with a JSONObject holding
     * openid, access_token and expires_in, or onCancel without the setting.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        String openid = System.getProperty("renrevo.qq.openid");
        if (openid == null || openid.length() == 0) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openid);
            response.put("access_token", "standin-qq-" + openid);
            response.put("expires_in", String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    /** The stand-in holds no session, so there is nothing to end. */
    public void logout(Context context) {
    }
}
