/*
 * Drives the 统计 screen over three saved history records. setUp seeds the static shenlv and jinbiao
 * lists, inserts the records through ShareProvider, opens the tab from MainActivity and builds
 * TongjiActivity from the tab's content intent. Lists load off the main thread, so every read
 * waits until the list's progress bar is GONE. Rows are then built through the adapter. query,
 * pickDate and shown mirror the user: open the panel, set the fields, submit, wait and read the
 * listed sample names.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.MainActivity;
import com.elmefen.hexagonblue.activity.TongjiActivity;
import com.elmefen.hexagonblue.bean.CeliangBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;
import com.elmefen.hexagonblue.sqlite.ShareProvider;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** 统计 tab: the saved history is listed, queried by its four fields and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TongjiTest {

	/**
	 * Rebuilt in setUp for each test and read by every helper below.
	 */
	private TongjiActivity tongji;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		ShenlvBean shen = new ShenlvBean();
		shen.setXiangmu("有机磷");
		JinbiaoBean jin = new JinbiaoBean();
		jin.setXiangmu("瘦肉精");
		// The assertion in queryPanelFiltersByEachField expects position 2 of the item spinner for
		// the 渗滤 card to be 亚硝酸盐, which is the second entry here.
		GlobalBean.shenlv = new ArrayList<>(Arrays.asList(shen, new ShenlvBean()));
		GlobalBean.shenlv.get(1).setXiangmu("亚硝酸盐");
		GlobalBean.jinbiao = new ArrayList<>(Arrays.asList(jin));
		ShareProvider db = new ShareProvider(RuntimeEnvironment.getApplication());
		// The three records differ in card kind, item, food kind and sampling date, so each query
		// below matches its own subset. n also tags every other field, so an exported row can be
		// checked column by column.
		save(db, 1, "渗滤化学显色卡", "有机磷", "0.3", "合格", "蔬菜", "2026-3-5");
		save(db, 2, "渗滤化学显色卡", "亚硝酸盐", "25", "不合格", "肉类", "2026-3-6");
		save(db, 3, "金标色卡", "瘦肉精", "阴性", "合格", "蔬菜", "2026-3-6");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_icon_tongji).performClick();
		TabHost host = main.getTabHost();
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getCurrentTabSpec());
		// The tab content is an intent rather than a running activity, so the activity is built
		// from that intent directly.
		tongji = Robolectric.buildActivity(TongjiActivity.class, spec.getContentAsIntent()).setup().get();
		list = tongji.findViewById(R.id.tongji_data_lv);
		// Every test starts only after all three rows are listed.
		loaded();
	}

	private static void save(ShareProvider db, int n, String ka, String xiangmu, String jieguo, String hege, String zhonglei, String date) {
		CeliangBean c = new CeliangBean();
		c.setKaleibie(ka);
		c.setJiancexiangmu(xiangmu);
		c.setJieguo(jieguo);
		c.setHegeStr(hege);
		// Insert times are one minute apart: record n is the base plus n×60000 ms, so record 2
		// sits at +120000 ms, as the list column check expects.
		c.setInsertDate(new Date(1772668800000L + n * 60000L));
		c.setDanwei("u" + n);
		c.setYijubiaozhun("GB" + n);
		c.setBiaozhunxianliang("L" + n);
		ShezhiBean s = new ShezhiBean();
		s.setShiwuzhonglei(zhonglei);
		s.setChouyangshijian(date);
		s.setYangpinmingcheng("样品" + n);
		s.setXishibeishu("x" + n);
		s.setJiancedanwei("j" + n);
		s.setShengchanqiye("s" + n);
		s.setShoujiandanwei("k" + n);
		s.setShipinmingcheng("f" + n);
		s.setChanpinshangbiao("t" + n);
		s.setPici("p" + n);
		s.setGuige("g" + n);
		s.setJiancerenyuan("r" + n);
		assertTrue(db.insertHistory(c, s));
	}

	private void loaded() {
		// until keeps idling the main looper, so results posted back from worker threads can land
		// and hide the bar.
		until(() -> tongji.findViewById(R.id.tongji_datalist_pb).getVisibility() == View.GONE);
	}

	private String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Sample names of the listed rows, in order. */
	private List<String> shown() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so the reading does not
			// depend on which ListView children are laid out.
			names.add(cell(list.getAdapter().getView(i, null, list), R.id.tongji_item_sampleName));
		}
		return names;
	}

	private void query(int ka, int item, String zhonglei) {
		tongji.findViewById(R.id.tongji_chaozhao_bt).performClick();
		Spinner kaSp = tongji.findViewById(R.id.tongji_kaleibie_sp);
		kaSp.setSelection(ka);
		Spinner itemSp = tongji.findViewById(R.id.tongji_xiangmu_sp);
		// The item spinner is refilled after the card kind changes, so this waits until it holds
		// more than item entries before selecting.
		until(() -> itemSp.getCount() > item);
		itemSp.setSelection(item);
		((EditText) tongji.findViewById(R.id.tongji_shiwuzhonglei_et)).setText(zhonglei);
		tongji.findViewById(R.id.tongji_select_chazhao_bt).performClick();
		loaded();
		// A submitted query also closes the panel.
		assertEquals(View.GONE, tongji.findViewById(R.id.tongji_selects_rl).getVisibility());
	}

	private void pickDate(int button) {
		tongji.findViewById(R.id.tongji_chouyangshijian_tv).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month argument 2 appears as 3 in the label checked
		// later.
		dialog.updateDate(2026, 2, 6);
		// BUTTON_POSITIVE keeps the picked date; BUTTON_NEGATIVE (清除) clears the date condition.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabListsHistoryWithItsColumns() {
		// Rows appear in insert order.
		assertEquals(Arrays.asList("样品1", "样品2", "样品3"), shown());
		View row = list.getAdapter().getView(1, null, list);
		// The position column is one-based: adapter index 1 shows "2".
		assertEquals("2", cell(row, R.id.tongji_item_position));
		assertEquals("渗滤化学显色卡", cell(row, R.id.tongji_item_kalei));
		assertEquals("亚硝酸盐", cell(row, R.id.tongji_item_project));
		assertEquals("25", cell(row, R.id.tongji_item_result));
		assertEquals("不合格", cell(row, R.id.tongji_item_hege));
		assertEquals("2026-3-6", cell(row, R.id.tongji_item_sampleTime));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1772668800000L + 120000L)),
				cell(row, R.id.tongji_item_testTime));
	}

	@Test
	public void queryPanelFiltersByEachField() {
		// Index 0 on either spinner and an empty food kind add no condition. Only the card kind
		// filters here, and only record 3 is a 金标 card.
		query(2, 0, "");		// 金标色卡
		assertEquals(Arrays.asList("样品3"), shown());
		Spinner itemSp = tongji.findViewById(R.id.tongji_xiangmu_sp);
		query(1, 2, "");		// 渗滤化学显色卡 / 亚硝酸盐
		assertEquals("亚硝酸盐", itemSp.getSelectedItem());
		assertEquals(Arrays.asList("样品2"), shown());
		// Food kind 蔬菜 alone matches records 1 and 3.
		query(0, 0, "蔬菜");	// food kind alone
		assertEquals(Arrays.asList("样品1", "样品3"), shown());
		// query does not touch the date label, so the picked date stays in force for the next
		// query.
		pickDate(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2026-3-6", cell(tongji.getWindow().getDecorView(), R.id.tongji_chouyangshijian_tv));
		query(0, 0, "");		// sampling date alone
		assertEquals(Arrays.asList("样品2", "样品3"), shown());

		pickDate(DialogInterface.BUTTON_NEGATIVE);	// 清除: no date condition
		query(0, 0, "");
		assertEquals(3, shown().size());
		tongji.findViewById(R.id.tongji_chaozhao_bt).performClick();
		// getall lists every record, whatever the panel holds.
		tongji.findViewById(R.id.tongji_select_getall_bt).performClick();
		loaded();
		assertEquals(3, shown().size());
	}

	@Test
	public void exportWritesTheListedRecordsUnderTheTitleRow() throws Exception {
		File dir = new File(GlobalBean.excel_path);
		// Snapshot of the export folder, to show that an empty export writes no file.
		List<String> before = dir.exists() ? Arrays.asList(dir.list()) : Arrays.asList();
		query(0, 0, "水果");	// nothing listed
		tongji.findViewById(R.id.tongji_daochu_bt).performClick();
		assertEquals("没有可导出的记录", ShadowToast.getTextOfLatestToast());
		assertEquals(before, dir.exists() ? Arrays.asList(dir.list()) : Arrays.asList());

		query(2, 0, "");		// 金标色卡: 样品3 alone
		tongji.findViewById(R.id.tongji_daochu_bt).performClick();
		// The export runs off the main thread and reports the file in a toast starting 已导出到. The
		// four characters of that prefix are cut off at index 4 to get the path.
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已导出到" + GlobalBean.excel_path));
		Sheet sheet = Workbook.getWorkbook(new File(ShadowToast.getTextOfLatestToast().substring(4))).getSheet(0);
		// Two rows: the excel_title header and the single listed record.
		assertEquals(2, sheet.getRows());
		List<String> title = new ArrayList<>(), record = new ArrayList<>();
		for (int i = 0; i < sheet.getColumns(); i++) {
			title.add(sheet.getCell(i, 0).getContents());
			record.add(sheet.getCell(i, 1).getContents());
		}
		assertEquals(Arrays.asList(GlobalBean.excel_title), title);
		// Record 3's test time is the base plus 3×60000 = 180000 ms, formatted like the list
		// column.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1772668800000L + 180000L));
		assertEquals(Arrays.asList("金标色卡", "瘦肉精", "阴性", "合格", "u3", "GB3", "L3", "蔬菜", "2026-3-6", time,
				"x3", "样品3", "j3", "s3", "k3", "f3", "t3", "p3", "g3", "r3"), record);
	}

	@Test
	public void deleteNeedsASelectionThenDeletesIt() {
		View delete = tongji.findViewById(R.id.tongji_shanchu_bt);
		// With nothing selected, delete only shows a toast.
		delete.performClick();
		assertEquals("请先选择要删除的内容", ShadowToast.getTextOfLatestToast());

		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.tongji_item_select_tv).performClick();
		// The background is checked on a freshly built row, so the mark lives in the adapter's
		// state and not only in the clicked view.
		assertEquals(R.drawable.tongji_item_select, shadowOf(list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tongji_item_select_tv).getBackground()).getCreatedFromResId());
		// Row 0 is tapped three times (on, off, on) and row 2 once, so records 1 and 3 are chosen
		// and 样品2 should remain.
		row.findViewById(R.id.tongji_item_select_tv).performClick();	// toggles off
		row.findViewById(R.id.tongji_item_select_tv).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.tongji_item_select_tv).performClick();
		delete.performClick();
		// Deletion finishes asynchronously; the list shrinks to one row when it is done.
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("样品2"), shown());
		// A new ShareProvider reads the stored history, proving the rows left the database and not
		// only the list.
		assertEquals(1, new ShareProvider(tongji).selectAllHistory().size());
	}
}
