// Stand-in for the SwipeMenuListView library, which Maven Central does not serve: a small
// working replacement with the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a background, a width in pixels and an icon resource.
 * SwipeMenuListView shows it as an ImageView.
 */
public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private int icon;

    /** The context is accepted for the callers' sake; the list builds the button views. */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /** Drawable resource id; 0 means no icon. */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Returns the resource id as given, whereas the real SwipeMenuItem turns the id into a
     * Drawable in setIcon and returns that Drawable here.
     */
    public int getIcon() {
        return icon;
    }
}
