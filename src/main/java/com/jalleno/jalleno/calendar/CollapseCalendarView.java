/*
 * Builds a month calendar view around a CalendarManager, which owns the shown range, the selected
 * day and the month or week state. A title click always toggles and redraws. Clicks on prev, next
 * and a day cell redraw only when the manager reports a change. populateLayouts reuses WeekView
 * rows and day cells instead of rebuilding them. Listeners hear of a picked date or a month/week
 * switch. getWeeksView exposes the rows so that a cell's notice and label can be set from outside.
 */
package com.jalleno.jalleno.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.calendar.manager.CalendarManager;
import com.jalleno.jalleno.calendar.manager.CalendarUnit;
import com.jalleno.jalleno.calendar.manager.Day;
import com.jalleno.jalleno.calendar.manager.Formatter;
import com.jalleno.jalleno.calendar.manager.Week;
import com.jalleno.jalleno.calendar.widget.WeekView;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.List;
import java.util.Locale;

/**
 * Month calendar that collapses to the selected day's week: a header (previous, month title,
 * next), the day names and one WeekView per week of the month shown. A tap on the title switches
 * between month and week; while collapsed only the week's row is visible. It redraws on each
 * change; a cell keeps its notice and label until it shows another date.
 */
public class CollapseCalendarView extends LinearLayout implements View.OnClickListener {

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    public interface OnViewModelChanged {
        void OnViewModelChanged(CalendarManager.State state);
    }

    private final Formatter formatter = new Formatter() {
        @Override
        public String getHeaderText(int numberOfDays, LocalDate firstVisibleDate, LocalDate lastVisibleDate) {
            // A range within one month gives one "yyyy年M月"; a range over two months of one year
            // gives e.g. "…年3月 - 4月"; over two years, both parts carry the year.
            String header = firstVisibleDate.toString("yyyy年M月");
            if (firstVisibleDate.getYear() != lastVisibleDate.getYear()) {
                return header + " - " + lastVisibleDate.toString("yyyy年M月");
            }
            if (firstVisibleDate.getMonthOfYear() != lastVisibleDate.getMonthOfYear()) {
                return header + " - " + lastVisibleDate.toString("M月");
            }
            return header;
        }

        @Override
        public String getDayName(LocalDate day) {
            // Short weekday names in Chinese, used once for the day-name row.
            return day.dayOfWeek().getAsShortText(Locale.CHINA);
        }
    };

    private CalendarManager manager;
    private OnDateSelect listener;
    private OnViewModelChanged modelListener;

    private final TextView titleView;
    private final TextView prevView;
    private final TextView nextView;
    private final LinearLayout weeksView;

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_collapse_view, this, true);
        titleView = (TextView) findViewById(R.id.calendar_title);
        prevView = (TextView) findViewById(R.id.calendar_prev);
        nextView = (TextView) findViewById(R.id.calendar_next);
        weeksView = (LinearLayout) findViewById(R.id.calendar_weeks);
        titleView.setOnClickListener(this);
        prevView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        LinearLayout dayNamesView = (LinearLayout) findViewById(R.id.calendar_day_names);
        // Names follow the order in which Week lists its days, so each one sits over the matching
        // column of every WeekView; equal weights give equal widths.
        for (Day day : new Week(LocalDate.now()).getDays()) {
            TextView nameView = new TextView(context);
            nameView.setGravity(Gravity.CENTER);
            nameView.setText(formatter.getDayName(day.getDate()));
            dayNamesView.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Must run before any click or redraw, since both read manager.
     */
    public void init(CalendarManager manager) {
        this.manager = manager;
        populateLayouts();
    }

    public CalendarManager getManager() {
        return manager;
    }

    /**
     * 第i个子View为当前显示月份第i周的WeekView
     */
    public LinearLayout getWeeksView() {
        return weeksView;
    }

    public void setListener(OnDateSelect listener) {
        this.listener = listener;
    }

    public void setModelListener(OnViewModelChanged modelListener) {
        this.modelListener = modelListener;
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            // The toggle always redraws, then reports the new state.
            manager.toggleView();
            populateLayouts();
            if (modelListener != null) {
                modelListener.OnViewModelChanged(manager.getState());
            }
        } else if (v == prevView) {
            if (manager.prev()) {
                populateLayouts();
            }
        } else if (v == nextView) {
            if (manager.next()) {
                populateLayouts();
            }
        } else {
            // 日期格子，tag为其日期
            LocalDate date = (LocalDate) v.getTag();
            // The redraw and the date listener run only when selectDay returns true.
            if (manager.selectDay(date)) {
                populateLayouts();
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        }
    }

    private void populateLayouts() {
        CalendarUnit unit = manager.getUnits();
        // The day count is inclusive, e.g. a unit from a Monday to the following Sunday gives 6 +
        // 1 = 7.
        titleView.setText(formatter.getHeaderText(Days.daysBetween(unit.getFrom(), unit.getTo()).getDays() + 1,
                unit.getFrom(), unit.getTo()));
        prevView.setEnabled(manager.hasPrev());
        nextView.setEnabled(manager.hasNext());

        List<Week> weeks = manager.getMonth().getWeeks();
        // Rows are reused: a month with fewer weeks than before loses rows from the end, e.g.
        // going from 6 to 5 drops the last one.
        while (weeksView.getChildCount() > weeks.size()) {
            weeksView.removeViewAt(weeksView.getChildCount() - 1);
        }
        for (int i = 0; i < weeks.size(); i++) {
            // A missing row is appended exactly when the loop reaches the current child count.
            if (i == weeksView.getChildCount()) {
                weeksView.addView(new WeekView(getContext()));
            }
            WeekView weekView = (WeekView) weeksView.getChildAt(i);
            Week week = weeks.get(i);
            // 收起时只显示所选的周
            boolean shown = manager.getState() == CalendarManager.State.MONTH
                    || week.getFrom().equals(unit.getFrom());
            // When collapsed, only the week starting on the unit's first day stays visible; the
            // rest are GONE but kept for the next expand.
            weekView.setVisibility(shown ? VISIBLE : GONE);
            List<Day> days = week.getDays();
            for (int j = 0; j < days.size(); j++) {
                // Each WeekView child is taken as a RelativeLayout cell for the day at the same
                // index.
                populateDay((RelativeLayout) weekView.getChildAt(j), days.get(j).getDate());
            }
        }
    }

    private void populateDay(RelativeLayout cell, LocalDate date) {
        TextView dayView = (TextView) cell.getChildAt(0);
        // A cell still showing the same date keeps its notice (child 1 background) and label
        // (child 2), so values set from outside survive a redraw.
        if (!date.equals(cell.getTag())) {
            // 格子换了日期：清除上一日期的提醒和标签
            cell.setTag(date);
            dayView.setText(String.valueOf(date.getDayOfMonth()));
            cell.getChildAt(1).setBackgroundResource(0);
            ((TextView) cell.getChildAt(2)).setText("");
            cell.setOnClickListener(this);
        }
        boolean enabled = manager.isEnabled(date);
        cell.setEnabled(enabled);
        cell.setSelected(date.equals(manager.getSelectedDay()));
        // Days from neighbouring months shown in the first and last week get disabled text while
        // the cell itself may still be enabled.
        dayView.setEnabled(enabled && manager.getMonth().contains(date));
    }
}
