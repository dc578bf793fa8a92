/*
 * Robolectric test of the 关于 entry. Clicking it in SoftUpdateActivity must start
 * BasicinfoActivity. That screen, built from the captured intent, must show the not-connected
 * placeholder for model and serial, plus the app version values. Its link must start a VIEW intent
 * with the http scheme.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.BasicinfoActivity;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.SoftUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Menu 关于: instrument and app information, and the link. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsInfoAndOpensLink() {
		// These static fields are shared by all tests, so they are reset here. The assertions
		// below expect the placeholder.
		GlobalBean.InstrumentModel = "";
		GlobalBean.SoftWareVerSion = "";
		GlobalBean.Instrumentserial = "";
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_guanyu).performClick();
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(BasicinfoActivity.class.getName(), open.getComponent().getClassName());

		// Built from the captured intent so the screen starts exactly as the menu would start it.
		Activity about = Robolectric.buildActivity(BasicinfoActivity.class, open).setup().get();
		assertEquals("请先连接仪器获取", text(about, R.id.basicinfo_yiqixinghao));
		assertEquals("请先连接仪器获取", text(about, R.id.basicinfo_yiqixuliehao));
		assertEquals("1", text(about, R.id.basicinfo_Appruanjianbanbenhao));
		assertEquals("1.0", text(about, R.id.basicinfo_Appruanjianbanbenming));

		about.findViewById(R.id.basicinfo_beijingliujiaoti).performClick();
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http", link.getData().getScheme());
	}

	/**
	 * Reads a TextView's text as a plain String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
