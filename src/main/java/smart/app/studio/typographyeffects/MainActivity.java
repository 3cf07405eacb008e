/*
 * Lets the user pick an image through any app that answers ACTION_GET_CONTENT. It then copies the
 * returned content into the app's internal files and starts TypoGraphy with the copy's path in the
 * "path" extra. The editor is started only when the copy finishes without an IOException.
 */
package smart.app.studio.typographyeffects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: picks a photo and opens the editor on a copy of it.
 */
public class MainActivity extends Activity {

    /**
     * Request code that ties the picker's answer back to onActivityResult below.
     */
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    /**
     * Copies the picked image into a file of the app's own, which the editor decodes by path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result for another request, starts nothing and leaves the screen
        // as it is.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        // The name is fixed, so each pick overwrites the previous copy.
        File photo = new File(getFilesDir(), "photo");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop, and each pass writes
            // only the count bytes just read.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A missing or unreadable source, such as a file URI to a file that does not exist,
            // shows this toast and returns before the editor is started.
            Toast.makeText(this, "Could not open the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, TypoGraphy.class);
        intent.putExtra("path", photo.getPath());
        startActivity(intent);
    }
}
