/*
 * Holds one stored notice row: the receiver's id, the creation time as a long, a type key, the
 * notice body kept as a JSON string, and a boolean unread flag. NoticeBaseService reads these rows
 * from NoticeBaseDAO and parses beanString into a bean class chosen by msgType.
 */
package com.renrevo.domain.db.entity;

public class NoticeBaseEntity {
	
	public static final int isRead = 0, unRead = 1;
	
	public static final String TableName = "Table_NoticeBase2";
	
	/**
	 * Row id. Neither constructor sets it, so it stays 0 until setId is called. NoticeBaseService
	 * copies it onto each parsed bean, and its deleteNotice and clearUnRead take such an id.
	 */
	private long id;
	private String toUserId; // 信息接收者id
	/**
	 * Creation time as a long. NoticeBaseService stores here the getTime() value of the parsed
	 * creation date.
	 */
	private long dateCreate; 
	/**
	 * Type key that selects the bean class in NoticeBaseService.getNotices, for example
	 * "newcomment" or "strategy_replied".
	 */
	private String msgType; 
	private String beanString; // gson解析为bean的String 
	private boolean unReadFlag;
	
	public NoticeBaseEntity(String toUserId, long dateCreate, String msgType, String beanString,
			boolean unReadFlag) {
		super();
		this.toUserId = toUserId;
		this.dateCreate = dateCreate;
		this.msgType = msgType;
		this.beanString = beanString;
		this.unReadFlag = unReadFlag;
	}
	
	public NoticeBaseEntity() {
	}
	
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public long getDateCreate() {
		return dateCreate;
	}
	public void setDateCreate(long dateCreate) {
		this.dateCreate = dateCreate;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getBeanString() {
		return beanString;
	}
	public void setBeanString(String beanString) {
		this.beanString = beanString;
	}
	public boolean isUnReadFlag() {
		return unReadFlag;
	}
	public void setUnReadFlag(boolean unReadFlag) {
		this.unReadFlag = unReadFlag;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	
}
