/*
 * Broadcast receiver that reuses the incoming reminder intent, extras included, to start
 * RemindAlarmActivity in a new task, because a receiver's context has no activity task of its own.
 */
package com.jalleno.jalleno.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalleno.jalleno.activity.RemindAlarmActivity;

/**
 * Opens the reminder alarm screen when a reminder broadcast arrives.
 */

public class RemindServer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RemindAlarmActivity.class);
        context.startActivity(intent);
    }
}
