// Stand-in for the support library's AppCompatActivity (package not served by the registry): a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library class, this adds nothing to Activity, so there is no support action
 * bar or AppCompat theming.
 */
public class AppCompatActivity extends Activity {
}
