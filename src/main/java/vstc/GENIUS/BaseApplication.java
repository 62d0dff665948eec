/*
 * Application that, on creation, publishes itself as a static singleton and then sets up crash
 * handling and a default image loader. Activities register through addActivity. exit() finishes
 * each registered one not already finishing and empties the list. getInstance and getContext
 * depend on onCreate having run first.
 */
package vstc.GENIUS;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/** 应用：启动时初始化崩溃记录和图片加载，保存打开的 Activity 以便整体退出 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /**
     * Holds strong references to registered activities until exit() clears it.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseCrash.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** 记录 Activity */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** 关闭所有记录的 Activity */
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
