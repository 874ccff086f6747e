/*
 * Stand-in for the Weibo SDK's request that shares a message of several parts.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
