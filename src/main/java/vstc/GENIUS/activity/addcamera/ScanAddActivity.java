/*
 * Runs a QR scanning screen for adding devices. The camera preview opens only after the camera
 * permission check passes and the preview surface exists; hasSurface carries the surface state
 * between onResume, reqSuccess, onActivityResult and the SurfaceHolder callbacks. Live decodes
 * arrive through handleDecode, and a picture chosen in the document picker is decoded on a worker
 * thread by scanningImage. Both paths store the text in resultString and end in
 * handleResultString, which routes the text to a next screen by its shape and its JSON keys, or
 * sets result -10 and finishes. onPause quits the decode handler and closes the camera driver, so
 * each resume builds them again.
 */
package vstc.GENIUS.activity.addcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CommonActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.decoding.RGBLuminanceSource;
import com.mining.app.zxing.view.ViewfinderView;

import elle.home.database.OneDev;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.able.ExitLoginCallBack;
import vstc.GENIUS.activity.AAddNetCameraActivity;
import vstc.GENIUS.activity.AHandAddCameraActivity;
import vstc.GENIUS.activity.ALanNetSearchCameraActivity;
import vstc.GENIUS.activity.apcamera.ApSwitchActivity;
import vstc.GENIUS.activity.wirelessConfiguration.WirelessConfigurationActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.mk.addvideodoor.APCameraConnectActivity;
import vstc.GENIUS.mk.addvideodoor.AddVideoDoorTip;
import vstc.GENIUS.permissions.BasePermissionActivity;
import vstc.GENIUS.rzi.MipcaActivityCapture;
import vstc.GENIUS.smart.ShowCheckShareDevActivity;
import vstc.GENIUS.smart.TAddTakePicDoorBellActivity;
import vstc.GENIUS.smart.TAddTakePicDoorBellGeniusActivity;
import vstc.GENIUS.smart.bellshare.TakePicDoorBellAddActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.common.ExitLoginDialog;

public class ScanAddActivity extends BasePermissionActivity implements View.OnClickListener, SurfaceHolder.Callback {
	private final String TAG = ScanAddActivity.class.getSimpleName();
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; it decides whether the camera opens
	 * at once or waits for the surface callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep = true;
	private boolean vibrate;
	/**
	 * Built by initCamera only while null, then quit and cleared in onPause, so each resume gets a
	 * new one after the driver opens.
	 */
	private CommonActivityHandler handler;
	private RelativeLayout asa_back_relative;
	private SurfaceView asa_surfaceview;
	private ViewfinderView asa_viewfinderview;
	private TextView asa_album_tv;
	/**
	 * Request code that ties the document picker result back to onActivityResult.
	 */
	private final int SELECT_PICTURE_AFTER_KIKAT = 50;
	private Context mContext;
	private static final long VIBRATE_DURATION = 200L;
	private static final float BEEP_VOLUME = 0.10f;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private Bitmap scanBitmap;
	/**
	 * Message codes that rHandler turns into toasts.
	 */
	private static final int PARSE_BARCODE_FAIL = 301;
	private static final int SCAN_BARCODE_FAIL = 302;
	/**
	 * Last decoded text, shared by both decode paths and handleResultString; the dialog callback
	 * also forwards it to wireless setup.
	 */
	private String resultString;
	private ExitLoginDialog exitLoginDialog;

	/**
	 * Rewinds the beep after each play, so the next start in playBeepSoundAndVibrate plays it from
	 * the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Sets up views and the dialog callback, then asks for the camera permission; opening the
	 * camera is left to onResume, reqSuccess or surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_scan_add);
		mContext = this;
		// CameraManager must be initialised before any get() call, such as those in initCamera and
		// onPause.
		CameraManager.init(getApplication());
		initViews();
		initValues();
		initListener();

		reqPermission(Manifest.permission.CAMERA);
	}

	private void initViews() {
		asa_back_relative = (RelativeLayout) findViewById(R.id.asa_back_relative);
		asa_album_tv = (TextView) findViewById(R.id.asa_album_tv);
		asa_viewfinderview = (ViewfinderView) findViewById(R.id.asa_viewfinderview);
	}

	private void initValues() {
		inactivityTimer = new InactivityTimer(this);
		exitLoginDialog = new ExitLoginDialog(
				mContext);
	}

	private void initListener() {
		asa_back_relative.setOnClickListener(this);
		asa_album_tv.setOnClickListener(this);
		exitLoginDialog
				.setExitLoginCallback(new ExitLoginCallBack() {
					@Override
					public void exitLogin(int clickType, int mode) {
						// Dialog choice 1 returns to the instruction screen; choice 2 opens
						// wireless setup with the scanned text and isExist set to true; other
						// values do nothing.
						if (clickType == 1) {
							goIndex(1);
						} else if (clickType == 2) {
							Intent intentWireless = new Intent(mContext,
									WirelessConfigurationActivity.class);
							intentWireless.putExtra("camera_type", 0);
							intentWireless.putExtra("intentFlag", 2);
							intentWireless.putExtra("resultString", resultString);
							intentWireless.putExtra("isExist", true);
							startActivity(intentWireless);
						}
					}
				});
	}

	/**
	 * With CLEAR_TOP, if the instruction screen is already in the task, the screens above it are
	 * closed. The startTask extra passes pos to it, and finish closes this screen.
	 */
	private void goIndex(int pos) {
		Intent it = new Intent(mContext,
				ScanAddInstructionActivity.class);
		it.putExtra("startTask", pos);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		asa_surfaceview = (SurfaceView) findViewById(R.id.asa_surfaceview);
		LogTools.saveLog("permission_debug", "scan onResume");

		// A check result of 1 leaves the camera unopened in this pass; setup then comes from
		// reqSuccess or from the 4578 branch of onActivityResult.
		if (checkPermission(android.Manifest.permission.CAMERA) == 1) {
			return;
		}

		SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
		// With a live surface the camera opens now; otherwise this activity registers for
		// surfaceCreated, which opens the camera once.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Null formats and charset are what the decode handler receives in initCamera.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is off in silent or vibrate ringer modes, while vibration stays on in every
		// mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	/**
	 * Without the permission the scan screen closes.
	 */
	@Override
	public void reqFail() {
		finish();
	}

	/**
	 * Repeats the camera and sound setup from onResume once the permission is granted.
	 */
	@Override
	public void reqSuccess() {
		LogTools.saveLog("permission_debug","scan ：reqSuccess");
		CameraManager.init(getApplication());
		SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {

			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	/**
	 * Quitting the handler before closing the driver stops decoding first; clearing the field lets
	 * initCamera build a new handler on resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * Stops the inactivity timer and releases the beep player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asa_album_tv:
			selectImageUriAfterKikat();
			break;
		case R.id.asa_back_relative:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the system document picker for images; the chosen one comes back to onActivityResult
	 * under SELECT_PICTURE_AFTER_KIKAT.
	 */
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PICTURE_AFTER_KIKAT);
	}

	/**
	 * Prepares the player only once, skipping the work while a player exists or the beep is off.
	 * On an IOException the player is dropped, so playBeepSoundAndVibrate then only vibrates.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The volume keys then adjust the music stream that the beep uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Opens the camera only on the first creation, while hasSurface is still false.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(surfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {

	}

	/**
	 * Clearing the flag makes the next resume wait for surfaceCreated again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	/**
	 * If the driver fails to open with an IOException or RuntimeException, no handler is built, so
	 * no decoding runs until a later call succeeds.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException e) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CommonActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * These public members let objects given this activity, such as the handler built in
	 * initCamera, reach the viewfinder and the message handler.
	 */
	public ViewfinderView getViewfinderView() {
		return asa_viewfinderview;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		asa_viewfinderview.drawViewfinder();

	}

	/**
	 * Filled only in the WS01 branch, where devs is cleared and given the single OneDev before it
	 * is passed as the Listview extra.
	 */
	OneDev one = null;
	String macDev = "no";
	private ArrayList<OneDev> devs = new ArrayList<OneDev>();

	/**
	 * Beeps only when the beep is enabled and the player is prepared, and vibrates for
	 * VIBRATE_DURATION milliseconds when vibrate is set.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Entry point for a live-camera decode: it resets the inactivity timer, gives feedback, then
	 * routes the text.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		resultString = result.getText();
		handleResultString();
	}

	/**
	 * The order of the checks matters. A shared-doorbell code is tried first, then a plain UID or
	 * a JSON object, then an "X-HM:" code. Every other input, including empty text, ends with
	 * result -10 and finish. This runs on the main thread, from handleDecode and after an album decode.
	 */
	private void handleResultString() {
		if (!StringUtils.isEmpty(resultString)) {
			LogTools.saveLog("camera_add", "scan ：resultString="+resultString);
			// A doorbell-share code is split by StringUtils into the sender's user id, the device
			// UID and the nickname for the add screen.
			if (StringUtils.convertQrCode(resultString)) {
				LogTools.saveLog("camera_add", "scan ：is door");
				String from_userid = StringUtils.convertQrToUserid(resultString);
				String from_uid = StringUtils.convertQrToUid(resultString);
				String from_bellName = StringUtils.convertQrToNickname(resultString);
				Intent intent = new Intent(mContext,
						TakePicDoorBellAddActivity.class);
				intent.putExtra("from_userid", from_userid);
				intent.putExtra("from_uid", from_uid);
				intent.putExtra("from_bellName", from_bellName);
				startActivity(intent);

			} else if (StringUtils.uidFormat(resultString) || resultString.startsWith("{")) {
				LogTools.saveLog("camera_add", "scan ：is camera");
				// A bare UID in the second format is converted by convertCameraUid first, then
				// checked against the local camera data.
				if (StringUtils.uidFormat(resultString)) {
					LogTools.saveLog("camera_add", "scan ：is old camera");
					if (StringUtils.uidFormat2(resultString)) {
						resultString = StringUtils.convertCameraUid(resultString);
					}
					// When CheckCameraInfo rejects the UID, dialog 5 offers the choices handled in
					// initListener.
					if (LocalCameraData.CheckCameraInfo(resultString)) {
						Intent in = new Intent(mContext,
								AAddNetCameraActivity.class);
						in.putExtra("camera_type", 0);
						startActivity(in);

					} else {
						exitLoginDialog
								.showDialog(5);
					}
				} else if (resultString.startsWith("{")) {
					LogTools.saveLog("camera_add", "scan ：is new camera");
					JSONObject obj;
					try {
						obj = new JSONObject(resultString);
						// All three keys ACT, DT and WiFi must be present, or the code is rejected
						// with -10. ID is read with optString, which gives empty text when the key
						// is missing.
						if (obj.has("ACT") && obj.has("DT") && obj.has("WiFi")) {
							String WiFi = obj.optString("WiFi");
							String doorType = obj.optString("DT");
							String jsonUid = obj.optString("ID");
							// The model is stored under the UID before any branching, so it is
							// saved even when a later branch rejects the code.
							MySharedPreferenceUtil.saveModel(mContext, jsonUid, doorType);
							// DB1 and DB1-V2 go to the video-door tip whatever the WiFi value,
							// carrying the first digit run of the ID; for example, ID "AB123CD45"
							// gives numWifi "123".
							if (doorType.equals("DB1")  || doorType.equals("DB1-V2")) {
								String numWifi = HasDigitResult(jsonUid);
								Intent takepicIntent = new Intent(mContext,
										AddVideoDoorTip.class);
								takepicIntent.putExtra("numWifi", numWifi);
								startActivity(takepicIntent);
								return;
							} else {
								// WiFi 4 picks by device type: D1, D2 and WM1 open the picture
								// doorbell screen, WS01 opens the share check screen, WL01 does
								// nothing, and any other type is rejected with -10.
								if (WiFi.equals("4")) {
									if (doorType.equals("D1")
											|| doorType.equals("D2")) {
										Intent takepicIntent = new Intent(
												mContext,
												TAddTakePicDoorBellActivity.class);
										takepicIntent
												.putExtra("door_type", doorType);
										startActivity(takepicIntent);
									} else if (doorType.equals("WS01")) {
										if ("GENIUS".equalsIgnoreCase("genius")) {
											String mac = jsonUid;
											String password =obj.optString("PASS");
											String from =obj.optString("FROM");
											one = new OneDev();
											one.ver = 0;
											one.type = -112;
											// The ID is read as hexadecimal, so "1A2B" becomes
											// 6699. A non-hex or empty ID throws
											// NumberFormatException, which the catch below turns
											// into -10.
											one.mac = Long.parseLong(mac, 16);
											one.from = from;
											devs.clear();
											devs.add(one);
											Intent intent = new Intent(mContext, ShowCheckShareDevActivity.class);
											intent.putExtra("Listview", devs);
											intent.putExtra("type", -112);
											intent.putExtra("did", mac);
											intent.putExtra("pwd", password);
											startActivity(intent);
										} else {
											setResult(-10);
											finish();
										}
									} else if (doorType.equals("WL01")) {

									} else if (doorType.equals("WM1")) {
										if ("GENIUS".equalsIgnoreCase("genius")) {
											Intent takepicIntent = new Intent(mContext,
													TAddTakePicDoorBellActivity.class);
											takepicIntent.putExtra("door_type", "PIC_SMOKE");
											startActivity(takepicIntent);
										} else {
											setResult(-10);
											finish();
										}
									} else {
										setResult(-10);
										finish();
									}
								} else if (WiFi.equals("2")
										&& (doorType.equals("DB1") || doorType.equals("DB1-V2"))) {
									String numWifi = HasDigitResult(jsonUid);
									Intent takepicIntent = new Intent(mContext,
											AddVideoDoorTip.class);
									takepicIntent.putExtra("numWifi", numWifi);
									startActivity(takepicIntent);
								} else if ((WiFi.equals("2")
										|| WiFi.equals("1")) && doorType.equals("C95")) {
									Intent intentWireless = new Intent(mContext,
											WirelessConfigurationActivity.class);
									intentWireless.putExtra("camera_type", 1);
									intentWireless.putExtra("intentFlag", 1);
									startActivity(intentWireless);
								} else if (WiFi.equals("2")
										&& doorType.equals("S1")) {
									// When reqPermission returns true, the method stops here and
									// opens no screen for this scan.
									if (reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)) return;
									String numWifi = HasDigitResult(jsonUid);
									Intent intent = new Intent(mContext,
											APCameraConnectActivity.class);
									intent.putExtra("numWifi", numWifi);
									startActivity(intent);
								} else if (WiFi.equals("2")
										&& doorType.equals("C18S")) {
									if (reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)) return;
									String numWifi = HasDigitResult(jsonUid);
									Intent intent = new Intent(mContext,
											APCameraConnectActivity.class);
									intent.putExtra("numWifi", numWifi);
									startActivity(intent);
								} else if (WiFi.equals("2") && (doorType.equals("C46S") || doorType.equals("C46"))) {
									if (reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)) return;
									String numWifi = HasDigitResult(jsonUid);
									Intent intent = new Intent(mContext, APCameraConnectActivity.class);
									intent.putExtra("numWifi", numWifi);
									startActivity(intent);
								} else if (WiFi.equals("8")) {
									if (doorType.equals("HX-M8")) {
										String numWifi = HasDigitResult(jsonUid);
										Intent takepicIntent = new Intent(mContext,
												AddVideoDoorTip.class);
										takepicIntent.putExtra("V3", true);
										takepicIntent.putExtra("numWifi", numWifi);
										startActivity(takepicIntent);
									} else {
										String numWifi = HasDigitResult(jsonUid);

										Intent intent = new Intent(mContext, ApSwitchActivity.class);
										intent.putExtra("intentFlag", 1);
										intent.putExtra("type", "g96");
										intent.putExtra("numWifi", numWifi);
										startActivity(intent);
									}
								} else if (WiFi.equals("")) {
									Intent intent = new Intent(mContext,
											OtherWayAddActivity.class);
									startActivity(intent);
								} else {
									// Every other WiFi value is checked against the local camera
									// data first. If it passes, 0 and 1 go to wireless setup, 2 to
									// AP switch, 3 to LAN search, 5 to manual add, and anything
									// else to jumpNext.
									LogTools.d(TAG, "解析出来的摄像机ID:"+jsonUid);
									if (LocalCameraData.CheckCameraInfo(jsonUid)) {
										if (WiFi.equals("0") || WiFi.equals("1")) {
											Intent intentWireless = new Intent(
													mContext,
													WirelessConfigurationActivity.class);
											// FC1 uses camera_type 2; every other type uses 0.
											if (doorType.equals("FC1")) {
												intentWireless.putExtra(
														"camera_type", 2);
											} else {
												intentWireless.putExtra(
														"camera_type", 0);
											}
											intentWireless.putExtra(
													"intentFlag", 2);
											intentWireless.putExtra(
													"resultString", resultString);
											startActivity(intentWireless);
										} else if (WiFi.equals("2")) {
											String numWifi = HasDigitResult(jsonUid);
											Intent intentAp = new Intent(this, ApSwitchActivity.class);
											intentAp.putExtra("IPCSSIDInfo", jsonUid);
											intentAp.putExtra("intentFlag", 2);
											intentAp.putExtra("numWifi", numWifi);
											startActivity(intentAp);
										} else if (WiFi.equals("3")) {
											Intent intentNetAdd = new Intent(mContext, ALanNetSearchCameraActivity.class);
											intentNetAdd.putExtra("jsonUid", jsonUid);
											startActivity(intentNetAdd);
										} else if (WiFi.equals("5")) {
											if (StringUtils.uidFormat(jsonUid)) {
												String name = "IPcam";
												// Picks the first free default name. If the name
												// string plus 1 and plus 2 are taken, k 3 is used;
												// if 1 to 99 are all taken, the name stays IPcam.
												for (int k = 1; k < 100; k++) {
													if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + k)) {
														name = getString(R.string.net_carema) + k;
														break;
													}
												}
												Intent intentHand = new Intent(this, AHandAddCameraActivity.class);
												intentHand.putExtra("add_way", 2);
												intentHand.putExtra("did", jsonUid);
												intentHand.putExtra("name", name);
												startActivity(intentHand);
											}
										} else {
											jumpNext();
										}

									} else {
										if (WiFi.equals("4") && (doorType.equals("D1") || doorType.equals("D2"))) {
											Intent takepicIntent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
											takepicIntent.putExtra("door_type", doorType);
											startActivity(takepicIntent);
										} else {
											exitLoginDialog.showDialog(5);
										}
									}
								}
							}
						} else {
							setResult(-10);
							finish();
						}

					} catch (JSONException | NumberFormatException e) {
						setResult(-10);
						finish();
					}
				}
			} else if (resultString.startsWith("X-HM:") && resultString.length() > 22) {
				if ("GENIUS".equalsIgnoreCase("genius")) {
					try {
						// device type code follows the "X-HM:" header
						String deviceType = resultString.substring(20, 22);
						// Type 01, 02 or 03 opens the plug add screen; any other two characters
						// give -10.
						if (deviceType.equals("01") || deviceType.equals("02")
								|| deviceType.equals("03")) {
							Intent takepicIntent = new Intent(mContext,
									TAddTakePicDoorBellGeniusActivity.class);
							takepicIntent.putExtra("door_type", "MQTT_PLUG");
							startActivity(takepicIntent);
						} else {
							setResult(-10);
							finish();
						}
					} catch (Exception e) {
						setResult(-10);
						finish();
					}
				} else {
					setResult(-10);
					finish();
				}
			} else {
				setResult(-10);
				finish();
			}
		} else {
			setResult(-10);
			finish();
		}
	}

	/**
	 * Opens wireless setup with camera_type 0 and intentFlag 1, without passing the scanned text.
	 */
	private void jumpNext() {
		Intent intentWireless = new Intent(mContext,
				WirelessConfigurationActivity.class);
		intentWireless.putExtra("camera_type", 0);
		intentWireless.putExtra("intentFlag", 1);
		startActivity(intentWireless);
	}

	/**
	 * Returns null for an empty path, an image that cannot be decoded, or a picture with no QR
	 * code. The picture is measured first, then downsampled so its height comes near 200 pixels
	 * before decoding.
	 */
	public Result scanningImage(String path) {
		if (TextUtils.isEmpty(path))
			return null;
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 先获取原大小
		// With inJustDecodeBounds set, this decode only fills the size fields of options.
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; // 获取新的大小
		// The sample size is the height divided by 200, as an integer: a 1000-pixel-high image
		// gives 5, and one under 200 pixels gives 0, which is raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		if (scanBitmap == null)
			return null;
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		// Every decode failure, including no code found, is logged and turned into null.
		try {
			return reader.decode(bitmap1, hints);
		} catch (Exception e) {
			LogTools.d(TAG, "scanningImage:" + e.toString());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Handles two cases. Request 4578 rechecks the camera permission, then repeats the camera
	 * setup or closes the screen; the picker request decodes the chosen image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTools.saveLog("permission_debug", "scan onActivityResult");
		if(requestCode==4578){

			if (checkPermission(android.Manifest.permission.CAMERA) == 1) {
				finish();
			}else{
				SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
				if (hasSurface) {
					initCamera(surfaceHolder);
				} else {
					surfaceHolder.addCallback(this);
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				decodeFormats = null;
				characterSet = null;

				playBeep = true;
				AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
				if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					playBeep = false;
				}
				initBeepSound();
				vibrate = true;
			}
		}

		boolean isResultOk = false;
		// -1 is Activity.RESULT_OK, so a cancelled pick does nothing.
		if (-1 == resultCode) {
			isResultOk = true;
		}
		if (requestCode == SELECT_PICTURE_AFTER_KIKAT && isResultOk) {
			// The picker URI is turned into a file path for scanningImage.
			final String mAlbumPicturePath = MipcaActivityCapture.getPath(
					getApplicationContext(), data.getData());
			// Decoding runs off the main thread. On failure rHandler, which is created with the
			// activity, shows the not-found toast.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Result result = scanningImage(mAlbumPicturePath);
					if (result != null) {
						resultString = result.getText();
						// 结果在主线程处理：它可能弹出对话框
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleResultString();
							}
						});
					} else {
						rHandler.sendEmptyMessage(PARSE_BARCODE_FAIL);
					}

				}
			}).start();

		}
	}

	/**
	 * Returns the first run of digits in content, or empty text when there is none; for example,
	 * "AB12C34" gives "12".
	 */
	private String HasDigitResult(String content) {
		String result = "";
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		if (m.matches()) {
			result = getNumbers(content);
		}
		return result;
	}

	/**
	 * The loop returns on its first match, so only the first digit run is ever used.
	 */
	private String getNumbers(String content) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}

	/**
	 * Overriding dispatchMessage handles each message directly, and unknown codes are ignored.
	 */
	protected Handler rHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case PARSE_BARCODE_FAIL:
				ToastUtils.showToast(mContext,
						getString(R.string.not_find_qr));
				break;
			case SCAN_BARCODE_FAIL:
				ToastUtils.showToast(mContext,
						getString(R.string.scan_cameraid_fail));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the version string stored under the device id in the system_firm preferences, with "0"
	 * as the default.
	 */
	private String getSystemVer(String did) {
		SharedPreferences sp = getSharedPreferences("system_firm", Activity.MODE_PRIVATE);
		String ver=sp.getString(did, "0");
		return ver;
	}
}
