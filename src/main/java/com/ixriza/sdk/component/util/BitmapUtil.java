/*
 * Turns an image from a content or file uri, or from a plain path, into JPEG bytes no larger than
 * a given box. It reads the source twice: once for its size, and once to decode it downsampled.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Reads the image at fileUrl (a content:// or file:// uri, or a plain path), scales it down by
     * powers of two until it fits maxWidth x maxHeight, and returns it as JPEG bytes.
     */
    public static byte[] getBytes(Context context, String fileUrl, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, fileUrl)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sampleSize = 1;
        // Doubles the sample size until both sides fit, using integer division. A 4000x3000 image
        // in a 1024x1024 box gives 2000x1500 at 2, then 1000x750 at 4, so the result is 4.
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        // The bounds pass has consumed the first stream, so the second decode opens a fresh one.
        try (InputStream in = open(context, fileUrl)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + fileUrl);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90. The bitmap is recycled right after, since only the
        // bytes are returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static InputStream open(Context context, String fileUrl) throws IOException {
        Uri uri = Uri.parse(fileUrl);
        // Other schemes, or no scheme at all, fall through to being opened as a file path.
        if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + fileUrl);
            }
            return in;
        }
        return new FileInputStream(fileUrl);
    }
}
