/*
 * Holds per-app feature switches loaded from the bundled XML and answers lookups for five modules:
 * start screen, smart UI, device adding, system-settings visibility and push type. initConfig
 * fills allConfigMap through XMLUtilBk.resXml. Every getter then reads that map in two steps:
 * first the app section, then the module key. When either is absent, it falls back to a fixed
 * default constant. Each getter has two overloads, one taking an app name and one using
 * APP_CURRENT. A getter called before initConfig returns the defaults, because the map starts
 * empty.
 */
package eye.android.configs;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.GENIUS.utilss.LogTools;

public class ConfigManager {

    public static final String APP_HOMEGENUIS               = "HOMEGENUIS";
    public static final String APP_EYE4                     = "EYE4";
    public static final String APP_OEM                      = "OEM";
    /**
     * This is the section the no-argument getters read. It is fixed at OEM, so smartUI() reads the
     * OEM section even when an EYE4 section exists.
     */
    private static final String APP_CURRENT                 = APP_OEM;

    /**
     * These module keys must match the child element names that XMLUtilBk.parseThreadNode accepts,
     * because that parser stores values under these same constants.
     */
    public static final String ORDER_MODULE_START_APP = "startAPP";
    public static final String ORDER_MODULE_SMARTUI   = "smartUI";
    public static final String ORDER_MODULE_DEVICE_ADD = "deviceADD";
    public static final String ORDER_MODULE_SYSTEM_SET = "system_set";
    public static final String ORDER_MODULE_PUSH_TYPE = "push_type";

    /**
     * These are values the lookups may return. START_BSPLASH, SMART_UI_OLD, SMART_ADD_FULL,
     * SYSTEM_SET_VISIBLE and SYSTEM_DEFAULE_PUSH also serve as the fallbacks. Values read from XML
     * are returned exactly as written and are not checked against these constants.
     */
    public static final String START_BSTART = "BStart";
    public static final String START_BSPLASH = "BSplash";

    public static final String SMART_UI_OLD = "smart_eye";
    public static final String SMART_UI_NEW = "smart_mqtt";

    public static final String SMART_ADD_FULL = "full_device";
    public static final String SMART_ADD_MQTT = "only_mqtt";

    public static final String SYSTEM_SET_VISIBLE = "vidible";
    public static final String SYSTEM_SET_GONE = "gone";

    public static final String SYSTEM_DEFAULE_PUSH = "getui";
    public static final String SYSTEM_MIX_PUSH = "mixtui";

    private List<Map<String, String>> allConfigList = new ArrayList<>();
    /**
     * Maps each app section name to its module-key/value map, as built by XMLUtilBk.parseXml. Each
     * initConfig call replaces it as a whole, and it is never null.
     */
    private HashMap<String, HashMap<String, String>> allConfigMap = new HashMap<>();

    private HashMap<String, String> configMap = new HashMap<>();

    public enum ROM_TYPE {
        MIUI, FLYME, EMUI, OTHER
    }

    /**
     * Declared volatile so that a thread reading a non-null reference outside the lock in
     * getInstance sees a fully constructed instance.
     */
    private static volatile ConfigManager instance;

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if(instance == null){
            synchronized (ConfigManager.class){
                // Checked again under the lock so that two threads that pass the first check
                // together still create only one instance.
                if(instance == null)
                    instance = new ConfigManager();
            }
        }
        return instance;
    }

    /**
     * Parses the raw configbk resource. If parsing fails, resXml returns null, which is replaced
     * by an empty map so later lookups return defaults instead of failing. Calling this again
     * rereads the resource and discards the previous map.
     */
    public void initConfig(Context mContext){
        HashMap<String, HashMap<String, String>> parsed = XMLUtilBk.resXml(mContext);
        allConfigMap = parsed != null ? parsed : new HashMap<String, HashMap<String, String>>();
        LogTools.saveLog("app_config","ConfigManager---initConfig---allConfigMap.size="+allConfigMap.size());
    }

    /**
     * Returns the start-screen key for app_name. Example: if an EYE4 section holds
     * startAPP=BStart, startApp("EYE4") returns "BStart". An unknown name, or a section without
     * startAPP, returns START_BSPLASH.
     */
    public String startApp(String app_name){
        LogTools.saveLog("app_config","ConfigManager---startApp---app_name="+app_name);
        if(allConfigMap.containsKey(app_name)){
            if(allConfigMap.get(app_name).containsKey(ORDER_MODULE_START_APP)){
                return allConfigMap.get(app_name).get(ORDER_MODULE_START_APP);
            }else{
                return START_BSPLASH;
            }
        }else{
            return START_BSPLASH;
        }
    }
    /**
     * Performs the same lookup as startApp(String), using APP_CURRENT as the section name.
     */
    public String startApp(){
        LogTools.saveLog("app_config","ConfigManager---startApp---APP_CURRENT="+APP_CURRENT);
        if(allConfigMap.containsKey(APP_CURRENT)){
            if(allConfigMap.get(APP_CURRENT).containsKey(ORDER_MODULE_START_APP)){
                return allConfigMap.get(APP_CURRENT).get(ORDER_MODULE_START_APP);
            }else{
                return START_BSPLASH;
            }
        }else{
            return START_BSPLASH;
        }
    }

    /**
     * Returns the smart-UI variant, or SMART_UI_OLD when the section or its smartUI key is
     * missing. A null app_name also gets the default, because sections are stored under element
     * names, which are never null.
     */
    public String smartUI(String app_name){
        LogTools.saveLog("app_config","ConfigManager---smartUI---app_name="+app_name);
        if(allConfigMap.containsKey(app_name)){
            if(allConfigMap.get(app_name).containsKey(ORDER_MODULE_SMARTUI)){
                return allConfigMap.get(app_name).get(ORDER_MODULE_SMARTUI);
            }else{
                return SMART_UI_OLD;
            }
        }else{
            return SMART_UI_OLD;
        }
    }
    /**
     * Performs the same smartUI lookup on the APP_CURRENT section.
     */
    public String smartUI(){
        LogTools.saveLog("app_config","ConfigManager---smartUI---APP_CURRENT="+APP_CURRENT);
        if(allConfigMap.containsKey(APP_CURRENT)){
            if(allConfigMap.get(APP_CURRENT).containsKey(ORDER_MODULE_SMARTUI)){
                return allConfigMap.get(APP_CURRENT).get(ORDER_MODULE_SMARTUI);
            }else{
                return SMART_UI_OLD;
            }
        }else{
            return SMART_UI_OLD;
        }
    }

    /**
     * Returns the device-adding mode, defaulting to SMART_ADD_FULL when the section or key is
     * absent.
     */
    public String deviceADD(String app_name){
        LogTools.saveLog("app_config","ConfigManager---deviceADD---app_name="+app_name);
        if(allConfigMap.containsKey(app_name)){
            if(allConfigMap.get(app_name).containsKey(ORDER_MODULE_DEVICE_ADD)){
                return allConfigMap.get(app_name).get(ORDER_MODULE_DEVICE_ADD);
            }else{
                return SMART_ADD_FULL;
            }
        }else{
            return SMART_ADD_FULL;
        }
    }
    /**
     * Same as deviceADD(String), but reads the APP_CURRENT section.
     */
    public String deviceADD(){
        LogTools.saveLog("app_config","ConfigManager---deviceADD---APP_CURRENT="+APP_CURRENT);
        if(allConfigMap.containsKey(APP_CURRENT)){
            if(allConfigMap.get(APP_CURRENT).containsKey(ORDER_MODULE_DEVICE_ADD)){
                return allConfigMap.get(APP_CURRENT).get(ORDER_MODULE_DEVICE_ADD);
            }else{
                return SMART_ADD_FULL;
            }
        }else{
            return SMART_ADD_FULL;
        }
    }

    /**
     * Returns the system-settings visibility value, defaulting to SYSTEM_SET_VISIBLE.
     */
    public String systemSet(String app_name){
        LogTools.saveLog("app_config","ConfigManager---systemSet---app_name="+app_name);
        if(allConfigMap.containsKey(app_name)){
            if(allConfigMap.get(app_name).containsKey(ORDER_MODULE_SYSTEM_SET)){
                return allConfigMap.get(app_name).get(ORDER_MODULE_SYSTEM_SET);
            }else{
                return SYSTEM_SET_VISIBLE;
            }
        }else{
            return SYSTEM_SET_VISIBLE;
        }
    }
    /**
     * Same as systemSet(String), but reads the APP_CURRENT section.
     */
    public String systemSet(){
        LogTools.saveLog("app_config","ConfigManager---systemSet---APP_CURRENT="+APP_CURRENT);
        if(allConfigMap.containsKey(APP_CURRENT)){
            if(allConfigMap.get(APP_CURRENT).containsKey(ORDER_MODULE_SYSTEM_SET)){
                return allConfigMap.get(APP_CURRENT).get(ORDER_MODULE_SYSTEM_SET);
            }else{
                return SYSTEM_SET_VISIBLE;
            }
        }else{
            return SYSTEM_SET_VISIBLE;
        }
    }

    /**
     * Returns the push provider key, defaulting to SYSTEM_DEFAULE_PUSH when nothing is configured.
     */
    public String pushType(String app_name){
        LogTools.saveLog("app_config","ConfigManager---pushType---app_name="+app_name);
        if(allConfigMap.containsKey(app_name)){
            if(allConfigMap.get(app_name).containsKey(ORDER_MODULE_PUSH_TYPE)){
                return allConfigMap.get(app_name).get(ORDER_MODULE_PUSH_TYPE);
            }else{
                return SYSTEM_DEFAULE_PUSH;
            }
        }else{
            return SYSTEM_DEFAULE_PUSH;
        }
    }
    /**
     * Same as pushType(String), but reads the APP_CURRENT section.
     */
    public String pushType(){
        LogTools.saveLog("app_config","ConfigManager---pushType---APP_CURRENT="+APP_CURRENT);
        if(allConfigMap.containsKey(APP_CURRENT)){
            if(allConfigMap.get(APP_CURRENT).containsKey(ORDER_MODULE_PUSH_TYPE)){
                return allConfigMap.get(APP_CURRENT).get(ORDER_MODULE_PUSH_TYPE);
            }else{
                return SYSTEM_DEFAULE_PUSH;
            }
        }else{
            return SYSTEM_DEFAULE_PUSH;
        }
    }
}
