/*
 * Manages one camera session over a native peer-to-peer link reached through NativeFilter.
 * startConnect runs onReadLoop on its own thread: it connects, stores the session handle, sends a
 * login check and then reads length-prefixed command replies, which parseResult turns into a
 * Bundle for processCommand. Requests are CGI-style GET lines with the stored credentials, framed
 * by getCgiCommon and written to the command channel. startPlayThread runs a second thread that
 * reads video frames, counts them in ChannelStat, splits them into NAL units, decodes them and
 * passes YUV frames to the listener. mSessionHandle and the volatile running flags are shared
 * between these threads, and onStop zeroes them so that both loops end.
 */
package vstc2.nativecaller;

import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PPPChannel {
	public static final String TAG = "PPPChannel";

	public static final int P2P_CMDCHANNEL = 0;
	public static final int P2P_VIDEOCHANNEL = 1;
	public static final int P2P_AUDIOCHANNEL = 2;
	public static final int P2P_TALKCHANNEL = 3;
	public static final int P2P_PLAYBACK = 4;

	public static final int CMD_START_CODE = 0x0a01;
	public static final int CGI_IEREBOOT = 0x6027;

	public static final int CGI_CHECK_USER = 0x60A0;

	public static final int CGI_IEGET_STATUS = 0x6001;
	public static final int CGI_IEGET_CAM_PARAMS = 0x6003;
	public static final int CGI_IEGET_PARAM = 0x6002;
	public static final int CGI_IEGET_WIFI_SCAN = 0x6008;

	public static final int CGI_IESET_USER = 0x600E;
	public static final int CGI_IESET_WIFI = 0x6011;
	public static final int CGI_CAM_CONTROL = 0x6012;
	public static final int CGI_DECODER_CONTROL = 0x6019;
	public static final int CGI_IESET_SNAPSHOT = 0x6015;

	public static final int CGI_IESET_WIFISCAN = 0x602A;

	private IListener mListener;
	/**
	 * Positive while a native session is open; both read loops stop once onStop sets it to 0.
	 */
	private int mSessionHandle;
	private String mName;
	private String mUsername;
	private String mPassword;
	private String mCameraId;
	private int mPPPMode;
	/**
	 * 0 while connecting, 1 once connected, 2 after a good login check, 8 after a failed one, and
	 * 3 to 6 for connect errors; the command loop runs only while this is at most 2.
	 */
	private int mPPPStatus;

	private Thread mCommandThread;
	private Thread mPlayThread;
	private volatile boolean mIsCommandRunning;
	private volatile boolean mIsPlayRunning;
	/**
	 * Set when a start request arrives while the play thread is still leaving its loop, so that
	 * the same thread runs the loop again.
	 */
	private volatile boolean mPlayRestart;
	private boolean mIsRecoding;
	private boolean mIsMock;

	private RecordCallback mRecordCallback;
	private String mRecordFilename;
	private long mRecordStartTime;

	private ChannelStat mChannelStat = new ChannelStat();

	public static interface RecordCallback {
		void onStartRecording(String filename);

		void onEndRecording(String filename);
	}

	public interface IListener {
		public void notifyVideoData(String cameraId, byte[] data, int dataLen, int width, int height, long timestamp);

		public void notifySnapshot(String cameraID, byte[] data, int datalen);

		public void notifyControlResponse(String cameraID, int cmd, Bundle data);

		public void notifyMessage(String cameraID, int cmd, int status);
	}

	public PPPChannel() {
	}

	public int checkUser() {
		String cmdEx = "check_user.cgi?";
		return getCgiCommon(cmdEx);
	}

	/**
	 * Keeps running byte and frame counters and turns them into per-second rates. The rates span
	 * the previous one-second window plus the current one.
	 */
	public class ChannelStat {
		private long mLastUpdated;
		private long mUpdated;
		private long mTotalBytes;
		private long mTotalFrames;
		private long mBytes;
		private long mFrames;
		private long mLastBytes;
		private long mLastFrames;
		private long mAvgBytes;
		private long mAvgFrames;

		public long getAvgBytes() {
			return mAvgBytes;
		}

		public long getAvgFrames() {
			return mAvgFrames;
		}

		public long getTotalBytes() {
			return mTotalBytes;
		}

		public long getTotalFrames() {
			onStat();
			return mTotalFrames;
		}

		/**
		 * Rates are divided by the time since the previous window began, not the current one. For
		 * example, if the previous window began at 4000 ms with 10000 bytes counted, then at 5500
		 * ms with 16000 bytes the rate is 6000 * 1000 / 1500 = 4000 bytes per second.
		 */
		public void onStat() {
			long curr = System.currentTimeMillis();

			long stuck = curr - mLastUpdated;

			if (stuck > 0) {
				mAvgBytes = (mTotalBytes - mLastBytes) * 1000L / stuck;
				mAvgFrames = (mTotalFrames - mLastFrames) * 1000L / stuck;
			}

			stuck = curr - mUpdated;

			if (stuck <= 0) {
				return;
			}

			// More than a second into the window, the totals at its start become the new baseline
			// and a fresh window begins.
			if (stuck > 1000) {
				mLastBytes = mTotalBytes - mBytes;
				mLastFrames = mTotalFrames - mFrames;
				mLastUpdated = mUpdated;
				mBytes = 0;
				mFrames = 0;
				mUpdated = System.currentTimeMillis();
			}
		}

		public void reset() {
			mUpdated = 0;
			mTotalBytes = 0;
			mTotalFrames = 0;
		}

		/**
		 * Called once per received frame header with the frame's declared length, so a frame
		 * counts even if its body is later rejected.
		 */
		public void stat(int length) {
			mTotalBytes += length;
			mTotalFrames += 1;

			mBytes += length;
			mFrames += 1;

			if (mUpdated == 0) {
				mUpdated = System.currentTimeMillis();
			}

			onStat();
		}
	}

	/**
	 * Negative codes that NativeFilter.connect can return instead of a handle; onReadLoop maps
	 * some of them to status values.
	 */
	public class E {
		public static final int ERROR_PPPP_ALREADY_INITIALIZED = -2;
		public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
		public static final int ERROR_PPPP_FAIL_TO_RESOLVE_NAME = -7;
		public static final int ERROR_PPPP_ID_OUT_OF_DATE = -9;
		public static final int ERROR_PPPP_INVALID_ID = -4;
		public static final int ERROR_PPPP_INVALID_PARAMETER = -5;
		public static final int ERROR_PPPP_INVALID_PREFIX = -8;
		public static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;
		public static final int ERROR_PPPP_MAX_SESSION = -17;
		public static final int ERROR_PPPP_NOT_INITIALIZED = -1;
		public static final int ERROR_PPPP_NO_RELAY_SERVER_AVAILABLE = -10;
		public static final int ERROR_PPPP_REMOTE_SITE_BUFFER_FULL = -15;
		public static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -14;
		public static final int ERROR_PPPP_SESSION_CLOSED_INSUFFICIENT_MEMORY = -20;
		public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -12;
		public static final int ERROR_PPPP_SESSION_CLOSED_TIMEOUT = -13;
		public static final int ERROR_PPPP_SUCCESSFUL = 0;
		public static final int ERROR_PPPP_TIME_OUT = -3;
		public static final int ERROR_PPPP_UDP_PORT_BIND_FAILED = -18;
		public static final int ERROR_PPPP_USER_CONNECT_BREAK = -19;
		public static final int ERROR_PPPP_USER_LISTEN_BREAK = -16;
	}

	/**
	 * Filled by getFrameInfo from the first 22 bytes of a video frame header.
	 */
	public static class FrameInfo {
		public long startCode;
		public int type;
		public int streamId;
		public int miliTime;
		public long secondTime;
		public long length;
		public long frameNo;
		public int version;
		public int sessionId;
	}

	public long getAvgBytes() {
		return mChannelStat.mAvgBytes;
	}

	public long getAvgFrames() {
		return mChannelStat.mAvgFrames;
	}

	public String getCameraId() {
		return mCameraId;
	}

	public int getCgiCommon(String cmdEx) {
		// The user name and password appear twice, once as the login fields and once as user and
		// pwd; cmdEx must end in '?' or '&' so the appended pairs stay separate.
		String cmd = String.format("GET /%sloginuse=%s&loginpas=%s&user=%s&pwd=%s&", cmdEx, getUsername(), getPassword(), getUsername(), getPassword());
		// Credentials are kept out of the log
		Log.i(TAG, "GET /" + cmdEx.split("\\?")[0]);
		// String.getBytes uses the platform default charset.
		byte[] bytes = cmd.getBytes();
		byte[] data = new byte[8192];
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// The 8-byte header is four little-endian shorts: start code, 0, payload length and 0.
		// This is the same layout that onReadLoop parses from replies.
		bb.putShort((short) CMD_START_CODE);
		bb.putShort((short) 0);
		bb.putShort((short) bytes.length);
		bb.putShort((short) 0);
		// A request longer than the 8184 bytes left after the header makes ByteBuffer throw
		// BufferOverflowException.
		bb.put(bytes);
		int length = bb.position();
		return writeBytes(getSessionHandle(), P2P_CMDCHANNEL, data, length);
	}

	/**
	 * Reads 22 bytes in the stream's field order, with frameNo before length. The caller must set
	 * little-endian order first.
	 */
	public FrameInfo getFrameInfo(ByteBuffer bb) {
		FrameInfo frameInfo = new FrameInfo();
		frameInfo.startCode = bb.getInt() & 0xFFFFFFFF;
		frameInfo.type = bb.get() & 0xFF;
		frameInfo.streamId = bb.get() & 0xFF;
		frameInfo.miliTime = bb.getShort() & 0xFFFF;
		frameInfo.secondTime = bb.getInt() & 0xFFFFFFFF;
		frameInfo.frameNo = bb.getInt() & 0xFFFFFFFF;
		frameInfo.length = bb.getInt() & 0xFFFFFFFF;
		frameInfo.version = bb.get() & 0xFF;
		frameInfo.sessionId = bb.get() & 0xFF;
		return frameInfo;
	}

	public String getName() {
		return mName;
	}

	public String getPassword() {
		return mPassword;
	}

	public int getPPPMode() {
		return mPPPMode;
	}

	public int getPPPStatus() {
		return mPPPStatus;
	}

	public int getSessionHandle() {
		return mSessionHandle;
	}

	public int getStatus() {
		return getPPPStatus();
	}

	public long getTotalBytes() {
		return mChannelStat.getTotalBytes();
	}

	public String getUsername() {
		return mUsername;
	}

	public boolean isMock() {
		return mIsMock;
	}

	/**
	 * Uses the full-range BT.601 coefficients and clamps each channel to 0..255. The second
	 * parameter is blue and the third green. For black input (0, 0, 0) the result is Y=0, U=128,
	 * V=128.
	 */
	public void mockRgb2Yuv(int R, int B, int G, byte[] YUV) {
		int Y = (int) (0.299 * R + 0.587 * G + 0.114 * B);
		int U = (int) (-0.16874 * R - 0.33126 * G + 0.5 * B + 128);
		int V = (int) (0.5 * R - 0.41869 * G - 0.08131 * B + 128);
		Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);
		U = U < 0 ? 0 : (U > 255 ? 255 : U);
		V = V < 0 ? 0 : (V > 255 ? 255 : V);
		YUV[0] = (byte) (Y & 0xFF);
		YUV[1] = (byte) (U & 0xFF);
		YUV[2] = (byte) (V & 0xFF);
	}

	protected void notifyControlResponse(int cmd, Bundle data) {
		mListener.notifyControlResponse(mCameraId, cmd, data);
	}

	/**
	 * Stores the status before reporting it, with 0 in the command slot.
	 */
	protected void notifyPPPStatus(int status) {
		setPPPStatus(status);
		mListener.notifyMessage(getCameraId(), 0, status);
	}

	/**
	 * Reads a 32-byte header and then the frame body from the video channel until a read fails, a
	 * size check fails or the session closes. The buffer allows bodies of up to 256 KiB.
	 */
	protected void onPlayLoop() {
		byte[] dataCheck = new byte[256 * 1024];
		byte[] dataRead = new byte[32];
		byte[] dataDecoded = null;

		Log.d(TAG, "onPlayLoop: 开始播放...");

		NativeFilter.avcInit();

		mIsPlayRunning = true;

		int channel = PPPChannel.P2P_VIDEOCHANNEL;
		String cameraId = getCameraId();

		while (mIsPlayRunning && mSessionHandle > 0) {
			int ret = NativeFilter.fullRead(mSessionHandle, channel, dataRead, dataRead.length);

			if (ret < 0) {
				break;
			}

			ByteBuffer bb = ByteBuffer.wrap(dataRead, 0, dataRead.length);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			FrameInfo frameInfo = getFrameInfo(bb);
			int frameLength = (int) frameInfo.length;
			mChannelStat.stat(frameLength);

			if (frameLength < 0 || frameLength > dataCheck.length) {
				break;
			}

			// onStop may have closed the session on another thread between the two reads.
			if (mSessionHandle <= 0) {
				break;
			}

			ret = NativeFilter.fullRead(mSessionHandle, channel, dataCheck, frameLength);

			if (ret < 0) {
				break;
			}

			// The stream receives a millisecond timestamp, but the listener later receives whole
			// seconds.
			long timestamp = frameInfo.secondTime * 1000L + frameInfo.miliTime;
			int type = frameInfo.type;
			onVideoStream(cameraId, dataCheck, frameLength, type, timestamp);

			int[] resolution = new int[2];
			NativeFilter.avcDecode(dataCheck, frameLength, resolution);
			// The decoder reports width and height, and a 4:2:0 frame takes width * height * 3 / 2
			// bytes. For example, 640x360 needs 345600 bytes. Sizes of zero or above the 1280x720
			// limit of 1382400 bytes skip delivery.
			int frameSize = resolution[0] * resolution[1];
			int bufferLen = frameSize * 3 / 2;

			if (bufferLen <= 0 || bufferLen > 1280 * 720 * 3 / 2) {
				continue;
			}

			// The output buffer is reused while the resolution stays the same.
			if (dataDecoded == null || dataDecoded.length != bufferLen) {
				dataDecoded = new byte[bufferLen];
			}

			NativeFilter.avcGetFrame(dataDecoded, 0);
			timestamp = frameInfo.secondTime;

			if (mListener != null) {
				mListener.notifyVideoData(cameraId, dataDecoded, bufferLen, resolution[0], resolution[1], timestamp);
			}
		}

		Log.d(TAG, "onPlayLoop: 结束播放...");

		NativeFilter.avcRelease();

		mIsPlayRunning = false;
	}

	/**
	 * Delivers a zero-filled 640x360 YUV buffer about every 200 ms, always with timestamp 0. A
	 * fake handle of 110 keeps the loop condition true until onStop clears it.
	 */
	protected void onPlayMockLoop() {
		Log.d(TAG, "onPlayMockLoop: 开始播放...");
		mIsPlayRunning = true;
		mSessionHandle = 110;
		int width = 640;
		int height = 360;
		int frameSize = width * height * 3 / 2;
		byte[] frameBuffer = null;
		String cameraId = getCameraId();
		int timestamp = 0;

		while (mIsPlayRunning && mSessionHandle > 0) {
			if (frameBuffer == null) {
				frameBuffer = new byte[frameSize];
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			if (mListener != null) {
				mListener.notifyVideoData(cameraId, frameBuffer, frameBuffer.length, width, height, timestamp);
			}
		}

		Log.d(TAG, "onPlayMockLoop: 停止播放...");
	}

	/**
	 * Runs on the connect thread. Status goes to 0 before connecting and to 1 on success, and the
	 * login check is sent at once, with its reply handled inside the loop below.
	 */
	protected void onReadLoop() {
		Log.i(TAG, "startChannel: " + getCameraId() + "/" + getSessionHandle());
		notifyPPPStatus(0);

		int sessionHandle = NativeFilter.connect(getCameraId());

		if (sessionHandle < 0) {
			Log.i(TAG, "连接失败: " + getCameraId() + "/" + sessionHandle);
			// Error codes not listed in the switch map to status 3.
			int status = 3;

			switch (sessionHandle) {
			case E.ERROR_PPPP_DEVICE_NOT_ONLINE:
				status = 6;
				break;
			case E.ERROR_PPPP_USER_CONNECT_BREAK:
			case E.ERROR_PPPP_TIME_OUT:
				status = 4;
				break;
			case E.ERROR_PPPP_ID_OUT_OF_DATE:
			case E.ERROR_PPPP_INVALID_PREFIX:
			case E.ERROR_PPPP_INVALID_ID:
				status = 5;
				break;
			}

			notifyPPPStatus(status);

			return;
		}

		Log.i(TAG, "连接成功: " + getCameraId() + "/" + sessionHandle);
		mIsCommandRunning = true;

		setSessionHandle(sessionHandle);
		notifyPPPStatus(1);
		checkUser();

		byte[] dataRead = new byte[64 * 1024];
		// Reply headers use the same 8-byte layout that getCgiCommon writes.
		int headerLength = 8;

		while (mIsCommandRunning && mSessionHandle > 0 && mPPPStatus <= 2) {
			int ret = NativeFilter.fullRead(mSessionHandle, P2P_CMDCHANNEL, dataRead, headerLength);

			if (ret < 0) {
				break;
			}

			ByteBuffer bb = ByteBuffer.wrap(dataRead, 0, headerLength);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			int startCode = bb.getShort() & 0xffff;
			int command = bb.getShort() & 0xffff;
			// The length is an unsigned 16-bit value, so it is at most 65535 and fits the 64 KiB
			// buffer.
			int dataLength = bb.getShort() & 0xffff;
			int reserved = bb.getShort() & 0xffff;

			Log.i(TAG, String.format("%s/%s/%s/%s", startCode, command, dataLength, reserved));

			if (dataLength < 0 || dataLength > dataRead.length) {
				break;
			}

			if (mSessionHandle <= 0) {
				break;
			}

			ret = NativeFilter.fullRead(mSessionHandle, P2P_CMDCHANNEL, dataRead, dataLength);

			if (ret < 0) {
				break;
			}

			processCommand(command, dataRead, dataLength);
		}

		// Closes the native session and resets all session state, including status 0, however the
		// loop ended.
		mIsCommandRunning = false;

		onStop();
	}

	/**
	 * Splits a frame that starts with a 00 00 00 01 start code into NAL units, each including its
	 * own start code. For frame type 1, NAL types 7 and 8 are dropped. Only the first unit passed
	 * on from a type-0 frame is marked as a sync point.
	 */
	protected void onVideoStream(String cameraId, byte[] data, int dataLen, int frameType, long timestamp) {
		if (dataLen <= 4) {
			return;
		}

		if (dataLen > data.length) {
			return;
		}

		boolean syncPoint = frameType == 0;
		int lastIndex = 0;

		// Split the frame into NAL units at the 00 00 00 01 start codes
		for (int i = 4;; i++) {
			if (i >= dataLen - 4) {
				break;
			}

			if (data[i + 0] != 0x00) {
				continue;
			}

			if (data[i + 1] != 0x00) {
				continue;
			}

			if (data[i + 2] != 0x00) {
				continue;
			}

			if (data[i + 3] != 0x01) {
				continue;
			}

			int length = i - lastIndex;
			int nalType = data[lastIndex + 4] & 0x1f;

			if (frameType == 1 && (nalType == 7 || nalType == 8)) {
				lastIndex = i;
				// skips the start code together with the loop increment
				i += 3;
				continue;
			}

			ByteBuffer bb = ByteBuffer.wrap(data, lastIndex, length);
			onVideoStream(cameraId, bb, syncPoint, false, timestamp);
			lastIndex = i;
			// skips the start code together with the loop increment
			i += 3;
			syncPoint = false;
		}

		// The last unit has no following start code, so it is sent after the loop with endPoint
		// set.
		if (lastIndex < dataLen - 4) {
			int length = dataLen - lastIndex;

			ByteBuffer bb = ByteBuffer.wrap(data, lastIndex, length);
			onVideoStream(cameraId, bb, syncPoint, true, timestamp);
		}
	}

	protected void onVideoStream(String cameraId, ByteBuffer frame, boolean syncPoint, boolean endPoint, long timestamp) {
		if (!mIsRecoding) {
			return;
		}
	}

	/**
	 * Reads replies shaped like var name="value"; pairs. Text up to the first space in the name is
	 * dropped, and surrounding quotes are cut from the value, so var result="0" becomes result=0.
	 * Items without '=' or starting with it are skipped, and a repeated name keeps its last value.
	 */
	protected Bundle parseResult(String text) {
		Bundle result = new Bundle();
		String[] items = text.split(";");

		for (String item : items) {
			int pos = item.indexOf('=');

			if (pos <= 0) {
				continue;
			}

			String name = item.substring(0, pos).trim();
			String value = item.substring(pos + 1).trim();

			pos = name.indexOf(' ');

			if (pos > 0) {
				name = name.substring(pos).trim();
			}

			if (value.startsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}

			result.putString(name, value);
		}

		return result;
	}

	/**
	 * A missing Bundle or result key, or any nonzero result, sets status 8, which ends the command
	 * loop. Result 0 sets status 2.
	 */
	protected void processCheckUser(Bundle data) {
		if (data == null) {
			notifyPPPStatus(8);

			return;
		}

		Object value = data.get("result");
		if (value == null) {
			notifyPPPStatus(8);
			return;
		}

		int result = Integer.parseInt(value.toString().trim());
		if (result != 0) {
			notifyPPPStatus(8);
			return;
		}

		notifyPPPStatus(2);
	}

	protected void processCommand(int cmd, byte[] dataRead, int length) {
		// Snapshot replies are binary image data, so they skip text parsing.
		if (cmd == CGI_IESET_SNAPSHOT) {
			if (mListener != null) {
				mListener.notifySnapshot(getCameraId(), dataRead, length);
			}

			return;
		}

		// Decoded with the platform default charset.
		String body = new String(dataRead, 0, length);
		Log.w(TAG, "processCommand: " + String.format("0x%x", cmd));
		Bundle resultCGI = parseResult(body);

		// The response codes passed on match the param numbers that setSystemParams accepts (2, 4,
		// 13, 20, 8), so callers can pair requests with replies. Commands not listed are parsed
		// and then dropped.
		switch (cmd) {
		case CGI_IESET_WIFISCAN:
		case CGI_IEGET_WIFI_SCAN: {
			notifyControlResponse(20, resultCGI);
			break;
		}
		case CGI_IESET_WIFI: {
			notifyControlResponse(11, resultCGI);
			break;
		}
		case CGI_CHECK_USER: {
			processCheckUser(resultCGI);
			break;
		}
		case CGI_IEGET_STATUS: {
			notifyControlResponse(13, resultCGI);
			break;
		}
		case CGI_IEGET_CAM_PARAMS: {
			notifyControlResponse(2, resultCGI);
			break;
		}
		case CGI_IEGET_PARAM: {
			notifyControlResponse(4, resultCGI);
			break;
		}
		case CGI_IESET_USER: {
			notifyControlResponse(10, resultCGI);
			break;
		}
		case CGI_DECODER_CONTROL: {
			notifyControlResponse(3, resultCGI);
			break;
		}
		case CGI_IEREBOOT: {
			notifyControlResponse(8, resultCGI);
			break;
		}
		case CGI_CAM_CONTROL: {
			notifyControlResponse(6, resultCGI);
			break;
		}
		}
	}

	public int rebootDevice() {
		return setSystemParams(8, null, 0);
	}

	public int sendCameraControl(int param, int value) {
		String cmdEx = String.format("camera_control.cgi?param=%d&value=%d&", param, value);
		return getCgiCommon(cmdEx);
	}

	public int sendPtzControl(int command) {
		int onestep = 0;

		// Commands 0, 2, 4 and 6 are sent with onestep=1 and all others with 0.
		if (command == 0 || command == 2 || command == 4 || command == 6) {
			onestep = 1;
		}

		String cmdEx = String.format("decoder_control.cgi?command=%d&onestep=%d&", command, onestep);
		return getCgiCommon(cmdEx);
	}

	public void setCameraId(String cameraId) {
		this.mCameraId = cameraId;
	}

	public void setListener(IListener listener) {
		this.mListener = listener;
	}

	public void setMock(boolean mock) {
		mIsMock = mock;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public void setPPPMode(int mode) {
		this.mPPPMode = mode;
	}

	public void setPPPStatus(int status) {
		this.mPPPStatus = status;
		Log.i(TAG, "setPPPStatus: " + this.mCameraId + ":" + status);
	}

	public void setSessionHandle(int handle) {
		this.mSessionHandle = handle;
	}

	/**
	 * Only param chooses the request. Values other than 2, 4, 5, 8, 13 and 20 send nothing and
	 * return 0.
	 */
	public int setSystemParams(int param, byte[] data, int len) {
		switch (param) {
		case 2: {
			String cmdEx = "get_camera_params.cgi?";
			return getCgiCommon(cmdEx);
		}
		case 4: {
			String cmdEx = "get_params.cgi?";
			return getCgiCommon(cmdEx);
		}
		case 5: {
			String cmdEx = "snapshot.cgi?";
			return getCgiCommon(cmdEx);
		}
		case 13: {
			String cmdEx = "get_status.cgi?";
			return getCgiCommon(cmdEx);
		}
		case 20: {
			String cmdEx = "wifi_scan.cgi?";
			return getCgiCommon(cmdEx);
		}
		case 8: {
			String cmdEx = "reboot.cgi?";
			return getCgiCommon(cmdEx);
		}
		}

		return 0;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public int setUserSetting(String pwdPublic, String pwdPerson, String pwdAdmin) {
		// Passwords are URL-encoded so that '&' or '=' in them cannot split the query.
		String cmdEx = String.format("set_users.cgi?user1=%s&pwd1=%s&user2=%s&pwd2=%s&user3=%s&pwd3=%s&", "public", encodeParam(pwdPublic), "person", encodeParam(pwdPerson), "admin", encodeParam(pwdAdmin));
		return getCgiCommon(cmdEx);
	}

	/**
	 * A null value stays null. If UTF-8 encoding were unavailable, the value would be returned
	 * unencoded.
	 */
	private static String encodeParam(String value) {
		try {
			return value == null ? null : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Returns 0 whether a thread is started or one is already running. The task clears
	 * mCommandThread when the loop ends, so a later call can connect again.
	 */
	public synchronized int startConnect() {
		if (mCommandThread != null) {
			Log.i(TAG, "已经在运行了");
			return 0;
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				onReadLoop();
				mCommandThread = null;
			}
		};

		Log.i(TAG, "启动连接线程...");

		mCommandThread = new Thread(task);
		mCommandThread.start();

		return 0;
	}

	public int startLiveStreaming(int streamType) {

		// The reader thread is started before the stream request is written.
		startPlayThread();

		int LIVE_START_STREAMING = 10;
		String cmdEx = String.format("livestream.cgi?streamid=%d&substream=%d&", LIVE_START_STREAMING, streamType);
		return getCgiCommon(cmdEx);
	}

	/**
	 * The read and clearing of mPlayRestart happen under the same lock as this check. A start call
	 * therefore either sees mPlayThread as null and starts a new thread, or sets the flag before
	 * the old thread decides whether to exit.
	 */
	protected synchronized int startPlayThread() {
		if (mPlayThread != null) {
			// A reader that is still stopping runs its loop again once it exits.
			if (!mIsPlayRunning) {
				mPlayRestart = true;
			}
			return 0;
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				boolean restart;
				do {
					if (mIsMock) {
						onPlayMockLoop();
					} else {
						onPlayLoop();
					}

					synchronized (PPPChannel.this) {
						restart = mPlayRestart;
						mPlayRestart = false;
						if (!restart) {
							mPlayThread = null;
						}
					}
				} while (restart);
			}
		};

		mPlayThread = new Thread(task);
		mPlayThread.start();

		return 0;
	}

	private void startRecording() {
	}

	/**
	 * Zeroing mSessionHandle and the running flags makes both read loops exit after their current
	 * native call. A mock session has no native handle to close.
	 */
	public synchronized void onStop() {
		if (!mIsMock && mSessionHandle > 0) {
			NativeFilter.close(mSessionHandle);
		}

		if (mIsRecoding) {
			stopRecording();
			mIsRecoding = false;
		}

		mPPPMode = 0;
		mPPPStatus = 0;
		mSessionHandle = 0;
		mPlayRestart = false;
		mIsCommandRunning = false;
		mIsPlayRunning = false;
	}

	public synchronized void stopChannel() {
		mIsCommandRunning = false;
		mIsPlayRunning = false;
		onStop();
	}

	/**
	 * Clearing mPlayRestart as well keeps a pending restart from reopening the play loop after it
	 * exits.
	 */
	public int stopLiveStreaming() {
		mIsPlayRunning = false;
		mPlayRestart = false;
		int LIVE_END_STREAMING = 16;
		String cmdEx = String.format("livestream.cgi?streamid=%d&", LIVE_END_STREAMING);
		return getCgiCommon(cmdEx);
	}

	private void stopRecording() {
	}

	public int upgradeFirmware(String server, String file) {
		int FIRMWARE_TYPE_SYSTEM = 0;
		// Server and file are URL-encoded for the query, and type is sent as 0.
		String cmdEx = String.format("auto_download_file.cgi?server=%s&file=%s&type=%d&", encodeParam(server), encodeParam(file), FIRMWARE_TYPE_SYSTEM);
		return getCgiCommon(cmdEx);
	}

	/**
	 * In mock mode nothing is sent and 0 is returned. Otherwise the native write result is
	 * returned.
	 */
	protected int writeBytes(int hanndle, int channel, byte[] data, int length) {
		if (mIsMock) {
			return 0;
		}

		return NativeFilter.write(hanndle, channel, data, length);
	}

	/**
	 * The flag is read by onVideoStream for each NAL unit and cleared by onStop.
	 */
	public void setRecord(boolean record, RecordCallback callback) {
		mIsRecoding = record;
		mRecordCallback = callback;
	}
}
