/*
 * Keeps a process-wide list of activities so they can later be closed by exact class. All access
 * to the list is synchronized on the single instance.
 */
package vstc.GENIUS.push;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 推送打开的界面，按类关闭 */
public class ActivityManagerUtils {
    private static ActivityManagerUtils instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭该类的所有界面 */
    public synchronized void finishActivityclass(Class<?> cls) {
        // Iterates over a copy so that removing from the live list cannot throw
        // ConcurrentModificationException. Matching uses equals on the class, so subclasses of cls
        // are not closed.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
