/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the listener told when the logged-in user is taken out of a group by another member, or
 * a group is dissolved.
 */
package com.easemob.chat;

public abstract class GroupReomveListener {

    public abstract void onUserRemoved(String groupId, String groupName);

    public abstract void onGroupDestroy(String groupId, String groupName);
}
