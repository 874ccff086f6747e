/*
 * Stand-in for the Weibo SDK's share entry. There is no Weibo client: isWeiboAppInstalled is
 * false, so the app shares to Weibo through the Umeng social stand-in, and a request sent anyway
 * is not delivered (false).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                // Always false here, even on a device with the Weibo client; the Weibo SDK reports
                // whether the client is actually installed.
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                return false;
            }

            /** No client, so no download offer to cancel. */
            @Override
            public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            }
        };
    }
}
