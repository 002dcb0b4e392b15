package com.jalleno.jalleno.calendar.manager;

import org.joda.time.LocalDate;

/**
 * State of the collapsible calendar: the selected day, the month shown and, while collapsed, the
 * week shown. Days before minDate or after maxDate can't be selected, and the calendar doesn't move
 * to a month or week lying wholly outside them.
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    private final LocalDate minDate;
    private final LocalDate maxDate;
    private State state;
    private LocalDate selected;
    /**
     * 当前显示的月份（收起时为所显示周所在的月份）
     */
    private Month month;
    /**
     * 收起时显示的周
     */
    private Week week;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        month = new Month(selected);
        week = new Week(selected);
    }

    public State getState() {
        return state;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    public Month getMonth() {
        return month;
    }

    /**
     * 当前显示的单位：展开时为月，收起时为周
     */
    public CalendarUnit getUnits() {
        return state == State.MONTH ? month : week;
    }

    public boolean isEnabled(LocalDate date) {
        return !date.isBefore(minDate) && !date.isAfter(maxDate);
    }

    /**
     * Selects an enabled day; a day of a neighbouring month makes that month the one shown.
     *
     * @return whether the selection changed
     */
    public boolean selectDay(LocalDate date) {
        if (date.equals(selected) || !isEnabled(date)) {
            return false;
        }
        selected = date;
        if (!month.contains(date)) {
            month = new Month(date);
        }
        return true;
    }

    /**
     * 周月切换：收起到选中日期所在的周，或展开回该周所在的月
     */
    public void toggleView() {
        if (state == State.MONTH) {
            state = State.WEEK;
            week = new Week(selected);
            month = new Month(selected);
        } else {
            state = State.MONTH;
        }
    }

    public boolean hasPrev() {
        return getUnits().getFrom().isAfter(minDate);
    }

    public boolean hasNext() {
        return getUnits().getTo().isBefore(maxDate);
    }

    /**
     * 上一月（收起时上一周）
     */
    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        if (state == State.MONTH) {
            month = new Month(month.getFrom().minusMonths(1));
        } else {
            week = new Week(week.getFrom().minusWeeks(1));
            if (week.getTo().isBefore(month.getFrom())) {
                month = new Month(week.getFrom());
            }
        }
        return true;
    }

    /**
     * 下一月（收起时下一周）
     */
    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        if (state == State.MONTH) {
            month = new Month(month.getFrom().plusMonths(1));
        } else {
            week = new Week(week.getFrom().plusWeeks(1));
            if (week.getFrom().isAfter(month.getTo())) {
                month = new Month(week.getFrom());
            }
        }
        return true;
    }
}
