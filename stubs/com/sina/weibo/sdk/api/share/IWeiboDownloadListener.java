/*
 * Stand-in for the Weibo SDK's listener for the offer to download the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

    void onCancel();
}
