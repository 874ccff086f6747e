/*
 * Joins a SurfaceView camera preview to ZXing decoding. startCamera opens the first back-facing
 * camera, and the preview starts only once both a camera and the surface exist, whichever comes
 * second. Each frame is asked for with a one-shot callback and decoded, and the next one is asked
 * for only if no code was found, so after a hit no frames arrive until startCamera is called
 * again. Results from frames and pictures pass through deliver, which calls the ResultHandler on
 * the main thread. Two QR-only readers are kept: a normal one, and a pure-barcode one used as a
 * second try for pictures.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renrevo.ui.view.zxingscanner.ViewFinderView;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：shows the back camera's preview under a ViewFinderView and decodes QR codes from
 * its frames. The first code found goes to the ResultHandler, on the main thread, and scanning
 * then pauses until startCamera is called again. A frame or a picture can also be handed in
 * directly (decodeFrame, decodeBitmap); a device without a camera scans only those.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public interface ResultHandler {
		public void handleResult(Result rawResult);
	}

	private static final String TAG = "ZXingScannerView";

	private SurfaceView previewView;
	private ViewFinderView viewFinderView;
	private Camera camera;
	/**
	 * Follows the surface lifecycle; startPreview checks it because setPreviewDisplay needs a
	 * created surface.
	 */
	private boolean surfaceReady = false;
	private ResultHandler resultHandler;
	private MultiFormatReader multiFormatReader;
	/**
	 * The same QR-only hints plus PURE_BARCODE, which expects an image holding just the code with
	 * little around it.
	 */
	private MultiFormatReader pureReader;
	/**
	 * Moves results onto the main thread when decoding runs on another one.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public ZXingScannerView(Context context) {
		super(context);
		init();
	}

	public ZXingScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		previewView = new SurfaceView(getContext());
		previewView.getHolder().addCallback(this);
		addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewFinderView = new ViewFinderView(getContext());
		// Added after the preview, so it is drawn on top of it.
		addView(viewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		// Copying the map keeps PURE_BARCODE out of the first reader's hints.
		Map<DecodeHintType, Object> pureHints = new EnumMap<DecodeHintType, Object>(hints);
		pureHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		pureReader = new MultiFormatReader();
		pureReader.setHints(pureHints);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	/**
	 * Opens the back camera if it is not open, and (again) takes its frames for decoding. Without
	 * a camera, or when it cannot be opened, nothing happens.
	 */
	public void startCamera() {
		// An open camera is reused; calling again after a result restarts the preview and sets the
		// one-shot callback again.
		if (camera == null) {
			camera = openBackCamera();
			if (camera == null)
				return;
		}
		startPreview();
	}

	/**
	 * Stops the preview and releases the camera for other apps.
	 */
	public void stopCamera() {
		if (camera == null)
			return;
		// Clearing the callback first keeps a pending frame from arriving for a camera about to be
		// released.
		camera.setOneShotPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		// Null lets a later startCamera open the camera again.
		camera = null;
	}

	private Camera openBackCamera() {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Only the first back-facing camera is tried; if it fails to open, null is returned and no
		// other camera is tried.
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					return Camera.open(i);
				} catch (RuntimeException e) {
					// In use by another app, or no permission.
					Log.e(TAG, "camera open failed", e);
					return null;
				}
			}
		}
		return null;
	}

	private void startPreview() {
		// Either side may come first: startCamera before the surface exists returns here and
		// surfaceCreated starts the preview later, and the reverse works too.
		if (camera == null || !surfaceReady)
			return;
		try {
			camera.setPreviewDisplay(previewView.getHolder());
			// Turns only what is shown; the frames handed to onPreviewFrame keep the sensor's
			// orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				camera.setDisplayOrientation(90);
			camera.startPreview();
			// Set after startPreview and good for one frame only.
			camera.setOneShotPreviewCallback(this);
		} catch (IOException e) {
			Log.e(TAG, "camera preview failed", e);
		} catch (RuntimeException e) {
			Log.e(TAG, "camera preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera stays open while the surface is gone, and surfaceCreated restarts the preview
		// when it returns.
		surfaceReady = false;
		if (camera != null)
			camera.stopPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames from a camera that has since been released or replaced are dropped.
		if (camera != this.camera || data == null)
			return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// No code in this frame: ask for the next one. After a result the next frame waits
		// for startCamera.
		if (decodeFrame(data, size.width, size.height) == null && this.camera != null)
			this.camera.setOneShotPreviewCallback(this);
	}

	/**
	 * Decodes a camera frame (NV21, the preview's default format) and reports a code found.
	 *
	 * @return the code, or null if the frame holds none
	 */
	public Result decodeFrame(byte[] data, int width, int height) {
		// The whole frame is read, not just the finder area, without a horizontal flip; only the
		// luminance plane of the NV21 data is used.
		return deliver(read(multiFormatReader, new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
	}

	/**
	 * Decodes a picture and reports a code found.
	 *
	 * @return the code, or null if the picture holds none
	 */
	public Result decodeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000x1000 picture takes a million ints, about 4 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		// The same source is passed to the second reader, so the pixels are turned into luminance
		// only once.
		Result result = read(multiFormatReader, source);
		// The finder misses a few clean codes; a picture that holds the code alone is read as such.
		if (result == null)
			result = read(pureReader, source);
		return deliver(result);
	}

	private static Result read(MultiFormatReader reader, LuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code found.
			return null;
		} finally {
			// The reset in finally clears the reader's state after every read, found or not, so
			// each read starts fresh.
			reader.reset();
		}
	}

	private Result deliver(final Result result) {
		if (result == null)
			return null;
		// On the main thread the handler runs before this returns; elsewhere it is posted, and the
		// caller gets the result before the handler has run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (resultHandler != null)
				resultHandler.handleResult(result);
			return result;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// resultHandler is read when the post runs, so a handler set in the meantime
				// receives the result.
				if (resultHandler != null)
					resultHandler.handleResult(result);
			}
		});
		return result;
	}
}
