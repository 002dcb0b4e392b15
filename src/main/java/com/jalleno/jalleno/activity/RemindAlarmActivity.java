package com.jalleno.jalleno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalleno.jalleno.R;

/**
 * 提醒: RemindServer opens it with the alarm's intent; it shows the "remindText" extra until the
 * user closes it.
 */
public class RemindAlarmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_alarm);

        TextView textView = (TextView) findViewById(R.id.remind_alarm_text);
        textView.setText(getIntent().getStringExtra("remindText"));
        findViewById(R.id.remind_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
