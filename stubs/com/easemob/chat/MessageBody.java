/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: the content of a message; see TextMessageBody, ImageMessageBody and VoiceMessageBody.
 */
package com.easemob.chat;

public abstract class MessageBody {

    MessageBody() {
    }
}
