/*
 * Notification subclass whose setLatestEventInfo puts the title and text into extras under
 * EXTRA_TITLE and EXTRA_TEXT and sets the tap intent.
 */
package vstc.GENIUS.utilss;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** 通知：保留旧的 setLatestEventInfo 写法 */
public class MNotification extends Notification {

    public void setLatestEventInfo(Context context, CharSequence contentTitle, CharSequence contentText,
                                   PendingIntent contentIntent) {
        extras.putCharSequence(EXTRA_TITLE, contentTitle);
        extras.putCharSequence(EXTRA_TEXT, contentText);
        this.contentIntent = contentIntent;
    }
}
