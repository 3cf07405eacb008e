/*
 * Covers the first screen and the editor's opening state. A picked photo reaches the editor as a
 * copy, a cancelled or unreadable pick starts nothing, and a large photo is laid out sampled down.
 * The banner hides when no network is connected. A fresh editor has its four layers sized to the
 * photo, black words drawn and a ten-item filter strip.
 */
package smart.app.studio.typographyeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start (MainActivity) and the editor opened on a photo. */
public class StartTest extends EditorTest {

    @Test
    public void pickedPhotoOpensTheEditorOnACopy() throws Exception {
        Intent open = pickPhoto(PHOTO_WIDTH, PHOTO_HEIGHT);
        assertEquals(TypoGraphy.class.getName(), open.getComponent().getClassName());
        // The path extra names a copy that decodes at the picked width.
        Bitmap copy = BitmapFactory.decodeFile(open.getStringExtra("path"));
        assertEquals(PHOTO_WIDTH, copy.getWidth());
    }

    @Test
    public void cancelledOrUnreadablePickStartsNothing() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Clears what the pick itself recorded, so the null checks below see only what the results
        // start.
        shadow.clearNextStartedActivities();
        // RESULT_CANCELED arrives with no data, so the result must be rejected before the data is
        // touched.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        Uri missing = Uri.fromFile(new File(start.getCacheDir(), "missing.png"));
        // A file URI to a missing file makes openInputStream fail, so only the toast follows.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(missing));
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Could not open the photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void largePhotoIsSampledToFitTheScreen() throws Exception {
        editor = Robolectric.buildActivity(TypoGraphy.class, pickPhoto(1280, 960)).setup().get();
        // 1280 by 960 divided by 4 is 320 by 240, and the layout takes that size.
        assertEquals(320, editor.findViewById(R.id.mainlayout).getLayoutParams().width);
        assertEquals(240, editor.findViewById(R.id.mainlayout).getLayoutParams().height);
    }

    @Test
    public void bannerIsGoneWithoutANetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so no connection is left.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        openEditor();
        assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void editorOpensOnADeviceWithoutAMobileRadio() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no NetworkInfo for TYPE_MOBILE, as on a device without a mobile radio, the editor
        // must still open and hide the banner.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        openEditor();
        assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void editorOpensWithLayersSizedToThePhotoAndWordsDrawn() throws Exception {
        openEditor();
        // The picture frame, both image layers and the overlay mask all take the photo's 240 by
        // 200 size.
        for (int id : new int[] {R.id.mainlayout, R.id.mainimage, R.id.mainimage1, R.id.overmask}) {
            assertEquals(PHOTO_WIDTH, editor.findViewById(id).getLayoutParams().width);
            assertEquals(PHOTO_HEIGHT, editor.findViewById(id).getLayoutParams().height);
        }
        Bitmap words = shown(editor.mainImage);
        assertEquals(PHOTO_WIDTH, words.getWidth());
        // The default words are drawn in black over a grey photo, so some opaque black pixels must
        // exist.
        assertTrue(countOpaque(words, Color.BLACK) > 0);
        // Nine filters plus the unfiltered picture.
        assertEquals(10, ((RecyclerView) editor.findViewById(R.id.recyclearfilter)).getAdapter().getItemCount());
        // With Robolectric's default network state, the banner is shown.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adView).getVisibility());
    }
}
