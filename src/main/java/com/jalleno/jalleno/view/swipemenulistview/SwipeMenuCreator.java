/*
 * Called each time a row view is built, to fill a fresh SwipeMenu.
 */
package com.jalleno.jalleno.view.swipemenulistview;

/**
 * 为SwipeMenuListView的每一行创建滑动菜单的菜单项。
 */
public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}
