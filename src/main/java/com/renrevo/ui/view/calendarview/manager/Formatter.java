/*
 * Contract for calendar text: a name for a single day and a header for a month's date range.
 */
package com.renrevo.ui.view.calendarview.manager;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;

public interface Formatter {
    public String getDayName(@NonNull LocalDate date);
    public String getHeaderText(int month, @NonNull LocalDate firstDate, @NonNull LocalDate lastDate);
}
