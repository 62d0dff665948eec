package vstc.GENIUS.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import elle.home.database.DevLocationInfo;
import elle.home.hal.UdpCheckNewThread;

/**
 * 智能家居后台服务：在局域网里查找新设备（UdpCheckNewThread），提供已保存的设备位置信息。
 */
public class AutoService extends Service {
    private UdpCheckNewThread udpCheckNew;
    private final AutoBinder binder = new AutoBinder();

    public class AutoBinder extends Binder {
        public UdpCheckNewThread getUdpCheckNew() {
            return udpCheckNew;
        }

        public AllInfo getAllInfo() {
            AllInfo info = new AllInfo();
            info.allinfo.add(new DevLocationInfo(AutoService.this));
            return info;
        }
    }

    /** 各位置的设备，allinfo 的每一项是一个位置 */
    public static class AllInfo {
        public List<DevLocationInfo> allinfo = new ArrayList<DevLocationInfo>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        udpCheckNew = new UdpCheckNewThread(this);
        udpCheckNew.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        udpCheckNew.stopThread();
        super.onDestroy();
    }
}
