/*
 * Hosts a Unity player as the activity's whole content and forwards lifecycle, memory,
 * configuration, focus and input callbacks to it. The mUnityPlayer field is assigned only in
 * initSdk, so every other override here assumes initSdk has already run and would throw
 * NullPointerException otherwise. onCreate rewrites the "unity" intent extra through an
 * overridable hook, then starts the launch animation.
 */
package com.ixriza.and.syoujyokaisen.test;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ixriza.sdk.entry.IxriZaPush;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.flutter.core.FlutterActivityProxy;
import com.ixriza.sdk.launch.IxriZaLaunchManager;
import com.ixriza.sdk.launch.base.OnLaunchAnimationListener;
import com.ixriza.sdk.unity.bridge.IxriZaUnityActivity;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends IxriZaUnityActivity implements IUnityPlayerLifecycleEvents
{
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void initSdk(Bundle savedInstanceState) {
        // Opaque 32-bit surface format with no alpha channel.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        OneMTSDK.prepare(this);
        // The SDK's Flutter screens start over this activity once the SDK is prepared.
        FlutterActivityProxy.onCreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.e("ixriza","onCreate:111");

        // The extra may be null; the default hook returns it unchanged, so null is written back as
        // null.
        String unityInfo = getIntent().getStringExtra("unity");
        unityInfo = updateUnityCommandLineArguments(unityInfo);
        getIntent().putExtra("unity", unityInfo);
        Log.e("ixriza","onCreate:222");
        IxriZaLaunchManager.showLaunch(this, true, new OnLaunchAnimationListener() {
            @Override
            public void onCompleted() {
                Log.e("ixriza","onCreate:onCompleted");
            }
        });
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When the player unloads, the task is sent to the background instead of finishing the
        // activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        IxriZaPush.checkPushMessage(this, intent);
        // Keep the latest intent as the activity's current one and pass it on to Unity
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        FlutterActivityProxy.onNewIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        mUnityPlayer.destroy();
        FlutterActivityProxy.onDestroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onStop()
    {
        Log.e("ixriza","onStop:onCompleted");
        super.onStop();
        // Both onPause and onStop pause the player, and onStart and onResume both resume it, so it
        // may receive repeated pause or resume calls.
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onStart()
    {
        Log.e("ixriza","onStop:onStart");
        super.onStart();
        mUnityPlayer.resume();
    }

    @Override protected void onPause()
    {
        Log.e("ixriza","onPause:onStart");
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        Log.e("ixriza","onResume:onResume");
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onPostResume()
    {
        super.onPostResume();
        FlutterActivityProxy.onPostResume();
    }

    // The Flutter screens' share of the activity's calls
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterActivityProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FlutterActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onBackPressed()
    {
        FlutterActivityProxy.onBackPressed();
        super.onBackPressed();
    }

    @Override protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        FlutterActivityProxy.onUserLeaveHint();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        FlutterActivityProxy.onTrimMemory(level);
        // Only the critical running level reaches the player; every other trim level goes just to
        // the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-key events go straight to the player; other key events use normal dispatch,
        // which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The player's return value alone decides whether the event counts as consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Identity hook that subclasses can override to rewrite the arguments passed on to Unity.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
