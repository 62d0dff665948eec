/*
 * Builds the JSON request bodies for account, device, alarm and push-token calls: each static
 * method fills a hand-written template with String.format and returns one string. Registration,
 * verification-code, password-reset and the normal and third-party login bodies are signed: they
 * add a millisecond timestamp, a random value from RandomUtils and an encryp value that
 * EncryptionUtils.getRequestEncryp derives from both. Account passwords pass through
 * EncryptionUtils.MD5 before they are inserted. Many of the other bodies carry authkey and userid
 * instead. A few free-text values go through the private esc helper, every other value is inserted
 * as given, and any exception yields a null result.
 */
package vstc.GENIUS.net.okhttp;

import java.util.TimeZone;

import vstc.GENIUS.utils.EncryptionUtils;
import vstc.GENIUS.utils.RandomUtils;

/**
 * Has no fields, so each builder depends only on its arguments and, for the signed ones, on the
 * clock, a random value and the default time zone.
 */
public class ParamsForm {
    private static String esc(String s) {
        // Null comes back as null, and String.format's %s writes that as the four letters null, so
        // a null nickname is sent as the string "null".
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        // toCharArray walks UTF-16 units, so a surrogate pair is copied as two unchanged chars
        // because neither half is below 0x20.
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    //注册

    public static String getRegisterParams(String name, String password) {
        String result = null;

        // The random value is drawn once and used both for the ran field and as input to encryp,
        // so the two always agree within one body.
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            // The clock is read once into cTime so the date field and the encryp input carry the
            // same millisecond value; reading it twice could make them differ.
            long cTime = System.currentTimeMillis();
            // The password is hashed with MD5 while name goes in as given. %s on the long cTime
            // writes its decimal digits, so date is a quoted millisecond count, not a formatted
            // date.
            result = String.format("{\"name\":\"%s\", \"password\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", name, EncryptionUtils.MD5(password), "GENIUS", cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber));
        } catch (Exception e) {
            // Any exception from hashing, signing or formatting is only printed and result stays
            // null, so the caller gets null rather than a partial body; every builder below
            // handles errors the same way.
            e.printStackTrace();
        }
        return result;
    }

    //修改v2设备名和密码

    public static String getModifyV2DeviceParams(String authkey, String userid, String uid, String deviceName, String devicePassword) {
        String result = null;
        try {
            // The device id goes under the key did, and nickname and password are nested inside an
            // info object. Only those two free-text values pass through esc, so a quote in a
            // device name becomes \" instead of closing the string.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"did\":\"%s\",\"info\":{\"nickname\":\"%s\",\"password\":\"%s\"}}", authkey, userid, uid, esc(deviceName), esc(devicePassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //手机校验码

    public static String getPhoneCheckCodeParams(String tel) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // This is the signed layout of getRegisterParams with tel in place of name and no
            // password field.
            result = String.format("{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", tel, "GENIUS", cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //手机注册

    public static String getPhoneRegisterParams(String tel, String password, String code) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // The account password is hashed, while the verification code and phone number are
            // sent exactly as given.
            result = String.format("{\"tel\":\"%s\",\"password\":\"%s\",\"code\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}",
                    tel, EncryptionUtils.MD5(password), code, "GENIUS", cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //忘记密码 手机获取验证码

    public static String getForgetPwdPhoneCheckCodeParams(String tel) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // Produces the same JSON layout as getPhoneCheckCodeParams for the same phone number;
            // only the random value and timestamp change from call to call.
            result = String.format("{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", tel, "GENIUS", cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //忘记密码手机修改密码

    public static String getForgetPwdPhoneParams(String userid, String password, String code) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // Unlike the other signed bodies, this one has no oemid field and identifies the
            // account by userid rather than tel; the new password is hashed before insertion.
            result = String.format("{\"userid\":\"%s\",\"password\":\"%s\",\"code\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}",
                    userid, EncryptionUtils.MD5(password), code, cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //发送忘记密码邮件

    public static String getForgetPwdEmailParams(String email, String language) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // language is placed last, after encryp, so the field order differs from the other
            // signed bodies even though the signing inputs are the same.
            result = String.format("{\"email\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"language\":\"%s\"}", email, "GENIUS", cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber), language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //登入
    public static String getNormalLoginParams(String userid, String pwd, String client_uuid, String client_Model, String client_name, String language) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // client_type is always the constant 1 and the password is hashed. zone is the ID of
            // the JVM's default time zone, such as Asia/Shanghai, read at the moment of the call.
            result = String.format("{\"userid\":\"%s\",\"pwd\":\"%s\",\"client_type\":\"%s\",\"client_uuid\":\"%s\",\"client_Model\":\"%s\"," +
                            "\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"zone\":\"%s\"}",
                    userid, EncryptionUtils.MD5(pwd), 1, client_uuid, client_Model, client_name, language, cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber), TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 自动登录
    public static String getAutoLoginParams(String userid, String client_uuid, String authkey, String language) {
        String result = null;
        try {
            // Carries authkey in place of a password and has no date, ran or encryp fields, so two
            // calls with the same arguments produce identical text.
            result = String.format("{\"userid\":\"%s\",\"client_uuid\":\"%s\",\"authkey\":\"%s\",\"language\":\"%s\"}", userid, client_uuid, authkey, language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    //第三方登录
    public static String getThirdLoginParams(String openid, String access_token, String account_type, String client_uuid, String client_Model, String client_name, String language) {
        String result = null;
        String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long cTime = System.currentTimeMillis();
            // Follows the normal login layout, except that openid, access_token and account_type
            // replace userid and pwd and the fixed oemid is added. The access token is inserted as
            // given.
            result = String.format("{\"openid\":\"%s\",\"access_token\":\"%s\",\"account_type\":\"%s\",\"oemid\":\"%s\",\"client_type\":\"%s\"," +
                            "\"client_uuid\":\"%s\",\"client_Model\":\"%s\",\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"zone\":\"%s\"}",
                    openid, access_token, account_type, "GENIUS", 1, client_uuid, client_Model, client_name, language, cTime, rNumber, EncryptionUtils.getRequestEncryp(cTime, rNumber), TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //检查是否需要登录
    public static String getCheckLoginParams(String userid) {
        String result = null;
        try {
            // The smallest body: a single userid field, without authkey.
            result = String.format("{\"userid\":\"%s\"}", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //注销登录
    public static String getExitLoginParams(String userid, String authkey) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}", userid, authkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //得到用户基本信息

    public static String getUserBaseInfoParams(String name) {
        String result = null;
        try {
            // Identifies the user by name together with the fixed oemid value and sends no
            // authkey.
            result = String.format("{\"name\":\"%s\",\"oemid\":\"%s\"}", name, "GENIUS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //由userID查询用户信息

    public static String getUserInfoParams(String authkey, String userid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", authkey, userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //用户信息修改 变更用户的昵称

    public static String getModifyNicknameParams(String authkey, String userid, String realname) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"realname\":\"%s\"}", authkey, userid, esc(realname));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    // 变更用户登录密码

    public static String getModifyUserPwdParams(String userid, String authkey, String oldPassword, String newPassword) {
        String result = null;
        try {
            // Both the old and the new password are hashed with MD5 before they are inserted, so
            // neither appears as typed in the body.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"oldPassword\":\"%s\",\"newPassword\":\"%s\"}",
                    userid, authkey, EncryptionUtils.MD5(oldPassword), EncryptionUtils.MD5(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    // 更换用户头像

    public static String getUploadHeadPhotoParams(String userid, String authkey) {
        String result = null;
        try {
            // The body only identifies the user and carries no image data.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}", userid, authkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //绑定手机获取校验码

    public static String getBindTelCodeParams(String userid, String authkey, String tel) {
        String result = null;
        try {
            // Adds the fixed oemid to the phone-binding request, whereas
            // getNoticeBindTelCodeParams sends the same three other fields without it.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"tel\":\"%s\",\"oemid\":\"%s\"}", userid, authkey, tel, "GENIUS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //绑定手机校验code

    public static String getBindTelParams(String userid, String authkey, String code) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}", userid, authkey, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //绑定邮箱

    public static String getBindEmailParams(String userid, String authkey, String email, String language) {
        String result = null;
        try {
            // language travels with the email address and is sent as the caller's string.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}", userid, authkey, email, language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //绑定QQ

    public static String getBindQQParams(String userid, String authkey, String openid, String access_token) {
        String result = null;
        try {
            // Produces text identical to getBindSinaParams for identical arguments; only the
            // method chosen by the caller distinguishes them.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\",\"access_token\":\"%s\"}", userid, authkey, openid, access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //绑定微博

    public static String getBindSinaParams(String userid, String authkey, String openid, String access_token) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\",\"access_token\":\"%s\"}", userid, authkey, openid, access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //添加设备
    public static String getAddDeviceParams(String authkey, String userid, String nickname, String uid, String password, String type, String model) {
        String result = null;
        try {
            // nickname and password pass through esc, while uid, type and model are inserted as
            // given. The device id uses the key uid here.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"uid\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"model\":\"%s\"}", authkey, userid, esc(nickname), uid, esc(password), type, model);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    //添加门铃设备
    public static String getAddDeviceSmartBellParams(String authkey, String userid, String nickname, String uid, String password, String type, String from) {
        String result = null;
        try {
            // All seven values are inserted as given, with the device id under uid and an extra
            // from field.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"uid\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"from\":\"%s\"}", authkey, userid, nickname, uid, password, type, from);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    //添加v2版门铃设备
    public static String getAddV2DeviceSmartBellParams(String authkey, String userid, String nickname, String uid, String password, String type, String from) {
        String result = null;
        try {
            // Matches getAddDeviceSmartBellParams, except that the device id is sent under the key
            // did.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"did\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"from\":\"%s\"}", authkey, userid, nickname, uid, password, type, from);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    //配网
    public static String setWifiDeviceParams(String ip, String ssid, String pwd) {
        String result = null;
        try {
            // The spaces around the braces are JSON whitespace that parsers skip. ip, ssid and the
            // Wi-Fi password are inserted as given, with no hashing.
            result = String.format(" { \"ip\":\"%s\",\"ssid\":\"%s\",\"pwd\":\"%s\" } ", ip, ssid, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //手动解锁门铃

    public static String setUnlockParams(String uid) {
        String result = null;
        try {
            // Sends only the device id, under the key did, padded with the same surrounding spaces
            // as the Wi-Fi body.
            result = String.format(" { \"did\":\"%s\" } ", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //mqtt门铃v2

    public static String getAddV2DeviceSmartMQTTParams(String authkey, String userid, String nickname, String uid, String password, String type) {
        String result = null;
        try {
            // In this six-argument overload, nickname and password pass through esc and there is
            // no from field.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"did\":\"%s\",\"password\":\"%s\",\"type\":\"%s\"}", authkey, userid, esc(nickname), uid, esc(password), type);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    //v2版门铃设备
    public static String getAddV2DeviceSmartMQTTParams(String authkey, String userid, String nickname, String uid, String password, String type, String from) {
        String result = null;
        try {
            // This seven-argument overload adds from and inserts nickname and password as given;
            // Java chooses between the two overloads by argument count.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"did\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"from\":\"%s\"}",
                    authkey, userid, nickname, uid, password, type, from);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    //删除设备
    public static String getdeleteDeviceParams(String authkey, String userid, String type, String uid) {
        String result = null;
        try {
            // This deletion needs type alongside the device id under uid, whereas
            // getdeleteV2DeviceParams sends only did.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\",\"uid\":\"%s\"}", authkey, userid, type, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //删除门铃V2设备

    public static String getdeleteV2DeviceParams(String authkey, String userid, String uid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"did\":\"%s\"}", authkey, userid, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //修改设备

    public static String getModifyDeviceParams(String authkey, String userid, String type, String uid, String key, String value) {
        String result = null;
        try {
            // Changes one attribute per call: the caller's key and value strings go into fields of
            // those names, so a numeric value is still sent quoted.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\",\"uid\":\"%s\",\"key\":\"%s\",\"value\":\"%s\"}", authkey, userid, type, uid, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //通过用户userID获得绑定设备列表

    public static String getDeviceListsParams(String authkey, String userid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", authkey, userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
    //得到设备的基本属性

    public static String getD1DeviceDatasParams(String authkey, String userid, String uid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}", authkey, userid, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //修改设备

    public static String getUpdateD1DeviceDatasParams(String authkey, String userid, String uid, String pushState, String removeState, String lowPower) {
        String result = null;
        try {
            // All three flags are sent as quoted strings of whatever text the caller passes, for
            // example "1" rather than 1.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"pushState\":\"%s\",\"removeState\":\"%s\",\"lowPower\":\"%s\"}",
                    authkey, userid, uid, pushState, removeState, lowPower);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //获取设备分享用户
    public static String getShareD1User(String authkey, String userid, String uid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}", authkey, userid, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //删除设备分享用户
    public static String deleteShareD1User(String authkey, String userid, String uid,String del_userid) {
        String result = null;
        try {
            // del_userid is a second user id, kept separate from the userid that is paired with
            // authkey.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"del_userid\":\"%s\"}", authkey, userid, uid,del_userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //拿到云账户列表

    public static String getAlarmCertenListParams(String authkey, String userid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", authkey, userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //设备云轮播图

    public static String setAlarmCertenOpenParams(String authkey, String userid, String uid, String ac_id) {
        String result = null;
        try {
            // The open request takes an ac_id in addition to the device uid; the close body below
            // omits it.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"ac_id\":\"%s\"}", authkey, userid, uid, ac_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //删除云轮播图

    public static String setAlarmCertenCloseParams(String authkey, String userid, String uid) {
        String result = null;
        try {
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}", authkey, userid, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //增加GT推送

    public static String setPushGTTokenParams(String authkey, String userid, String push_mark, String value) {
        String result = null;
        try {
            // The token goes under push_token_gt. The sibling push builders differ only in this
            // key name, so the method chosen decides which token field is filled.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gt\":\"%s\"}", authkey, userid, push_mark, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //增加xiaomi推送

    public static String setPushXiaoMiTokenParams(String authkey, String userid, String push_mark, String value) {
        String result = null;
        try {
            // Same four-field layout, with the token under push_token_mi.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_mi\":\"%s\"}", authkey, userid, push_mark, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //增加huawei推送

    public static String setPushHuaWeiTokenParams(String authkey, String userid, String push_mark, String value) {
        String result = null;
        try {
            // Same four-field layout, with the token under push_token_huawei.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_huawei\":\"%s\"}", authkey, userid, push_mark, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //增加Google推送

    public static String setGooglePushGTTokenParams(String authkey, String userid, String push_mark, String value) {
        String result = null;
        try {
            // Although GT appears in the method name, the token goes under push_token_gcm, not
            // push_token_gt.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gcm\":\"%s\"}", authkey, userid, push_mark, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //增加阿里推送

    public static String setPushAliTokenParams(String authkey, String userid, String push_mark, String value) {
        String result = null;
        try {
            // Same four-field layout, with the token under push_token_ali.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_ali\":\"%s\"}", authkey, userid, push_mark, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //增加用户报警记录

    public static String setAlamDigest(String userid, String authkey, String date) {
        String result = null;
        try {
            // date is whatever string the caller passes, not the millisecond clock value used by
            // the signed builders.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"date\":\"%s\"}", userid, authkey, date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询推送开关

    public static String getUserPushStatusParams(String userid, String authkey) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}", userid, authkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //推送设备绑定手机号发送验证码

    public static String getNoticeBindTelCodeParams(String userid, String authkey, String tel) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"tel\":\"%s\"}", userid, authkey, tel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //推送设备绑定手机号确认验证码

    public static String getNoticeBindTelParams(String userid, String authkey, String code) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}", userid, authkey, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //修改报警订阅标志

    public static String modifyPushStateParams(String userid, String authkey, String object, String state) {
        String result = null;
        try {
            // object and state are sent as the caller's strings; the same object field reappears
            // in the email binding and removal bodies below.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\",\"state\":\"%s\"}", userid, authkey, object, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //绑定通知邮箱

    public static String bindNoticeEmailParams(String userid, String authkey, String object, String email, String language) {
        String result = null;
        try {
            // Combines the object selector with an email address and a language, all inserted as
            // given.
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}", userid, authkey, object, email, language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //取消绑定邮箱绑定手机

    public static String removeBindEmailParams(String userid, String authkey, String object) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\"}", userid, authkey, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //删除设备手机联系人

    public static String deleteRelationTelParams(String userid, String authkey) {
        String result = null;
        try {
            result = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}", userid, authkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //MQTT初始化
    public static String MqttInit(String client_uuid,String package_name,String client_Model) {
        String result = null;
        try {
            // Carries no user credentials, only the client uuid, package name and model, so it can
            // be built before any login.
            result = String.format("{\"client_uuid\":\"%s\",\"package_name\":\"%s\",\"client_Model\":\"%s\"}", client_uuid,package_name,client_Model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //增加MQTT推送
    public static String setPushMQTTTokenParams(String authkey, String userid, String push_mark, String value) {
        String result = null;
        try {
            // Same layout as the other push-token builders, with the token under push_token_eye4.
            result = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_eye4\":\"%s\"}", authkey, userid, push_mark, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
