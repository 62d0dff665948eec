package vstc.GENIUS.utils;

import android.content.Context;

import java.util.regex.Pattern;

import vstc.GENIUS.utilss.SystemVer;

/** 字符串工具 */
public class StringUtils {

	/** 摄像机 ID：3-7 个字母、6 位数字、5 个字母，可用 "-" 分隔，如 VSTC123456ABCDE、VSTC-123456-ABCDE */
	private static final Pattern UID = Pattern.compile("[A-Za-z]{3,7}-?\\d{6}-?[A-Za-z]{5}");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 分享门铃的二维码：bellshare:用户id,设备id,昵称 */
	private static final String SHARE_PREFIX = "bellshare:";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean uidFormat(String uid) {
		// The ID is trimmed before matching, and null gives false.
		return uid != null && UID.matcher(uid.trim()).matches();
	}

	/** 带 "-" 或小写字母、需要转换成标准写法的 ID */
	public static boolean uidFormat2(String uid) {
		// "vstc-123456-abcde" is valid and differs from "VSTC123456ABCDE", so this returns true.
		// An ID already in standard form returns false.
		return uidFormat(uid) && !uid.trim().equals(convertCameraUid(uid));
	}

	/** 标准写法：去掉 "-"，大写 */
	public static String convertCameraUid(String uid) {
		// Throws on null. Callers should validate with uidFormat first.
		return uid.trim().replace("-", "").toUpperCase();
	}

	public static boolean convertQrCode(String qr) {
		// split with -1 keeps empty trailing fields, so "bellshare:a,b," still counts as three
		// fields.
		return qr != null && qr.startsWith(SHARE_PREFIX) && qr.substring(SHARE_PREFIX.length()).split(",", -1).length == 3;
	}

	public static String convertQrToUserid(String qr) {
		return shareField(qr, 0);
	}

	public static String convertQrToUid(String qr) {
		return shareField(qr, 1);
	}

	public static String convertQrToNickname(String qr) {
		return shareField(qr, 2);
	}

	private static String shareField(String qr, int index) {
		// Callers must check convertQrCode first; otherwise the prefix cut or the index can throw.
		return qr.substring(SHARE_PREFIX.length()).split(",", -1)[index];
	}

	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** 单品 uid "mac#type#ver"：取 mac */
	public static long convertUidMac(String uid) {
		// Throws NumberFormatException when the first field is not a decimal long, and the next
		// two getters throw similarly when their fields are missing.
		return Long.parseLong(uid.split("#")[0]);
	}

	public static int convertUidType(String uid) {
		return Integer.parseInt(uid.split("#")[1]);
	}

	public static int convertUidVer(String uid) {
		return Integer.parseInt(uid.split("#")[2]);
	}

	/** "\\u4e2d" 形式的转义还原为字符 */
	public static String decodeUnicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是转义，原样保留
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** 按固件版本判断编码(H.265 机型为 false)，结果存入偏好设置 */
	public static boolean getIsH264(Context context, String did, String sysver) {
		// The result is also stored under did + "_h264" through putBoolean, an asynchronous apply.
		boolean h264 = !SystemVer.support265(did, sysver);
		MySharedPreferenceUtil.putBoolean(context, did + "_h264", h264);
		return h264;
	}
}
