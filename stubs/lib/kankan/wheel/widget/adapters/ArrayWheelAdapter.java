// Stand-in for the android-wheel library, which Maven Central does not serve: a small working
// replacement with the members this app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items taken from an array; each item shows as its toString(), null as "".
 * The context is accepted for the callers' sake; the wheel draws the text itself.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out of range this gives "", where android-wheel's ArrayWheelAdapter gives null.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }
}
