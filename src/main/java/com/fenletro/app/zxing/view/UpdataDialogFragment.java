/*
 * Lets the user pick one of two upload modes, stored under the "上传设置" key through SPUtils.
 * onCreateDialog builds an AlertDialog from a custom layout and checks the radio button that
 * matches the stored value. Only the confirm button saves a value, 1 for the first option and 2
 * otherwise. The cancel button closes the dialog without saving.
 */
package com.fenletro.app.zxing.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.util.SPUtils;

@SuppressLint("NewApi")
public class UpdataDialogFragment extends DialogFragment {

	/**
	 * Set by the one-argument constructor. It stays null when the system recreates the fragment
	 * through the no-argument constructor.
	 */
	private Context context;

	public UpdataDialogFragment(Context context) {
		this.context = context;
	}

	/** 界面重建时系统用它恢复对话框，context 取所在的 Activity */
	public UpdataDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Falls back to the host Activity, so SPUtils still gets a context after the dialog is
		// restored.
		if (context == null) {
			context = getActivity();
		}
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.shezhi_shangchuang, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		final RadioButton radioButton1 = (RadioButton) view
				.findViewById(R.id.shezhi_one);
		final RadioButton radioButton2 = (RadioButton) view
				.findViewById(R.id.shezhi_two);
		Button queBt = (Button) view.findViewById(R.id.shangchuang_queding);
		Button quxiaoBt = (Button) view.findViewById(R.id.shangchuang_quxiao);

		// 上传设置：1 选中第一项，其他值选中第二项
		int setting = (Integer) SPUtils.get(context, "上传设置", 1);
		if (setting == 1) {
			radioButton1.setChecked(true);
		} else {
			radioButton2.setChecked(true);
		}

		queBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any state other than the first button being checked is saved as 2. This matches
				// the read side, which treats every value other than 1 as the second option.
				if (radioButton1.isChecked()) {
					SPUtils.put(context, "上传设置", 1);
				} else {
					SPUtils.put(context, "上传设置", 2);
				}
				dismiss();
			}
		});
		quxiaoBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return builder.create();
	}

}
