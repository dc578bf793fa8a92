package com.elmefen.hexagonblue.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Hands out one Toast, so a new message replaces the one still showing. The caller shows it.
 */
public class ToastFactory {

	private static Toast toast;

	public static Toast getToast(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		return toast;
	}
}
