package com.jalleno.jalleno.calendar.manager;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The month holding a date: from its first to its last day, shown as the weeks that touch it.
 */
public class Month extends CalendarUnit {

    public Month(LocalDate date) {
        super(date.withDayOfMonth(1), date.dayOfMonth().withMaximumValue());
    }

    /**
     * 本月所在的各周（周一开始），首尾两周可含相邻月份的日期
     */
    public List<Week> getWeeks() {
        List<Week> weeks = new ArrayList<>();
        for (LocalDate monday = new Week(getFrom()).getFrom(); !monday.isAfter(getTo()); monday = monday.plusWeeks(1)) {
            weeks.add(new Week(monday));
        }
        return weeks;
    }
}
