/*
 * Builds a word-art picture over a photo. The photo named by the "path" extra is decoded, and a
 * transparent bitmap of the same size is filled with randomly placed words from a stored word
 * list, in randomly chosen stored fonts; an optional overlay mask sits on top. Text is drawn on an
 * AsyncTask worker through renderPreview, which chains three grid layers of growing text size into
 * the shared renderBitmap. Setting reloadPending first makes that chain re-read words and fonts
 * from storage and start from a blank bitmap. Words are kept as a string set under "wordlist" in
 * the "word" SharedPreferences, and font choices as index strings under "Typeface" in a
 * PreferenceStore. The word, font, filter, overlay, alpha, contrast and colour panels edit this
 * state, and most edits end by starting a new RenderTask; share and save flatten mainLayout to a
 * JPEG and open ShareActivity with its path.
 */
package smart.app.studio.typographyeffects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import unnamed.BaseActivity;
import unnamed.FilterTask;
import unnamed.FilterListener;
import unnamed.ThumbnailAdapter;
import unnamed.OverlayAdapter;
import unnamed.StorageHelper;
import unnamed.BitmapHelper;
import unnamed.RecyclerItemClickListener;
import unnamed.PreferenceStore;
import unnamed.OnColorChangedListener;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Serves as the click listener for the eight bottom-bar buttons wired in onCreate; every other
 * listener is an inner or anonymous class.
 */
public class TypoGraphy extends BaseActivity implements View.OnClickListener{

    LinearLayout typographyLayout,effectLayout,wordLayout,fontButtonLayout,overlayButtonLayout,rotateLayout,contrastLayout,colorLayout;
    RelativeLayout mainLayout, filterLayout,overlayLayout,toolLayout;
    protected MenuItem refreshItem, shareItem, saveItem,defaultItem;
    /**
     * Font indexes used for drawing, as decimal strings into typefaces. They are refreshed from
     * storage only in onCreate and on a reload, so checkbox changes, which go to savedFontIndexes,
     * reach the drawing only after the next reload.
     */
    ArrayList<String> selectedFontIndexes;
    ImageView mainImage,previewImage,overmask,overlayClose,filterClose,toolClose,toolImage,doneView;
    RecyclerView filterRecycler;
    RecyclerView overlayRecycler;
    ProgressBar progressBar;
    SeekBar overlaySeekBar,toolSeekBar;
    TextView toolName;
    FilterTask filterTask;
    LineColorPicker colorPicker;
    /**
     * originalBitmap is the decoded photo and the input of every filter and contrast pass;
     * renderBitmap is the text layer of the same size, drawn on by the render methods on the
     * worker thread.
     */
    Bitmap originalBitmap,renderBitmap;
    List<String> wordValues;
    ThumbnailAdapter filterAdapter;
    LinearLayout fontLayout,wordEntryLayout;
    EditText wordInput;
    Button addButton,clearButton;
    ListView wordListView;
    ListView fontListView;
    /**
     * Row counter of renderPreview's outer loop, held in a field rather than a local.
     */
    private int rowCounter;
    String wordText;
    /**
     * When true, the next renderPreview clears it, re-reads words and fonts and starts from a
     * fresh blank bitmap; when false, new text is drawn over whatever renderBitmap already holds.
     */
    boolean reloadPending = false;
    SharedPreferences wordPrefs;
    SharedPreferences.Editor prefsEditor;
    WordAdapter wordAdapter;
    /**
     * savedWords is the set handed back by SharedPreferences; each write builds a new wordSet
     * instead of changing it, since a set returned by getStringSet must not be modified.
     */
    Set<String> wordSet,savedWords;
    /**
     * wordList is the editable list that add, clear and remove change before storing; wordValues
     * is rebuilt from the stored set and feeds both the drawing and the word list view, so its
     * order is the set's iteration order, not the order words were added.
     */
    ArrayList<String> wordList;
    Intent shareIntent;
    /**
     * Path of the last shared or saved JPEG; it is handed to ShareActivity under the "pathimage"
     * extra.
     */
    static public String sharedImagePath = null;
    PreferenceStore fontStorage;

    int textColor;

    /**
     * Shown on save if it has finished loading by then.
     */
    static InterstitialAd interstitialAd;
    /**
     * Full-size overlays, parallel to lowOverlayIds: the thumbnail at position i of the overlay
     * strip loads entry i here, and entry 0 is the no-overlay choice that hides the mask, so both
     * arrays must keep the same length and order.
     */
    int[] highOverlayIds = {R.mipmap.nofilter,
        R.drawable.bigoverlay1,   R.drawable.bigoverlay2,
        R.drawable.bigoverlay3,   R.drawable.bigoverlay4,
        R.drawable.bigoverlay5,   R.drawable.bigoverlay6,
        R.drawable.bigoverlay7,   R.drawable.bigoverlay8,
        R.drawable.bigoverlay9,   R.drawable.bigoverlay10};

    /**
     * Thumbnails shown in the overlay strip through OverlayAdapter.
     */
    int[] lowOverlayIds = {R.mipmap.nofilter,
            R.drawable.lowoverlay1,   R.drawable.lowoverlay2,
            R.drawable.lowoverlay3,   R.drawable.lowoverlay4,
            R.drawable.lowoverlay5,   R.drawable.lowoverlay6,R.drawable.lowoverlay7,   R.drawable.lowoverlay8,
            R.drawable.lowoverlay9,   R.drawable.lowoverlay10};

    /**
     * Selects what the shared tool slider drives: 0 until a tool is opened, 1 for the text layer's
     * image alpha on a 0 to 255 range, 2 for contrast on a 0 to 200 range that is divided by 100.
     */
    int toolMode = 0;
    int alphaValue = 255;
    /**
     * Contrast slider position; 50 means a factor of 0.5.
     */
    int contrastValue = 50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typography);

        // The interstitial starts loading here so it may be ready by the time the user saves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        mAdView.loadAd(adRequest);
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // The banner is shown only when the mobile or Wi-Fi network reports CONNECTED. A device
        // without one of them has no info for it.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
        {
            networkAvailable = true;
            mAdView.setVisibility(View.VISIBLE);
        } else {
            networkAvailable = false;
            mAdView.setVisibility(View.GONE);
        }

        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        colorPicker.setColors(new int[] {
                        Color.BLACK, Color.DKGRAY, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,Color.YELLOW,Color.CYAN,
                        Color.GRAY, Color.LTGRAY,Color.MAGENTA
                }
        );
        colorPicker.setSelectedColor(Color.BLACK);
        colorPicker.setOnColorChangedListener(new ColorChangeListener());

        // textColor starts as the picker's selected black and is the fill and shadow colour of
        // every drawn word.
        textColor = colorPicker.getColor();

        // The editor is created once and reused for every word write through apply.
        wordPrefs = getSharedPreferences("word", Context.MODE_PRIVATE);
        prefsEditor = wordPrefs.edit();
        wordList = new ArrayList<>();



        fontStorage = new PreferenceStore(this);
        selectedFontIndexes = fontStorage.getList("Typeface");
        wordSet = new HashSet<>();

        // A missing key returns the empty wordSet, and an empty stored set is seeded with three
        // default words and read back, so the first render has words to pick from.
        savedWords = wordPrefs.getStringSet("wordlist",wordSet);
        if(savedWords != null && savedWords.size() == 0){
            defaultWords.add("Smile");
            defaultWords.add("Happy");
            defaultWords.add("Love");
            wordSet.addAll(defaultWords);
            prefsEditor.putStringSet("wordlist",wordSet);
            prefsEditor.apply();
            savedWords = wordPrefs.getStringSet("wordlist",wordSet);
        }
        wordList.addAll(savedWords);
        wordValues = new ArrayList<>(savedWords);
        // loadFonts has to run before any rendering, since it fills typefaces and finds
        // fontLayout, which the done button checks.
        loadFonts();

        toolName = (TextView)findViewById(R.id.toolname);
        toolClose = (ImageView) findViewById(R.id.toolclose);
        toolImage = (ImageView) findViewById(R.id.toolimage);
        toolLayout = (RelativeLayout) findViewById(R.id.toollayout);
        toolSeekBar = (SeekBar) findViewById(R.id.seekbar);
        toolClose.setOnClickListener(new ToolCloseListener());

        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        mainImage = (ImageView) findViewById(R.id.mainimage);
        previewImage = (ImageView) findViewById(R.id.mainimage1);
        overmask = (ImageView) findViewById(R.id.overmask);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        doneView = (ImageView) findViewById(R.id.done);

        BitmapFactory.Options options = new  BitmapFactory.Options();
        // A mutable decode lets a Canvas draw on renderBitmap; Canvas throws on an immutable
        // bitmap.
        options.inMutable = true;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        String path = getIntent().getStringExtra("path");
        // The screen width, and the height less 200 pixels, are passed as the target size for the
        // decode.
        originalBitmap = BitmapHelper.getInstance().decodeSampledBitmap(path,width,height - 200);
        renderBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.trans, options);
        // The text layer is the bundled transparent drawable scaled to the photo's exact size, so
        // word positions in renderBitmap match photo pixels.
        renderBitmap = Bitmap.createScaledBitmap(renderBitmap,originalBitmap.getWidth(),originalBitmap.getHeight(),true);
        // The container and all three stacked image views are sized to the decoded photo and
        // centred, so the text layer, filtered preview and overlay line up and a capture of
        // mainLayout has the photo's size.
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutParams.height = originalBitmap.getHeight();
        mainLayoutParams.width = originalBitmap.getWidth();
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams mainImageParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        mainImageParams.height = originalBitmap.getHeight();
        mainImageParams.width = originalBitmap.getWidth();
        mainImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        previewParams.height = originalBitmap.getHeight();
        previewParams.width = originalBitmap.getWidth();
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams overmaskParams = (RelativeLayout.LayoutParams) overmask.getLayoutParams();
        overmaskParams.height = originalBitmap.getHeight();
        overmaskParams.width = originalBitmap.getWidth();
        overmaskParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mainImage.setLayoutParams(mainImageParams);
        previewImage.setLayoutParams(previewParams);
        overmask.setLayoutParams(overmaskParams);
        mainLayout.setLayoutParams(mainLayoutParams);

        // This first render runs with reloadPending false, so it uses the words and fonts loaded
        // above and draws on the blank bitmap just made.
        if(renderBitmap.isMutable()) {
            new RenderTask().execute();
        }

        setupFilters();
        setupOverlay();
        setupWords();
        mainImage.setImageBitmap(renderBitmap);
        // A view-level alpha of 0.4 on the text layer; the typography slider later changes the
        // separate image alpha, and the two multiply.
        mainImage.setAlpha(0.4f);
        previewImage.setImageBitmap(originalBitmap);

        typographyLayout = (LinearLayout)findViewById(R.id.typography);
        effectLayout = (LinearLayout)findViewById(R.id.effect);
        wordLayout = (LinearLayout)findViewById(R.id.word);
        fontButtonLayout = (LinearLayout)findViewById(R.id.font);
        overlayButtonLayout = (LinearLayout)findViewById(R.id.overlay);
        rotateLayout = (LinearLayout)findViewById(R.id.rotate);
        contrastLayout = (LinearLayout)findViewById(R.id.contrast);
        colorLayout = (LinearLayout) findViewById(R.id.color);

        typographyLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        wordLayout.setOnClickListener(this);
        fontButtonLayout.setOnClickListener(this);
        overlayButtonLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        contrastLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);

        // The preview starts at the slider's default of 50: factor 0.5 plus a correction of 1, so
        // a channel value of 200 becomes 101.
        previewImage.setImageBitmap(adjustContrast(originalBitmap,contrastValue/100.0f,1.0f));
        toolSeekBar.setOnSeekBarChangeListener(new IntensityListener());
        // The done tick only acts while the font panel is open: it hides it and re-renders with a
        // reload, which is how newly checked fonts reach the drawing.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.setVisibility(View.GONE);
                    reloadPending = true;
                    new RenderTask().execute();
                }
            }
        });
    }

    /**
     * Second layer of the render chain: 50-pixel words on a grid, each cell drawn with about one
     * chance in three, then hands off to drawDenseText. The cell size comes from the bounds of two
     * words picked at random, one for the width and one for the height, so spacing changes from
     * run to run and longer words can spill into the next cell.
     */
    void drawSparseText(){
        Paint paint = new Paint();
        Canvas canvas = new Canvas(renderBitmap);
        paint.setTextSize(50);
        paint.setAlpha(150);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setShadowLayer(1f, 1f, 1f, textColor );
        Random generator = new Random();

        paint.setColor(textColor);

        int width = measureWidth(wordValues.get(generator.nextInt(wordValues.size())),paint);
        int height = measureHeight(wordValues.get(generator.nextInt(wordValues.size())),paint);

        int x = 0, y = 0;

        // Rows count whole cells in the height, with no extra row: an 800-pixel bitmap and a
        // 70-pixel cell give 800 / 70 = 11 rows at y = 0, 71, ..., 710.
        for (int i = 0; i < ((renderBitmap.getHeight() / height)); i++) {
            x = 0;
            // Columns add one cell so the grid reaches the right edge: a 1080-pixel bitmap and a
            // 200-pixel cell give 5 + 1 = 6 columns at x = 0, 201, 402, 603, 804 and 1005, the
            // last cut off by the edge.
            for (int j = 0; j < ((renderBitmap.getWidth() / width) + 1) ; j++) {
                // With no stored font choice every cell uses typefaces[0]; otherwise one stored
                // index is picked at random for the cell and parsed from its string, so "7"
                // selects typefaces[7].
                if(selectedFontIndexes != null && selectedFontIndexes.size() == 0){
                    paint.setTypeface(typefaces[0]);
                }else {
                    paint.setTypeface(typefaces[Integer.parseInt(selectedFontIndexes.get(generator.nextInt(selectedFontIndexes.size())))]);
                }
                // A random value below the bitmap width is a multiple of 3 about one time in
                // three, so about a third of the cells get a word, each a fresh random pick from
                // wordValues.
                if (generator.nextInt(renderBitmap.getWidth()) % 3 == 0) {
                    canvas.drawText(wordValues.get(generator.nextInt(wordValues.size())), x, y, paint);
                    paint.setTypeface(Typeface.SANS_SERIF);
                }else {
                    paint.setTypeface(Typeface.MONOSPACE);
                }
                // Cells advance by the measured size plus one pixel.
                x = x + width + 1;
            }
            y = y + height + 1;
        }

        drawDenseText();
    }

    /**
     * Last layer of the chain: 150-pixel words on the same kind of grid, each cell drawn with
     * about one chance in five, so a few large words sit on top of the smaller layers.
     */
    void drawDenseText(){
        Paint paint = new Paint();
        Canvas canvas = new Canvas(renderBitmap);
        paint.setTextSize(150);
        paint.setAlpha(250);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setShadowLayer(1f, 1f, 1f, textColor );
        Random generator = new Random();

        paint.setColor(textColor);

        int width = measureWidth(wordValues.get(generator.nextInt(wordValues.size())),paint);
        int height = measureHeight(wordValues.get(generator.nextInt(wordValues.size())),paint);

        int x = 0, y = 0;

        for (int i = 0; i < ((renderBitmap.getHeight() / height)); i++) {
            x = 0;
            for (int j = 0; j < ((renderBitmap.getWidth() / width) + 1) ; j++) {
                if(selectedFontIndexes != null && selectedFontIndexes.size() == 0){
                    paint.setTypeface(typefaces[0]);
                }else {
                    paint.setTypeface(typefaces[Integer.parseInt(selectedFontIndexes.get(generator.nextInt(selectedFontIndexes.size())))]);
                }
                // A random value below width + 20 is a multiple of 5 about one time in five.
                if (generator.nextInt(renderBitmap.getWidth() + 20) % 5 == 0) {
                    canvas.drawText(wordValues.get(generator.nextInt(wordValues.size())), x, y, paint);
                    paint.setTypeface(Typeface.MONOSPACE);
                }else {
                    paint.setTypeface(Typeface.MONOSPACE);
                }
                x = x + width + 1;
            }
            y = y + height + 1;
        }
    }

    /**
     * Start of the render chain, run on the RenderTask worker: an optional reload, then a 25-pixel
     * layer where about half the cells get a word, then drawSparseText and drawDenseText on the
     * same bitmap, so each run stacks three layers of text.
     */
    void renderPreview(){

        // A reload re-reads the stored words, seeding the defaults again if the set was cleared so
        // the next render still has words, and refreshes the font choices.
        if(reloadPending){
            reloadPending = false;

            wordSet = new HashSet<>();

            savedWords = wordPrefs.getStringSet("wordlist",wordSet);
            if(savedWords != null && savedWords.size() == 0){
                defaultWords.add("Smile");
                defaultWords.add("Happy");
                defaultWords.add("Love");
                wordSet.addAll(defaultWords);
                prefsEditor.putStringSet("wordlist",wordSet);
                prefsEditor.apply();
                savedWords = wordPrefs.getStringSet("wordlist",wordSet);
            }
            if(wordList != null && wordList.size() > 0) {
                wordList.clear();
            }
            wordList.addAll(savedWords);
            wordValues = new ArrayList<>(savedWords);

            BitmapFactory.Options options = new  BitmapFactory.Options();
            options.inMutable = true;
            // A fresh blank bitmap replaces the old one, so the new layers do not pile on earlier
            // text; the ImageView keeps showing the old bitmap until onPostExecute sets this one.
            renderBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.trans, options);
            renderBitmap = Bitmap.createScaledBitmap(renderBitmap,originalBitmap.getWidth(),originalBitmap.getHeight(),true);

            // The old list is cleared and replaced by the value fontStorage holds under
            // "Typeface", the key the font checkboxes write to.
            if(selectedFontIndexes != null && selectedFontIndexes.size() > 0){
                selectedFontIndexes.clear();
            }
            selectedFontIndexes = fontStorage.getList("Typeface");
        }

        Paint paint = new Paint();
        Canvas canvas = new Canvas(renderBitmap);
        paint.setTextSize(25);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setShadowLayer(1f, 1f, 1f, textColor );
        Random generator = new Random();

        paint.setColor(textColor);

        // The cell size is measured with the 25-pixel paint, so this layer has the finest grid.
        int width = measureWidth(wordValues.get(generator.nextInt(wordValues.size())),paint);
        int height = measureHeight(wordValues.get(generator.nextInt(wordValues.size())),paint);

        int x = 0, y = 0;

        for (rowCounter = 0; rowCounter < ((renderBitmap.getHeight() / height)); rowCounter++) {
            x = 0;
            for (int j = 0; j < ((renderBitmap.getWidth() / width) + 1) ; j++) {
                if(selectedFontIndexes != null && selectedFontIndexes.size() == 0){
                    paint.setTypeface(typefaces[0]);
                }else {
                    paint.setTypeface(typefaces[Integer.parseInt(selectedFontIndexes.get(generator.nextInt(selectedFontIndexes.size())))]);
                }
                // A random value is even about half the time, so this layer draws a word in about
                // half its cells.
                if (generator.nextInt(renderBitmap.getWidth()) % 2 == 0) {
                    canvas.drawText(wordValues.get(generator.nextInt(wordValues.size())), x, y, paint);
                    paint.setTypeface(Typeface.SANS_SERIF);
                }else {
                    paint.setTypeface(Typeface.MONOSPACE);
                }
                x = x + width + 1;
            }
            y = y + height + 1;
        }

        drawSparseText();
    }

    /**
     * Runs renderPreview off the UI thread and shows the result, with the progress bar covering
     * the wait. Each trigger starts a new task; from API 11, execute runs tasks one after another
     * on AsyncTask's serial executor.
     */
    class RenderTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            renderPreview();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            // After a reload this shows the new renderBitmap; without one it redraws the same
            // bitmap with the added layers.
            mainImage.setImageBitmap(renderBitmap);
        }
    }

    /**
     * Returns the right edge of the text bounds, left plus width, measured from the drawing
     * origin: bounds from 3 to 180 give 180.
     */
    public int measureWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.left + rect.width();
    }

    /**
     * Returns the bounds' bottom plus their height. getTextBounds measures from the baseline, so a
     * top of -36 and a bottom of 10 give a height of 46 and a result of 56: the ink height plus
     * the part below the baseline.
     */
    public int measureHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.bottom + rect.height();
    }

    /**
     * Each case opens its own panel and hides whichever of the filter, overlay and tool panels
     * would cover it; every case except colour also hides the colour picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.typography:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                // The shared slider switches to alpha mode at the last alpha; setProgress here
                // reports fromUser false, so IntensityListener does not reapply the value.
                toolMode = 1;
                toolSeekBar.setMax(255);
                toolSeekBar.setProgress(alphaValue);
                toolLayout.setVisibility(View.VISIBLE);
                toolName.setText("Typography");
                toolImage.setImageResource(R.mipmap.trans1);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.effect:
                filterLayout.setVisibility(View.VISIBLE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.word:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                wordEntryLayout.setVisibility(View.VISIBLE);
                // Opening the word panel re-reads the stored words, with the same default seeding,
                // and binds a new adapter so the list matches storage.
                wordSet = new HashSet<>();
                savedWords = wordPrefs.getStringSet("wordlist",wordSet);
                if(savedWords != null && savedWords.size() == 0){
                    defaultWords.add("Smile");
                    defaultWords.add("Happy");
                    defaultWords.add("Love");
                    wordSet.addAll(defaultWords);
                    prefsEditor.putStringSet("wordlist",wordSet);
                    prefsEditor.apply();
                    savedWords = wordPrefs.getStringSet("wordlist",wordSet);
                }
                if(wordList != null && wordList.size() > 0){
                    wordList.clear();
                }
                wordList.addAll(savedWords);
                wordValues = new ArrayList<>(savedWords);
                wordAdapter = new WordAdapter(this,wordValues);
                wordListView.setAdapter(wordAdapter);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.font:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                // The done tick appears with the font panel, and pressing it applies the checked
                // fonts.
                doneView.setVisibility(View.VISIBLE);
                toolLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.color:
                colorPicker.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                break;
            case R.id.overlay:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.VISIBLE);
                toolLayout.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.rotate:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.GONE);
                // Each tap adds 90 degrees to the container's rotation, so the value grows 90,
                // 180, 270, 360 and so on; the bitmaps themselves are not rotated.
                mainLayout.setRotation(mainLayout.getRotation() + 90);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.contrast:
                filterLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                // Contrast mode uses 0 to 200, a factor of 0 to 2 after dividing by 100.
                toolMode = 2;
                toolSeekBar.setMax(200);
                toolSeekBar.setProgress(contrastValue);
                toolLayout.setVisibility(View.VISIBLE);
                toolName.setText("Contrast");
                toolImage.setImageResource(R.mipmap.contrast1);
                colorPicker.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main, menu);
        // The four items are kept in fields after inflation.
        defaultItem = menu.findItem(R.id.defaultchange);
        refreshItem = menu.findItem(R.id.refresh);
        shareItem = menu.findItem(R.id.share);
        saveItem = menu.findItem(R.id.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.defaultchange:
                // Default and refresh both reload and re-render; each render uses a new Random, so
                // a press gives a new arrangement of the same words and fonts.
                reloadPending = true;
                new RenderTask().execute();
                break;
            case R.id.refresh:
                reloadPending = true;
                new RenderTask().execute();
                break;
            case R.id.share:
                // A new file is written each time, so the picture as it is now is sent.
                sharedImagePath = BitmapHelper.getInstance().saveBitmap(BitmapHelper.getInstance().getBitmapFromView(mainLayout),StorageHelper.getInstance().getAppFolder(this).toString() + "/Image"+System.currentTimeMillis()+".jpeg" );
                shareIntent = new Intent(this, ShareActivity.class);
                shareIntent.putExtra("pathimage", sharedImagePath );
                startActivity( shareIntent );
                break;
            case R.id.save:
                // Saving goes ahead whether or not the interstitial is ready.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                mainLayout.setDrawingCacheEnabled(true);
                mainLayout.buildDrawingCache(true);
                // createBitmap copies the cached image before the cache is switched off, because
                // disabling the drawing cache destroys the cached bitmap.
                Bitmap bm = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                // The copy is written as a JPEG in the app folder, and its path goes to
                // ShareActivity as with share.
                sharedImagePath = BitmapHelper.getInstance().saveBitmap(bm,StorageHelper.getInstance().getAppFolder(this).toString() + "/Image"+System.currentTimeMillis()+".jpeg" );
                shareIntent = new Intent(this, ShareActivity.class);
                shareIntent.putExtra("pathimage", sharedImagePath );
                startActivity( shareIntent );
                break;
        }
        return true;
    }

    // Scales the RGB channels by contrast and shifts them by correction
    public static Bitmap adjustContrast(Bitmap source, float contrast, float correction) {
        // Each colour output is contrast times its input plus correction in 0 to 255 units, alpha
        // passes through, and results are clamped: with contrast 1.5 and correction 1, a red of
        // 100 becomes 151 and a red of 200 becomes 301, clamped to 255.
        ColorMatrix cm = new ColorMatrix(new float[] { contrast, 0f, 0f, 0f, correction, 0f, contrast, 0f, 0f,
                        correction, 0f, 0f, contrast, 0f, correction, 0f, 0f, 0f, 1f, 0f,});
        // The result is drawn into a new bitmap, so callers pass originalBitmap each time rather
        // than the last result.
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    /**
     * The overlay strip shows thumbnails, and a tap loads the matching full-size image into
     * overmask, stacked over the photo and text layer; the seekbar sets overmask's image alpha,
     * starting at 100.
     */
    void setupOverlay(){
        overlayLayout = (RelativeLayout) findViewById(R.id.overlaylayout);
        overlayClose = (ImageView)findViewById(R.id.overlayclose);
        overlayClose.setOnClickListener(new OverlayCloseListener());
        overlaySeekBar = (SeekBar)findViewById(R.id.overlayseekbar);
        overlaySeekBar.setMax(150);
        overlaySeekBar.setProgress(100);
        overmask.setAlpha(100);
        overlaySeekBar.setOnSeekBarChangeListener(new OverlayAlphaListener());
        overlayRecycler = (RecyclerView)findViewById(R.id.recyclearoverlay);
        overlayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        overlayRecycler.setHasFixedSize(true);

        overlayRecycler.setAdapter(new OverlayAdapter(this,lowOverlayIds));
        overlayRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this,new OverlayItemListener()));
    }

    /**
     * Starts two FilterTask runs: one on a bundled sample picture, whose thumbnails fill the
     * filter strip, and one on the photo, whose result replaces the preview. Each tap filters
     * originalBitmap again rather than the preview, and a later contrast change, which also starts
     * from originalBitmap, replaces the filtered preview.
     */
    void setupFilters(){
        filterLayout = (RelativeLayout) findViewById(R.id.filterlayout);
        filterClose = (ImageView)findViewById(R.id.filterclose);
        filterClose.setOnClickListener(new FilterCloseListener());
        filterRecycler = (RecyclerView)findViewById(R.id.recyclearfilter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setHasFixedSize(true);

        filterTask = new FilterTask(this,BitmapFactory.decodeResource(getResources(), R.drawable.pic),0,false);
        filterTask.execute();
        filterTask.listener = new FilterPreviewListener();

        filterTask = new FilterTask(this,originalBitmap,1,true);
        filterTask.execute();
        filterTask.listener = new FilterImageListener();

        filterRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View child, int position) {
                // Position 9 restores the unfiltered photo; any other position is passed to
                // FilterTask as the filter index, and below API 18 those positions only show a
                // toast.
                if(position == 9)
                {
                    previewImage.setImageBitmap(originalBitmap);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        filterTask = null;
                        if (originalBitmap != null) {
                            filterTask = new FilterTask(TypoGraphy.this, originalBitmap, position, true);
                            filterTask.execute();
                            filterTask.listener = new ResultImageListener();
                        }
                    } else {
                        Toast.makeText(TypoGraphy.this, "Not Available for this device", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Puts the tapped filter's result on the preview; the thumbnail callback has no use
            // for a single-image run.
            class ResultImageListener implements FilterListener {
                @Override
                public void onFilterApplied(Bitmap bitmap) {
                    previewImage.setImageBitmap(bitmap);
                }

                @Override
                public void onThumbnailsReady(ArrayList<Bitmap> bitmaps) {
                }
            }
        }));
    }
    /**
     * Binds the word panel: add and clear edit wordList, store it as a new set, read it back and
     * rebind the list view.
     */
    void setupWords(){
        savedWords = wordPrefs.getStringSet("wordlist",wordSet);
        wordValues = new ArrayList<>(savedWords);
        wordEntryLayout = (LinearLayout)findViewById(R.id.testenterlayout);
        addButton = (Button)findViewById(R.id.add);
        clearButton = (Button)findViewById(R.id.clear);
        wordInput = (EditText)findViewById(R.id.edittext);
        wordAdapter = new WordAdapter(this, wordValues);
        wordText = wordInput.getText().toString().replace(" ","");

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Spaces are removed, so "big smile" is kept as "bigsmile", and text that is empty
                // after stripping is refused.
                wordText = wordInput.getText().toString().replace(" ","");
                if(wordText.equals("")){
                    Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                }else if(wordValues.contains(wordText)){
                    Toast.makeText(getApplicationContext(), "Already Added", Toast.LENGTH_SHORT).show();
                }else {
                    if (wordList != null) {
                        wordList.add(wordList.size(), wordText);
                        wordInput.clearFocus();
                        wordInput.setText("");
                        // The whole list is stored as a new set, then read back, so the view shows
                        // exactly what was stored.
                        wordSet = new HashSet<>();
                        wordSet.addAll(wordList);
                        prefsEditor.putStringSet("wordlist", wordSet);
                        prefsEditor.apply();
                        savedWords = wordPrefs.getStringSet("wordlist", wordSet);
                        wordValues = new ArrayList<>(savedWords);
                        wordAdapter = new WordAdapter(TypoGraphy.this, wordValues);
                        wordListView.setAdapter(wordAdapter);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing stores an empty set; the next reload seeds the three default words
                // again.
                if(wordList != null && !wordList.isEmpty()){
                    wordList.clear();
                    wordInput.clearFocus();
                    wordInput.setText("");
                    wordSet = new HashSet<>();
                    wordSet.addAll(wordList);
                    prefsEditor.putStringSet("wordlist", wordSet);
                    prefsEditor.apply();
                    savedWords = wordPrefs.getStringSet("wordlist",wordSet);
                    wordValues = new ArrayList<>(savedWords);
                    wordAdapter = new WordAdapter(TypoGraphy.this, wordValues);
                    wordListView.setAdapter(wordAdapter);
                }
            }
        });

        // The add and clear listeners use wordListView, which is found here; they only run on a
        // click, after this assignment.
        wordListView = (ListView)findViewById(R.id.listview);
        wordListView.setAdapter(wordAdapter);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the word panel is open, back closes it and re-renders with a reload so word edits
        // show; otherwise back behaves as usual.
        if(wordEntryLayout.getVisibility() == View.VISIBLE){
            wordEntryLayout.setVisibility(View.GONE);
            reloadPending = true;
            new RenderTask().execute();
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Fills the 16 typeface slots from bundled asset files. The slot numbers are the indexes the
     * font checkboxes store and the render methods parse, so reordering these lines changes which
     * font a saved choice means.
     */
    void loadFonts(){
        typefaces[0] = Typeface.createFromAsset(getAssets(), "NEORF.ttf");
        typefaces[1] = Typeface.createFromAsset(getAssets(), "Aldo.ttf");
        typefaces[2] = Typeface.createFromAsset(getAssets(), "rabiohead.ttf");
        typefaces[3] = Typeface.createFromAsset(getAssets(), "Arcade.ttf");
        typefaces[4] = Typeface.createFromAsset(getAssets(), "ArmaliteRifle.ttf");
        typefaces[5] = Typeface.createFromAsset(getAssets(), "ArmWrestler.ttf");
        typefaces[6] = Typeface.createFromAsset(getAssets(), "WCManoNegraBta.otf");
        typefaces[7] = Typeface.createFromAsset(getAssets(), "blackjack.otf");
        typefaces[8] = Typeface.createFromAsset(getAssets(), "Bogotana.ttf");
        typefaces[9] = Typeface.createFromAsset(getAssets(), "Note_this.ttf");
        typefaces[10] = Typeface.createFromAsset(getAssets(), "Cafeta.ttf");
        typefaces[11] = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
        typefaces[12] = Typeface.createFromAsset(getAssets(), "Cartoonist-Hand.ttf");
        typefaces[13] = Typeface.createFromAsset(getAssets(), "Caviar-Dreams.ttf");
        typefaces[14] = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        typefaces[15] = Typeface.createFromAsset(getAssets(), "NEORS.ttf");
        fontLayout = (LinearLayout)findViewById(R.id.fontlayout);
        fontListView = (ListView) findViewById(R.id.listview1);
        // One row per typeface slot.
        fontListView.setAdapter(new FontAdapter(this, typefaces));
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * Shows one row per typeface, a sample word in that font with a checkbox, and keeps the
     * checked positions in savedFontIndexes, which is written to the "Typeface" store on every
     * change.
     */
    public class FontAdapter extends ArrayAdapter<Typeface> {

        private Context context;

        private Typeface[] typefaces;

        public FontAdapter(Context context, Typeface[] typefaces) {
            super(context, R.layout.listfont, typefaces);
            this.context = context;
            this.typefaces = typefaces;
            // The checked positions are read from storage each time an adapter is built.
            savedFontIndexes = fontStorage.getList("Typeface");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView = inflater.inflate(R.layout.listfont, null, true);
            TextView textView = (TextView) rowView.findViewById(R.id.txt);
            CheckBox checkbox = (CheckBox) rowView.findViewById(R.id.img);
            textView.setText("TypoGraphy");
            textView.setTypeface(typefaces[position]);
            checkbox.setTag(position);
            // The listener is attached before the saved state is applied, so setChecked below also
            // calls it; the contains checks there keep that call from changing the list: a saved
            // position is not added twice and an unsaved one is not removed.
            checkbox.setOnCheckedChangeListener(checkListener);
            if(savedFontIndexes != null) {
                if (savedFontIndexes.contains("" + position)) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
            }
            return rowView;
        }

        CompoundButton.OnCheckedChangeListener checkListener = new FontCheckListener();

        /**
         * Checking adds the row's position as a string if absent and saves the list; unchecking
         * removes it and saves only if it was there. remove gets a String, so it drops the
         * matching entry, not the element at that index.
         */
        class FontCheckListener implements CompoundButton.OnCheckedChangeListener {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                int position = (int) b.getTag();
                if (isChecked){
                    if (!savedFontIndexes.contains(""+position)) {
                        savedFontIndexes.add("" + position);
                    }
                    fontStorage.putList("Typeface",savedFontIndexes);
                }else {
                    if(savedFontIndexes.contains(""+position)){
                        savedFontIndexes.remove(""+position);
                        fontStorage.putList("Typeface",savedFontIndexes);
                    }
                }
            }
        }
    }


    /**
     * Lists words with a remove icon on each row. It keeps the list it was given, and each change
     * builds a new adapter on the freshly stored list instead of updating this one.
     */
    public class WordAdapter extends ArrayAdapter<String> {

        private final Context context;
        private final List<String> words;
        public WordAdapter(Context context, List<String> values) {
            super(context, R.layout.list_single, values);
            this.context = context;
            this.words = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView = inflater.inflate(R.layout.list_single, null, true);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
            TextView textView = (TextView) rowView.findViewById(R.id.txt);
            textView.setText(words.get(position));
            imageView.setOnClickListener(removeClickListener);
            return rowView;
        }

        View.OnClickListener removeClickListener = new WordRemoveListener();

        class WordRemoveListener implements View.OnClickListener {
            public void onClick(View v) {
                // The icon's parent is the row, and the row's position in the list view indexes
                // words.
                int childViewPosition = wordListView.getPositionForView((View)v.getParent());
                if(wordList != null && !wordList.isEmpty()){
                    // Remove the word shown in the row, as the list order can differ from the stored set's order
                    wordList.remove(words.get(childViewPosition));
                    wordSet = new HashSet<>();
                    wordSet.addAll(wordList);
                    prefsEditor.putStringSet("wordlist",wordSet);
                    prefsEditor.apply();
                    savedWords = wordPrefs.getStringSet("wordlist",wordSet);
                    wordValues = new ArrayList<>(savedWords);
                    wordAdapter = new WordAdapter(TypoGraphy.this, wordValues);
                    wordListView.setAdapter(wordAdapter);
                }
            }
        }
    }

    /**
     * Words used to seed an empty store; it is appended to on each seeding but only read through a
     * HashSet, which drops the repeats.
     */
    ArrayList<String> defaultWords = new ArrayList<>();
    boolean networkAvailable = false;
    /**
     * Checked font positions as decimal strings, edited by FontAdapter and saved to the "Typeface"
     * store.
     */
    ArrayList<String> savedFontIndexes = new ArrayList<>();
    /**
     * Sixteen slots, matching indexes 0 to 15 filled in loadFonts.
     */
    Typeface[] typefaces = new Typeface[16];

    /**
     * Takes the sample picture's thumbnails and builds the filter strip's adapter from them; the
     * single-image callback has no use here.
     */
    class FilterPreviewListener implements FilterListener {
        @Override
        public void onFilterApplied(Bitmap bitmap) {
        }

        @Override
        public void onThumbnailsReady(ArrayList<Bitmap> bitmaps) {
            filterAdapter = new ThumbnailAdapter(bitmaps);
            filterRecycler.setAdapter(filterAdapter);
        }
    }

    /**
     * Puts the first filtered photo on the preview, replacing the contrast-adjusted one set in
     * onCreate.
     */
    class FilterImageListener implements FilterListener {
        @Override
        public void onFilterApplied(Bitmap bitmap) {
            previewImage.setImageBitmap(bitmap);
        }

        @Override
        public void onThumbnailsReady(ArrayList<Bitmap> bitmaps) {

        }
    }

    class FilterCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only hides the panel; the chosen filter stays on the preview.
            filterLayout.setVisibility(View.GONE);
        }
    }

    class OverlayCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only hides the strip; the chosen overlay stays visible.
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the picker's current colour and re-renders with a reload, so text in the old colour is
     * dropped rather than drawn over.
     */
    class ColorChangeListener implements OnColorChangedListener {
        @Override
        public void onColorChanged(int color) {
            textColor = colorPicker.getColor();
            reloadPending = true;
            new RenderTask().execute();
        }
    }

    class OverlayAlphaListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The slider tops out at 150 of ImageView's 0 to 255 image alpha, so at its top the
            // overlay is about 59 percent opaque.
            overmask.setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class OverlayItemListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View child, int position) {
            // Position 0 is the no-overlay thumbnail and hides the mask; other positions load the
            // full-size image with the same index.
            if(position == 0){
                overmask.setVisibility(View.GONE);
            }else {
                overmask.setVisibility(View.VISIBLE);
                overmask.setImageResource(highOverlayIds[position]);
            }
        }
    }

    class ToolCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only hides the slider panel; toolMode keeps its value until another tool is opened.
            toolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the shared slider by toolMode and reacts only to user drags.
     */
    class IntensityListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                if(toolMode == 1) {
                    // Progress 0 is ignored, so dragging fully left keeps the last nonzero alpha.
                    // The value becomes the image alpha, which multiplies with the 0.4 view alpha
                    // set in onCreate: at 128 the text shows at about 0.4 × 128/255, roughly 0.2.
                    if (progress != 0) {
                        alphaValue = progress;
                        mainImage.setAlpha(progress);
                    }
                }else if(toolMode == 2){
                    // Values 0 and 1 are ignored, so the smallest factor applied is 0.02, at
                    // progress 2; each accepted value rebuilds the preview from originalBitmap, so
                    // 150 gives a factor of 1.5.
                    if(progress != 0) {
                        if(progress != 1) {
                            contrastValue = progress;
                            previewImage.setImageBitmap(adjustContrast(originalBitmap, contrastValue/100.0f, 1.0f));
                        }
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
