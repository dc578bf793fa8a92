/*
 * Robolectric tests of two list adapters. MyAdapter2 must report its item count, put each item's
 * text into its spinner row, and count a null list as 0. MyListAdapter must show each label and
 * value, and must keep an edited value when the row is rebuilt without a recycled view.
 * GlobalBean.change2 is static and shared, so it is set to false before and after.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.fenletro.app.zxing.view.MyAdapter2;
import com.fenletro.app.zxing.view.MyListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The two adapters that no screen uses yet fill their row layouts. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	@Test
	public void myAdapter2FillsSpinnerRows() {
		Context context = RuntimeEnvironment.getApplication();
		MyAdapter2 adapter = new MyAdapter2(Arrays.asList("有机磷", "甲醛"), context);
		FrameLayout parent = new FrameLayout(context);
		assertEquals(2, adapter.getCount());
		// Position 1 is the second item, 甲醛.
		assertEquals("甲醛", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.text_spinner)).getText().toString());
		// A null list gives a count of 0, not an exception.
		assertEquals(0, new MyAdapter2(null, context).getCount());
	}

	@Test
	public void myListAdapterKeepsEditedValue() {
		Context context = RuntimeEnvironment.getApplication();
		GlobalBean.change2 = false;
		List<String> labels = Arrays.asList("浓度值", "浓度单位", "标准");
		MyListAdapter adapter = new MyListAdapter(context, labels, Arrays.asList("1", "mg/kg", "GB 1"));
		FrameLayout parent = new FrameLayout(context);
		// Row 2 pairs the label 标准 with the value GB 1.
		EditText value = adapter.getView(2, null, parent).findViewById(R.id.edittext_item_tianjia);
		assertEquals("GB 1", value.getText().toString());
		assertEquals("浓度单位", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.text_item_tianjia)).getText().toString());

		value.setText("GB 2763");
		// A null convertView forces a fresh row, so the edited text can only come from the
		// adapter's own storage.
		EditText rebuilt = adapter.getView(2, null, parent).findViewById(R.id.edittext_item_tianjia);
		assertEquals("GB 2763", rebuilt.getText().toString());
		// other rows keep their defaults
		assertEquals("mg/kg", ((EditText) adapter.getView(1, null, parent).findViewById(R.id.edittext_item_tianjia)).getText().toString());
		// Restores the shared flag so later tests start from the same state.
		GlobalBean.change2 = false;
	}
}
