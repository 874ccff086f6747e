/*
 * Holds one advert: two message payloads, an activity, integer figure and link types, and an app
 * image URL and link URL. It implements Serializable without declaring a serialVersionUID, so the
 * JVM computes one from the class shape, and any field change stops older serialized copies from
 * being read.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class AdvertBean implements Serializable {
	
	private Msg0Bean msg_0;
	private Msg1Bean msg_1;
	
	private ActBean act;
	/**
	 * Plain ints; nothing here maps their values to meanings, so the callers define them.
	 */
	private int adfiguretype;
	private int adlinktype;
	private String appfigureurl;
	private String applinkurl;
	
	
	public ActBean getAct() {
		return act;
	}
	public void setAct(ActBean act) {
		this.act = act;
	}
	public int getAdfiguretype() {
		return adfiguretype;
	}
	public void setAdfiguretype(int adfiguretype) {
		this.adfiguretype = adfiguretype;
	}
	public int getAdlinktype() {
		return adlinktype;
	}
	public void setAdlinktype(int adlinktype) {
		this.adlinktype = adlinktype;
	}
	public String getAppfigureurl() {
		return appfigureurl;
	}
	public void setAppfigureurl(String appfigureurl) {
		this.appfigureurl = appfigureurl;
	}
	public String getApplinkurl() {
		return applinkurl;
	}
	public void setApplinkurl(String applinkurl) {
		this.applinkurl = applinkurl;
	}
	public Msg0Bean getMsg_0() {
		return msg_0;
	}
	public void setMsg_0(Msg0Bean msg_0) {
		this.msg_0 = msg_0;
	}
	public Msg1Bean getMsg_1() {
		return msg_1;
	}
	public void setMsg_1(Msg1Bean msg_1) {
		this.msg_1 = msg_1;
	}
	
	
	
}
