/*
 * In this stub a failed decode asks for the next frame after a 200 ms pause instead of at once. No
 * autofocus or preview-restart messages are handled, unlike the zxing-based capture handler it
 * imitates.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

import vstc.GENIUS.activity.addcamera.ScanAddActivity;

/**
 * Stand-in for the scan library's capture handler (com.mining.app.zxing.decoding): asks the camera
 * for preview frames, decodes each on a background thread with zxing core and hands a found code
 * to the scan screen's handleDecode.
 */
public final class CommonActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final long RETRY_DELAY_MS = 200;

	private final ScanAddActivity activity;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CommonActivityHandler(ScanAddActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((Bitmap) msg.obj);
				}
			}
		};
		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		if (running) {
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			activity.drawViewfinder();
		}
	}

	private void decode(Bitmap frame) {
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(frame))));
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, frame }).sendToTarget();
		} catch (ReaderException e) {
			sendEmptyMessage(DECODE_FAILED);
		} finally {
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			Object[] found = (Object[]) msg.obj;
			activity.handleDecode((Result) found[0], (Bitmap) found[1]);
		} else if (msg.what == DECODE_FAILED) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					requestFrame();
				}
			}, RETRY_DELAY_MS);
		}
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms for the decode thread here, where the library's handler joins
			// it with no time limit.
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeCallbacksAndMessages(null);
	}
}
