/*
 * Loads the saved reminder switch and time into the views. On save it writes them back, schedules
 * or cancels the repeating alarm, shows a toast and closes. Scheduling and cancelling build the
 * same broadcast PendingIntent, so each call acts on the alarm the other one set.
 */
package com.jalleno.jalleno.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.service.RemindServer;

import java.util.Calendar;

/**
 * 提醒设置: a daily reminder, on or off, at a chosen time. It is kept in the com_jalleno_config
 * preferences; saving sets or cancels a daily alarm that broadcasts to RemindServer, which opens
 * RemindAlarmActivity with the "remindText" extra.
 */
public class RemindSetActivity extends Activity {

    private CompoundButton remindSwitch;
    private TimePicker timePicker;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_set);
        preferences = getSharedPreferences("com_jalleno_config", Context.MODE_PRIVATE);

        remindSwitch = (CompoundButton) findViewById(R.id.remind_set_switch);
        timePicker = (TimePicker) findViewById(R.id.remind_set_time);
        // The 24-hour view keeps hour values at 0 to 23, so they map straight onto HOUR_OF_DAY
        // below.
        timePicker.setIs24HourView(true);
        // When nothing is saved yet, the defaults are reminder off at 08:00.
        remindSwitch.setChecked(preferences.getBoolean("remind_on", false));
        timePicker.setCurrentHour(preferences.getInt("remind_hour", 8));
        timePicker.setCurrentMinute(preferences.getInt("remind_minute", 0));

        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.remind_title);
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.remind_set_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemind();
            }
        });
    }

    private void saveRemind() {
        boolean on = remindSwitch.isChecked();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        // commit writes synchronously, so the values are stored before the alarm changes and the
        // screen closes.
        preferences.edit().putBoolean("remind_on", on).putInt("remind_hour", hour)
                .putInt("remind_minute", minute).commit();

        Intent intent = new Intent(this, RemindServer.class);
        intent.putExtra("remindText", getString(R.string.remind_alarm_text));
        // The target class and request code 0 are the same on every save, so a later save finds
        // this PendingIntent again; FLAG_UPDATE_CURRENT replaces its extras with the current text.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (on) {
            // The first alarm is today at that time, or tomorrow when the time has passed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: saving at 21:30 for 08:00 gives today 08:00, which has passed, so it moves
            // to tomorrow 08:00; a time equal to now also moves a day.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // RTC_WAKEUP wakes the device at wall-clock time, and INTERVAL_DAY repeats the alarm
            // every 24 hours after the first.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // Cancelling matches the PendingIntent built above; extras are not part of the match.
            alarmManager.cancel(pendingIntent);
        }
        Toast.makeText(this, on ? R.string.remind_set_on : R.string.remind_set_off,
                Toast.LENGTH_SHORT).show();
        finish();
    }
}
