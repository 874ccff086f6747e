/*
 * ActiveAndroid model for the Table_Schedule table. Each row stores one activity in a user's
 * schedule, with its time, title, summary, address and whether an alarm is wanted.
 */
package com.renrevo.db.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Table_Schedule")
public class ScheduleEntity extends Model {

	@Column(index = true, name = "UserId")
	public String userId;
	
	@Column(index = true, name = "ActId")
	public String actId;
	
	/**
	 * Milliseconds from a parsed date string, as produced by ScheduleService.
	 */
	@Column(index = true, name = "Time")
	public long time;
    
	@Column(index = true, name = "ActTitle")
	public String actTitle;
	
	@Column(name = "BriefContent")
    public String briefContent;
    
	@Column(name = "Address")
    public String address;
    
	/**
	 * True when the user wants an alarm for this activity; ScheduleService.insertOrUpdate always
	 * stores true.
	 */
	@Column(name = "AlarmNotify")
	public boolean alarmNotify;
	
}
