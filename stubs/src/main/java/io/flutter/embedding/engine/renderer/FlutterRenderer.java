/*
 * Stand-in for the Flutter engine's renderer (the Flutter engine is a host, not rebuilt): nothing
 * is drawn; it keeps the last viewport metrics it was given.
 */
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {

    public static final class ViewportMetrics {
        public float devicePixelRatio = 1.0f;
        public int width = 0;
        public int height = 0;
        public int viewPaddingTop = 0;
        public int viewPaddingRight = 0;
        public int viewPaddingBottom = 0;
        public int viewPaddingLeft = 0;
        public int physicalTouchSlop = -1;
    }

    private ViewportMetrics viewportMetrics;

    public void setViewportMetrics(ViewportMetrics viewportMetrics) {
        this.viewportMetrics = viewportMetrics;
    }

    public ViewportMetrics getViewportMetrics() {
        return viewportMetrics;
    }
}
