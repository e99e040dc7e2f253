/*
 * Stand-in for the Android support library's ActionBar (com.android.support, not served by Maven
 * Central), as uCrop 2.2.0's crop screen calls it: a view of the activity's androidx action bar.
 */
package android.support.v7.app;

public class ActionBar {

    private final androidx.appcompat.app.ActionBar bar;

    ActionBar(androidx.appcompat.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }
}
