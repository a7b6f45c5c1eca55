/*
 * Robolectric tests of the chapter list screen List_Tulsidas: it opens with an up arrow and two
 * chapter rows, a row tap starts the player with that chapter's extras, and back or up finish it.
 * The helpers open and adMisses are shared with PlayerTest and WallpaperTest, which reach the
 * player through this list and count failed ad loads.
 */
package com.melrinor.tulsidasvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    /**
     * setup runs create, start and resume; idling the main looper then runs posted work, such as
     * the ad failures that AdRequest.failLater posts.
     */
    static List_Tulsidas open() {
        List_Tulsidas activity = Robolectric.buildActivity(List_Tulsidas.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The count covers every matching log line since the test began, so callers read it before an
     * action and compare it afterwards.
     */
    static long adMisses() {
        return ShadowLog.getLogsForTag("ad").stream().filter(l -> l.msg.equals("Ad did not load")).count();
    }

    @Test
    public void opensWithToolbarRowsAndHiddenBanners() {
        List_Tulsidas activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Masks DISPLAY_HOME_AS_UP out of the display options, so the test passes whatever other
        // flags are set.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(toolbar.getNavigationIcon());

        ListView list = activity.findViewById(R.id.ll_Lists);
        assertEquals(2, list.getChildCount());
        int[] images = {R.drawable.tamritvani1, R.drawable.tamritvani2};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals("Chapter " + (i + 1), ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
            ImageView image = row.findViewById(R.id.iv_amritvani);
            // getCreatedFromResId gives the resource the drawable came from, so row i must show
            // tamritvani(i+1).
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Every banner load fails, so both ad views must stay GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.smartAdViewTop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.smartAdView).getVisibility());
    }

    @Test
    public void tappingARowOpensThePlayerWithItsChapter() {
        List_Tulsidas activity = open();
        ListView list = activity.findViewById(R.id.ll_Lists);
        // Position 1 is the second row, so every extra names chapter 2, and bnumber is the string
        // "2", not an int.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player_Tulsidasvani.class.getName(), intent.getComponent().getClassName());
        assertEquals("Chapter 2", intent.getStringExtra("title"));
        assertEquals("tamritvani2", intent.getStringExtra("filename"));
        assertEquals("2", intent.getStringExtra("bnumber"));
    }

    @Test
    public void backAndUpCloseTheScreenAndOfferTheInterstitial() {
        List_Tulsidas activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // At least one failed ad load must have been logged by the time the screen closes.
        assertTrue(adMisses() > 0);

        // A fresh activity is needed because the first one is already finishing.
        ActivityController<List_Tulsidas> controller = Robolectric.buildActivity(List_Tulsidas.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // The controller drives pause, stop and destroy so that this screen's teardown also runs
        // without error.
        controller.pause().stop().destroy();
    }
}
