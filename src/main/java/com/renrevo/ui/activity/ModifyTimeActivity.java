/*
 * Lets the user change an event's start and end times, which arrive and leave as millisecond
 * extras on the same Intent. A missing extra reads as 1, and a start of 1 leaves the start field
 * empty and skips validation. Tapping a field opens a DateTimePickerDialog, and its callback
 * updates both the long field and the shown text. Confirm checks that the end is after the start,
 * writes both values back and returns result code 70.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.view.DateTimePickerDialog;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.UIUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 修改活动时间
 */

public class ModifyTimeActivity extends BaseActivity implements View.OnClickListener {
    private EditText modifyStartTimeEditText;
    private EditText modifyEndTimeEditText;
    /**
     * Milliseconds since the epoch; 1 means no start was passed in.
     */
    private long startTime;
    private long endTime;
    /**
     * The launch Intent is kept so that confirm returns the edited values on it.
     */
    private Intent intent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.modify_act_time_activity);
        // The fields are found in initView because initData and initEvent both use them.
        modifyStartTimeEditText = (EditText) findViewById(R.id.modify_act_start_time_edittext);
        modifyEndTimeEditText = (EditText) findViewById(R.id.modify_end_time_edittext);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        startTime = intent.getLongExtra("startTime", 1);
        endTime = intent.getLongExtra("endTime", 1);
        // The start is shown only when it was passed in; the end is always formatted, even when it
        // holds the default 1.
        if (startTime != 1) {
            modifyStartTimeEditText.setText(DateUtils.getFormatTime_style4(startTime));
        }
        modifyEndTimeEditText.setText(DateUtils.getFormatTime_style4(endTime));
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.return_imageview).setOnClickListener(this);
        findViewById(R.id.confirm_textview).setOnClickListener(this);
        modifyStartTimeEditText.setOnClickListener(this);
        modifyEndTimeEditText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_imageview:
                finish();
                break;
            case R.id.confirm_textview:
                // Checked only when a start exists. Date.after is strict, so start 1000 with end
                // 1000 is rejected, while end 2000 is accepted.
                if (startTime != 1) {
                    if (!new Date(endTime).after(new Date(startTime))) {
                        UIUtils.showToastSafe("活动结束时间不能早于或者等于活动开始时间");
                        // Leaves the switch without setting a result, so the screen stays open for
                        // correction.
                        break;
                    }
                }
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                // Result code 70 carries both values back on the original Intent.
                setResult(70, intent);
                finish();
                break;
            case R.id.modify_act_start_time_edittext:
                showStartTimeDialog();
                break;
            case R.id.modify_end_time_edittext:
                showEndTimeDialog();
                break;
        }

    }

    /**
     * 活动开始时间弹出框
     */
    private void showStartTimeDialog() {
        long date;
        // The dialog opens at the shown time by parsing the field's text; an empty field defaults
        // instead.
        if (modifyStartTimeEditText.getText().length() != 0) {
            date = DateHelper.stringCNToDateTime(modifyStartTimeEditText.getText().toString()).getTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            // Only the hour and minute are set; seconds and milliseconds keep the current clock.
            // At 10:15:42 on day D, the default is 19:00:42 on day D+2.
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 0);
            // add carries over month and year ends, so a date two days after Dec 31 becomes Jan 2.
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            date = calendar.getTime().getTime();
        }
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, date);
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                // Only the field and the text change here; nothing is returned until confirm.
                startTime = date;
                modifyStartTimeEditText.setText(DateHelper.dateTimeToStringCN(new Date(date)));
            }
        });
        dialog.show();
        modifyStartTimeEditText.requestFocus();
    }

    /**
     * 活动结束时间弹出框
     */
    private void showEndTimeDialog() {
        long date;
        if (modifyEndTimeEditText.getText().length() != 0) {
            // Same scheme as the start dialog, but it reads and writes the end field and endTime.
            date = DateHelper.stringCNToDateTime(modifyEndTimeEditText.getText().toString()).getTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            date = calendar.getTime().getTime();
        }
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, date);
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                // Any picked end is accepted at once; the ordering against the start is checked
                // only at confirm.
                endTime = date;
                modifyEndTimeEditText.setText(DateHelper.dateTimeToStringCN(new Date(date)));
            }
        });
        dialog.show();
        modifyEndTimeEditText.requestFocus();
    }
}
