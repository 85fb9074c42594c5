/*
 * Stand-in for the support library's Fragment under the obfuscated names the app calls and
 * overrides. It extends the framework's android.app.Fragment and hands each framework callback to
 * the obfuscated method that the app overrides.
 */
package b.e.a;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        X(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return b0(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        R(savedInstanceState);
    }

    @Override
    public final void onResume() {
        r0();
    }

    @Override
    public final void onPause() {
        n0();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        s0(outState);
    }

    @Override
    public final void onDestroy() {
        c0();
    }

    /** onCreate */
    public void X(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** onCreateView */
    public View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onActivityCreated */
    public void R(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** onResume */
    public void r0() {
        super.onResume();
    }

    /** onPause */
    public void n0() {
        super.onPause();
    }

    /** onSaveInstanceState */
    public void s0(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** onDestroy */
    public void c0() {
        super.onDestroy();
    }

    /** The activity this fragment is attached to. */
    public final d_2 h() {
        return (d_2) getActivity();
    }

    /** The fragment's arguments. */
    public final Bundle m() {
        return getArguments();
    }

    /** Sets the fragment's arguments. */
    public final void Y0(Bundle args) {
        setArguments(args);
    }

    /** Sets whether the fragment has an options menu. */
    public final void Z0(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** The fragment's resources. */
    public final Resources z() {
        return getResources();
    }

    /** A string resource. */
    public final String E(int resId) {
        return getString(resId);
    }
}
