package com.ixriza.sdk.entry.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Wraps a context in one whose resources use the given locale, so the SDK's screens follow the
 * game's language rather than the device's.
 */
public class IxrizaContextWrapper extends ContextWrapper {

    public IxrizaContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return new IxrizaContextWrapper(context.createConfigurationContext(configuration));
    }
}
