/*
 * Maps a battery level from 0 to 4 onto one of five drawable resources for the battery icon.
 */
package com.elmefen.hexagonblue.util;

import com.elmefen.hexagonblue.R;

public class BatteryUtil {

	/**
	 * Ordered from lowest to highest, so the level is used directly as the index.
	 */
	private static int[] battery_resources = { R.drawable.battery_low,
			R.drawable.battery_one, R.drawable.battery_two,
			R.drawable.battery_three, R.drawable.battery_full };

	/**
	 * 获取电池的背景图片资源
	 * */
	public static int getBatteryBg(int battery) {
		// Stays 0 for any level outside 0 to 4, such as 5 or -1.
		int resource = 0;
		// 获取图片资源
		if (battery == 0) {
			resource = battery_resources[0];
		} else if (battery == 1) {
			resource = battery_resources[1];
		} else if (battery == 2) {
			resource = battery_resources[2];
		} else if (battery == 3) {
			resource = battery_resources[3];
		} else if (battery == 4) {
			resource = battery_resources[4];
		}

		return resource;
	}
}
