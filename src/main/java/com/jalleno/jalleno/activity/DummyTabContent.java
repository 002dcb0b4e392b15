/*
 * Supplies a fresh empty View for each TabHost tab, built with the stored Context; the tag is
 * ignored, so every tab gets the same kind of view.
 */
package com.jalleno.jalleno.activity;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 每个Tab的内容只是一个空的View，真正的内容由Fragment填充到android:id/tabcontent中。
 */
public class DummyTabContent implements TabHost.TabContentFactory {
    private Context mContext;

    public DummyTabContent(Context context) {
        this.mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(mContext);
    }
}
