/*
 * Counts signs of an emulator on the device, running only the groups of checks whose bits are set
 * in the rule. readSysProperty adds one point per sign through sign, which also records that sign
 * by name in an optional detail map. The property checks read system properties by reflection
 * through getProperty, which EmulatorCheckUtilV2 also uses, along with QEMU_FILES. One lazily
 * created instance serves all callers, and it keeps no fields of its own, so a result depends only
 * on the rule, the context and the device.
 */
package com.ixriza.sdk.component.daemon.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Looks for signs of an emulator. The rule picks the checks by bit: RULE_BUILD reads the build
 * facts, RULE_HARDWARE the qemu device files and the light sensor, RULE_PROPERTY the qemu system
 * properties.
 */
public class EmulatorCheckUtil {

    /**
     * The bits combine: a rule of RULE_BUILD | RULE_PROPERTY, which is 0b101 or 5, runs the build
     * and property checks but not the file and sensor ones.
     */
    public static final int RULE_BUILD = 0b001;
    public static final int RULE_HARDWARE = 0b010;
    public static final int RULE_PROPERTY = 0b100;

    /**
     * Package-visible so that EmulatorCheckUtilV2 checks the same paths; each path that exists
     * counts as one sign, with the path itself as its detail key.
     */
    static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };

    private static volatile EmulatorCheckUtil singleInstance;

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        // The outer test skips the lock once the instance exists, and the inner test stops two
        // threads that both saw null from each creating one; volatile lets them see the finished
        // object.
        if (singleInstance == null) {
            synchronized (EmulatorCheckUtil.class) {
                if (singleInstance == null) {
                    singleInstance = new EmulatorCheckUtil();
                }
            }
        }
        return singleInstance;
    }

    /**
     * Runs the checks the rule selects and returns how many signs were found, 0 on a real device.
     * When detail is given, each sign found is put in it under its name.
     */
    public int readSysProperty(Context context, int rule, Map<String, Object> detail) {
        // With every bit set, the count runs from 0 to 14: five build checks, six files, the light
        // sensor when a context is given, and two properties.
        int count = 0;
        if ((rule & RULE_BUILD) != 0) {
            count += sign(detail, "fingerprint", Build.FINGERPRINT != null
                    && (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")));
            count += sign(detail, "model", Build.MODEL != null && (Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")));
            count += sign(detail, "manufacturer", Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Genymotion"));
            // Calling equals on the literals gives false for a null HARDWARE, so no null test is
            // needed here.
            count += sign(detail, "hardware", "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                    || "vbox86".equals(Build.HARDWARE));
            count += sign(detail, "product", Build.PRODUCT != null && (Build.PRODUCT.contains("sdk")
                    || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator")));
        }
        if ((rule & RULE_HARDWARE) != 0) {
            for (String path : QEMU_FILES) {
                count += sign(detail, path, new File(path).exists());
            }
            // Without a context, as from EmulatorCheckUtilV2.mayOnEmulator, the sensor check is
            // skipped rather than counted.
            if (context != null) {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                // A missing sensor service counts the same as a missing light sensor.
                count += sign(detail, "noLightSensor", sensorManager == null
                        || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null);
            }
        }
        if ((rule & RULE_PROPERTY) != 0) {
            // getProperty returns an empty string on any failure, which never equals "1", so an
            // unreadable property adds no sign.
            count += sign(detail, "ro.kernel.qemu", "1".equals(getProperty("ro.kernel.qemu")));
            count += sign(detail, "ro.boot.qemu", "1".equals(getProperty("ro.boot.qemu")));
        }
        return count;
    }

    private static int sign(Map<String, Object> detail, String name, boolean found) {
        // Only signs that are found are written, so every entry in the map is true, and the map's
        // size matches the count if the map starts empty.
        if (found && detail != null) {
            detail.put(name, true);
        }
        return found ? 1 : 0;
    }

    static String getProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; the
            // static get(String) is invoked with a null receiver.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
