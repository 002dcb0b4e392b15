/*
 * ViewPager subclass that, on construction, computes customHeight as the default display's width
 * minus 35 pixels and keeps a style flag that switchMode toggles between 0 and 1; measuring is
 * left to ViewPager.
 */
package com.jalleno.jalleno.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.jalleno.jalleno.activity.XApplication;

public class CustomViewPager extends ViewPager {

    private int style = 0;

    private int customHeight = 0;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeight();
    }

    public CustomViewPager(Context context) {
        super(context);
        initHeight();
    }


    public void switchMode() {
        if (style == 0) {
            style = 1;
        } else {
            style = 0;
        }
    }

    private void initHeight() {
        WindowManager wm = (WindowManager) XApplication.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // For a display 1080 pixels wide this gives 1045; the display is read through the
        // application context, not the view's own.
        customHeight = width - 35;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
