/*
 * Holds constants for the push layer. These include the Xiaomi log tag and the app ID and key
 * pairs for the EYE4 and OEM builds, from which MiConfiguration chooses. There are also Huawei app
 * IDs and certificate fingerprint strings, language codes, integer codes for each push channel
 * type, and push state codes.
 */
package vstc.GENIUS.push.console;

public class PushConfig {

    public static final String miTAG="vstc.GENIUS.client";
    // Xiaomi
    public static final String miAPP_ID_EYE4 = "MI_APP_ID_PLACEHOLDER";
    public static final String miAPP_KEY_EYE4 = "MI_APP_KEY_PLACEHOLDER";
    // OEM  Xiaomi
    public static final String miAPP_ID_OEM = "MI_APP_ID_OEM_PLACEHOLDER";
    public static final String miAPP_KEY_OEM = "MI_APP_KEY_OEM_PLACEHOLDER";

    public static final int huaweiAppId_EYE4 = 0;
    /**
     * Each fingerprint string starts with its algorithm name and a colon, followed by
     * colon-separated hex bytes.
     */
    public static final String huaweiSHA1= "SHA1: FA:FC:0D:7B:71:E4:26:2E:4E:10:64:EC:EA:03:30:B7:F9:31:A9:07";
    public static final String huaweiSHA256= "SHA256: 69:94:B1:38:41:5A:BD:F0:BF:8E:15:15:AF:08:98:01:FA:91:76:53:70:F5:B3:33:DC:0C:2E:C8:F5:DD:BC:5D";
    public static final String huaweiMD5= "MD5: 03:68:3B:E6:63:38:EB:24:11:9C:6D:E3:3A:FA:24:E2";

    // OEM
    public static final int huaweiAppId_OEM = 0;

    public static final int PUSH_CH = 0;//简体中文
    public static final int PUSH_TW = 1;//繁体中文
    public static final int PUSH_EN = 2;//英文

    /**
     * 推送类型
     */
    public static final int GETUI_TYPE = 0;
    /**
     * Channel codes run from 0 for GETUI_TYPE to 6 for MIXTUI_TYPE.
     */
    public static final int MITUI_TYPE = 1;
    public static final int HUAWEITUI_TYPE = 2;
    public static final int GOOGLETUI_TYPE = 3;
    public static final int MQTTTUI_TYPE = 4;
    public static final int NULLTUI_TYPE = 5;
    public static final int MIXTUI_TYPE = 6;
    public static final int TUI_SIZE = 5;

    public static final int PUSH_RUNNING = 0;
    public static final int PUSH_BACK = 1;
    public static final int PUSH_START = 2;


}
