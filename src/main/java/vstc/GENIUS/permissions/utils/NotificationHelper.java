/*
 * Posts push notifications in four variants. Two show a title and text passed in by the caller.
 * The two "Google" variants take their heading from PushConsoleManager and pick a sound from the
 * push payload through choiceEvent. Each variant builds a PendingIntent with request code 0,
 * registers a high-importance channel on API 26 and up, and posts with notification id 0, so each
 * new notification replaces whatever any of these methods posted before. The lazily created
 * singleton holds no other state, so the methods can be called in any order.
 */
package vstc.GENIUS.permissions.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import vstc.GENIUS.client.R;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class NotificationHelper {

	public static NotificationHelper instances;

	/**
	 * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads from each building one.
	 */
	public static NotificationHelper getInstances(){
		if(instances==null){
			synchronized (NotificationHelper.class){
				if (instances==null){
					instances = new NotificationHelper();
				}
			}
		}
		return instances;
	}

	/**
	 * Shows title and contents on the "PUSHID" channel. With status false no content intent is
	 * attached, so the notification carries no tap action.
	 */
	public void showNotificationH(Context context, String title, String contents,
								  Intent intent, boolean status) {
		NotificationManager noti = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
		// exists is reused and its extras are replaced by this intent's. Older notifications
		// pointing at it then open with the newest extras.
		PendingIntent i = PendingIntent.getActivity(
				context,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Channels exist only from API 26, and registering an id that already exists does not add
		// a second channel, so doing this on every post keeps one channel per id.
		if (Build.VERSION.SDK_INT >= 26) {
			String CHANNEL_ONE_ID = "PUSHID";
			String CHANNEL_ONE_NAME = "PUSH";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
					CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setShowBadge(true);
			noti.createNotificationChannel(notificationChannel);

		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "PUSHID").setPriority(NotificationCompat.PRIORITY_HIGH).setTicker("push")
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(contents)
				.setSmallIcon(R.drawable.eye4)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL);

		if(status == true) {
			builder.setContentIntent(i);
		}

		noti.notify(0, builder.build());
	}

	/**
	 * Uses the platform builder, with the "PUSHID" channel from API 26. setDefaults(-1) turns on
	 * every default, like DEFAULT_ALL.
	 */
	@TargetApi(22)
	public void showNotification(Context context, String title, String contents,
								 Intent intent) {

		PendingIntent i = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context).setTicker(null).setAutoCancel(true).setContentTitle(title).setContentText(contents).setContentIntent(i).setSmallIcon(R.drawable.eye4)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setWhen(System.currentTimeMillis())
				.setDefaults(-1).setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= 26) {
			builder.setChannelId("PUSHID");
		}
		Notification notification = builder.build();

		NotificationManager noti = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			noti.createNotificationChannel(new NotificationChannel("PUSHID", "PUSH",
					NotificationManager.IMPORTANCE_HIGH));
		}
		noti.notify(0, notification);
	}

	/**
	 * Here the title argument becomes the body text and the heading comes from PushConsoleManager.
	 * The content argument is not shown; it is the JSON push payload that choiceEvent reads to
	 * choose a sound.
	 */
	public void showNotificationGoogleH(Context context, String title, String content,
										Intent intent) {
		NotificationManager noti = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before making a new one,
		// so a tap on an older notification built from it no longer fires.
		PendingIntent i = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		if (Build.VERSION.SDK_INT >= 26) {
			String CHANNEL_ONE_ID = "GOOGLEPUSH";
			String CHANNEL_ONE_NAME = "GOOGLE";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
					CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setShowBadge(true);
			noti.createNotificationChannel(notificationChannel);

		}

		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, "GOOGLEPUSH").setPriority(NotificationCompat.PRIORITY_HIGH)
				// 系统状态栏显示的信息
				.setTicker("push")
				// 后面可以设置自动能提示的大标题
				.setAutoCancel(true).setContentTitle(PushConsoleManager.getInstance().getPushLanguage())
				// 设置大内容
				.setContentText(title)
				// 设置大内容的点击监听
				.setContentIntent(i)
				// 设置大图
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.eye4))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// D1 and doorbell share one bundled sound, while alarm and babyCry each have their own.
		// Any other type falls back to the default system sound. choiceEvent is called again for
		// each comparison, so the payload is parsed up to four times.
		if (choiceEvent(content).equals("D1")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492884"));
		} else if (choiceEvent(content).equals("doorbell")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492884"));
		} else if (choiceEvent(content).equals("alarm")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492864"));
		} else if (choiceEvent(content).equals("babyCry")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492865"));
		} else {
			nBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			nBuilder.setSmallIcon(R.drawable.eye4);
		} else {
			nBuilder.setSmallIcon(R.drawable.eye4);
		}
		Notification notification = nBuilder.build();
		noti.notify(0, notification);


	}

	/**
	 * Uses the same mapping of title, heading, payload and sound as showNotificationGoogleH. Here,
	 * though, the builder gets no channel id or priority, and no channel is registered.
	 */
	public void showNotificationGoogle(Context context, String title, String content,
									   Intent intent) {

		PendingIntent i = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(
				context)
				// 系统状态栏显示的信息
				.setTicker(null)
				// 后面可以设置自动能提示的大标题
				.setAutoCancel(true).setContentTitle(PushConsoleManager.getInstance().getPushLanguage())
				// 设置大内容
				.setContentText(title)
				// 设置大内容的点击监听
				.setContentIntent(i)
				// 设置大图
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.eye4))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		if (choiceEvent(content).equals("D1")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492884"));
		} else if (choiceEvent(content).equals("doorbell")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492884"));
		} else if (choiceEvent(content).equals("alarm")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492864"));
		} else if (choiceEvent(content).equals("babyCry")) {
			nBuilder.setSound(Uri.parse("android.resource://vstc.GENIUS.client/2131492865"));
		} else {
			nBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			nBuilder.setSmallIcon(R.drawable.eye4);
		} else {
			nBuilder.setSmallIcon(R.drawable.eye4);
		}
		Notification notification = nBuilder.build();
		NotificationManager noti = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		noti.notify(0, notification);

	}

	/**
	 * Maps the payload's "event" field, plus "dz" for notices and alarms, to D1, doorbell, alarm,
	 * babyCry or default. For example, event "D1-alarm" gives "D1", event "notice" with dz "7"
	 * gives "alarm", the same with dz "3" gives "default", and an unrecognised event gives
	 * "default".
	 */
	private String choiceEvent(String contents) {

		String event_Type = "";
		String event = JSONUtils.getString(contents, "event");
		String dz = JSONUtils.getString(contents, "dz");
		if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
			event_Type = "D1";

		} else if ("doorbell".equals(event)) {
			event_Type = "doorbell";
		} else if (event.equals("notice") || event.equals("alarm")) {
			// Only dz values 21, 1, 7, 19 and 24 count as alarms. The literal-first comparison is
			// simply false if dz is null.
			if ("21".equals(dz)
					|| "1".equals(dz)
					|| "7".equals(dz)
					|| "19".equals(dz)
					|| "24".equals(dz)) {
				event_Type = "alarm";
			} else {
				event_Type = "default";
			}
		} else if (event.equals("babyCry")) {
			event_Type = "babyCry";
		} else {
			event_Type = "default";
		}

		return event_Type;
	}
}
