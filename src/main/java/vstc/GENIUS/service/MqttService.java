/*
 * Keeps a long-lived MQTT push connection for the app. An ACTION_START intent fetches the broker
 * address and a token over HTTP, then registers that token with a push endpoint. Only after that
 * registration succeeds does it connect, subscribe to a "$SYS/"-prefixed topic and schedule
 * keepalive alarms. Blocking client calls run on a dedicated HandlerThread, while mClient,
 * mStarted and mbLostConnect are shared with broadcast and client callback threads and are guarded
 * by synchronizing on the service. Incoming JSON arrays are dispatched by event name to store
 * promotion links, queue push tasks or switch brokers, and processed items are confirmed back over
 * HTTP.
 */
package vstc.GENIUS.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mk.data.MqttPushInfo;
import vstc.GENIUS.mk.data.source.Injection;
import vstc.GENIUS.mk.utils.ThreadPoolExecutorFactory;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.HttpConstants;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.EncryptionUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

/**
 * Acts as its own MqttCallback, so connectionLost and messageArrived run on the client's callback
 * thread rather than on mConnHandler.
 */
public class MqttService extends Service implements MqttCallback {

	public static final String DEBUG_TAG = "MqttService";

	private static final String MQTT_URL_FORMAT = "tcp://%s:%d";
	/**
	 * Client id used when no "userid" preference exists: the ANDROID_ID with "ad_" in front.
	 */
	private static final String DEVICE_ID_FORMAT = "ad_%s";
	private static final String MQTT_THREAD_NAME = "MqttService[MqttService]";
	/**
	 * Filled with mqtt_client, e.g. client "123456" gives "/users/123456/keepalive".
	 */
	private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";
	/**
	 * A single zero byte sent at QoS 0, so no delivery acknowledgement is awaited.
	 */
	private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = {0};
	private static final int MQTT_KEEP_ALIVE_QOS = 0;

	/**
	 * Intent actions dispatched in onStartCommand on the main thread; network work is handed to
	 * HTTP callbacks or mConnHandler.
	 */
	private static final String ACTION_START = "MqttService.START";
	private static final String ACTION_STOP = "MqttService.STOP";
	private static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";
	private static final String ACTION_RECONNECT = "MqttService.RECONNECT";

	public static final int MQTT_QOS_0 = 0;

	/**
	 * Prepended to mqtt_token and MD5-hashed in connect to form the broker password.
	 */
	private final String GUID = "<mqtt-guid>";
	/**
	 * Prepended to the timestamp and random value before hashing, to sign confirm requests in
	 * messageArrived.
	 */
	private final String CONFIRM_GUID = "<confirm-guid>";

	/**
	 * Starting values only; getMqttToken overwrites server, port, token and client id, and connect
	 * rebuilds topic from the token.
	 */
	private String topic = "Android_test";
	private String mqtt_client = "123456";
	private String mqtt_server = "mqtt.example";
	private int mqtt_server_port = 1883;
	private String mqtt_token = "";


	/**
	 * With a clean session the broker keeps no subscription between connections, so connect
	 * subscribes again on every attempt.
	 */
	private static final boolean MQTT_CLEAN_SESSION = true;
	/**
	 * Delay in milliseconds between keepalive alarms. This is separate from the 40-second protocol
	 * keep-alive interval set in connect.
	 */
	private static final int MQTT_KEEP_ALIVE = 30000;

	/**
	 * Will message published by the broker on an unexpected disconnect; a zero byte at QoS 0, not
	 * retained.
	 */
	private static final int MQTT_WILL_WORD_QOS = MQTT_QOS_0;
	private static final byte[] MQTT_WILL_WORD_MESSAGE = {0};

	private AlarmManager mAlarmManager;
	private ConnectivityManager mConnectivityManager;
	private MqttTopic mKeepAliveTopic;
	private MqttTopic mSendPublishTopic;
	private MqttClient mClient;
	private MqttConnectOptions mOpts;
	/**
	 * At most one of these two stores is set: mDataStore when file persistence could be created,
	 * otherwise mMemStore.
	 */
	private MemoryPersistence mMemStore;
	private MqttDefaultFilePersistence mDataStore;
	/**
	 * Runs connect and disconnect work in posted order, so a disconnect queued by stop runs after
	 * any earlier queued connect.
	 */
	private Handler mConnHandler;

	/**
	 * Set by start and by connect's runnable, including on failure, and cleared by stop and
	 * onDestroy. The paths that unregister mConnectivityReceiver check this flag first.
	 */
	private boolean mStarted = false;
	/**
	 * True after connectionLost or a failed connect, false after a successful one; only while it
	 * is true does the connectivity receiver try to reconnect.
	 */
	private boolean mbLostConnect = false;

	/**
	 * Acquired in onCreate and released in onDestroy.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * When set to 1, the disconnect runnable posted by stop sends ACTION_START again afterwards;
	 * stop(0) disconnects without restarting.
	 */
	private int nStopFlags = 0;
	private int nStopException = 0;

	/**
	 * Starts the chain token fetch, then token registration, then start().
	 */
	public static void actionStart(Context ctx) {
		LogTools.saveLog("mqtt_push", "service ：service ACTION_START");
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		LogTools.saveLog("mqtt_push", "service ：service ACTION_STOP");
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	/**
	 * Sends the same action that the keepalive alarm's PendingIntent delivers.
	 */
	public static void actionKeepalive(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLock();

		// The HandlerThread keeps blocking MQTT connect and disconnect calls off the main thread,
		// where onStartCommand runs.
		HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
		thread.start();
		mConnHandler = new Handler(thread.getLooper());
		
		try {
			LogTools.saveLog("mqtt_push", "service ：create path=" + getCacheDir().getAbsolutePath());
			// File persistence under the cache directory; if construction throws, memory
			// persistence is used instead.
			mDataStore = new MqttDefaultFilePersistence(getCacheDir().getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			mDataStore = null;
			mMemStore = new MemoryPersistence();
		}

		LogTools.saveLog("mqtt_push", "service ：create cache is mDataStore=" + mDataStore + ", mMemStore=" + mMemStore);

		mOpts = new MqttConnectOptions();
		mOpts.setCleanSession(MQTT_CLEAN_SESSION);

		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// A sticky restart by the system delivers a null intent; nothing is reconnected until a
		// later ACTION_START.
		if (intent == null) {
			return START_STICKY;
		}

		String action = intent.getAction();

		LogTools.saveLog("mqtt_push", "service ：command action=" + action);

		if (action != null) {
			if (action.equals(ACTION_START)) {
				// START does not connect directly; the connection is made only after the token
				// fetch and registration callbacks succeed.
				getMqttToken();
			} else if (action.equals(ACTION_STOP)) {
				stop(0);
			} else if (action.equals(ACTION_KEEPALIVE)) {
				// Each alarm fires once, so after pinging, the alarm is cancelled and set again 30
				// s ahead. This happens only while connected, so losing the connection ends the
				// chain.
				keepAlive();
				synchronized (this) {
					if (isConnected()) {
						stopKeepAlives();
						startKeepAlives();
					}
				}
			} else if (action.equals(ACTION_RECONNECT)) {
				if (isNetworkAvailable()) {
					reconnectIfNecessary();
				}
			}
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Not bindable; the service is driven only through started intents.
		return null;
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this is gated on mStarted.
		synchronized (this) {
			if (mStarted) {
				mStarted = false;
				unregisterReceiver(mConnectivityReceiver);
			}
		}
		// Posted, so the disconnect runs after any queued connect; the client is taken and nulled
		// under the lock so other threads see null. Quitting the looper then ends the handler
		// thread.
		mConnHandler.post(new Runnable() {
			@Override
			public void run() {
				MqttClient client;
				synchronized (MqttService.this) {
					client = mClient;
					mClient = null;
				}
				if (client != null) {
					try {
						client.disconnect();
					} catch (MqttException ex) {
						ex.printStackTrace();
					}
				}
				stopKeepAlives();
				mConnHandler.getLooper().quit();
			}
		});
		// Runs right away on the main thread, before the posted disconnect has necessarily
		// executed.
		releaseWakeLock();
		super.onDestroy();
	}

	@Override
	public void onTrimMemory(int level) {
		
	}

	// Connection to the server lost: reconnect
	@Override
	public void connectionLost(Throwable arg0) {
		LogTools.saveLog("mqtt_push", "service ：callback connectionLost arg0=" + arg0.toString());

		// The alarm chain is stopped first so no keepalive fires against the dead client.
		stopKeepAlives();

		try {
			// Blocks the callback thread for 1.5 s before the old client is closed and a reconnect
			// is tried.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		synchronized (this) {
			// Marking the connection lost lets mConnectivityReceiver retry later if the network is
			// down now.
			mbLostConnect = true;

			if (mClient != null) {
				try {
					mClient.close();
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
			// Nulling mClient is what lets reconnectIfNecessary pass its mClient == null check.
			mClient = null;
		}
		// Without a network, reconnection waits for the next connectivity broadcast.
		if (isNetworkAvailable()) {
			reconnectIfNecessary();
		}
	}

	// Delivery Complete
	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {

	}

	// Receive the message from Mqtt server
	@Override
	public void messageArrived(String strTopic, MqttMessage message) throws Exception {
		// The outer catch swallows everything, so nothing thrown while handling a message escapes
		// back into the client.
		try {
			// The payload is decoded with the platform default charset.
			String msg = new String(message.getPayload());

			LogTools.saveLog("mqtt_push", "service ：callback messageArrived strTopic=" + strTopic);

			LogTools.saveLog("mqtt_push", "service ：callback messageArrived msg=" + msg);

			// Only messages on the current "$SYS/" + token topic are handled.
			if (!strTopic.equals(topic)) {
				LogTools.saveLog("mqtt_push", "service ：callback messageArrived topic is no == !!!");
				return;
			}

			if (null == msg || 0 == msg.length()) {

			} else {
				try {
					String event = "";
					String host = "";

					JSONArray confirmList = new JSONArray();

					String startResourceLink = "";
					String popResourceLink = "";

					// The payload must be a JSON array of objects. A parse error jumps to the
					// catch below, which skips downloads and confirmation.
					JSONArray array = new JSONArray(msg);
					for (int k = 0; k < array.length(); k++) {
						JSONObject obj = array.getJSONObject(k);

						// An item without "event" reuses the previous item's event. For example,
						// in [{"event":"popUp"},{}] both items are handled as popUp.
						if (obj.has("event")) {
							event = obj.getString("event");
						}

						LogTools.saveLog("mqtt_push", "service ：callback messageArrived event=" + event);
						// Switches brokers and returns at once, so later items, downloads and
						// confirmation are skipped. start is posted after stop's disconnect
						// runnable, so it runs once mStarted has been cleared, and it reuses the
						// existing token.
						if (event.equals("replaceMQTT")) {
							String ip = obj.getString("ip");
							int port = obj.getInt("port");

							mqtt_server = ip;
							mqtt_server_port = port;

							stop(0);
							mConnHandler.post(new Runnable() {
								@Override
								public void run() {
									start();
								}
							});
							return;
						} else if (event.equals("D004")) {
							if (obj.has("payload")) {
								JSONArray listPayload = obj.getJSONArray("payload");

								for (int i = 0; i < listPayload.length(); i++) {
									JSONObject listObj = listPayload.getJSONObject(i);

									MqttPushInfo info = new MqttPushInfo();
									info.setUid(listObj.optString("uid"));
									info.setExpirationTime(listObj.optString("expirationTime"));

									Injection.provideTasksManager()
											.addMqttPushTask(info);
								}

							}
						} else if (event.equals("startUp")) {
							// If several startUp items arrive, the last one's values remain both
							// in the preferences and in startResourceLink.
							startResourceLink = obj.optString("resourceLink");
							String jumpLink = obj.optString("jumpLink");
							String displayTime = obj.optString("displayPeriod");

							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_start_img", startResourceLink);
							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_start_link", jumpLink);
							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_start_img_display_time", displayTime);

						} else if (event.equals("popUp")) {
							popResourceLink = obj.optString("resourceLink");
							String jumpLink = obj.optString("jumpLink");
							String displayTime = obj.optString("displayPeriod");

							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_pop_img", popResourceLink);
							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_pop_link", jumpLink);
							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_pop_img_display_time", displayTime);

						} else if (event.equals("picturePromotion")) {
							// Promotion links are only stored, never passed to downloadPushImg.
							String indexResourceLink = obj.optString("resourceLink");
							String displayTime = obj.optString("displayPeriod");

							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_index_link", indexResourceLink);
							MySharedPreferenceUtil.saveMqttPushInformation(this, "mqtt_push_index_img_display_time", displayTime);
						}


						// Every item except D004 adds its taskId and taskType to the confirmation.
						// host comes from the last such item, and optString gives "" when it is
						// absent.
						if (!event.equals("D004")) {
							host = obj.optString("host");

							JSONObject confirmObj = new JSONObject();
							confirmObj.put("taskId", obj.opt("taskId"));
							confirmObj.put("taskType", obj.opt("taskType"));

							confirmList.put(confirmObj);
						}
					}

					// Called even when both links are empty; the startsWith("http") checks inside
					// skip those.
					downloadPushImg(startResourceLink, popResourceLink);


					// response
					if (!host.equals("")) {
						String url = "http://" + host + "/confirm";

						int random = 6;
						long date = System.currentTimeMillis();

						JSONObject param = new JSONObject();
						param.put("userId", mqtt_client);
						param.put("confirmList", confirmList);
						param.put("date", date);
						param.put("ran", "" + random);

						//拼接字符串
						String str = CONFIRM_GUID + date + random;
						String encryp = EncryptionUtils.MD5(str);
						param.put("encryp", encryp);

						String params = param.toString();

						// The confirm result is only logged; nothing is retried.
						OkHttpHelper.getInstance().post(url, params, new BaseCallback() {
							@Override
							public void onFailure(Request request, Exception e) {
								LogTools.saveLog("mqtt_push", "service ：callback messageArrived send ask to server error !!!!!!");
							}

							@Override
							public void onResponse(int code, String json) {
								LogTools.saveLog("mqtt_push", "service ：callback messageArrived send ask to server code=" + code + "json=" + json);
							}
						});
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					LogTools.saveLog("mqtt_push", "service ：callback messageArrived json error!!!!!!");
				}
			}

			// The message is logged with a local timestamp, whether or not it was processed.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss   ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间 
			String strDate = formatter.format(curDate);

			String allMsg = "Local: " + strDate + " Msg: " + msg;
			LogTools.api("MqttService" + "message" + allMsg);

		} catch (Exception e2) {
		}
	}

	/**
	 * Runs on a shared thread pool. Each link starting with "http" replaces a fixed file under
	 * external storage. The callbacks are empty, so a failed download leaves no image behind.
	 */
	private void downloadPushImg(String startResourceLink, String popResourceLink) {
		//jpg
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (startResourceLink.startsWith("http")) {
					// Any previous image at this fixed path is deleted before the new download
					// writes there.
					String savePushImgPath = Environment.getExternalStorageDirectory().getPath() + "/eye4/push/advertisement.jpg";
					File file = new File(savePushImgPath);
					if (file.exists()) {
						file.delete();
					}

					HttpUtils httpUtils = new HttpUtils();
					httpUtils.download(startResourceLink, savePushImgPath, true, false, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
						}

						@Override
						public void onFailure(HttpException e, String s) {
						}
					});
				}

				if (popResourceLink.startsWith("http")) {
					String savePushPOPImgPath = Environment.getExternalStorageDirectory().getPath() + "/eye4/push/advertisement_pop.jpg";
					File file2 = new File(savePushPOPImgPath);
					if (file2.exists()) {
						file2.delete();
					}

					HttpUtils httpUtils = new HttpUtils();
					httpUtils.download(popResourceLink, savePushPOPImgPath, true, false, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
						}

						@Override
						public void onFailure(HttpException e, String s) {

						}
					});
				}
			}
		});
	}

	// Reconnect
	private synchronized void reconnectIfNecessary() {
		LogTools.saveLog("mqtt_push", "service ：reconnect");
		// Reconnects only when the service is started but has no client, the state left by
		// connectionLost or a failed connect.
		if (mStarted && mClient == null) {
			connect();
		}
	}

	private synchronized void start() {
		// Guarded so repeated successful registrations neither connect twice nor register the
		// receiver twice.
		if (mStarted) {
			return;
		}

		LogTools.saveLog("mqtt_push", "service ：start");

		// Clears any leftover keepalive alarm; connect schedules a new one once it succeeds.
		if (hasScheduledKeepAlives()) {
			stopKeepAlives();
		}

		connect();

		mStarted = true;
		registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private synchronized void connect() {
		final String url = String.format(Locale.US, MQTT_URL_FORMAT, mqtt_server, mqtt_server_port);

		LogTools.saveLog("mqtt_push", "service ：connect server url=" + url);

		try {
			// Constructing the client makes no network call. If it throws, mClient keeps its
			// previous value; when that is null, the posted connect throws and lands in the
			// failure branch.
			if (null != mDataStore) {
				mClient = new MqttClient(url, mqtt_client, mDataStore);
			} else {
				mClient = new MqttClient(url, mqtt_client, mMemStore);
			}

		} catch (MqttException e1) {
			e1.printStackTrace();
		}

		mConnHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The topic is derived from the token, e.g. token "abc" gives "$SYS/abc".
					// messageArrived compares incoming topics against this value.
					topic = "$SYS/" + mqtt_token;

					String passWord = EncryptionUtils.MD5(GUID + mqtt_token);

					LogTools.saveLog("mqtt_push", "service ：connect");

					// Connect to Broker
					mOpts.setUserName(mqtt_token);
					mOpts.setPassword(passWord.toCharArray());
					// A 10 s connect timeout and a 40 s protocol keep-alive interval.
					mOpts.setConnectionTimeout(10);
					mOpts.setKeepAliveInterval(40);

					// Will message on the subscribed topic
					mOpts.setWill(topic, MQTT_WILL_WORD_MESSAGE, MQTT_WILL_WORD_QOS, false);

					mClient.connect(mOpts);

					mClient.subscribe(topic, MQTT_QOS_0);
					mClient.setCallback(MqttService.this);

					synchronized (MqttService.this) {
						mStarted = true; // Service is now connected

						mbLostConnect = false;
					}

					LogTools.saveLog("mqtt_push", "service ：connect success mStarted=" + mStarted + ", 重新连接mbLostConnect=" + mbLostConnect);

					// The alarm chain starts only after a successful connect and subscribe.
					startKeepAlives();

				} catch (Exception e) {
					synchronized (MqttService.this) {
						// mStarted stays true on failure so that reconnectIfNecessary, which needs
						// mStarted and a null client, retries once connectivity returns.
						mStarted = true;

						mbLostConnect = true;

						if (mClient != null) {
							try {
								mClient.close();
							} catch (MqttException e2) {
								e2.printStackTrace();
							}
						}
						mClient = null;
					}
					LogTools.saveLog("mqtt_push", "service ：connect fail!!!!!! mStarted=" + mStarted + ", 重新连接mbLostConnect=" + mbLostConnect);
					e.printStackTrace();
				}
			}
		});

	}

	private synchronized void stop(final int flags) {
		// Returns early if the service was never started. With a client, the disconnect is posted
		// behind pending connects; without one, the receiver is unregistered at once.
		if (!mStarted) {
			return;
		}

		if (mClient != null) {
			nStopFlags = flags;
			// Captured so the runnable disconnects the client current at stop time, even if
			// mClient changes before it runs.
			final MqttClient client = mClient;
			mConnHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						client.disconnect();
					} catch (MqttException ex) {
						ex.printStackTrace();
					}
					synchronized (MqttService.this) {
						mClient = null;
						if (mStarted) {
							mStarted = false;
							unregisterReceiver(mConnectivityReceiver);
						}
					}
					stopKeepAlives();
					if (1 == nStopFlags) {
						nStopFlags = 0;
						ex_start2();
					}
				}
			});
		} else {
			unregisterReceiver(mConnectivityReceiver);
			mStarted = false;
		}

		// With a client, this may still log true, because the posted runnable has not yet cleared
		// mStarted.
		LogTools.saveLog("mqtt_push", "service ：stop mStarted=" + mStarted);
	}

	/**
	 * Throws MqttConnectivityException when not connected. The keepalive topic is created from
	 * mClient on first use and then cached.
	 */
	private synchronized MqttDeliveryToken sendKeepAlive() throws MqttConnectivityException, MqttPersistenceException, MqttException {
		if (!isConnected()) {
			throw new MqttConnectivityException();
		}

		// Lazy Initialization
		if (mKeepAliveTopic == null) {
			mKeepAliveTopic = mClient.getTopic(String.format(Locale.US, MQTT_KEEP_ALIVE_TOPIC_FORAMT, mqtt_client));
		}

		MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
		message.setQos(MQTT_KEEP_ALIVE_QOS);

		return mKeepAliveTopic.publish(message);
	}

	// Send heartbeat
	private synchronized void keepAlive() {
		// Persistence and protocol errors are only logged; recovery from a dead link is left to
		// connectionLost.
		if (isConnected()) {
			try {
				nStopException = 0;
				sendKeepAlive();
			} catch (MqttConnectivityException ex) {
				ex.printStackTrace();
				reconnectIfNecessary();
			} catch (MqttPersistenceException ex) {
				ex.printStackTrace();
			} catch (MqttException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Posts the device UUID, package id and model to MQTT_INIT, and calls itself again whenever
	 * the request fails. A 200 response supplies the broker ip, port and token. The client id
	 * comes from the "userid" preference, else from ANDROID_ID. Non-200 responses are dropped.
	 */
	private void getMqttToken() {

		String rParams = ParamsForm.MqttInit(LoginData.getDeviceUUID(this), "vstc.GENIUS.client", LoginData.getDeviceModel(this));
		LogTools.saveLog("mqtt_push", "service ：get mqtt token param=" + rParams);

		OkHttpHelper.getInstance().post(HttpConstants.MQTT_INIT, rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				getMqttToken();
			}

			@Override
			public void onResponse(int code, String json) {

				if (code == 200) {
					try {
						JSONObject obj = new JSONObject(json);
						mqtt_server = obj.getString("ip");
						mqtt_server_port = obj.getInt("port");
						mqtt_token = obj.getString("token");

						mqtt_client = MySharedPreferenceUtil.getString(MqttService.this, "userid", "");
						if (mqtt_client.equals("")) {
							mqtt_client=String.format(DEVICE_ID_FORMAT, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
						}

						LogTools.saveLog("mqtt_push", "service ：get mqtt token mqtt_server="+mqtt_server+", mqtt_server_port="+mqtt_server_port+", mqtt_client="+mqtt_client);

						pushMqttToken();

					} catch (Exception e) {
						e.printStackTrace();
						LogTools.saveLog("mqtt_push", "service ：get mqtt token fail!!! e="+e.toString());
					}
				}
			}
		});

	}

	private void pushMqttToken() {
		// Registers the token with the push endpoint using the login auth key. A failure or a
		// non-200 reply calls this again; a 200 reply calls start().
		String tParams = ParamsForm.setPushMQTTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mqtt_client, "GENIUS", mqtt_token);
		LogTools.saveLog("mqtt_push", "service ：push mqtt token tParams=" + tParams);
		OkHttpHelper.getInstance().post("https://api.example/push/token", tParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.api("MqttService" + "mqtt_push_token" +"fail");
				pushMqttToken();
			}

			@Override
			public void onResponse(int code, String json) {
				if (code == 200) {
					LogTools.saveLog("mqtt_push", "service ：push mqtt token success");
					start();
				} else {
					LogTools.saveLog("mqtt_push", "service ：push mqtt token fail!!!!!");
					pushMqttToken();
				}
			}
		});
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network.
		return (info == null) ? false : info.isConnected();
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm 30 s ahead. setExact is used from API 19 because set became
	 * inexact there. Request code 2 and this intent must match stopKeepAlives and
	 * hasScheduledKeepAlives so all three refer to one PendingIntent.
	 */
	private void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 2, i, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)// API19
		{
			mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MQTT_KEEP_ALIVE, pi);
		} else {
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MQTT_KEEP_ALIVE, pi);
		}
	}

	private void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 2, i, 0);
		// Cancels the alarm whose PendingIntent has the same component, action and request code.
		mAlarmManager.cancel(pi);
	}

	// Reconnects when the network comes back after a lost connection
	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			LogTools.saveLog("mqtt_push", "service ：broadcast receive Connectivity Changed...mbLostConnect="+mbLostConnect);

			if (mbLostConnect) {
				if (isNetworkAvailable()) {
					reconnectIfNecessary();
				}
			}
		}
	};

	private boolean isConnected() {
		if (mStarted && mClient != null && !mClient.isConnected()) {
		}
		// True only when started, with a client that reports itself connected.
		return mClient != null && (mStarted && mClient.isConnected());
	}

	private synchronized boolean hasScheduledKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		// FLAG_NO_CREATE returns null instead of creating, so a non-null result means a matching
		// PendingIntent already exists.
		PendingIntent pi = PendingIntent.getService(this, 2, i, PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}

	/**
	 * Thrown by sendKeepAlive when no connection exists; keepAlive catches it and tries
	 * reconnectIfNecessary.
	 */
	private class MqttConnectivityException extends Exception {
		private static final long serialVersionUID = -6280490764835372262L;
	}

	/**
	 * Sends ACTION_START again, which reruns the token fetch and registration before connecting.
	 */
	private void ex_start2() {
		Intent i = new Intent(this, MqttService.class);
		i.setAction(ACTION_START);
		startService(i);
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen is off. It is acquired
			// without a timeout and held until releaseWakeLock.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, MqttService.class.getName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		// Shows a Toast each time the service is destroyed.
		Toast.makeText(this, "releaseWakeLock", Toast.LENGTH_SHORT).show();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
