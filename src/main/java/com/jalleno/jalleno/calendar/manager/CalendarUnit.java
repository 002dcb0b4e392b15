package com.jalleno.jalleno.calendar.manager;

import org.joda.time.LocalDate;

/**
 * A run of days the calendar shows at once (a month or a week), from its first to its last day.
 */
public abstract class CalendarUnit {

    private final LocalDate from;
    private final LocalDate to;

    protected CalendarUnit(LocalDate from, LocalDate to) {
        this.from = from;
        this.to = to;
    }

    public LocalDate getFrom() {
        return from;
    }

    public LocalDate getTo() {
        return to;
    }

    public boolean contains(LocalDate date) {
        return !date.isBefore(from) && !date.isAfter(to);
    }
}
