/*
 * An AbstractViewHolder whose animation step and finish hook both do nothing.
 */
package com.jalleno.jalleno.calendar.models;

public class StubViewHolder extends AbstractViewHolder {
    @Override
    protected void onAnimate(float time) {
    }

    @Override
    public void onFinish(boolean finishByInterrupting) {
    }
}
