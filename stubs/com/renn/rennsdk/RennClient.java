/*
 * Stand-in for the RenRen SDK's client (one per process): RenRen sign-in without RenRen. The
 * identity is a setting: the system property renrevo.renren.uid. With it, login succeeds at once
 * and the token is "standin-renren-<uid>"; without it, login reports that the user cancelled.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    private static RennClient instance;

    private LoginListener loginListener;
    private AccessToken accessToken;

    private RennClient() {
    }

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        return instance;
    }

    /** The stand-in needs no app id or keys. */
    public void init(String appId, String apiKey, String secretKey) {
    }

    /**
     * The scope is ignored in this stub, unlike the RenRen SDK, which asks the user for those
     * permissions at login.
     */
    public void setScope(String scope) {
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Reports to the login listener at once, on the calling thread.
     */
    public void login(Activity activity) {
        String uid = System.getProperty("renrevo.renren.uid");
        if (uid == null || uid.length() == 0) {
            accessToken = null;
            if (loginListener != null) {
                loginListener.onLoginCanceled();
            }
            return;
        }
        accessToken = new AccessToken("standin-renren-" + uid);
        if (loginListener != null) {
            loginListener.onLoginSuccess();
        }
    }

    public void logout() {
        accessToken = null;
    }

    /** The token of the last sign-in, or null when signed out. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
