/*
 * Drives the 设置 tab under Robolectric, started with the Intent that MainActivity gives its tag2
 * tab. It checks what the buttons and dialogs store in the cp_hexagon preferences, read directly
 * or through SPUtils, and in GlobalBean's static fields. The helpers share app, tab and a. start()
 * rebuilds both screens and replaces a, so click, text and dialog always act on the latest 设置
 * screen. enter fills the history fields with "f<j>-<k>" values and a picked date, and assertShown
 * checks that the fields, GlobalBean.shezhi and cp_shezhi agree on entry k. Dialogs are found as
 * DialogFragments by their tags.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.LoginActivity;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.ProgramActivity;
import com.elmefen.hexagonblue.activity.ShezhiActivity;
import com.elmefen.hexagonblue.bean.ShezhiBean;
import com.elmefen.hexagonblue.util.LocalShezhiUtil;
import com.elmefen.hexagonblue.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 设置 tab (ShezhiActivity) and its dialogs, run through the screen. */
@RunWith(RobolectricTestRunner.class)
public class ShezhiTest {

	/** The history fields after 抽样时间, in the order of the history keys 2..12. */
	private static final int[] FIELDS = {R.id.xishibeishu_et, R.id.yangpinmingcheng_et, R.id.jiancedanwei_et,
			R.id.shengchanqiye_et, R.id.shoujianqiye_et, R.id.shipinmingcheng_et, R.id.chanpinshangbiao_et,
			R.id.jiancerenyuan_et, R.id.pici_et, R.id.guige_et, R.id.shiwuzhonglei_et0};
	private Application app;
	/**
	 * The controller is kept so tests can rotate or recreate the screen after start().
	 */
	private ActivityController<ShezhiActivity> tab;
	/**
	 * This is the current 设置 activity. start() and recreatedScreenRestoresItsDialogs replace it,
	 * and every helper reads views through it.
	 */
	private ShezhiActivity a;

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		app = RuntimeEnvironment.getApplication();
		GlobalBean.shezhi = null;
		GlobalBean.check = null;
		// The static choices are reset so that values left by another test cannot satisfy the
		// 2-then-1 checks on ZIDONG_BULE.
		GlobalBean.ZIDONG_BULE = 0;
	}

	/** Starts the 设置 tab from MainActivity's second tab Intent. */
	private ShezhiActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Intent comes from MainActivity's own tab spec, so the 设置 screen starts with whatever
		// extras the real tab passes.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tag2")).getContentAsIntent();
		tab = Robolectric.buildActivity(ShezhiActivity.class, intent).setup();
		return a = tab.get();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		// Idling after each click lets dialogs show and listeners finish before the caller
		// asserts.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Object sp(String key) {
		// A missing key reads as "", so sp("21") returning "" means slot 2's date was never
		// written.
		return SPUtils.get(app, key, "");
	}

	private static String date(int k) {
		// Picker months count from zero, so updateDate(2026, 3, 3) for k = 3 is expected to show
		// "2026-4-3".
		return "2026-" + (k + 1) + "-" + k;
	}

	/** Types entry k into the fields and picks its date in the 抽样时间 picker. */
	private void enter(int k) {
		// Field j of entry k gets "f<j>-<k>". For example, FIELDS[3] for entry 2 gets "f3-2", so
		// every stored value shows its field and its entry.
		for (int j = 0; j < FIELDS.length; j++) {
			((TextView) a.findViewById(FIELDS[j])).setText("f" + j + "-" + k);
		}
		((TextView) a.findViewById(R.id.shiwuzhonglei_et)).setText("蔬菜" + k);
		click(R.id.chouyangshijian_tv);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date is set on the dialog itself, then confirmed with its positive button, as a user
		// would pick it.
		picker.updateDate(2026, k, k);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(date(k), text(R.id.chouyangshijian_tv));
	}

	/** Fields, GlobalBean.shezhi and cp_shezhi all hold entry k. */
	private void assertShown(int k) {
		assertEquals(date(k), text(R.id.chouyangshijian_tv));
		for (int j = 0; j < FIELDS.length; j++) {
			assertEquals("f" + j + "-" + k, text(FIELDS[j]));
		}
		assertEquals("已确认", text(R.id.shezhi_sure_bt));
		String saved = app.getSharedPreferences("cp_hexagon", Context.MODE_PRIVATE).getString("cp_shezhi", "");
		// The same checks run on the in-memory setting and on the one parsed back from cp_shezhi,
		// so both must hold entry k.
		for (ShezhiBean s : new ShezhiBean[] {GlobalBean.shezhi, LocalShezhiUtil.stringToShezhi(saved)}) {
			assertEquals(date(k), s.getChouyangshijian());
			assertEquals("f0-" + k, s.getXishibeishu());
			// FIELDS[4] is expected to end up in getShoujiandanwei and FIELDS[10] in getBeizhu,
			// which ties the field order to the bean's setters.
			assertEquals("f4-" + k, s.getShoujiandanwei());
			assertEquals("f7-" + k, s.getJiancerenyuan());
			assertEquals("f10-" + k, s.getBeizhu());
		}
	}

	private Dialog dialog(String tag) {
		DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		// A dismissed DialogFragment is no longer found by its tag, so null here means the dialog
		// closed.
		return f == null ? null : f.getDialog();
	}

	@Test
	public void confirmSavesEntryRestoresItAndKeepsLastFive() {
		start();
		// Six entries are confirmed, one more than the five history slots, so the last one must
		// wrap around.
		for (int k = 1; k <= 6; k++) {
			enter(k);
			assertEquals("确认", text(R.id.shezhi_sure_bt));
			click(R.id.shezhi_sure_bt);
			assertShown(k);
			assertEquals("蔬菜" + k, GlobalBean.shezhi.getShiwuzhonglei());
			assertEquals("信息已保存！", ShadowToast.getTextOfLatestToast());
			if (k == 1) {
				// nothing changed: a second 确认 adds no history entry
				click(R.id.shezhi_sure_bt);
				// cishu still 1 and an empty slot 2 show that the unchanged 确认 wrote no second
				// history entry.
				assertEquals(1, SPUtils.get(app, "cishu", 0));
				assertEquals("", sp("21"));
			}
		}
		// six entries in five slots: the sixth took slot 1
		assertEquals(1, SPUtils.get(app, "cishu", 0));
		for (int s = 1; s <= 5; s++) {
			// Slot 1 now holds entry 6, and slots 2 to 5 keep entries 2 to 5.
			int k = s == 1 ? 6 : s;
			assertEquals(date(k), sp(s + "1"));
			for (int j = 0; j < FIELDS.length; j++) {
				// A history key is the slot number followed by the key number, joined as text. For
				// example, slot 2 with j = 10 gives "2" + "12" = "212", and the date of slot 3 is
				// "31".
				assertEquals("f" + j + "-" + k, sp(s + "" + (j + 2)));
			}
		}
		// next start: the confirmed entry comes back from cp_shezhi
		GlobalBean.shezhi = null;
		start();
		assertShown(6);
		assertEquals("蔬菜6", text(R.id.shiwuzhonglei_et));
		// A restored, already confirmed entry leaves 确认 disabled until something changes.
		assertFalse(a.findViewById(R.id.shezhi_sure_bt).isEnabled());
	}

	private int background(int id) {
		// The drawable's source resource id shows which background the toggle set.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void saveAndPictureTogglesAreSavedAndShown() {
		start();
		assertEquals(R.drawable.shezhi_baocun_unset, background(R.id.shezhi_baocun_setbt));
		click(R.id.shezhi_baocun_setbt);
		click(R.id.shezhi_tupian_setbt);
		// Clicking tupian after baocun is expected to switch tupian to the set image as well.
		assertEquals(R.drawable.shezhi_baocun_set, background(R.id.shezhi_tupian_setbt));
		start();
		assertEquals(R.drawable.shezhi_baocun_set, background(R.id.shezhi_baocun_setbt));
		assertEquals(R.drawable.shezhi_baocun_set, background(R.id.shezhi_tupian_setbt));
		// A second click on tupian turns it off again, while baocun keeps its state across
		// restarts.
		click(R.id.shezhi_tupian_setbt);
		start();
		assertEquals(R.drawable.shezhi_baocun_set, background(R.id.shezhi_baocun_setbt));
		assertEquals(R.drawable.shezhi_baocun_unset, background(R.id.shezhi_tupian_setbt));
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the check.
		assertTrue(app.getSharedPreferences("cp_hexagon", Context.MODE_PRIVATE).getBoolean("cp_shezhi_baocun_state", false));
		assertFalse(app.getSharedPreferences("cp_hexagon", Context.MODE_PRIVATE).getBoolean("cp_shezhi_tupian_state", true));
	}

	@Test
	public void historyEntryPickedFillsTheFields() {
		start();
		for (int k = 1; k <= 2; k++) {
			enter(k);
			click(R.id.shezhi_sure_bt);
		}
		for (int row = 0; row < 2; row++) {
			click(R.id.his_message_bt);
			ListView list = dialog("EditNameDialog4").findViewById(R.id.hismess_list);
			// The history list is expected to show five rows even though only two entries exist.
			assertEquals(5, list.getCount());
			TextView line = (TextView) list.getAdapter().getView(row, null, list);
			// A row shows the date, two spaces, then 信息备注： and the last field's value, e.g.
			// "2026-2-1  信息备注：f10-1" for row 0.
			assertEquals(date(row + 1) + "  信息备注：f10-" + (row + 1), line.getText().toString());
			// The row index is passed as both position and id to the list's item click listener.
			list.performItemClick(line, row, row);
			idle();
			assertNull(dialog("EditNameDialog4"));
			assertShown(row + 1);
			// 食物种类 is not in the history: the setting keeps what the field shows
			assertEquals("蔬菜2", GlobalBean.shezhi.getShiwuzhonglei());
		}
		// Picking history entries writes no new entry, so the count stays at the two confirmed
		// ones.
		assertEquals(2, SPUtils.get(app, "cishu", 0));
	}

	@Test
	public void printChoicesSavedAsCheckBeanAndShownChecked() {
		start();
		int[] boxes = {R.id.check_box8, R.id.check_box9, R.id.check_box10, R.id.check_box11, R.id.check_box12,
				R.id.check_box13, R.id.check_box14, R.id.check_box15, R.id.check_box16, R.id.check_box17};
		// Round 0 picks the odd boxes, and round 1 picks the first five.
		boolean[][] picks = new boolean[2][10];
		for (int i = 0; i < 10; i++) {
			picks[0][i] = i % 2 == 1;
			picks[1][i] = i < 5;
		}
		// Three rounds run. Round 0 starts with nothing checked and saves picks[0]. Round 1 must
		// show picks[0] and saves picks[1]. Round 2 must show picks[1] and then cancels.
		for (int p = 0; p <= 2; p++) {
			click(R.id.shezhi_dayinxuanze_bt);
			Dialog d = dialog("EditNameDialog");
			StringBuilder want = new StringBuilder("CheckBean [ ");
			for (int i = 0; i < 10; i++) {
				CheckBox box = d.findViewById(boxes[i]);
				assertEquals(p > 0 && picks[p - 1][i], box.isChecked());
				// Only boxes whose state differs are clicked, because each click toggles the box.
				if (p < 2 && box.isChecked() != picks[p][i]) {
					box.performClick();
				}
				// This builds the expected toString, with boxes 0..9 named checked8..checked17.
				// Round 0 begins "CheckBean [ checked8=false, checked9=true". In round 2 every
				// value is false, but that string is not used.
				want.append(i == 0 ? "" : ", ").append("checked").append(i + 8).append('=').append(p < 2 && picks[p][i]);
			}
			if (p == 2) {
				d.findViewById(R.id.dialog_quxiao).performClick();
				idle();
				break;
			}
			d.findViewById(R.id.dialog_queding).performClick();
			idle();
			assertNull(dialog("EditNameDialog"));
			assertEquals(want + "]", GlobalBean.check.toString());
			// The stored "checked" string must parse back to the same choices as GlobalBean.check.
			assertEquals(want + "]", LocalShezhiUtil.stringToChecked((String) sp("checked")).toString());
		}
		// Cancel closes the dialog as well, and the loop left through break, so no choice was
		// saved in that round.
		assertNull(dialog("EditNameDialog"));
	}

	@Test
	public void rotationKeepsTheOpenDialog() {
		start();
		click(R.id.shezhi_dayinxuanze_bt);
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The test expects the same activity instance to survive the orientation change with the
		// print dialog still showing.
		tab.configurationChange(land);
		idle();
		assertTrue(a == tab.get() && dialog("EditNameDialog").isShowing());
	}

	@Test
	public void recreatedScreenRestoresItsDialogs() {
		start();
		int[] buttons = {R.id.shezhi_dayinxuanze_bt, R.id.xuanze_lanya, R.id.shangchuang_shezhi, R.id.his_message_bt};
		for (int id : buttons) {
			click(id);
		}
		// recreate destroys and rebuilds the activity with all four dialogs open, so a must point
		// at the new instance before dialogs are looked up.
		tab.recreate();
		a = tab.get();
		idle();
		for (String tag : new String[] {"EditNameDialog", "EditNameDialog2", "EditNameDialog3", "EditNameDialog4"}) {
			// The tag is the failure message, so a failure names the dialog that did not come
			// back.
			assertTrue(tag, dialog(tag).isShowing());
		}
	}

	@Test
	public void bluetoothChoiceListsDevicesAndStoresTheRow() {
		// what CeliangActivity's device list writes for two devices
		SPUtils.put(app, "position+1", "HC-05");
		SPUtils.put(app, "position+2", "Printer-58");
		SPUtils.put(app, "zongshu2", 2);
		start();
		// Row 0 is the 重新扫描 entry, so the device rows start at index 1.
		String[] rows = {"重新扫描", "HC-05", "Printer-58"};
		// Row 2 is picked first and row 1 second. Each pick must store its row in ZIDONG_BULE.
		for (int row : new int[] {2, 1}) {
			click(R.id.xuanze_lanya);
			ListView list = dialog("EditNameDialog2").findViewById(R.id.laya_xuanze_list);
			assertEquals(rows.length, list.getCount());
			for (int i = 0; i < rows.length; i++) {
				TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.item_lanya_text);
				assertEquals(rows[i], t.getText().toString());
			}
			// The view is passed as null, and only the position and id are expected to drive the
			// choice.
			list.performItemClick(null, row, row);
			idle();
			assertNull(dialog("EditNameDialog2"));
			assertEquals(row, GlobalBean.ZIDONG_BULE);
		}
		click(R.id.xuanze_lanya);
		dialog("EditNameDialog2").findViewById(R.id.lanya_quxiao).performClick();
		idle();
		assertNull(dialog("EditNameDialog2"));
		// Cancelling closes the dialog and keeps the row picked before, 1.
		assertEquals(1, GlobalBean.ZIDONG_BULE);
	}

	@Test
	public void uploadSettingStoredAndShownNextTime() {
		start();
		// Each round checks that the shown value matches the last stored one. With nothing stored,
		// one is checked, then 2 is stored. In the next round two is checked, then 1 is stored.
		// The last round checks one and stops.
		for (int want : new int[] {2, 1, 0}) {
			click(R.id.shangchuang_shezhi);
			Dialog d = dialog("EditNameDialog3");
			RadioButton one = d.findViewById(R.id.shezhi_one);
			RadioButton two = d.findViewById(R.id.shezhi_two);
			// shows the stored value (1 before anything is stored)
			assertTrue((want == 1 ? two : one).isChecked());
			if (want == 0) {
				break;
			}
			(want == 1 ? one : two).performClick();
			d.findViewById(R.id.shangchuang_queding).performClick();
			idle();
			assertNull(dialog("EditNameDialog3"));
			assertEquals(want, SPUtils.get(app, "上传设置", 0));
		}
	}

	@Test
	public void upgradeOpensLoginAndManageOpensProgramDeleteMode() {
		start();
		click(R.id.shezhi_updateprogram_bt);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(R.id.shezhi_manageprogram_bt);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProgramActivity.class.getName(), next.getComponent().getClassName());
		// The default 0 differs from the expected 1, so an Intent without nFlag fails the check.
		assertEquals(1, next.getIntExtra("nFlag", 0));
	}
}
