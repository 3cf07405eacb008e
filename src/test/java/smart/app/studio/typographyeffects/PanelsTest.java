/*
 * Drives the word and font panels through their views and checks what lands in storage. The word
 * list is kept as a string set in the "word" preferences, and the checked font positions are kept
 * in order by PreferenceStore under "Typeface". It also checks that Back and Up first close an
 * open panel and redraw the picture, and that only a second press finishes the editor. Each test
 * starts from a freshly opened editor with its tasks finished.
 */
package smart.app.studio.typographyeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;

/** The word and font panels, Back and Up. */
public class PanelsTest extends EditorTest {

    @Before
    public void open() throws Exception {
        openEditor();
    }

    Set<String> storedWords() {
        // Null when no set has been stored yet.
        return editor.getSharedPreferences("word", Context.MODE_PRIVATE).getStringSet("wordlist", null);
    }

    /** The row of list at position, scrolled into view. */
    View row(int listId, int position) {
        ListView list = (ListView) editor.findViewById(listId);
        // setSelection scrolls the row into view. ListView keeps only visible rows as children, so
        // the child index is the position minus the first visible one.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    void addWord(String text) {
        ((EditText) editor.findViewById(R.id.edittext)).setText(text);
        click(R.id.add);
    }

    @Test
    public void wordPanelAddsRemovesAndClearsWords() {
        click(R.id.word);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.testenterlayout).getVisibility());
        ListView list = (ListView) editor.findViewById(R.id.listview);
        // A fresh editor seeds the three default words.
        assertEquals(new HashSet<>(Arrays.asList("Smile", "Happy", "Love")), storedWords());
        assertEquals(3, list.getAdapter().getCount());

        addWord("Sun Set");
        // Spaces are stripped before storing, so "Sun Set" becomes "SunSet".
        assertTrue(storedWords().contains("SunSet"));
        assertEquals(4, list.getAdapter().getCount());
        // Blank text adds nothing and shows the toast.
        addWord("   ");
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        addWord("Smile");
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        // The blank and duplicate attempts left the count at four.
        assertEquals(4, storedWords().size());

        // Row order is not assumed, so the rows are searched for "Happy" before its remove icon is
        // clicked.
        for (int position = 0; position < 4; position++) {
            View row = row(R.id.listview, position);
            if (((TextView) row.findViewById(R.id.txt)).getText().toString().equals("Happy")) {
                row.findViewById(R.id.img).performClick();
                break;
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Smile", "Love", "SunSet")), storedWords());

        click(R.id.clear);
        // After Clear the stored set exists but is empty.
        assertTrue(storedWords().isEmpty());
        pressBack();
        assertEquals(View.GONE, editor.findViewById(R.id.testenterlayout).getVisibility());
        // Closing the panel with nothing stored reseeds the three defaults.
        assertEquals(new HashSet<>(Arrays.asList("Smile", "Happy", "Love")), storedWords());
    }

    @Test
    public void fontPanelStoresCheckedFontsAndRendersWithThem() {
        click(R.id.font);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fontlayout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.done).getVisibility());
        ListView list = (ListView) editor.findViewById(R.id.listview1);
        // Sixteen typefaces, each row showing the sample text in its own typeface.
        assertEquals(16, list.getAdapter().getCount());
        for (int position = 0; position < 16; position++) {
            TextView text = (TextView) row(R.id.listview1, position).findViewById(R.id.txt);
            assertEquals("TypoGraphy", text.getText().toString());
            assertEquals(editor.typefaces[position], text.getTypeface());
        }

        row(R.id.listview1, 3).findViewById(R.id.img).performClick();
        row(R.id.listview1, 15).findViewById(R.id.img).performClick();
        PreferenceStore store = new PreferenceStore(editor);
        // Positions are stored as strings in the order they were checked.
        assertEquals(Arrays.asList("3", "15"), store.getList("Typeface"));
        // A new adapter reads the stored checks, so positions 3 and 4 show what storage holds.
        TypoGraphy.FontAdapter again = editor.new FontAdapter(editor, editor.typefaces);
        assertTrue(((CheckBox) again.getView(3, null, list).findViewById(R.id.img)).isChecked());
        assertFalse(((CheckBox) again.getView(4, null, list).findViewById(R.id.img)).isChecked());
        row(R.id.listview1, 3).findViewById(R.id.img).performClick();
        // Unchecking removes only that position and keeps the rest in order.
        assertEquals(Arrays.asList("15"), store.getList("Typeface"));

        Bitmap before = shown(editor.mainImage);
        click(R.id.done);
        finishTasks();
        assertEquals(View.GONE, editor.findViewById(R.id.fontlayout).getVisibility());
        // Done redraws the words, so the shown bitmap is a new object.
        assertNotSame(before, shown(editor.mainImage));
        assertEquals(Arrays.asList("15"), editor.selectedFontIndexes);

        // Each typeface is picked through a checked position: record which positions are read.
        final ArrayList<String> read = new ArrayList<>();
        // Replaces the list with a subclass that logs every get, then reruns the render directly
        // to see which stored positions it reads.
        editor.selectedFontIndexes = new ArrayList<String>(Arrays.asList("15")) {
            @Override
            public String get(int index) {
                read.add(super.get(index));
                return super.get(index);
            }
        };
        editor.new RenderTask().execute();
        finishTasks();
        assertFalse(read.isEmpty());
        // Only position 15, the one checked, is ever read.
        assertEquals(new HashSet<>(Arrays.asList("15")), new HashSet<>(read));
    }

    void pressBack() {
        // Sends a key down and a key up like a real press, then runs any redraw tasks the press
        // started.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        finishTasks();
    }

    void pressUp() {
        // Up arrives as the menu item android.R.id.home, which BaseActivity enables.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        finishTasks();
    }

    @Test
    public void backClosesTheWordPanelThenLeaves() {
        checkLeaving(this::pressBack);
    }

    @Test
    public void upDoesWhatBackDoes() {
        checkLeaving(this::pressUp);
    }

    void checkLeaving(Runnable press) {
        click(R.id.word);
        Bitmap before = shown(editor.mainImage);
        // The first press only closes the open panel and redraws the picture.
        press.run();
        assertEquals(View.GONE, editor.findViewById(R.id.testenterlayout).getVisibility());
        assertNotSame(before, shown(editor.mainImage));
        assertFalse(editor.isFinishing());
        // With no panel open, the same press finishes the activity.
        press.run();
        assertTrue(editor.isFinishing());
    }
}
