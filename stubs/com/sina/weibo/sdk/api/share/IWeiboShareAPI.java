/*
 * Stand-in for the Weibo SDK's share API: the calls the app makes to the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean registerApp();

    boolean sendRequest(BaseRequest request);

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);
}
