/*
 * Turns an alarm broadcast into a schedule-reminder notification, passing on the activity id,
 * title and alarm number from the intent; a missing alarmNumber extra becomes 0.
 */
package com.renrevo.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrevo.ui.view.MyNotification;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String actId = intent.getStringExtra("actId");
        String actTitle = intent.getStringExtra("actTitle");
        int alarmNumber = intent.getIntExtra("alarmNumber", 0);
        MyNotification.notifyScheduleReminding(context, actId, actTitle, alarmNumber);
    }
}
