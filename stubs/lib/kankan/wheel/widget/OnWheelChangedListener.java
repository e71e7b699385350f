// Stand-in for the android-wheel library, which Maven Central does not serve: a small working
// replacement with the members this app calls.
package kankan.wheel.widget;

/**
 * Told when a WheelView's current item changes, by setCurrentItem or by a drag.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
