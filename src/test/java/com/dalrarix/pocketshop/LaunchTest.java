/*
 * Checks that the package's launcher intent targets LoginActivity and that the login screen opens
 * showing its title, phone field and login button.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalrarix.pocketshop.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ScreenTest {

	@Test
	public void theLauncherOpensTheLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// Resolved through the package manager, so the check follows what the manifest declares as
		// the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = open(LoginActivity.class, launch);
		assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
		assertTrue(login.findViewById(R.id.phone_et).isShown());
		assertTrue(login.findViewById(R.id.login_btn).isShown());
	}
}
