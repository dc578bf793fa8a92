/*
 * Statistics screen that lists saved test records, filters them, deletes the ones the user ticks,
 * and exports the listed ones to an .xls file. Database work runs through three SqliteTask
 * subclasses. Each does its work in executeTask and handles the outcome in result. SearchHistory
 * loads records with the conditions in tiaojian, where null means all records. The search panel
 * sets tiaojian, and onResume and every delete reload with it, so a filter stays in force until
 * 全部记录 is pressed. datas always holds the list on screen. Deleting and exporting both read it, and
 * the select flag each row toggles lives on its HistoryBean.
 */
package com.elmefen.hexagonblue.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.bean.CeliangBean;
import com.elmefen.hexagonblue.bean.HistoryBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;
import com.elmefen.hexagonblue.sqlite.ShareProvider;
import com.elmefen.hexagonblue.sqlite.SqliteTask;
import com.elmefen.hexagonblue.util.ToastFactory;
import com.elmefen.hexagonblue.wpc.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 统计页面：显示历史记录，按卡类别、检测项目、食物种类、抽样时间查找，删除所选记录，导出到Excel文件
 */
public class TongjiActivity extends Activity 
{
	private static final String QUANBU = "全部";	//下拉框第一项，表示不按该条件查找
	
	/**
	 * Used by TongjiAdapter.getView to inflate list rows.
	 */
	private LayoutInflater inflater;
	
	private ListView tongji_data_lv;//历史记录显示框
	private ProgressBar tongji_datalist_pb;
	private Button tongji_chaozhao_bt;//查找
	private Button tongji_shanchu_bt;//删除
	private Button tongji_daochu_bt;//导出
	private RelativeLayout tongji_selects_rl;//查找条件面板
	private Spinner tongji_kaleibie_sp;
	private Spinner tongji_xiangmu_sp;
	private EditText tongji_shiwuzhonglei_et;
	private TextView tongji_chouyangshijian_tv;
	private Button tongji_select_getall_bt;
	private Button tongji_select_chazhao_bt;
	private Button tongji_select_quxiao_bt;
	
	private TongjiAdapter adapter;
	/**
	 * Replaced by each SearchHistory result. Delete and export act on exactly these beans, so a
	 * reload also replaces the beans whose select flags deletion reads.
	 */
	private List<HistoryBean> datas;
	// 当前的查找条件（卡类别、检测项目、食物种类、抽样时间），null表示全部记录；删除后按它重新获取
	private String[] tiaojian = null;
	
	/**
	 * Created in onCreate before any task can run.
	 */
	private ShareProvider provider;//共享数据库
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tongji_layout);
		
		inflater = LayoutInflater.from(this);
		provider = new ShareProvider(this);
		// The widgets must be found before registerListener attaches listeners to them.
		getWidgets();
		registerListener();
	}
	
	@Override
	protected void onResume() 
	{
		// 每次回到统计页面都重新获取，显示新保存的记录
		getHistory();
		super.onResume();
	}
	
	private void getWidgets() 
	{
		tongji_data_lv = (ListView) findViewById(R.id.tongji_data_lv);
		tongji_datalist_pb = (ProgressBar) findViewById(R.id.tongji_datalist_pb);
		tongji_chaozhao_bt = (Button) findViewById(R.id.tongji_chaozhao_bt);
		tongji_shanchu_bt = (Button) findViewById(R.id.tongji_shanchu_bt);
		tongji_daochu_bt = (Button) findViewById(R.id.tongji_daochu_bt);
		tongji_selects_rl = (RelativeLayout) findViewById(R.id.tongji_selects_rl);
		tongji_kaleibie_sp = (Spinner) findViewById(R.id.tongji_kaleibie_sp);
		tongji_xiangmu_sp = (Spinner) findViewById(R.id.tongji_xiangmu_sp);
		tongji_shiwuzhonglei_et = (EditText) findViewById(R.id.tongji_shiwuzhonglei_et);
		tongji_chouyangshijian_tv = (TextView) findViewById(R.id.tongji_chouyangshijian_tv);
		tongji_select_getall_bt = (Button) findViewById(R.id.tongji_select_getall_bt);
		tongji_select_chazhao_bt = (Button) findViewById(R.id.tongji_select_chazhao_bt);
		tongji_select_quxiao_bt = (Button) findViewById(R.id.tongji_select_quxiao_bt);
		
		String[] kaleibies = TestData.getKaLeiBie();
		// The array is one longer than the card types so QUANBU can sit at position 0. Spinner
		// position p then maps to getKaLeiBie()[p - 1], which getTiaojian relies on. For example,
		// two card types give a 3-item spinner.
		String[] items = new String[kaleibies.length + 1];
		items[0] = QUANBU;
		System.arraycopy(kaleibies, 0, items, 1, kaleibies.length);
		tongji_kaleibie_sp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items));
		// Starts as if no card type were chosen, so the project spinner holds only 全部.
		setXiangmuAdapter(0);
	}
	
	private void registerListener()
	{
		ViewClick click = new ViewClick();
		tongji_chaozhao_bt.setOnClickListener(click);
		tongji_shanchu_bt.setOnClickListener(click);
		tongji_daochu_bt.setOnClickListener(click);
		tongji_chouyangshijian_tv.setOnClickListener(click);
		tongji_select_getall_bt.setOnClickListener(click);
		tongji_select_chazhao_bt.setOnClickListener(click);
		tongji_select_quxiao_bt.setOnClickListener(click);
		tongji_kaleibie_sp.setOnItemSelectedListener(new KaleiSelect());
	}
	
	/**
	 * 检测项目下拉框：所选卡类别的项目（位置1为渗滤卡，2为金标卡），位置0不选卡类别时只有"全部"
	 */
	private void setXiangmuAdapter(int pos)
	{
		List<String> items = new ArrayList<String>();
		items.add(QUANBU);
		// If the chosen type's list is still null, or the position is neither 1 nor 2, the spinner
		// keeps only 全部.
		if (pos == 1 && GlobalBean.shenlv != null) 
		{
			for (int i = 0; i < GlobalBean.shenlv.size(); i++) 
			{
				items.add(GlobalBean.shenlv.get(i).getXiangmu());
			}
		} 
		else if (pos == 2 && GlobalBean.jinbiao != null) 
		{
			for (int i = 0; i < GlobalBean.jinbiao.size(); i++) 
			{
				items.add(GlobalBean.jinbiao.get(i).getXiangmu());
			}
		}
		tongji_xiangmu_sp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items));
	}
	
	class KaleiSelect implements AdapterView.OnItemSelectedListener 
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			setXiangmuAdapter(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}
	}
	
	/**
	 * 按当前条件获取历史记录
	 */
	private void getHistory()
	{
		tongji_datalist_pb.setVisibility(View.VISIBLE);
		// The task receives the tiaojian array that is current at this call.
		SearchHistory task = new SearchHistory(tiaojian);
		task.execute();
	}
	
	/**
	 * 查找条件为空串表示不按该条件查找（SqlFactory.selectHistory只对非空条件加where）
	 */
	private String[] getTiaojian()
	{
		int pos = tongji_kaleibie_sp.getSelectedItemPosition();
		// The -1 undoes the QUANBU offset. Position 1 gives getKaLeiBie()[0], and position 0 gives
		// "" for no filter.
		String kaleibie = pos > 0 ? TestData.getKaLeiBie()[pos - 1] : "";
		// The project filter is the shown text. Position 0 (全部) gives "".
		String jiance = tongji_xiangmu_sp.getSelectedItemPosition() > 0 ? tongji_xiangmu_sp.getSelectedItem().toString() : "";
		String zhonglei = tongji_shiwuzhonglei_et.getText().toString().trim();
		// The date text is empty after 清除 in the date dialog, and then the date is not filtered.
		String date = tongji_chouyangshijian_tv.getText().toString();
		// The order must match the arguments passed to selectHistory in SearchHistory.executeTask.
		return new String[] { kaleibie, jiance, zhonglei, date };
	}
	
	class SearchHistory extends SqliteTask 
	{
		/**
		 * A copy of the reference held per task, so a later change to the activity's tiaojian does
		 * not alter a query that is already running.
		 */
		String[] tiaojian;

		public SearchHistory(String[] tiaojian) 
		{
			this.tiaojian = tiaojian;
		}

		@Override
		protected Object executeTask() 
		{
			if (tiaojian == null) 
			{
				return provider.selectAllHistory();
			}
			return provider.selectHistory(tiaojian[0], tiaojian[1], tiaojian[2], tiaojian[3]);
		}

		@Override
		protected void result(Object result) 
		{
			tongji_datalist_pb.setVisibility(View.GONE);
			// A new adapter is set on every load, which also drops the previous select flags from
			// view.
			datas = (List<HistoryBean>) result;
			adapter = new TongjiAdapter(datas);
			tongji_data_lv.setAdapter(adapter);
		}
	}
	
	class DeleteHistory extends SqliteTask 
	{
		List<HistoryBean> selectDatas;

		public DeleteHistory(List<HistoryBean> selectDatas) 
		{
			this.selectDatas = selectDatas;
		}

		@Override
		protected Object executeTask() 
		{
			// Only the ticked beans collected by deleteSelectData are passed in.
			return provider.deleteHistory(selectDatas);
		}

		@Override
		protected void result(Object result) 
		{
			boolean success = (Boolean) result;
			if (success) 
			{
				ToastFactory.getToast(TongjiActivity.this, "删除完成").show();
			} 
			else 
			{
				ToastFactory.getToast(TongjiActivity.this, "删除出错，请重新获取数据后重试").show();
			}
			// Reloads whether or not the delete succeeded, so the list matches the database, still
			// filtered by the current tiaojian.
			getHistory();
		}
	}
	
	/**
	 * 删除选中的记录
	 */
	private void deleteSelectData()
	{
		// Collects the beans whose select flag was set by ItemSelectClick.
		List<HistoryBean> selectDatas = new ArrayList<HistoryBean>();
		if (datas != null) 
		{
			for (int i = 0; i < datas.size(); i++) 
			{
				if (datas.get(i).isSelect()) 
				{
					selectDatas.add(datas.get(i));
				}
			}
		}
		// With nothing ticked, no task starts and only a toast is shown.
		if (selectDatas.size() <= 0) 
		{
			ToastFactory.getToast(TongjiActivity.this, "请先选择要删除的内容").show();
			return;
		}
		DeleteHistory task = new DeleteHistory(selectDatas);
		task.execute();
	}
	
	/**
	 * 导出列表显示的记录到Excel文件（GlobalBean.excel_path），第一行为GlobalBean.excel_title
	 */
	private void exportData()
	{
		if (datas == null || datas.size() <= 0) 
		{
			ToastFactory.getToast(TongjiActivity.this, "没有可导出的记录").show();
			return;
		}
		// The displayed list itself is passed on, so the export writes what is on screen.
		ExportHistory task = new ExportHistory(datas);
		task.execute();
	}
	
	class ExportHistory extends SqliteTask 
	{
		List<HistoryBean> exportDatas;
		/**
		 * Formats the insert-date column the same way the list rows do.
		 */
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public ExportHistory(List<HistoryBean> exportDatas) 
		{
			this.exportDatas = exportDatas;
		}

		@Override
		protected Object executeTask() 
		{
			FileUtils.MakeDirIfNotexist(GlobalBean.excel_path);
			// The file is named after the current time to the second, with an .xls extension.
			File file = new File(GlobalBean.excel_path, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".xls");
			try 
			{
				WritableWorkbook book = Workbook.createWorkbook(file);
				WritableSheet sheet = book.createSheet("检测记录", 0);
				// jxl's Label takes column, row, text. The titles fill row 0.
				for (int i = 0; i < GlobalBean.excel_title.length; i++) 
				{
					sheet.addCell(new Label(i, 0, GlobalBean.excel_title[i]));
				}
				for (int i = 0; i < exportDatas.size(); i++) 
				{
					// 列的顺序与excel_title相同
					CeliangBean celiang = exportDatas.get(i).getCeliang();
					ShezhiBean shezhi = exportDatas.get(i).getShezhi();
					String[] row = { celiang.getKaleibie(), celiang.getJiancexiangmu(), celiang.getJieguo(), celiang.getHegeStr(),
							celiang.getDanwei(), celiang.getYijubiaozhun(), celiang.getBiaozhunxianliang(), shezhi.getShiwuzhonglei(),
							shezhi.getChouyangshijian(), celiang.getInsertDate() == null ? "" : format.format(celiang.getInsertDate()),
							shezhi.getXishibeishu(), shezhi.getYangpinmingcheng(), shezhi.getJiancedanwei(), shezhi.getShengchanqiye(),
							shezhi.getShoujiandanwei(), shezhi.getShipinmingcheng(), shezhi.getChanpinshangbiao(), shezhi.getPici(),
							shezhi.getGuige(), shezhi.getJiancerenyuan() };
					for (int j = 0; j < row.length; j++) 
					{
						// Record i goes to sheet row i + 1, below the title row. Null values are
						// written as empty cells.
						sheet.addCell(new Label(j, i + 1, row[j] == null ? "" : row[j]));
					}
				}
				// The file is written and closed before its path is returned as the success value.
				book.write();
				book.close();
				return file.getPath();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any failure returns null, which result turns into the failure toast.
				return null;
			}
		}

		@Override
		protected void result(Object result) 
		{
			if (result != null) 
			{
				ToastFactory.getToast(TongjiActivity.this, "已导出到" + result).show();
			} 
			else 
			{
				ToastFactory.getToast(TongjiActivity.this, "导出失败，请重试").show();
			}
		}
	}
	
	class TongjiAdapter extends BaseAdapter 
	{
		List<HistoryBean> datas;
		int select;
		int unselect;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public TongjiAdapter(List<HistoryBean> datas) 
		{
			this.datas = datas;
			// Drawable ids for the tick marker, chosen per row from the bean's select flag.
			select = R.drawable.tongji_item_select;
			unselect = R.drawable.tongji_item_unselect;
		}

		@Override
		public int getCount() 
		{
			return datas.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Item ids are not used. Every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			HistoryBean bean = datas.get(position);
			Holder holder;
			// The row is inflated once and its views are cached in a Holder stored as the tag.
			// Recycled rows reuse the same lookups.
			if (convertView == null) 
			{
				holder = new Holder();
				convertView = inflater.inflate(R.layout.tongji_list_item, null);
				holder.tongji_item_select_tv = (TextView) convertView.findViewById(R.id.tongji_item_select_tv);
				holder.tongji_item_position = (TextView) convertView.findViewById(R.id.tongji_item_position);
				holder.tongji_item_kalei = (TextView) convertView.findViewById(R.id.tongji_item_kalei);
				holder.tongji_item_project = (TextView) convertView.findViewById(R.id.tongji_item_project);
				holder.tongji_item_result = (TextView) convertView.findViewById(R.id.tongji_item_result);
				holder.tongji_item_hege = (TextView) convertView.findViewById(R.id.tongji_item_hege);
				holder.tongji_item_unit = (TextView) convertView.findViewById(R.id.tongji_item_unit);
				holder.tongji_item_stand = (TextView) convertView.findViewById(R.id.tongji_item_stand);
				holder.tongji_item_limit = (TextView) convertView.findViewById(R.id.tongji_item_limit);
				holder.tongji_item_sampleTime = (TextView) convertView.findViewById(R.id.tongji_item_sampleTime);
				holder.tongji_item_testTime = (TextView) convertView.findViewById(R.id.tongji_item_testTime);
				holder.tongji_item_xishi = (TextView) convertView.findViewById(R.id.tongji_item_xishi);
				holder.tongji_item_sampleName = (TextView) convertView.findViewById(R.id.tongji_item_sampleName);
				holder.tongji_item_jiance = (TextView) convertView.findViewById(R.id.tongji_item_jiance);
				holder.tongji_item_jianceren = (TextView) convertView.findViewById(R.id.tongji_item_jianceren);
				holder.tongji_item_shengchan = (TextView) convertView.findViewById(R.id.tongji_item_shengchan);
				holder.tongji_item_shoujian = (TextView) convertView.findViewById(R.id.tongji_item_shoujian);
				holder.tongji_item_name = (TextView) convertView.findViewById(R.id.tongji_item_name);
				holder.tongji_item_logoName = (TextView) convertView.findViewById(R.id.tongji_item_logoName);
				holder.tongji_item_pici = (TextView) convertView.findViewById(R.id.tongji_item_pici);
				holder.tongji_item_guige = (TextView) convertView.findViewById(R.id.tongji_item_guige);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder) convertView.getTag();
			}
			
			CeliangBean celiang = bean.getCeliang();
			ShezhiBean shezhi = bean.getShezhi();
			// The row number shown is 1-based.
			holder.tongji_item_position.setText((position + 1) + "");
			holder.tongji_item_kalei.setText(celiang.getKaleibie());
			holder.tongji_item_project.setText(celiang.getJiancexiangmu());
			holder.tongji_item_result.setText(celiang.getJieguo());
			holder.tongji_item_hege.setText(celiang.getHegeStr());
			holder.tongji_item_unit.setText(celiang.getDanwei());
			holder.tongji_item_stand.setText(celiang.getYijubiaozhun());
			holder.tongji_item_limit.setText(celiang.getBiaozhunxianliang());
			holder.tongji_item_sampleTime.setText(shezhi.getChouyangshijian());
			holder.tongji_item_testTime.setText(celiang.getInsertDate() == null ? "" : format.format(celiang.getInsertDate()));
			holder.tongji_item_xishi.setText(shezhi.getXishibeishu());
			holder.tongji_item_sampleName.setText(shezhi.getYangpinmingcheng());
			holder.tongji_item_jiance.setText(shezhi.getJiancedanwei());
			holder.tongji_item_jianceren.setText(shezhi.getJiancerenyuan());
			holder.tongji_item_shengchan.setText(shezhi.getShengchanqiye());
			holder.tongji_item_shoujian.setText(shezhi.getShoujiandanwei());
			holder.tongji_item_name.setText(shezhi.getShipinmingcheng());
			holder.tongji_item_logoName.setText(shezhi.getChanpinshangbiao());
			holder.tongji_item_pici.setText(shezhi.getPici());
			holder.tongji_item_guige.setText(shezhi.getGuige());
			// The marker is redrawn from the bean every time, so a recycled view never shows
			// another row's tick.
			holder.tongji_item_select_tv.setBackgroundResource(bean.isSelect() ? select : unselect);
			// convertView会复用到其他位置，每次都重新绑定监听
			holder.tongji_item_select_tv.setOnClickListener(new ItemSelectClick(bean));
			
			return convertView;
		}

		class Holder 
		{
			public TextView tongji_item_select_tv;
			public TextView tongji_item_position;
			public TextView tongji_item_kalei;
			public TextView tongji_item_project;
			public TextView tongji_item_result;
			public TextView tongji_item_hege;
			public TextView tongji_item_unit;
			public TextView tongji_item_stand;
			public TextView tongji_item_limit;
			public TextView tongji_item_sampleTime;
			public TextView tongji_item_testTime;
			public TextView tongji_item_xishi;
			public TextView tongji_item_sampleName;
			public TextView tongji_item_jiance;
			public TextView tongji_item_jianceren;
			public TextView tongji_item_shengchan;
			public TextView tongji_item_shoujian;
			public TextView tongji_item_name;
			public TextView tongji_item_logoName;
			public TextView tongji_item_pici;
			public TextView tongji_item_guige;
		}

		class ItemSelectClick implements View.OnClickListener 
		{
			HistoryBean bean;

			public ItemSelectClick(HistoryBean bean) 
			{
				this.bean = bean;
			}

			@Override
			public void onClick(View v) 
			{
				// Flips the flag on the bean itself and redraws the list. The tick survives
				// scrolling until the list is reloaded.
				bean.setSelect(!bean.isSelect());
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 显示时间选择框，和设置页面的抽样时间格式相同
	 */
	private void showDateDialog()
	{
		// The dialog opens at today's date.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				// DatePicker months start at 0, so 1 is added. There is no zero padding: month
				// index 2 and day 5 are written as 3 and 5.
				tongji_chouyangshijian_tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, month, day);
		// 清除抽样时间，不再按抽样时间查找
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "清除", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				tongji_chouyangshijian_tv.setText("");
			}
		});
		dateDialog.show();
	}
	
	class ViewClick implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			if (v.getId() == R.id.tongji_chaozhao_bt) //打开查找条件
			{
				tongji_selects_rl.setVisibility(View.VISIBLE);
			} 
			else if (v.getId() == R.id.tongji_shanchu_bt) //删除
			{
				deleteSelectData();
			} 
			else if (v.getId() == R.id.tongji_daochu_bt) //导出
			{
				exportData();
			} 
			else if (v.getId() == R.id.tongji_chouyangshijian_tv) //抽样时间
			{
				showDateDialog();
			} 
			else if (v.getId() == R.id.tongji_select_chazhao_bt) //按条件查找
			{
				// These conditions stay in tiaojian, so later reloads from onResume or after a
				// delete use them too.
				tiaojian = getTiaojian();
				tongji_selects_rl.setVisibility(View.GONE);
				getHistory();
			} 
			else if (v.getId() == R.id.tongji_select_getall_bt) //全部记录
			{
				// null makes SearchHistory load every record.
				tiaojian = null;
				tongji_selects_rl.setVisibility(View.GONE);
				getHistory();
			} 
			else if (v.getId() == R.id.tongji_select_quxiao_bt) //关闭
			{
				// Only hides the panel. The conditions in effect stay unchanged.
				tongji_selects_rl.setVisibility(View.GONE);
			}
		}
	}
}
