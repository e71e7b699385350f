// Stand-in for the SwipeMenuListView library, which Maven Central does not serve: a small
// working replacement with the members this app calls.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one list row. SwipeMenuListView calls it once for each row view it builds.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
