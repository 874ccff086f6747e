/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the chat session. Logging in with a user name the service does not know yet creates
 * that account with the given password (the app's server hands out the chat accounts); a known user
 * must give the same password. The session survives a restart (EMChat.init resumes it). On login the
 * messages others sent to the user meanwhile are delivered: each is handed to the registered event
 * listeners and sent as an ordered broadcast (getNewMessageBroadcastAction, extras "from" and
 * "msgid"), on the main thread. Callbacks of login and logout run on the caller's thread before the
 * method returns.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    static final int ERROR_NOT_INITIALISED = -1;
    static final int ERROR_NOT_LOGGED_IN = -2;
    static final int ERROR_INVALID_USER = -3;
    static final int ERROR_WRONG_PASSWORD = -4;

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    /** The logged-in user's conversations loaded so far, by peer user name or group id. */
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Forgets the session, conversations and listeners of an earlier start of the app. */
    void reset() {
        currentUser = null;
        conversations.clear();
        connectionListeners.clear();
        eventListeners.clear();
    }

    /** The logged-in user's name, or null. */
    String currentUser() {
        synchronized (ChatStore.LOCK) {
            return currentUser;
        }
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * This login answers at once on the caller's thread and makes an account for a user name it
     * does not know. The SDK's login works in the background and calls back from its own thread,
     * and it fails for a user who is not registered.
     */
    public void login(String username, String password, EMCallBack callback) {
        ChatStore store = ChatStore.get();
        if (store == null) {
            callback.onError(ERROR_NOT_INITIALISED, "chat service not initialised");
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_USER, "user name and password must not be empty");
            return;
        }
        synchronized (ChatStore.LOCK) {
            String known = store.passwordOf(username);
            if (known == null) {
                store.createUser(username, password);
            } else if (!known.equals(password)) {
                callback.onError(ERROR_WRONG_PASSWORD, "wrong user name or password");
                return;
            }
            startSession(store, username);
        }
        callback.onSuccess();
        connectedAndDeliver(username);
    }

    /** Resumes the session of the user who was logged in when the app last stopped. */
    void resumeSession() {
        ChatStore store = ChatStore.get();
        String username;
        synchronized (ChatStore.LOCK) {
            username = store.sessionUser();
            if (username == null || username.equals(currentUser)) {
                return;
            }
            startSession(store, username);
        }
        connectedAndDeliver(username);
    }

    private void startSession(ChatStore store, String username) {
        currentUser = username;
        store.setSessionUser(username);
        conversations.clear();
    }

    /** Tells the connection listeners, then delivers the user's new messages, on the main thread. */
    private void connectedAndDeliver(final String username) {
        ChatStore.postToMain(new Runnable() {
            @Override
            public void run() {
                if (!username.equals(currentUser())) {
                    return;
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                ChatStore store = ChatStore.get();
                List<EMMessage> received;
                synchronized (ChatStore.LOCK) {
                    received = store.takeUndelivered(username);
                }
                for (EMMessage message : received) {
                    notifyNewMessage(message);
                }
            }
        });
    }

    private void notifyNewMessage(EMMessage message) {
        synchronized (ChatStore.LOCK) {
            String key = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
            EMConversation conversation = conversations.get(key);
            if (conversation != null) {
                // The message is written before it is delivered, so a loaded conversation holds it.
                EMMessage held = conversation.heldMessage(message.getMsgId());
                if (held != null) {
                    message = held;
                }
            }
        }
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
        Context context = ChatStore.context();
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("from", message.getFrom());
        intent.putExtra("msgid", message.getMsgId());
        context.sendOrderedBroadcast(intent, null);
    }

    public void logout(EMCallBack callback) {
        synchronized (ChatStore.LOCK) {
            currentUser = null;
            conversations.clear();
            ChatStore store = ChatStore.get();
            if (store != null) {
                store.setSessionUser(null);
            }
        }
        callback.onSuccess();
    }

    /** Sets the logged-in user's display name; false when no user is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            return currentUser != null && store != null && store.setNick(currentUser, nick);
        }
    }

    /** Loads all conversations of the logged-in user from the store. */
    public void loadAllConversations() {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            if (currentUser == null || store == null) {
                return;
            }
            for (Map.Entry<String, EMMessage.ChatType> entry : store.conversations(currentUser).entrySet()) {
                if (!conversations.containsKey(entry.getKey())) {
                    conversations.put(entry.getKey(), new EMConversation(currentUser, entry.getKey(),
                            entry.getValue() == EMMessage.ChatType.GroupChat
                                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat));
                }
            }
        }
    }

    /** The logged-in user's conversations (a copy of the table), loading them when needed. */
    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (ChatStore.LOCK) {
            loadAllConversations();
            return new Hashtable<String, EMConversation>(conversations);
        }
    }

    /**
     * The conversation with a user or in a group (by group id), made when there is none yet. It is a
     * group conversation when the user is in that group or its messages are group messages.
     */
    public EMConversation getConversation(String username) {
        synchronized (ChatStore.LOCK) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                ChatStore store = ChatStore.get();
                EMMessage.ChatType stored = currentUser != null && store != null
                        ? store.conversationType(currentUser, username) : null;
                boolean group = stored == EMMessage.ChatType.GroupChat
                        || (stored == null && EMGroupManager.getInstance().getGroup(username) != null);
                conversation = new EMConversation(currentUser, username,
                        group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
                if (currentUser != null) {
                    conversations.put(username, conversation);
                }
            }
            return conversation;
        }
    }

    /** Deletes the conversation and its messages from the logged-in user's store. */
    public boolean deleteConversation(String username, boolean isGroup) {
        synchronized (ChatStore.LOCK) {
            conversations.remove(username);
            ChatStore store = ChatStore.get();
            if (currentUser == null || store == null) {
                return false;
            }
            store.deleteConversation(currentUser, username);
            return true;
        }
    }

    /**
     * Sends again a message the logged-in user made that was not sent (its status set back to CREATE):
     * it ends SUCCESS and reaches its receivers, or FAIL. The callback runs on the caller's thread
     * before the method returns.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        boolean sent;
        synchronized (ChatStore.LOCK) {
            sent = getConversation(message.getTo()).resend(message);
        }
        // The callback is called here, before sendMessage returns. The SDK sends the message in
        // the background and calls back from its own thread.
        if (sent) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_NOT_LOGGED_IN, "message could not be sent");
        }
    }

    /** A message of the logged-in user by id, or null. */
    public EMMessage getMessage(String msgId) {
        synchronized (ChatStore.LOCK) {
            for (EMConversation conversation : conversations.values()) {
                EMMessage message = conversation.heldMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
            ChatStore store = ChatStore.get();
            return currentUser != null && store != null ? store.findMessage(currentUser, msgId) : null;
        }
    }

    /** The number of unread messages in all of the logged-in user's conversations. */
    public int getUnreadMsgsCount() {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            return currentUser != null && store != null ? store.countUnread(currentUser) : 0;
        }
    }

    /** Reports a received message read to its sender: both copies are marked acknowledged. */
    public void ackMessageRead(String username, String msgId) throws EaseMobException {
        synchronized (ChatStore.LOCK) {
            ChatStore store = ChatStore.get();
            if (currentUser == null || store == null) {
                throw new EaseMobException("not logged in to the chat service");
            }
            store.markAcked(currentUser, msgId);
            store.markAcked(username, msgId);
            EMMessage message = getMessage(msgId);
            if (message != null) {
                message.isAcked = true;
            }
        }
    }

    /**
     * Fetches a message's file again. The stand-in's files are on the device, so the message becomes
     * SUCCESS when its file is there and FAIL when it is gone.
     */
    public void asyncFetchMessage(EMMessage message) {
        // Nothing is downloaded here, and the status is set before the method returns. The SDK's
        // fetch downloads the file in the background.
        MessageBody body = message.getBody();
        String path = body instanceof ImageMessageBody ? ((ImageMessageBody) body).localUrl
                : body instanceof VoiceMessageBody ? ((VoiceMessageBody) body).localUrl : null;
        synchronized (ChatStore.LOCK) {
            message.status = path == null || new File(path).exists() ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            ChatStore store = ChatStore.get();
            if (currentUser != null && store != null) {
                store.updateStatus(currentUser, message.getMsgId(), message.status);
            }
        }
    }

    /** Told when an activity of the app comes to the front; the stand-in posts no notices of its own. */
    public void activityResumed() {
    }

    public String getNewMessageBroadcastAction() {
        Context context = ChatStore.context();
        return (context != null ? context.getPackageName() : "") + ".chat.NEW_MESSAGE";
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }
}
