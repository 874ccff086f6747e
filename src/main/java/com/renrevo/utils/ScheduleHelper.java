/*
 * Keeps the logged-in user's saved schedule in step across three places: the server, the local
 * database through ScheduleService, and AlarmManager reminders. Every public method does nothing
 * unless User reports a login. The changing methods first post a request through
 * WebUtils.AsynHttpConnect, ignoring any reply. They then update the database and cancel or set
 * alarms. Each alarm uses the entity's database id as its PendingIntent request code, and its
 * reminder time is the event time minus AppSetting.remindingTimeAhead, in milliseconds. Alarms are
 * added only while AppSetting.scheduleRemindingOpen is set, and fire to AlarmReceiver with the
 * actId, actTitle and alarmNumber extras.
 */
package com.renrevo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renrevo.db.entity.ScheduleEntity;
import com.renrevo.db.service.ScheduleService;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.jsonbean.ScheduleBean;
import com.renrevo.message.AlarmReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleHelper
{
    /**
      * 读取提醒设置，向AlarmManager设置定时提醒
      * 
      * @param context
      */
    public static void loadScheduleAlarm(Context context)
    {
        // The threshold is the earliest event time whose reminder still lies ahead. With a
        // 30-minute lead at 10:00, it is 10:30. Which rows qualify is decided by
        // ScheduleService.getSchedulesToAddAlarm.
        if (User.getInstance().isLogin() && AppSetting.scheduleRemindingOpen)
        {
            long actTimeNeedToRemind = new Date().getTime()
                + AppSetting.remindingTimeAhead;
            List<ScheduleEntity> scheduleEntities = ScheduleService
                .getSchedulesToAddAlarm(User.getInstance().getUuid(), actTimeNeedToRemind);
            for (ScheduleEntity scheduleEntity : scheduleEntities)
            {
                // No cancel happens first here: the rebuilt PendingIntent equals any existing one
                // for this id, and AlarmManager.set replaces an alarm for an equal PendingIntent.
                long remindingTime = scheduleEntity.time
                    - AppSetting.remindingTimeAhead;
                // The Long id is narrowed to int because it doubles as the request code;
                // cancelAlarm and the other methods must narrow it the same way to match.
                addAlarm(context, scheduleEntity.getId().intValue(), scheduleEntity.actId,
                    scheduleEntity.actTitle, remindingTime);
            }
        }
    }

    /**
     * 以scheduleBeans中内容刷新本地数据库，并重新设置定时提醒
     * 
     * @param context
     * @param scheduleBeans
     */
    public static void refreshSchedule(
        Context context,
        List<ScheduleBean> scheduleBeans)
    {
        // When reminders are turned off, the database is still refreshed, but no alarm is
        // cancelled or set, so alarms set earlier stay in place.
        if (User.getInstance().isLogin())
        {
            List<ScheduleEntity> scheduleEntities =
                ScheduleService.refresh(scheduleBeans, User.getInstance().getUuid());
            if (AppSetting.scheduleRemindingOpen)
            {
                for (ScheduleEntity scheduleEntity : scheduleEntities)
                {
                    long remindingTime = scheduleEntity.time
                        - AppSetting.remindingTimeAhead;
                    // Each returned entity's alarm is cleared first, so an entity whose
                    // alarmNotify is now false or whose reminder is past ends with no alarm.
                    cancelAlarm(context, scheduleEntity.getId().intValue());
                    if (scheduleEntity.alarmNotify
                        && remindingTime > new Date().getTime())
                        addAlarm(context, scheduleEntity.getId().intValue(),
                            scheduleEntity.actId, scheduleEntity.actTitle,
                            remindingTime);
                }
            }
        }
    }

    /**
     * 向AlarmManager设置定时提醒
     * 
     * @param context
     * @param alarmNumber
     * @param actId
     * @param actTitle
     * @param remindingTime
     */
    private static void addAlarm(
        Context context,
        int alarmNumber,
        String actId,
        String actTitle,
        long remindingTime)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("actId", actId);
        intent.putExtra("actTitle", actTitle);
        intent.putExtra("alarmNumber", alarmNumber);

        // Intent equality ignores extras, so the distinct request code is what keeps each reminder
        // separate. With a shared code, FLAG_UPDATE_CURRENT would overwrite one PendingIntent's
        // extras for every schedule.
        PendingIntent pendingIntent = PendingIntent
            .getBroadcast(context, alarmNumber, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads remindingTime as wall-clock milliseconds and wakes the device when it
        // arrives.
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindingTime, pendingIntent);
    }

    /**
     * 向AlarmManager取消定时提醒
     * 
     * @param context
     * @param alarmNumber
     */
    private static void cancelAlarm(Context context, int alarmNumber)
    {
        // The Intent carries no extras but still equals the one built in addAlarm, because extras
        // do not count toward equality. With the same request code, it therefore finds that
        // alarm's PendingIntent.
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent
            .getBroadcast(context, alarmNumber, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 在服务器和数据库中添加日程，并设置定时提醒
     * 
     * @param context
     * @param scheduleBean
     */
    public static void addSchedule(
        final Context context,
        final ScheduleBean scheduleBean)
    {
        // When logged out, nothing happens, not even a toast.
        if (User.getInstance().isLogin())
        {
            // 向服务器申请添加日程
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            nvps.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            nvps.add(new BasicNameValuePair("actid", scheduleBean.getId()));
            WebUtils
                .AsynHttpConnect(
                    2,
                    "http://www.campus-events.example/foo/api/v1/appactivity/addcollect/", nvps,
                    BaseBean.class);
            // 将日程保存到数据库
            long scheduleTime = DateHelper.stringCNToDateTime(
                scheduleBean.getDate_begin()).getTime();
            long remindingTime = scheduleTime
                - AppSetting.remindingTimeAhead;
            // The returned entity's id becomes the alarm number, so adding the same activity again
            // goes through the cancel below before any new alarm is set.
            ScheduleEntity scheduleEntity = ScheduleService
                .insertOrUpdate(User.getInstance().getUuid(), scheduleBean.getId(),
                    scheduleTime, scheduleBean.getTitle(),
                    scheduleBean.getBrief_content(), scheduleBean.getAddress());
            // 设置定时提醒
            cancelAlarm(context, scheduleEntity.getId().intValue());
            // Example: an event at 15:00 with a 30-minute lead gives a 14:30 reminder. At 14:40 no
            // alarm is set, but the entry is saved and the toast still shows.
            if (AppSetting.scheduleRemindingOpen && scheduleEntity.alarmNotify
                && remindingTime > new Date().getTime())
                addAlarm(context, scheduleEntity.getId().intValue(), scheduleEntity.actId,
                    scheduleEntity.actTitle, remindingTime);

            Toast.makeText(context, "已加入日程", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在服务器和数据库中删除日程，并取消定时提醒
     * 
     * @param context
     * @param scheduleBean
     */
    public static void cancelSchedule(
        final Context context,
        final ScheduleBean scheduleBean)
    {
        if (User.getInstance().isLogin())
        {
            // 向服务器申请删除日程
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            nvps.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            nvps.add(new BasicNameValuePair("actid", scheduleBean.getId()));
            WebUtils.AsynHttpConnect(
                2,
                "http://www.campus-events.example/foo/api/v1/appactivity/cancelcollect/", nvps,
                BaseBean.class);
            // 删除数据库中的日程
            int alarmNumber = ScheduleService.delete(User.getInstance().getUuid(),
                scheduleBean.getId());
            // 取消定时提醒
            if (alarmNumber != -1)
                cancelAlarm(context, alarmNumber);

            Toast.makeText(context, "已取消日程", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在服务器和数据库中设置日程提醒，并设置定时提醒
     * 
     * @param context
     * @param actId
     */
    public static void addScheduleAlarm(
        final Context context,
        final String actId)
    {
        if (User.getInstance().isLogin())
        {
            // 向服务器申请添加日程提醒
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            nvps.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            nvps.add(new BasicNameValuePair("actid", actId));
            WebUtils.AsynHttpConnect(2,
                "http://www.campus-events.example/foo/api/v1/collectedact/opennoti/", nvps, BaseBean.class);
            // 设置数据库对应日程的提醒
            ScheduleEntity scheduleEntity = ScheduleService.setAlarmNotify(
                User.getInstance().getUuid(), actId, true);
            // A null entity means there is no local row for actId. No alarm changes and no toast
            // appears, though the server request was already sent.
            if (scheduleEntity != null)
            {
                cancelAlarm(context, scheduleEntity.getId().intValue());
                long remindingTime = scheduleEntity.time
                    - AppSetting.remindingTimeAhead;
                // The past-reminder case shows its own toast, while the database flag stays true.
                if (remindingTime > new Date().getTime())
                {
                    // 设置定时提醒
                    if (AppSetting.scheduleRemindingOpen)
                        addAlarm(context, scheduleEntity.getId().intValue(),
                            scheduleEntity.actId, scheduleEntity.actTitle,
                            remindingTime);
                    // This toast appears even when scheduleRemindingOpen is false and so no alarm
                    // was added.
                    Toast.makeText(context, "已开启日程提醒", Toast.LENGTH_SHORT)
                        .show();
                }
                else
                {
                    Toast.makeText(context, "该日程已过了提醒时间", Toast.LENGTH_SHORT)
                        .show();
                }
            }
        }
    }

    /**
     * 在服务器和数据库中取消日程提醒，并取消定时提醒
     * 
     * @param context
     * @param actId
     */
    public static void cancelScheduleAlarm(
        final Context context,
        final String actId)
    {
        if (User.getInstance().isLogin())
        {
            // 向服务器申请取消日程提醒
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            nvps.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            nvps.add(new BasicNameValuePair("actid", actId));
            WebUtils
                .AsynHttpConnect(2,
                    "http://www.campus-events.example/foo/api/v1/collectedact/closenoti/", nvps,
                    BaseBean.class);
            // 设置数据库对应日程的提醒
            ScheduleEntity scheduleEntity = ScheduleService.setAlarmNotify(
                User.getInstance().getUuid(), actId, false);
            // As in addScheduleAlarm, a missing local row gives no toast and no cancel after the
            // server request.
            if (scheduleEntity != null)
            {
                // 取消定时提醒
                cancelAlarm(context, scheduleEntity.getId().intValue());

                Toast.makeText(context, "已取消日程提醒", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 在服务器和数据库中删除所有日程，并取消定时提醒
     * 
     * @param context
     */
    public static void clearSchedule(final Context context)
    {
        if (User.getInstance().isLogin())
        {
            // 向服务器申请删除所有日程
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            nvps.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            WebUtils.AsynHttpConnect(
                2,
                "http://www.campus-events.example/foo/api/v1/appactivity/cancelallcollect/", nvps,
                BaseBean.class);
            // 删除数据库中的日程
            List<Integer> alarmNumbers = ScheduleService.delete(User.getInstance().getUuid());
            // 取消所有定时提醒
            if (alarmNumbers != null)
                for (Integer alarmNumber : alarmNumbers)
                    cancelAlarm(context, alarmNumber);
        }
    }

    /**
     * 清除所有已设置的定时提醒
     * 
     * @param context
     */
    public static void clearScheduleAlarm(Context context)
    {
        // This uses the same query as loadScheduleAlarm, so it cancels exactly the alarms that
        // method would set. It ignores scheduleRemindingOpen and leaves the database and server
        // alone, so a later loadScheduleAlarm restores them.
        if (User.getInstance().isLogin())
        {
            long actTimeNeedToRemind = new Date().getTime()
                + AppSetting.remindingTimeAhead;
            List<ScheduleEntity> scheduleEntities = ScheduleService
                .getSchedulesToAddAlarm(User.getInstance().getUuid(), actTimeNeedToRemind);
            for (ScheduleEntity scheduleEntity : scheduleEntities)
                cancelAlarm(context, scheduleEntity.getId().intValue());
        }
    }
}
