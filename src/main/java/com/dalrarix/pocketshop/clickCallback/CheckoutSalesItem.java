package com.dalrarix.pocketshop.clickCallback;

import android.widget.TextView;

/**
 * The action flag, the list position and both TextViews are handed to the implementer.
 */
public interface CheckoutSalesItem {
	public void edittrolleynum(TextView view, int flag, int position, TextView otherView);
}
