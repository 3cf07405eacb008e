/*
 * Builds colour-filtered copies of one bitmap on an AsyncTask worker and hands them to a
 * FilterListener on the main thread. The constructor fixes the mode and the filter. doInBackground
 * fills either filtered or thumbnails, and onPostExecute reads the same field back, so results
 * cross threads only through AsyncTask's own handoff.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Applies colour filters off the main thread. Single: the filter given to a copy of the source,
 * handed to onFilterApplied. Otherwise: one thumbnail of the source a strip position, handed to
 * onThumbnailsReady; positions 0 to 8 are the filters and 9 is the unfiltered picture.
 */
public class FilterTask extends AsyncTask<Void, Void, Void> {

    /**
     * Strip positions 0 to 8. applyFilter sends 8, and any other number without a case, to the
     * default swap.
     */
    private static final int FILTER_COUNT = 9;

    /** Set by the caller after execute(), so it is read only in onPostExecute. */
    public FilterListener listener;

    private final Bitmap source;
    private final int filter;
    private final boolean single;
    /**
     * Written in doInBackground and read in onPostExecute, in single mode only.
     */
    private Bitmap filtered;
    /**
     * Holds ten entries once the strip is built: nine filtered copies, then the source itself (not
     * a copy) at index 9.
     */
    private final ArrayList<Bitmap> thumbnails = new ArrayList<>();

    public FilterTask(Context context, Bitmap source, int filter, boolean single) {
        this.source = source;
        this.filter = filter;
        this.single = single;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (single) {
            filtered = applyFilter(source, filter);
        } else {
            for (int position = 0; position < FILTER_COUNT; position++) {
                thumbnails.add(applyFilter(source, position));
            }
            // The unfiltered item is the same bitmap object as the source.
            thumbnails.add(source);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (single) {
            // listener must be set by now. onPostExecute runs on the main thread only after the
            // main-thread code that called execute has returned.
            listener.onFilterApplied(filtered);
        } else {
            listener.onThumbnailsReady(thumbnails);
        }
    }

    /**
     * Draws source through filter's colour matrix into a new bitmap; source stays as it is.
     */
    private static Bitmap applyFilter(Bitmap source, int filter) {
        // A new ColorMatrix is the identity, so each case sets only the change it needs.
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case 0: // grey
                // Saturation 0 makes every pixel a luminance grey; a grey pixel such as (100, 100,
                // 100) stays as it is.
                matrix.setSaturation(0);
                break;
            case 1: // sepia
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.9f, 0.7f, 1f);
                // postConcat applies the tint after the greying, so (100, 100, 100) becomes (100,
                // 90, 70).
                matrix.postConcat(tint);
                break;
            case 2: // invert
                // Each colour channel becomes 255 minus itself and alpha is kept, so a grey of 100
                // becomes 155.
                matrix.set(new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 3: // warm
                // Scales red up and blue down, so (100, 100, 100) becomes (120, 100, 80). Results
                // above 255 clamp to 255.
                matrix.setScale(1.2f, 1f, 0.8f, 1f);
                break;
            case 4: // cool
                matrix.setScale(0.8f, 1f, 1.2f, 1f);
                break;
            case 5: // vivid
                matrix.setSaturation(2);
                break;
            case 6: // bright
                // Example: a channel of 200 would give 260, which is clamped to 255.
                matrix.setScale(1.3f, 1.3f, 1.3f, 1f);
                break;
            case 7: // dark
                matrix.setScale(0.7f, 0.7f, 0.7f, 1f);
                break;
            default: // channels swapped round
                matrix.set(new float[] {0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
        }
        // Always a new ARGB_8888 bitmap of the source's size, so the source is never drawn over.
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        return bitmap;
    }
}
