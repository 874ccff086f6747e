/*
 * ActiveAndroid model for the Table_NoticeBase table. Each row is one notice sent to a user,
 * stored as a serialized bean along with its type, its creation time and an unread flag.
 */
package com.renrevo.db.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Table_NoticeBase")
public class NoticeBaseEntity extends Model {
    // index
	@Column(index = true, name = "ToUserId")
	public String toUserId;
    
	// index
	@Column(index = true, name = "DateCreate")
	public long dateCreate;
	
	@Column(name = "MsgType")
	public String msgType;
	
	/**
	 * Gson JSON of the whole notice bean; msgType decides which bean class reads it back.
	 */
	@Column(name = "BeanString")
	public String beanString;
	
	@Column(name = "UnReadFlag")
	public boolean unReadFlag;
}
