/*
 * Stand-in for the support library's FragmentActivity under the obfuscated name the app calls.
 * It hands on to the framework's android.app classes, which do that work.
 */
package b.e.a;

import android.app.Activity;

public class d_2 extends Activity {

    /** The fragment manager of this activity. */
    public h h() {
        return new h(getFragmentManager());
    }
}
