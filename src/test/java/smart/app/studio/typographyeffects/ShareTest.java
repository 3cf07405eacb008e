/*
 * Checks that the Share and Save menu items each write the current picture to a new file in the
 * app's pictures folder and open ShareActivity on it. It also checks that ShareActivity shows that
 * file and sends it as a content URI. sharedPath is the common step: it lets delayed main-thread
 * work run, clicks the item and reads the path from the started intent.
 */
package smart.app.studio.typographyeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.StorageHelper;

/** Share, Save, and ShareActivity. */
public class ShareTest extends EditorTest {

    /** Clicks a menu item and returns the "pathimage" of the ShareActivity that it starts. */
    String sharedPath(int item) {
        // Lets main-thread work posted with up to a second's delay run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(editor).clickMenuItem(item);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("pathimage");
    }

    int savedCount() {
        // The assertions rely on each Share or Save adding exactly one file here.
        return StorageHelper.getInstance().getAppFolder(editor).listFiles().length;
    }

    @Test
    public void shareAndSaveEachWriteThePictureAsItIsNow() throws Exception {
        openEditor();
        View picture = editor.findViewById(R.id.mainlayout);
        String shared = sharedPath(R.id.share);
        // The file goes in StorageHelper's folder and has the size of the picture layout.
        assertEquals(StorageHelper.getInstance().getAppFolder(editor), new File(shared).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(shared);
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());

        click(R.id.effect);
        // Position 3 is the warm filter, which changes the grey pixels, so the next share must
        // differ.
        tapItem(R.id.recyclearfilter, 3);
        String sharedAgain = sharedPath(R.id.share);
        // Each share writes a new file rather than replacing the last one.
        assertNotEquals(shared, sharedAgain);
        assertFalse(saved.sameAs(BitmapFactory.decodeFile(sharedAgain)));
        // Two shares so far, so two files.
        assertEquals(2, savedCount());

        // Save also starts ShareActivity, on a third new file.
        String savedAgain = sharedPath(R.id.save);
        assertNotEquals(sharedAgain, savedAgain);
        assertEquals(picture.getWidth(), BitmapFactory.decodeFile(savedAgain).getWidth());
        assertEquals(3, savedCount());
    }

    @Test
    public void shareActivityShowsAndSendsThePictureAsContent() throws Exception {
        openEditor();
        shadowOf(editor).clickMenuItem(R.id.share);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = shown((ImageView) share.findViewById(R.id.image));
        // The shown image has the photo's size because the editor laid its picture out at 240 by
        // 200.
        assertEquals(PHOTO_WIDTH, shown.getWidth());
        assertEquals(PHOTO_HEIGHT, shown.getHeight());

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a media store content URI, not a file path, and it opens and decodes to
        // the photo's width.
        assertEquals("content", stream.getScheme());
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(PHOTO_WIDTH, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
