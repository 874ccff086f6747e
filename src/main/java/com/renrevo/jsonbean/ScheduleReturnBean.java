/*
 * Response wrapper that pairs an error string with a list of ScheduleBean items. Both are stored
 * and returned through accessors, and each is null until set.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class ScheduleReturnBean {
    private String error;
    private List<ScheduleBean> objects;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<ScheduleBean> getObjects() {
        return objects;
    }

    public void setObjects(List<ScheduleBean> objects) {
        this.objects = objects;
    }
}
