/*
 * Classifies the default Locale by language code and, for Chinese, by country code; each call
 * reads Locale.getDefault() again, so nothing is cached.
 */
package vstc.GENIUS.utilss;

import java.util.Locale;

/**
 * 系统语言判断
 */
public class LanguageUtil {

    /** 当前语言，如 "zh"、"en" */
    public static String getCurrent() {
        return Locale.getDefault().getLanguage();
    }

    private static String lang() {
        return Locale.getDefault().getLanguage();
    }

    private static String country() {
        return Locale.getDefault().getCountry();
    }

    /** 中文(简体或繁体) */
    public static boolean isLunarSetting() {
        return "zh".equals(lang());
    }

    /** 简体中文(大陆) */
    public static boolean isZhLunarSetting() {
        // Any zh locale other than HK or TW counts, for example zh_CN, zh_SG or zh with no
        // country.
        return isLunarSetting() && !isHkLanguage() && !isTWLanguage();
    }

    public static boolean isHkLanguage() {
        // Codes are compared exactly, so a zh locale with an empty country matches neither HK nor
        // TW.
        return "zh".equals(lang()) && "HK".equals(country());
    }

    public static boolean isTWLanguage() {
        return "zh".equals(lang()) && "TW".equals(country());
    }

    public static boolean isEnLanguage() {
        return "en".equals(lang());
    }

    public static boolean isRueeLanguage() {
        return "ru".equals(lang());
    }

    public static boolean isKRLanguage() {
        return "ko".equals(lang());
    }

    public static boolean isDeLanguage() {
        return "de".equals(lang());
    }

    public static boolean isEsLanguage() {
        return "es".equals(lang());
    }

    public static boolean isItLanguage() {
        return "it".equals(lang());
    }

    public static boolean isJaLanguage() {
        return "ja".equals(lang());
    }
}
