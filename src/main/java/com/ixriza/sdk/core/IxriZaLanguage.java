package com.ixriza.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.SharedPrefUtil;

/**
 * The game languages the SDK knows, each with its language code. Codes follow the form
 * OneMTSDK.getSystemLanguage gives: the ISO language alone ("en", "id"), and for Chinese the
 * region too ("zh-CN", "zh-TW"). The order is the index the game passes to
 * OneMTSDK.setGameLanguage(int) and the one ChangeLanguageEvent carries.
 */
public enum IxriZaLanguage {
    ARABIC("ar"),
    DEUTSCH("de"),
    FRENCH("fr"),
    ESPANOL("es"),
    PORTUGAL("pt"),
    RUSSIAN("ru"),
    FARSI("fa"),
    ITALIAN("it"),
    TURKISH("tr"),
    KOREAN("ko"),
    JAPANESE("ja"),
    THAI("th"),
    INDONESIAN("id"),
    POLISH("pl"),
    ROMANIAN("ro"),
    DUTCH("nl"),
    VIETNAMESE("vi"),
    SWEDISH("sv"),
    SIMPLIFIED_CHINESE("zh-CN"),
    TRADITIONAL_CHINESE("zh-TW"),
    ENGLISH("en"),
    MALAYSIA("ms");

    // The chosen language code is kept in this preference file under this key.
    private static final String LANGUAGE_PREF_NAME = "OMTLanguage";
    private static final String LANGUAGE_CODE_KEY = "languageCode";

    private final String lang;

    IxriZaLanguage(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Null when the index is outside the list.
     */
    public static IxriZaLanguage getLanguageByIndex(int index) {
        IxriZaLanguage[] languages = values();
        if (index < 0 || index >= languages.length) {
            return null;
        }
        return languages[index];
    }

    /**
     * Takes a code as stored here or as a device language ("en-US", "in-ID", "zh-HK"). An exact
     * code wins; otherwise the language part decides: "in" is the older code for Indonesian, and
     * Chinese is simplified only for region CN, as in OneMTSDK.getSystemLanguage. Null when
     * nothing matches.
     */
    public static IxriZaLanguage getLanguageByLangCode(String langCode) {
        if (TextUtils.isEmpty(langCode)) {
            return null;
        }
        String code = langCode.replace('_', '-');
        for (IxriZaLanguage language : values()) {
            if (language.lang.equalsIgnoreCase(code)) {
                return language;
            }
        }
        String[] parts = code.split("-");
        String primary = parts[0].toLowerCase();
        if ("in".equals(primary)) {
            primary = "id";
        }
        if ("zh".equals(primary)) {
            String region = parts.length > 2 && parts[1].length() == 4 ? parts[2] : parts.length > 1 ? parts[1] : "";
            return "CN".equalsIgnoreCase(region) ? SIMPLIFIED_CHINESE : TRADITIONAL_CHINESE;
        }
        for (IxriZaLanguage language : values()) {
            if (language.lang.equals(primary)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The language code saved by setLanguageCodeToCache, or "" when none was saved.
     */
    public static String getLanguageCodeByCache(Context context) {
        return new SharedPrefUtil(context, LANGUAGE_PREF_NAME).getString(LANGUAGE_CODE_KEY, "");
    }

    public static void setLanguageCodeToCache(Context context, String langCode) {
        new SharedPrefUtil(context, LANGUAGE_PREF_NAME).putString(LANGUAGE_CODE_KEY, langCode);
    }
}
