/*
 * Shared onCreate for the editing screens that turns on the action bar's Up arrow.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the editing screens: shows the action bar's Up, which the screen handles as
 * android.R.id.home.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // Themes without an action bar give null here, and then the arrow is skipped.
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
