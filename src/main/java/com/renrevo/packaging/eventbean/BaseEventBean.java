/*
 * Base event object that carries only the EventMessage kind given at construction.
 */
package com.renrevo.packaging.eventbean;

public class BaseEventBean {
    
    private EventMessage messageType;
    
    public BaseEventBean (EventMessage type){
        messageType = type;
    }
    
    public EventMessage getMessageType(){
        return messageType;
    }
}
