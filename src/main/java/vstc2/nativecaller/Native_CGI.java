/*
 * Builds CGI query strings for a device and hands each, with the device id did and the flag 1, to
 * NativeCaller.TransferMessage; no helper returns anything or keeps state. Every request sent here
 * logs in as admin with pwd appended unencoded as loginpas, and several repeat it as user and pwd.
 * Most go to trans_cmd_string.cgi and pick the operation by a cmd and command pair. Volume, camera
 * parameters and sensor presets use their own CGI names. Caller values such as json, c and v are
 * concatenated as given, so they must already be in the form the device expects.
 */
package vstc2.nativecaller;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.utilss.LogTools;

public class Native_CGI {

    public static void studyCgi(String did, String pwd) {
        // The cmd value is sent as written inside a hand-built JSON object; outStudyCgi sends the
        // same request with a different value.
        String cmd = "55 aa 01 00 00 06";
        String json = "{\"cmd\":\"" + cmd + "\"}";
        LogTools.rzi("start" + json);
        // The JSON text goes into the query unencoded, braces and quotes included.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=1&mark=123456789&type=3&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void outStudyCgi(String did, String pwd) {
        String cmd = "55 aa 02 00 00 06";
        String json = "{\"cmd\":\"" + cmd + "\"}";
        LogTools.rzi(json);
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=1&mark=123456789&type=3&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getScenesCgi(String did, String pwd) {
        // sceneIndex is fixed at 5 here and in SetRziTimeCgi.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2006&command=1&sceneIndex=5&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void SetScenesCgi(String did, String pwd, String json) {
        // json is inserted as given, so the caller supplies it in the form the device expects.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2006&command=5&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getRziTimeCgi(String did, String pwd) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2006&command=6&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void SetRziTimeCgi(String did, String pwd, String json) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2006&command=2&sceneIndex=5&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void addZigbee(String did, String pwd, String cmdjson1, String name) {
        // JSONObject escapes quotes in cmdjson1 and name, unlike the string-built JSON in
        // deleteZigbee. A JSONException is only printed, and whatever keys were added are still
        // sent.
        JSONObject json1 = new JSONObject();
        try {
            json1.put("cmd", cmdjson1);
            json1.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = json1.toString();
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=5&mark=123456789&type=2&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void deleteZigbee(String did, String pwd, String cmdjson1) {
        String json = "{\"cmd\":\"" + cmdjson1 + "\"}";
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=6&mark=123456789&type=2&json=" + json + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getZigbeeDevList(String did, String pwd, String cmdjson1) {
        String json = "{\"cmd\":\"" + cmdjson1 + "\"}";
        LogTools.rzi("getZigbeeDevList **json" + json);
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=7&mark=123456789&type=2&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getLowPowerState(String did, String pwd) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=1&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void setLowPowerState(String did, String pwd, boolean f) {
        // true sends lowPower=30 and false sends lowPower=0; no other value can be chosen here.
        if (f) {
            NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=2&lowPower=30&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
        } else {
            NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=2&lowPower=0&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
        }
    }

    public static void getDB1HumanDetectionState(String did, String pwd) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=3&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void setDB1HumanDetectionState(String did, String pwd, String c) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=4&humanDetection=" + c + "&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getDB1HumanDetectionPushState(String did, String pwd) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=8&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void setDB1HumanDetectionPushState(String did, String pwd, String c) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2106&command=9&pirPushSwitch=" + c + "&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
    }

    /********************
     * 设置双目设备**********************************************************************************************************
     ********************/

    public static void getDB1VolState(String did, String pwd) {
        // Sends the credentials both as loginuse and loginpas and as user and pwd.
        NativeCaller.TransferMessage(did, "get_camera_params.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    // param=25&value=0-100
    public static void setDB1VolState(String did, String pwd, String v) {
        // v is sent as the value of param 25; the comment above gives its range as 0 to 100, and
        // it is passed through unchanged.
        NativeCaller.TransferMessage(did, "camera_control.cgi?param=25&value=" + v + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void setLightState(String did, String pwd, boolean f) {
        // Sends only the light field, as 1 or 0; setSireState does the same with the siren field.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2109&command=0&light=" + (f ? 1 : 0) + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void setSireState(String did, String pwd, boolean f) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2109&command=0&siren=" + (f ? 1 : 0) + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void setLightAndSirenState(String did, String pwd, boolean f) {
        // One flag drives both fields: true sends light=1&siren=1, and false sends 0 for both.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2109&command=0&light=" + (f ? 1 : 0) + "&siren=" + (f ? 1 : 0) + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

    }

    public static void getLightModel(String did, String pwd) {

    }

    public static void getLightAndSirenModel(String did, String pwd) {
        // Uses cmd 2108 with command 0, whereas setSirenModel and setLightModel use command 1 with
        // one mode field each.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2108&command=0&mark=123456789&loginuse=admin&loginpas=" + pwd, 1);
    }

    /***
     * sirenMode Int 0:长鸣模式 1:短鸣模式
     **/
    public static void setSirenModel(String did, String pwd, int f) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2108&command=1&sirenMode=" + f + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    /**
     * lightMode	Int	0:检测到用强模式 1:智能模式	长亮模式：设备录像开灯后,灯一直开,用户需要手动关闭；
     * 强模式:设置一个开启时长，到达这个时间后，灯自动关闭； 智能模式：根据环境亮度自动开关灯，环境亮度值需确认。
     * -1:暂无此功能，不显示此操作界面
     **/
    public static void setLightModel(String did, String pwd, int f) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2108&command=1&lightMode=" + f + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    /**
     * 灯联动，各种计划
     *
     * @param did
     * @param pwd
     * @param type type  类型，5代表警戒定时灯，6代表检测到移动灯
     */
    public static void getDevicePlan(String did, String pwd, int type) {
        // Queried with command=11.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2017&command=11&mark=123456789&type=" + type + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    /**
     * 灯联动，各种计划
     *
     * @param did
     * @param pwd
     * @param type 类型，5代表警戒定时灯，6代表检测到移动灯
     */
    public static void setDevicePlan(String did, String pwd, int type, int enable, List<Integer> planList) {
        // Exactly 21 plan values are required; any other count, or a type other than 5 or 6,
        // returns without sending.
        if (planList.size() != 21) {
            return;
        }
        String type_str = "";
        String planString = "";
        if (type == 5) {
            type_str = "&light_";
        } else if (type == 6) {
            type_str = "&alarm_light_";
        } else {
            return;
        }
        // For type 5 and plans [a, b, ...] this appends &light_plan1=a&light_plan2=b up to plan21;
        // type 6 uses the alarm_light_ prefix instead.
        for (int i = 0; i < planList.size(); i++) {
            planString += type_str + "plan" + (i + 1) + "=" + String.valueOf(planList.get(i));
        }
        // type also becomes the command number, and the enable flag reuses the prefix, e.g.
        // &light_plan_enable=1 for type 5.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2017&command=" + type + "&mark=123456789" + planString + type_str
                + "plan_enable=" + enable + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getBrightState(String did, String pwd) {
        // cmd 2110 uses command 1 here and command 0 with lightLevel in setBrightState.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2110&command=1&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void setBrightState(String did, String pwd, int state) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2110&command=0&lightLevel=" + state + "&loginuse=admin&loginpas=" + pwd, 1);
    }

    public static void getLightAndSirenStatte(String did, String pwd) {
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2109&command=2&loginuse=admin&loginpas=" + pwd, 1);
    }

    /////-----设置C64------////
    public static void setVol(String did, String pwd, int type, int v) {
        // type is sent as the camera_control param number and v as its value, so with type 25 this
        // builds the same query as setDB1VolState.
        NativeCaller.TransferMessage(did, "camera_control.cgi?param=" + type + "&value=" + v + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void setPrivacy(String did, String pwd, boolean g) {
        // true maps to posturn 1 and false to posturn 3.
        int posturn = g ? 1 : 3;
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2013&command=1&posturn=" + posturn + "" +
                "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void getPrivacyState(String did, String pwd) {
        // Sends two requests in a row: cmd 2013 command 2 with posturn=1, then
        // get_sensor_preset.cgi for sensor 0.
        NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2013&command=2&posturn=1" +
                "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
        NativeCaller.TransferMessage(did, "get_sensor_preset.cgi?cmd=1&sensorid=0" +
                "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void setC64WatchPosition(String did, String pwd, int position) {
        // sensorid is fixed at 255 and position is sent as presetid.
        NativeCaller.TransferMessage(did, "set_sensor_preset.cgi?sensorid=" + 255 + "&presetid=" + position
                + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

}
