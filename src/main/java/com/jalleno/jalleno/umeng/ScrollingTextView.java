/*
 * Keeps a TextView acting as if it always has focus, which lets marquee scrolling run without the
 * view really taking focus. Focus-loss events for the view and its window are dropped, so the
 * scroll is not stopped when another view takes focus.
 */
package com.jalleno.jalleno.umeng;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {


	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean isFocused() {
		// Marquee text scrolls only on a focused or selected TextView, so answering true keeps it
		// running.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Only gains of focus are passed up; a loss never reaches TextView, so its focus-driven
		// state stays on.
		if(focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

}
