/*
 * Event bean subclass that adds nothing beyond the message kind passed up.
 */
package com.renrevo.packaging.eventbean;

public class LoginEventBean extends BaseEventBean{
    
    public LoginEventBean(EventMessage type) {
        super(type);
    }
    
}
