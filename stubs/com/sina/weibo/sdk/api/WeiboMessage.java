/*
 * Stand-in for the Weibo SDK's message of one part.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
