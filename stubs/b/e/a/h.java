/*
 * Stand-in for the support library's FragmentManager under the obfuscated name the app calls,
 * handing on to the framework's android.app.FragmentManager.
 */
package b.e.a;

import android.app.FragmentManager;

public class h {
    private final FragmentManager manager;

    h(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public t a() {
        return new t(manager.beginTransaction());
    }

    /** Finds a fragment by its tag. */
    public c_2 c(String tag) {
        return (c_2) manager.findFragmentByTag(tag);
    }
}
