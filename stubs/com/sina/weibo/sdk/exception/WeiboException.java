/*
 * Stand-in for the Weibo SDK's error. The stand-in reports no errors, so it is never thrown.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
