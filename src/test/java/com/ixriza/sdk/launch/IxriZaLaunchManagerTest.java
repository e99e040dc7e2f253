package com.ixriza.sdk.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.launch.base.view.LaunchPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IxriZaLaunchManagerTest {

    @Test
    public void splashShowsOnceAndCompletesAfterItsTime() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        AtomicInteger completed = new AtomicInteger();

        assertTrue(IxriZaLaunchManager.showLaunch(activity, true, completed::incrementAndGet));
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof LaunchPictureView);

        for (int i = 0; i < 100 && completed.get() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, completed.get());
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof LaunchPictureView);
        // A second splash in the same process shows nothing.
        assertFalse(IxriZaLaunchManager.showLaunch(activity, true, () -> { }));
    }
}
