package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.BasicinfoActivity;
import com.elmefen.hexagonblue.activity.CeliangActivity;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.SoftUpdateActivity;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.sqlite.ShareProvider;
import com.elmefen.hexagonblue.stubs.Instrument;
import com.elmefen.hexagonblue.stubs.Printer;
import com.elmefen.hexagonblue.stubs.ShadowStandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** 检测 tab with the instrument stand-in: connect, detect, picture, errors, disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInDevice.class)
public class CeliangDeviceTest {

	private final Instrument yiqi = new Instrument();
	private CeliangActivity c;

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		GlobalBean.shenlvPostion = GlobalBean.jinbiaoPostion = GlobalBean.KaLeiBie = 0;
		GlobalBean.duankailianjie = GlobalBean.ZIDONG_BULE = 0;
		GlobalBean.InstrumentModel = GlobalBean.Instrumentserial = GlobalBean.SoftWareVerSion = "";
		ShareProvider db = new ShareProvider(RuntimeEnvironment.getApplication());
		db.insertShenlv(Arrays.asList(
				shen("甲醛", "一次函数", "0.1", "-2"),
				// 折线图: switched-on points (grey, content) (20,0) (40,10) (60,30) (80,70), given unsorted;
				// the switched-off point (30,99) is left out
				shen("亚硝酸盐", "折线图", "60:30:1", "30:99:0", "20:0:1", "80:70:1", "40:10:1")));
		db.insertJinbiao(Arrays.asList(jin("瘦肉精", "阴性"), jin("三聚氰胺", "阳性")));
		GlobalBean.shenlv = db.selectShenlv();
		GlobalBean.jinbiao = db.selectJinbiao();
		ShadowStandInDevice.bond("00:11:22:33:44:55", "HX-Reader", yiqi);
		ShadowStandInDevice.bond("66:55:44:33:22:11", "BT-Printer", new Printer());
	}

	/** Limit 15 mg/kg, 合格 up to the limit; points are "grey:content:switch". */
	private static ShenlvBean shen(String name, String mode, String k, String b, String... points) {
		ShenlvBean s = new ShenlvBean();
		s.setXiangmu(name);
		s.setMode(mode);
		s.setK(k);
		s.setB(b);
		s.setA_("0");
		s.setB_("0");
		s.setC_("0");
		s.setD_("0");
		s.setE_("0");
		s.setBiaozhun("GB 5009");
		s.setXianliang("15");
		s.setDanwei("mg/kg");
		s.setHege("合格");
		String[] p = new String[18];
		Arrays.fill(p, "0");
		for (int i = 0; i < points.length; i++) {
			System.arraycopy(points[i].split(":"), 0, p, 3 * i, 3);
		}
		s.setGray1(p[0]); s.setContent1(p[1]); s.setSwitch1(Integer.parseInt(p[2]));
		s.setGray2(p[3]); s.setContent2(p[4]); s.setSwitch2(Integer.parseInt(p[5]));
		s.setGray3(p[6]); s.setContent3(p[7]); s.setSwitch3(Integer.parseInt(p[8]));
		s.setGray4(p[9]); s.setContent4(p[10]); s.setSwitch4(Integer.parseInt(p[11]));
		s.setGray5(p[12]); s.setContent5(p[13]); s.setSwitch5(Integer.parseInt(p[14]));
		s.setGray6(p[15]); s.setContent6(p[16]); s.setSwitch6(Integer.parseInt(p[17]));
		return s;
	}

	/** Gate 50. */
	private static JinbiaoBean jin(String name, String hege) {
		JinbiaoBean j = new JinbiaoBean();
		j.setXiangmu(name);
		j.setMenxian("50");
		j.setHege(hege);
		j.setDanwei("μg/kg");
		return j;
	}

	/** MainActivity runs, then its first tab's Intent starts the 检测 tab; 连接仪器 and a tap on the instrument. */
	private void connect() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		c = Robolectric.buildActivity(CeliangActivity.class, tab).setup().get();
		idle();
		view(R.id.celiang_bt).performClick();
		assertEquals(View.VISIBLE, view(R.id.celiang_blues_rl).getVisibility());
		ListView list = (ListView) view(R.id.celiang_blues_lv);
		assertEquals(2, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.celiang_blues_item_tv);
		assertEquals("HX-Reader", row.getText().toString());
		row.performClick();
		until(() -> "检测".equals(text(R.id.celiang_bt)));
	}

	@Test
	public void connectShowsInstrumentInfo() {
		yiqi.battery = 3;
		connect();
		assertEquals("仪器已连接 ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.celiang_blues_rl).getVisibility());
		assertEquals(R.drawable.battery_three, shadowOf(GlobalBean.main_top_battery.getBackground()).getCreatedFromResId());
		assertEquals("HX-100", GlobalBean.InstrumentModel);
		assertEquals("HX1000001", GlobalBean.Instrumentserial);
		assertEquals("V1.0", GlobalBean.SoftWareVerSion);
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_guanyu).performClick();
		Activity about = Robolectric.buildActivity(BasicinfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("HX-100", ((TextView) about.findViewById(R.id.basicinfo_yiqixinghao)).getText().toString());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.basicinfo_yiqiruanjianbanbenhao)).getText().toString());
		assertEquals("HX1000001", ((TextView) about.findViewById(R.id.basicinfo_yiqixuliehao)).getText().toString());
	}

	private View view(int id) {
		return c.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (clock stopped) while the device threads answer, until cond holds. */
	private static void until(BooleanSupplier cond) {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
