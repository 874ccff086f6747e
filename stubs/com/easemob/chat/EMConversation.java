/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the logged-in user's conversation with one peer or in one group. It holds the latest
 * messages in memory (older ones are paged in with loadMore...FromDB) and keeps all of them in the
 * store. Adding a message this user sends sends it: the receiver's copy (every other member's, for a
 * group) is written at once and reaches that user when the user logs in.
 */
package com.easemob.chat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    /** How many of the latest messages a conversation holds when it is loaded. */
    static final int FIRST_PAGE_SIZE = 20;

    private final String owner;
    private final String username;
    private EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadCount;

    EMConversation(String owner, String username, EMConversationType type) {
        this.owner = owner;
        this.username = username;
        this.type = type;
        ChatStore store = ChatStore.get();
        if (owner != null && store != null) {
            messages.addAll(store.messages(owner, username, null, FIRST_PAGE_SIZE));
            unreadCount = store.countUnread(owner, username);
        }
    }

    /** The peer's user name, or the group id of a group conversation. */
    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** The messages held in memory, oldest first. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getMessage(int position) {
        synchronized (ChatStore.LOCK) {
            return messages.get(position);
        }
    }

    public EMMessage getLastMessage() {
        synchronized (ChatStore.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** The number of all messages of the conversation, those in memory and those in the store. */
    public int getMsgCount() {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            return owner != null && store != null ? store.countMessages(owner, username) : messages.size();
        }
    }

    public int getUnreadMsgCount() {
        return unreadCount;
    }

    public void resetUnreadMsgCount() {
        synchronized (ChatStore.LOCK) {
            unreadCount = 0;
            for (EMMessage message : messages) {
                message.unread = false;
            }
            ChatStore store = ChatStore.get();
            if (owner != null && store != null) {
                store.markRead(owner, username);
            }
        }
    }

    /**
     * Adds a message to the conversation. A message this user made with createSendMessage is sent:
     * it ends SUCCESS, or FAIL when no user is logged in or its file is missing.
     */
    public void addMessage(EMMessage message) {
        synchronized (ChatStore.LOCK) {
            for (EMMessage held : messages) {
                if (held.getMsgId().equals(message.getMsgId())) {
                    return;
                }
            }
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                type = EMConversationType.GroupChat;
            }
            ChatStore store = ChatStore.get();
            // A message this user sends is sent right here. In the SDK, addMessage only records
            // the message, and EMChatManager.sendMessage sends it.
            if (message.direct == EMMessage.Direct.SEND) {
                if (message.getFrom() == null) {
                    message.setFrom(owner);
                }
                if (message.getTo() == null) {
                    message.setReceipt(username);
                }
                if (message.status == EMMessage.Status.CREATE) {
                    message.status = owner != null && store != null && owner.equals(message.getFrom()) && fileExists(message)
                            ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
                }
            } else if (message.unread) {
                unreadCount++;
            }
            if (owner != null && store != null) {
                message.seq = store.insertMessage(owner, username, message, message.unread, true);
                if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.SUCCESS) {
                    deliver(store, message);
                }
            }
            messages.add(message);
        }
    }

    /**
     * Sends again a message of this user that was not sent (EMChatManager.sendMessage): it ends
     * SUCCESS, or FAIL as in addMessage; true when it was sent.
     */
    boolean resend(EMMessage message) {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            message.status = owner != null && store != null && owner.equals(message.getFrom()) && fileExists(message)
                    ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            if (owner != null && store != null) {
                store.updateStatus(owner, message.getMsgId(), message.status);
                if (message.status == EMMessage.Status.SUCCESS) {
                    deliver(store, message);
                }
            }
            return message.status == EMMessage.Status.SUCCESS;
        }
    }

    /** Writes the receivers' copies of a sent message, to be delivered when they log in. */
    private void deliver(ChatStore store, EMMessage message) {
        EMMessage copy = message.copyForReceiver();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // The app joins groups through its own server; sending into a group makes the sender a
            // member here, and the first sender brings the group into being, owned by its creator.
            String groupId = message.getTo();
            if (store.group(groupId) == null) {
                store.createGroup(groupId, groupId, EMGroupManager.ownerOf(groupId, owner));
            }
            store.addMember(groupId, owner);
            EMGroupManager.getInstance().joined(groupId);
            for (String member : store.members(groupId)) {
                if (!member.equals(owner)) {
                    store.insertMessage(member, groupId, copy, true, false);
                }
            }
        } else if (!message.getTo().equals(owner)) {
            store.insertMessage(message.getTo(), owner, copy, true, false);
        }
    }

    private static boolean fileExists(EMMessage message) {
        MessageBody body = message.getBody();
        if (body instanceof ImageMessageBody) {
            return new File(((ImageMessageBody) body).localUrl).exists();
        }
        if (body instanceof VoiceMessageBody) {
            return new File(((VoiceMessageBody) body).localUrl).exists();
        }
        return body != null;
    }

    /** Removes a message from the conversation and from this user's store. */
    public void removeMessage(String msgId) {
        synchronized (ChatStore.LOCK) {
            for (int i = 0; i < messages.size(); i++) {
                EMMessage message = messages.get(i);
                if (message.getMsgId().equals(msgId)) {
                    messages.remove(i);
                    if (message.unread && unreadCount > 0) {
                        unreadCount--;
                    }
                    break;
                }
            }
            ChatStore store = ChatStore.get();
            if (owner != null && store != null) {
                store.deleteMessage(owner, msgId);
                unreadCount = store.countUnread(owner, username);
            }
        }
    }

    /**
     * Pages in up to pageSize messages that came before the message startMsgId, puts them at the head
     * of the messages in memory and returns them, oldest first (empty when there are no more).
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            if (owner == null || store == null) {
                return new ArrayList<EMMessage>();
            }
            EMMessage start = null;
            for (EMMessage message : messages) {
                if (message.getMsgId().equals(startMsgId)) {
                    start = message;
                    break;
                }
            }
            if (start == null) {
                start = store.findMessage(owner, startMsgId);
            }
            if (start == null) {
                return new ArrayList<EMMessage>();
            }
            List<EMMessage> older = store.messages(owner, username, start, pageSize);
            messages.addAll(0, older);
            return older;
        }
    }

    /** As loadMoreMsgFromDB, for a group conversation. */
    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** The message with this id if it is held in memory. */
    EMMessage heldMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }
}
