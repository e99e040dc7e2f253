package com.ixriza.sdk.component.daemon.emulator;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device facts that tell an emulator from a phone, gathered once and kept, and the checks of
 * EmulatorCheckUtil run without a context.
 */
public class EmulatorCheckUtilV2 {

    private static Map<String, Object> cachedFeatures;

    /**
     * Build facts, the qemu properties and files present, and the CPU hardware line of
     * /proc/cpuinfo. useCache returns the facts gathered by an earlier call.
     */
    public static synchronized Map<String, Object> getFeatures(boolean useCache) throws IOException {
        if (useCache && cachedFeatures != null) {
            return new HashMap<>(cachedFeatures);
        }
        Map<String, Object> features = new HashMap<>();
        features.put("fingerprint", Build.FINGERPRINT);
        features.put("model", Build.MODEL);
        features.put("manufacturer", Build.MANUFACTURER);
        features.put("brand", Build.BRAND);
        features.put("hardware", Build.HARDWARE);
        features.put("product", Build.PRODUCT);
        features.put("board", Build.BOARD);
        features.put("kernelQemu", EmulatorCheckUtil.getProperty("ro.kernel.qemu"));
        List<String> qemuFiles = new ArrayList<>();
        for (String path : EmulatorCheckUtil.QEMU_FILES) {
            if (new File(path).exists()) {
                qemuFiles.add(path);
            }
        }
        features.put("qemuFiles", qemuFiles);
        features.put("cpuHardware", readCpuHardware());
        cachedFeatures = features;
        return new HashMap<>(features);
    }

    /**
     * True when any check the scope selects (EmulatorCheckUtil.RULE_* bits) finds a sign.
     */
    public static boolean mayOnEmulator(int scope) {
        return EmulatorCheckUtil.getSingleInstance().readSysProperty(null, scope, null) > 0;
    }

    private static String readCpuHardware() throws IOException {
        File cpuinfo = new File("/proc/cpuinfo");
        if (!cpuinfo.canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(cpuinfo))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int colon = line.indexOf(':');
                    return colon < 0 ? "" : line.substring(colon + 1).trim();
                }
            }
        }
        return "";
    }
}
