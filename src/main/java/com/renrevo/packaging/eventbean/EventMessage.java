/*
 * Lists the kinds of event an event bean can carry.
 */
package com.renrevo.packaging.eventbean;

public enum EventMessage {
    //登录
    Login,
    //用户主动退出，提示账号在其他地方主动登录，账号被其他地方挤下线
    EventMessage,
    //刷新用户信息
    RefreshUserInfo;

}
