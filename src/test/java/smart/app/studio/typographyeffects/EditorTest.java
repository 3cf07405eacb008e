package smart.app.studio.typographyeffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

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

/**
 * Opens the editor as a user does: MainActivity's button, a photo picked, TypoGraphy started with
 * the copy's path. The photo is plain grey (100, 100, 100) so filters and contrast show in its pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {

    static final int PHOTO_WIDTH = 200, PHOTO_HEIGHT = 120, PHOTO_GREY = 100;

    PausedExecutorService background;
    TypoGraphy editor;

    @Before
    public void runTasksByHand() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        TypoGraphy.sharedImagePath = null;
    }

    /** Picks the test's photo in MainActivity and returns the intent that it starts the editor with. */
    Intent pickPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(PHOTO_WIDTH, PHOTO_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(PHOTO_GREY, PHOTO_GREY, PHOTO_GREY));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadow.getNextStartedActivity();
    }

    TypoGraphy openEditor() throws Exception {
        editor = Robolectric.buildActivity(TypoGraphy.class, pickPhoto()).setup().get();
        finishTasks();
        return editor;
    }

    /** Runs the AsyncTasks that the app started, and what they post to the main thread. */
    void finishTasks() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
