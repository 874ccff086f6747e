/*
 * ActiveAndroid model for the Table_UserSetting table. It stores one chat message version per user
 * id.
 */
package com.renrevo.db.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Table_UserSetting")
public class UserSettingEntity extends Model {

	@Column(index = true, name = "UserId")
	public String userId;
	
	/**
	 * UserSettingService reports 0 when no row exists for the user.
	 */
	@Column(name = "ChatMsgVersion")
	public int chatMsgVersion;
	
}
