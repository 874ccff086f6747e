/*
 * Represents one schedule item as display-ready fields, built either from a stored ScheduleEntity
 * or from explicit strings. The entity constructor turns the entity's numeric time into a
 * date-time string through DateHelper and carries over the alarm flag. The string constructor
 * takes the start date already formatted and leaves alarmNotify false. Neither constructor sets
 * error or notistate; only their setters do.
 */
package com.renrevo.jsonbean;

import com.renrevo.db.entity.ScheduleEntity;
import com.renrevo.utils.DateHelper;

import java.util.Date;

public class ScheduleBean {
    public static final String NOTIFY_STATE_YES = "yes";
    private String id;
    private String error;
    private String address;
    private String brief_content;
    private String date_begin;
    private String title;
    private String notistate;
    private boolean alarmNotify;

    public ScheduleBean(ScheduleEntity scheduleEntity){
        this.address = scheduleEntity.address;
        this.brief_content = scheduleEntity.briefContent;
        // java.util.Date reads the entity's time as epoch milliseconds. The value is then
        // formatted, so date_begin holds text rather than the raw number.
        this.date_begin = DateHelper.dateTimeToStringCN(new Date(scheduleEntity.time));
        this.id = scheduleEntity.actId;
        this.title = scheduleEntity.actTitle;
        this.alarmNotify = scheduleEntity.alarmNotify;
    }
    /**
     * Parameters come in the order id, title, brief content, address, date. All five are Strings,
     * so swapping two compiles without complaint and silently fills the wrong fields.
     */
    public ScheduleBean(String _id, String _title, String _briefContent, String _address, String _dateBegin){
        this.id = _id;
        this.address = _address;
        this.brief_content = _briefContent;
        this.date_begin = _dateBegin;
        this.title = _title;
    }
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBrief_content() {
        return brief_content;
    }

    public void setBrief_content(String brief_content) {
        this.brief_content = brief_content;
    }

    public String getDate_begin() {
        return date_begin;
    }

    public void setDate_begin(String date_begin) {
        this.date_begin = date_begin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotistate() {
        return notistate;
    }

    public void setNotistate(String notistate) {
        this.notistate = notistate;
    }

    public boolean isAlarmNotify() {
        return alarmNotify;
    }

    public void setAlarmNotify(boolean alarmNotify) {
        this.alarmNotify = alarmNotify;
    }
}
