/*
 * Stand-in for Flutter's FlutterFragment (the Flutter engine is a host, not rebuilt): a fragment
 * that shows a FlutterView joined to the engine cached under the id its builder was given. The
 * activity's calls that the host forwards (back, new intent, results, memory) go to the engine as
 * the real fragment's delegate sends them; with no Dart code running, only back has an effect (a
 * popRoute call to the Dart side).
 */
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {

    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_FLUTTERVIEW_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private final String engineId;
        private RenderMode renderMode = RenderMode.surface;
        private TransparencyMode transparencyMode = TransparencyMode.transparent;

        public CachedEngineFragmentBuilder(Class<? extends FlutterFragment> subclass, String engineId) {
            this.fragmentClass = subclass;
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, engineId);
                args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
                args.putString(ARG_FLUTTERVIEW_TRANSPARENCY_MODE, transparencyMode.name());
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }

    private FlutterView flutterView;

    /** The cached engine this fragment shows, or null when none is cached under its id. */
    @Nullable
    public FlutterEngine getFlutterEngine() {
        Bundle args = getArguments();
        return args == null ? null : FlutterEngineCache.getInstance().get(args.getString(ARG_CACHED_ENGINE_ID));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FlutterEngine engine = getFlutterEngine();
        if (engine == null) {
            Bundle args = getArguments();
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                    + (args == null ? null : args.getString(ARG_CACHED_ENGINE_ID)) + "'");
        }
        flutterView = new FlutterView(requireContext());
        flutterView.attachToFlutterEngine(engine);
        return flutterView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFlutterUiDisplayed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
            flutterView = null;
        }
    }

    /** Whether the engine's state is restored from and saved to the instance state. */
    public boolean shouldRestoreAndSaveState() {
        return true;
    }

    /** Called once the Flutter UI shows (here: once its view is created). */
    public void onFlutterUiDisplayed() {
    }

    /** Back goes to the Dart side as a popRoute call. */
    public void onBackPressed() {
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            engine.getNavigationChannel().popRoute();
        }
    }

    public void onNewIntent(@NonNull Intent intent) {
    }

    public void onPostResume() {
    }

    public void onUserLeaveHint() {
    }

    public void onTrimMemory(int level) {
    }
}
