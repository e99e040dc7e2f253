package com.ixriza.sdk.component.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The SDK's image loader, backed by Glide.
 */
public class IxriZaImageLoader {

    /** downloadWithSync result types: a Bitmap, a Drawable, a GifDrawable or the cached File. */
    public static final int TYPE_BITMAP = 1;
    public static final int TYPE_DRAWABLE = 2;
    public static final int TYPE_GIF = 3;
    public static final int TYPE_FILE = 4;

    private static volatile IxriZaImageLoader instance;

    private final Context appContext;

    private IxriZaImageLoader(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static IxriZaImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (IxriZaImageLoader.class) {
                if (instance == null) {
                    instance = new IxriZaImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the image (a URL, Uri, File or resource id) and waits for it; must not run on the main
     * thread. The type picks the result: TYPE_BITMAP, TYPE_DRAWABLE, TYPE_GIF or TYPE_FILE (the
     * downloaded file in Glide's disk cache).
     */
    public Object downloadWithSync(int type, Context context, Object image) throws Exception {
        RequestManager manager = Glide.with(context != null ? context.getApplicationContext() : appContext);
        switch (type) {
            case TYPE_BITMAP:
                return manager.asBitmap().load(image).submit().get();
            case TYPE_DRAWABLE:
                return manager.asDrawable().load(image).submit().get();
            case TYPE_GIF:
                return manager.asGif().load(image).submit().get();
            case TYPE_FILE:
                return manager.downloadOnly().load(image).submit().get();
            default:
                throw new IllegalArgumentException("unknown image type " + type);
        }
    }
}
