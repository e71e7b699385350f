// Stand-in for the android-wheel library, which Maven Central does not serve: a small working
// replacement with the members this app calls.
package kankan.wheel.widget.adapters;

/**
 * The items a WheelView shows: how many there are and the text of each.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * android-wheel's WheelViewAdapter has no getItemText; it hands the wheel views through
     * getItem instead.
     */
    CharSequence getItemText(int index);
}
