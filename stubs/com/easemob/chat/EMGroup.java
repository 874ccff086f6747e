/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: a chat group the logged-in user is a member of: its id, name and owner.
 */
package com.easemob.chat;

public class EMGroup {

    private final String groupId;
    private final String nick;
    private final String owner;

    EMGroup(String groupId, String nick, String owner) {
        this.groupId = groupId;
        this.nick = nick;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The group's name. */
    public String getGroupName() {
        return nick;
    }

    /** The group's name, as getGroupName. */
    public String getNick() {
        return nick;
    }

    /** The user name of the group's owner: its creator, as the app's server holds it (EMGroupManager.ownerOf). */
    public String getOwner() {
        return owner;
    }
}
