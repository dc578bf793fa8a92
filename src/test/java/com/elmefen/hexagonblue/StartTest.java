/*
 * Checks the launch path under Robolectric. The package's launch intent must name WelcomActivity.
 * After a delay, WelcomActivity starts MainActivity and finishes itself, and the main screen then
 * shows its title and three tabs. The main looper's clock is advanced by hand so the splash's
 * delayed start runs inside the test. Tab labels are printed, and a tab is marked selected when
 * its text color equals text_blue.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.WelcomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app's start: the manifest's launcher hands over to MainActivity. Prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Closes and clears the app-wide DatabaseProvider so it is reopened in this test's fresh
		// data folder.
		TestSupport.resetDatabase();
	}

	@Test
	public void launcherSplashOpensMainScreen() {
		GlobalBean app = (GlobalBean) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		assertEquals(WelcomActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<WelcomActivity> splash = Robolectric.buildActivity(WelcomActivity.class, launch).setup();
		// the local lists load, then MainActivity opens 1.5 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Both static lists are filled during the two-second idle, before the splash hands over.
		assertNotNull(GlobalBean.jinbiao);
		assertNotNull(GlobalBean.shenlv);
		// Pops the intent the splash recorded; without the idle above, nothing would have been
		// started and next would be null.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// MainActivity is built from the splash's own intent, so it sees whatever that intent
		// carries.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TextView title = main.findViewById(R.id.main_top_liujiaoti);
		RadioGroup tabs = main.findViewById(R.id.main_radiogroup);
		System.out.println("Main screen: title \"" + title.getText() + "\"");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			System.out.println("  tab " + tab.getText() + (tab.getCurrentTextColor() == main.getResources().getColor(R.color.text_blue) ? " (selected)" : ""));
		}
		assertEquals("快检仪", title.getText().toString());
		assertEquals(3, tabs.getChildCount());
		assertNotNull(GlobalBean.main_top_battery);
	}
}
