/*
 * Exercises MainActivity under Robolectric. The bottom radio buttons must move the TabHost to the
 * matching tab and swap text colours and top drawables, back must ask before finishing, and the
 * title view must start SoftUpdateActivity. setUp resets the database and builds a fresh, resumed
 * activity for each test. tabIntent reads the Intent behind the current tab through Robolectric's
 * shadows.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.elmefen.hexagonblue.activity.CeliangActivity;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.ShezhiActivity;
import com.elmefen.hexagonblue.activity.SoftUpdateActivity;
import com.elmefen.hexagonblue.activity.TongjiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** MainActivity: bottom tabs, the exit question and the title's menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		// setup() takes the activity through create, start and resume, so the tab host and buttons
		// are laid out before any click.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void radioGroupSwitchesTabAndRecoloursButtons() {
		TabHost host = main.getTabHost();
		// Colours come from the app's resources, so these checks follow whatever text_blue and
		// text_gray are defined as.
		int blue = main.getResources().getColor(R.color.text_blue);
		int gray = main.getResources().getColor(R.color.text_gray);
		RadioButton celiang = main.findViewById(R.id.tab_icon_celiang);
		RadioButton shezhi = main.findViewById(R.id.tab_icon_shezhi);
		RadioButton tongji = main.findViewById(R.id.tab_icon_tongji);
		assertEquals(blue, celiang.getCurrentTextColor());
		assertEquals(gray, shezhi.getCurrentTextColor());
		assertEquals(CeliangActivity.class.getName(), tabIntent(host).getComponent().getClassName());

		shezhi.performClick();
		// The expected indices 1 and 2 tie 设置 and 统计 to the second and third tab, so reordering
		// the tabs or the buttons breaks these checks.
		assertEquals(1, host.getCurrentTab());
		assertEquals(ShezhiActivity.class.getName(), tabIntent(host).getComponent().getClassName());
		assertEquals(gray, celiang.getCurrentTextColor());
		assertEquals(blue, shezhi.getCurrentTextColor());

		tongji.performClick();
		assertEquals(2, host.getCurrentTab());
		assertEquals(TongjiActivity.class.getName(), tabIntent(host).getComponent().getClassName());
		assertEquals(gray, shezhi.getCurrentTextColor());
		assertEquals(blue, tongji.getCurrentTextColor());
		// Index 1 of getCompoundDrawables is the top drawable, and only the selected tab is
		// expected to carry its _click image.
		assertEquals(R.drawable.main_tongji_click, shadowOf(tongji.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.main_shezhi, shadowOf(shezhi.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void backAsksBeforeExiting() {
		main.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs any work the dialog posted, so isFinishing is read after the
		// button's handling is done.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// A new back press shows a new dialog, so the latest dialog is fetched again rather than
		// reusing the first one.
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void titleOpensMenu() {
		main.findViewById(R.id.main_top_liujiaoti).performClick();
		// getNextStartedActivity returns the Intent recorded by the title's startActivity call
		// without launching that activity.
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(SoftUpdateActivity.class.getName(), menu.getComponent().getClassName());
	}

	private static Intent tabIntent(TabHost host) {
		// Shadow.extract turns the current TabSpec into its Robolectric shadow, which holds the
		// content Intent the spec was given.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		return spec.getContentAsIntent();
	}
}
