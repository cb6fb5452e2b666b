/*
 * Stand-in for the support library's Fragment: Glide 3 names it in its with(...) overloads; the app uses no
 * support fragments, and the served support-fragment AAR cannot load here (its lifecycle dependencies are not served).
 */
package android.support.v4.app;

public class Fragment {
}
