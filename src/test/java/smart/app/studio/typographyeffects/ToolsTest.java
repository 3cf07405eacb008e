/*
 * Drives the editor's tools as a user would, through the click, drag, tap and read helpers of
 * EditorTest, and checks what each tool changes: a layer's alpha, the preview bitmap, the overlay
 * view, the colour of the words, the rotation of the layout and the bitmap drawn after a menu
 * item. JUnit runs the @Before method before every test, so each test starts by calling
 * openEditor.
 */
package smart.app.studio.typographyeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import uz.shift.colorpicker.LineColorPicker;

/** The editor's tools, used as a user does. */
public class ToolsTest extends EditorTest {

    @Before
    public void open() throws Exception {
        openEditor();
    }

    @Test
    public void typographySliderSetsTheWordLayersAlpha() {
        click(R.id.typography);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.toollayout).getVisibility());
        assertEquals("Typography", ((TextView) editor.findViewById(R.id.toolname)).getText().toString());
        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.seekbar);
        // The slider spans 0 to 255, the full alpha range, and starts at fully opaque.
        assertEquals(255, seekBar.getMax());
        assertEquals(255, seekBar.getProgress());
        drag(R.id.seekbar, 120);
        assertEquals(120, editor.mainImage.getImageAlpha());
        // A drag to 0 leaves the alpha at 120, so the test pins that position 0 is not applied to
        // the layer.
        drag(R.id.seekbar, 0);
        assertEquals(120, editor.mainImage.getImageAlpha());
        click(R.id.toolclose);
        assertEquals(View.GONE, editor.findViewById(R.id.toollayout).getVisibility());
    }

    @Test
    public void contrastSliderRedrawsThePreview() {
        click(R.id.contrast);
        assertEquals("Contrast", ((TextView) editor.findViewById(R.id.toolname)).getText().toString());
        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.seekbar);
        assertEquals(200, seekBar.getMax());
        assertEquals(50, seekBar.getProgress());
        // At position 100 the red channel at (10, 10) reads exactly one above PHOTO_GREY.
        drag(R.id.seekbar, 100);
        Bitmap preview = shown(editor.previewImage);
        assertEquals(PHOTO_GREY + 1, Color.red(preview.getPixel(10, 10)));
        // The moves to 0 and then 1 must leave the very same preview object, which assertSame
        // checks by identity, so neither position puts up a new bitmap.
        drag(R.id.seekbar, 0);
        drag(R.id.seekbar, 1);
        assertSame(preview, shown(editor.previewImage));
    }

    @Test
    public void effectStripFiltersThePhoto() {
        click(R.id.effect);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filterlayout).getVisibility());
        // The pixel read before any tap is the baseline for the item at index 3.
        int filterOne = shown(editor.previewImage).getPixel(10, 10);
        tapItem(R.id.recyclearfilter, 3);
        int filterThree = shown(editor.previewImage).getPixel(10, 10);
        assertNotEquals(filterOne, filterThree);
        // Filtering must change only the preview, so originalBitmap keeps its plain grey pixel.
        assertNotEquals(editor.originalBitmap.getPixel(10, 10), filterThree);
        assertEquals(Color.rgb(PHOTO_GREY, PHOTO_GREY, PHOTO_GREY), editor.originalBitmap.getPixel(10, 10));
        // Index 9 shows originalBitmap itself rather than a filtered copy.
        tapItem(R.id.recyclearfilter, 9);
        assertSame(editor.originalBitmap, shown(editor.previewImage));
        click(R.id.filterclose);
        assertEquals(View.GONE, editor.findViewById(R.id.filterlayout).getVisibility());
    }

    @Test
    public void overlayStripLaysAnImageOverThePhoto() {
        click(R.id.overlay);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.overlaylayout).getVisibility());
        assertEquals(11, ((RecyclerView) editor.findViewById(R.id.recyclearoverlay)).getAdapter().getItemCount());
        tapItem(R.id.recyclearoverlay, 2);
        assertEquals(View.VISIBLE, editor.overmask.getVisibility());
        // Comparing the top-left pixel with a fresh decode of bigoverlay2 shows that index 2 puts
        // that drawable in overmask.
        Bitmap second = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bigoverlay2);
        assertEquals(second.getPixel(0, 0), shown(editor.overmask).getPixel(0, 0));
        drag(R.id.overlayseekbar, 80);
        assertEquals(80, editor.overmask.getImageAlpha());
        // Index 0 hides overmask instead of showing an image.
        tapItem(R.id.recyclearoverlay, 0);
        assertEquals(View.GONE, editor.overmask.getVisibility());
        click(R.id.overlayclose);
        assertEquals(View.GONE, editor.findViewById(R.id.overlaylayout).getVisibility());
    }

    @Test
    public void colourTapRedrawsTheWordsInIt() {
        click(R.id.color);
        LineColorPicker picker = (LineColorPicker) editor.findViewById(R.id.picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Red is the fourth of the eleven colours.
        tap(picker, picker.getWidth() * 3.5f / 11, picker.getHeight() / 2f);
        // The words are read only after finishTasks, as the menu test below also does before it
        // checks the new layout.
        finishTasks();
        assertEquals(Color.RED, picker.getColor());
        Bitmap words = shown(editor.mainImage);
        // Some opaque red and no opaque black must remain, so every word has been redrawn in the
        // tapped colour.
        assertTrue(countOpaque(words, Color.RED) > 0);
        assertEquals(0, countOpaque(words, Color.BLACK));
    }

    @Test
    public void rotateTurnsThePictureAQuarterATap() {
        click(R.id.rotate);
        // Two taps give 2 × 90 = 180 degrees on mainlayout, compared with zero tolerance.
        click(R.id.rotate);
        assertEquals(180f, editor.findViewById(R.id.mainlayout).getRotation(), 0f);
    }

    @Test
    public void refreshAndDefaultDrawANewLayout() {
        // Both menu items must yield a different bitmap object that still has opaque black pixels.
        for (int item : new int[] {R.id.refresh, R.id.defaultchange}) {
            // This is read inside the loop, so the second item is compared with the bitmap the
            // first one left.
            Bitmap before = shown(editor.mainImage);
            shadowOf(editor).clickMenuItem(item);
            finishTasks();
            assertNotSame(before, shown(editor.mainImage));
            assertTrue(countOpaque(shown(editor.mainImage), Color.BLACK) > 0);
        }
    }
}
