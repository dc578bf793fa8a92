/*
 * Runs UpdateService against a loopback HttpServer on a system-chosen port. download() points
 * GlobalBean.downloadPath at a path on that server and starts the service with the titleId extra.
 * It waits until the service stops itself, then inflates the single notification's RemoteViews for
 * checking. One test serves 300000 random bytes and expects them saved whole in
 * FileUtils.FILE_PATH, followed by an install intent. The other asks for an unmapped path and
 * expects a failure label, no file and no intent.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmefen.hexagonblue.activity.GlobalBean;
import com.elmefen.hexagonblue.activity.UpdateService;
import com.elmefen.hexagonblue.wpc.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

/** 更新 starts UpdateService, which downloads the APK from a loopback HTTP server and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	/**
	 * Filled in setUp and served as the download body.
	 */
	private final byte[] apk = new byte[300000];
	private Application app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabase();
		app = RuntimeEnvironment.getApplication();
		// GlobalBean's version thread may still write downloadPath: let it end first
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched by class-name suffix. Each such thread is joined for up to 20 s, so it
			// cannot overwrite downloadPath after download() sets it.
			if (t.getClass().getName().endsWith("GetVersionFromNet")) {
				t.join(20000);
			}
		}
		// The fixed seed gives the same payload on every run; the content only has to match the
		// saved file.
		new Random(4).nextBytes(apk);
		// Port 0 lets the system pick a free port, which download() reads back from
		// server.getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path has a handler; any other path, such as /none.apk, gets HttpServer's own
		// 404.
		server.createContext("/hexagonblue.apk", x -> {
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// downloadPath is static, so it is cleared for the tests that follow.
		GlobalBean.downloadPath = "";
	}

	@Test
	public void downloadsAndAsksToInstall() throws Exception {
		View shown = download("/hexagonblue.apk");
		File[] files = new File(FileUtils.FILE_PATH).listFiles();
		// The folder must hold exactly the downloaded file, and its bytes are compared whole.
		assertEquals(1, files.length);
		assertArrayEquals(apk, Files.readAllBytes(files[0].toPath()));
		assertEquals("快检仪", text(shown, R.id.notificationTitle));
		assertEquals("100%", text(shown, R.id.notificationPercent));
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notificationProgress)).getProgress());

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(files[0]), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from outside an
		// activity.
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void missingFileShowsFailure() throws Exception {
		View shown = download("/none.apk");
		assertEquals("下载失败", text(shown, R.id.notificationPercent));
		// A failed download leaves no file behind.
		assertEquals(0, new File(FileUtils.FILE_PATH).listFiles().length);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Starts the service as 更新 does, waits until it stops itself and returns its notification's view. */
	private View download(String file) throws Exception {
		GlobalBean.downloadPath = "http://127.0.0.1:" + server.getAddress().getPort() + file;
		Intent intent = new Intent(app, UpdateService.class).putExtra("titleId", R.string.app_name);
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		// The download runs on another thread; stopSelf is the service's end signal.
		until(() -> shadowOf(service.get()).isStoppedBySelf());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// apply inflates the RemoteViews into real views so their text and progress can be read.
		return n.contentView.apply(app, new FrameLayout(app));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
