/*
 * Drives the SoundCloud parts of the app under Robolectric: the home screen's fifth tab, which
 * shows a grid that loads 15 tracks and pages on a scroll to the end; pull-to-refresh; tapping a
 * track into the player; the standalone SoundCloud screen; and lyric songs that stream. The static
 * helpers find the grid, count its tracks, read a row's title, fire a refresh and check that
 * paging has ended. The failing-request test replaces the JVM-wide default HTTPS socket factory,
 * so it restores that factory in a finally block.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest extends Phone {

    /**
     * Switches the pager to its fifth page without animation. It then waits until the recycler
     * view is in the hierarchy, so callers never get null.
     */
    static RecyclerView grid(ExplorationActivity home) {
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(4, false);
        waitFor("the SoundCloud tab", () -> home.findViewById(R.id.tracks_recycler_view) != null);
        return home.findViewById(R.id.tracks_recycler_view);
    }

    /** Tracks shown, without the progress row at the end. */
    static int tracks(RecyclerView grid) {
        // With no adapter set yet the count is 0; an adapter holding 16 items means 15 tracks.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount() - 1;
    }

    static String titleAt(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // wait for the row before reading it.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.track_title)).getText().toString();
    }

    static void refresh(RecyclerView grid) throws Exception {
        // The grid must sit directly in the SwipeRefreshLayout. Its private mListener is read by
        // reflection and called as a swipe would call it, without the gesture or animation.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** After the last page a scroll fetches nothing more, and the spinner is gone. */
    static void assertLastPage(RecyclerView grid, int tracks) throws Exception {
        // Scrolling far past the end triggers the load-more check. The real sleep gives any
        // background request time to answer, and idle then runs what it posted to the main thread.
        grid.scrollBy(0, 100000);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tracks, tracks(grid));
        // The progress bar is looked up two parents above the grid, beside the swipe layout.
        assertEquals(View.GONE, ((View) grid.getParent().getParent()).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void soundCloudTabPagesRefreshesAndPlaysTheTappedTrack() throws Exception {
        RecyclerView grid = grid(startApp());
        // Waits for a row to be attached too, since titleAt and getChildAt need laid-out rows.
        waitFor("the first page", () -> tracks(grid) == 15 && grid.getChildCount() > 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Piano Sketch 1", titleAt(grid, 0));
        assertEquals("Benjamin Sommer", ((TextView) grid.getChildAt(0).findViewById(R.id.track_uploader)).getText().toString());

        // The end-of-list scroll adds three tracks, 15 to 18, and then no more.
        grid.scrollBy(0, 100000);
        waitFor("the second page", () -> tracks(grid) == 18);
        assertLastPage(grid, 18);
        assertFalse("Unable to parse data!!".equals(ShadowToast.getTextOfLatestToast()));

        // A refresh drops the extra page, bringing the count back from 18 to 15.
        refresh(grid);
        waitFor("the reload", () -> tracks(grid) == 15);

        waitFor("the first rows", () -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Piano Sketch 1", titleAt(grid, 0));
        // Tapping the second row opens the player, which streams that track's address with the
        // client_id query added.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PlayerActivity player = startNext(PlayerActivity.class);
        waitFor("the stream to play", () -> playerService.isPlay());
        assertEquals("https://api.soundcloud.com/tracks/201/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", playerService.getTrack().getPath());
        String details = ((TextView) player.findViewById(R.id.content)).getText().toString();
        assertTrue(details, details.contains("Uploader: Benjamin Sommer") && details.contains("Playback Count: 307"));

        // 1000 ms at 50 percent is what progressToTimer gives for a 2000 ms duration.
        PlayerTest.drag(player, 50);
        assertEquals("a drag seeks within the track", 1000, playerService.getElapsedTime());
        // A second player built from the same intent with a saved-state bundle stands in for a
        // turned screen. Elapsed time must not fall below the seek point, which shows the track
        // was not started over.
        ActivityController<PlayerActivity> turned = Robolectric.buildActivity(PlayerActivity.class, player.getIntent()).setup(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("a turned screen does not restart the track", playerService.getElapsedTime() >= 1000);
        turned.pause().stop().destroy();
        // After destroy, the activity's handler holds no message of what 0, so its periodic update
        // has stopped.
        assertFalse("no tick after destroy", turned.get().handler.hasMessages(0));

        Track letter = new Track();
        letter.setTitle("Alif");
        letter.setPath("alif");
        letter.setDownloadPath("alif");
        // Loading a list with a local letter track replaces what the service plays.
        player.LoadTrackAndPlay(0, new ArrayList<>(List.of(letter)), false);
        assertEquals("alif", playerService.getTrack().getPath());

        // once the stream is downloaded, download asks for nothing more
        DataMp3 saved = TrackDalTest.track("https://api.soundcloud.com/tracks/201/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", 0, 1);
        saved.setPath("/sdcard/Huruf/201.mp3");
        dal().insertTrack(saved);
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, player.getIntent()).setup().get();
        shadowOf(again).clickMenuItem(R.id.btn_action_download);
        DownloadTest.assertNoDownloadStarted();
    }

    @Test
    public void theTabShownAgainShowsItsTracksAgain() throws Exception {
        ExplorationActivity home = startApp();
        RecyclerView grid = grid(home);
        waitFor("the first page", () -> tracks(grid) == 15);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0, false);
        waitFor("the grid to go", () -> home.findViewById(R.id.tracks_recycler_view) == null);
        RecyclerView again = grid(home);
        waitFor("the first page again", () -> tracks(again) == 15);
    }

    @Test
    public void withoutANetworkTheTabSaysSo() throws Exception {
        ExplorationActivity home = startApp();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab only toasts and leaves the grid empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView grid = grid(home);
        waitFor("the toast", () -> "Failed Connect to Network!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, tracks(grid));
    }

    @Test
    public void aFailedRequestSaysSoAndStopsThePaging() throws Exception {
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // An empty trust store makes every HTTPS handshake fail, so the first load fails with the
        // load-error toast.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        TrustManagerFactory trustNothing = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustNothing.init(none);
        SSLContext failing = SSLContext.getInstance("TLS");
        failing.init(null, trustNothing.getTrustManagers(), null);
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(failing.getSocketFactory());
            RecyclerView grid = grid(startApp());
            waitFor("the toast", () -> "Unable to load data!!".equals(ShadowToast.getTextOfLatestToast()));
            // Trust is back before the scroll, so a track count still at 0 shows that the failure
            // switched paging off.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            // with paging on, this scroll would load the first page now that requests go through
            grid.scrollBy(0, 100000);
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, tracks(grid));
            // a refresh loads again and turns the paging back on
            refresh(grid);
            waitFor("the reload", () -> tracks(grid) == 15);
            grid.scrollBy(0, 100000);
            waitFor("the second page", () -> tracks(grid) == 18);
        } finally {
            // The default factory is global to the JVM, so it is restored even when an assertion
            // fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    @Test
    public void soundCloudActivityShowsItsArtistAndPages() throws Exception {
        // Built without extras, this screen shows its own artist: a different first title, and 17
        // tracks once the last page is in.
        SoundCloudActivity screen = Robolectric.buildActivity(SoundCloudActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.tracks_recycler_view);
        waitFor("the first page", () -> tracks(grid) == 15 && grid.getChildCount() > 0);
        assertEquals("Acoustic Session 1", titleAt(grid, 0));
        grid.scrollBy(0, 100000);
        waitFor("the second page", () -> tracks(grid) == 17);
        assertLastPage(grid, 17);
    }

    @Test
    public void lyricsWithSoundCloudOpenTheStreamBesideThePage() throws Exception {
        // The fourth tab's list. Its first song opens a player that streams track 101 and shows
        // that song's lyric page in the web view.
        ListView songs = openTab(startApp(), 3);
        shadowOf(songs).performItemClick(0);
        PlayerLirikActivity player = startNext(PlayerLirikActivity.class);
        waitFor("the stream to play", () -> playerService.isPlay());
        assertEquals("https://api.soundcloud.com/tracks/101/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", playerService.getTrack().getPath());
        assertTrue(PlayerTest.page(player.findViewById(R.id.webView)).contains("Lagu Hijaiyah"));
        PlayerTest.drag(player, 50);
        assertEquals("a drag seeks within the track", 1000, playerService.getElapsedTime());

        // opened without extras, the screen shows what plays, and its tick ends with it
        ActivityController<PlayerLirikActivity> plain = Robolectric.buildActivity(PlayerLirikActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(PlayerTest.page(plain.get().findViewById(R.id.webView)).contains("Lagu Hijaiyah"));
        plain.pause().stop().destroy();
        assertFalse("no tick after destroy", plain.get().handler.hasMessages(0));
    }
}
