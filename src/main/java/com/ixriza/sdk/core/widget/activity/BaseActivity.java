package com.ixriza.sdk.core.widget.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixriza.sdk.component.util.notch.InnerNotchScreenUtil;
import com.ixriza.sdk.component.util.notch.model.InnerNotchProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's own screens (an AppCompatActivity: the social page's keyboard handler takes
 * its activity as one; give its screens an AppCompat theme). Each one is kept while it lives, so the SDK can close them all
 * (closeAllActivity), and builds its content in onCreateActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final List<BaseActivity> ACTIVITIES = new ArrayList<>();

    /** True when the screen's window draws into the notch area (see social NotchScreenAdapter). */
    protected boolean needNotchScreenAdapter = true;

    /** True when, on Meizu devices too, the window draws into the short edges beside the notch. */
    protected boolean isMeizuShortEdges = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        onCreateActivity(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ACTIVITIES.remove(this);
        super.onDestroy();
    }

    protected abstract void onCreateActivity(Bundle savedInstanceState);

    /** True when the screen lays its content out around the notch itself. */
    protected boolean adaptNotchByChild() {
        return false;
    }

    /** The colour shown behind the notch. */
    protected int getNotchBgColor() {
        return Color.BLACK;
    }

    /**
     * The notch of the screen this activity shows on, or null while its window is not attached.
     */
    protected InnerNotchProperty getNotchProperty() {
        return InnerNotchScreenUtil.getNotchProperty(this);
    }

    public static void closeAllActivity() {
        for (BaseActivity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
