/*
 * Extracts a zip file on disk into a directory, one entry at a time. Each entry's canonical path
 * must stay under the canonical target directory. Directory entries are only created, and file
 * entries get their parent directories first and are then streamed out through one shared buffer.
 */
package com.ixriza.sdk.component.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the zip into destDir, creating it when needed. Entries whose path
     * would leave destDir are refused. Any failure throws.
     */
    public static void unzipOrThrow(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // mkdirs returns false when the directory appeared in the meantime, so isDirectory is
        // checked again before failing.
        if (!dest.isDirectory() && !dest.mkdirs() && !dest.isDirectory()) {
            throw new IOException("Failed to create unzip directory");
        }
        // The trailing separator stops a sibling such as "/data/out2" from passing the prefix
        // check for "/data/out".
        String destPath = dest.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One buffer serves every entry, since entries are copied one at a time.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // The canonical path resolves "..", so an entry named "../evil.so" lands outside
                // destPath and throws. Files extracted before it stay on disk.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs() && !target.isDirectory()) {
                        throw new IOException("Failed to create directory " + entry.getName());
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // File entries can come without their directory entry, so the parent is created
                // here.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Failed to create directory for " + entry.getName());
                }
                // Both streams are closed after each entry, even when the copy throws.
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
