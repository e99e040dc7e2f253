/*
 * Callback contract mirroring the Activity lifecycle: create, start, resume, pause, stop, destroy,
 * restart, results, new intents and top-resumed changes, for whatever host forwards those events.
 */
package com.ixriza.sdk.core;

import android.content.Intent;
import android.os.Bundle;

public interface SdkActivityLifecycleListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRestart();

    void onTopResumedActivityChanged(boolean isTopResumedActivity);
}
