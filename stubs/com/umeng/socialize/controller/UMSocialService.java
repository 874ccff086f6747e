/*
 * Stand-in for the Umeng social SDK's share service. Nothing goes over the network: a share or a
 * sign-out is reported to the listener at once, on the calling thread, as done (status 200).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    /** The status every result carries: done. */
    private static final int STATUS_SUCCESS = 200;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** The content of the next share; the stand-in sends none, so it keeps none. */
    public void setShareMedia(BaseShareContent content) {
    }

    public void postShare(Activity activity, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, STATUS_SUCCESS, entity);
        }
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
            SocializeListeners.SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(STATUS_SUCCESS, entity);
        }
    }
}
