/*
 * Adapts a list of MessageBean records to a list view, showing each record as its time followed by
 * its remark in an item_spinner row.
 */
package com.fenletro.app.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.bean.MessageBean;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> messageBeanList;

	public MyAdapter(List<MessageBean> messageBeanList, Context context) {
		this.messageBeanList = messageBeanList;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return messageBeanList == null ? 0 : messageBeanList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return messageBeanList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// A new row is inflated on each call; the recycled arg1 is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_spinner, null);
		if (view != null) {
			TextView textView = (TextView) view.findViewById(R.id.text_spinner);
			// The label "信息备注：" sits between the time and the remark.
			textView.setText(messageBeanList.get(arg0).getTime() + "  信息备注："
					+ messageBeanList.get(arg0).getBeizhu());
		}
		return view;
	}
}
