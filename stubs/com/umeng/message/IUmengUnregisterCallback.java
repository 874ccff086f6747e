/*
 * Stand-in for the Umeng push SDK's unregistration callback. Nothing in the app unregisters, so
 * the stand-in never calls it.
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}
