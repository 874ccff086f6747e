/*
 * Stand-in for the Umeng push SDK's registration callback: told the device token once
 * PushAgent.enable has registered the device.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
