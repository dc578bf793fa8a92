package com.elmefen.hexagonblue.wpc;

import android.os.Environment;

import java.io.File;

/**
 * The app's download folder on external storage.
 */
public class FileUtils {

	public static final String FILE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/liujiaoti/file";

	/**
	 * Makes the folder with its parents; true only when it was made now.
	 */
	public static boolean MakeDirIfNotexist(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			return false;
		}
		return dir.mkdirs();
	}
}
