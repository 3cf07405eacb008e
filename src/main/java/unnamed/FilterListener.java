/*
 * Callbacks that a FilterTask makes from onPostExecute, one call per task depending on its mode.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Receives what a FilterTask made, on the main thread.
 */
public interface FilterListener {
    void onFilterApplied(Bitmap bitmap);

    void onThumbnailsReady(ArrayList<Bitmap> bitmaps);
}
