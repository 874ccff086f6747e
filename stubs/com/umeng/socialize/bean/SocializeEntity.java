/*
 * Stand-in for the Umeng social SDK's entity: the share service's state, handed back with every
 * result. The stand-in keeps nothing in it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
