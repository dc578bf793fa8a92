/*
 * Adapts a list of strings to a list view, with one item_spinner row per string.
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

import java.util.List;

public class MyAdapter2 extends BaseAdapter {

	private Context context;
	private List<String> blueBeans;

	public MyAdapter2(List<String> blueBeans, Context context) {
		this.blueBeans = blueBeans;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return blueBeans == null ? 0 : blueBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Positions outside the list throw; getCount limits which positions the list view
		// requests.
		return blueBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// Inflates a new row on every call and ignores the recycled arg1, so each row shows the
		// list's current string.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_spinner, null);
		if (view != null) {
			TextView textView = (TextView) view.findViewById(R.id.text_spinner);
			textView.setText(blueBeans.get(arg0));
		}
		return view;
	}
}
