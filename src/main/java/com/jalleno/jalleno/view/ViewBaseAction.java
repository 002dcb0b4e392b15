/*
 * Contract for views that can be shown and hidden on request, such as CustomMenuView.
 */
package com.jalleno.jalleno.view;

public interface ViewBaseAction {
    public void show();

    public void hide();
}
