/*
 * Stand-in for Unity's player view (Unity is the app's host and is not rebuilt). It is a plain
 * view with the lifecycle and input calls that MainActivity forwards, which it records in
 * state(). UnitySendMessage, the way the SDK answers the game, records each message in
 * messages() and prints it, so that a run or a test can see what the game would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** One message sent to the game: the receiving object, its method and the message text. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<Message> MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private static final List<MessageListener> LISTENERS = Collections.synchronizedList(new ArrayList<>());

    /** Told of each message the SDK sends to the game, as the game's scripts would be. */
    public interface MessageListener {
        void onMessage(Message message);
    }

    private String state = "created";

    public UnityPlayer(Context context) {
        super(context);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message m = new Message(gameObject, method, message);
        MESSAGES.add(m);
        System.out.println("UnitySendMessage " + m);
        for (MessageListener listener : new ArrayList<>(LISTENERS)) {
            listener.onMessage(m);
        }
    }

    public static List<Message> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void addMessageListener(MessageListener listener) {
        LISTENERS.add(listener);
    }

    public String state() {
        return state;
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void destroy() {
        state = "destroyed";
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
