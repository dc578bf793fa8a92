/*
 * Checks the version lookup against the appversion table. Rows are written through MysqlRows.exec,
 * the application's onCreate is rerun to repeat the start-up check, and SoftUpdateActivity's 检测更新
 * is tapped for the on-demand check. In order, it covers: a newer row offers the update dialog,
 * whose 更新 starts UpdateService; a touch that closes the menu before the answer suppresses the
 * dialog; no newer row gives the up-to-date toast; and an unreachable server gives the failure
 * toast.
 */
package com.elmefen.hexagonblue;

import static com.elmefen.hexagonblue.MysqlRows.exec;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.SoftUpdateActivity;
import com.elmefen.hexagonblue.activity.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The version check against appversion on the stand-in MySQL server: at start, and from the menu's 检测更新. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	/**
	 * Stored as downloadpath so tearDown can find and delete this test's rows; nothing is
	 * downloaded from it here.
	 */
	private static final String APK = "http://127.0.0.1:9/version-test.apk";

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
	}

	@After
	public void tearDown() throws Exception {
		exec("delete from appversion where downloadpath = ?", APK);
		// Both fields are static, so they are reset for later tests.
		GlobalBean.serverVersion = 0;
		GlobalBean.downloadPath = "";
	}

	@Test
	public void newerVersionIsOfferedSameIsNot() throws Exception {
		GlobalBean app = (GlobalBean) RuntimeEnvironment.getApplication();
		int newer = GlobalBean.localVersion + 1;
		// One row at the current version and one at current+1, so serverVersion must end at newer.
		exec("insert into appversion values (?,?,?), (?,?,?)", GlobalBean.localVersion, GlobalBean.localVersionName, APK, newer, "9.9", APK);
		// the app's start, now with the rows on the server: the last row read wins
		app.onCreate();
		until(() -> GlobalBean.serverVersion == newer);
		assertEquals(APK, GlobalBean.downloadPath);
		// The start-up check must release its database connections; MysqlRows.connections counts
		// those still open for the named user.
		until(() -> MysqlRows.connections("DB_USER") == 0); // the app closed its connections
		// With serverVersion above localVersion, building MainActivity is expected to show the
		// update dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		update(ShadowDialog.getLatestDialog());

		// 检测更新 in the menu
		GlobalBean.serverVersion = 0;
		// serverVersion was zeroed just before, so the dialog that follows must come from the
		// menu's own lookup.
		Activity menu = check();
		until(() -> ShadowDialog.getLatestDialog() != null);
		update(ShadowDialog.getLatestDialog());
		assertTrue(menu.isFinishing());

		// the menu closed by a touch before the server answers shows no dialog
		menu = check();
		// An ACTION_DOWN on the menu closes it while its lookup thread is still running.
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Waits until SoftUpdateActivity$GetVersionFromNet has ended, then idles the looper so
		// anything it posted has run before checking that no dialog appeared.
		until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().equals(SoftUpdateActivity.class.getName() + "$GetVersionFromNet")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// Only the current-version row is left, so the next check finds nothing newer.
		exec("delete from appversion where version = ? and downloadpath = ?", newer, APK);
		menu = check();
		// The toast count is cumulative within the test: 1 here, 2 after the offline check.
		until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("当前版本:" + GlobalBean.localVersionName + ",已是最新版本。", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
		// The menu check's connections are counted under YOUR_DB_USER, unlike the start-up check's
		// DB_USER.
		until(() -> MysqlRows.connections("YOUR_DB_USER") == 0);

		// offline runs the block while the database server cannot be reached.
		MysqlRows.offline(() -> {
			check();
			until(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("连接服务器失败,请连网重试", ShadowToast.getTextOfLatestToast());
		});
	}

	/** Opens the menu and taps 检测更新. */
	private static Activity check() {
		// Clearing ShadowDialog keeps getLatestDialog null until this check shows a dialog of its
		// own.
		ShadowDialog.reset();
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_jiancegengxin).performClick();
		return menu;
	}

	/** The update dialog's 更新 starts UpdateService. */
	private static void update(Dialog shown) {
		AlertDialog ask = (AlertDialog) shown;
		assertTrue(ask.isShowing());
		assertEquals("发现新版本,建议立即更新使用。", shadowOf(ask).getMessage().toString());
		// The click's work reaches the main looper; idle runs it before the started service is
		// read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
