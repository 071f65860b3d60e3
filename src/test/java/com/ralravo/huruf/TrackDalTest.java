/*
 * Exercises TrackDal on the Robolectric application's database: rows are inserted under their
 * download path, then checked with and without a bookmark or download flag, read back and updated
 * one row at a time. Each test opens the connection in its @Before method and closes it in @After.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.DataMp3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackDalTest {

    private TrackDal dal;

    @Before
    public void open() {
        // getConnect runs before every test, so each test's queries use an open connection.
        dal = new TrackDal(RuntimeEnvironment.getApplication());
        dal.getConnect();
    }

    @After
    public void close() {
        dal.close();
    }

    /**
     * The title, path and download path all derive from one download path, so rows are told apart
     * by it; SoundCloudTest builds its downloaded row with this too.
     */
    static DataMp3 track(String downloadPath, int bookmark, int downloaded) {
        DataMp3 track = new DataMp3();
        track.setTitle("Title " + downloadPath);
        track.setPath(downloadPath);
        track.setDownloadPath(downloadPath);
        track.setBookmark(bookmark);
        track.setDownloaded(downloaded);
        return track;
    }

    @Test
    public void flagChecksMatchTheDownloadPathAndTheFlag() {
        // The row has bookmark 1 and downloaded 0, so each flag check matches only when both the
        // path and the flag value agree.
        dal.insertTrack(track("https://a/1.mp3", 1, 0));
        assertTrue(dal.checkExistTrackByDownloadPath("https://a/1.mp3"));
        assertFalse(dal.checkExistTrackByDownloadPath("https://a/2.mp3"));
        assertTrue(dal.checkExisTrackByDownloadPathAndBookmarkFlag("https://a/1.mp3", 1));
        assertFalse(dal.checkExisTrackByDownloadPathAndBookmarkFlag("https://a/1.mp3", 0));
        assertTrue(dal.checkExisTrackByDownloadPathAndDownloadFlag("https://a/1.mp3", 0));
        assertFalse(dal.checkExisTrackByDownloadPathAndDownloadFlag("https://a/1.mp3", 1));
        assertFalse(dal.checkExisTrackByDownloadPathAndBookmarkFlag("https://a/2.mp3", 1));
        // An unknown download path gives null rather than an empty track.
        assertNull(dal.getTrackByDownloadPath("https://a/2.mp3"));
    }

    @Test
    public void updatesChangeOnlyTheRowOfTheirDownloadPath() {
        dal.insertTrack(track("https://a/1.mp3", 1, 0));
        dal.insertTrack(track("https://a/2.mp3", 0, 0));

        DataMp3 downloaded = track("https://a/2.mp3", 0, 1);
        downloaded.setPath("/sdcard/Huruf/x2.mp3");
        downloaded.setTitle("not stored by this update");
        // Only the path and downloaded flag change: the stored title survives, and an uploader
        // never set reads back as an empty string.
        dal.updateDownloadedByDownloadPath(downloaded);
        DataMp3 row = dal.getTrackByDownloadPath("https://a/2.mp3");
        assertEquals("/sdcard/Huruf/x2.mp3", row.getPath());
        assertEquals(1, row.getDownloaded());
        assertEquals("Title https://a/2.mp3", row.getTitle());
        assertEquals("", row.getUploader());

        // Clearing the first row's bookmark leaves no bookmarked rows, while the second stays the
        // one downloaded row.
        dal.updateBookmarkedByDownloadPath(0, "https://a/1.mp3");
        assertEquals(0, dal.getTracksByBookmarked().size());
        assertEquals(1, dal.getTracksByDownloaded().size());

        row.setTitle("Renamed");
        row.setDownloaded(0);
        // Title and downloaded flag are rewritten for the row whose download path matches; the
        // other row keeps its title.
        dal.updateTrackByPath(row, "https://a/2.mp3");
        assertEquals("Renamed", dal.getTrackByDownloadPath("https://a/2.mp3").getTitle());
        assertEquals(0, dal.getTracksByDownloaded().size());
        assertEquals("Title https://a/1.mp3", dal.getTrackByDownloadPath("https://a/1.mp3").getTitle());
    }
}
