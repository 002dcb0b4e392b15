package com.jalleno.jalleno.calendar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalleno.jalleno.R;

/**
 * One row of the calendar: seven day cells (layout calendar_day), each a RelativeLayout whose child
 * 0 is the day number, child 1 the notice image and child 2 the label.
 */
public class WeekView extends LinearLayout {

    public WeekView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < 7; i++) {
            addView(inflater.inflate(R.layout.calendar_day, this, false));
        }
    }
}
