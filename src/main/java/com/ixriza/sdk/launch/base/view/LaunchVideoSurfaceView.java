/*
 * The surface holder callbacks drive playback. surfaceCreated builds and starts a MediaPlayer.
 * Normal completion, a player error or any setup exception all go through playOver, which releases
 * the player before telling the callback. A destroyed surface only releases the player.
 */
package com.ixriza.sdk.launch.base.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixriza.sdk.launch.base.IVideoPlayOverCallback;

/**
 * Plays the launch video (a raw resource) on its surface once the surface exists, and tells the
 * callback when it has played to the end or could not be played.
 */
public class LaunchVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final int videoResourceId;
    private final IVideoPlayOverCallback callback;
    private MediaPlayer mediaPlayer;

    public LaunchVideoSurfaceView(Activity activity, int videoResourceId, IVideoPlayOverCallback callback) {
        super(activity);
        this.videoResourceId = videoResourceId;
        this.callback = callback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mediaPlayer = new MediaPlayer();
            // The Uri names the raw resource by its numeric id in this app's package.
            mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/" + videoResourceId));
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnCompletionListener(mp -> playOver());
            // Returning true marks the error as handled, so the completion listener does not also
            // fire and the callback is told once.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                playOver();
                return true;
            });
            // prepare is synchronous, and any failure up to start is caught below and treated as
            // playback over.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            playOver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases without notifying, so removing the surface mid-play does not fire the callback.
        release();
    }

    private void playOver() {
        release();
        if (callback != null) {
            callback.OnMoviePlayOver();
        }
    }

    /**
     * Nulling the field means a second call, such as playOver after surfaceDestroyed, releases
     * nothing twice.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
