/*
 * Shadows TabActivity so that getTabHost returns the TabHost held by the activity's own layout,
 * not a new empty one, by calling the real method through a Robolectric reflector.
 */
package com.dalrarix.pocketshop;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's TabActivity shadow hands out a new, empty TabHost; the main screen needs the one
 * of its own layout, as on a device.
 */
@Implements(TabActivity.class)
public class RealTabHost extends ShadowTabActivity {

	@RealObject
	private TabActivity realActivity;

	@Implementation
	protected TabHost getTabHost() {
		// @Direct on Real skips this shadow and runs TabActivity's own getTabHost on the real
		// object, so the call does not come back here.
		return reflector(Real.class, realActivity).getTabHost();
	}

	@ForType(TabActivity.class)
	interface Real {
		@Direct
		TabHost getTabHost();
	}
}
