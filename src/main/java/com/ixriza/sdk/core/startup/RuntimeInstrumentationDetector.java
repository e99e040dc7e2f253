/*
 * Probes the app's class loader for two fixed lists of class names. It reports whether any name
 * loaded, which labels matched and the detector version. One loadable name in a list is enough for
 * that list's label, and both labels can match, giving a comma-joined framework string. A load
 * failure other than a plain missing class makes the result "unknown" rather than "not_detected".
 */
package com.ixriza.sdk.core.startup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class RuntimeInstrumentationDetector {

    private static final String DETECTOR_VERSION = "1";
    /**
     * Any one name from each array is enough for a match; the order only decides which is tried
     * first.
     */
    private static final String[] MOJITO_CLASSES = {
            "org.mojitoaspect.runtime.reflect.JoinPointImpl",
            "com.mojito.framework.Activity"
    };
    private static final String[] PLATINMODS_CLASSES = {
            "com.platinmods.Preferences",
            "com.platinmods.FloatingModMenuService"
    };

    private RuntimeInstrumentationDetector() {
    }

    static final class Snapshot {
        final String state;
        final String framework;
        final String source;
        final String detectorVersion;

        Snapshot(String state, String framework, String source, String detectorVersion) {
            this.state = state;
            this.framework = framework;
            this.source = source;
            this.detectorVersion = detectorVersion;
        }

        static Snapshot unknown(String detectorVersion) {
            return new Snapshot("unknown", "", "app_classpath", detectorVersion);
        }
    }

    static Snapshot detect(Context context) {
        if (context == null) return Snapshot.unknown(DETECTOR_VERSION);
        try {
            ClassLoader classLoader = context.getClassLoader();
            List<String> frameworks = new ArrayList<>(2);
            if (containsClass(classLoader, MOJITO_CLASSES)) frameworks.add("mojito_aspect");
            if (containsClass(classLoader, PLATINMODS_CLASSES)) frameworks.add("platinmods");
            if (frameworks.isEmpty()) {
                return new Snapshot("not_detected", "", "app_classpath", DETECTOR_VERSION);
            }
            return new Snapshot("detected", join(frameworks), "app_classpath", DETECTOR_VERSION);
        } catch (Throwable ignored) {
            return Snapshot.unknown(DETECTOR_VERSION);
        }
    }

    private static boolean containsClass(ClassLoader classLoader, String[] candidates) {
        boolean unexpected = false;
        for (String className : candidates) {
            try {
                // Passing false for initialize loads the class without running its static
                // initializers, so the probe runs none of the found code.
                Class.forName(className, false, classLoader);
                return true;
            } catch (ClassNotFoundException ignored) {
                // Expected negative path.
            } catch (Throwable ignored) {
                // A different failure does not stop the scan, since a later name may still load;
                // it only matters if no name loads.
                unexpected = true;
            }
        }
        // Thrown so that detect reports unknown, rather than "not_detected", when the check could
        // not finish.
        if (unexpected) throw new IllegalStateException("runtime signature check failed");
        return false;
    }

    private static String join(List<String> values) {
        StringBuilder out = new StringBuilder();
        for (String value : values) {
            // The comma goes before every item but the first, e.g. two labels become "x,y".
            if (out.length() > 0) out.append(',');
            out.append(value);
        }
        return out.toString();
    }
}
