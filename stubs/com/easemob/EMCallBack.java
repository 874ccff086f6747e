/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the callback of a chat operation without a result (log in, log out).
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
