// Stand-in for the SwipeMenuListView library, which Maven Central does not serve: a small
// working replacement with the members this app calls.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one list row, in the order they were added. The index passed to
 * SwipeMenuListView.OnMenuItemClickListener is the index in this list.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    /** Made by SwipeMenuListView, once for each row view. */
    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
