package com.ixriza.sdk.user.base.country;

import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.country.db.CountryDBManager;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;

import java.util.Locale;

/**
 * The countries of the mobile screens: the one chosen last (kept in the preferences), the
 * default one (the device's region, else the country list's default) and a country by region
 * code, from the country database.
 */
public class CountryManager {

    private static final String SP_NAME = "ixriza_sdk_country";
    private static final String SP_KEY_LAST_REGION = "lastRegionCode";

    private static final CountryManager INSTANCE = new CountryManager();

    private CountryManager() {
    }

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    private SharedPrefUtil sp() {
        return new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    private boolean opened;

    private synchronized CountryDBManager db() {
        CountryDBManager manager = CountryDBManager.getInstance();
        if (!opened) {
            manager.openDatabase();
            opened = true;
        }
        return manager;
    }

    public CountryMobileAreaCodeInfo getCountryByRegionCode(String regionCode) {
        if (TextUtils.isEmpty(regionCode)) {
            return null;
        }
        try {
            return db().searchCountry(regionCode);
        } catch (Exception e) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), e);
            return null;
        }
    }

    /** The country chosen last on this device, or null. */
    public CountryMobileAreaCodeInfo getCacheCountry() {
        return getCountryByRegionCode(sp().getString(SP_KEY_LAST_REGION, ""));
    }

    public void saveLastSelectCountry(CountryMobileAreaCodeInfo country) {
        if (country != null && !TextUtils.isEmpty(country.getRegionCode())) {
            sp().putString(SP_KEY_LAST_REGION, country.getRegionCode());
        }
    }

    /** The last chosen country, else the device's region, else the database's default. */
    public CountryMobileAreaCodeInfo getDefaultCountry() {
        CountryMobileAreaCodeInfo country = getCacheCountry();
        if (country == null) {
            country = getCountryByRegionCode(Locale.getDefault().getCountry());
        }
        if (country == null) {
            try {
                country = db().getDefaultCountry();
            } catch (Exception e) {
                IxriZaLogger.logError(StringFog.decrypt("", ""), e);
            }
        }
        return country;
    }

    /** The index letter a country name is listed under: its first letter, upper case. */
    public String convertInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
