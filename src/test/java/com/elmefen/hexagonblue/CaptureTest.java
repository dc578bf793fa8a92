/*
 * Checks the QR scan round trip from the menu to MipcaActivityCapture and back. The menu's 扫码
 * click starts the capture screen for a result. The test then fires the preview surface's
 * callbacks itself so the screen opens the camera and starts previewing, and feeds it NV21 frames
 * through the camera's preview callback. A frame that holds a code must finish the capture with
 * RESULT_OK, the text and a bitmap, and must leave the camera released; the menu then toasts the
 * text and finishes. A noise frame must change nothing, and a cancelled scan must show no toast.
 */
package com.elmefen.hexagonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elmefen.hexagonblue.activity.MipcaActivityCapture;
import com.elmefen.hexagonblue.activity.SoftUpdateActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/** 扫码: the menu's 扫码 opens MipcaActivityCapture, which decodes QR codes from the camera's preview frames; the menu shows the text. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
		// Gives ShadowCamera a camera with id 0, so the capture screen has a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	@Test
	public void scanShowsEachCodesTextInTheMenu() throws Exception {
		// One code with non-ASCII text, which relies on the UTF-8 hint in frame(), and one URL;
		// each runs through a fresh menu and capture screen.
		String[] codes = {"HB-0001 渗滤 甲醛", "https://example.com/item?id=42"};
		for (int i = 0; i < codes.length; i++) {
			Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
			menu.findViewById(R.id.softupdate_sama).performClick();
			// The same request Intent is handed back later through receiveResult, so the menu
			// matches the result to its request.
			Intent scan = shadowOf(menu).getNextStartedActivityForResult().intent;
			MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
			SurfaceView preview = capture.findViewById(R.id.preview_view);
			// Robolectric creates no real surface, so surfaceCreated is called by hand on every
			// registered callback; the asserts below show that the camera was opened and is
			// previewing on this holder.
			for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(preview.getHolder());
			}
			// The camera is read from the private field named camera, so renaming that field
			// breaks this test.
			Camera camera = ReflectionHelpers.getField(capture, "camera");
			assertTrue(shadowOf(camera).isPreviewing());
			assertEquals(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
			if (i == 0) { // a frame without a code: nothing comes back, the scan goes on
				shadowOf(camera).invokePreviewCallback(frame(camera, null));
				assertFalse(capture.isFinishing());
				assertNull(shadowOf(capture).getResultIntent());
			}
			// invokePreviewCallback passes the bytes to the callback the capture screen
			// registered, as a live preview frame would.
			shadowOf(camera).invokePreviewCallback(frame(camera, codes[i]));
			assertTrue(capture.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
			Intent result = shadowOf(capture).getResultIntent();
			assertEquals(codes[i], result.getStringExtra("result"));
			assertNotNull(result.getParcelableExtra("bitmap"));
			assertTrue(shadowOf(camera).isReleased());
			shadowOf(menu).receiveResult(scan, shadowOf(capture).getResultCode(), result);
			assertEquals(codes[i], ShadowToast.getTextOfLatestToast());
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void cancelledScanShowsNothing() {
		Activity menu = Robolectric.buildActivity(SoftUpdateActivity.class).setup().get();
		menu.findViewById(R.id.softupdate_sama).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(menu.isFinishing());
	}

	/** An NV21 frame of the camera's preview size: the QR code drawn in the middle, or noise when text is null. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 holds w×h luma bytes followed by w×h/2 interleaved chroma bytes; a 640×480 preview
		// gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Chroma 128 is neutral, so only the luma plane carries the picture.
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text == null) {
			byte[] y = new byte[w * h];
			// The fixed seed 7 makes the no-code frame the same on every run.
			new Random(7).nextBytes(y);
			System.arraycopy(y, 0, nv21, 0, y.length);
			return nv21;
		}
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		// The matrix is 300×300 including its quiet zone, so the preview must be at least 300
		// pixels each way; a smaller one makes ox or oy negative.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// Centres the code: for w = 640, ox = (640 − 300) / 2 = 170.
		int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) {
					// Dark modules become luma 0 on the white background, at row oy+y and column
					// ox+x of the row-major luma plane.
					nv21[(oy + y) * w + ox + x] = 0;
				}
			}
		}
		return nv21;
	}
}
