/*
 * Lazily creates one shared instance that posts a high-importance notification whose tap launches
 * the given intent as an activity. Every call uses notification id 0, so each new notification
 * replaces the previous one.
 */
package vstc.GENIUS.push.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import vstc.GENIUS.client.R;

public class NotificationHelper {
	public static NotificationHelper instances;
	public static NotificationHelper getInstances(){
		if (null == instances) {
			// A second check under the class lock keeps two threads that passed the first test
			// from both constructing.
			synchronized (NotificationHelper.class) {
				if (null == instances) {
					instances = new NotificationHelper();
				}
			}
		}
		return instances;
	}

	public void showNotification(Context con,String title,String contents,Intent nofityIntent){

		long time = System.currentTimeMillis();
		// With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
		// replaces its extras with the latest intent.
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0,
				nofityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(con)
				.setTicker(null).setAutoCancel(true).setContentTitle(title)
				.setContentText(contents).setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.eye4)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
		// On API 26 and above a notification must name a channel, and the PUSHID channel is
		// created below before notify.
		if (Build.VERSION.SDK_INT >= 26) {
			builder.setChannelId("PUSHID");
		}
		Notification notification = builder.build();
		NotificationManager mNotificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists leaves its importance as first set.
			mNotificationManager.createNotificationChannel(new NotificationChannel("PUSHID", "PUSH",
					NotificationManager.IMPORTANCE_HIGH));
		}
		mNotificationManager.notify(0, notification);
	}
}
