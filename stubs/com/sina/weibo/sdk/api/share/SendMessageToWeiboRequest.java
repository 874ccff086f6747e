/*
 * Stand-in for the Weibo SDK's request that shares a message of one part.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}
