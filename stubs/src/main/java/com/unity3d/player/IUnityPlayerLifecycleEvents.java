/*
 * Stand-in for Unity's player lifecycle callback interface (Unity is the app's host and is not
 * rebuilt): the two callbacks that MainActivity implements.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
