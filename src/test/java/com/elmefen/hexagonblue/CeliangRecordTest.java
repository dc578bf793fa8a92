/*
 * Drives the 检测 tab through saving, auto-save, printing and reconnecting, with an Instrument and a
 * Printer presented as bonded Bluetooth devices by ShadowStandInDevice. setUp resets GlobalBean's
 * statics and stores one 渗滤 item (有机磷, limit 0.5, 0.1 × grey) and one 金标 item (瘦肉精, gate 50, 阴性
 * rule). Tests start the app through CeliangItemTest.startTab, so the splash loads those lists.
 * Saves are checked by reading HEXAGON_HISTORY back through ShareProvider, prints by the text the
 * Printer received, and reconnects by the commands the Instrument received.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.CeliangActivity;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.ShezhiActivity;
import com.elmefen.hexagonblue.activity.SoftUpdateActivity;
import com.elmefen.hexagonblue.bean.HistoryBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.sqlite.DatabaseProvider;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** 检测 tab with the instrument and printer stand-ins: 保存, auto-save, 打印, reconnect of the chosen device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInDevice.class)
public class CeliangRecordTest {

	private final Instrument yiqi = new Instrument();
	private final Printer dayinji = new Printer();
	private CeliangActivity c;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabase();
		GlobalBean.jinbiao = null;
		GlobalBean.shenlv = null;
		GlobalBean.shezhi = null;
		GlobalBean.shenlvPostion = GlobalBean.jinbiaoPostion = GlobalBean.ZIDONG_BULE = GlobalBean.duankailianjie = 0;
		ShenlvBean s = CeliangItemTest.shen("有机磷", "GB 2763", "0.5", "mg/kg");
		for (Method m : ShenlvBean.class.getMethods()) { // the calibration fields that 一次函数 does not use
			// The pattern matches setA_ to setE_, setGray1 to setGray6 and setContent1 to
			// setContent6, each given "0"; setSwitchN takes an int and does not match.
			if (m.getName().matches("set(._|Gray.|Content.)")) {
				m.invoke(s, "0");
			}
		}
		JinbiaoBean jin = new JinbiaoBean();
		jin.setXiangmu("瘦肉精");
		jin.setMenxian("50");
		jin.setHege("阴性");
		ShareProvider db = new ShareProvider(RuntimeEnvironment.getApplication());
		db.insertShenlv(Arrays.asList(s));
		db.insertJinbiao(Arrays.asList(jin));
		// The printer is bonded first, so the device list shows BT-Printer in row 0 and HX-Reader
		// in row 1; connect(1) and the printer row tap depend on this order.
		ShadowStandInDevice.bond("66:55:44:33:22:11", "BT-Printer", dayinji);
		ShadowStandInDevice.bond("00:11:22:33:44:55", "HX-Reader", yiqi);
	}

	@Test
	public void saveWritesTheResultOnceAndAutoSaveSavesByItself() {
		ActivityController<CeliangActivity> tab = CeliangItemTest.startTab();
		c = tab.get();
		click(R.id.celiang_baocun_bt);
		assertEquals("没有检测数据,请先检测再保存", ShadowToast.getTextOfLatestToast());
		connect(1);
		((Spinner) c.findViewById(R.id.celiang_kaleibie_sp)).setSelection(1);
		// Grey 30 is at or under the gate 50, so under the 阴性 rule the result is 阴性.
		detect(30, "阴性");
		SQLiteDatabase db = DatabaseProvider.getInstance(null).getReadableDB();
		db.execSQL("alter table HEXAGON_HISTORY rename to h"); // the save fails, then a retry works
		click(R.id.celiang_baocun_bt);
		// Saving runs off the main thread, so the toast is polled for.
		until(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		db.execSQL("alter table h rename to HEXAGON_HISTORY");
		click(R.id.celiang_baocun_bt);
		until(() -> "保存完成".equals(ShadowToast.getTextOfLatestToast()));
		// A third press for the same detection is refused, and the history still holds one row.
		click(R.id.celiang_baocun_bt);
		assertEquals("此次检测已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(1, history().size());

		tab.pause(); // 设置 tab: 自动保存 on, then back to 检测
		Robolectric.buildActivity(ShezhiActivity.class).setup().get().findViewById(R.id.shezhi_baocun_setbt).performClick();
		tab.resume();
		// With auto-save on, the 保存 button is hidden.
		assertEquals(View.INVISIBLE, c.findViewById(R.id.celiang_baocun_bt).getVisibility());
		((Spinner) c.findViewById(R.id.celiang_kaleibie_sp)).setSelection(0);
		// 0.1 × 10 = 1.00, which is over the limit 0.5, so it is 不合格 and saved without any press.
		detect(10, "1.00");
		until(() -> history().size() == 2);
		// selectAllHistory lists the earlier save first, so index 1 is the auto-saved 有机磷 result.
		HistoryBean h = history().get(1);
		assertEquals("有机磷 1.00 不合格", h.getCeliang().getJiancexiangmu() + " " + h.getCeliang().getJieguo() + " " + h.getCeliang().getHegeStr());
		assertEquals("瘦肉精 阴性 合格", history().get(0).getCeliang().getJiancexiangmu() + " " + history().get(0).getCeliang().getJieguo() + " " + history().get(0).getCeliang().getHegeStr());
	}

	@Test
	public void printConnectsThePrinterThenPrintsTheChosenFieldsWithACountingSerial() {
		c = CeliangItemTest.startTab().get();
		click(R.id.celiang_dayin_bt);
		// Printing is refused until an instrument is connected.
		assertEquals("请先连接仪器，再连接打印机", ShadowToast.getTextOfLatestToast());
		// 设置 tab: sample information, then the print options 检测人员 and 生产企业
		Activity shezhi = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		((TextView) shezhi.findViewById(R.id.jiancerenyuan_et)).setText("张三");
		((TextView) shezhi.findViewById(R.id.shengchanqiye_et)).setText("某食品厂");
		((TextView) shezhi.findViewById(R.id.xishibeishu_et)).setText("2");
		shezhi.findViewById(R.id.shezhi_sure_bt).performClick();
		shezhi.findViewById(R.id.shezhi_dayinxuanze_bt).performClick();
		idle();
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		// The loop relies on the ids from check_box8 to check_box17 being consecutive.
		for (int id = R.id.check_box8; id <= R.id.check_box17; id++) {
			CheckBox box = options.findViewById(id);
			// Only 检测人员 and 生产企业 stay checked, so 稀释倍数 is left out of the report although it was
			// set to 2.
			box.setChecked(box.getText().toString().matches("检测人员|生产企业"));
		}
		options.findViewById(R.id.dialog_queding).performClick();

		connect(1);
		// 0.1 × 3 = 0.30, which is within 0.5, so the report's verdict is 合格.
		detect(3, "0.30");
		dayinji.version = new byte[4096]; // the printer's answers run past the app's 1024-byte buffer
		click(R.id.celiang_dayin_bt);
		// With no printer connected, the first 打印 press opens the device list; row 0 is
		// BT-Printer.
		assertEquals(View.VISIBLE, c.findViewById(R.id.celiang_blues_rl).getVisibility());
		row(R.id.celiang_blues_lv, 0).performClick();
		until(() -> "打印机已连接".equals(text(R.id.dayiji_islianjei)));
		click(R.id.celiang_dayin_bt);
		// The yyyyMM text minus its first three digits leaves the year's last digit and the month.
		// The report's serial is that prefix followed by a four-digit counter that starts at 0000.
		String serial = new SimpleDateFormat("yyyyMM").format(new Date()).substring(3);
		String report = printed("结果判断:合格");
		assertTrue(report, report.contains(serial + "0000\r\n") && report.contains("检测项目:有机磷\n标准限量:0.5mg/kg\n检测结果:0.30mg/kg\n"));
		assertTrue(report, report.contains("检测人员:张三\n") && report.contains("生产企业:某食品厂\n"));
		assertFalse(report, report.contains("卡类别") || report.contains("稀释倍数") || report.contains("被检单位"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the print button is enabled again
		((Spinner) c.findViewById(R.id.celiang_kaleibie_sp)).setSelection(1);
		// Grey 80 is over the gate 50, so under the 阴性 rule it is 阳性 and 不合格.
		detect(80, "阳性");
		click(R.id.celiang_dayin_bt);
		report = printed("结果判断:不合格");
		// The second print of the run raises the counter to 0001.
		assertTrue(report, report.contains(serial + "0001\r\n"));
	}

	@Test
	public void deviceChosenInTheBluetoothDialogReconnects() {
		c = CeliangItemTest.startTab().get();
		click(R.id.celiang_bt);
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:BC");
		shadowOf(found).setName("Other"); // a scan finds a device that is not bonded
		c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		// Row 1 is still HX-Reader, so the found device does not push the bonded rows down.
		row(R.id.celiang_blues_lv, 1).performClick();
		until(() -> "检测".equals(text(R.id.celiang_bt)));
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_duankailianjie).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("连接仪器", text(R.id.celiang_bt));

		Activity shezhi = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		shezhi.findViewById(R.id.xuanze_lanya).performClick();
		idle();
		ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.laya_xuanze_list);
		assertEquals(3, choice.getAdapter().getCount()); // 重新扫描 and the bonded devices in their order
		assertEquals("BT-Printer|HX-Reader", choice.getAdapter().getItem(1) + "|" + choice.getAdapter().getItem(2));
		// Choosing HX-Reader in the 设置 dialog makes 连接仪器 connect to it directly, without showing
		// the device list.
		shadowOf(choice).performItemClick(2);
		click(R.id.celiang_bt);
		until(() -> "检测".equals(text(R.id.celiang_bt)));
		assertEquals(View.GONE, c.findViewById(R.id.celiang_blues_rl).getVisibility());
		// There is one info request for each connection: one through the list and one through the
		// chosen device.
		assertEquals(2, yiqi.commands.size());
	}

	/** 连接仪器, then a tap on the row of the bonded device at index. */
	private void connect(int index) {
		click(R.id.celiang_bt);
		row(R.id.celiang_blues_lv, index).performClick();
		until(() -> "检测".equals(text(R.id.celiang_bt)));
	}

	private void detect(float grey, String result) {
		yiqi.grey = grey;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a choice just made is laid out
		click(R.id.celiang_bt);
		// The result is shown only after the instrument's reply, so the test polls for it.
		until(() -> result.equals(text(R.id.celiang_result_tv)));
	}

	/** Waits until the printer holds the whole report with this verdict (it ends with the rule line and the blank lines after it). */
	private String printed(String verdict) {
		until(() -> dayinji.text().contains(verdict) && dayinji.text().endsWith("*\n\n\n\n\n"));
		return dayinji.text();
	}

	private View row(int list, int index) {
		// getChildAt sees only rows that have been laid out, so pending layout runs first.
		idle();
		return ((ListView) c.findViewById(list)).getChildAt(index).findViewById(R.id.celiang_blues_item_tv);
	}

	private List<HistoryBean> history() {
		// A new ShareProvider reads the rows as they stand when this is called.
		return new ShareProvider(c).selectAllHistory();
	}

	private void click(int id) {
		c.findViewById(id).performClick();
		// Runs the work the click posted to the main looper.
		idle();
	}

	private String text(int id) {
		return CeliangItemTest.text(c, id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
