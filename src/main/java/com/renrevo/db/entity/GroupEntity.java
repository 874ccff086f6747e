/*
 * ActiveAndroid model for the Table_Group table. Each row holds a group's id, name, content and
 * figure URL, and links to the UserEntity row of its creator.
 */
package com.renrevo.db.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Table_Group")
public class GroupEntity extends Model {

	@Column(index = true, name = "GroupId")
	public String groupId;
	
	@Column(name = "Name")
	public String name;
	
	@Column(name = "Content")
	public String content;
	
	@Column(name = "FigureUrl")
	public String figureUrl;
	
	/**
	 * An indexed column that ActiveAndroid fills with a reference to the creator's UserEntity row.
	 */
	@Column(index = true, name = "Creator")
	public UserEntity creator;
	
}
