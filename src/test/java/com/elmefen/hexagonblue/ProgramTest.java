/*
 * Checks ProgramActivity in two modes. With nFlag 0 and a 类别 in strProgramV, it compares per-run
 * server tables named from KIND with the locally stored items, shows how many 渗滤 and 金标 items are
 * new or changed, and stores them when 更新 is pressed. With nFlag 1 it lists the local items, lets
 * boxes choose them and deletes the chosen ones. open keeps the server tables write-locked until
 * the local lists have loaded, so the server's answer always comes after that load. names turns
 * bean lists into sorted strings, so assertions do not depend on stored order.
 */
package com.elmefen.hexagonblue;

import static com.elmefen.hexagonblue.MysqlRows.exec;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.ProgramActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 升级程序 (ProgramActivity nFlag 0) against the stand-in MySQL server, and 管理程序 (nFlag 1) on the local tables. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	/** The 类别 of this run's account (runs in parallel use others): ProgramActivity reads the server tables under it. */
	private static final String KIND = "P" + ProcessHandle.current().pid(), SHEN = "test_project_configuration" + KIND, JIN = "seka_comfige" + KIND;

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		// GlobalBean's lists are static, so they are nulled here. The until checks below then wait
		// for this test's activity to fill them instead of matching lists left by an earlier test.
		GlobalBean.shenlv = null;
		GlobalBean.jinbiao = null;
	}

	@Test
	public void updateStoresOnlyTheServersNewItems() throws Exception {
		// "like seka_comfige" copies the shared table's layout, so the per-run table has the
		// columns the app reads while the shared table's rows stay untouched.
		exec("create table if not exists " + JIN + " like seka_comfige");
		try {
			String jin = "insert into " + JIN + " (检测项目, 门限, 单位, 合格显示, 添加时间) values ";
			exec(jin + "(?,'10','ug/kg','阴性','2017-02-24 10:00'), (?,'20','ug/kg','阴性','2017-02-24 10:01')", "金一", "金二");
			// nothing stored yet, and the server has only 金标 items (no 渗滤 table for this 类别)
			ProgramActivity p = open(JIN + " write").get();
			// No SHEN table exists yet, so the server offers 0 渗滤 items, and both 金标 rows are new
			// against an empty local store.
			assertEquals("0条渗滤卡2条金标卡项目可更新", tip(p));
			p.findViewById(R.id.program_updateordel_bt).performClick();
			// The store is not finished when performClick returns, so the test polls until both
			// global lists show the expected names.
			until(() -> "[]".equals(names(GlobalBean.shenlv)) && "[金一, 金二]".equals(names(GlobalBean.jinbiao)));

			// now 2 渗滤 items, a third 金标 item and a changed 金二: the unchanged 金一 does not count again
			exec("create table " + SHEN + " like test_project_configuration");
			exec("insert into " + SHEN + " (检测项目, MODE, 限量值, 依据标准, 添加时间, SWITCH1, GRAY1, CONTENT1) values "
					+ "(?,'1','0.5','GB 2763','2017-02-24 11:00',1,'80','0.2'), (?,'2','1.0','GB 2763','2017-02-24 11:01',1,'80','0.4')", "渗一", "渗二");
			exec(jin + "(?,'30','ug/kg','阴性','2017-02-24 10:02')", "金三");
			// A new 门限 and 添加时间 make 金二 differ from its stored copy, while 金一 is unchanged. With
			// 渗一, 渗二 and 金三, that gives 2 渗滤 plus 2 金标 items: 金三 and 金二.
			exec("update " + JIN + " set 门限 = '25', 添加时间 = '2017-03-01 09:00' where 检测项目 = ?", "金二");
			ActivityController<ProgramActivity> screen = open(SHEN + " write, " + JIN + " write");
			p = screen.get();
			assertEquals("2条渗滤卡2条金标卡项目可更新", tip(p));
			// left and come back to: the local lists load again, the counts stay and 更新 can still be pressed
			ListView shenList = p.findViewById(R.id.program_shenlv_lv), jinList = p.findViewById(R.id.program_jinbiao_lv);
			Object shenShown = shenList.getAdapter(), jinShown = jinList.getAdapter();
			// Pausing and resuming reruns onResume. New adapter objects are the sign that the
			// local lists were loaded again.
			screen.pause().resume();
			until(() -> shenList.getAdapter() != shenShown && jinList.getAdapter() != jinShown);
			assertTrue(p.findViewById(R.id.program_updateordel_bt).isEnabled());
			p.findViewById(R.id.program_updateordel_bt).performClick();
			// names sorts by UTF-16 code: 一 (U+4E00) comes before 三 (U+4E09), which comes before 二
			// (U+4E8C), hence "[金一, 金三, 金二]".
			until(() -> "[渗一, 渗二]".equals(names(GlobalBean.shenlv)) && "[金一, 金三, 金二]".equals(names(GlobalBean.jinbiao)));
			assertEquals("0条渗滤卡0条金标卡项目可更新", tip(p));
			List<JinbiaoBean> jins = new ShareProvider(p).selectJinbiao();
			for (JinbiaoBean j : jins) {
				if (j.getXiangmu().equals("金二")) {
					// The whole name list is part of the string, so a second 金二 row left beside
					// the updated one would also fail this check.
					assertEquals("[金一, 金三, 金二] 25 2017-03-01 09:00", names(jins) + " " + j.getMenxian() + " " + j.getTianjiashijian());
				}
			}
			ShenlvBean stored = new ShareProvider(p).selectShenlv().get(0);
			assertEquals("GB 2763", stored.getBiaozhun());
			assertEquals("80", stored.getGray1());
			until(() -> MysqlRows.connections("DB_USER_PLACEHOLDER") == 0); // the app closed its connections
		} finally {
			// The finally block drops both tables even after a failed assertion. "if exists"
			// covers runs that stopped before SHEN was created.
			exec("drop table if exists " + SHEN + ", " + JIN);
		}
	}

	@Test
	public void deleteRemovesTheChosenItems() throws Exception {
		// Rows written through a ShareProvider on the application context are the ones the nFlag 1
		// screen loads.
		ShareProvider local = new ShareProvider(RuntimeEnvironment.getApplication());
		local.insertShenlv(Arrays.asList(shenlv("渗一"), shenlv("渗二")));
		local.insertJinbiao(Arrays.asList(jinbiao("金一"), jinbiao("金二")));
		Intent manage = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class).putExtra("nFlag", 1);
		ProgramActivity p = Robolectric.buildActivity(ProgramActivity.class, manage).setup().get();
		ListView shen = p.findViewById(R.id.program_shenlv_lv);
		// Both adapters are set only after the local load, which the test does not wait for inside
		// setup().
		until(() -> shen.getAdapter() != null && ((ListView) p.findViewById(R.id.program_jinbiao_lv)).getAdapter() != null);

		p.findViewById(R.id.program_updateordel_bt).performClick();
		// With no box chosen, the button only shows this reminder, and nothing is deleted.
		assertEquals("请先选择要删除的内容", ShadowToast.getTextOfLatestToast());
		// the second 渗滤 item by its own box, all 金标 items by the box above them
		shen.getAdapter().getView(1, null, shen).findViewById(R.id.program_item_select_tv).performClick();
		p.findViewById(R.id.program_jinbiao_top_layout).findViewById(R.id.program_item_select_tv).performClick();
		// Idling lets the tip text, updated through the main looper, catch up before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择1条渗滤卡2条金标卡项目", tip(p));
		p.findViewById(R.id.program_updateordel_bt).performClick();
		assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
		// Deletion leaves only 渗一 locally, both in the global list and in the ShareProvider's
		// table read below.
		until(() -> "[渗一]".equals(names(GlobalBean.shenlv)) && "[]".equals(names(GlobalBean.jinbiao)));
		assertEquals("[渗一]", names(local.selectShenlv()));

		// what was deleted is no longer chosen
		p.findViewById(R.id.program_updateordel_bt).performClick();
		// The deleted items' choices are gone, so pressing again gives the reminder instead of
		// deleting anything.
		assertEquals("请先选择要删除的内容", ShadowToast.getTextOfLatestToast());
	}

	/** Opens 升级程序 as the login does; the server answers only after onResume's local load, which it compares with. */
	private static ActivityController<ProgramActivity> open(String tables) throws Exception {
		try (Connection c = MysqlRows.connect(); Statement s = c.createStatement()) {
			// Under MySQL's LOCK TABLES ... WRITE, other sessions' reads of these tables block
			// until unlock. The app's server query therefore waits while this connection holds the
			// locks.
			s.execute("lock tables " + tables);
			Intent i = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class).putExtra("nFlag", 0).putExtra("strProgramV", KIND);
			ActivityController<ProgramActivity> screen = Robolectric.buildActivity(ProgramActivity.class, i).setup();
			ProgramActivity p = screen.get();
			// Both adapters being set shows that onResume's local load is done, while the server
			// query is still blocked.
			until(() -> ((ListView) p.findViewById(R.id.program_shenlv_lv)).getAdapter() != null
					&& ((ListView) p.findViewById(R.id.program_jinbiao_lv)).getAdapter() != null);
			// Unlocking lets the app's blocked query finish, so its comparison runs against the
			// local lists just loaded.
			s.execute("unlock tables");
			// The 更新 button is expected to become enabled once the server's answer has been
			// handled.
			until(() -> p.findViewById(R.id.program_updateordel_bt).isEnabled());
			// The controller is returned, not just the activity, so a caller can pause and resume
			// the screen.
			return screen;
		}
	}

	private static String tip(Activity a) {
		return ((TextView) a.findViewById(R.id.program_tishi_tv)).getText().toString();
	}

	/** The item names, sorted. */
	private static String names(List<?> beans) {
		// null is passed through, so an until check comparing it with "[]" keeps waiting until the
		// list is set.
		if (beans == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		for (Object b : beans) {
			names.add(b instanceof ShenlvBean ? ((ShenlvBean) b).getXiangmu() : ((JinbiaoBean) b).getXiangmu());
		}
		// Sorting by plain String order makes the result independent of insertion or query order,
		// e.g. 渗二 and 渗一 give "[渗一, 渗二]".
		Collections.sort(names);
		return names.toString();
	}

	private static ShenlvBean shenlv(String name) {
		ShenlvBean b = new ShenlvBean();
		b.setXiangmu(name);
		// Only the name and 添加时间 are set. The delete test needs nothing more than rows it can list
		// and choose.
		b.setTianjiashijian("2017-02-24 11:00");
		return b;
	}

	private static JinbiaoBean jinbiao(String name) {
		JinbiaoBean b = new JinbiaoBean();
		b.setXiangmu(name);
		b.setTianjiashijian("2017-02-24 10:00");
		return b;
	}
}
