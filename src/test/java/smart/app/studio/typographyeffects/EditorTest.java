/*
 * Base for the Robolectric editor tests. It routes AsyncTask background work to a paused executor
 * and drives MainActivity's pick flow to get the editor's starting intent. It also offers helpers
 * to tap strip items, drag seek bars, click views and read shown bitmaps. Subclasses call
 * openEditor, or build the editor from pickPhoto, before any helper that uses the editor field.
 * Nothing runs in the background until finishTasks, so it must follow any action that starts a
 * task.
 */
package smart.app.studio.typographyeffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Opens the editor as a user does: MainActivity's button, a photo picked, TypoGraphy started with
 * the copy's path. The photo is plain grey (100, 100, 100) so filters and contrast show in its pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {

    /**
     * The photo is small enough that the editor lays it out unsampled, which StartTest checks
     * against these sizes.
     */
    static final int PHOTO_WIDTH = 240, PHOTO_HEIGHT = 200, PHOTO_GREY = 100;

    PausedExecutorService background;
    TypoGraphy editor;

    @Before
    public void runTasksByHand() {
        // Runs before every test, so no AsyncTask work happens until finishTasks or runAll.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Picks the test's photo in MainActivity and returns the intent that it starts the editor with. */
    Intent pickPhoto(int width, int height) throws Exception {
        // Written as PNG into the cache folder, so the copy is lossless and the grey stays exact.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(PHOTO_GREY, PHOTO_GREY, PHOTO_GREY));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(start);
        // Checks the request that the button made before answering it.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // Answers as a picker would, with a file URI that the content resolver can open.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadow.getNextStartedActivity();
    }

    TypoGraphy openEditor() throws Exception {
        // setup drives the activity through create, start and resume, so its first tasks are
        // queued before finishTasks runs them.
        editor = Robolectric.buildActivity(TypoGraphy.class, pickPhoto(PHOTO_WIDTH, PHOTO_HEIGHT)).setup().get();
        finishTasks();
        return editor;
    }

    /** Runs the AsyncTasks that the app started, and what they post to the main thread. */
    void finishTasks() {
        // A task's onPostExecute may start another task, so the loop repeats until a pass over the
        // executor runs nothing. The last idle delivers what that final pass posted.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at (x, y) of view. */
    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, read as a single tap to a
        // GestureDetector.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the item at position of a strip, scrolled into view first. */
    void tapItem(int stripId, int position) {
        RecyclerView strip = (RecyclerView) editor.findViewById(stripId);
        // Items off screen have no view, so the strip scrolls and lays out first.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = strip.getLayoutManager().findViewByPosition(position);
        // Taps the item's centre in the strip's coordinates, which is where
        // RecyclerItemClickListener looks for the child.
        tap(strip, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
        finishTasks();
    }

    /** Moves the seek bar to progress as a user's drag does (fromUser true). */
    void drag(int seekBarId, int progress) {
        SeekBar seekBar = (SeekBar) editor.findViewById(seekBarId);
        // The public setProgress tells listeners fromUser false. Calling the private method with
        // true makes the change look like a drag, and the last argument turns animation off.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, seekBar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        // Idling the main looper lets anything the click posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Pixels of the given colour, drawn opaque enough to see. */
    static int countOpaque(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Alpha over 128 skips faint edge pixels. The mask compares only RGB, so the alpha
                // of color itself does not matter.
                if (Color.alpha(pixel) > 128 && (pixel & 0xFFFFFF) == (color & 0xFFFFFF)) {
                    count++;
                }
            }
        }
        return count;
    }
}
