/*
 * ActiveAndroid model for the Table_NotifyOrNotRecord table. Each row records whether one user
 * wants notifications from one chat.
 */
package com.renrevo.db.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Table_NotifyOrNotRecord")
public class NotifyOrNotRecordEntity extends Model {

	@Column(index = true, name = "UserId")
	public String userId;
	
	@Column(index = true, name = "ChatId")
	public String chatId;
	
	/**
	 * Defaults to true, so a record notifies until it is set to false.
	 */
	@Column(name = "NotifyOrNot")
	public boolean notifyOrNot = true;
	
}
