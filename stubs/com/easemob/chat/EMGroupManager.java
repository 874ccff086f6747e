/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the logged-in user's groups. The app creates and joins groups through its own server;
 * in the stand-in a group comes into being when a user first sends a message into it, owned by the
 * creator that the app's server holds for it, and each user who sends into it becomes a member (see
 * EMConversation.addMessage). Group messages go to all members. The chat service's "server" is the
 * store on the device, so asyncGetGroupsFromServer reads the user's groups from it.
 */
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    /** The logged-in user's groups by id, once loaded. */
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private String loadedFor;
    /*
     * Only a user's own exit takes a member out of a group here, so no other member is ever removed
     * and no group is dissolved under a member: these listeners are kept but have nothing to hear.
     */
    private final List<GroupReomveListener> groupChangeListeners = new CopyOnWriteArrayList<GroupReomveListener>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Forgets the groups and listeners of an earlier start of the app. */
    void reset() {
        groups.clear();
        loadedFor = null;
        groupChangeListeners.clear();
    }

    /** Loads the logged-in user's groups from the store into memory. */
    public void loadAllGroups() {
        synchronized (ChatStore.LOCK) {
            groups.clear();
            loadedFor = EMChatManager.getInstance().currentUser();
            ChatStore store = ChatStore.get();
            if (loadedFor != null && store != null) {
                for (EMGroup group : store.groupsOf(loadedFor)) {
                    groups.put(group.getGroupId(), group);
                }
            }
        }
    }

    private void ensureLoaded() {
        String user = EMChatManager.getInstance().currentUser();
        if (user == null ? loadedFor != null : !user.equals(loadedFor)) {
            loadAllGroups();
        }
    }

    public List<EMGroup> getAllGroups() {
        synchronized (ChatStore.LOCK) {
            ensureLoaded();
            return new ArrayList<EMGroup>(groups.values());
        }
    }

    /** The group if the logged-in user is a member of it, else null. */
    public EMGroup getGroup(String groupId) {
        synchronized (ChatStore.LOCK) {
            ensureLoaded();
            return groups.get(groupId);
        }
    }

    /**
     * Reloads the logged-in user's groups and hands them to the callback on the main thread, after the
     * caller's current work; without a logged-in user the callback gets an error.
     */
    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        final boolean loggedIn = EMChatManager.getInstance().currentUser() != null && ChatStore.get() != null;
        final List<EMGroup> result;
        if (loggedIn) {
            loadAllGroups();
            result = getAllGroups();
        } else {
            result = null;
        }
        ChatStore.postToMain(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in to the chat service");
                }
            }
        });
    }

    /** Takes the logged-in user out of the group; a group left without members is dropped. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (ChatStore.LOCK) {
            String user = EMChatManager.getInstance().currentUser();
            ChatStore store = ChatStore.get();
            if (user == null || store == null) {
                throw new EaseMobException("not logged in to the chat service");
            }
            if (!store.removeMember(groupId, user)) {
                throw new EaseMobException("not a member of group " + groupId);
            }
            groups.remove(groupId);
        }
    }

    public void addGroupChangeListener(GroupReomveListener listener) {
        groupChangeListeners.add(listener);
    }

    public void removeGroupChangeListener(GroupReomveListener listener) {
        groupChangeListeners.remove(listener);
    }

    /**
     * The owner of a group new to the chat service: its creator, as the app's server (which makes the
     * groups) holds it, asked for at the address of the setting renrevo.server (the one that points the
     * app at the server stand-in); without the setting or an answer, the given user.
     */
    static String ownerOf(String groupId, String otherwise) {
        String server = System.getProperty("renrevo.server");
        if (server == null || server.length() == 0) {
            return otherwise;
        }
        try {
            URL url = new URL((server.endsWith("/") ? server : server + "/")
                    + "foo/api/v1/hxgroupchat/getgroupinfo/?groupchatid=" + URLEncoder.encode(groupId, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            String body;
            try (InputStream in = c.getInputStream()) {
                body = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                c.disconnect();
            }
            JSONObject owner = new JSONObject(body).optJSONObject("owner");
            return owner == null || owner.isNull("hx_username") ? otherwise : owner.getString("hx_username");
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** Called when the logged-in user has become a member of a group. */
    void joined(String groupId) {
        synchronized (ChatStore.LOCK) {
            ensureLoaded();
            if (!groups.containsKey(groupId)) {
                ChatStore store = ChatStore.get();
                EMGroup group = store != null ? store.group(groupId) : null;
                if (group != null) {
                    groups.put(groupId, group);
                }
            }
        }
    }
}
