/*
 * Keeps one shared list of activities so that exit() can finish them all at once. Activities are
 * held until exit() clears the list.
 */
package com.dalrarix.pocketshop.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExitApplication {

	private static ExitApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitApplication() {
	}

	/**
	 * Synchronized so that two threads calling first at the same time still share a single
	 * instance.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice keeps a single entry, so exit() finishes it once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
