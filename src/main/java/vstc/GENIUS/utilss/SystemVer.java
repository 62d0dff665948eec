package vstc.GENIUS.utilss;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SystemVer {

    //报警开关（263）
    public static boolean supportSensorCgi(String did, String ver) {

        // True only for a second segment of 5, 6, 57, 65, 66 or 68, the same set supportAlarm
        // accepts. split takes a regex, so the dot is escaped, and trailing empty strings are
        // dropped: "1.65.0." yields three segments and returns false. Integer.parseInt throws
        // NumberFormatException for a segment that is not a plain integer, such as "1.a.0.0", and
        // no check here catches it.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 5 ||
                    value == 6 ||
                    value == 65 ||
                    value == 57 ||
                    value == 68 ||
                    value == 66) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }


    //卷帘
    public static int getIsFunction(String did, String sysver) {

        String string[] = sysver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 5 ||
                    value == 65) {
                return 1;
            } else if (value == 6 //卷帘

                    || value == 57) {
                return 2;
            } else if (value >= 1 && value <= 9) {
                // Reached only after 5, 65, 6 and 57 have failed, so this branch covers 1-4 and
                // 7-9.
                return 3;
            } else {
                return 4;
            }

        } else {
            return 0;
        }

    }

    //是否是窄带版本(窄带紧急报警不开启闪光灯和报警音)
    //xx.0-9.xx.xx 窄带
    public static boolean getIsTCamera(String did, String sysver) {

        // Any second segment below 10 counts, including 0 and negative values such as "1.-3.0.0".
        String string[] = sysver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value < 10) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    //是否支持户外功能（第三段版本号为0-40或128）
    public static boolean getOutDoorFunction(String did, String sysver) {

        String string[] = sysver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[2]);
            // Logs the parsed third segment through LogTools on every call that has four segments.
            LogTools.e("nnn" + value);
            if ((value >= 0 && value <= 40) || value == 128) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    //预置点
    public static boolean supportPreset(String did, String ver) {
        // Returns early for "0", the default getSystemVer gives for an unknown device id. That
        // string has a single segment, so the length check below would also return false.
        if (ver.equals("0")) {
            return false;
        }
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 51 ||
                    value == 52 ||
                    value == 54 ||
                    value == 56 ||
                    value == 59 ||
                    value == 60 ||
                    value == 61 ||
                    value == 67 ||
                    value == 70 ||
                    value == 74 ||
                    value == 79) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * 支持小眼睛功能的版本
     */
    public static boolean isSupportWatcher(String did, String ver) {
        // Accepts a second segment of 5, 65, 66, 68 or 84.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 68 ||
                    value == 66 ||
                    value == 5 ||
                    value == 65 ||
                    value == 84) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * 判断是否是云台0.0.58.xx
     */
    public static boolean isMP3Ver(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 58) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是不是一体机
     */
    public static boolean isBaByVer(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 59) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是不是门铃
     */
    public static boolean isDoorBellVer(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 61) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是不是报警摄像机
     */
    public static boolean isAlarmCamera(String did, String ver) {
        // Accepts 5, 6, 57, 61 and 65. This is close to the supportSensorCgi set, but it adds 61
        // and leaves out 66 and 68.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 61 || value == 5 || value == 6 || value == 57 || value == 65) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 以下机型支持聚焦变倍
     * 0.0.30.xx    63,81
     */

    public static boolean isSupportFocus(String did, String ver) {
        // Uses the same 63 and 81 values that isSupportEnlarge accepts with any third segment.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 63 ||
                    value == 81) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 支持数字变倍 这些机型一般是支持聚焦变倍的
     *
     * @return
     */
    public static boolean isSupportEnlarge(String ver) {

        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 3 && Integer.parseInt(string[2]) == 64) {
                return true;
            } else if (value == 63 ||
                    value == 81) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持转置180度
     * 0.0.xx.xx  64      70
     */
    public static boolean isSupportRzi(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 64 ||
                    value == 70) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否支持转置180度Zigbee版本
     */
    public static boolean isSupportRzi_zigbee(String did, String ver) {
        // Accepts 66 and 68, a different set from isSupportRzi's 64 and 70.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 68 ||
                    value == 66) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 支持哪些版本可以转换布撤防 布撤防(CGI cmd=263)
     */

    public static boolean supportAlarm(String did, String ver) {
        // Accepts exactly the same second-segment values as supportSensorCgi.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 5 ||
                    value == 6 ||
                    value == 65 ||
                    value == 57 ||
                    value == 68 ||
                    value == 66) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * 支持使用SD卡裸目录的版本
     */
    public static boolean supportTranscribe(String did, String ver) {

        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 51 ||
                    value == 54 ||
                    value == 63 ||
                    value == 67) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 支持警笛开关
     */
    public static boolean supportSiren(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 65) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * VR-93 能够显示摇一摇控制
     */
    public static boolean supportVR93(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 74) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * VR-60 能够显示摇一摇控制  和强制第二流码率
     */
    public static boolean supportVR60(String did, String ver) {
        String ver1 = ver.replace("\"", "");
        String string[] = ver1.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 74 ||
                    (value == 75 && Integer.parseInt(string[2]) == 203 && Integer.parseInt(string[0]) == 219)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设备帧率不能调
     */
    public static boolean support54(String did, String ver) {
        // Accepts a second segment of 54 or 80.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 54 || value == 80) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }




    /**
     * C46s 默认支持主辅码流
     */
    public static boolean supportC46s(String did, String ver) {

        // Unlike the other checks, a string without four segments returns true. The "0" default
        // from getSystemVer therefore counts as supported.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 84) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;//按新版本处理
        }
    }



    //低电压缓存机制之一，查询版本或者获取电池电量CGI，只有特定版本才能使用
    public static boolean supportPowerInfo(String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            // Both segments are parsed before comparing, so a non-numeric third segment throws
            // even when the second is not 60.
            int value2 = Integer.parseInt(string[2]);
            if (value == 60 &&
                    value2 == 30) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //低电压缓存机制之二,低电压缓存机制的CGI总开关版本，只有特定版本才能使用
    public static boolean supportLowPower(String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            int value2 = Integer.parseInt(string[2]);
            if ((value == 79 && value2 == 30) || (value == 80) || (value == 60 && value2 == 30) || (value == 60 && value2 == 220)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 支持占比过大
     */
    public static boolean support265(String did, String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 53 && Integer.parseInt(string[2]) == 210) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 支持云光警笛
     */
    public static boolean supportLightAndSiren(String ver) {

        String ver1 = ver.replace("\"", "");
        String string[] = ver1.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 75 && Integer.parseInt(string[2]) == 203 ||
                    value == 53 && Integer.parseInt(string[2]) == 10 && Integer.parseInt(string[0]) == 220) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * OEM项目 OEMO9
     * 第二段版本号与G75相同，这里根据第一段版本号进行区分
     */
    public static boolean supportOEMO9(String ver) {
        String ver1 = ver.replace("\"", "");
        String string[] = ver1.split("\\.");
        // Both branches also fix the first segment, so only 219.75.203.x and 220.53.10.x pass.
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 75 && Integer.parseInt(string[2]) == 203 && Integer.parseInt(string[0]) == 219 ||
                    value == 53 && Integer.parseInt(string[2]) == 10 && Integer.parseInt(string[0]) == 220) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     *  76s 的APhost 主机
     * @param ver
     * @return
     */
    public static boolean supportPhoneAPHost(String ver) {
        // Accepts a second segment of 80, the same value isS1Deices checks.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 80) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 支持默认设0的q系列设备
     * 第三段版本号在qDevicesList中，或为xx.78.203.xx
     */
    public static boolean isDefaultQ(String ver) {

        String string[] = ver.split("\\.");
        if (string.length == 4) {
            // Must run before contains; otherwise qDevicesList could still be empty on the first
            // call.
            initQDevices();
            if (qDevicesList.contains(string[2])) {
                return true;
            } else if (string[2].equals("203") && string[1].equals("78")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Public and mutable. initQDevices adds its six defaults only while the list is empty, so
     * entries added elsewhere first stop the defaults from being added.
     */
    public static List<String> qDevicesList = new ArrayList<>();

    public static void initQDevices() {
        if (qDevicesList.size() <= 0) {
            qDevicesList.add("64");
            qDevicesList.add("72");
            qDevicesList.add("75");
            qDevicesList.add("20");
            qDevicesList.add("100");
            qDevicesList.add("30");
        }
    }

    /**
     * S1设备只开9种报警，其余设备开10种报警
     */
    public static boolean isS1Deices(String ver) {
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if (value == 80) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    //f24s 48.53.10.xxx    9种
    public static boolean isF24S(String ver) {

        // Quotes are removed before splitting. The first three segments must be exactly 48, 53 and
        // 10, and the fourth is ignored.
        String ver1 = ver.replace("\"", "");
        String string[] = ver1.split("\\.");
        if (string.length == 4) {
            if (Integer.parseInt(string[0]) == 48 && Integer.parseInt(string[1]) == 53 && Integer.parseInt(string[2]) == 10) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the version stored under the device id in the private "system_firm" preferences.
     * Returns "0" when none is stored; the checks above see that as a one-segment string.
     */
    public static String getSystemVer(Context context, String did) {

        SharedPreferences pre = context.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        String sys = pre.getString(did, "0");
        return sys;
    }



    /*
    * o10机型判断
    * */
    public static boolean isO10DoorBell(String ver){
        // True for x.61.72.x, x.60.75.x or x.0.60.x. The third segment is parsed only in a branch
        // whose second segment already matched.
        String string[] = ver.split("\\.");
        if (string.length == 4) {
            int value = Integer.parseInt(string[1]);
            if ( value == 61 && Integer.parseInt(string[2]) == 72) {
                return true;
            }
            else if(value == 60 && Integer.parseInt(string[2]) == 75){
                return true;
            }
            else if(value == 0 && Integer.parseInt(string[2]) == 60){
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

}
