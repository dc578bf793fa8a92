/*
 * Drives CeliangActivity, the 检测 tab, against an Instrument and a Printer that ShadowStandInDevice
 * presents as Bluetooth devices. setUp resets GlobalBean's static selections and device info, then
 * stores two 渗滤 items (one 一次函数, one 折线图) and two 金标 items and loads them into GlobalBean before
 * any tab is built. Each test starts the tab from MainActivity's first tab Intent, connects by
 * tapping a list row, and sets yiqi's grey, error, silent, battery or picture before pressing 检测.
 * Outcomes are read from the tab's views, GlobalBean, toasts and yiqi.commands, the commands the
 * instrument received. Work off the main thread is awaited with until; retries and timeouts are
 * reached by advancing the main looper's clock with idleFor.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** 检测 tab with the instrument stand-in: connect, detect, picture, errors, disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInDevice.class)
public class CeliangDeviceTest {

	/**
	 * The device bonded as HX-Reader: its fields choose what it replies, and its commands list
	 * records what it was sent.
	 */
	private final Instrument yiqi = new Instrument();
	/**
	 * Kept so a test can drive the tab's lifecycle, as closingTheTabStopsItsTimers does.
	 */
	private ActivityController<CeliangActivity> tab;
	private CeliangActivity c;

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		// Each test starts with the first card type and item chosen and with no instrument info or
		// disconnect flags left from before.
		GlobalBean.shenlvPostion = GlobalBean.jinbiaoPostion = GlobalBean.KaLeiBie = 0;
		GlobalBean.duankailianjie = GlobalBean.ZIDONG_BULE = 0;
		GlobalBean.InstrumentModel = GlobalBean.Instrumentserial = GlobalBean.SoftWareVerSion = "";
		ShareProvider db = new ShareProvider(RuntimeEnvironment.getApplication());
		// The items are written to the database and then read back, so GlobalBean holds the rows
		// as the database returns them.
		db.insertShenlv(Arrays.asList(
				shen("甲醛", "一次函数", "0.1", "-2"),
				// 折线图: switched-on points (grey, content) (20,0) (40,10) (60,30) (80,70), given unsorted;
				// the switched-off point (30,99) is left out
				shen("亚硝酸盐", "折线图", "0", "0", "60:30:1", "30:99:0", "20:0:1", "80:70:1", "40:10:1")));
		db.insertJinbiao(Arrays.asList(jin("瘦肉精", "阴性"), jin("三聚氰胺", "阳性")));
		GlobalBean.shenlv = db.selectShenlv();
		GlobalBean.jinbiao = db.selectJinbiao();
		// The device list must show both bonded devices, with HX-Reader in row 0.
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
		// Eighteen slots hold six grey:content:switch points; unset slots stay "0", so missing
		// points are switched off. At most six points fit, and each one must split into exactly
		// three parts.
		String[] p = new String[18];
		Arrays.fill(p, "0");
		for (int i = 0; i < points.length; i++) {
			// "60:30:1" as the first point fills p[0..2], giving gray1 60, content1 30 and switch1
			// 1.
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

	/** MainActivity runs, then its first tab's Intent starts the 检测 tab. */
	private void startTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is built from the Intent its tab spec holds, so it starts with the extras
		// MainActivity gives it.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		tab = Robolectric.buildActivity(CeliangActivity.class, intent).setup();
		c = tab.get();
		// Runs the main-looper work the tab posted while it was set up.
		idle();
	}

	/** 连接仪器 shows the bonded devices; a tap on the instrument connects. */
	private void connect() {
		startTab();
		showListAndTap();
	}

	private void showListAndTap() {
		view(R.id.celiang_bt).performClick();
		assertEquals(View.VISIBLE, view(R.id.celiang_blues_rl).getVisibility());
		ListView list = (ListView) view(R.id.celiang_blues_lv);
		assertEquals(2, list.getAdapter().getCount());
		tap(list, 0, "HX-Reader");
	}

	private void tap(ListView list, int row, String name) {
		// The row is built straight from the adapter; the click that connects goes to the TextView
		// inside it.
		TextView tv = list.getAdapter().getView(row, null, list).findViewById(R.id.celiang_blues_item_tv);
		assertEquals(name, tv.getText().toString());
		tv.performClick();
		// Connecting runs off the main thread, and the button reads 检测 only once the connection is
		// made, so the test polls for that.
		until(() -> "检测".equals(text(R.id.celiang_bt)));
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void connectShowsInstrumentInfo() {
		yiqi.battery = 3;
		startTab();
		// Bluetooth is switched on before the first 连接仪器
		c.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		showListAndTap();
		assertEquals("仪器已连接 ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.celiang_blues_rl).getVisibility());
		// yiqi's battery level 3 shows as battery_three on the top-bar view that GlobalBean holds.
		assertEquals(R.drawable.battery_three, shadowOf(GlobalBean.main_top_battery.getBackground()).getCreatedFromResId());
		assertEquals("HX-100", GlobalBean.InstrumentModel);
		assertEquals("HX1000001", GlobalBean.Instrumentserial);
		assertEquals("V1.0", GlobalBean.SoftWareVerSion);
		// The about screen shows the model, version and serial from the info reply, so the reply
		// reaches other activities through GlobalBean.
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_guanyu).performClick();
		Activity about = Robolectric.buildActivity(BasicinfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("HX-100", ((TextView) about.findViewById(R.id.basicinfo_yiqixinghao)).getText().toString());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.basicinfo_yiqiruanjianbanbenhao)).getText().toString());
		assertEquals("HX1000001", ((TextView) about.findViewById(R.id.basicinfo_yiqixuliehao)).getText().toString());
	}

	@Test
	public void connectDiscoveredInstrument() {
		// With no bonded devices, only the scanned device can appear, in row 0 of the search list.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
		BluetoothDevice found = ShadowStandInDevice.device("00:11:22:33:44:66", "HX-New", yiqi);
		startTab();
		view(R.id.celiang_bt).performClick();
		view(R.id.celiang_blues_saomiao_tv).performClick();
		// The ACTION_FOUND broadcast that a discovery would send, delivered to the tab's receiver.
		c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		idle();
		tap((ListView) view(R.id.celiang_blues_search_lv), 0, "HX-New");
		assertEquals("HX-100", GlobalBean.InstrumentModel);
	}

	@Test
	public void connectWithoutInfoReplyFails() {
		yiqi.silent = true;
		startTab();
		view(R.id.celiang_bt).performClick();
		ListView list = (ListView) view(R.id.celiang_blues_lv);
		// The row is clicked directly, because tap() would wait for a 检测 that never comes.
		list.getAdapter().getView(0, null, list).findViewById(R.id.celiang_blues_item_tv).performClick();
		// The single info request reaches yiqi first; then two seconds of clock pass the tab's
		// wait for a reply.
		until(() -> yiqi.commands.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("连接出错,请重试", text(R.id.celiang_process_text));
		assertTrue(view(R.id.celiang_process_text).isShown());
		assertEquals(View.VISIBLE, view(R.id.celiang_blues_rl).getVisibility());
		assertEquals("连接仪器", text(R.id.celiang_bt));
		// no info poll goes on without a connection
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		// No toast at all, not even after six minutes of clock.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detectShenlvUnderItsCalibration() {
		connect();
		// 甲醛, 一次函数: 0.1 × grey − 2, limit 15
		assertResult(50, "3.00", "合格");
		assertEquals("mg/kg", text(R.id.celiang_result_danwei_tv));
		// 0.1 × 200 − 2 = 18.00, which is over the limit 15, so the result is 不合格; grey 50 gave
		// 0.1 × 50 − 2 = 3.00, which is within it.
		assertResult(200, "18.00", "不合格");
		// 亚硝酸盐, 折线图: first, middle and extended last segment
		choose(0, 1);
		// Grey 30 lies between (20,0) and (40,10): 0 + (30 − 20) / 20 × 10 = 5.00. The
		// switched-off point (30,99) would have given 99.
		assertResult(30, "5.00", "合格");
		// Grey 50 lies between (40,10) and (60,30): 10 + 10 / 20 × 20 = 20.00, which is over 15.
		assertResult(50, "20.00", "不合格");
		// Grey 90 is past the last point, so the (60,30)–(80,70) segment is extended with slope 2:
		// 70 + 10 × 2 = 90.00.
		assertResult(90, "90.00", "不合格");
		// Byte 2 of the last detection command follows the card type: 0 here for 渗滤, 1 for 金标 in
		// the next test.
		assertEquals(0, yiqi.commands.get(yiqi.commands.size() - 1)[2]);
	}

	@Test
	public void detectJinbiaoUnderBothRules() {
		connect();
		choose(1, 0); // 瘦肉精, 阴性 rule: above the gate 50 is 阳性
		assertResult(40, "阴性", "合格");
		assertResult(60, "阳性", "不合格");
		assertEquals(1, yiqi.commands.get(yiqi.commands.size() - 1)[2]);
		choose(1, 1); // 三聚氰胺, 阳性 rule: below the gate is 阳性
		assertResult(60, "阴性", "合格");
		assertResult(40, "阳性", "不合格");
	}

	@Test
	public void pictureArrivesInChunks() {
		// The picture option is stored before connect() starts the tab, so the tab finds it on.
		app().getSharedPreferences("cp_hexagon", Context.MODE_PRIVATE).edit().putBoolean("cp_shezhi_tupian_state", true).commit();
		for (int i = 0; i < 10000; i++) {
			// Each byte is (i × 7) & 0xFF, so a pixel shows which picture offset it came from.
			yiqi.picture[i] = (byte) (i * 7);
		}
		connect();
		int before = yiqi.commands.size();
		assertResult(50, "3.00", "合格");
		// the detection, then the ten chunk requests at 0, 1014, ..., 9126
		assertEquals(11, yiqi.commands.size() - before);
		// The last chunk offset is 9 × 1014 = 9126, and its low byte 9126 % 256 = 166 sits at
		// index 2; the & 0xFF undoes Java's signed byte.
		assertEquals(9126 % 256, yiqi.commands.get(before + 10)[2] & 0xFF);
		Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.celiang_result_img)).getDrawable()).getBitmap();
		// The samples sit on both sides of the first and last chunk joins and at the two ends;
		// with 100-pixel rows, byte 1014 lands at (14, 10).
		for (int i : new int[] { 0, 1013, 1014, 9125, 9126, 9999 }) {
			int g = (i * 7) & 0xFF;
			// Each byte becomes an opaque grey pixel: for byte 1014, g = 7098 & 0xFF = 186, which
			// gives 0xFFBABABA.
			assertEquals(0xFF000000 | g << 16 | g << 8 | g, shown.getPixel(i % 100, i / 100));
		}
	}

	@Test
	public void errorCodesAndNoReply() {
		connect();
		String[] messages = { "没有插入卡片", "卡类别错误", "仪器电量不足", "错误000" };
		// Error code e must give messages[e − 1], both in the toast and after 检测失败.
		for (int e = 1; e <= 4; e++) {
			yiqi.error = e;
			detect(50);
			assertEquals("检测失败", text(R.id.celiang_result_top_tv));
			assertEquals("检测失败:" + messages[e - 1], ShadowToast.getTextOfLatestToast());
		}
		yiqi.silent = true;
		int before = yiqi.commands.size();
		view(R.id.celiang_bt).performClick();
		for (int i = 0; i < 4; i++) {
			// Four 2.5-second steps carry the clock past each wait for a reply, so every retry
			// fires and the last one gives up.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		}
		until(() -> yiqi.commands.size() - before == 4); // the command and three retries
		assertEquals("检测出现异常，请重新点击检测", ShadowToast.getTextOfLatestToast());
		// After giving up, the tab lets 检测 be pressed again.
		assertTrue(view(R.id.celiang_bt).isEnabled());
		assertEquals("检测", text(R.id.celiang_bt));
	}

	@Test
	public void disconnectFromMenuStopsPendingWork() {
		// With the picture option on, a successful detection goes on to request chunks.
		app().getSharedPreferences("cp_hexagon", Context.MODE_PRIVATE).edit().putBoolean("cp_shezhi_tupian_state", true).commit();
		connect();
		yiqi.silent = true; // the detection is being retried
		view(R.id.celiang_bt).performClick();
		// The first disconnect comes while the detection command is still being retried.
		disconnect();
		yiqi.silent = false;
		view(R.id.celiang_bt).performClick();
		tap((ListView) view(R.id.celiang_blues_lv), 0, "HX-Reader");
		yiqi.picture = new byte[0]; // the picture chunks are being re-requested
		view(R.id.celiang_bt).performClick();
		// Waits until the last command yiqi received has 2 at index 1, and then disconnects while
		// that request is pending.
		until(() -> yiqi.commands.get(yiqi.commands.size() - 1)[1] == 2);
		disconnect();
	}

	@Test
	public void closingTheTabStopsItsTimers() {
		connect();
		yiqi.silent = true; // the detection is being retried
		view(R.id.celiang_bt).performClick();
		int toasts = ShadowToast.shownToastCount();
		// Toasts are counted before the tab is destroyed and again after 15 seconds of clock; an
		// equal count shows that no retry or timeout of the destroyed tab still ran.
		tab.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** 断开连接 from the menu; what was pending stops with the connection. */
	private void disconnect() {
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_duankailianjie).performClick();
		// Two seconds of clock let the disconnect run through the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("仪器未连接", text(R.id.yiqi_islianjei));
		assertEquals("连接仪器", text(R.id.celiang_bt));
		assertEquals(View.GONE, GlobalBean.main_top_battery.getVisibility());
		// The disconnect clears the model and hides the battery icon.
		assertEquals("", GlobalBean.InstrumentModel);
		assertEquals("仪器连接已断开，请重新点击连接", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After ten more seconds the latest toast is still the disconnect message, so no pending
		// retry, timeout or chunk request made a toast of its own.
		assertEquals("仪器连接已断开，请重新点击连接", ShadowToast.getTextOfLatestToast());
	}

	private void choose(int kaLei, int item) {
		((Spinner) view(R.id.celiang_kaleibie_sp)).setSelection(kaLei);
		// Idles after each selection, so the item spinner is refilled for the new card type before
		// an item is chosen.
		idle();
		((Spinner) view(R.id.celiang_xiangmu_sp)).setSelection(item);
		idle();
	}

	private void detect(float grey) {
		yiqi.grey = grey;
		view(R.id.celiang_bt).performClick();
		// While a detection runs, the button reads 检测中... and stays disabled; it is enabled again
		// once the detection ends, whether it succeeds or fails.
		assertEquals("检测中...", text(R.id.celiang_bt));
		until(() -> view(R.id.celiang_bt).isEnabled());
	}

	private void assertResult(float grey, String result, String judged) {
		detect(grey);
		assertEquals(result, text(R.id.celiang_result_tv));
		assertEquals(judged, text(R.id.celiang_state));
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
}
