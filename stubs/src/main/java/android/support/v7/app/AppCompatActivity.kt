/*
 * Stand-in for the Android support library's AppCompatActivity (com.android.support, not served by
 * Maven Central), the base of uCrop 2.2.0's crop screen: it is the androidx AppCompatActivity, with
 * the two action-bar calls that take and give the support types.
 */
package android.support.v7.app

open class AppCompatActivity : androidx.appcompat.app.AppCompatActivity() {

    fun setSupportActionBar(toolbar: android.support.v7.widget.Toolbar?) {
        super.setSupportActionBar(toolbar)
    }

    @JvmName("getSupportActionBar")
    fun getSupportActionBarOfSupportType(): ActionBar? = super.getSupportActionBar()?.let { ActionBar(it) }
}
