/*
 * Stand-in for the WeChat SDK's request: what the app asks WeChat for.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
