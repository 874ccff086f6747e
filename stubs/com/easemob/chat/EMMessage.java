/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: a chat message (text, image or voice) of a one-to-one or group conversation. A message
 * made with createSendMessage is sent when it is added to its conversation (EMConversation.addMessage).
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    /** Whether this user sent the message or received it. */
    public Direct direct;
    /** CREATE until the message is sent, then SUCCESS, or FAIL when it could not be sent. */
    public Status status;
    /** Whether the receiver has reported the message read (ackMessageRead). */
    public boolean isAcked;

    private final Type type;
    private final String msgId;
    private final long msgTime;
    private String from;
    private String to;
    private ChatType chatType;
    private MessageBody body;

    /** Row id in the store: the order of arrival, for paging. */
    long seq;
    /** Whether the owner of this copy has not read it yet. */
    boolean unread;

    EMMessage(Type type, String msgId, String from, String to, ChatType chatType, Direct direct, Status status,
            long msgTime, MessageBody body) {
        this.type = type;
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.chatType = chatType;
        this.direct = direct;
        this.status = status;
        this.msgTime = msgTime;
        this.body = body;
    }

    /** A new message from the logged-in user, not yet sent; a one-to-one message unless set otherwise. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, UUID.randomUUID().toString(), EMChatManager.getInstance().currentUser(), null,
                ChatType.Chat, Direct.SEND, Status.CREATE, System.currentTimeMillis(), null);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver: a user name, or the group id of a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** The copy a receiver gets of a message sent to it. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, msgId, from, to, chatType, Direct.RECEIVE, Status.SUCCESS, msgTime, body);
        copy.unread = true;
        return copy;
    }
}
