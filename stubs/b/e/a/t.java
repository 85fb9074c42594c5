/*
 * Stand-in for the support library's FragmentTransaction, handing on to the framework's
 * android.app.FragmentTransaction.
 */
package b.e.a;

import android.app.FragmentTransaction;

public class t {
    private final FragmentTransaction transaction;

    t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Replaces the fragment in the given container. */
    public t b(int containerId, c_2 fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Adds the fragment to the given container under a tag. */
    public t c(int containerId, c_2 fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Commits the transaction. */
    public int d() {
        return transaction.commit();
    }
}
