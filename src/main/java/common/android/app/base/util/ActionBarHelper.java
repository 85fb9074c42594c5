package common.android.app.base.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Sets up the framework action bar of an activity. The menu, key and post-create callbacks leave
 * the activity's own handling to run.
 */
public class ActionBarHelper {
    private final Activity activity;

    private ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Only keeps the activity, which is still being constructed. */
    public static ActionBarHelper createInstance(Activity activity) {
        return new ActionBarHelper(activity);
    }

    /** Sets the title when one is given; null keeps the app name. */
    public void setupActionBar(CharSequence title, int color) {
        if (title != null) setActionBarTitle(title);
    }

    public void setActionBarTitle(CharSequence title) {
        // Needs a theme with an action bar; without one getActionBar returns null.
        activity.getActionBar().setTitle(title);
    }

    /** Turns on Up, which leads to the parent activity of the manifest. */
    public void setupSubActivity() {
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * These callbacks all return false, so none of them consumes the event.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * There is nothing to do after onCreate for the framework bar.
     */
    public void onPostCreate(Bundle savedInstanceState) {
    }
}
