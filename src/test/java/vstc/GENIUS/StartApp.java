package vstc.GENIUS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a user would. Not part of `mvn test` (no surefire include matches the name):
 *   mvn -B -q test -Dtest=StartApp [-Dscreen=cls] [-Dextras=k=v,k=int:1,k=bool:true,k=long:hex,k=byte:-112]
 *       [-Dsteps=type:viewId=text,click:viewId,back,allow,deny,wait:ms,pick:file,wifi:ssid,item:listId=pos,surface,tap:viewId] [-Dfollow=true] [-Dwait=ms]
 *       [-Dlan.cameras=UID:pwd[:sys_ver],...] [-Dwifi.scan=SSID,...] [-Drobolectric.graphicsMode=NATIVE]
 *       [-Dsmart.plugs=ID:pwd,...] [-Dmqtt=true] [-Drun.services=true] (step mqtt:file pushes a JSON file over MQTT)
 *       [-Dlogin=name:pwd] (a login made before) [-Dextras=k=file:path] (the file's text)
 *       [-Dqualifiers=zh-rCN] (steps text:shown text, swipe:viewId=dx,dy; back is the BACK key)
 *       [-Dextras=k=json:class:{...}] (an object, gson) [-Dconnect=UID,...] (stub cameras connected first)
 *       steps vendor.devices:USERID=UID:TYPE:NICKNAME:PASSWORD;... (the account's devices on the server), again (reopen)
 *       step screen:cls (a screen nothing links, with -Dextras; k=app:authkey the key the app holds)
 * Prints the screen's visible texts, then after each step the screen, a shown dialog, a new toast and the next
 * started activity, service or broadcast with its extras; with -Dfollow=true it moves into a started activity
 * and, when that finishes, back into the one below with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Context app = RuntimeEnvironment.getApplication();
    private final boolean follow = Boolean.getBoolean("follow");
    private String lastToast;
    private int broadcasts;
    private vendorstub.VendorServer server;
    private int requests;
    private final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> screens =
            new java.util.ArrayDeque<>(); // the task's screens, the shown one first
    private final java.util.Map<Activity, Intent> askedFor = new java.util.HashMap<>(); // screens started for a result
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private int serviceStarts;
    private final java.util.Map<String, java.util.Map<String, String>> cameras = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        server = vendorstub.VendorServer.start(); // sets vendor.server
        storeLogin(server);
        Robolectric.setupContentProvider(vstc.GENIUS.activity.user.PrivateInfoActivityTest.MediaProvider.class,
                android.provider.MediaStore.AUTHORITY); // the phone's media store
        vstc.GENIUS.service.RealBridgeService.start(); // the camera library's service, bound for real
        for (String uid : System.getProperty("connect", "").split(",")) { // connected first, as the home screen does for its list
            vstc2.nativecaller.StubCameras.Camera camera = vstc2.nativecaller.StubCameras.get(uid);
            if (camera != null) vstc.GENIUS.utilss.DisplayStatusUtil.connectByService(uid, camera.pwd, app);
            if (camera != null) Thread.sleep(1000); // its session opens
        }
        startLanCameras();
        MosquittoBroker broker = startSmartDevices();
        try {
            run();
        } finally {
            server.stop();
            if (broker != null) broker.stop();
        }
    }

    private void run() throws Exception {
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) // launcher activity
                : new Intent().setClassName(app, screen);
        if (intent == null) {
            print("no launcher activity is declared in the manifest yet");
            return;
        }
        String steps = System.getProperty("steps", System.getProperty("click", ""));
        if (!steps.contains("screen:")) putExtras(intent); // else they go to the screen that step starts
        bindServices();
        if (!System.getProperty("qualifiers", "").isEmpty()) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage
        Activity activity = launch(intent, false);
        for (String step : steps.split(",(?![-\\d])")) { // swipe:v=dx,dy
            step = step.trim();
            if (step.isEmpty()) continue;
            if (!step.contains(":") && !step.matches("back|allow|deny|surface|again")) step = "click:" + step;
            print("step " + step);
            if (step.equals("back")) { // the BACK key, down and up, to the focused window as the system sends it
                android.view.Window.Callback window = activity;
                for (Dialog dialog : dialogs(activity)) window = dialog; // the topmost
                window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("text:")) { // a finger on the view showing this text (views without id, dialog buttons)
                View view = null;
                List<Dialog> shown = dialogs(activity);
                for (int i = shown.size() - 1; view == null && i >= 0; i--) { // the topmost showing dialog that has it
                    view = byText(shown.get(i).getWindow().getDecorView(), step.substring(5));
                }
                if (view == null) view = byText(activity.getWindow().getDecorView(), step.substring(5));
                while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                if (view == null) print("  no such text");
                else if (!view.performClick()) print("  no click listener");
            } else if (step.startsWith("wait:")) { // real time too, for replies of the stub servers
                for (long ms = Long.parseLong(step.substring(5)); ms > 0; ms -= 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            } else if (step.startsWith("pick:")) { // the picker returns this file to the last startActivityForResult
                Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
                if ("com.android.camera.action.CROP".equals(asked.getAction())) crop(step.substring(5), asked);
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.fromFile(new java.io.File(step.substring(5)))));
            } else if (step.startsWith("vendor.devices:")) { // another phone changes the account's devices on the server
                setDevices(step.substring(15));
            } else if (step.equals("again")) { // the user leaves the app and opens it again from the launcher
                close(null);
                activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), false);
            } else if (step.startsWith("screen:")) { // a screen nothing links, started on top as Android would, with -Dextras
                activity = launch(putExtras(new Intent().setClassName(app, step.substring(7))), false);
            } else if (step.equals("surface")) { // the window hands each SurfaceView of the screen its surface
                fireSurfaces(activity.getWindow().getDecorView());
            } else if (step.startsWith("mqtt:")) { // the vendor pushes this file's JSON to the app's MQTT token
                for (String token : vendorstub.SmartPaths.pushTokens.keySet()) {
                    MosquittoBroker.current.push(token, new String(java.nio.file.Files.readAllBytes(
                            java.nio.file.Paths.get(step.substring(5))), "UTF-8"));
                }
            } else if (step.startsWith("wifi:")) { // the phone joins this Wi-Fi network
                joinWifi(step.substring(5));
            } else if (step.equals("allow") || step.equals("deny")) { // answer the last permission prompt
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                if (step.equals("allow")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            } else {
                String target = step.substring(step.indexOf(':') + 1);
                String id = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
                View view = find(activity, id);
                if (view == null) print("  no such view: " + id);
                else if (step.startsWith("type:")) ((EditText) view).setText(target.substring(target.indexOf('=') + 1));
                else if (step.startsWith("item:")) { // a finger on the row: its own click listener, else the list's item click
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                    int position = Integer.parseInt(target.substring(target.indexOf('=') + 1));
                    View row = list.getChildAt(position - list.getFirstVisiblePosition());
                    if (row != null && row.hasOnClickListeners()) row.performClick();
                    else list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                else if (step.startsWith("swipe:")) { // a finger down at the view's centre, moved by dx,dy, then up
                    String[] d = target.substring(target.indexOf('=') + 1).split(",");
                    float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dx = Float.parseFloat(d[0]), dy = Float.parseFloat(d[1]);
                    long t = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i,
                            android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
                }
                else if (step.startsWith("tap:")) { // a finger down and up on the view (touch listeners)
                    long t = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                }
                else if (!view.performClick()) print("  no click listener");
            }
            activity = next(activity);
            dump(activity.getWindow().getDecorView());
        }
    }

    /** -Dextras=k=v,k=int:1,... on this intent. */
    private static Intent putExtras(Intent intent) throws Exception {
        for (String pair : split(System.getProperty("extras", ""))) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5), 16)); // hex, as device ids
            else if (value.startsWith("byte:")) intent.putExtra(key, (byte) Integer.parseInt(value.substring(5)));
            else if (value.startsWith("file:")) intent.putExtra(key, new String(java.nio.file.Files.readAllBytes( // e.g. a push's JSON
                    java.nio.file.Paths.get(value.substring(5))), "UTF-8").trim());
            else if (value.equals("app:authkey")) intent.putExtra(key, vstc.GENIUS.data.LoginData.LOGIN_SUCESS_AUTHKEY_NEW); // the key the app holds
            else if (value.startsWith("json:")) putJson(intent, key, value.substring(5));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    /** k=json:class:{...} an object of that class (gson), k=json:class:[{...},...] a list of them (Parcelables or Serializable). */
    private static void putJson(Intent intent, String key, String value) throws Exception {
        Class<?> cls = Class.forName(value.substring(0, value.indexOf(':')));
        String json = value.substring(value.indexOf(':') + 1);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        if (json.startsWith("[")) {
            java.util.ArrayList<?> list = gson.fromJson(json,
                    com.google.gson.reflect.TypeToken.getParameterized(java.util.ArrayList.class, cls).getType());
            if (android.os.Parcelable.class.isAssignableFrom(cls)) {
                intent.putParcelableArrayListExtra(key, (java.util.ArrayList<android.os.Parcelable>) list);
            } else intent.putExtra(key, list);
        } else {
            Object o = gson.fromJson(json, cls);
            if (o instanceof android.os.Parcelable) intent.putExtra(key, (android.os.Parcelable) o);
            else intent.putExtra(key, (java.io.Serializable) o);
        }
    }

    /** The parts of a comma list; commas inside JSON brackets stay. */
    private static List<String> split(String text) {
        List<String> parts = new java.util.ArrayList<>();
        int depth = 0, from = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            else if (c == ',' && depth == 0) {
                parts.add(text.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(text.substring(from));
        return parts;
    }

    /** -Dlogin=name:password (an account of vendor.accounts): a login made before, kept as the login and home screens keep it. */
    private void storeLogin(vendorstub.VendorServer server) {
        String[] login = System.getProperty("login", "").split(":");
        if (login.length != 2 || server.account(login[0]) == null) return;
        vendorstub.VendorServer.Account account = server.account(login[0]);
        if (account.authkey == null) account.authkey = vendorstub.VendorServer.newKey();
        account.clientUuid = vstc.GENIUS.data.LoginData.getDeviceUUID(app); // the server's record of this phone's login
        account.clientName = vstc.GENIUS.data.LoginData.getDeviceInfo(app);
        account.lastTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        vstc.GENIUS.data.LoginData.saveLogin(app, "vstarcam", login[0], login[1]);
        vstc.GENIUS.data.LoginData.LOGIN_SUCESS_AUTHKEY_NEW = account.authkey; // what the running app holds
        vstc.GENIUS.utils.MySharedPreferenceUtil.putString(app, "accountname", login[0]); // as the home screen sets it
        vstc.GENIUS.utils.MySharedPreferenceUtil.putString(app, "userid", account.userid);
        vstc.GENIUS.db.LoginTokenDB tokens = new vstc.GENIUS.db.LoginTokenDB(app).open();
        tokens.saveFristLoginToken("vstarcam", login[0], account.authkey);
        tokens.close();
    }

    /** LAN cameras (stub devices, -Dlan.cameras), a LAN smart device (-Dlan.smart=mac), the networks the phone sees (-Dwifi.scan), media the app plays. */
    private void startLanCameras() throws Exception {
        String lanSmart = System.getProperty("lan.smart", "");
        if (!lanSmart.isEmpty()) System.setProperty("smarthome.broadcast", new elle.home.protocol.LanDeviceStandIn(Long.parseLong(lanSmart)).address());
        for (String c : System.getProperty("lan.cameras", "").split(",")) {
            String[] f = c.split(":");
            if (f.length < 2) continue;
            devicestub.CameraDevice d = new devicestub.CameraDevice(f[0], f[1], f.length > 2 ? f[2] : "48.1.1.1");
            System.setProperty("lan.search.addr", devicestub.CameraDevice.startSearchResponder());
            if (System.getProperty("ipc.ap.addr") == null) System.setProperty("ipc.ap.addr", d.address());
        }
        List<android.net.wifi.ScanResult> seen = new java.util.ArrayList<>();
        for (String ssid : System.getProperty("wifi.scan", "").split(",")) {
            if (ssid.isEmpty()) continue;
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = ssid;
            r.capabilities = "[WPA2-PSK][ESS]";
            r.frequency = 2437;
            seen.add(r);
        }
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(seen);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * Wi-Fi plugs (-Dsmart.plugs=ID:password,...) on the MQTT broker (mosquitto, also with -Dmqtt=true). A plug whose
     * password is its ID is new: its hotspot SOCKET_xxxx is seen and answers. Any other is paired: stored with its
     * password as pairing on this phone leaves it; the app connects it.
     */
    private MosquittoBroker startSmartDevices() throws Exception {
        String plugs = System.getProperty("smart.plugs", "");
        if (plugs.isEmpty() && !Boolean.getBoolean("mqtt")) return null;
        if (System.getProperty("smarthome.broadcast") == null) System.setProperty("smarthome.broadcast", "127.0.0.1:5880");
        MosquittoBroker broker = MosquittoBroker.start();
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> seen = new java.util.ArrayList<>(wifi.getScanResults());
        for (String p : plugs.split(",")) {
            String[] f = p.split(":");
            if (f.length < 2) continue;
            com.mirobex.smartdevice.SmartDeviceStandIn plug = new com.mirobex.smartdevice.SmartDeviceStandIn(f[0], "WS01", f[1]);
            if (f[0].equals(f[1])) {
                System.setProperty("smartdevice.ap", plug.startAp());
                seen.add(org.robolectric.shadows.ShadowScanResult.newInstance("SOCKET_" + f[0].substring(f[0].length() - 4), "", "", -40, 2412));
            } else {
                plug.goOnline();
                elle.home.database.OneDev dev = new elle.home.database.OneDev();
                dev.mac = Long.parseLong(f[0], 16);
                dev.type = (byte) 0x90;
                dev.devname = "Plug " + f[0].substring(f[0].length() - 4);
                dev.addToDatabase(app);
                vstc.GENIUS.utils.MySharedPreferenceUtil.saveDevNewPwd(app, f[0], f[1]); // as MqttSearchActivity saves it
            }
        }
        shadowOf(wifi).setScanResults(seen);
        Thread.sleep(1000); // plugs report online
        return broker;
    }

    /** USERID=UID:TYPE:NICKNAME:PASSWORD;...: the account's devices from now on (one left out is dropped). */
    private void setDevices(String spec) throws Exception {
        String userid = spec.substring(0, spec.indexOf('='));
        java.util.Map<String, org.json.JSONObject> now = new java.util.LinkedHashMap<>();
        for (String d : spec.substring(spec.indexOf('=') + 1).split(";")) {
            String[] f = d.split(":", -1);
            if (f.length < 4) continue;
            org.json.JSONObject device = server.devices.containsKey(f[0]) ? server.devices.get(f[0])
                    : new org.json.JSONObject().put("did", f[0]).put("userid", userid);
            now.put(f[0], device.put("type", f[1]).put("info", new org.json.JSONObject().put("nickname", f[2]).put("password", f[3])));
        }
        server.devices.values().removeIf(d -> userid.equals(d.optString("userid")));
        server.devices.putAll(now);
    }

    /** The crop app writes the picture, scaled to outputX x outputY, as JPEG to the crop's EXTRA_OUTPUT. */
    private void crop(String file, Intent asked) throws Exception {
        android.net.Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        String path = out.getPath();
        if ("content".equals(out.getScheme())) try (android.database.Cursor c = app.getContentResolver().query(out,
                new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(file);
        try (java.io.OutputStream o = new java.io.FileOutputStream(path)) {
            android.graphics.Bitmap.createScaledBitmap(picture, asked.getIntExtra("outputX", picture.getWidth()),
                    asked.getIntExtra("outputY", picture.getHeight()), true).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    private void fireSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            android.view.SurfaceView surface = (android.view.SurfaceView) view;
            for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(surface.getHolder());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fireSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private void joinWifi(String ssid) {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
                android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                        true, android.net.NetworkInfo.State.CONNECTED)));
    }

    /** Services the screens bind (-Dbind=class,...): bindService hands them the real service's binder. */
    private void bindServices() throws Exception {
        for (String name : System.getProperty("bind", "vstc.GENIUS.service.BridgeService,vstc.GENIUS.service.AutoService,elle.home.hal.sdk.SmartHomeService").split(",")) {
            if (name.trim().isEmpty()) continue;
            Class<? extends android.app.Service> cls = Class.forName(name.trim()).asSubclass(android.app.Service.class);
            Intent bind = new Intent(app, cls);
            android.os.IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new android.content.ComponentName(app, cls), binder);
        }
    }

    private View find(Activity activity, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<Dialog> shown = dialogs(activity);
        for (int i = shown.size() - 1; i >= 0; i--) { // the topmost showing dialog that has it
            View view = shown.get(i).findViewById(id);
            if (view != null) return view;
        }
        return activity.findViewById(id);
    }

    private Activity launch(Intent intent, boolean forResult) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) screens.peek().pause(); // the caller goes behind the new screen
        screens.push(Robolectric.buildActivity(cls, intent).setup());
        Activity activity = screens.peek().get();
        if (forResult) askedFor.put(activity, intent);
        showTask(activity);
        print("screen " + cls.getName());
        dump(activity.getWindow().getDecorView());
        return next(activity);
    }

    private Activity next(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("wait", 0)));
        List<Dialog> shown = dialogs(activity);
        Dialog dialog = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        if (dialog != null) {
            print("  dialog " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) print("  toast: " + (lastToast = toast));
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            print("  service: " + describe(service));
            if (Boolean.getBoolean("run.services")) { // the started service runs: one instance per class, as Android keeps
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) services.put(name, Robolectric.buildService(
                        Class.forName(name).asSubclass(android.app.Service.class), service).create());
                services.get(name).withIntent(service).startCommand(0, ++serviceStarts);
            }
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) print("  broadcast: " + describe(sent.get(broadcasts)));
        for (; requests < server.log.size(); requests++) { // to the stub server; of a form upload its first line and size
            String request = server.log.get(requests);
            print("  request: " + (request.contains("\n") ? request.split("\r?\n")[0] + " ... (" + request.length() + " chars)" : request));
        }
        for (String uid : System.getProperty("connect", "").split(",")) { // what the connected cameras got
            vstc2.nativecaller.StubCameras.Camera camera = vstc2.nativecaller.StubCameras.get(uid);
            if (camera == null) continue;
            java.util.Map<String, String> seen = cameras.computeIfAbsent(uid, k -> new java.util.HashMap<>(camera.params));
            for (java.util.Map.Entry<String, String> e : camera.params.entrySet()) {
                if (!e.getValue().equals(seen.put(e.getKey(), e.getValue()))) print("  camera " + uid + ": " + e);
            }
            if (camera.rebooted && seen.put("rebooted", "") == null) print("  camera " + uid + ": rebooted");
        }
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        Intent started = shadowOf(activity).getNextStartedActivity();
        print("  started: " + (started == null ? "none" : describe(started)));
        if (follow && started != null && started.getComponent() != null) {
            if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) close(null); // a new task replaces the screens
            else if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) close(started.getComponent().getClassName());
            return launch(started, asked != null && asked.intent == started && asked.requestCode >= 0);
        }
        return follow && activity.isFinishing() && !screens.isEmpty() ? handBack(activity) : activity;
    }

    /** Closes the screens from the shown one down to the first of this class, if one is open; all for null. */
    private void close(String cls) {
        if (cls != null && screens.stream().noneMatch(c -> c.get().getClass().getName().equals(cls))) return;
        for (boolean shown = true; !screens.isEmpty(); shown = false) {
            org.robolectric.android.controller.ActivityController<? extends Activity> screen = screens.pop();
            (shown ? screen.pause() : screen).stop().destroy();
            if (screen.get().getClass().getName().equals(cls)) return;
        }
    }

    /** The showing dialogs of this screen (those of screens below it are hidden), the topmost last. */
    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext(); // the screen the dialog was made on
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && (owner == activity || !(owner instanceof Activity))) shown.add(d);
        }
        return shown;
    }

    /** A finished screen (-Dfollow): its result goes to the screen that asked for it, and the run goes on below it. */
    private Activity handBack(Activity done) throws Exception {
        screens.pop().pause();
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop();
        if (screens.isEmpty()) {
            print("  no screen left: the app is closed");
            return done;
        }
        Activity caller = screens.peek().get();
        Intent asked = askedFor.remove(done);
        if (asked != null) shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        screens.peek().resume();
        showTask(caller);
        print("back in " + caller.getClass().getName() + (asked == null ? "" : " (result " + shadowOf(done).getResultCode() + ")"));
        return next(caller);
    }

    private void showTask(Activity activity) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = activity.getComponentName(); // the task list Android reports
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    private View byText(View view, String text) {
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        Bundle bundle = intent.getExtras();
        if (bundle != null) for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            text.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return text.toString();
    }

    private void dump(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String id = "";
            try {
                if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (RuntimeException generatedId) { }
            print("  " + id + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void print(String line) {
        System.err.println(line); // stderr: surefire hides a test's stdout under mvn -q, not its stderr
    }
}
