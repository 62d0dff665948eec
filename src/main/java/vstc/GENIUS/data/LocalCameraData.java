/*
 * Keeps the app's camera records in static, process-wide collections of string-keyed maps, and
 * screens read and change them by camera id, much like a small in-memory table. AddCamera and
 * newAddCamera append to listItemsTemp and then rebuild listItems as its reverse, so the newest
 * camera comes first. Most lookups and updates scan listItems in order, match on "cameraid" and
 * act on the first hit. Separate collections hold per-camera push flags, a server camera list,
 * new-camera ids and online ids. Two single-slot listener fields receive SmartZoneBean callbacks
 * and arming changes. Every member is static and only a few methods are synchronized, so all
 * callers share one view and the order of add and delete calls decides what the lists hold.
 */
package vstc.GENIUS.data;

import android.graphics.drawable.Drawable;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.bean.SmartZoneBean;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 这里集中管理所有摄像机数据。相当于一个类似数据库的功能
 *主页面的data
 */
public class LocalCameraData {

    /**
     * Log tag used by delCamera and getCameraStatus.
     */
    public static String TAG = "LocalCameraData";
    /**
     * Holds cameras in insertion order; AddCamera and newAddCamera append here and then rebuild
     * listItems from it in reverse, so delCamera and deleteListItems must empty both lists to keep
     * them in step.
     */
    public static ArrayList<Map<String, Object>> listItemsTemp = new ArrayList<Map<String, Object>>();
    /**
     * 所有摄像机都保存到这里，本数据项的排序应当随着摄像机位置的变化而随动
     */
    public static ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    /**
     * 记录所有低电量的设备
     */
    public static HashMap<String, Integer> LowerPowerDevices = new HashMap<String, Integer>();

    /**
     * Filled by AddServiceCamera; each map holds camera_name, cameraid, camera_user, camera_pwd,
     * an Integer pppp_status and camera_push, and is read by isServiceCamera and
     * getServiceCameraStatus.
     */
    public static ArrayList<Map<String, Object>> serviceData = new ArrayList<Map<String, Object>>();
    /**
     * Within this class this map is only emptied, by clearAllData.
     */
    public static Map<String, String> ThirdLoginMap = new HashMap<String, String>();   //第三方登录key,map
    /**
     * A HashSet, so adding the same id twice keeps one copy.
     */
    public static Set<String> newAddCamera = new HashSet<String>();   //第三方登录新增摄像机，如果在请求服务器中此did正好也在里面则不发送
    /**
     * A raw list of ids; addOnlineCamera scans it before adding, so each id is held once.
     */
    public static ArrayList OnlineCamera = new ArrayList();  //存储所有在线的设备

    /**
     * 存储，每个设备的Push信息
     * 0.id
     * 1.push
     */
    public static ArrayList<Map<String, Object>> pushMessage = new ArrayList<Map<String, Object>>();

    /**
     * 添加数据
     */
    public static void AddCameraPushInfo(String did, String push) {
        // No check for an existing entry is made here, so two calls for one id leave two entries
        // and getCameraPushStatus reads the first; callers can use checkCameraInPush first.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cameraid", did);
        map.put("camera_push", push);
        pushMessage.add(map);
    }

    /**
     * 检查是否存在了此id
     */
    public static boolean checkCameraInPush(String did) {
        for (int i = 0; i < pushMessage.size(); i++) {
            // Each entry must hold a String cameraid, which AddCameraPushInfo supplies; a null did
            // matches nothing because equals(null) is false.
            String strdid = (String) pushMessage.get(i).get("cameraid");
            if (strdid.equals(did)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定id的push推送状态
     *
     * @return
     */
    public static String getCameraPushStatus(String did) {
        for (int i = 0; i < pushMessage.size(); i++) {
            String strdid = (String) pushMessage.get(i).get("cameraid");
            if (strdid.equals(did)) {
                String push = (String) pushMessage.get(i).get("camera_push");
                return push;
            }
        }
        // "0" is the fallback for an unknown id, so a missing camera reads the same as one stored
        // with push "0".
        return "0";
    }

    /**
     * 更新push推送表中指定id的状态
     *
     * @param did
     * @param push
     */
    public static void updateCameraPushStatus(String did, String push) {
        // Unlike the lookups, this loop does not stop at the first match, so every entry with this
        // id is updated; an unknown id changes nothing and adds no entry.
        for (int i = 0; i < pushMessage.size(); i++) {
            String strdid = (String) pushMessage.get(i).get("cameraid");
            if (strdid.equals(did)) {
                pushMessage.get(i).put("camera_push", push);
            }
        }
    }

    /**
     * 删除所有缓存数据库的数据
     */
    public static void clearAllData() {
        // size is taken once before the loop; NativeCaller.StopPPPP is called for each camera id
        // while listItems still holds them, and the time each call takes is logged.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            String did = (String) listItems.get(i).get("cameraid");
            long startTime = System.currentTimeMillis();
            NativeCaller.StopPPPP(did);
            long endTime = System.currentTimeMillis();
            LogTools.logW("time:" + (endTime - startTime));
        }
        // pushMessage and LowerPowerDevices are not cleared here.
        listItems.clear();
        // listItemsTemp is cleared along with listItems so that the next AddCamera rebuild does
        // not bring old cameras back.
        listItemsTemp.clear();
        serviceData.clear();
        ThirdLoginMap.clear();
        newAddCamera.clear();
        OnlineCamera.clear();
    }

    /**
     * 记录新增摄像机
     *
     * @param did
     */
    public static void newAddCamera(String did) {
        // Set.add ignores a duplicate; the whole set is logged after each change.
        newAddCamera.add(did);
        LogTools.LogWe("新增摄像 add:" + newAddCamera.toString());
    }

    /**
     * Removing an id that is not in the set is a no-op.
     */
    public static void removeNewAddCamera(String did) {
        newAddCamera.remove(did);
        LogTools.LogWe("新增摄像 romeve:" + newAddCamera.toString());
    }

    /**
     * 添加在线设备（已存在则不重复添加）
     *
     * @param did
     */
    public static void addOnlineCamera(String did) {
        // Returns early when the id is already there, which keeps OnlineCamera free of duplicates.
        for (int i = 0; i < OnlineCamera.size(); i++) {
            if (OnlineCamera.get(i).equals(did)) {
                return;
            }
        }
        OnlineCamera.add(did);
    }

    /**
     * 移除在线设备
     *
     * @param did
     */
    public static void removeOnlineCamera(String did) {
        // List.remove(Object) drops the first equal element; because addOnlineCamera stores one
        // copy, this takes the id out entirely.
        OnlineCamera.remove(did);
    }

    /**
     * 查询此did是否在线
     */
    public static boolean queryOnlineCamera(String did) {
        // The empty check is a shortcut; the loop below would also end with false.
        if (OnlineCamera.size() == 0) {
            return false;
        }
        for (int i = 0; i < OnlineCamera.size(); i++) {
            if (OnlineCamera.get(i).equals(did)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询此did是否为新增摄像机
     *
     * @param did
     * @return
     */
    public static boolean queryIsNewCamera(String did) {
        // Shortcut for an empty set; the iteration below gives the same answer as a contains check
        // with equals.
        if (newAddCamera.size() == 0) {
            return false;
        }
        for (Iterator it = newAddCamera.iterator(); it.hasNext(); ) {
            String checkdid = (String) it.next();
            if (checkdid.equals(did)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Add Service Camera
     *
     * @param name
     * @param DID
     * @param user
     * @param pwd
     * @param status
     */
    public static void AddServiceCamera(String name, String DID, String user, String pwd, int status, String push) {
        // pppp_status is boxed to an Integer here and later unboxed with an (int) cast in
        // getServiceCameraStatus.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("camera_name", name);
        map.put("cameraid", DID);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        map.put("pppp_status", status);
        map.put("camera_push", push);
        serviceData.add(map);
    }

    /**
     * 判断此did是否在服务器摄像机列表中
     *
     * @return
     */
    public static boolean isServiceCamera(String did) {
        // Returns true on the first entry whose cameraid equals did; a null did gives false.
        for (int i = 0, size = serviceData.size(); i < size; i++) {
            String strdid = (String) serviceData.get(i).get("cameraid");
            if (strdid.equals(did)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 切换为Eye4摄像机
     */
    public static void changeCameraSource(String did) {
        // Sets camera_source to "0" on the first matching entry only; getCameraSource treats
        // anything but "1" as false, so this camera then reads as not bound.
        LogTools.LogWe("切换为Eye4摄像机:" + did);
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (strDID.equals(did)) {
                mapItem.put("camera_source", "0");
                return;
            }
        }
    }


    /**
     * 获得门磁摄像机数量,(int)
     * 2为一个，1为多个，0为没有monkey
     */
    public static int getCameraSensorType() {
        // Counts entries whose camera_type_link is "1" and returns 1 as soon as a second is found;
        // after the loop the count is 0 or 1, mapped to 0 and 2. For example links ["0","1","1"]
        // return 1 and ["1","0"] return 2. Each entry must hold a non-null String link type, which
        // AddCamera takes from its caller and newAddCamera sets to "0".
        int monkeyNumber = 0;
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> map = listItems.get(i);
            String type = (String) map.get("camera_type_link");
            if (type.equals("1")) {
                monkeyNumber++;
                if (monkeyNumber > 1) {
                    return 1;
                }
            }
        }

        if (monkeyNumber == 0) {
            return 0;
        } else if (monkeyNumber == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 获得门磁摄像机数量,(int)
     * 2为一个，1为多个
     * 0为没有MONKEY
     */
    public static int getCameraSensorTypes() {
        // Same counting as getCameraSensorType, but both "1" and "2" count; links ["2","0"] give 2
        // and ["2","1"] give 1.
        int monkeyNumber = 0;
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> map = listItems.get(i);
            String type = (String) map.get("camera_type_link");
            if (type.equals("1") || type.equals("2")) {
                monkeyNumber++;
                if (monkeyNumber > 1) {
                    return 1;
                }
            }
        }

        if (monkeyNumber == 0) {
            return 0;
        } else if (monkeyNumber == 1) {
            return 2;
        } else {

            return 0;
        }
    }

    /**
     * 获得第一个门磁摄像机(Monkey),(Map)
     */
    public static Map<String, Object> getLinkCameraInfo() {
        // Returns the stored map itself, so changes made by the caller change the camera in
        // listItems; null when no entry has link type "1".
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String type = (String) mapItem.get("camera_type_link");
            if (type.equals("1")) {
                return mapItem;
            }
        }
        return null;
    }

    /**
     * 通过DID判断它是否已有管联的设备连接(Bone,Monkey),(boolean)
     *
     * @param did
     * @return
     */
    public static boolean getCameraIsLink(String did) {
        // True when an entry with this id has link type "1" or "2". The type is compared before
        // the id, so every entry needs a non-null camera_type_link.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String type = (String) mapItem.get("camera_type_link");
            String strDID = (String) mapItem.get("cameraid");

            if (type.equals("1") && (strDID.equals(did))) {
                return true;
            }
            if (type.equals("2") && (strDID.equals(did))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过DID判断它是否已有管联的设备连接(Monkey),(boolean)
     *
     * @param did
     * @return
     */
    public static boolean getCameraIsLinks(String did) {
        // Same as getCameraIsLink but only link type "1" counts.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String type = (String) mapItem.get("camera_type_link");
            String strDID = (String) mapItem.get("cameraid");

            if (type.equals("1") && (strDID.equals(did))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有的门磁数据
     *
     * @return
     */
    public static ArrayList<Map<String, Object>> getAllLinkCamera() {
        // Builds a new list that holds the stored maps whose link type is "1"; strDID here holds
        // that type, not an id.
        ArrayList<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strDID = (String) mapItem.get("camera_type_link");
            if (strDID.equals("1")) {
                lists.add(mapItem);
            }
        }
        return lists;
    }

    /**
     * 通过对比did将当前摄像机数据回调给接口
     *
     * @param did
     */
    public static void getCurrentLinkCamera(String did) {
        // pppp_status is unboxed for every entry before the id is compared, so each entry must
        // hold an Integer there. The loop does not stop at a match, so one callback fires for each
        // entry with this id; an empty did fires none. Source and EnFlag are fixed at 0 and the
        // arming flag comes from camera_sensor_isaraming.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            int status = (int) mapItem.get("pppp_status");
            String uid = (String) mapItem.get("cameraid");
            if (!StringUtils.isEmpty(did) && did.equals(uid)) {
                SmartZoneBean bean = new SmartZoneBean();
                bean.setId(uid);
                bean.setName((String) mapItem.get("camera_name"));
                bean.setSource(0);
                bean.setisFlagstatus((int) mapItem.get("camera_sensor_isaraming"));
                bean.setEnFlag(0);
                bean.setStatus(status);
                if (linkInterface != null) {
                    LogTools.d("lock", "getLinkCamera--LinkCamera : " + bean.toString());
                    linkInterface.LinkCamera(bean);
                }
            }
        }
    }


    /**
     * 将所有关联的摄像机(Bone,Monkey)回调给接口
     */
    public static void getLinkCamera() {
        // Walks listItems in order and builds a bean for each entry with link type "1" or "2";
        // with no listener set the beans are only logged.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String type = (String) mapItem.get("camera_type_link");
            int status = (int) mapItem.get("pppp_status");
            if (type.equals("1") || type.equals("2")) {
                SmartZoneBean bean = new SmartZoneBean();
                bean.setId((String) mapItem.get("cameraid"));
                bean.setName((String) mapItem.get("camera_name"));
                bean.setSource(0);
                bean.setisFlagstatus((int) mapItem.get("camera_sensor_isaraming"));
                bean.setEnFlag(0);
                bean.setStatus(status);
                LogTools.LogWe("LocalData bean:" + bean.toString());
                if (linkInterface != null) {
                    LogTools.d("lock", "getLinkCamera--LinkCamera : " + bean.toString());
                    linkInterface.LinkCamera(bean);
                }
            }
        }
    }

    /**
     * Clears the single listener slot so later getLinkCamera and getCurrentLinkCamera calls send
     * nothing.
     */
    public static void setLinkCameraDataInterfaceToNull() {
        linkInterface = null;
    }

    /**
     * Only one listener is kept; a new one replaces the previous one.
     */
    public static void setLinkCameraDataInterface(LinkCameraDataInterface inteface) {
        linkInterface = inteface;
    }

    /**
     * Package-private slot shared by getLinkCamera and getCurrentLinkCamera; null means no
     * callbacks.
     */
    static LinkCameraDataInterface linkInterface;

    public interface LinkCameraDataInterface {
        void LinkCamera(SmartZoneBean bean);
    }

    /**
     * 动态更新布防
     *
     * @param did
     * @param isAraming
     */
    public static boolean UpdataSensorStatus(String did, int isAraming) {
        // Stores the arming value on the first matching entry, then notifies the status listener
        // with the stored id and returns true; with no match or a null did nothing is notified and
        // false is returned.
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (strDID != null && did != null && did.equals(strDID)) {
                LogTools.LogWe("UpdataSensorStatus:" + did + ",isAraming:" + isAraming);
                mapItem.put("camera_sensor_isaraming", isAraming);
                if (linkCamerastatusInterface != null) {
                    linkCamerastatusInterface.LinkCameraStatusChange(strDID, isAraming);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Monkey状态实时变化发送接口
     */
    public interface LinkCameraStatusChangeInterfece {
        void LinkCameraStatusChange(String did, int isAraming);
    }

    /**
     * Single slot; a new listener replaces the old one, and UpdataSensorStatus skips the call
     * while it is null.
     */
    public static void setLinkCameraStatusChangeInterfece(LinkCameraStatusChangeInterfece inteface) {
        linkCamerastatusInterface = inteface;
    }

    static LinkCameraStatusChangeInterfece linkCamerastatusInterface;


    /**
     * 通过DID判断此摄像机是否已经绑定服务器(判断码)
     *
     * @param did
     * @return
     */
    public static boolean getCameraSource(String did) {
        // True only when the matched entry's camera_source equals "1"; newAddCamera stores "",
        // which gives false, and an unknown id also gives false. A matched entry must hold a
        // non-null source.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (strDID != null && did != null && strDID.equals(did)) {
                String source = (String) mapItem.get("camera_source");
                if (source.equals("1")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 通过DID获得DID 摄像机名称
     *
     * @param did
     * @return
     */
    public static String getCameraName(String did) {
        // Falls back to "Camera" when no entry matches or did is null; a matched entry with a null
        // name returns null.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (strDID != null && did != null && strDID.equals(did)) {
                String strNAME = (String) mapItem.get("camera_name");
                return strNAME;
            }
        }
        return "Camera";
    }

    /**
     * 判断是否已有同名的摄像机
     *
     * @param name
     */

    public static boolean getCameraSameName(String name) {
        // Exact, case-sensitive comparison; a null name never matches.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strname = (String) mapItem.get("camera_name");
            if (strname != null && name != null && strname.equals(name)) {
                return true;

            }
        }
        return false;
    }

    /**
     * 通过DID获得相机当前的状态
     *
     * @param did
     * @return -1:不存在,2:在线,6:离线
     */
    public static int getServiceCameraStatus(String did) {
        // A stored status of 0 maps to 6 and any other value to 2, so pppp_status 1 gives 2; an id
        // not in serviceData gives -1.
        for (int i = 0, size = serviceData.size(); i < size; i++) {
            Map<String, Object> map = serviceData.get(i);
            String strDID = (String) map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                int status = (int) map.get("pppp_status");
                if (status == 0) {
                    // 离线
                    return 6;
                } else {
                    // 在线
                    return 2;
                }
            }
        }
        return -1;
    }


    /**
     * Ids already present, compared without regard to case by CheckCameraInfo, are dropped without
     * any signal to the caller.
     */
    public static void AddCamera(String name, String DID, String user, String pwd, String type, String source) {

        if (!CheckCameraInfo(DID)) {
            return;
        }

        // A new camera starts with no snapshot, status -1, arming 1, zoom -1, server status 0 and
        // zero SD counts; type and source come from the caller.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("camera_snapshot", null);
        map.put("camera_name", name);
        map.put("cameraid", DID);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        map.put("pppp_status", -1);
        map.put("camera_type_link", type);
        map.put("camera_type", 0);

        map.put("camera_sensor_isaraming", 1);
        map.put("camera_type_zoom", -1);

        map.put("camera_source", source);
        map.put("camera_serverstatus", 0);
        map.put("system_firm", null);

        map.put("sd_picture", 0);
        map.put("sd_video", 0);

        // The new map goes to the end of listItemsTemp, which keeps insertion order.
        listItemsTemp.add(map);

        // listItems is rebuilt as listItemsTemp reversed: after adding A then B, listItemsTemp is
        // [A,B] and listItems is [B,A]. Any order set directly on listItems, and any entry held
        // only there, is lost at this step.
        listItems.clear();
        for (int i = listItemsTemp.size() - 1; i >= 0; i--) {
            listItems.add(listItemsTemp.get(i));
        }
    }


    /**
     * Like AddCamera, but stores status 1, link type "0", source "" and camera_version "0", and
     * adds no snapshot or system_firm keys, which read back as null.
     */
    public static void newAddCamera(String name, String DID, String user, String pwd) {
        if (!CheckCameraInfo(DID)) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("camera_name", name);
        map.put("cameraid", DID);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        map.put("pppp_status", 1);
        map.put("camera_type_link", "0");
        map.put("camera_type", 0);

        map.put("camera_sensor_isaraming", 1);
        map.put("camera_type_zoom", -1);

        map.put("camera_source", "");
        map.put("camera_version", "0");
        map.put("camera_serverstatus", 0);

        map.put("sd_picture", 0);
        map.put("sd_video", 0);

        // Same append-then-reverse rebuild as AddCamera, so this camera also shows first in
        // listItems.
        listItemsTemp.add(map);
        listItems.clear();
        for (int i = listItemsTemp.size() - 1; i >= 0; i--) {
            listItems.add(listItemsTemp.get(i));
        }

    }

    /**
     * 通过DID获得摄像机内容Map
     *
     * @param did
     * @return
     */
    public static Map<String, Object> getMap(String did) {
        // Returns the stored map itself on a match, or a fresh empty map otherwise, so the result
        // is not null and callers test isEmpty to detect a missing camera.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> maps = listItems.get(i);
            String strdid = (String) maps.get("cameraid");

            if (did == null || strdid == null || !strdid.equals(did)) {
                continue;
            }

            return maps;
        }
        return map;
    }

    /**
     * 获得摄像机密码
     *
     * @param did
     * @return
     */

    public static String getCameraPwd(String did) {
        // Returns "" when the list is empty, no id matches or did is null.
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {

                String strdid = (String) listItems.get(i).get("cameraid");
                if (strdid != null && did != null && strdid.equals(did)) {
                    return (String) listItems.get(i).get("camera_pwd");
                }
            }
        }
        return "";
    }

    /**
     * 获得摄像机User
     *
     * @param did
     * @return
     */
    public static String getCameraUser(String did) {
        // Same lookup as getCameraPwd, for camera_user.
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {

                String strdid = (String) listItems.get(i).get("cameraid");
                if (strdid != null && did != null && strdid.equals(did)) {
                    return (String) listItems.get(i).get("camera_user");
                }
            }
        }
        return "";
    }

    /**
     * 1.通过比对LocalCameraData跟目录下的中did,比对是否已经存在解决重复添加
     *
     * @param did
     * @return
     */
    public static boolean CheckCameraInfo(String did) {
        // Returns false when the id is already present and true when it is free, comparing without
        // regard to case: "abc" against a stored "ABC" gives false.
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {

                String strdid = (String) listItems.get(i).get("cameraid");
                if (strdid != null && did != null && strdid.equalsIgnoreCase(did)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 校验cameraId是否存在
     *
     * @param cameraId
     * @return true:不存在，false：存在
     */
    public static boolean CheckCameraID(String cameraId) {
        // Same check as CheckCameraInfo: true means the id is not yet present.
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {

                String strdid = (String) listItems.get(i).get("cameraid");
                if (strdid != null && cameraId != null && strdid.equalsIgnoreCase(cameraId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 删除摄像机
     *
     * @param did
     */

    public static void delCamera(String did) {
        // Matching here is exact and case-sensitive, while CheckCameraInfo ignores case.
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {

                String strDID = (String) listItems.get(i).get("cameraid");
                if (strDID != null && did != null && did.equals(strDID)) {
                    Log.i(TAG, "del:" + "," + "i:" + i + "////" + did);
                    listItems.remove(i);
                }
            }
        }

        // The id is also removed from listItemsTemp so the next AddCamera rebuild does not restore
        // it.
        if (listItemsTemp != null && listItemsTemp.size() > 0) {
            for (int i = 0; i < listItemsTemp.size(); i++) {

                String strDID = (String) listItemsTemp.get(i).get("cameraid");
                if (strDID != null && did != null && did.equals(strDID)) {
                    Log.i(TAG, "del:" + "," + "i:" + i + "////" + did);
                    listItemsTemp.remove(i);
                }
            }
        }
    }

    //删除所有的摄像机
    public static void deleteListItems() {
        // Both listItems and listItemsTemp are emptied.
        if (listItems != null && listItems.size() > 0) {
            listItems.clear();
        }
        listItemsTemp.clear();
    }

    /**
     * 通过DID修改摄像机数据
     *
     * @param did
     * @param name
     * @param pwd
     */
    public static void updateCameraInfo(String did, String name, String pwd) {
        // Changes name and password on the first matching entry and stops; an unknown id changes
        // nothing.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {

                mapItem.put("camera_name", name);
                mapItem.put("camera_pwd", pwd);
                return;
            }
        }
    }

    /**
     * 通过DID设置摄像机当前连接状态，小于-1的值被忽略
     *
     * @param did
     * @param status
     */

	public static void upDateCameraStatus(String did, int status) {
        if (status < -1) {
            return;
        }
        // Only the first entry with this id is updated; -1, the value AddCamera starts with, is
        // accepted.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                mapItem.put("pppp_status", status);
                return;
            }
        }
    }

    /**
     * 通过DID获得摄像机当前连接状态
     *
     * @param did
     */

    public static int getCameraStatus(String did) {
        // Returns the stored Integer as-is, including -1; 0 is returned when no entry matches.
        Log.i(TAG, "getCameraStatus:" + did);
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                return (int) mapItem.get("pppp_status");
            }
        }
        return 0;
    }


    /**
     * 设置SD保存picture的数量
     *
     * @param did
     * @param pictureNumber
     */
    public static void upDateCameraPictureNumber(String did, int pictureNumber) {
        // Updates the first matching entry and stops; an unknown id is a no-op.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                mapItem.put("sd_picture", pictureNumber);
                return;
            }
        }
    }

    /**
     * Video counterpart of upDateCameraPictureNumber, stored under sd_video.
     */
    public static void upDateCameraVideoNumber(String did, int videoNumber) {
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                mapItem.put("sd_video", videoNumber);
                return;
            }
        }
    }


    /**
     * listItem
     * camera_type_link(0=没有连接门磁数据，1=有连接门磁数据)
     *
     * @param type 摄像机类型
     */
    public static void upDateCameraDeviceTypeLink(String did, String type) {
        // The stored string is what getCameraSensorType, getCameraIsLink and getLinkCamera compare
        // with "1" and "2".
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                mapItem.put("camera_type_link", type);
                return;
            }
        }
    }

    /**
     * 设置摄像机系统固件
     *
     * @param did D的值
     * @param frim 固件的值
     */
    public static void upDateCameraSystemFrim(String did, String frim) {
        // Stored under system_firm, the key getCameraSystemFrim reads.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                mapItem.put("system_firm", frim);
                return;
            }
        }
    }

    /**
     * 通过DID获得摄像机系统固件版本号
     *
     * @param did 根据ID获得固件
     */
    public static String getCameraSystemFrim(String did) {
        // Null when no entry matches or the value was never set, as with cameras from
        // newAddCamera.
        for (int i = 0, size = listItems.size(); i < size; i++) {

            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                return (String) mapItem.get("system_firm");
            }
        }
        return null;
    }

    /**
     * 通过DID 设置摄像机快照
     *
     * @param did
     * @param d
     * @return
     */
    public static boolean UpdateCameraImage(String did, Drawable d) {
        // The entry keeps the given Drawable; returns true when an entry was updated and false
        // otherwise.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                mapItem.put("camera_snapshot", d);
                return true;
            }
        }
        return false;
    }

    /**
     * True only when an entry with this id exists and holds a non-null snapshot.
     */
    public static boolean getCameraSnapshotNumber(String did) {
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                Drawable d = (Drawable) mapItem.get("camera_snapshot");
                if (d == null) {
                    return false;
                } else {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * A bean is returned even with no match, its fields left at their defaults; the loop does not
     * stop, so if several entries share the id the last one wins.
     */
    public static CameraParamsBean getCameraParams(String did) {
        CameraParamsBean cameraParams = new CameraParamsBean();
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strdid = (String) mapItem.get("cameraid");
            if (did != null && strdid != null && strdid.equals(did)) {
                String name = (String) mapItem.get("camera_name");
                String user = (String) mapItem.get("camera_user");
                String pwd = (String) mapItem.get("camera_pwd");

                int status = (int) mapItem.get("pppp_status");
                cameraParams.setDid(did);
                cameraParams.setName(name);
                cameraParams.setUser(user);
                cameraParams.setPwd(pwd);
                cameraParams.setStatus(status);
            }

        }
        return cameraParams;
    }

    /**
     * synchronized locks on the LocalCameraData class, so it only excludes the other synchronized
     * static methods here; returns whether an entry was updated.
     */
    public static synchronized boolean UpdataCameraServiceStatus(String did, int serverstatus) {//固件服务
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                mapItem.put("camera_serverstatus", serverstatus);
                return true;
            }
        }

        return false;
    }

    /**
     * 通过DID更新摄像机名称与密码
     *
     * @param did
     * @param name
     * @param pwd
     * @return
     */
    public static synchronized boolean UpdateCameraInfoFromNet(String did, String name, String pwd) {
        // Same change as updateCameraInfo, but reports with true or false whether the id was
        // found.
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                mapItem.put("camera_name", name);
                mapItem.put("camera_pwd", pwd);
                return true;
            }
        }

        return false;
    }

    /**
     * 更新此摄像机的设备类型_Zoom
     *
     * @param did
     * @param type
     * @return
     */
    public static synchronized boolean UpdataCameraDeviceType(String did, String type, int type_zoom) {
        // Sets both link type and zoom type on the first match; false means no entry had this id.
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                mapItem.put("camera_type_link", type);
                mapItem.put("camera_type_zoom", type_zoom);
                return true;
            }
        }

        return false;
    }

    /**
     * 更新相机名字与密码，并标记来源为"1"
     *
     * @param did     摄像机did
     * @param camName 更新相机名字
     * @param camPwd  更新相机密码
     * @return 密码一样返回1，密码不一样返回0，did不存在返回2
     */
    public static int sourceIsFromNVS(String did, String camName, String camPwd) {
        // The old password is read before being overwritten so it can be compared with the new
        // one: stored "123" with camPwd "456" updates the entry and returns 0, equal passwords
        // return 1, an unknown id returns 2. The matched entry must hold a non-null camera_pwd.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> map = listItems.get(i);

            String strDID = (String) map.get("cameraid");
            String strPwd = (String) map.get("camera_pwd");
            if (did != null && strDID != null && did.equals(strDID)) {
                map.put("camera_name", camName);
                map.put("camera_pwd", camPwd);
                map.put("camera_source", "1");

                if (!strPwd.equals(camPwd)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 2;
    }

    /**
     * 更新设备类型UpdataCameraType
     */
    public static boolean UpdataCameraType(String did, int type) {
        // Returns true only when the stored type actually changes; an equal type or an unknown id
        // gives false, so stored 0 and type 0 return false.
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (strDID != null && did != null && did.equals(strDID)) {

                int _type = (int) mapItem.get("camera_type");
                if (_type == type) {
                    return false;
                } else {
                    mapItem.put("camera_type", type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the id itself without checking it against other entries; later lookups must use the
     * new did.
     */
    public static boolean UpdateCamera(String oldDID, String name, String did, String user, String pwd) {
        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String) mapItem.get("cameraid");
            if (oldDID != null && strDID != null && oldDID.equals(strDID)) {
                mapItem.put("camera_name", name);
                mapItem.put("cameraid", did);
                mapItem.put("camera_user", user);
                mapItem.put("camera_pwd", pwd);
                return true;
            }
        }

        return false;
    }

    //	通过DID对摄像机进行重命名
    public static void upDateCameraName(String did, String name) {
        // Renames the first matching entry and stops; unknown ids are ignored.
        for (int i = 0, size = listItems.size(); i < size; i++) {
            Map<String, Object> mapItem = listItems.get(i);
            String strDID = (String) mapItem.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                mapItem.put("camera_name", name);
                return;
            }
        }
    }
}
