package vstc.GENIUS.utils;

import java.util.regex.Pattern;

/** 字符串工具 */
public class StringUtils {

	/** 摄像机 ID：3-7 个字母、6 位数字、5 个字母，可用 "-" 分隔，如 VSTC123456ABCDE、VSTC-123456-ABCDE */
	private static final Pattern UID = Pattern.compile("[A-Za-z]{3,7}-?\\d{6}-?[A-Za-z]{5}");
	/** 分享门铃的二维码：bellshare:用户id,设备id,昵称 */
	private static final String SHARE_PREFIX = "bellshare:";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean uidFormat(String uid) {
		return uid != null && UID.matcher(uid.trim()).matches();
	}

	/** 带 "-" 或小写字母、需要转换成标准写法的 ID */
	public static boolean uidFormat2(String uid) {
		return uidFormat(uid) && !uid.trim().equals(convertCameraUid(uid));
	}

	/** 标准写法：去掉 "-"，大写 */
	public static String convertCameraUid(String uid) {
		return uid.trim().replace("-", "").toUpperCase();
	}

	public static boolean convertQrCode(String qr) {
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
		return qr.substring(SHARE_PREFIX.length()).split(",", -1)[index];
	}
	/** 是否为 e-mail 地址 */
	public static boolean emailFormat(String email) {
		return email != null && java.util.regex.Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
