/*
 * Tests the player's wallpaper path. cropBitmapToBoundingBox trims margins of a given colour. The
 * _setwall menu item saves the cropped panel as a PNG under Tulsidasam_AD, records it in
 * MediaStore, broadcasts a media scan and hands a FileProvider URI to WhatsApp, or shows a toast
 * when WhatsApp is missing. Native graphics mode gives bitmaps real pixels, so crop sizes and
 * decoded PNGs can be checked.
 */
package com.melrinor.tulsidasvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /** FileProvider keeps its roots statically, while each test has its own external storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // A cached root would resolve URIs against an earlier test's storage directory, breaking
        // the read-back through openInputStream.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
    }

    /**
     * blackXY holds flat x, y pairs, so (4, 4, 0, 2) blackens the single pixel (0, 2); an odd
     * count would overrun at blackXY[i + 1].
     */
    private static Bitmap whiteWith(int width, int height, int... blackXY) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < blackXY.length; i += 2) {
            bitmap.setPixel(blackXY[i], blackXY[i + 1], Color.BLACK);
        }
        return bitmap;
    }

    @Test
    public void cropKeepsTheContentWholeAndDropsWhiteMargins() {
        // Constructed directly, which shows the crop needs no started activity.
        Player_Tulsidasvani player = new Player_Tulsidasvani();
        // Black at (1,1), (2,1), (1,2) and (2,2) gives an inclusive box from x 1..2 and y 1..2, so
        // the crop is 2×2 and its (1,1) is the original (2,2).
        Bitmap square = player.cropBitmapToBoundingBox(whiteWith(4, 4, 1, 1, 2, 1, 1, 2, 2, 2), Color.WHITE);
        assertEquals(2, square.getWidth());
        assertEquals(2, square.getHeight());
        assertEquals(Color.BLACK, square.getPixel(1, 1));

        // A lone pixel on the left edge at column 0 must still give a 1×1 crop, so the box may
        // start at index 0.
        Bitmap leftEdge = player.cropBitmapToBoundingBox(whiteWith(4, 4, 0, 2), Color.WHITE);
        assertEquals(1, leftEdge.getWidth());
        assertEquals(1, leftEdge.getHeight());
        assertEquals(Color.BLACK, leftEdge.getPixel(0, 0));

        // Black in opposite corners, (4,0) and (0,2), spans the whole 5×3 image, so nothing is
        // trimmed.
        Bitmap corners = player.cropBitmapToBoundingBox(whiteWith(5, 3, 4, 0, 0, 2), Color.WHITE);
        assertEquals(5, corners.getWidth());
        assertEquals(3, corners.getHeight());
    }

    @Test
    public void setwallSavesTheCroppedPanelAndHandsItToWhatsapp() throws Exception {
        Player_Tulsidasvani player = PlayerTest.openChapter(1);
        shadowOf(player).clickMenuItem(R.id._setwall);

        // Exactly one file must be saved, named status- plus digits plus .png.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Tulsidasam_AD").listFiles();
        assertEquals(1, saved.length);
        File file = saved[0];
        assertTrue(file.getName().matches("status-\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        // The decoded PNG must have the size of the panel after cropping, 120×80.
        assertEquals(120, png.getWidth());
        assertEquals(80, png.getHeight());

        Application app = RuntimeEnvironment.getApplication();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The last insert must register the file in external images with its display name and
        // absolute path in _data.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        ContentValues row = insert.getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getName(), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(file.getAbsolutePath(), row.getAsString("_data"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(file).equals(i.getData())));

        // The attach intent goes only to the com.whatsapp package, with a content URI from the
        // app's fileProvider authority.
        Intent attach = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        assertEquals("content", attach.getData().getScheme());
        assertEquals("com.melrinor.tulsidasvani.fileProvider", attach.getData().getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(attach.getData())) {
            // Reading the content URI back yields as many bytes as the saved file, so the provider
            // maps the URI to that file.
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void setwallWithoutWhatsappShowsAToast() {
        Player_Tulsidasvani player = PlayerTest.openChapter(2);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the screen shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(player).clickMenuItem(R.id._setwall);
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }
}
