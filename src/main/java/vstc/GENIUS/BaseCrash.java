/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it shows a short
 * toast, writes a crash report to external storage, sends the user to the home screen and exits
 * the process. init must run first, because it captures the Context used by every later step and
 * the handler that was installed before. The report combines the app version, Build fields read by
 * reflection, and the exception's stack trace, formatted by AppUtils helpers.
 */
package vstc.GENIUS;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vstc.GENIUS.utils.AppUtils;
import vstc.GENIUS.utils.DateUtils;
import vstc.GENIUS.utils.FileUtils;
import vstc.GENIUS.utils.SDCardUtils;

public class BaseCrash implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static BaseCrash INSTANCE = new BaseCrash();
	/**
	 * The handler that was installed before init, kept so a crash that handleException declines
	 * can still reach it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private BaseCrash() {
	}

	public static BaseCrash getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		mContext = c;
		// Must be read before the setter below; otherwise this object would record itself as the
		// previous handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The previous handler runs only for a null Throwable, which handleException declines.
		// Every other crash, and a null one with no previous handler, takes the branch that goes
		// to the home screen and exits.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread time to display before the process ends.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			// Ends the process with a non-zero status after the home screen has been requested.
			System.exit(1);
		}
	}

	/**
	 * Returns true for every non-null Throwable, even when writing the log fails, because
	 * saveCrashLog's result is ignored.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				// A Looper is prepared on this new thread because a Toast needs one on the thread
				// that shows it. loop() then keeps the thread alive to handle the toast until the
				// process exits.
				Looper.prepare();
				Toast.makeText(mContext, "奔溃了", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();

		saveCrashLog(ex,mContext);
		return true;
	}

	public static void getDeviceInfo(HashMap<String, String> dInfoMaps) {
		Field[] deviceField = Build.class.getDeclaredFields();
		for (Field field : deviceField) {
			try {
				field.setAccessible(true);
				String fName = field.getName();
				// field.get(null) works only for static fields. Instance fields, and static fields
				// holding null, throw here and are skipped by the empty catch.
				String fValue = field.get(null).toString();
				dInfoMaps.put(fName, fValue);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds one "key = value" line per entry, each ending in \r\n, in HashMap iteration order. An
	 * empty map gives an empty string. eHint is returned unchanged only if building throws.
	 */
	public static String handleDeviceInfo(HashMap<String, String> dInfoMaps, String eHint) {
		try {
			StringBuilder sBuilder = new StringBuilder();
			Iterator<Map.Entry<String, String>> mapIter = dInfoMaps.entrySet().iterator();
			while (mapIter.hasNext()) {
				Map.Entry<String, String> rnEntry = mapIter.next();
				String rnKey = rnEntry.getKey();
				String rnValue = rnEntry.getValue();
				sBuilder.append(rnKey + " = " + rnValue + "\r\n");
			}
			eHint = sBuilder.toString();
		} catch (Exception ex) {
		}
		return eHint;
	}

	//通过Writer拼接异常信息和堆栈
	public static String getThrowableNewLinesMsg(String eHint, Throwable ex) {
		// The output is ex.toString() followed by one tab-indented "at frame" line per stack
		// element. Causes are not appended, and a null ex returns eHint as given.
		if (ex != null) {
			try {
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				StackTraceElement[] stElement = ex.getStackTrace();
				printWriter.append(ex.toString() + "\r\n");
				for (StackTraceElement st : stElement) {
					printWriter.append("\tat " + st.toString());
					printWriter.append("\r\n");
				}
				printWriter.close();
				eHint = writer.toString();
			} catch (Exception ee) {
			}
		}
		return eHint;
	}
	
	public static boolean saveCrashLog(Throwable ex,Context mContext) {
		try {
			String dateTime = DateUtils.getDateNow("yyyy_MM_dd_HH_mm_ss");
			StringBuilder sBuilder = new StringBuilder();
			// getAppVersion may return null. In that case the indexing below throws, and the catch
			// makes the method return false without writing anything.
			String[] version = getAppVersion(mContext);
			sBuilder.append("VersionName = " + version[0] + "\r\n");
			sBuilder.append("VersionCode = " + version[1] + "\r\n");
			sBuilder.append("datetime = " + dateTime + "\r\n");
			sBuilder.append("=========================\r\n");
			HashMap<String, String> dInfoMaps = new HashMap<String, String>();
			AppUtils.getDeviceInfo(dInfoMaps);
			sBuilder.append(AppUtils.handleDeviceInfo(dInfoMaps, ""));
			sBuilder.append("=========================\r\n");
			sBuilder.append(AppUtils.getThrowableNewLinesMsg("", ex));
			// The file name uses the same timestamp as the header, giving names of the form
			// crash_yyyy_MM_dd_HH_mm_ss.txt with the fields filled in.
			String lgFName = "crash_" + dateTime + ".txt";
			// Returns true only when the SD card check passes and saveFile did not throw.
			// Otherwise nothing is written and false is returned.
			if (SDCardUtils.isSDCardEnable()) {
				FileUtils.saveFile(sBuilder.toString(), SDCardUtils.getSDCartPath()+"/GENIUS_crash/", lgFName);
				return true;
			}
		} catch (Exception ee) {
		}
		return false;
	}
	
	public static String[] getAppVersion(Context mContext) {
		try {
			PackageManager pm = mContext.getPackageManager();
			// versionName is reported as the string "null" when it is unset. Any exception during
			// the lookup leads to the null return below.
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 1);
			if (pi != null) {
				String versionName;
				if (pi.versionName == null) {
					versionName = "null";
				} else {
					versionName = pi.versionName;
				}
				String versionCode = pi.versionCode + "";
				return new String[] { versionName, versionCode };
			}
		} catch (Exception e) {

		}
		return null;
	}

}
