/*
 * Declares how a calendar builds its header text for a visible date range and names a day.
 */
package com.jalleno.jalleno.calendar.manager;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;

public interface Formatter {

    String getHeaderText(int numberOfDays, @NonNull LocalDate firstVisibleDate, @NonNull LocalDate lastVisibleDate);

    String getDayName(@NonNull LocalDate day);
}
