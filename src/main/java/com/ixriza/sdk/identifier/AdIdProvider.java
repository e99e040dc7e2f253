/*
 * Contract for advertising-ID sources, plus the SharedPreferences file name and key under which an
 * implementation caches the last ID it read; the constants are copied from Keys so implementers
 * can use prefsName and adIdKey unqualified.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;

public interface AdIdProvider {

    void init(Context context);

    String fetchAdId();

    String getRealTimeAdId();

    String getAdId();

    String getAdIdSync();

    String getRealTimeAdIdWithTimeout(long timeout);

    final static String prefsName = Keys.prefsName;
    final static String adIdKey = Keys.adIdKey;
    Keys keys = Keys.instance;

    static final class Keys {
        static final Keys instance = new Keys();
        public static final String prefsName = "SdkAdId";
        public static final String adIdKey = "AdId";
        private Keys() {
        }
    }
}
