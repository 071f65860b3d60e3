/*
 * Robolectric tests of bookmarking, driven through the helpers of the Phone base class (startApp,
 * openTab, startNext, waitFor, dal, playerService). They click the toolbar menu's bookmark and
 * un-bookmark items and check both which item is visible and the row TrackDal holds. Each click
 * first waits with waitForMenu for the expected item to show.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.DataMp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends Phone {

    /**
     * True when the given item of the player's toolbar menu is visible; the tests expect the
     * bookmark and un-bookmark items to be shown one at a time.
     */
    static boolean shown(Activity player, int item) {
        return ((Toolbar) player.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    static void waitForMenu(Activity player, int item) {
        // The resource entry name puts the item in the timeout message, for example "menu item
        // btn_action_bookmark".
        waitFor("menu item " + player.getResources().getResourceEntryName(item), () -> shown(player, item));
    }

    @Test
    public void bookmarkSurvivesReopeningThePlayerAndCanBeCleared() throws Exception {
        // Tab 2 is LirikListLocalFragment in FragmentTabLayout's order; the track at row 1 has the
        // download path "ba", checked below.
        ListView letters = openTab(startApp(), 2);
        shadowOf(letters).performItemClick(1);
        // Keeps the intent that opened the player, so the same track can be opened again in a
        // fresh activity below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PlayerLirikLocalActivity player = startNext(PlayerLirikLocalActivity.class);
        waitForMenu(player, R.id.btn_action_bookmark);
        assertFalse(shown(player, R.id.btn_action_un_bookmark));

        shadowOf(player).clickMenuItem(R.id.btn_action_bookmark);
        waitForMenu(player, R.id.btn_action_un_bookmark);
        assertFalse(shown(player, R.id.btn_action_bookmark));
        assertTrue(dal().checkExisTrackByDownloadPathAndBookmarkFlag("ba", 1));

        // A new activity built from the same intent can only show un-bookmark if it reads the flag
        // back from the database.
        PlayerLirikLocalActivity again = Robolectric.buildActivity(PlayerLirikLocalActivity.class, opened).setup().get();
        waitForMenu(again, R.id.btn_action_un_bookmark);
        shadowOf(again).clickMenuItem(R.id.btn_action_un_bookmark);
        waitForMenu(again, R.id.btn_action_bookmark);
        // Clearing keeps the row and sets its flag to 0.
        assertTrue(dal().checkExisTrackByDownloadPathAndBookmarkFlag("ba", 0));
    }

    @Test
    public void everyPlayerStoresANewTrackOnceAndThenOnlyItsFlag() {
        // Each player gets its own path, suffixed with its class name by open, which gives three
        // rows. Bookmark, un-bookmark and bookmark again must update each row in place, ending at
        // 1.
        Class<?>[] players = {PlayerActivity.class, PlayerLirikActivity.class, PlayerSoundCloudActivity.class};
        for (Class<?> type : players) {
            AppCompatActivity player = open(type.asSubclass(AppCompatActivity.class), "https://media.example.com/lagu/harakat.mp3");
            String downloadPath = "https://media.example.com/lagu/harakat.mp3#" + type.getSimpleName();
            waitForMenu(player, R.id.btn_action_bookmark);
            shadowOf(player).clickMenuItem(R.id.btn_action_bookmark);
            waitForMenu(player, R.id.btn_action_un_bookmark);
            shadowOf(player).clickMenuItem(R.id.btn_action_un_bookmark);
            waitForMenu(player, R.id.btn_action_bookmark);
            shadowOf(player).clickMenuItem(R.id.btn_action_bookmark);
            waitForMenu(player, R.id.btn_action_un_bookmark);
            assertEquals(type.getSimpleName(), 1, dal().getTrackByDownloadPath(downloadPath).getBookmark());
        }
        // One bookmarked row per player; three players give exactly 3.
        assertEquals(3, dal().getTracksByBookmarked().size());
    }

    /** Opens a player on one track, as the lists do; its address names the player. */
    static <T extends AppCompatActivity> T open(Class<T> type, String path) {
        DataMp3 track = new DataMp3();
        track.setTitle("Harakat");
        track.setLink("lagu_harakat");
        // The "#ClassName" suffix keeps each player's download path distinct in the shared table;
        // the download path equals path, as with feed tracks.
        track.setPath(path + "#" + type.getSimpleName());
        track.setDownloadPath(track.getPath());
        ArrayList<DataMp3> tracks = new ArrayList<>();
        tracks.add(track);
        Bundle bundle = new Bundle();
        bundle.putSerializable(constants.TRACKS_KEY, tracks);
        // keypos 0 picks the only track, with the same extras that Ultils.sendTrackToPlayer puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(bundle).putExtra("keypos", 0);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void bookmarksScreenListsTheBookmarkedTracksAndPlaysTheTappedOne() throws Exception {
        ExplorationActivity home = startApp();
        ListView rows = home.findViewById(R.id.list_slidermenu);
        // Drawer row 1 opens the bookmarks screen; with no rows stored, it shows the empty text.
        shadowOf(rows).performItemClick(1);
        waitFor("the empty bookmarks text", () -> home.findViewById(R.id.emptyElementBookmark) != null
                && home.findViewById(R.id.emptyElementBookmark).getVisibility() == View.VISIBLE);
        assertEquals("Belum ada bookmark", ((TextView) home.findViewById(R.id.emptyElementBookmark)).getText().toString());

        TrackDal dal = dal();
        // The two tracks with 1 as their second argument are the ones the list must show: the
        // count waits for 2, and row 1 plays alif-ba-ta, the second of them.
        dal.insertTrack(TrackDalTest.track("https://media.example.com/lagu/hijaiyah.mp3", 1, 0));
        dal.insertTrack(TrackDalTest.track("https://media.example.com/lagu/harakat.mp3", 0, 0));
        dal.insertTrack(TrackDalTest.track("https://media.example.com/lagu/alif-ba-ta.mp3", 1, 0));
        // Opens the screen again so it reads the rows just inserted.
        shadowOf(rows).performItemClick(1);
        waitFor("the bookmarks", () -> ((ListView) home.findViewById(R.id.list)).getCount() == 2);
        ListView list = home.findViewById(R.id.list);
        // The row views must exist before performItemClick can tap one, so this waits for children
        // as well as for the count.
        waitFor("the rows", () -> list.getChildCount() == 2);
        shadowOf(list).performItemClick(1);
        PlayerSoundCloudActivity player = startNext(PlayerSoundCloudActivity.class);
        waitFor("the player to play", () -> playerService.isPlay());
        assertEquals("https://media.example.com/lagu/alif-ba-ta.mp3", playerService.getTrack().getDownloadPath());
        // The player's bar shows the track title upper-cased, as the last test also checks.
        assertEquals("TITLE HTTPS://MEDIA.EXAMPLE.COM/LAGU/ALIF-BA-TA.MP3", player.getSupportActionBar().getTitle());
    }

    @Test
    public void aPlayerOpenedOnAKnownTrackUsesTheStoredRow() {
        // The stored row's path matches the one open builds for PlayerLirikActivity, with bookmark
        // 1 and a title of its own.
        DataMp3 stored = TrackDalTest.track("https://media.example.com/lagu/harakat.mp3#PlayerLirikActivity", 1, 0);
        stored.setTitle("Stored title");
        dal().insertTrack(stored);
        PlayerLirikActivity player = open(PlayerLirikActivity.class, "https://media.example.com/lagu/harakat.mp3");
        // un-bookmark only shows if the player took the stored row's flag, since the intent's
        // track has bookmark 0.
        waitForMenu(player, R.id.btn_action_un_bookmark);
        assertEquals("STORED TITLE", player.getSupportActionBar().getTitle());
        // The service gets the stored title, not the intent's "Harakat".
        assertEquals("Stored title", playerService.getTrack().getTitle());
    }
}
