package vstc.GENIUS.utilss;

import java.util.Locale;

/** 系统语言 */
public class LanguageUtil {

    /** 当前语言，如 "zh"、"en" */
    public static String getCurrent() {
        return Locale.getDefault().getLanguage();
    }
}
