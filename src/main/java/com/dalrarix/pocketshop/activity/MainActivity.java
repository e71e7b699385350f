/*
 * Shows the app's main screen by inflating the tab-host layout; no views are wired up in this
 * class.
 */
package com.dalrarix.pocketshop.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalrarix.pocketshop.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main);
	}
}
