package com.elmefen.hexagonblue.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads String and Integer values of one SharedPreferences file. get returns the stored
 * value in the type of the default it is given.
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			editor.putString(key, (String) object);
		}
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
