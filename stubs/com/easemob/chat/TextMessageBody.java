/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the text of a text message.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
