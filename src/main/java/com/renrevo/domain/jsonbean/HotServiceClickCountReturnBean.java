package com.renrevo.domain.jsonbean;

/**
 * The reply to a service link click count; nothing in it is read.
 */
public class HotServiceClickCountReturnBean {
}
