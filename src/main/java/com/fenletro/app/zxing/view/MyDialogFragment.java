/*
 * Shows a dialog of ten print-option checkboxes, numbered 8 to 17, that the user cannot dismiss by
 * back press or outside tap, and saves their states. onCreateDialog inflates the layout, then init
 * finds the checkboxes and restores their states from the "checked" preference, decoded through
 * LocalShezhiUtil. Confirming copies each box into the matching CheckBean field as the string
 * "true" or "false". It then places the bean in GlobalBean.check and stores its Base64 form back
 * under "checked". Cancelling closes the dialog without saving.
 */
package com.fenletro.app.zxing.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.bean.CheckBean;
import com.elmefen.hexagonblue.util.LocalShezhiUtil;
import com.elmefen.hexagonblue.util.SPUtils;

/**
 *         打印选项的对话框
 * */
@SuppressLint({ "NewApi", "ValidFragment" })
public class MyDialogFragment extends DialogFragment {
	// Set by the one-argument constructor, or by the host activity if that constructor was not
	// used.
	private Context context;
	private CheckBox check_box17;
	private CheckBox check_box16;
	private CheckBox check_box15;
	private CheckBox check_box14;
	private CheckBox check_box13;
	private CheckBox check_box12;
	private CheckBox check_box11;
	private CheckBox check_box10;
	private CheckBox check_box9;
	private CheckBox check_box8;
	// The inflated layout; it must be set before init runs.
	private View view;
	private Button dialog_queding;
	private Button dialog_quxiao;
	private CheckBean checkBean;

	public MyDialogFragment(Context context) {
		this.context = context;
	}

	/** 界面重建时系统用它恢复对话框，context 取所在的 Activity */
	public MyDialogFragment() {
	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// Back press and outside taps do not close the dialog, so it closes only through the two
		// buttons.
		setCancelable(false);
		view = getActivity().getLayoutInflater().inflate(
				R.layout.dayixuanze_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		// Called after the view is inflated and before the buttons are wired, because it reads
		// view and fills the checkbox fields that the confirm handler uses.
		init();

		dialog_queding = (Button) view.findViewById(R.id.dialog_queding);
		dialog_quxiao = (Button) view.findViewById(R.id.dialog_quxiao);

		dialog_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String str8, str9, str10, str11, str12, str13, str14, str15, str16, str17;
				// Checkbox states are stored as text; init later restores them by comparing
				// against "true".
				str8 = check_box8.isChecked() ? "true" : "false";
				str9 = check_box9.isChecked() ? "true" : "false";
				str10 = check_box10.isChecked() ? "true" : "false";
				str11 = check_box11.isChecked() ? "true" : "false";
				str12 = check_box12.isChecked() ? "true" : "false";
				str13 = check_box13.isChecked() ? "true" : "false";
				str14 = check_box14.isChecked() ? "true" : "false";
				str15 = check_box15.isChecked() ? "true" : "false";
				str16 = check_box16.isChecked() ? "true" : "false";
				str17 = check_box17.isChecked() ? "true" : "false";

				checkBean = new CheckBean();
				checkBean.setChecked8(str8);
				checkBean.setChecked9(str9);
				checkBean.setChecked10(str10);
				checkBean.setChecked11(str11);
				checkBean.setChecked12(str12);
				checkBean.setChecked13(str13);
				checkBean.setChecked14(str14);
				checkBean.setChecked15(str15);
				checkBean.setChecked16(str16);
				checkBean.setChecked17(str17);

				if (GlobalBean.check == null) {
					GlobalBean.check=new CheckBean();
				}
				// The new bean replaces whatever GlobalBean.check held, whether or not it was
				// null.
				GlobalBean.check = checkBean;

				// Saved as Base64 text, the same form init decodes the next time the dialog opens.
				String checked = LocalShezhiUtil.checkedToString(checkBean);
				SPUtils.put(context, "checked", checked);

				dismiss();
			}
		});

		dialog_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		return builder.create();
	}

	// Logs the message at error level with the tag "main".
	public void L(String message) {
		Log.e("main", message);
	}

	private void init() {
		check_box8 = (CheckBox) view.findViewById(R.id.check_box8);
		check_box9 = (CheckBox) view.findViewById(R.id.check_box9);
		check_box10 = (CheckBox) view.findViewById(R.id.check_box10);

		check_box11 = (CheckBox) view.findViewById(R.id.check_box11);
		check_box12 = (CheckBox) view.findViewById(R.id.check_box12);
		check_box13 = (CheckBox) view.findViewById(R.id.check_box13);

		check_box14 = (CheckBox) view.findViewById(R.id.check_box14);
		check_box15 = (CheckBox) view.findViewById(R.id.check_box15);
		check_box16 = (CheckBox) view.findViewById(R.id.check_box16);
		check_box17 = (CheckBox) view.findViewById(R.id.check_box17);

		// A missing preference reads as an empty string, which stringToChecked turns into a
		// default CheckBean.
		String checkedStr = (String) SPUtils.get(context, "checked", "");
		CheckBean bean = LocalShezhiUtil.stringToChecked(checkedStr);
		// Each stored field must be non-null here; any value other than "true" leaves its box
		// unchecked.
		if (bean != null) {
			check_box8.setChecked(bean.getChecked8().equals("true"));
			check_box9.setChecked(bean.getChecked9().equals("true"));
			check_box10.setChecked(bean.getChecked10().equals("true"));

			check_box11.setChecked(bean.getChecked11().equals("true"));
			check_box12.setChecked(bean.getChecked12().equals("true"));
			check_box13.setChecked(bean.getChecked13().equals("true"));

			check_box14.setChecked(bean.getChecked14().equals("true"));
			check_box15.setChecked(bean.getChecked15().equals("true"));
			check_box16.setChecked(bean.getChecked16().equals("true"));
			check_box17.setChecked(bean.getChecked17().equals("true"));
			L("bean==" + bean.toString());
		}
	}
}
