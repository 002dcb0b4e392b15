// Stand-in for the Baidu mobstat analytics SDK (outside code, not available here): it records
// nothing and only lets the screens that call it run.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
        // no analytics here: a page start is not recorded
    }

    public static void onPause(Context context) {
        // no analytics here: a page end is not recorded
    }
}
