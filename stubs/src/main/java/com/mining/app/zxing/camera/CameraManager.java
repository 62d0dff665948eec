package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the scan library's camera driver (com.mining.app.zxing.camera): the phone camera is
 * a device. Its preview shows the picture file named by the setting camera.frame (system
 * property); with none set the camera delivers no frames.
 */
public final class CameraManager {

	private static CameraManager cameraManager;
	private final Context context;
	private boolean open;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		previewing = false;
		open = false;
	}

	public void startPreview() {
		previewing = open;
	}

	public void stopPreview() {
		previewing = false;
	}

	/** Sends the next preview frame (a Bitmap) to handler as message what. */
	public void requestPreviewFrame(Handler handler, int what) {
		String path = System.getProperty("camera.frame", "");
		if (!previewing || handler == null || path.isEmpty()) {
			return;
		}
		Bitmap frame = BitmapFactory.decodeFile(path);
		if (frame != null) {
			handler.obtainMessage(what, frame).sendToTarget();
		}
	}
}
