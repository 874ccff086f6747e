/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the listener told of chat events (a new message). The stand-in calls it on the main
 * thread.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
