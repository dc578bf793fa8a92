/*
 * Scans QR codes from the back camera's live preview and hands the decoded text and a small
 * grayscale image of the frame back to the caller. The camera may only be opened once the preview
 * surface exists and the activity is in front, so onResume and surfaceCreated both try to open it
 * and onPause always releases it. Every preview frame goes to onPreviewFrame. A frame without a
 * code is dropped. The first decoded frame closes the camera, sets RESULT_OK with the "result" and
 * "bitmap" extras, and finishes. If the camera cannot be opened, a toast is shown and the activity
 * finishes.
 */
package com.elmefen.hexagonblue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elmefen.hexagonblue.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码:相机预览中识别二维码,返回识别的内容("result")和扫描的图片("bitmap")
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reopens the camera only
	 * while this is true, because setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface = false;
	/**
	 * Read once in openCamera. onPreviewFrame reads each frame's bytes with these sizes.
	 */
	private int previewWidth, previewHeight;
	/**
	 * One reader is shared by every frame and reset after each decode attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// Closed on every pause so the camera is not held while in the background. It is reopened
		// by onResume, or by surfaceCreated if the surface was destroyed.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// The surface can appear after onResume has run, so the camera is opened here as well. The
		// null guard in openCamera stops a second open when both calls happen.
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开相机,预览显示在preview_view上,每一帧交给onPreviewFrame识别
	 */
	private void openCamera() {
		// Both onResume and surfaceCreated call this, so an already open camera is left alone.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open(0);
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {//没有相机或相机被占用
			e.printStackTrace();
			// Releases whatever was opened before the failure, then leaves the screen.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first so no frame reaches onPreviewFrame after the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 预览帧(NV21):识别到二维码就返回结果并退出,否则等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The crop is the whole frame (left 0, top 0, full width and height) and is not mirrored.
		// Only the luminance bytes at the start of the NV21 data are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {//这一帧没有二维码
			// This frame has no code, so the method waits for the next frame. The finally block
			// still resets the reader.
			return;
		} finally {
			reader.reset();
		}
		// Closing first removes the preview callback, so later frames do not decode again while
		// the activity finishes.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		// The image is built from the source's reduced grayscale thumbnail, not from the full-size
		// frame.
		intent.putExtra("bitmap", Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		setResult(RESULT_OK, intent);
		finish();
	}
}
