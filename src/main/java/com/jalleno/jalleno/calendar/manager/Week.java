/*
 * Spans the Monday-to-Sunday week holding a date; getDays lists those seven days in order as Day
 * cells.
 */
package com.jalleno.jalleno.calendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The week holding a date, Monday to Sunday.
 */
public class Week extends CalendarUnit {

    public Week(LocalDate date) {
        // withDayOfWeek stays inside the same ISO week, so a Sunday date gives the Monday six days
        // earlier.
        super(date.withDayOfWeek(DateTimeConstants.MONDAY), date.withDayOfWeek(DateTimeConstants.SUNDAY));
    }

    public List<Day> getDays() {
        List<Day> days = new ArrayList<>();
        for (LocalDate date = getFrom(); !date.isAfter(getTo()); date = date.plusDays(1)) {
            days.add(new Day(date));
        }
        return days;
    }
}
