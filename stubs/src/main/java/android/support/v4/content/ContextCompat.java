/*
 * Stand-in for the Android support library's ContextCompat (com.android.support, not served by
 * Maven Central), which uCrop 2.2.0 (the served version) calls; it answers through androidx.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
