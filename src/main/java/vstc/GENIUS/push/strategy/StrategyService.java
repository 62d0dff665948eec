/*
 * Android service that picks a push channel from the device's public network location and
 * registers its token with a server. On create it starts a looper thread that owns mYHandler, and
 * a second thread that looks up the public IP and its country code. That thread chooses push type
 * 0 or 3, saves and applies it, and for type 0 calls registerService and registerIntentService on
 * mGeConfig, the first only when permissions allow. It then waits on mYHandlerReady and posts
 * COMMIT_PUSH, so commitPush runs on the looper thread, posts the token for the current type and
 * stops the service.
 */
package vstc.GENIUS.push.strategy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.push.configuration.ConfigurationManager;
import vstc.GENIUS.push.configuration.ConfigurationPara;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.rx.HttpCallBack;
import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxHelper;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class StrategyService extends Service{
	private MyThread mYThread;
	/**
	 * volatile because it is written on mYThread and read from the network thread and from
	 * onDestroy.
	 */
	private volatile Handler mYHandler;
	private final CountDownLatch mYHandlerReady = new CountDownLatch(1);
	private static final String TAG = StrategyService.class.getSimpleName();
	/**
	 * Message codes for mYHandler; onCreate sends only COMMIT_PUSH.
	 */
	private static final int INIT_PUSH = 0;
	private static final int COMMIT_PUSH = 1;
	/**
	 * Prefix for the lookup request in locateCityName; the IP string is appended to it directly.
	 */
	private final String sGetAddrUrl = "http://ip-api.com/json/";
	StrategyBinder binder = new StrategyBinder();

	/**
	 * Returned from onBind so that a bound client can call getService and reach this instance.
	 */
	public class StrategyBinder extends Binder {
		public StrategyService getService() {
			return StrategyService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// MyThread creates mYHandler on its own looper; the network thread waits on
		// mYHandlerReady before it sends COMMIT_PUSH.
		mYThread = new MyThread();
		mYThread.setName("DownloadThread");
		mYThread.start();

		new Thread() {
			@Override
			public void run() {
				try {
					// getNetIp1 returns an empty string on any failure, so the country lookup then
					// runs with no IP appended.
					String ip = getNetIp1();
					// locateCityName returns the countryCode field, or "error" if the request
					// fails or the status is not 200.
					String cityName = locateCityName(ip);
					ConfigurationPara mConfigurationPara;
					// China or unknown country: push type 0, elsewhere: push type 3
					if (!(cityName.toUpperCase().indexOf("CN") == -1) || !(cityName.toUpperCase().indexOf("ERROR") == -1)) {
						mConfigurationPara = new ConfigurationPara(0);
					} else {
						mConfigurationPara = new ConfigurationPara(3);
					}
					// The type is saved and set on mCommonPush before initPush; commitPush later
					// reads it back from mCommonPush.
					MySharedPreferenceUtil.savePushType(StrategyService.this, mConfigurationPara.pushType);
					PushConsoleManager.getInstance().mCommonPush.setPushType(mConfigurationPara.pushType);
					ConfigurationManager.getInstance().initPush(StrategyService.this, mConfigurationPara);
					if(mConfigurationPara.pushType == 0) {
						boolean sdCardWritePermission = false;
						boolean phoneSatePermission = false;
						int permission = StrategyService.this.getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, StrategyService.this.getPackageName());
						if (permission == PackageManager.PERMISSION_GRANTED) {
							sdCardWritePermission = true;
						}

						permission = StrategyService.this.getPackageManager().checkPermission(android.Manifest.permission.READ_PHONE_STATE, StrategyService.this.getPackageName());
						if (permission == PackageManager.PERMISSION_GRANTED) {
							phoneSatePermission = true;
						}

						// registerService needs the phone-state permission always, and the storage
						// permission only from API 23 (M) on; registerIntentService below runs
						// either way.
						if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sdCardWritePermission) && phoneSatePermission) {
							ConfigurationManager.getInstance().mGeConfig.registerService(StrategyService.this, mConfigurationPara);
						}
						ConfigurationManager.getInstance().mGeConfig.registerIntentService(StrategyService.this, mConfigurationPara);
					}
					// Blocks until mYThread has created mYHandler, so the send below never sees
					// null.
					mYHandlerReady.await();
					Message message = new Message();
					message.what = COMMIT_PUSH;
					// Sent with a 1000 ms delay; commitPush then runs on the looper thread.
					mYHandler.sendMessageDelayed(message, 1000);
				} catch (Exception e) {
					e.printStackTrace();
					stopSelf();
				}
			}
		}.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends mYThread's loop and drops a pending COMMIT_PUSH.
		if (mYHandler != null){
			mYHandler.getLooper().quit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Looper.prepare must run before the Handler is built so that it binds to this thread's
	 * looper, and countDown comes after the assignment so waiters see a ready handler.
	 */
	private class MyThread extends Thread{
		@Override
		public void run() {
			Looper.prepare();
			mYHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case INIT_PUSH:
							// INIT_PUSH repeats the IP and country lookup and discards the result.
							String ip = getNetIp1();
							locateCityName(ip);
							break;
						case COMMIT_PUSH:
							commitPush(StrategyService.this);
							break;
						default:

							break;
					}
				}
			};
			mYHandlerReady.countDown();

			Looper.loop();
		}
	}

	/**
	 * Posts the token for the push type held by mCommonPush and records the outcome with
	 * setCommitStatus; a success also saves the token and push type to preferences. Types 0 and 1
	 * get their token from ConfigurationManager configs, type 2 from mCommonPush and type 3 from
	 * Firebase. A null token skips the request, and so does "0" for types 0 to 2. stopSelf runs as
	 * soon as the request is queued, not after its reply.
	 */
	private void commitPush(final Context mContext) {
		if (PushConsoleManager.getInstance().mCommonPush.getPushType() == 0) {
			ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
			final String ge_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, mConfigurationPara);

			if(ge_token != null && !"0".equals(ge_token)) {
				final String getu_token = ge_token;
				// The request carries the auth key from LoginData, the saved userid (empty if
				// unset), the fixed "GENIUS" tag and the token.
				String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, MySharedPreferenceUtil.getString(mContext,"userid",""), "GENIUS", getu_token);

				OkHttpHelper.getInstance().post("https://api.push-service.example/push/token", tParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(false);
					}

					@Override
					public void onResponse(int code, String json) {
						// Only a 200 reply saves the token and marks the commit successful.
						if (code != HttpURLConnection.HTTP_OK) {
							PushConsoleManager.getInstance().mCommonPush.setCommitStatus(false);
							return;
						}
						MySharedPreferenceUtil.saveGTToken(mContext, getu_token);
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(true);
						MySharedPreferenceUtil.savePushType(mContext, 0);
					}
				});
			}
		} else if (PushConsoleManager.getInstance().mCommonPush.getPushType() == 1) {
			ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
			final String mi_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara);

			if(mi_token != null && !"0".equals(mi_token)) {
				final String mitui_token = mi_token;
				String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, MySharedPreferenceUtil.getString(mContext,"userid",""), "GENIUS", mitui_token);
				OkHttpHelper.getInstance().post("https://api.push-service.example/push/token", tParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(false);
					}

					@Override
					public void onResponse(int code, String json) {
						MySharedPreferenceUtil.saveXiaoMiToken(mContext, mitui_token);
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(true);
						MySharedPreferenceUtil.savePushType(mContext, 1);
					}
				});
			}
		} else if (PushConsoleManager.getInstance().mCommonPush.getPushType() == 2) {
			final String hua_token = PushConsoleManager.getInstance().mCommonPush.getToken();

			if(hua_token != null && !"0".equals(hua_token)) {
				final String huatui_token = hua_token;
				String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, MySharedPreferenceUtil.getString(mContext,"userid",""), "GENIUS", huatui_token);
				OkHttpHelper.getInstance().post("https://api.push-service.example/push/token", tParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(false);
					}

					@Override
					public void onResponse(int code, String json) {
						MySharedPreferenceUtil.saveHuaWeiToken(mContext, huatui_token);
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(true);
						MySharedPreferenceUtil.savePushType(mContext, 2);
					}
				});
			}
		} else if (PushConsoleManager.getInstance().mCommonPush.getPushType() == 3) {
			final String googleToken = FirebaseInstanceId.getInstance().getToken();

			if(googleToken != null) {
				String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, MySharedPreferenceUtil.getString(mContext,"userid",""), "GENIUS", googleToken);

				// RxHelper reports through onFinish and onError rather than through an HTTP code.
				RxHelper.runPost("https://api.push-service.example/push/token", tParams, new HttpCallBack() {
					@Override
					public void onFinish(JsonBean bean) {
						MySharedPreferenceUtil.saveGoogleToken(mContext, googleToken);
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(true);
						MySharedPreferenceUtil.savePushType(mContext, 3);
					}

					@Override
					public void onError(JsonBean bean) {
						PushConsoleManager.getInstance().mCommonPush.setCommitStatus(false);
					}
				});
			}
		}
		// Reached whether or not a request was sent.
		stopSelf();
	}
	/**
	 * Fetches a page through OkHttpHelper.toServer with 2-second connect and read timeouts and
	 * returns the first dotted IPv4 address found in it. It returns an empty string when the reply
	 * is not 200, nothing matches, or any exception occurs. The stream and connection are closed
	 * in finally on every path.
	 */
	private String getNetIp1() {
		URL infoUrl = null;
		InputStream inStream = null;
		String ipLine = "";
		HttpURLConnection httpConnection = null;
		try {
			infoUrl = new URL(OkHttpHelper.toServer("http://pv.sohu.com/cityjson?ie=utf-8"));
			URLConnection connection = infoUrl.openConnection();
			httpConnection = (HttpURLConnection) connection;
			httpConnection.setReadTimeout(2000);
			httpConnection.setConnectTimeout(2000);
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					strber.append(line + "\n");
				}
				// Each octet alternative accepts only values 0 to 255, and find takes the first
				// match anywhere in the text.
				Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
				Matcher matcher = pattern.matcher(strber.toString());
				if (matcher.find()) {
					ipLine = matcher.group();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ipLine;
	}

	/**
	 * Queries the lookup service for the given IP with 2-second timeouts and returns the
	 * countryCode field of the JSON reply; a non-200 status or any exception leaves the default
	 * "error". The connection manager is shut down in finally so its connections are released.
	 */
	private String locateCityName(String foreignIPString) {
		String cityName = "error";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 2000);
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 2000);
			String requestStr = OkHttpHelper.toServer(sGetAddrUrl + foreignIPString);
			HttpGet request = new HttpGet(requestStr);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String con = EntityUtils.toString(response.getEntity());
				cityName = JSONUtils.getString(con, "countryCode");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return cityName;
	}

}
