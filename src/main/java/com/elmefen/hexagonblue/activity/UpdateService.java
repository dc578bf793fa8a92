/*
 * Downloads a new APK from GlobalBean.downloadPath on a background thread and shows its progress
 * in a custom notification. onStartCommand picks the title and target file, builds the
 * notification, and starts DownloadRunnable. The thread never touches the notification itself. It
 * posts DOWN_PROGRESS, DOWN_OK or DOWN_ERROR messages to updateHandler, which updates the
 * notification on the main thread. On success the handler opens the package installer and stops
 * the service. On failure it shows 下载失败 and stops.
 */
package com.elmefen.hexagonblue.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.wpc.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK（GlobalBean.downloadPath）到下载目录，通知栏显示进度，下载完成后请求安装
 */
public class UpdateService extends Service {

	private static final int DOWN_ERROR = 0;	//下载失败
	private static final int DOWN_OK = 1;		//下载完成
	private static final int DOWN_PROGRESS = 2;	//下载进度
	/**
	 * A single fixed id, so every notify call replaces the same notification.
	 */
	private static final int NOTIFICATION_ID = 0x1001;

	private int titleId = 0;		//通知栏标题
	private File updateFile;		//下载的APK文件

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;

	/**handler处理，在主线程刷新通知栏**/
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_PROGRESS:
				// arg1 carries the whole percent, from 0 to 100.
				showProgress(msg.arg1, msg.arg1 + "%");
				break;
			case DOWN_OK:
				showProgress(100, "100%");
				// 下载完成，请求安装
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
				// The service stops once the installer has been handed the file.
				stopSelf();
				break;
			case DOWN_ERROR:
				// arg1 is the last percent reached, so the bar stays where the download stopped.
				showProgress(msg.arg1, "下载失败");
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without the extra, the app name is used. The title also names the APK file.
		titleId = intent.getIntExtra("titleId", R.string.app_name);
		FileUtils.MakeDirIfNotexist(FileUtils.FILE_PATH);
		updateFile = new File(FileUtils.FILE_PATH, getString(titleId) + ".apk");

		// 通知栏显示下载进度
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.notificationTitle, getString(titleId));
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(titleId) + "开始下载")
				.setContent(contentView)
				.build();
		// Must run after contentView, notificationManager and notification are set, because
		// showProgress uses all three.
		showProgress(0, "0%");

		new Thread(new DownloadRunnable(GlobalBean.downloadPath)).start();
		// The download is not restarted if the system kills the service.
		return START_NOT_STICKY;
	}

	private void showProgress(int percent, String text) {
		contentView.setTextViewText(R.id.notificationPercent, text);
		contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
		notification.contentView = contentView;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/** 下载线程 */
	private class DownloadRunnable implements Runnable {
		private final String path;
		/**
		 * The last percent sent. It is only written on the download thread.
		 */
		private int percent = 0;

		DownloadRunnable(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			boolean ok = false;
			HttpURLConnection conn = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(path).openConnection();
				// -1 when the server gives no length.
				long total = conn.getContentLength();
				in = conn.getInputStream();
				// false overwrites any earlier file with the same name.
				out = new FileOutputStream(updateFile, false);
				byte[] buffer = new byte[4096];
				long count = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// For example, 50000 of 200000 bytes gives 25. With an unknown length p stays
					// 0, so no progress message is sent.
					int p = total > 0 ? (int) (count * 100 / total) : 0;
					// Only a rise in whole percent is posted, so at most about 100 messages are
					// sent.
					if (p > percent) {		//进度有变化才刷新通知栏
						percent = p;
						Message msg = new Message();
						msg.what = DOWN_PROGRESS;
						msg.arg1 = p;
						updateHandler.sendMessage(msg);
					}
				}
				// With an unknown length, reaching end of stream counts as success. With a known
				// length, the byte count must match exactly.
				ok = total < 0 || count == total;	//长度不符说明下载不完整
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					// A failed close also counts as a failed download.
					ok = false;
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			Message msg = new Message();
			if (ok) {
				msg.what = DOWN_OK;
			} else {
				// A failed or short download leaves no file behind.
				updateFile.delete();	//删除不完整的文件
				msg.what = DOWN_ERROR;
				msg.arg1 = percent;
			}
			updateHandler.sendMessage(msg);
		}
	}
}
