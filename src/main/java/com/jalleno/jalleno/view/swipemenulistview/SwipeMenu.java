/*
 * Holds one row's menu items in the order they were added; the package-private getter hands out
 * the list itself.
 */
package com.jalleno.jalleno.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑动菜单：按加入的顺序排列的菜单项。
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
