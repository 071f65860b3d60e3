package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest extends Phone {

    static RecyclerView grid(ExplorationActivity home) {
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(4, false);
        waitFor("the SoundCloud tab", () -> home.findViewById(R.id.tracks_recycler_view) != null);
        return home.findViewById(R.id.tracks_recycler_view);
    }

    /** Tracks shown, without the progress row at the end. */
    static int tracks(RecyclerView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount() - 1;
    }

    static String titleAt(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.track_title)).getText().toString();
    }

    @Test
    public void soundCloudTabPagesRefreshesAndPlaysTheTappedTrack() throws Exception {
        RecyclerView grid = grid(startApp());
        waitFor("the first page", () -> tracks(grid) == 15 && grid.getChildCount() > 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Piano Sketch 1", titleAt(grid, 0));
        assertEquals("Benjamin Sommer", ((TextView) grid.getChildAt(0).findViewById(R.id.track_uploader)).getText().toString());

        grid.scrollBy(0, 100000);
        waitFor("the second page", () -> tracks(grid) == 18);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the reload", () -> tracks(grid) == 15);

        waitFor("the first rows", () -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Piano Sketch 1", titleAt(grid, 0));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PlayerActivity player = startNext(PlayerActivity.class);
        waitFor("the stream to play", () -> playerService.isPlay());
        assertEquals("https://api.soundcloud.com/tracks/201/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", playerService.getTrack().getPath());
        String details = ((TextView) player.findViewById(R.id.content)).getText().toString();
        assertTrue(details, details.contains("Uploader: Benjamin Sommer") && details.contains("Playback Count: 307"));
    }

    @Test
    public void withoutANetworkTheTabSaysSo() throws Exception {
        ExplorationActivity home = startApp();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView grid = grid(home);
        waitFor("the toast", () -> "Failed Connect to Network!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, tracks(grid));
    }

    @Test
    public void aFailedRequestSaysSoAndStopsThePaging() throws Exception {
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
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
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            // with paging on, this scroll would load the first page now that requests go through
            grid.scrollBy(0, 100000);
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, tracks(grid));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    @Test
    public void soundCloudActivityShowsItsArtistAndPages() {
        SoundCloudActivity screen = Robolectric.buildActivity(SoundCloudActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.tracks_recycler_view);
        waitFor("the first page", () -> tracks(grid) == 15 && grid.getChildCount() > 0);
        assertEquals("Acoustic Session 1", titleAt(grid, 0));
        grid.scrollBy(0, 100000);
        waitFor("the second page", () -> tracks(grid) == 17);
    }

    @Test
    public void lyricsWithSoundCloudOpenTheStreamBesideThePage() throws Exception {
        ListView songs = openTab(startApp(), 3);
        shadowOf(songs).performItemClick(0);
        PlayerLirikActivity player = startNext(PlayerLirikActivity.class);
        waitFor("the stream to play", () -> playerService.isPlay());
        assertEquals("https://api.soundcloud.com/tracks/101/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", playerService.getTrack().getPath());
        assertTrue(PlayerTest.page(player.findViewById(R.id.webView)).contains("Lagu Hijaiyah"));
    }
}
