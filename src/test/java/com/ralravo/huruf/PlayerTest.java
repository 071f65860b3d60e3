/*
 * Tests the player screens and the player service. The letters player plays bundled sounds, wraps
 * around the list and replays, and the lyrics player streams a song and gives up when it never
 * gets ready. Notification actions and phone calls drive the service directly. Phone makes every
 * source 2000 ms long, so percent and time checks follow from that (for example 75 percent is 1500
 * ms). The helpers read the WebView page and TextViews, and fake a seek bar drag or a call state
 * broadcast, idling the main looper afterwards so posted work runs.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralravo.huruf.services.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends Phone {

    /**
     * The HTML the WebView last received through loadDataWithBaseURL.
     */
    static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user drags the seek bar to percent of the track. */
    static void drag(SeekBar.OnSeekBarChangeListener player, int percent) {
        // fromUser is true, as for a real touch; the listener must be an activity, because the bar
        // is looked up on it.
        player.onProgressChanged(((android.app.Activity) player).findViewById(R.id.prgTrack), percent, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The broadcast reaches the receivers only once the main looper is idled.
     */
    static void phone(Intent callState) {
        RuntimeEnvironment.getApplication().sendBroadcast(callState);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lettersPlayerPlaysTheBundledSoundsAndMovesThroughTheLetters() throws Exception {
        ListView letters = openTab(startApp(), 2);
        shadowOf(letters).performItemClick(0);
        PlayerLirikLocalActivity player = startNext(PlayerLirikLocalActivity.class);
        waitFor("the letter to play", () -> playerService.isPlay());
        assertEquals("ALIF", player.getSupportActionBar().getTitle());
        assertTrue(page(player.findViewById(R.id.webView)).contains("Alif"));
        // Bundled letter sounds are tracked by a bare name such as "alif" rather than a URL.
        assertEquals("alif", playerService.getTrack().getPath());

        // After 1050 ms of a 2000 ms track, the bar stands near 52 percent, which is why the range
        // 50 to 55 is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals("00:01", text(player, R.id.title_remain));
        assertEquals("00:02", text(player, R.id.title_duration));
        int progress = ((SeekBar) player.findViewById(R.id.prgTrack)).getProgress();
        assertTrue("progress " + progress, progress >= 50 && progress <= 55);

        player.findViewById(R.id.status_bar_play).performClick();
        assertFalse(playerService.isPlay());
        player.findViewById(R.id.status_bar_play).performClick();
        assertTrue(playerService.isPlay());

        SeekBar seek = player.findViewById(R.id.prgTrack);
        // The start and stop tracking calls around setProgress stand for a finger on the bar; 25
        // percent of 2000 ms gives 500 ms.
        player.onStartTrackingTouch(seek);
        seek.setProgress(25);
        player.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, playerService.getElapsedTime());
        drag(player, 75);
        assertEquals("a drag seeks within the track", 1500, playerService.getElapsedTime());

        // Previous on the first letter wraps to the last letter, JIM, and next on JIM wraps back
        // to ALIF.
        player.findViewById(R.id.status_bar_prev).performClick();
        waitFor("the last letter", () -> "JIM".equals(player.getSupportActionBar().getTitle()));
        assertTrue(page(player.findViewById(R.id.webView)).contains("Jim"));
        waitFor("it to play", () -> playerService.isPlay());
        player.findViewById(R.id.status_bar_next).performClick();
        waitFor("the first letter again", () -> "ALIF".equals(player.getSupportActionBar().getTitle()));
        waitFor("it to play", () -> playerService.isPlay());
        player.findViewById(R.id.status_bar_next).performClick();
        waitFor("the next letter", () -> "BA".equals(player.getSupportActionBar().getTitle()));

        player.findViewById(R.id.btn_replay).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(player).getBoolean("is_replaying", false));
        // With replay on, 2500 ms covers more than the whole 2000 ms track, and the index stays at
        // 1, the BA letter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, (int) playerService.getPosindexlagu());
        player.findViewById(R.id.btn_replay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // With replay off, the end of BA moves on to TA.
        waitFor("the track after it at the end", () -> "TA".equals(player.getSupportActionBar().getTitle()));

        // turned (recreated with its extras) or opened without extras, the screen shows what plays
        ActivityController<PlayerLirikLocalActivity> turned = Robolectric.buildActivity(PlayerLirikLocalActivity.class, player.getIntent()).setup(new Bundle());
        PlayerLirikLocalActivity plain = Robolectric.buildActivity(PlayerLirikLocalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("TA", turned.get().getSupportActionBar().getTitle());
        assertEquals("TA", plain.getSupportActionBar().getTitle());
        assertEquals(2, (int) playerService.getPosindexlagu());
        turned.pause().stop().destroy();
        assertFalse("no tick after destroy", turned.get().handler.hasMessages(0));
    }

    @Test
    public void lyricsPlayerStreamsItsSongBesideItsPageAndGivesUpAfterThirtySeconds() throws Exception {
        // The second MediaInfo value is the prepare delay; at 60 s, the song never gets ready
        // within the waits below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 60000));
        ListView songs = openTab(startApp(), 1);
        shadowOf(songs).performItemClick(0);
        PlayerLirikActivity player = startNext(PlayerLirikActivity.class);
        waitFor("the song to load", () -> playerService.getTrack() != null);
        assertEquals("https://media.example.com/lagu/alif-ba-ta.mp3", playerService.getTrack().getPath());
        assertTrue(page(player.findViewById(R.id.webView)).contains("Lagu Alif Ba Ta"));
        // At 28 s there is no error yet, and by 35 s the toast and the error flag have appeared,
        // so the limit falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertFalse(playerService.getErrorLink());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("Link song not found!!", ShadowToast.getTextOfLatestToast());
        assertTrue(playerService.getErrorLink());
    }

    @Test
    public void notificationActionsDriveThePlayingList() throws Exception {
        ListView letters = openTab(startApp(), 2);
        // Row 3 is the letter before JIM, so the first NEXT gives jim and the second wraps to
        // alif.
        shadowOf(letters).performItemClick(3);
        startNext(PlayerLirikLocalActivity.class);
        waitFor("the letter to play", () -> playerService.isPlay());
        playerService.onStartCommand(new Intent(Constants.ACTION.NEXT_ACTION), 0, 1);
        assertEquals("jim", playerService.getTrack().getPath());
        waitFor("it to play", () -> playerService.isPlay());
        playerService.onStartCommand(new Intent(Constants.ACTION.NEXT_ACTION), 0, 2);
        assertEquals("alif", playerService.getTrack().getPath());
        waitFor("it to play", () -> playerService.isPlay());
        playerService.onStartCommand(new Intent(Constants.ACTION.PREV_ACTION), 0, 3);
        assertEquals("jim", playerService.getTrack().getPath());
        waitFor("it to play", () -> playerService.isPlay());
        // PLAY_ACTION toggles between pause and play.
        playerService.onStartCommand(new Intent(Constants.ACTION.PLAY_ACTION), 0, 4);
        assertFalse(playerService.isPlay());
        playerService.onStartCommand(new Intent(Constants.ACTION.PLAY_ACTION), 0, 5);
        assertTrue(playerService.isPlay());
        // The foreground notification opens the home screen.
        Intent opens = shadowOf(shadowOf(playerService).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(ExplorationActivity.class.getName(), opens.getComponent().getClassName());

        // a call pauses what plays and resumes it after; what the user paused stays paused
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        phone(ringing);
        assertFalse(playerService.isPlay());
        phone(idle);
        assertTrue(playerService.isPlay());
        // A pause made by the user before the call stays in place after the call ends.
        playerService.onStartCommand(new Intent(Constants.ACTION.PLAY_ACTION), 0, 6);
        phone(ringing);
        phone(idle);
        assertFalse(playerService.isPlay());

        // restarted by the system after a kill, the service gets no intent
        playerService.onStartCommand(null, 0, 7);
        playerService.onStartCommand(new Intent(Constants.ACTION.STOPFOREGROUND_ACTION), 0, 6);
        assertFalse(playerService.isPlay());
        // STOPFOREGROUND_ACTION stops playback and makes the service stop itself.
        assertTrue(shadowOf(playerService).isStoppedBySelf());
    }
}
