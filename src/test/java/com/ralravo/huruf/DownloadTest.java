/*
 * Tests downloading an episode from start to finish. A tap on the player's download item starts
 * AudioDownloaderService, and the test then runs that service itself through runStartedService,
 * because the shadow app only records the intents it is asked to start. downloadEpisode registers
 * a receiver for the download broadcast that collects each percent into the shared progress list,
 * and the waits poll that list. The tests check the written file and its database row, the
 * notification, the progress screen's queue and cancel button, a failing item, and playing and
 * removing a track already on the device.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.services.AudioDownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Phone {

    static final String EPISODE = "https://media.example.com/podcast/kisah-1.mp3";

    /**
     * One downloader instance, built from the first start intent and reused, so every later start
     * command reaches the same service object.
     */
    AudioDownloaderService downloader;
    /**
     * Each percent the broadcasts carried, in the order they arrived; tests look for 100, or for 0
     * as the last value after a cancel.
     */
    final List<Integer> progress = new ArrayList<>();

    /** The system runs the service that the app started last. */
    void runStartedService() {
        Intent intent;
        // getNextStartedService pops the recorded intents in order, so any intent for another
        // service is skipped and consumed; a downloader intent must be queued, or the loop ends on
        // a null intent.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(AudioDownloaderService.class.getName()));
        // onCreate runs only for the first start, as it would for a service that is already
        // running.
        if (downloader == null) {
            downloader = Robolectric.buildService(AudioDownloaderService.class, intent).create().get();
        }
        // Delivers the intent as the system would; the start id is always 1 here.
        downloader.onStartCommand(intent, 0, 1);
    }

    PlayerSoundCloudActivity downloadEpisode() {
        // The receiver is registered before the click so that the first percent broadcast is not
        // missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default is never stored, because the extra is checked first.
                if (intent.hasExtra(AudioDownloaderService.PERCENT_KEY)) progress.add(intent.getIntExtra(AudioDownloaderService.PERCENT_KEY, -1));
                // a phone hands each receiver a copy of the broadcast's list, as it parcels it
                if (intent.getSerializableExtra(constants.TRACKS_KEY) instanceof ArrayList) {
                    intent.putExtra(constants.TRACKS_KEY, new ArrayList<>((ArrayList<?>) intent.getSerializableExtra(constants.TRACKS_KEY)));
                }
            }
        }, new IntentFilter(AudioDownloaderService.BROADCAST_ACTION));
        // The player is opened on EPISODE, so the download row's key is built from that URL.
        PlayerSoundCloudActivity player = BookmarkTest.open(PlayerSoundCloudActivity.class, EPISODE);
        shadowOf(player).clickMenuItem(R.id.btn_action_download);
        // Runs the start intent that the menu click just queued.
        runStartedService();
        return player;
    }

    static void assertNoDownloadStarted() {
        // Drains every recorded service start and fails on any that names the downloader, which
        // also leaves the queue empty.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse("a downloaded track is not fetched again", started.getComponent().getClassName().equals(AudioDownloaderService.class.getName()));
        }
    }

    static File[] downloads() {
        // listFiles returns null when the Huruf folder does not exist, so an empty array stands
        // for no downloads and length checks still work.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Huruf").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void downloadWritesTheFileAndRecordsIt() {
        PlayerSoundCloudActivity player = downloadEpisode();
        // Downloads are recorded under the episode URL plus "#PlayerSoundCloudActivity", and the
        // later lookups use that same key.
        String key = EPISODE + "#PlayerSoundCloudActivity";
        waitFor("the progress notification", () -> shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AudioDownloaderService.NOTIFICATION_ID) != null);
        // The notification's content intent must open the download progress screen.
        Intent opens = shadowOf(shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AudioDownloaderService.NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(DownloadProgressActivity.class.getName(), opens.getComponent().getClassName());
        // Polls the database until the row for this key carries download flag 1.
        waitFor("the download", () -> dal().checkExisTrackByDownloadPathAndDownloadFlag(key, 1));
        DataMp3 row = dal().getTrackByDownloadPath(key);
        File file = new File(row.getPath());
        // The file at the recorded path is the one and only file in the download folder.
        assertEquals(downloads()[0], file);
        // The name is 36 characters of hex digits and dashes, the shape of a UUID string, followed
        // by the episode's own file name.
        assertTrue(file.getName().matches("[0-9a-f-]{36}kisah-1\\.mp3"));
        assertEquals(5956, file.length());
        // The final broadcast reports 100 percent.
        waitFor("the last progress", () -> progress.contains(100));
        // Once the file is stored, the player's menu offers remove instead of download.
        assertTrue(BookmarkTest.shown(player, R.id.btn_action_remove));
    }

    @Test
    public void progressScreenListsTheQueueAndCancelsARow() {
        PlayerSoundCloudActivity player = downloadEpisode();
        // Waits for the first percent, so the download is running when the progress screen opens.
        waitFor("the download to start", () -> !progress.isEmpty());
        DownloadProgressActivity screen = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        // Opening the progress screen starts the downloader again, and that start goes to the same
        // instance so it can list the running queue.
        runStartedService();
        ListView rows = screen.findViewById(R.id.list);
        waitFor("the queued row", () -> rows.getChildCount() == 1);
        assertEquals("Harakat", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The row's bar moves above zero, so the screen follows the live progress.
        waitFor("the row's progress", () -> ((ProgressBar) rows.getChildAt(0).findViewById(R.id.download_prg)).getProgress() > 0);

        // The row's state button cancels, which starts the downloader once more with the cancel
        // request.
        rows.getChildAt(0).findViewById(R.id.btnState).performClick();
        runStartedService();
        waitFor("the row to go", () -> rows.getAdapter().getCount() == 0);
        // After the cancel the last percent is 0, and the partial file is deleted from the folder.
        waitFor("the partial file to go", () -> progress.get(progress.size() - 1) == 0 && downloads().length == 0);
        assertFalse(dal().checkExisTrackByDownloadPathAndDownloadFlag(EPISODE + "#PlayerSoundCloudActivity", 1));

        // asked for again after the cancel, it downloads
        shadowOf(player).clickMenuItem(R.id.btn_action_download);
        // The new request goes to the same downloader instance that handled the cancel.
        runStartedService();
        waitFor("the download", () -> dal().checkExisTrackByDownloadPathAndDownloadFlag(EPISODE + "#PlayerSoundCloudActivity", 1));
    }

    @Test
    public void aFailedDownloadLeavesTheQueueAndKeepsTheFileBeforeIt() {
        // The episode is queued first, then a second track whose URL cannot be fetched is started
        // directly with INDEX_KEY.
        downloadEpisode();
        DataMp3 gone = TrackDalTest.track("https://media.example.com/podcast/gone.mp3", 0, 0);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), AudioDownloaderService.class)
                .putExtra(constants.INDEX_KEY, gone));
        runStartedService();
        DownloadProgressActivity screen = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        runStartedService();
        ListView rows = screen.findViewById(R.id.list);
        // Both queued items are listed, then the list empties once the failed one has been dropped
        // and the other has finished.
        waitFor("both rows", () -> rows.getChildCount() == 2);
        waitFor("the failed row to go", () -> rows.getAdapter().getCount() == 0);
        File episode = new File(dal().getTrackByDownloadPath(EPISODE + "#PlayerSoundCloudActivity").getPath());
        // The episode queued before the failure keeps its file on disk.
        assertTrue(episode.exists());
    }

    @Test
    public void downloadedTabPlaysTheLocalFileAndRemoveDeletesIt() throws Exception {
        // An empty local file stands in for audio that was downloaded earlier, and the track row
        // points its path at it.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kisah-1.mp3");
        assertTrue(local.createNewFile());
        DataMp3 track = TrackDalTest.track(EPISODE, 0, 1);
        track.setPath(local.getPath());
        dal().insertTrack(track);

        // Tab 5 is the downloaded list.
        ListView downloaded = openTab(startApp(), 5);
        shadowOf(downloaded).performItemClick(0);
        PlayerSoundCloudActivity player = startNext(PlayerSoundCloudActivity.class);
        waitFor("the local file to play", () -> playerService.isPlay());
        assertEquals(local.getPath(), playerService.getTrack().getPath());
        // Phone gives every source 2000 ms, so a drag to 50 percent seeks to 1000 ms.
        PlayerTest.drag(player, 50);
        assertEquals("a drag seeks within the track", 1000, playerService.getElapsedTime());
        // Building the screen again from the same intent with a saved Bundle acts like a rotation.
        ActivityController<PlayerSoundCloudActivity> turned = Robolectric.buildActivity(PlayerSoundCloudActivity.class, player.getIntent()).setup(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("a turned screen does not restart the track", playerService.getElapsedTime() >= 1000);
        turned.pause().stop().destroy();
        // Message 0 is the screen's tick; none may stay queued once the screen is destroyed.
        assertFalse("no tick after destroy", turned.get().handler.hasMessages(0));

        shadowOf(player).clickMenuItem(R.id.btn_action_download);
        // Download on a track already on the device starts no service.
        assertNoDownloadStarted();

        shadowOf(player).clickMenuItem(R.id.btn_action_remove);
        // Remove deletes the local file as well as the downloaded row.
        assertFalse(local.exists());
        assertFalse(dal().checkExisTrackByDownloadPathAndDownloadFlag(EPISODE, 1));
        BookmarkTest.waitForMenu(player, R.id.btn_action_download);
    }
}
