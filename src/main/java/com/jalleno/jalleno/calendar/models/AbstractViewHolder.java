package com.jalleno.jalleno.calendar.models;

/**
 * Base of the calendar's view holders: onAnimate is called with the animation's progress, onFinish
 * when the animation ends or is interrupted.
 */
public abstract class AbstractViewHolder {

    protected abstract void onAnimate(float time);

    public abstract void onFinish(boolean finishByInterrupting);
}
