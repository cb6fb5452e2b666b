/*
 * Stand-in for the support library's FragmentActivity: Glide 3 names it in its with(...) overloads; the app's
 * activities are plain Activities, and the served support-fragment AAR cannot load here (its lifecycle dependencies
 * are not served).
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
