/*
 * Shows a list of rows, each a fixed label from the first list beside an editable field, and saves
 * every edit through SPUtils. An edit in a row writes its text under the key "item" + position +
 * "1" and sets that row's GlobalBean change flag. For rows 0 to 10, a set flag makes later getView
 * calls fill the field from storage instead of from the second list. The flags are static, so the
 * edited state is shared with any other code that uses GlobalBean.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.util.SPUtils;

import java.util.List;

/**
 * Both lists are indexed by row position. The second list must hold at least as many entries as
 * the first, because getView reads it at every position that is not filled from storage.
 */
public class MyListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private List<String> list2;
	public MyListAdapter(Context context, List<String> list, List<String> list2) {
		this.context = context;
		this.list = list;
		this.list2 = list2;
	}

	@Override
	public int getCount() {		
		// The row count comes from the label list alone.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and is not attached to a parent. convertView is
		// never reused, so each call also gets a fresh listener.
		View v = LayoutInflater.from(context).inflate(R.layout.item_tianjia, null);
		final TextView textView=(TextView) v.findViewById(R.id.text_item_tianjia);
		final EditText edittext_item_tianjia=(EditText) v.findViewById(R.id.edittext_item_tianjia);
		textView.setText(list.get(position));
		// Each flag is tied to exactly one position, and only positions 0 to 10 have one. For
		// example, after row 3 has been edited, change3 is true and the field shows the value
		// stored under "item31".
		if(GlobalBean.change0&&position==0){
			String saved = (String) SPUtils.get(context, "item01", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change1&&position==1){
			String saved = (String) SPUtils.get(context, "item11", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change2&&position==2){
			String saved = (String) SPUtils.get(context, "item21", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change3&&position==3){
			String saved = (String) SPUtils.get(context, "item31", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change4&&position==4){
			String saved = (String) SPUtils.get(context, "item41", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change5&&position==5){
			String saved = (String) SPUtils.get(context, "item51", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change6&&position==6){
			String saved = (String) SPUtils.get(context, "item61", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change7&&position==7){
			String saved = (String) SPUtils.get(context, "item71", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change8&&position==8){
			String saved = (String) SPUtils.get(context, "item81", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change9&&position==9){
			String saved = (String) SPUtils.get(context, "item91", "");
			edittext_item_tianjia.setText(saved);
		}else if(GlobalBean.change10&&position==10){
			String saved = (String) SPUtils.get(context, "item101", "");
			edittext_item_tianjia.setText(saved);
		}else{
			// Rows above 10, and rows not yet edited, show the default text from the second list.
			edittext_item_tianjia.setText(list2.get(position));
		}
		// The listener is attached after the first setText, so filling the field here does not
		// count as an edit and does not write to storage.
		edittext_item_tianjia.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// This key matches the keys read above; for example, position 10 gives "item101".
				// Every change to the text overwrites the stored value.
				SPUtils.put(context, "item"+position+"1", edittext_item_tianjia.getText().toString());
				// Setting the flag makes the next getView for this row read from storage.
				// Positions above 10 are saved but have no flag, so they keep showing the second
				// list.
				if(position==0){
					GlobalBean.change0=true;
				}
				if(position==1){
					GlobalBean.change1=true;
				}
				if(position==2){
					GlobalBean.change2=true;
				}
				if(position==3){
					GlobalBean.change3=true;
				}
				if(position==4){
					GlobalBean.change4=true;
				}
				if(position==5){
					GlobalBean.change5=true;
				}
				if(position==6){
					GlobalBean.change6=true;
				}
				if(position==7){
					GlobalBean.change7=true;
				}
				if(position==8){
					GlobalBean.change8=true;
				}
				if(position==9){
					GlobalBean.change9=true;
				}
				if(position==10){
					GlobalBean.change10=true;
				}
			}
		});
		return v;
	}

	class ViewHolder{
 		TextView textView;
 		EditText edittext_item_tianjia;
	}
}
