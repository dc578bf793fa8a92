/*
 * Shows a dialog listing five history records read from shared preferences and reports which
 * record the user picks. onCreateDialog inflates the layout and wires the click handler. It then
 * calls init, which builds the record list and the adapter that the list view is given. A click
 * stores the row position in preferences, sends a broadcast with action "ui" and closes the
 * dialog.
 */
package com.fenletro.app.zxing.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.bean.MessageBean;
import com.elmefen.hexagonblue.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HisMessDialogFragment extends DialogFragment {

	/**
	 * Set by the one-argument constructor or, if still null, by the host activity in
	 * onCreateDialog; used for preferences and inflation.
	 */
	private Context context;
	private MyAdapter myAdapter;
	private List<MessageBean> messageBeanList;

	public HisMessDialogFragment(Context context) {
		this.context = context;
	}

	/** 界面重建时系统用它恢复对话框，context 取所在的 Activity */
	public HisMessDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		Log.e("main", "oncreate dialogfragment");
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.layout_hismess_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		ListView listView = (ListView) view.findViewById(R.id.hismess_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Writes the same zero-based row position under two keys; position 0 corresponds
				// to slot 1 in init.
				SPUtils.put(context, "hangshu", arg2);
				SPUtils.put(context, "arg0", arg2);
				Intent intent = new Intent();
				// The broadcast is sent only after both values are stored, so a receiver reading
				// them sees the new position.
				intent.setAction("ui");
				getActivity().sendBroadcast(intent);
				dismiss();
			}
		});

		// Must run before setAdapter, because it creates myAdapter.
		init();

		listView.setAdapter(myAdapter);
		return builder.create();
	}

	private void init() {
		messageBeanList = new ArrayList<MessageBean>();

		// Slots 1 to 5 become list positions 0 to 4.
		for (int i = 1; i < 6; i++) {
			String beizhu, time, xishibeishu, yangpingname, jiancedanwei, shengchangqiye, shoujianqiye, shipingname, changpingshanbiao, jiancerenyuan, pici, guige;
			// Each key is the slot number followed by a field number: for slot 3, time is "31",
			// pici is "310" and beizhu is "312". A missing key reads as an empty string.
			beizhu = (String) SPUtils.get(context, i + "12", "");
			time = (String) SPUtils.get(context, i + "1", "");
			xishibeishu = (String) SPUtils.get(context, i + "2", "");
			yangpingname = (String) SPUtils.get(context, i + "3", "");
			jiancedanwei = (String) SPUtils.get(context, i + "4", "");
			shengchangqiye = (String) SPUtils.get(context, i + "5", "");
			shoujianqiye = (String) SPUtils.get(context, i + "6", "");
			shipingname = (String) SPUtils.get(context, i + "7", "");
			changpingshanbiao = (String) SPUtils.get(context, i + "8", "");
			jiancerenyuan = (String) SPUtils.get(context, i + "9", "");

			pici = (String) SPUtils.get(context, i + "10", "");
			guige = (String) SPUtils.get(context, i + "11", "");

			messageBeanList.add(new MessageBean(beizhu, time, xishibeishu,
					yangpingname, jiancedanwei, shengchangqiye, shoujianqiye,
					shipingname, changpingshanbiao, jiancerenyuan, pici, guige));
		}

		myAdapter = new MyAdapter(messageBeanList, context);
		// The list always holds five entries at this point, so index 4 is the last slot.
		Log.e("main", "messageBeanList.get(0).getChangpingshanbiao();=="
				+ messageBeanList.get(4).getTime());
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
