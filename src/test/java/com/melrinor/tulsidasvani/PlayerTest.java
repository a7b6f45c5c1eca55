/*
 * Robolectric tests of the player screen Player_Tulsidasvani, always opened through the list so
 * that it gets the intent a row tap sends. ShadowMediaPlayer is given each raw file's length, and
 * fake time advances by idling the main looper, which moves the playback position, seek bar,
 * remaining-time label and doha slideshow together. The tests cover play and pause, seeking,
 * chapter skips, end of track, back and up, recreation and two public helpers, and use
 * ListScreenTest.adMisses to count interstitial attempts.
 */
package com.melrinor.tulsidasvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The URI must match the one the player builds from the resource id, or the shadow has no
     * media info for it; MediaInfo(ms, 0) sets the duration and a zero preparation delay, so
     * prepare completes at once.
     */
    private static void addAudio(int resId, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melrinor.tulsidasvani/" + resId),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Opens the player the way the list does: by tapping the chapter's row. Robolectric's player
     * cannot read the raw placeholder audio, so it is given their lengths.
     */
    static Player_Tulsidasvani openChapter(int chapter) {
        return openChapterScreen(chapter).get();
    }

    /**
     * Returns the controller so that the rotation test can recreate the screen; chapter - 1 turns
     * the 1-based chapter into the row position.
     */
    static ActivityController<Player_Tulsidasvani> openChapterScreen(int chapter) {
        addAudio(R.raw.tamritvani1, 3000);
        addAudio(R.raw.tamritvani2, 5000);
        List_Tulsidas list = ListScreenTest.open();
        ListView rows = list.findViewById(R.id.ll_Lists);
        rows.performItemClick(rows.getChildAt(chapter - 1), chapter - 1, chapter - 1);
        // Builds the player from the exact intent the list recorded, so the extras are the ones a
        // real tap produces.
        return Robolectric.buildActivity(Player_Tulsidasvani.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    private static void idle(long ms) {
        // idleFor moves the fake clock forward and runs every delayed post that falls due, so
        // periodic UI updates fire as they would in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Player_Tulsidasvani player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int imageOf(Player_Tulsidasvani player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingAChapterPlaysItsAudioAndFollowsProgress() {
        // The duration label is minutes, " : ", then whole seconds with no zero padding, so 5000
        // ms reads "0 : 5".
        String[] durations = {"0 : 3", "0 : 5"};
        for (int chapter = 1; chapter <= 2; chapter++) {
            Player_Tulsidasvani player = openChapter(chapter);
            assertEquals("Chapter " + chapter, player.getSupportActionBar().getTitle());
            assertEquals(durations[chapter - 1], text(player, R.id.tvDuration));
            assertTrue(player.mediaPlayer.isPlaying());
            assertEquals(R.drawable.ic_pause, imageOf(player, R.id.ivPlay));
            // The first slideshow image is picked by chapter number, so chapter 1 starts at
            // dohaImageIds[1].
            assertEquals(player.dohaImageIds[chapter], imageOf(player, R.id.iv_Dohas));
            SeekBar bar = player.findViewById(R.id.my_seek_bar);
            assertEquals(chapter == 1 ? 3000 : 5000, bar.getMax());

            idle(1500);
            // Allows 100 ms of slack for the update period, but the bar may never run ahead of the
            // player.
            assertTrue(bar.getProgress() >= 1400 && bar.getProgress() <= player.mediaPlayer.getCurrentPosition());
            // tvFulltime shows the remaining time, truncated: 3000 - 1500 = 1500 ms gives "0 : 1",
            // and 5000 - 1500 = 3500 ms gives "0 : 3".
            assertEquals(chapter == 1 ? "0 : 1" : "0 : 3", text(player, R.id.tvFulltime));
        }
    }

    @Test
    public void playPauseStopsAndResumes() {
        Player_Tulsidasvani player = openChapter(2);
        // The count is taken first so that the pause can be shown to log exactly one more failed
        // ad load.
        long misses = ListScreenTest.adMisses();
        player.findViewById(R.id.ivPlay).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, imageOf(player, R.id.ivPlay));
        assertEquals(misses + 1, ListScreenTest.adMisses());

        int pausedAt = player.mediaPlayer.getCurrentPosition();
        player.findViewById(R.id.ivPlay).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, imageOf(player, R.id.ivPlay));
        idle(1000);
        SeekBar bar = player.findViewById(R.id.my_seek_bar);
        // At least pausedAt + 900 after 1000 ms shows that playback resumed from the paused spot
        // rather than restarting.
        assertTrue(bar.getProgress() >= pausedAt + 900);
    }

    @Test
    public void seekingFollowsDragsAndTouchesOnlyWhilePlaying() {
        Player_Tulsidasvani player = openChapter(2);
        SeekBar bar = player.findViewById(R.id.my_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // A change with fromUser true seeks; the later one with fromUser false, as a programmatic
        // update sends, must leave the position at 2000.
        drag.onProgressChanged(bar, 2000, true);
        idle(0);
        assertEquals(2000, player.mediaPlayer.getCurrentPosition());
        drag.onProgressChanged(bar, 500, false);
        idle(0);
        assertEquals(2000, player.mediaPlayer.getCurrentPosition());

        // The touch listener seeks to the bar's current progress, not to the touch point at (0,
        // 0); setProgress alone does not seek, because its change is not from the user.
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
        bar.setProgress(1000);
        shadowOf(bar).getOnTouchListener().onTouch(bar, touch);
        idle(0);
        assertEquals(1000, player.mediaPlayer.getCurrentPosition());

        // After this click pauses playback, a touch with the bar at 4000 must leave the position
        // at 1000, so touch seeks only while playing.
        player.findViewById(R.id.ivPlay).performClick();
        bar.setProgress(4000);
        shadowOf(bar).getOnTouchListener().onTouch(bar, touch);
        idle(0);
        assertEquals(1000, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void previousAndNextMoveOnlyBetweenChapterOneAndTwo() {
        Player_Tulsidasvani player = openChapter(1);
        MediaPlayer first = player.mediaPlayer;
        player.findViewById(R.id.ivSkipPrev).performClick();
        // Prev on chapter 1 keeps the same MediaPlayer instance and title.
        assertSame(first, player.mediaPlayer);
        assertEquals("Chapter 1", player.getSupportActionBar().getTitle());

        player.findViewById(R.id.ivSkipNext).performClick();
        MediaPlayer second = player.mediaPlayer;
        // The shadow reaches END only after release, so next must release the old player before
        // building chapter 2's.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Chapter 2", player.getSupportActionBar().getTitle());
        assertEquals("0 : 5", text(player, R.id.tvDuration));
        assertEquals(5000, ((SeekBar) player.findViewById(R.id.my_seek_bar)).getMax());
        assertTrue(second.isPlaying());

        player.findViewById(R.id.ivSkipNext).performClick();
        // Next on chapter 2 is a no-op, like prev on chapter 1.
        assertSame(second, player.mediaPlayer);

        player.findViewById(R.id.ivSkipPrev).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals("Chapter 1", player.getSupportActionBar().getTitle());
        assertEquals("0 : 3", text(player, R.id.tvDuration));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void endOfTrackShowsPlayResetsTheBarAndOffersTheInterstitial() {
        Player_Tulsidasvani player = openChapter(1);
        long misses = ListScreenTest.adMisses();
        // 3500 ms passes the 3000 ms end, after which remaining time is "0 : 0", the icon is play
        // and the bar is back to 0.
        idle(3500);
        assertEquals("0 : 0", text(player, R.id.tvFulltime));
        assertEquals(R.drawable.ic_play, imageOf(player, R.id.ivPlay));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.my_seek_bar)).getProgress());
        assertEquals(misses + 1, ListScreenTest.adMisses());
        idle(2000);
        // Two more seconds add no miss, so the interstitial is offered once per completion, not on
        // every update tick.
        assertEquals(misses + 1, ListScreenTest.adMisses());

        player.findViewById(R.id.ivPlay).performClick();
        idle(1500);
        assertEquals(R.drawable.ic_pause, imageOf(player, R.id.ivPlay));
        // Play after completion restarts from the start: 1500 ms in, 1500 ms remain, shown as "0 :
        // 1".
        assertEquals("0 : 1", text(player, R.id.tvFulltime));
    }

    @Test
    public void slideshowShowsEveryImageHoldsAtEightAndTwelveAndWraps() {
        Player_Tulsidasvani player = openChapter(1);
        List<Integer> shown = new ArrayList<>();
        List<Integer> seconds = new ArrayList<>();
        int current = imageOf(player, R.id.iv_Dohas);
        // Samples the image once per fake second and records each change and the second it
        // happened, so gaps between changes are display times in whole seconds.
        for (int second = 1; second <= 215; second++) {
            idle(1000);
            int image = imageOf(player, R.id.iv_Dohas);
            if (image != current) {
                shown.add(image);
                seconds.add(second);
                current = image;
            }
        }
        List<Integer> expected = new ArrayList<>();
        for (int id : player.dohaImageIds) {
            expected.add(id);
        }
        expected.add(player.dohaImageIds[0]);
        // The changes must run through the whole array in order and then wrap to its first entry.
        assertEquals(expected, shown);
        // The gap between changes 6 and 7 gives the usual 10 s hold, while images 7 and 11 (the
        // eighth and twelfth) are held for 15 s.
        assertEquals(10, seconds.get(7) - seconds.get(6));
        assertEquals(15, seconds.get(8) - seconds.get(7));
        assertEquals(15, seconds.get(12) - seconds.get(11));
        assertEquals(10, seconds.get(19) - seconds.get(18));
    }

    @Test
    public void backAndUpStopThePlayerAndCloseTheScreen() {
        Player_Tulsidasvani player = openChapter(1);
        MediaPlayer audio = player.mediaPlayer;
        long misses = ListScreenTest.adMisses();
        shadowOf(player).clickMenuItem(android.R.id.home);
        // Up must release the player (END) and clear the field, finish the screen and log one
        // interstitial miss.
        assertNull(player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        assertTrue(player.isFinishing());
        assertEquals(misses + 1, ListScreenTest.adMisses());

        Player_Tulsidasvani other = openChapter(2);
        other.onBackPressed();
        assertNull(other.mediaPlayer);
        assertTrue(other.isFinishing());
    }

    @Test
    public void rotationReleasesTheOldPlayerAndStopsItsSlideshow() {
        ActivityController<Player_Tulsidasvani> screen = openChapterScreen(1);
        Player_Tulsidasvani old = screen.get();
        MediaPlayer audio = old.mediaPlayer;
        int image = imageOf(old, R.id.iv_Dohas);
        // recreate destroys the old activity and builds a new one from the same intent.
        screen.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        assertTrue(screen.get().mediaPlayer.isPlaying());
        idle(10000);
        // Ten seconds would change the image if the old instance's slideshow still ran, so an
        // unchanged image shows its callbacks were removed.
        assertEquals(image, imageOf(old, R.id.iv_Dohas));
    }

    @Test
    public void publicCallsGiveTheFirstDohaImageAndTheScreenSize() {
        Player_Tulsidasvani player = openChapter(2);
        // With the name "unused", the call still gives tdohas1, the first doha image.
        assertEquals(R.drawable.tdohas1, Player_Tulsidasvani.getImageId(player, "unused"));

        // Fills screenWidth and screenHeight from the display metrics.
        player.GetScreenWidthHeight();
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, player.screenWidth);
        assertEquals(player.getResources().getDisplayMetrics().heightPixels, player.screenHeight);
    }
}
