/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: a chat event handed to an EMEventListener, with its kind and its data (for a new
 * message, the EMMessage).
 */
package com.easemob;

public class EMNotifierEvent {

    /**
     * Only new messages here; the SDK has more kinds.
     */
    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
