/*
 * Full-screen alert for a baby-cry event. onCreate copies the device fields from the launching
 * intent into the static mAlarmDevice and posts message 1 to MediaPlayerHandler, which plays a
 * looping cry at maximum music volume until message 2 stops it and restores the earlier volume.
 * The player, volume, context and device are static, so the static methods updateEvent and
 * stopAlarm can act on the screen that is showing. Cancel, the home key and the stop callbacks
 * registered with MessageReceiver and BridgeService all end in finish, which stops the sound and
 * unregisters those callbacks. Look opens camera playback or the app's start screen, depending on
 * the saved isexit flag.
 */
package vstc.GENIUS.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.GENIUS.bean.AlarmDevice;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.push.data.MessageReceiver;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.AlarmStartSharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.HomeWatcher;
import vstc.GENIUS.utilss.LogTools;

public class BabyAlarmActivity extends Activity implements View.OnClickListener,
		MessageReceiver.StopLockAlarmInterface, BridgeService.StopP2pLockAlarmInterface {

	public static AlarmDevice mAlarmDevice;

	/**
	 * Turns a compact timestamp into "yyyy-MM-dd HH:mm:ss" form by inserting separators one at a
	 * time. Each index counts the characters already inserted, so "12345678901234" becomes
	 * "1234-56-78 90:12:34". The value "0" returns the current time instead. Input shorter than 12
	 * characters makes an insert throw.
	 */
	private static String time(String t) {

		StringBuilder s = new StringBuilder(t);
		if (t.equals("0")) {
			return getTime();
		} else {

			s.insert(4, "-");

			s.insert(7, "-");

			s.insert(10, " ");

			s.insert(13, ":");

			s.insert(16, ":");

			return s.toString();

		}

	}

	private static String getTime() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = formatter.format(date);
		return strDate;

	}

	/**
	 * The activity closes before the sound stops, because message 2 is only queued; the player
	 * stops when the handler runs it. Clearing both stop callbacks keeps the receiver and the
	 * service from finishing this activity again.
	 */
	@Override
	public void finish() {
		super.finish();
		MediaPlayerHandler.sendEmptyMessage(2);
		mHomeWatcher.stopWatch();
		MessageReceiver.setStopLockAlarmInterfaceToNull();
		BridgeService.setStopP2pLockAlarmInterfaceToNull();
	}

	public static Context mContext = null;
	private TextView cancel, look;
	private ImageView alarm_Imageview;
	public static String did;
	public static AudioManager mAudioManager;
	public static int currentVolume;

	private HomeWatcher mHomeWatcher;
	private static DatabaseUtil dbUtil = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_alarm_baby);
		// mContext must be set before message 1 is sent below, because the sound handler creates
		// the player from it.
		mContext = this;
		Intent intent = getIntent();
		// Each launch replaces the shared device. updateEvent and getData later change it in
		// place, so updateEvent relies on onCreate having run.
		mAlarmDevice = new AlarmDevice();
		dbUtil = new DatabaseUtil(mContext);

		alarm_Imageview = (ImageView) findViewById(R.id.lock_moving);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		look = (TextView) findViewById(R.id.look);
		look.setOnClickListener(this);

		MessageReceiver.setStopLockAlarmInterface(this);
		BridgeService.setStopP2pLockAlarmInterface(this);

		// open watch home key
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher
				.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

					@Override
					public void onHomePressed() {
						BabyAlarmActivity.this.finish();
					}

					@Override
					public void onHomeLongPressed() {

					}
				});
		mHomeWatcher.startWatch();
		if ((intent != null)) {
			mAlarmDevice.setName(intent.getStringExtra("name"));
			mAlarmDevice.setDevPwd(intent.getStringExtra("pwd"));
			mAlarmDevice.setId(intent.getStringExtra("did"));
			mAlarmDevice.setUser(intent.getStringExtra("user"));
			mAlarmDevice.setEvent(intent.getStringExtra("event"));
			mAlarmDevice.setTime(intent.getStringExtra("data"));
			did = intent.getStringExtra("did");

			MediaPlayerHandler.sendEmptyMessage(1);
		}

	}

	public static Handler updateHandler = new Handler() {
		public void handleMessage(Message mes) {
			Bundle bundle = mes.getData();

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancel:
			finish();

			break;

		case R.id.look:

			// With no device id, Look does nothing and the alarm stays on screen. Otherwise
			// getData refreshes name, credentials and zoom type from the stored camera list before
			// they are passed on.
			if (mAlarmDevice.getId() == null) {
				return;
			} else {
				getData(mAlarmDevice.getId());
			}

			// When isexit is false, the DID is saved and the start screen is launched. When it is
			// true, camera playback opens directly. If the class lookup fails, the error is
			// printed and this screen stays open.
			boolean isexit = MySharedPreferenceUtil.getBoolean(this, "isexit",
					false);
			if (!isexit) {
				try {
					LogTools.LogWe("nostart application,start app and make tag");
					AlarmStartSharedPreferenceUtil.putAlarmDID(this, did);

					Intent in;
					if ("GENIUS".equalsIgnoreCase("vstc")) {
						in = new Intent(this, Class
								.forName("vstc.GENIUS.activity.BSplashActivity"));
					} else if ("GENIUS".equalsIgnoreCase("genius")) {
						in = new Intent(this, Class
								.forName("vstc.GENIUS.activity.BStartActivity"));
					} else {
						in = new Intent(this, Class
								.forName("vstc.GENIUS.activity.BSplashActivity"));
					}

					startActivity(in);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				LogTools.LogWe("start application,start play");
				Intent in = new Intent(BabyAlarmActivity.this,
						CameraPlayActivity.class);
				in.putExtra("camera_name", mAlarmDevice.getName());
				in.putExtra("cameraid", did);
				in.putExtra("camera_user", mAlarmDevice.getUser());
				in.putExtra("camera_pwd", mAlarmDevice.getDevPwd());
				in.putExtra("isAlarm", 1);
				in.putExtra("camera_type", 1);
				in.putExtra("enterFlag", "play");
				in.putExtra("type_zoom", mAlarmDevice.getTypezoom());
				in.putExtra("position", "1");
				in.putExtra("pppp_status", 2);
				startActivity(in);
				finish();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Switches the showing screen to a newer alert. Any null among did, user, pwd, name and event
	 * means the call is ignored, and user and pwd are checked but not stored. Sending message 2
	 * and then 1 drops the current player and starts a fresh one, because message 1 does nothing
	 * while a player exists.
	 */
	public static void updateEvent(String did, String user, String pwd,
			String name, String event, String data) {
		if (did == null || name == null || event == null || user == null
				|| pwd == null)
			return;

		mAlarmDevice.setName(name);
		mAlarmDevice.setId(did);
		mAlarmDevice.setEvent(event);
		BabyAlarmActivity.did = did;

		MediaPlayerHandler.sendEmptyMessage(2);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("event", event);
		bundle.putString("data", data);
		msg.setData(bundle);
		updateHandler.sendMessage(msg);
		MediaPlayerHandler.sendEmptyMessage(1);
	}

	public static void stopAlarm(String name, String event) {
		MediaPlayerHandler.sendEmptyMessage(2);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("event", event);
		msg.setData(bundle);
	}

	/**
	 * Status 1 with no player saves the current music volume, raises it to the maximum and starts
	 * baby_cry looping; if a player already exists, nothing new starts. Status 2 with a player
	 * restores the saved volume and drops the player, and any exception on that path is swallowed.
	 * Other values do nothing.
	 */
	public static void sensorAlarmSound(final Context context, final int statue) {

		if (statue == 1 && sensorMediaPlayer == null) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			sensorMediaPlayer = MediaPlayer.create(context,
					R.raw.baby_cry);
			sensorMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
			sensorMediaPlayer.setLooping(true);
			sensorMediaPlayer.start();
		}
		try {
			if (statue == 2 && sensorMediaPlayer != null) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				sensorMediaPlayer.stop();

				sensorMediaPlayer.prepareAsync();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * sensorAlarmSound creates a player only while this is null and sets it back to null after
	 * stopping it, so null means no cry is playing.
	 */
	public static MediaPlayer sensorMediaPlayer = null;

	// 报警声音的实现
	public static Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(Message mes) {
			int statue = mes.what;
			sensorAlarmSound(mContext, statue);
		}

	};

	/**
	 * Scans every stored camera and copies the first row whose DID matches, ignoring case, into
	 * mAlarmDevice. Columns 1 to 7 are read by position, so this depends on the table's column
	 * order. With no match, the device keeps its intent values. The cursor and the database are
	 * closed either way.
	 */
	private static void getData(String did1) {

		dbUtil.open();
		Cursor cursor = null;

		cursor = dbUtil.fetchAllCameras();

		if (cursor != null) {
			LogTools.LogWe("cursor != null" + cursor.getCount());
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String did = cursor.getString(2);
				String user = cursor.getString(3);
				String pwd = cursor.getString(4);
				String linktype = cursor.getString(5);
				String status = cursor.getString(6);
				int typezoom = cursor.getInt(7);

				if (did1.equalsIgnoreCase(did)) {
					mAlarmDevice.setName(name);
					mAlarmDevice.setDevPwd(pwd);
					mAlarmDevice.setId(did);
					mAlarmDevice.setUser(user);
					mAlarmDevice.setTypezoom(typezoom);
					mAlarmDevice.setStatus(status);
					mAlarmDevice.setLinktype(linktype);
					LogTools.LogWe("Lockactivity getCameraList:" 
									+ did + "---name:"
									+ name + ",status:" + status
									+ ",linktype:" + linktype + ",typezoom:"
									+ typezoom);
					break;
				}

			}
		} else {
			LogTools.LogWe("cursor == null");
		}

		if (cursor != null) {
			cursor.close();
		}
		dbUtil.close();
	}

	/**
	 * Callback registered with MessageReceiver for when the alarm is ended elsewhere; finish does
	 * the cleanup.
	 */
	@Override
	public void stopAlarm() {
		finish();
	}

	@Override
	public void stopP2pAlarm() {
		finish();

	}

}
