/*
 * Maps IxriZaLanguage values to Locale objects, applies a chosen language to a Context through
 * AppUtil, and reads the device locale as a language tag string. getLocaleForLang and
 * updateLanguage repeat the same mapping chain, so adding or changing a language means editing
 * both. The device methods take the first locale of the resources configuration and fall back to
 * the default display locale when that lookup throws.
 */
package com.ixriza.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Returns null for a null argument or for any value without a branch, so callers must handle
     * null. Most locales carry only a language code; only the two Chinese entries include a
     * region.
     */
    public static Locale getLocaleForLang(IxriZaLanguage lang) {
        if(lang == IxriZaLanguage.ARABIC) {
            return new Locale("ar");
        } else if(lang == IxriZaLanguage.DEUTSCH) {
            return Locale.GERMAN;
        } else if(lang == IxriZaLanguage.FRENCH) {
            return Locale.FRENCH;
        } else if(lang == IxriZaLanguage.ESPANOL) {
            return new Locale("es");
        } else if(lang == IxriZaLanguage.PORTUGAL) {
            return new Locale("pt");
        } else if(lang == IxriZaLanguage.RUSSIAN) {
            return new Locale("ru");
        } else if(lang == IxriZaLanguage.FARSI) {
            return new Locale("fa");
        } else if(lang == IxriZaLanguage.ITALIAN) {
            return new Locale("it");
        } else if(lang == IxriZaLanguage.TURKISH) {
            return new Locale("tr");
        } else if (lang == IxriZaLanguage.KOREAN) {
            return new Locale("ko");
        } else if (lang == IxriZaLanguage.JAPANESE) {
            return new Locale("ja");
        } else if (lang == IxriZaLanguage.THAI) {
            return new Locale("th");
        } else if (lang == IxriZaLanguage.INDONESIAN) {
            // Indonesian uses the code "in" here; keep it identical to the matching branch in
            // updateLanguage.
            return new Locale("in");
        } else if (lang == IxriZaLanguage.POLISH) {
            return new Locale("pl");
        } else if (lang == IxriZaLanguage.ROMANIAN) {
            return new Locale("ro");
        } else if (lang == IxriZaLanguage.DUTCH) {
            return new Locale("nl");
        } else if (lang == IxriZaLanguage.VIETNAMESE) {
            return new Locale("vi");
        } else if (lang == IxriZaLanguage.SWEDISH) {
            return new Locale("sv");
        } else if(lang == IxriZaLanguage.SIMPLIFIED_CHINESE) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if(lang == IxriZaLanguage.TRADITIONAL_CHINESE) {
            return Locale.TRADITIONAL_CHINESE;
        } else if(lang == IxriZaLanguage.ENGLISH) {
            return Locale.ENGLISH;
        } else if(lang == IxriZaLanguage.MALAYSIA) {
            return new Locale("ms");
        }
        return null;
    }

    /**
     * A null context or language returns at once. A language with no branch leaves myLocale null,
     * so AppUtil is not called and the context keeps its current locale.
     */
    public static void updateLanguage(Context ctx, IxriZaLanguage lang) {
        if(ctx==null || lang==null) {
            return;
        }
        Locale myLocale = null;
        if(lang == IxriZaLanguage.ARABIC) {
            myLocale = new Locale("ar");
        } else if(lang == IxriZaLanguage.DEUTSCH) {
            myLocale = Locale.GERMAN;
        } else if(lang == IxriZaLanguage.FRENCH) {
            myLocale = Locale.FRENCH;
        } else if(lang == IxriZaLanguage.ESPANOL) {
            myLocale = new Locale("es");
        } else if(lang == IxriZaLanguage.PORTUGAL) {
            myLocale = new Locale("pt");
        } else if(lang == IxriZaLanguage.RUSSIAN) {
            myLocale = new Locale("ru");
        } else if(lang == IxriZaLanguage.FARSI) {
            myLocale = new Locale("fa");
        } else if(lang == IxriZaLanguage.ITALIAN) {
            myLocale = new Locale("it");
        } else if(lang == IxriZaLanguage.TURKISH) {
            myLocale = new Locale("tr");
        } else if (lang == IxriZaLanguage.KOREAN) {
            myLocale = new Locale("ko");
        } else if (lang == IxriZaLanguage.JAPANESE) {
            myLocale = new Locale("ja");
        } else if (lang == IxriZaLanguage.THAI) {
            myLocale = new Locale("th");
        } else if (lang == IxriZaLanguage.INDONESIAN) {
            myLocale = new Locale("in");
        } else if (lang == IxriZaLanguage.POLISH) {
            myLocale = new Locale("pl");
        } else if (lang == IxriZaLanguage.ROMANIAN) {
            myLocale = new Locale("ro");
        } else if (lang == IxriZaLanguage.DUTCH) {
            myLocale = new Locale("nl");
        } else if (lang == IxriZaLanguage.VIETNAMESE) {
            myLocale = new Locale("vi");
        } else if (lang == IxriZaLanguage.SWEDISH) {
            myLocale = new Locale("sv");
        } else if(lang == IxriZaLanguage.SIMPLIFIED_CHINESE) {
            myLocale = Locale.SIMPLIFIED_CHINESE;
        } else if(lang == IxriZaLanguage.TRADITIONAL_CHINESE) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else if(lang == IxriZaLanguage.ENGLISH) {
            myLocale = Locale.ENGLISH;
        } else if(lang == IxriZaLanguage.MALAYSIA) {
            myLocale = new Locale("ms");
        }

        if(myLocale != null) {
            AppUtil.updateLanguage(ctx, myLocale);
        }
    }

    /**
     * Reads the locale from the IxriZaCore application; if that lookup throws, the error is logged
     * and the default display locale is used instead. For example, language "en" with country "US"
     * gives "en-US", and "fr" with no country gives "fr".
     */
    public static  String getDeviceLanguage() {
        Locale locale;
        try {
            locale = IxriZaCore.getApplication().getResources().getConfiguration().getLocales().get(0);
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
            locale = Locale.getDefault(Locale.Category.DISPLAY);
        }
        // Guards against a null locale from the lookup by returning an empty string rather than
        // throwing.
        if (locale == null) {
            return "";
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return !TextUtils.isEmpty(country) ? language + "-" + country : language;
    }

    /**
     * Same lookup as getDeviceLanguage but on the given context and without logging; a null
     * context throws inside the try and falls back to the default display locale.
     */
    public static Locale getDeviceLocale(Context context){
        Locale locale;
        try {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } catch (Exception e) {
            locale = Locale.getDefault(Locale.Category.DISPLAY);
        }
        return locale;
    }

    /**
     * Formats a given locale the same way as getDeviceLanguage(): language, then "-country" only
     * when a country is present; a null locale gives "".
     */
    public static String getDeviceLanguage(Locale locale) {
        if (locale == null) {
            return "";
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return !TextUtils.isEmpty(country) ? language + "-" + country : language;
    }
}
