/*
 * Shows a dialog for choosing a Bluetooth device from names saved in shared preferences and
 * records the chosen row in a global field. onCreateDialog reads the stored device count and
 * builds a string list: a fixed first row followed by the saved names. It binds that list through
 * the inner adapter. Tapping a row stores its position in GlobalBean.ZIDONG_BULE and closes the
 * dialog.
 */
package com.fenletro.app.zxing.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         蓝牙选择
 * */
@SuppressLint("NewApi")
public class LanYaDialogFragment extends DialogFragment {

	/**
	 * Set by the one-argument constructor, otherwise by the host activity in onCreateDialog.
	 */
	private Context context;
	private Button lanya_queding;
	private Button lanya_quxiao;

	public LanYaDialogFragment(Context context) {
		this.context = context;
	}

	/** 界面重建时系统用它恢复对话框，context 取所在的 Activity */
	public LanYaDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.layout_lanyaxuanze, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);

		ListView listView = (ListView) view.findViewById(R.id.laya_xuanze_list);
		lanya_queding = (Button) view.findViewById(R.id.lanya_queding);
		lanya_quxiao = (Button) view.findViewById(R.id.lanya_quxiao);

		// The stored value must be an Integer for this cast; with nothing stored the count is 1,
		// giving one name row.
		int count = (Integer) SPUtils.get(context, "zongshu2", 1);
		Log.e("main", "count==" + count);

		List<String> beanss = new ArrayList<String>();

		// Fixed first row, so saved names start at position 1.
		beanss.add("重新扫描");
		// Reads keys "position+1" through "position+count"; with a count of 3 the list holds 4
		// rows, and a missing key adds an empty row.
		for (int i = 1; i < count + 1; i++) {
			String blue = (String) SPUtils.get(context, "position+" + i, "");
			beanss.add(blue);
		}

		MyListAdapter myListAdapter = new MyListAdapter(beanss);
		listView.setAdapter(myListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 means the fixed first row; position k means the name stored under
				// "position+k".
				GlobalBean.ZIDONG_BULE = arg2;
				Log.e("main", "被选中的是==" + arg2);
				dismiss();
			}
		});
		// 确定、取消只关闭对话框，选择在点击列表项时保存
		lanya_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		lanya_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return builder.create();
	}

	/**
	 * 列表的适配器
	 * */
	class MyListAdapter extends BaseAdapter {
		List<String> beanss;

		public MyListAdapter(List<String> beanss) {
			this.beanss = beanss;
		}

		@Override
		public int getCount() {
			return beanss.size();
		}

		@Override
		public Object getItem(int arg0) {
			return beanss.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a fresh item_lanya_xuanze row on every call instead of reusing arg1, and
			// shows the string at that position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_lanya_xuanze, null);
			if (view != null) {
				TextView textView = (TextView) view
						.findViewById(R.id.item_lanya_text);
				textView.setText(beanss.get(arg0));
			}
			return view;
		}
	}
}
