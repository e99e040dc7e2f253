package com.ixriza.sdk.launch.base;

/**
 * Told when the launch video has played to its end, or could not be played.
 */
public interface IVideoPlayOverCallback {
    void OnMoviePlayOver();
}
