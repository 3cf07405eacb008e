/*
 * Decodes the picture file named by the "pathimage" extra and shows it. On the share button it
 * publishes that same bitmap through the media store and offers the resulting content URI to other
 * apps through a chooser.
 */
package smart.app.studio.typographyeffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the saved picture at "pathimage" and shares it.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        // Decoded once at full size with no sampling. Being final lets the click listener reuse it
        // for the shared copy.
        final Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra("pathimage"));
        ((ImageView) findViewById(R.id.image)).setImageBitmap(picture);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The media store serves the copy as a content URI that the receiving app may read.
                String uri = MediaStore.Images.Media.insertImage(getContentResolver(), picture, "TypoGraphy", null);
                // Wrapped in a chooser below, so the user picks the receiving app on every share.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }
}
