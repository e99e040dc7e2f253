/*
 * Stand-in for com.github.yellowcath:VideoProcessor (com.hw.videoprocessor), which Maven Central
 * does not serve. Only the members the SDK's media compression calls. It does not re-encode: process()
 * copies the input video to the output path unchanged (the size, bitrate and frame rate settings are
 * kept but not applied) and reports progress 1 when done.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.net.Uri;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    /** A video source given by Uri or by path. */
    public static class MediaSource {
        public Uri inputUri;
        public String inputPath;
        private final Context context;

        public MediaSource(Context context, Uri uri) {
            this.context = context;
            this.inputUri = uri;
        }

        public MediaSource(String path) {
            this.context = null;
            this.inputPath = path;
        }

        InputStream open() throws IOException {
            if (inputPath != null) {
                return new FileInputStream(inputPath);
            }
            InputStream in = context.getContentResolver().openInputStream(inputUri);
            if (in == null) {
                throw new IOException("cannot open " + inputUri);
            }
            return in;
        }
    }

    public static class Processor {
        private final Context context;
        private MediaSource input;
        private String output;
        private Integer outWidth;
        private Integer outHeight;
        private Integer bitrate;
        private Integer frameRate;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(Uri input) {
            this.input = new MediaSource(context, input);
            return this;
        }

        public Processor input(String input) {
            this.input = new MediaSource(input);
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            if (input == null || output == null) {
                throw new IllegalStateException("input and output must be set");
            }
            try (InputStream in = input.open(); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
