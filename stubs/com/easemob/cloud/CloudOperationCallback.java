/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the callback of a file download, called on the downloading thread.
 */
package com.easemob.cloud;

public interface CloudOperationCallback {

    void onSuccess(String resultMsg);

    void onError(String msg);

    void onProgress(int progress);
}
