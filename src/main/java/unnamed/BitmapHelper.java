/*
 * Stateless helpers reached through one shared instance: a two-pass sampled decode from a path, a
 * JPEG writer, and a snapshot of a laid-out view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, captures and saves the editor's pictures.
 */
public class BitmapHelper {

    private static final BitmapHelper instance = new BitmapHelper();

    public static BitmapHelper getInstance() {
        return instance;
    }

    /**
     * Decodes the picture at path, halving it (inSampleSize) until it fits in reqWidth by
     * reqHeight.
     */
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and allocates no pixels.
        // For a file that cannot be decoded both stay at -1, the loop never runs, and the second
        // pass returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Example: a 1280 by 960 file with a 320 by 240 limit tries 1, 2 and then 4. At 4 it is
        // 320 by 240, neither side is greater, so it decodes at 320 by 240.
        while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes bitmap as a JPEG to path and returns path, or null when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100. JPEG keeps no alpha.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws view, at its laid-out size, into a new bitmap.
     */
    public Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because createBitmap throws on a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
