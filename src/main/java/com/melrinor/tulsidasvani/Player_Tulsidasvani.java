/*
 * Plays numbered raw audio tracks chosen by the intent extras, with play/pause, previous/next
 * between tracks 1 and 2, a seek bar, and a remaining-time label refreshed by the progressUpdater
 * loop every 100 ms on progressHandler. At the same time, imageRotator and pauseAdvancer cycle
 * nineteen drawable images every 10 s, holding longer at indices 7 and 11. A menu action draws
 * textLayout into a cropped PNG on external storage, registers it with MediaStore and hands it to
 * an attach-data intent for one target package. Banner and interstitial ads are created in
 * onCreate and paused, resumed or destroyed with the lifecycle. Interstitials are offered on
 * pause, at track end, on back and after sharing. mediaPlayer, isPaused, chapterIndex and
 * totalDuration are shared by the click handlers, the track switchers and the progress loop.
 */
package com.melrinor.tulsidasvani;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Player_Tulsidasvani extends AppCompatActivity {

    /**
     * durationText shows the whole track length, and fullTimeText shows the time left; both use
     * the "m : s" format.
     */
    TextView durationText, fullTimeText;
    DisplayMetrics displayMetrics;
    private SeekBar progressSeekBar;
    /**
     * Starts true. autostart and the play click clear it, and progressUpdater reads it on every
     * tick to choose the play or pause icon.
     */
    boolean isPaused = true;
    boolean isAutoPlay = false;
    float playbackRate = 0;
    ImageView playButton,prevButton,nextButton,dohaImage;
    MediaPlayer mediaPlayer;
    /**
     * One-based track number. The raw resource is "tamritvani" plus this number, and its title is
     * chapterTitles[chapterIndex - 1]; goBackward keeps it at 1 or above and goForward at 2 or
     * below.
     */
    int chapterIndex = 1;
    private Handler progressHandler = new Handler();
    /**
     * Result of getIdentifier, which is 0 when no raw resource has the requested name.
     */
    int resourceId = 0;
    /**
     * Both positions are in milliseconds, as MediaPlayer reports them; the seek bar's max and
     * progress use the same unit.
     */
    private double currentPosition = 0;
    private double totalDuration = 0;
    String title = "",fileName = "";
    /**
     * Parsed from the "bnumber" extra. It seeds chapterIndex and picks the first image shown.
     */
    int startIndex = 1;
    LinearLayout textLayout;
    /**
     * Each loop has its own handler, so onDestroy can cancel either one without touching the
     * other.
     */
    private final Handler imageHandler = new Handler();
    private final Handler pauseHandler = new Handler();
    /**
     * Index of the image imageRotator shows next, kept in 0..18 by the wrap-around in
     * imageRotator.
     */
    int dohaIndex = 0;
    int screenWidth,screenHeight;

    /**
     * The nineteen image ids in display order. dohaImageNames holds the matching names at the same
     * positions, so the two arrays must stay aligned.
     */
    int[] dohaImageIds = new int[]{
            R.drawable.tdohas1,
            R.drawable.tdohas2,
            R.drawable.tdohas3,
            R.drawable.tdohas4,
            R.drawable.tdohas5,
            R.drawable.tdohas6,
            R.drawable.tdohas7,
            R.drawable.tdohas8,
            R.drawable.tdohas9,
            R.drawable.tdohas10,
            R.drawable.tdohas11,
            R.drawable.tdohas12,
            R.drawable.tdohas13,
            R.drawable.tdohas14,
            R.drawable.tdohas15,
            R.drawable.tdohas16,
            R.drawable.tdohas17,
            R.drawable.tdohas18,
            R.drawable.tdohas19,
    };

    /**
     * Names parallel to dohaImageIds. onCreate copies one into currentImageName for getImageId.
     */
    String[] dohaImageNames = new String[]{
            "tdohas1",
            "tdohas2",
            "tdohas3",
            "tdohas4",
            "tdohas5",
            "tdohas6",
            "tdohas7",
            "tdohas8",
            "tdohas9",
            "tdohas10",
            "tdohas11",
            "tdohas12",
            "tdohas13",
            "tdohas14",
            "tdohas15",
            "tdohas16",
            "tdohas17",
            "tdohas18",
            "tdohas19",
    };

    /**
     * Shows the image at dohaIndex, then either holds or advances. At index 7 or 11 it stops
     * rescheduling, leaves dohaIndex unchanged and posts pauseAdvancer after 10 s, so the same
     * image stays until pauseAdvancer moves past it. Otherwise it steps one on, wrapping from the
     * last index (18) back to 0, and runs again after 10 s.
     */
    private Runnable imageRotator = new Runnable() {
        public void run() {
            dohaImage.setImageResource(dohaImageIds[dohaIndex]);
            if(dohaIndex==7 || dohaIndex==11){
                // Drops any pending rotator post, so during a hold only pauseAdvancer can restart
                // the cycle.
                imageHandler.removeCallbacks(this);
                pauseHandler.postDelayed(pauseAdvancer, 10000);
            }else{
                dohaIndex = dohaIndex + 1;

                if (dohaIndex > dohaImageIds.length - 1) {
                    dohaIndex = 0;
                }
                imageHandler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Does work only when the index is held at 7 or 11: it steps past it and restarts imageRotator
     * after 5 s. Example: image 7 appears at t, pauseAdvancer runs at t+10 s and sets index 8, and
     * the rotator shows image 8 at t+15 s, so image 7 stays on screen for 15 s.
     */
    private Runnable pauseAdvancer = new Runnable() {
        public void run() {
            if (dohaIndex == 7 || dohaIndex == 11) {
                dohaIndex = dohaIndex + 1;
                imageHandler.postDelayed(imageRotator, 5000);
            }
            // Clears any other pending copy of itself, so at most the next explicit post runs.
            pauseHandler.removeCallbacks(this);
        }
    };

    /**
     * Updated with the raw resource name whenever goBackward or goForward switches tracks.
     */
    String currentTrackName = "";
    /**
     * Both skip listeners only delegate, so the track-change logic stays in goForward and
     * goBackward.
     */
    View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goForward();
        }
    };



    View.OnClickListener backwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBackward();
        }
    };

    /**
     * Holds the last formatted remaining time. The end-of-track check in progressUpdater compares
     * against this string.
     */
    String remainingTimeText = "0 : 0";
    private Runnable progressUpdater = new Runnable() {
        public void run() {

            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                progressSeekBar.setProgress((int) currentPosition);
                // Milliseconds left, used only to build the label.
                double diff = totalDuration - currentPosition;

                // Whole minutes, then leftover seconds, with no zero padding. Example: diff
                // 125,400 ms gives 2 minutes and 125 − 120 = 5 seconds, so the label reads "2 :
                // 5".
                remainingTimeText = String.format("%d : %d",
                        TimeUnit.MILLISECONDS.toMinutes((long) diff),
                        TimeUnit.MILLISECONDS.toSeconds((long) diff) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) diff))
                );
                fullTimeText.setText(remainingTimeText);

                // Reposts itself every 100 ms until the track ends or mediaPlayer is null.
                // onBackClick and onDestroy null the player so that this loop stops.
                progressHandler.postDelayed(this, 100);
                // The text reads "0 : 0" once less than one second is left. That is the
                // end-of-track signal here: the loop stops, the button reverts to play, the bar
                // resets and the second interstitial is offered once.
                if (remainingTimeText.equals("0 : 0")) {
                    progressHandler.removeCallbacks(this);
                    // isPaused is set to true just after this, so the check below replaces this
                    // icon with ic_play in the same tick.
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    isPaused = true;
                    progressSeekBar.setProgress(0);
                    showSecondInterstitial();

                }
                // Keeps the icon in step with isPaused on every tick, including ticks where
                // playback was paused elsewhere.
                if (isPaused) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                }
            }
        }
    };

    /**
     * Toggles playback on isPaused. Starting re-posts progressUpdater, which removes itself at
     * track end. Pausing leaves the loop running and offers the first interstitial if one has
     * loaded.
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPaused) {
                mediaPlayer.start();
                currentPosition = mediaPlayer.getCurrentPosition();
                progressSeekBar.setProgress((int) currentPosition);
                progressHandler.postDelayed(progressUpdater, 100);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                isPaused = false;

            } else {
                mediaPlayer.pause();
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                isPaused = true;
                showFirstInterstitial();
            }
        }
    };

    /**
     * Called from the seek bar's touch listener before the bar processes the touch, so it seeks to
     * the progress the bar held when the touch arrived. It does nothing while paused or once the
     * player is gone.
     */
    private void seekOnTouch(View v){
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                mediaPlayer.seekTo(sb.getProgress());
            }
        }
    }

    /**
     * Save_wallpaper sets all three: the absolute path, a flag set to 1, and the file that the
     * scan broadcast and the attach intent later use.
     */
    private String wallpaperPath;
    int wallpaperSaved = 0;
    File wallpaperFile = null;

    /**
     * Loaded in onCreate from the string array resource and indexed by chapterIndex - 1.
     */
    String[] chapterTitles;

    /**
     * Each interstitial reloads itself when closed, so a fresh ad is ready for the next show call.
     */
    private InterstitialAd firstInterstitialAd,secondInterstitialAd;
    private AdView topAdView,bottomAdView;

    /**
     * Saves the image, then broadcasts a media-scan request for it so gallery apps can list the
     * new file.
     */
    private void shareWallpaper() {
        Save_wallpaper();
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(wallpaperFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Initializes the ads library with the app id, then loads the bottom banner. The banner
     * becomes visible on load and is hidden if loading fails. It also creates two interstitials
     * with separate unit ids, each loaded at once and reloaded after it closes.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.advertise_id));
        this.bottomAdView = findViewById(R.id.smartAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.bottomAdView.loadAd(adRequest);
        this.bottomAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                Player_Tulsidasvani.this.bottomAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Player_Tulsidasvani.this.bottomAdView.setVisibility(View.GONE);
            }
        });
        firstInterstitialAd = new InterstitialAd(this);
        firstInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads2));
        firstInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                loadFirstInterstitial();
            }
        });
        loadFirstInterstitial();

        secondInterstitialAd = new InterstitialAd(this);
        secondInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads3));
        secondInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                loadSecondInterstitial();
            }
        });
        loadSecondInterstitial();
    }

    /**
     * Same banner handling as initAds for the top slot. The ads library is initialized again with
     * the same id.
     */
    private void setupTopAd() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.advertise_id));
        this.topAdView = findViewById(R.id.smartAdViewTop);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.topAdView.loadAd(adRequest);
        this.topAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                Player_Tulsidasvani.this.topAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Player_Tulsidasvani.this.topAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both loaders send a fresh request. They are used at setup and from each ad's close callback.
     */
    private void loadFirstInterstitial() {
        this.firstInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    private void loadSecondInterstitial() {
        this.secondInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the ad only if it has finished loading. Otherwise it logs and returns, so callers
     * never wait for an ad.
     */
    private void showFirstInterstitial() {
        if (this.firstInterstitialAd == null || !this.firstInterstitialAd.isLoaded()) {
            Log.d("ad", "Ad did not load");
            return;
        }
        this.firstInterstitialAd.show();
    }
    private void showSecondInterstitial() {
        if (this.secondInterstitialAd == null || !this.secondInterstitialAd.isLoaded()) {
            Log.d("ad", "Ad did not load");
            return;
        }
        this.secondInterstitialAd.show();
    }


    /**
     * Static, so one value is shared by every instance of this activity. onCreate sets it and
     * getImageId reads it.
     */
    public static String currentImageName = "";
    public static int getImageId(Context context, String imageName) {
        // Looks up the drawable whose name is in the static currentImageName. getIdentifier returns
        // 0 when no drawable by that name exists.
        return context.getResources().getIdentifier("drawable/"+currentImageName, null, context.getPackageName());
    }

    /**
     * Fills screenWidth and screenHeight with the default display's size in pixels.
     */
    public void GetScreenWidthHeight()
    {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels ;
        screenHeight = displayMetrics.heightPixels ;
    }

    /**
     * Picks a name from status-0.png to status-9999.png. A repeated random number reuses the same
     * path.
     */
    public void Save_wallpaper() {
        // Set to 1 before anything is written, so it marks a save attempt rather than a finished
        // file.
        wallpaperSaved = 1;
        String root = Environment.getExternalStorageDirectory() + File.separator +
                "Tulsidasam_AD";
        File myDir = new File(root);
        // mkdirs returns false without error when the folder already exists, so repeated saves
        // reuse it.
        myDir.mkdirs();
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String fname = "status-" + n + ".png";
        wallpaperFile = new File(myDir, fname);
        // The file is written before the MediaStore row is built, so SIZE below reads the written
        // length. File.length() is 0 when no file was written.
        saveFrameLayout(textLayout, wallpaperFile.getAbsolutePath());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Tulsidasam_AD");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fname);
        values.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        File filePath = wallpaperFile.getParentFile();
        // The bucket id is the hash of the lowercased folder path, and its display name is the
        // lowercased folder name, so saved images group under one album.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, filePath.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, filePath.getName().toLowerCase());
        values.put(MediaStore.Images.Media.SIZE, wallpaperFile.length());
        // The raw "_data" column carries the file's absolute path for the inserted row.
        values.put("_data", wallpaperFile.getAbsolutePath());

        ContentResolver cr = getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        wallpaperPath = wallpaperFile.getAbsolutePath();
    }

    /**
     * Same start sequence as the play branch of playPauseClickListener, without the ad. onCreate
     * calls it last so playback begins when the screen opens.
     */
    public void autostart(){
        mediaPlayer.start();
        currentPosition = mediaPlayer.getCurrentPosition();
        progressSeekBar.setProgress((int) currentPosition);
        progressHandler.postDelayed(progressUpdater, 100);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        isPaused = false;
    }

    /**
     * Returns a new bitmap cropped by the margins around it that consist of the given
     * background color.
     */
    public Bitmap cropBitmapToBoundingBox(Bitmap bitmap, int backgroundColor) {
        // firstY and firstX are the top and left margins in pixels. lastY and lastX are the bottom
        // and right margin widths, not coordinates. All four stay 0 for an all-background bitmap,
        // which then yields a copy of the full size.
        int firstY = 0, firstX = 0, lastY = 0, lastX = 0;
        // Pixels are row-major, so pixel (x, y) sits at index y * width + x.
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The first non-background pixel in row order lies on the topmost content row.
        for(int i = 0; i < pixels.length; ++i) {
            if (pixels[i] != backgroundColor) {
                firstY = i / bitmap.getWidth();
                break;
            }
        }
        // Walks column by column from the left; j steps down a column by adding the width.
        outerloop:
        for(int i = 0; i < bitmap.getWidth(); ++i) {
            for(int j = i; j < pixels.length; j += bitmap.getWidth()) {
                if (pixels[j] != backgroundColor)  {
                    firstX = j % bitmap.getWidth();
                    break outerloop;
                }
            }
        }
        // Scans backwards from the last pixel. The rows below the last non-background pixel are
        // the bottom rows to drop.
        for(int i = pixels.length - 1; i >= 0; --i) {
            if (pixels[i] != backgroundColor) {
                lastY = (pixels.length - 1 - i) / bitmap.getWidth();
                break;
            }
        }
        // Scans upward from the end, column by column. The columns right of the hit become the
        // right margin.
        outerloop:
        for(int i = pixels.length - 1; i >= 0; --i) {
            for(int j = i; j >= 0; j -= bitmap.getWidth()) {
                if (pixels[j] != backgroundColor)  {
                    lastX = bitmap.getWidth() - 1 - j % bitmap.getWidth();
                    break outerloop;
                }
            }
        }
        // Example: a 4x3 bitmap whose only content pixel is at index 5 (x 1, y 1) gives firstY 1,
        // firstX 1, lastY (11 − 5) / 4 = 1 and lastX 4 − 1 − 1 = 2, so the crop starts at (1, 1)
        // with width 4 − 1 − 2 = 1 and height 3 − 1 − 1 = 1.
        return Bitmap.createBitmap(bitmap, firstX, firstY, bitmap.getWidth() - firstX - lastX, bitmap.getHeight() - firstY - lastY);
    }

    /**
     * Acts only when chapterIndex is above 1. It stops and releases the current player, steps back
     * one track, retitles the toolbar, builds and starts a player for the new raw resource, then
     * refreshes the duration label, bar max and progress loop.
     */
    public void goBackward() {
        if (chapterIndex > 1) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            chapterIndex--;
            fileName = "tamritvani" + chapterIndex;
            currentTrackName = "tamritvani" + chapterIndex;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(chapterTitles[chapterIndex - 1]);
            }
            resourceId = this.getResources().getIdentifier("" + fileName, "raw", this.getPackageName());
            mediaPlayer = MediaPlayer.create(this, new Uri.Builder().scheme("android.resource").authority(getApplicationContext().getPackageName()).appendPath(String.valueOf(resourceId)).build());

            mediaPlayer.start();
            // Reset for every track, since the bar max and the remaining-time math in
            // progressUpdater both depend on it.
            totalDuration = mediaPlayer.getDuration();
            durationText.setText(String.format("%d : %d",
                    TimeUnit.MILLISECONDS.toMinutes((long) totalDuration),
                    TimeUnit.MILLISECONDS.toSeconds((long) totalDuration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalDuration))));
            progressSeekBar.setMax((int) totalDuration);
            currentPosition = mediaPlayer.getCurrentPosition();
            progressSeekBar.setProgress((int) currentPosition);
            progressHandler.postDelayed(progressUpdater, 100);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            isPaused = false;
        }
    }

    /**
     * Mirror of goBackward that moves up one track, only while chapterIndex is below 2, so
     * skipping ranges over tracks 1 and 2.
     */
    public void goForward() {
        if (chapterIndex < 2) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            chapterIndex++;
            fileName = "tamritvani" + chapterIndex;
            currentTrackName = "tamritvani" + chapterIndex;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(chapterTitles[chapterIndex - 1]);
            }
            resourceId = this.getResources().getIdentifier("" + fileName, "raw", this.getPackageName());
            mediaPlayer = MediaPlayer.create(this, new Uri.Builder().scheme("android.resource").authority(getApplicationContext().getPackageName()).appendPath(String.valueOf(resourceId)).build());

            mediaPlayer.start();
            totalDuration = mediaPlayer.getDuration();
            durationText.setText(String.format("%d : %d",
                    TimeUnit.MILLISECONDS.toMinutes((long) totalDuration),
                    TimeUnit.MILLISECONDS.toSeconds((long) totalDuration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalDuration))));
            progressSeekBar.setMax((int) totalDuration);
            currentPosition = mediaPlayer.getCurrentPosition();
            progressSeekBar.setProgress((int) currentPosition);
            progressHandler.postDelayed(progressUpdater, 100);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            isPaused = false;
        }
    }

    /**
     * Stops, releases and nulls the player, so progressUpdater's null check ends its loop on the
     * next tick. It then finishes the activity, pauses both banners and offers the first
     * interstitial when the bottom banner exists.
     */
    public void onBackClick(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
        if(topAdView != null){
            topAdView.pause();
        }
        if(bottomAdView != null){
            bottomAdView.pause();
            showFirstInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    /**
     * Order matters: the layout and toolbar come first, then ads, then the extras that pick the
     * track, then the player, views, seek bar and listeners. The image timers start next, and
     * autostart runs last because it needs the player and the views in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_amritvani);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initAds();
        setupTopAd();

        Intent intent = getIntent();
        // Requires the launching intent to carry extras: "title", "filename" and a numeric
        // "bnumber".
        title = intent.getExtras().getString("title");
        fileName = intent.getExtras().getString("filename");
        String startID = intent.getExtras().getString("bnumber");
        // parseInt throws NumberFormatException if "bnumber" is missing or not an integer.
        startIndex = Integer.parseInt(startID);

        chapterTitles = getResources().getStringArray(R.array.tulsidasvani);
        chapterIndex = startIndex;
        // Only the first track is named by the "filename" extra. Skipping derives later names from
        // chapterIndex instead.
        resourceId = this.getResources().getIdentifier("" + fileName, "raw", this.getPackageName());
        mediaPlayer = MediaPlayer.create(this, resourceId);
        getSupportActionBar().setTitle(title);
        durationText = findViewById(R.id.tvDuration);
        fullTimeText = findViewById(R.id.tvFulltime);
        playButton = findViewById(R.id.ivPlay);
        prevButton = findViewById(R.id.ivSkipPrev);
        nextButton = findViewById(R.id.ivSkipNext);
        dohaImage = findViewById(R.id.iv_Dohas);
        textLayout = findViewById(R.id.llText);

        // startIndex is used as a zero-based array index here, so it must be 0..18. This image
        // stays until imageRotator's first run at 10 s shows the image at dohaIndex 0.
        dohaImage.setImageResource(dohaImageIds[startIndex]);

        totalDuration = mediaPlayer.getDuration();
        durationText.setText(String.format("%d : %d",
                TimeUnit.MILLISECONDS.toMinutes((long) totalDuration),
                TimeUnit.MILLISECONDS.toSeconds((long) totalDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalDuration))));

        progressSeekBar = findViewById(R.id.my_seek_bar);
        progressSeekBar.setMax((int) totalDuration);
        progressSeekBar.setPadding(0,0,0,0);
        // Returning false lets the seek bar still handle the touch and move its thumb.
        progressSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekOnTouch(v);
                return false;
            }
        });

        // Only user drags seek. progressUpdater's setProgress calls arrive with fromUser false, so
        // they never seek back into the player.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser)
                    mediaPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        // dohaIndex is still 0 at this point, so currentImageName is set to the first image name.
        currentImageName = dohaImageNames[dohaIndex];
        
        playButton.setOnClickListener(playPauseClickListener);
        prevButton.setOnClickListener(backwardClickListener);
        nextButton.setOnClickListener(forwardClickListener);

        // Both timers fire after 10 s. pauseAdvancer's first run does nothing unless dohaIndex is
        // then 7 or 11.
        imageHandler.postDelayed(imageRotator, 10000);
        pauseHandler.postDelayed(pauseAdvancer, 10000);

        autostart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose _setwall item setwalls handles in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_walls, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys the banner ads, releases the player (which ends the progress loop) and stops the
     * image loop before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        imageHandler.removeCallbacks(imageRotator);
        pauseHandler.removeCallbacks(pauseAdvancer);
        if (this.bottomAdView != null) {
            this.bottomAdView.destroy();
        }
        if(this.topAdView != null){
            this.topAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation runs onBackClick and the _setwall item runs setwalls. The superclass
        // handler is called for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClick();
                break;
            case R.id._setwall:
                setwalls();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Banners are paused before the activity pauses and resumed after it resumes, in onResume
        // below.
        if (this.bottomAdView != null) {
            this.bottomAdView.pause();
        }
        if(this.topAdView != null){
            this.topAdView.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the banner ads along with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.bottomAdView != null) {
            this.bottomAdView.resume();
        }
        if(this.topAdView != null){
            this.topAdView.resume();
        }
    }

    /**
     * Draws the layout through its drawing cache, crops white margins with cropBitmapToBoundingBox
     * and writes a PNG to the given path. The PNG format ignores the quality argument. The finally
     * block frees the cache and recycles the bitmap whether or not the write succeeded.
     */
    public void saveFrameLayout(LinearLayout layout, String filename) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bitmap = layout.getDrawingCache();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            Bitmap bm = cropBitmapToBoundingBox(bitmap, Color.WHITE);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        } finally {
            layout.destroyDrawingCache();
            bitmap.recycle();
        }
    }

    /**
     * Saves and scans a fresh image, then sends an ACTION_ATTACH_DATA intent for it to one target
     * package, showing a toast if that package cannot take it. The second interstitial is offered
     * in every case.
     */
    public void setwalls() {
        shareWallpaper();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile needs a FileProvider registered under exactly this authority, the
            // package name plus ".fileProvider".
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".fileProvider", wallpaperFile);
            intent.setDataAndType(photoURI, "image/png");
            intent.putExtra("mimeType", "image/png");
            intent.setPackage("com.whatsapp");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
            }
        } else {
            Uri uri = Uri.fromFile(wallpaperFile);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/png");
            intent.putExtra("mimeType", "image/png");
            intent.setPackage("com.whatsapp");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

                Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
            }
        }
        showSecondInterstitial();
    }
}
