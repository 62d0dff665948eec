/*
 * Compares two dotted version strings one numeric segment at a time.
 */
package vstc.GENIUS.mk.utils;

/**
 * 版本比较
 */
public class CameraForceUpdateTools {

    /**
     * newVer 比 currentVer 新时返回 true。按 "." 分段逐段比较数字，如 "1.2.10" 比 "1.2.9" 新；
     * 不是数字的段按 0 算。
     */
    public static boolean judgeAppVersionUpdate(String newVer, String currentVer) {
        if (newVer == null || currentVer == null) {
            return false;
        }
        String[] n = newVer.trim().split("\\.");
        String[] c = currentVer.trim().split("\\.");
        // Missing segments count as 0, so "1.2" and "1.2.0" are equal and the result is false.
        for (int i = 0; i < Math.max(n.length, c.length); i++) {
            int a = i < n.length ? toInt(n[i]) : 0;
            int b = i < c.length ? toInt(c[i]) : 0;
            if (a != b) {
                // The first differing segment decides, e.g. 10 against 9 in the third place
                // returns true.
                return a > b;
            }
        }
        // Equal versions are not an update.
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
