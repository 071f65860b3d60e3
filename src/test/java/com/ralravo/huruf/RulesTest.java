/*
 * Checks app rules that need little of the screen: Ultils' time text and percent arithmetic, the
 * channel lists shipped as raw resources with the asset files their entries name, and how the
 * player service steps, wraps and replays through a list. Under Robolectric, main-looper time
 * moves only when the test idles it; playerService and waitFor come from the Phone base class.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.business.XMLChannelParser;
import com.ralravo.huruf.models.Channel;
import com.ralravo.huruf.models.DataMp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Phone {

    @Test
    public void timesAndPercentages() {
        // 84000 ms is 84 s, shown as 01:24; 3725000 ms is 62 min 5 s, so minutes keep counting
        // past 59 and no hour field appears.
        assertEquals("01:24", Ultils.Timer(84000));
        assertEquals("62:05", Ultils.Timer(3725000));
        // A zero total gives 0 here and in progressToTimer below; 500 of 2000 is 25 percent, and
        // 75 percent of 2000 is 1500.
        assertEquals(0, Ultils.getProgressPercentage(500, 0));
        assertEquals(25, Ultils.getProgressPercentage(500, 2000));
        assertEquals(100, Ultils.getProgressPercentage(2000, 2000));
        assertEquals(1500, Ultils.progressToTimer(75, 2000));
        assertEquals(0, Ultils.progressToTimer(50, 0));
    }

    @Test
    public void shippedChannelListsNameTheirPagesSoundsAndAddresses() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ArrayList<Channel> letters = XMLChannelParser.parse(res.openRawResource(R.raw.liriklocalchannel));
        assertEquals(5, letters.size());
        for (Channel letter : letters) {
            // Each letter's url is at most eight characters and names a Sound mp3 asset, and its
            // lirik names a Result html page; opening an absent asset throws, so open-then-close
            // is the existence check.
            assertTrue(letter.getUrl().length() <= 8);
            res.getAssets().open("Sound/" + letter.getUrl() + ".mp3").close();
            res.getAssets().open("Result/" + letter.getLirik() + ".html").close();
        }
        for (int raw : new int[]{R.raw.lirikchannel, R.raw.lirikchannelsoundc}) {
            ArrayList<Channel> songs = XMLChannelParser.parse(res.openRawResource(raw));
            assertEquals(3, songs.size());
            for (Channel song : songs) {
                res.getAssets().open("Result/" + song.getLirik() + ".html").close();
            }
        }
        ArrayList<Channel> feeds = XMLChannelParser.parse(res.openRawResource(R.raw.channel));
        assertEquals("Belajar Huruf", feeds.get(0).getTitle());
        assertEquals("https://feeds.example.com/kisah-anak.xml", feeds.get(1).getUrl());
    }

    @Test
    public void playerServiceWrapsAroundAndReplays() {
        ArrayList<DataMp3> tracks = new ArrayList<>();
        for (String letter : new String[]{"alif", "ba", "ta"}) {
            DataMp3 track = new DataMp3();
            track.setTitle(letter);
            track.setPath(letter);
            track.setDownloadPath(letter);
            tracks.add(track);
        }
        // Starts at the last of three tracks; a next call while that track still buffers is
        // ignored, so the index stays 2.
        playerService.play(tracks, 2);
        playerService.nextSong();
        assertEquals("ignored while buffering", 2, (int) playerService.getPosindexlagu());
        settle();
        // From the last track next wraps to 0, and from 0 prev wraps back to 2; settling between
        // calls lets each track start, so the buffering guard does not swallow the next call.
        playerService.nextSong();
        assertEquals(0, (int) playerService.getPosindexlagu());
        settle();
        playerService.prevSong();
        assertEquals(2, (int) playerService.getPosindexlagu());
        settle();

        playerService.setReplaying(true);
        // With replaying on, 2.1 s of looper time leaves the service on index 2 and playing; with
        // it off, the same wait moves on and wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, (int) playerService.getPosindexlagu());
        assertTrue(playerService.isPlay());

        playerService.setReplaying(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, (int) playerService.getPosindexlagu());

        // a source that fails while it loads lets next work again
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, -1));
        // From 0 this next moves to 1 and buffers; the error clears that state, so the following
        // next reaches 2 instead of being ignored.
        playerService.nextSong();
        assertTrue(playerService.getBuffering());
        playerService.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        playerService.nextSong();
        assertEquals(2, (int) playerService.getPosindexlagu());
    }

    /**
     * Blocks until the service reports playing, because calls made while a track still buffers are
     * dropped.
     */
    private void settle() {
        waitFor("the track to play", () -> playerService.isPlay());
    }
}
