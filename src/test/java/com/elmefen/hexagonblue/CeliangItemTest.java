package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.CeliangActivity;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.WelcomActivity;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.sqlite.ShareProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 检测 tab: card type and item choice; editing a 渗滤 item's standard or limit saves it locally. */
@RunWith(RobolectricTestRunner.class)
public class CeliangItemTest {

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		GlobalBean.jinbiao = null;
		GlobalBean.shenlv = null;
		GlobalBean.shenlvPostion = GlobalBean.jinbiaoPostion = GlobalBean.KaLeiBie = 0;
		ShareProvider db = new ShareProvider(RuntimeEnvironment.getApplication());
		db.insertShenlv(Arrays.asList(shen("有机磷", "GB 2763", "0.5", "mg/kg"), shen("亚硝酸盐", "GB 2762", "20", "mg/L")));
		JinbiaoBean jin = new JinbiaoBean();
		jin.setXiangmu("瘦肉精");
		jin.setMenxian("50");
		jin.setHege("阴性");
		db.insertJinbiao(Arrays.asList(jin));
	}

	static ShenlvBean shen(String name, String biaozhun, String xianliang, String danwei) {
		ShenlvBean s = new ShenlvBean();
		s.setXiangmu(name);
		s.setBiaozhun(biaozhun);
		s.setXianliang(xianliang);
		s.setDanwei(danwei);
		s.setMode("一次函数");
		s.setK("0.1");
		s.setB("0");
		s.setHege("合格");
		return s;
	}

	/** Starts the app (the splash loads the item lists), then the 检测 tab as MainActivity's first tab. */
	static ActivityController<CeliangActivity> startTab() {
		WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		until(() -> GlobalBean.jinbiao != null && GlobalBean.shenlv != null); // the splash's two loads
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // then its hand-over to MainActivity
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec());
		ActivityController<CeliangActivity> c = Robolectric.buildActivity(CeliangActivity.class, spec.getContentAsIntent()).setup();
		settle();
		return c;
	}

	/** Lays out what a choice changed: the main looper runs with its clock going on (no other thread takes part). */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static String text(CeliangActivity c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	@Test
	public void itemChoiceShowsItsValuesAndEditsAreStored() {
		CeliangActivity c = startTab().get();
		Spinner ka = c.findViewById(R.id.celiang_kaleibie_sp);
		Spinner item = c.findViewById(R.id.celiang_xiangmu_sp);
		assertEquals("有机磷", item.getSelectedItem());
		assertEquals("GB 2763|0.5|mg/kg", text(c, R.id.yijubiaozhun_tv) + "|" + text(c, R.id.biaozhunxianliang_tv) + "|" + text(c, R.id.danwei_tv));

		item.setSelection(1);
		settle();
		assertEquals("GB 2762|20|mg/L", text(c, R.id.yijubiaozhun_tv) + "|" + text(c, R.id.biaozhunxianliang_tv) + "|" + text(c, R.id.danwei_tv));
		edit(c, R.id.yijubiaozhun_tv, "GB 5009.33");

		item.setSelection(0);
		settle();
		edit(c, R.id.biaozhunxianliang_tv, "0.8");
		List<ShenlvBean> rows = new ShareProvider(c).selectShenlv();
		assertEquals("GB 2763|0.8", rows.get(0).getBiaozhun() + "|" + rows.get(0).getXianliang());
		assertEquals("GB 5009.33|20", rows.get(1).getBiaozhun() + "|" + rows.get(1).getXianliang());
		assertEquals("0.8", text(c, R.id.biaozhunxianliang_tv));

		ka.setSelection(1);
		settle();
		assertEquals("瘦肉精", item.getSelectedItem());
		assertEquals(View.GONE, c.findViewById(R.id.celiang_yijubiaozhun_ll).getVisibility());
	}

	@Test
	public void listsLoadedAfterTheTabOpensAreShown() {
		// MainActivity comes back without the splash (no lists loaded): the tab loads them itself,
		// and its loads end after it was first laid out
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		CeliangActivity c = Robolectric.buildActivity(CeliangActivity.class, tab).setup().get();
		settle();
		ShadowPausedAsyncTask.overrideExecutor(null);
		loads.forEach(Runnable::run);
		until(() -> GlobalBean.shenlv != null);
		settle();
		assertEquals("有机磷", ((Spinner) c.findViewById(R.id.celiang_xiangmu_sp)).getSelectedItem());
		assertEquals("GB 2763", text(c, R.id.yijubiaozhun_tv));
	}

	/** Types into a field, then touches outside it as a user does (focus moves to the root). */
	static void edit(CeliangActivity c, int id, String value) {
		List<ShenlvBean> old = GlobalBean.shenlv;
		EditText field = c.findViewById(id);
		field.requestFocus();
		field.setText(value);
		c.findViewById(R.id.ce_bottom_rl).requestFocus();
		until(() -> GlobalBean.shenlv != old); // saved, then the list reloaded: the last AsyncTask
		settle();
	}
}
