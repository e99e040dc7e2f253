/*
 * Stand-in for Flutter's FlutterView (the Flutter engine is a host, not rebuilt): a plain frame
 * that draws nothing. Like the real view it keeps its viewport metrics in the field
 * viewportMetrics and hands them to the engine's renderer when its size changes.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterView extends FrameLayout {

    private final FlutterRenderer.ViewportMetrics viewportMetrics = new FlutterRenderer.ViewportMetrics();
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
        viewportMetrics.devicePixelRatio = context.getResources().getDisplayMetrics().density;
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        flutterEngine.getRenderer().setViewportMetrics(viewportMetrics);
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewportMetrics.width = width;
        viewportMetrics.height = height;
        if (flutterEngine != null) {
            flutterEngine.getRenderer().setViewportMetrics(viewportMetrics);
        }
    }
}
