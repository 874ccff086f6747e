/*
 * Describes one displayed item: an ActBean, image and link type codes, an image URL, an external
 * link URL and two message beans, all behind plain getters and setters. The class is Serializable
 * but declares no serialVersionUID, so Java derives one from the class shape, and changing the
 * fields changes that value. Serializing it also writes act, msg_0 and msg_1.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;

/***
 * 展示内容
 * */
@SuppressWarnings("serial")
public class AdvertBean  implements Serializable{
	/***
	 * 活动信息
	 * */
	private ActBean act = null;
	/***
	 * 广告图类型
	 * */
	private int adfiguretype=0;
	/***
	 * 广告链接类型
	 * */
	private int adlinktype=0;
	/***
	 * 内部展示海报
	 * */
	private String appfigureurl=null;
	/***
	 * 外部连接URL
	 * */
	private String applinkurl = null;
	/***
	 * 如果链接类型为service，msg_0=电话号码
	 * */
	private Msg0Bean  msg_0 = null;
	/***
	 * 如果链接类型为service，msg_1 = 公众号ID
	 * */
	private Msg1Bean msg_1 = null;
	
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

	/**
	 * Both type codes start at 0, and this class never checks their values.
	 */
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
