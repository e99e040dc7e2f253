/*
 * Stand-in for the Flutter engine (a host of the SDK's Flutter screens, not rebuilt here). It runs
 * no Dart code: it holds the messenger (DartExecutor, which records what goes to the Dart side and
 * lets a run or a test play the Dart side's calls), the plugin registry, the renderer's metrics and
 * the navigation channel.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final PluginRegistry plugins;
    private boolean destroyed;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), this, dartExecutor));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    /** Detaches the plugins; the engine is not used again. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        plugins.removeAll();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
