/*
 * Runs a timed LAN search for cameras, probes each camera found over HTTP on a worker pool, and
 * hands the cameras that answered to CardSonicActivity. onCreate posts message 1 to handler, which
 * restarts LANCamera's search and schedules run every SEARCH_TIME until cameras appear or the
 * retries run out, in which case message 2 shows a retry dialog. Found cameras go into listItems,
 * and message 6 starts a checkLine probe for each one. Probes report back through restartHandler,
 * which records the attempt count and outcome in the camera's map, may start a retry or a snapshot
 * download, and posts message 5. Message 5 waits until no camera is still being probed, drops the
 * failed ones and launches the next screen. The isFinish flag gates every worker runnable and is
 * cleared both on finish and before that launch.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.ContentCommon;
import vstc.GENIUS.data.LANCamera;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.smart.CardSonicActivity;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.common.SwitchOperateDialog;

/**
 * Search screen: shows a looping animation while the LAN scan and per-camera probes run, and
 * offers a retry dialog when nothing is found.
 */
public class ALanNetSearchCameraDurationActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "addCamera-ALanNetSearchCameraDurationActivity";
    /**
     * Length of each search round in milliseconds; run is posted this long after each search start
     * or retry.
     */
    private static final int SEARCH_TIME = 3000;// 搜索时间
    private LinearLayout back;
    private TextView tv_back;
    private ImageView refreshView;
    private TextView tvRefreshView;
    private ImageView netView;
    private AnimationDrawable _animaition;
    /**
     * Main-thread handler that only carries run, so case 5 and onDestroy can cancel the search
     * rounds separately from handler's messages.
     */
    private Handler stopSearchHandler = new Handler();
    /**
     * Camera maps kept from the latest search round. They are the same map objects as in
     * LANCamera.localCameraIp, so the update methods change both. Each map is read for cameraid,
     * camera_addr, camera_port, camera_type and camera_new. Every access happens on the main
     * thread, because all callers run from main-thread handlers.
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();//局域网内搜索到的摄像机
    /**
     * True while this screen accepts probe results. onCreate and onActivityResult set it; finish
     * and the hand-off in case 5 clear it. Each worker runnable returns early when it is false.
     */
    private boolean isFinish = false;//判断搜索状态
    /**
     * Retry rounds already used by run; only the retry dialog in case 2 resets it.
     */
    private int refresh_num = 0;//刷新次数
    /**
     * Password sent as pwd, with user admin, in every CGI request below.
     */
    private String caremaPwd = "888888";//默认密码

    /**
     * Runs checkLine, GetVersion and checkSnapshot off the main thread; shut down in onDestroy.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10); //固定10条线程的线程池

    private SwitchOperateDialog exitLoginDialog;
    private String jsonUid;
    /**
     * Camera type from the starting intent, forwarded unchanged to CardSonicActivity.
     */
    private int mCmeratype;

    /**
     * True when external storage is not mounted; snapshots then go to the app cache directory.
     */
    private boolean isSd = false;

    /**
     * 监听搜索摄像机广播
     */
    private Handler handler = new Handler() {
        // Created in a field initializer, so this handler and the others bind to the thread that
        // constructs the activity, and every case here runs on the main thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    /**
                     * 开始搜索
                     */
                    LANCamera.stopSearchLanCamera();
                    LANCamera.startSearchLANCamera();
                    LogTools.saveLog(TAG, "handler---handleMessage---1---stopSearchHandler.postDelayed(run)");
                    stopSearchHandler.postDelayed(run, SEARCH_TIME);
                    break;
                case 2:
                    /**
                     * 局域网内没有摄像机
                     */
                    LogTools.saveLog(TAG, "handler---handleMessage---2");
                    // Reached after run gives up: rewinds the animation to its first frame, then
                    // offers the retry dialog unless the activity is finishing.
                    if (_animaition.isRunning()) {
                        _animaition.stop();
                        _animaition.selectDrawable(0);
                    }
                    if (!isFinishing()) {
                        exitLoginDialog.showDialog(7, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retry resets the round counter so run again gets its full set of
                                // rounds, restarts the animation through message 3 and the search
                                // through message 1.
                                refresh_num = 0;
                                netView.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                                tvRefreshView.setVisibility(View.GONE);
                                handler.sendEmptyMessage(3);
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }
                    break;
                case 3:
                    /**
                     * 开始刷新
                     */
                    LogTools.saveLog(TAG, "handler---handleMessage---3");
                    // Drops a queued "no camera" message so the dialog does not appear over a
                    // refresh that has just begun.
                    handler.removeMessages(2);
                    // Stopping first makes start restart the animation even when it is already
                    // running.
                    if (_animaition.isRunning()) {
                        _animaition.stop();
                    }
                    _animaition.start();
                    break;
                case 5:
                    /**
                     * 检查列表中是否在线摄像机还存在未查到版本或上线的
                     */
                    LogTools.saveLog(TAG, "handler---handleMessage---5");
                    // A camera still counts as pending while camera_type is 0 (its last probe
                    // failed) and camera_new is below 2. Example: after a first failure,
                    // restartHandler writes type 0 and num 1, so the camera is pending; after the
                    // second failure num is 2 and it no longer counts.
                    boolean isStart = false;
                    for (int i = 0; i < listItems.size(); i++) {
                        Map<String, Object> mapItem = listItems.get(i);

                        int t = (int) mapItem.get("camera_type");
                        int n = (int) mapItem.get("camera_new");
                        if (t == 0 && n < 2) {

                            isStart = true;
                        }
                    }
                    LogTools.LogWe("isStart" + isStart);
                    // Waits for the next report; each restartHandler message posts 5 again.
                    if (isStart) return;
                    // Cameras still at type 0 are dropped; i-- keeps the index on the element that
                    // slides into the removed slot. Type 2 (answered) and type 8 (auth failed)
                    // stay in the list.
                    for (int i = 0; i < listItems.size(); i++) {
                        Map<String, Object> mapItem = listItems.get(i);
                        if ((int) mapItem.get("camera_type") == 0) {
                            listItems.remove(mapItem);
                            i--;
                        }
                    }
                    // A false isFinish means the screen is leaving or has already handed off, so
                    // nothing is launched.
                    if (isFinish) {
                        // Stops further search rounds once the results have settled.
                        stopSearchHandler.removeCallbacks(run);
                        LogTools.e("startActivity-num--" + listItems.size() + "");
                        if (listItems.size() > 0) {
                            for (int h = 0; h < listItems.size(); h++) {
                                Map<String, Object> mapItem = listItems.get(h);
                                if ((int) mapItem.get("camera_type") == 0) {

                                    listItems.remove(mapItem);
                                    h--;
                                }
                            }

                        }
                        // Launches only when CardSonicActivity's static isFinish is false and at
                        // least one camera survived. Clearing isFinish first makes in-flight
                        // workers return, and later message 5s then skip the launch.
                        if (!CardSonicActivity.isFinish && listItems.size() > 0 && isFinish) {
                            isFinish = false;
                            handler.removeMessages(5);
                            handler.removeCallbacksAndMessages(null);
                            LANCamera.stopSearchLanCamera();
                            LANCamera.cleanIp();
                            LogTools.e("startActivity");
                            Intent i = new Intent(ALanNetSearchCameraDurationActivity.this, CardSonicActivity.class);
                            // Passes the list of maps as Serializable; the result comes back in
                            // onActivityResult under request code 100.
                            i.putExtra("listobj", (Serializable) listItems);
                            i.putExtra("background", 0);
                            i.putExtra("camera_type", mCmeratype);
                            startActivityForResult(i, 100);
                        }
                    }
                    break;
                case 6:
                    /**
                     * 扫描本地摄像机截图
                     */
                    LogTools.saveLog(TAG, "handler---handleMessage---6");
                    int caremeNum = listItems.size();
                    if (caremeNum > 0) {
                        for (int i = 0; i < caremeNum; i++) {


                            String ip = (String) listItems.get(i).get("camera_addr");
                            int port = (int) listItems.get(i).get("camera_port");
                            String did = (String) listItems.get(i).get("cameraid");
                            // Each camera starts at attempt count 0; checkLine increments it
                            // before reporting.
                            executorService.execute(new checkLine(did, ip, port, caremaPwd, 0));


                        }
                    }
                    break;
            }
        }
    };

    /**
     * 重新检测在通信的在线摄像机
     */
    public Handler restartHandler = new Handler() {
        // Receives probe results from checkLine on the main thread. Bundle keys: did, ip, port,
        // type (0 failed, 2 answered, 8 auth failed) and num (the attempt count, or 10 after any
        // answer).
        public void handleMessage(android.os.Message msg) {
            // After onDestroy's shutdownNow, execute would reject new tasks, so late results are
            // ignored.
            if (executorService.isShutdown()) {//页面已销毁
                return;
            }
            String did = msg.getData().getString("did");
            String ip = msg.getData().getString("ip");
            int port = msg.getData().getInt("port");
            int tpye = msg.getData().getInt("type");
            int num = msg.getData().getInt("num");
            switch (tpye) {
                case 0:
                    // Retries while the count is at most 2. Failures reporting num 1 and 2
                    // relaunch the probe; a third failure reports num 3 and stops. That gives at
                    // most three checkLine runs per camera.
                    if (num <= 2)
                        executorService.execute(new checkLine(did, ip, port, caremaPwd, num));
                    break;
                case 2:
                    // The camera answered, so its snapshot is fetched.
                    executorService.execute(new checkSnapshot(did, ip, port, caremaPwd));
                    break;

            }
            // The outcome is recorded in the camera map even for types not handled above, and
            // message 5 then re-evaluates the list.
            updateCameraNum(did, num);
            updateCameraType(did, tpye);
            // Removing first keeps at most one message 5 queued.
            handler.removeMessages(5);
            handler.sendEmptyMessage(5);
        }
    };
    /**
     * 监听获取摄像机固件
     */
    public Handler updateVerHandler = new Handler() {
        // Stores the firmware version, or -1 or -2 as an error mark, in camera_version of the
        // matching map.
        public void handleMessage(android.os.Message msg) {
            String did = msg.getData().getString("did");
            String ver = msg.getData().getString("ver");

            updateCameraVersion(did, ver);
        }
    };

    /**
     * 监听搜索摄像机状态
     */
    Runnable run = new Runnable() {
        // Runs on stopSearchHandler after each search round and chooses between probing the
        // cameras found, another round, or the no-camera dialog.
        @Override
        public void run() {
            LogTools.saveLog(TAG, "run---run---localCameraIp:" + LANCamera.localCameraIp + ",长度：" + LANCamera.localCameraIp.size());
            if (LANCamera.localCameraIp != null && LANCamera.localCameraIp.size() > 0) {
                /**
                 * 有摄像机局域网内搜索到，发送显示缩略图消息
                 */
                if (listItems != null) {
                    // The list is rebuilt from scratch each round from LANCamera's current
                    // results.
                    listItems.clear();
                }
                LogTools.saveLog(TAG, "run---run---jsonUid=" + jsonUid);
                for (Map<String, Object> map : LANCamera.localCameraIp) {

                    //移除非eye4摄像机
                    LogTools.saveLog(TAG, "run---run---局域网内的摄像机---uid=" + (String) map.get("cameraid"));
                    // Cameras rejected by LocalCameraData.CheckCameraInfo are skipped.
                    if (!LocalCameraData.CheckCameraInfo((String) map.get("cameraid")))
                        continue;

                    // When jsonUid is set, only the camera whose id equals it is kept; otherwise
                    // every camera that passed the check is kept. contains compares maps by
                    // equality, so a repeated entry is added only once.
                    if (!StringUtils.isEmpty(jsonUid)) {
                        if (jsonUid.equals((String) map.get("cameraid"))) {
                            if (!listItems.contains(map)) {
                                listItems.add(map);
                            }
                        }
                    } else {
                        if (!listItems.contains(map)) {
                            String didMsg = (String) map.get("cameraid");
                            String versionMsg = (String) map.get("camera_version");
                            LogTools.saveLog(TAG, "run---run---didMsg=" + didMsg);
                            LogTools.saveLog(TAG, "run---run---versionMsg=" + versionMsg);
                            listItems.add(map);
                        }
                    }

                }
                if (listItems != null && listItems.size() > 0) {
                    Message msg = new Message();
                    msg.what = 6;
                    LogTools.saveLog(TAG, "run---run---handler.sendMessage(6)");
                    handler.sendMessage(msg);
                } else if (refresh_num < 5) {//未搜索到摄像机时最多重新搜索5次
                    refresh_num++;
                    LogTools.saveLog(TAG, "run---run---stopSearchHandler.postDelayed(run)");
                    stopSearchHandler.postDelayed(run, SEARCH_TIME);
                } else {
                    LogTools.saveLog(TAG, "run---run---handler.sendMessage(2)");
                    handler.sendEmptyMessage(2);
                }
            } else {
                /**
                 * 没有摄像机局域网内搜索到，发送停止搜索消息
                 */
                if (refresh_num < 5) {//未搜索到摄像机时最多重新搜索5次
                    refresh_num++;
                    LogTools.saveLog(TAG, "run---run---stopSearchHandler.postDelayed(run)");
                    stopSearchHandler.postDelayed(run, SEARCH_TIME);
                } else {
                    LogTools.saveLog(TAG, "run---run---handler.sendMessage(2)");
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * 获取摄像机固件
     */
    class GetVersion implements Runnable {
        private String did;
        private String ip;
        private int port;
        private String pwd;

        public GetVersion(String m_did, String m_ip, int m_port, String m_pwd) {
            did = m_did;
            ip = m_ip;
            port = m_port;
            pwd = m_pwd;
        }

        @Override
        public void run() {
            // Skips the request once the screen is leaving.
            if (!isFinish) return;
            try {
                String urlPath = "http://" + ip + ":" + port + "/get_status.cgi?user=admin&pwd=" + pwd;
                URL url = new URL(urlPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    HashMap<String, String> map = new HashMap<String, String>();

                    // Parsing example: a body of var sys_ver="1.0"; plus a newline becomes
                    // sys_ver=1.0; which splits into sys_ver=1.0, giving key sys_ver and value
                    // 1.0. Every segment needs an '='; without one, substring throws and the catch
                    // reports -2.
                    String strResult = ALanNetSearchCameraDurationActivity.readData(conn.getInputStream(), "ascii").replaceAll("[\n\r]", "");
                    strResult = strResult.replace("var ", "");
                    strResult = strResult.replace(" ", "");
                    strResult = strResult.replace("\"", "");
                    String strs[] = strResult.split(";");
                    for (String string : strs) {
                        map.put(string.substring(0, string.lastIndexOf("=")).toString(), string
                                .substring(string.lastIndexOf("=") + 1).toString());
                    }
                    // Nothing is sent when sys_ver is missing, so camera_version keeps its
                    // previous value.
                    if (map.get("sys_ver") != null) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("did", did);
                        bundle.putString("ver", map.get("sys_ver"));
                        msg.setData(bundle);
                        updateVerHandler.sendMessage(msg);
                    }

                } else {

                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("did", did);
                    // -1 marks a reply other than 200.
                    bundle.putString("ver", "-1");//获取失败
                    msg.setData(bundle);
                    updateVerHandler.sendMessage(msg);
                }

            } catch (Exception e) {

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                // -2 marks any exception, including a connection timeout after 3000 ms or a parse
                // failure.
                bundle.putString("ver", "-2");//获取失败
                msg.setData(bundle);
                updateVerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 获取摄像机截图
     */
    class checkSnapshot implements Runnable {
        private String did;
        private String ip;
        private int port;
        private String pwd;

        public checkSnapshot(String m_did, String m_ip, int m_port, String m_pwd) {
            did = m_did;
            ip = m_ip;
            port = m_port;
            pwd = m_pwd;
        }

        @Override
        public void run() {
            // Skips the download once the screen is leaving.
            if (!isFinish) return;
            try {
                String urlPath = "http://" + ip + ":" + port + "/snapshot.cgi?user=admin&pwd=" + pwd;
                URL url = new URL(urlPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    LogTools.LogWe("pic 200");
                    //拿到图片的数据
                    InputStream inSream = conn.getInputStream();
                    File dir;
                    if (isSd) {
                        dir = new File(ALanNetSearchCameraDurationActivity.this.getApplication().getCacheDir().getPath());
                    } else {
                        dir = new File(Environment.getExternalStorageDirectory(), "eye4/temp");
                    }
                    if (!dir.exists()) {//检查文件夹是否存在，不存在就直接创建文件夹
                        dir.mkdirs();
                    }

                    // The id comes from the network scan; isPlainFileName refuses names with a
                    // directory part, so the file is only ever created directly inside dir.
                    if (!isPlainFileName(did + ".jpg")) {
                        inSream.close();
                        return;
                    }
                    File file = new File(dir, did + ".jpg");

                    // 得到图片的二进制数据
                    // 使用JDK的输出流 把byte[] data写到文件中
                    FileOutputStream outStream = null;
                    // done is set only after a full copy; otherwise the finally deletes the
                    // partial file so no truncated jpg remains.
                    boolean done = false;
                    try {
                        outStream = new FileOutputStream(file);
                        // 将bs写入到文件。
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inSream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        done = true;
                    } finally {
                        // The nested finally closes the input stream even when closing the output
                        // stream throws.
                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        } finally {
                            inSream.close();
                            if (!done) {
                                file.delete();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Failures are only logged; no message is sent, so the camera's map stays as it
                // was.
                LogTools.LogWe("pic 404");
            }
        }
    }

    /**
     * 检查摄像机通信状态
     */
    class checkLine implements Runnable {
        private String did;
        private String ip;
        private int port;
        private String pwd;
        private int num;

        public checkLine(String m_did, String m_ip, int m_port, String m_pwd, int m_num) {
            did = m_did;
            ip = m_ip;
            port = m_port;
            pwd = m_pwd;
            num = m_num;
        }

        @Override
        public void run() {

            String imagefilepath = ContentCommon.BASE_SDCARD_TEMP + did + ".jpg";
            //判断文件是否已经存在缓存中
            String s = imagefilepath.replace("file://", "");
            File f = new File(s);
            //文件已经存在，则删除原来的文件
            if (isPlainFileName(did + ".jpg") && f.exists()) {
                f.delete();
            }

            if (!isFinish) {
                return;
            }
            // num counts attempts, so the first run reports 1.
            num++;

            try {
                // Connect and read timeouts of 2 s keep each attempt short.
                String urlPath = "http://" + ip + ":" + port + "/get_camera_params.cgi/?user=admin&pwd=" + pwd;
                URL url = new URL(urlPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(2000);//设置从主机读取数据超时
                conn.setDoInput(true);//允许读取输入
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Charset", "utf-8"); //设置接收数据编码格式
                conn.setConnectTimeout(2000);
                // For a reply other than 200, ip and port are refreshed from LANCamera's latest
                // results (the last matching entry wins), and the result is reported as type 0 so
                // restartHandler may retry at the new address.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogTools.LogWe("checkLine400" + did);
                    Iterator<Map<String, Object>> it = LANCamera.localCameraIp.iterator();
                    while (it.hasNext()) {
                        Map<String, Object> map = it.next();
                        if (did.equals((String) map.get("cameraid"))) {
                            ip = (String) map.get("camera_addr");
                            port = (int) map.get("camera_port");
                        }
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("did", did);
                    bundle.putString("ip", ip);
                    bundle.putInt("port", port);
                    bundle.putInt("type", 0);
                    bundle.putInt("num", num);
                    msg.setData(bundle);
                    restartHandler.sendMessageDelayed(msg, 500);
                    return;
                }
                InputStream inSream = conn.getInputStream();
                String strResult = ALanNetSearchCameraDurationActivity.readData(inSream, "ascii");
                // An Auth Failed body is reported as type 8 with num 10. restartHandler starts
                // nothing for it, and case 5 keeps the camera because its type is not 0.
                if (strResult.contains("Auth Failed")) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("did", did);
                    bundle.putString("ip", ip);
                    bundle.putInt("port", port);
                    bundle.putInt("type", 8);
                    bundle.putInt("num", 10);
                    msg.setData(bundle);
                    restartHandler.sendMessageDelayed(msg, 500);
                    return;
                }
                // On success, the version fetch starts now and the snapshot fetch starts once
                // restartHandler sees type 2; num 10 takes the camera out of case 5's pending
                // test.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                bundle.putString("ip", ip);
                bundle.putInt("port", port);
                bundle.putInt("type", 2);
                bundle.putInt("num", 10);
                msg.setData(bundle);
                executorService.execute(new GetVersion(did, ip, port, caremaPwd));
                restartHandler.sendMessageDelayed(msg, 500);
            } catch (Exception e) {
                // Exceptions such as timeouts or refused connections are handled the same way as a
                // reply other than 200.
                LogTools.LogWe("inSream  400" + did + ip);
                Iterator<Map<String, Object>> it = LANCamera.localCameraIp.iterator();
                while (it.hasNext()) {
                    Map<String, Object> map = it.next();
                    if (did.equals((String) map.get("cameraid"))) {
                        ip = (String) map.get("camera_addr");
                        port = (int) map.get("camera_port");
                    }
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                bundle.putString("ip", ip);
                bundle.putInt("port", port);
                bundle.putInt("type", 0);
                bundle.putInt("num", num);
                msg.setData(bundle);
                restartHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /**
     * 通过读取对应字节的方式来读取inputStream里面的数据
     *
     * @param inSream
     * @param charsetName
     * @return
     * @throws Exception
     */
    public static String readData(InputStream inSream, String charsetName) throws Exception {
        // Reads until end of stream in 1 KB chunks, closes both streams, then decodes the whole
        // byte array with charsetName; an unknown charset name throws.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // 从输入流把数据读取到buffer中
        while ((len = inSream.read(buffer)) != -1) {
            // 用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray(); // 把outStream里的数据写入内存
        outStream.close();
        inSream.close();
        return new String(data, charsetName);

    }

    /**
     * Example: abc.jpg gives getName abc.jpg, which matches, while ../abc.jpg gives abc.jpg, which
     * does not; null gives false.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && new File(name).getName().equals(name);
    }

    /**
     * Joins lines from readLine with no separators, so a\nb becomes ab; returns null for null
     * input or a read error, and the stream is left open.
     */
    public static String getStreamString(InputStream tInputStream) {
        if (tInputStream != null) {
            try {
                BufferedReader tBufferedReader = new BufferedReader(new InputStreamReader(tInputStream));
                StringBuffer tStringBuffer = new StringBuffer();
                String sTempOneLine = new String("");
                while ((sTempOneLine = tBufferedReader.readLine()) != null) {
                    tStringBuffer.append(sTempOneLine);
                }
                return tStringBuffer.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Linear search by cameraid that overwrites camera_new in the first match and returns whether
     * one was found. Ids removed by case 5 or by a clear are simply not found.
     */
    private boolean updateCameraNum(String did, int num) {
        int size = this.listItems.size();
        boolean isDidExist = false;
        for (int i = 0; i < size; i++) {
            Map<String, Object> mapItem = this.listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (did.equals(strDID)) {
                isDidExist = true;
                mapItem.remove("camera_new");
                mapItem.put("camera_new", num);

                break;
            }
        }
        return isDidExist;
    }

    /**
     * Same lookup for camera_type; only this update method is synchronized.
     */
    private synchronized boolean updateCameraType(String did, int type) {
        int size = this.listItems.size();
        boolean isDidExist = false;
        for (int i = 0; i < size; i++) {
            Map<String, Object> mapItem = this.listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (did.equals(strDID)) {
                isDidExist = true;
                mapItem.remove("camera_type");
                mapItem.put("camera_type", type);

                break;
            }
        }
        return isDidExist;
    }

    /**
     * Same lookup; the type argument is stored as the camera_version string.
     */
    private boolean updateCameraVersion(String did, String type) {
        int size = this.listItems.size();

        boolean isDidExist = false;
        for (int i = 0; i < size; i++) {
            Map<String, Object> mapItem = this.listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (did.equals(strDID)) {
                isDidExist = true;
                mapItem.remove("camera_version");
                mapItem.put("camera_version", type);

                break;
            }
        }
        return isDidExist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on during the search and registers this activity with BaseApplication.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lannetearch_camera_duration);
        BaseApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        jsonUid = intent.getStringExtra("jsonUid");
        mCmeratype = intent.getIntExtra("camera_type", 0);
        LogTools.saveLog(TAG, "onClick---onCreate---jsonUid=" + jsonUid);
        LogTools.saveLog(TAG, "onClick---onCreate---mCmeratype=" + mCmeratype);
        // Must be true before any worker runs, since each one returns early otherwise.
        this.isFinish = true;
        findview();
        // The first search round starts 500 ms after creation.
        handler.sendEmptyMessageDelayed(1, 500);

        // isSd is still set before any snapshot work, because the message above is handled on the
        // main thread only after onCreate returns.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // sd card unavailable
            isSd = true;
        }
    }

    /**
     * 初始化页面
     */
    private void findview() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        refreshView = (ImageView) findViewById(R.id.search_refresh);
        tvRefreshView = (TextView) findViewById(R.id.tv_search_refresh);
        refreshView.setOnClickListener(this);
        netView = (ImageView) findViewById(R.id.search_net);
        netView.setBackgroundResource(R.drawable.takepic_search);
        netView.setOnClickListener(this);
        netView.setClickable(false);
        // The background set just above is an AnimationDrawable; setOneShot(false) keeps it
        // looping until case 2 stops it.
        _animaition = (AnimationDrawable) netView.getBackground();
        _animaition.setOneShot(false);
        if (_animaition.isRunning()) {//是否正在运行？
            _animaition.stop();
        }

        _animaition.start();

        exitLoginDialog = new SwitchOperateDialog(this);
        // The back key on the dialog closes it and leaves the screen; returning false lets the
        // dialog still process the key.
        exitLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    exitLoginDialog.cancelDialog();
                    goBackActivity();
                }
                return false;
            }
        });
    }

    private void goBackActivity() {
        // Returns to ScanAddInstructionActivity with startTask 1 and FLAG_ACTIVITY_CLEAR_TOP, then
        // closes this screen.
        Intent it = new Intent(this, ScanAddInstructionActivity.class);
        it.putExtra("startTask", 1);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }


    @Override
    public void finish() {
        // Clearing isFinish first makes workers still in the pool return early; the list is then
        // cleared and the LAN search stopped before the activity closes.
        isFinish = false;
        if (listItems != null) {
            listItems.clear();
        }
        LANCamera.stopSearchLanCamera();
        LANCamera.cleanIp();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBackActivity, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the two back controls are handled; clicks on the other registered views fall
        // through with no action.
        switch (v.getId()) {
            case R.id.back:
                goBackActivity();
                break;
            case R.id.tv_back:
                goBackActivity();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 closes this screen. Any other result re-enables the workers and starts a
        // new search round, with refresh_num keeping its current count.
        if (20 == resultCode) {
            finish();
        } else {
            isFinish = true;
            handler.sendEmptyMessage(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts running workers and drops queued ones. All pending messages and
        // callbacks on the four handlers are then removed, so no search round or probe result runs
        // after destruction.
        executorService.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        stopSearchHandler.removeCallbacksAndMessages(null);
        restartHandler.removeCallbacksAndMessages(null);
        updateVerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
