/*
 * ActiveAndroid model for the Table_User table. Each row caches a user's ids, name, identity,
 * figure URL and Huanxin id, and GroupEntity refers to it as a group creator.
 */
package com.renrevo.db.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Table_User")
public class UserEntity extends Model {

	@Column(index = true, name = "UserId")
	public String userId;
	
	@Column(index = true, name = "UserInfoId")
	public String userInfoId;
	
	@Column(name = "Name")
	public String name;
	
	@Column(name = "Identity")
	public int identity;
	
	@Column(name = "FigureUrl")
	public String figureUrl;
	
	/**
	 * The key UserService uses to build its lookup map; rows with a null or empty value are left
	 * out.
	 */
	@Column(index = true, name = "HuanxinId")
	public String huanxinId;
	
}
