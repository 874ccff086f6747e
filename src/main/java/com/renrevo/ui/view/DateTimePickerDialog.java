/*
 * Provides an AlertDialog with five NumberPickers for year, month, day, hour and minute, all
 * backed by one Calendar seeded from the constructor's millisecond time. Each picker's change
 * listener adds the difference between the new and old value to the matching Calendar field.
 * setNumberPicker then rebuilds every picker's range, labels and value from the Calendar, and
 * setTitle shows the formatted date and time, so the Calendar is the single source of truth. The
 * "设置" button passes calendar.getTimeInMillis() to the OnDateTimeSetListener if one is set. The
 * "取消" button only closes the dialog.
 */
package com.renrevo.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.renrevo.R;

import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog{

    /**
     * The year picker spans the calendar's year ±5, which is 11 entries, and is re-centred after
     * every change.
     */
    public final static int YEAR_SHIFT=5;
    private Calendar calendar=Calendar.getInstance();
    private OnDateTimeSetListener mOnDateTimeSetListener;
    private NumberPicker yearNumberPicker;
    private NumberPicker monthNumberPicker;
    private NumberPicker dayNumberPicker;
    private NumberPicker hourNumberPicker;
    private NumberPicker minuteNumberPicker;

    public DateTimePickerDialog(Context context,long date) {
        super(context);
        View dateTimePickerView = getLayoutInflater().inflate(R.layout.layout_datetimepicker_dialog, null);
        setView(dateTimePickerView);
        // initView must run before setNumberPicker because it fills the picker fields that
        // setNumberPicker uses.
        initView(dateTimePickerView);

        // The calendar must hold the given time before the first setNumberPicker and setTitle read
        // it.
        calendar.setTimeInMillis(date);
        setNumberPicker();
        setTitle();

        setButton("设置", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mOnDateTimeSetListener)
                {
                    mOnDateTimeSetListener.OnDateTimeSet(DateTimePickerDialog.this, calendar.getTimeInMillis());
                }
            }
        });
        // A null listener makes the cancel button only dismiss the dialog.
        setButton2("取消", (DialogInterface.OnClickListener) null);
    }

    private void initView(View dateTimePickerView){

        yearNumberPicker=(NumberPicker) dateTimePickerView.findViewById(R.id.year_NumberPicker);
        monthNumberPicker=(NumberPicker) dateTimePickerView.findViewById(R.id.month_NumberPicker);
        dayNumberPicker=(NumberPicker) dateTimePickerView.findViewById(R.id.day_NumberPicker);
        hourNumberPicker=(NumberPicker) dateTimePickerView.findViewById(R.id.hour_NumberPicker);
        minuteNumberPicker=(NumberPicker) dateTimePickerView.findViewById(R.id.minute_NumberPicker);

        // FOCUS_BLOCK_DESCENDANTS keeps each picker's inner text field from taking focus, so
        // values change only by scrolling.
        yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minuteNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Applies the picker's change as a delta to the calendar, so the other fields
                // follow Calendar rules. setNumberPicker then re-centres the year range on the new
                // value.
                calendar.add(Calendar.YEAR,newVal-oldVal);
                setNumberPicker();
                setTitle();
            }
        });

        monthNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Calendar.add clamps the day, so Jan 31 plus one month becomes the last day of
                // February. Wrapping from 12 to 1 gives a delta of −11, so the year does not
                // change.
                calendar.add(Calendar.MONTH, newVal - oldVal);
                setNumberPicker();
                setTitle();
            }
        });

        dayNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // The day range is the month's length, so wrapping from 31 to 1 gives −30 and
                // stays within the same month.
                calendar.add(Calendar.DATE, newVal - oldVal);
                setNumberPicker();
                setTitle();
            }
        });

        hourNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Wrapping from 23 to 0 gives −23, which moves back within the same day instead of
                // forward to the next day.
                calendar.add(Calendar.HOUR_OF_DAY, newVal - oldVal);
                setNumberPicker();
                setTitle();
            }
        });

        minuteNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Wrapping from 59 to 0 gives −59, so the hour does not change.
                calendar.add(Calendar.MINUTE, newVal - oldVal);
                setNumberPicker();
                setTitle();

            }
        });
    }

    public void setTitle()
    {
        // Shows the weekday, the date with its year, and the time.
        int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
        setTitle(DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), flag));
    }

    public void setNumberPicker(){

        // The range is re-centred on the calendar's year on every call, so there are always five
        // years on each side of the selection.
        yearNumberPicker.setMinValue(calendar.get(Calendar.YEAR)-YEAR_SHIFT);
        yearNumberPicker.setMaxValue(calendar.get(Calendar.YEAR)+YEAR_SHIFT);
        // The label array has 2×5+1 = 11 entries, the same size as the min–max range just set.
        yearNumberPicker.setDisplayedValues(generateYearStrings(calendar,YEAR_SHIFT));
        yearNumberPicker.setValue(calendar.get(Calendar.YEAR));
        yearNumberPicker.invalidate();

        monthNumberPicker.setMinValue(1);
        monthNumberPicker.setMaxValue(12);
        monthNumberPicker.setDisplayedValues(generateMonthStrings());
        // Calendar.MONTH is zero-based while the picker runs from 1 to 12, hence the +1.
        monthNumberPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        monthNumberPicker.invalidate();

        // The day range changes with the month (28 to 31 days). On the first call, max is still
        // the picker's initial value, so the first branch runs.
        int maxV=dayNumberPicker.getMaxValue();
        String[] dayStrings=generateDayStrings(calendar);

        // The order keeps the label array at least as long as the range after each step. When
        // growing from 28 to 31, the 31 labels are set before max becomes 31. When shrinking from
        // 31 to 28, max is lowered before the 28 labels replace the old ones.
        if(dayStrings.length>maxV){

            dayNumberPicker.setMinValue(1);
            dayNumberPicker.setDisplayedValues(dayStrings);
            dayNumberPicker.setMaxValue(dayStrings.length);
            // The day comes from the same calendar as dayStrings, so it always lies within
            // 1..length.
            dayNumberPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        }else{

            dayNumberPicker.setMinValue(1);
            dayNumberPicker.setMaxValue(dayStrings.length);
            dayNumberPicker.setDisplayedValues(dayStrings);
            dayNumberPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }

        dayNumberPicker.invalidate();

        // Hour and minute ranges are fixed at 0–23 and 0–59, with one label per value.
        hourNumberPicker.setMinValue(0);
        hourNumberPicker.setMaxValue(23);
        hourNumberPicker.setDisplayedValues(generateHourStrings());
        hourNumberPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        hourNumberPicker.invalidate();

        minuteNumberPicker.setMinValue(0);
        minuteNumberPicker.setMaxValue(59);
        minuteNumberPicker.setDisplayedValues(generateMinuteStrings());
        minuteNumberPicker.setValue(calendar.get(Calendar.MINUTE));
        minuteNumberPicker.invalidate();
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack)
    {
        mOnDateTimeSetListener = callBack;
    }

    /**
     * For example, year 2024 with shift 5 gives a start of 2019 and a length of 11, so the labels
     * run "2019年" to "2029年", matching the picker's range.
     */
    public String[] generateYearStrings(Calendar calendar,int shift){

        int kStartYear=calendar.get(Calendar.YEAR)-shift;
        int length=shift*2+1;
        String[] result=new String[length];

        for (int i = 0; i < length; ++i) {
            result[i] = (kStartYear + i) + "年";
        }

        return result;
    }

    public String[] generateMonthStrings(){

        String[] result=new String[12];

        for(int i=0;i<12;i++){

            result[i]=(i+1)+"月";
        }

        return result;
    }

    /**
     * One label per day of the calendar's current month, for example 29 labels for February 2024.
     */
    public String[] generateDayStrings(Calendar calendar){

        int length=getDayNumberInMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));

        String[] result=new String[length];

        for(int i=0;i<length;i++){

            result[i]=(i+1)+"日";
        }

        return result;
    }

    public String[] generateHourStrings(){

        String[] result=new String[24];

        for(int i=0;i<24;i++){

            result[i]=i+"时";
        }

        return result;
    }

    public String[] generateMinuteStrings(){

        String[] result=new String[60];

        for(int i=0;i<60;i++){

            result[i]=i+"分";
        }

        return result;
    }

    /**
     * month is zero-based like Calendar.MONTH. Setting the day to 1 and then rolling DATE by −1
     * wraps to the last day of that same month without changing the month; for example, (2024, 1)
     * gives 29.
     */
    public static int getDayNumberInMonth(int year,int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DATE,1);
        cal.roll(Calendar.DATE,-1);
        int maxDate=cal.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Receives the dialog and the chosen time in epoch milliseconds.
     */
    public static interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }
}
