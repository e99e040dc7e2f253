package com.ixriza.ctk;

import com.ixriza.ctk.http.NonsensitiveHttpRequestManager;
import com.ixriza.sdk.core.IxriZaCore;

import java.util.Map;

/**
 * Entry of the CTK reporting library.
 */
public class CTKLibrary {

    private CTKLibrary() {
    }

    private static class InstanceHolder {
        private static final CTKLibrary instance = new CTKLibrary();
    }

    public static CTKLibrary getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The app's package name, sent as the bundleid of every CTK upload.
     */
    public String getPackageName() {
        return IxriZaCore.getApplicationContext().getPackageName();
    }

    /**
     * An event that carries no user or device identifiers, such as one from before the terms are
     * accepted.
     */
    public void reportNonSensitive(String eventName, Map<String, ?> values) {
        NonsensitiveHttpRequestManager.getInstance().report(eventName, values);
    }
}
