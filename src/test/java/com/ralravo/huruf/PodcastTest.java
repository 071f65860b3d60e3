/*
 * Tests podcast channels and feeds. Tab 0's first channel opens ActivityMp3Channel, which swaps
 * its content for a feed fragment listing the episodes, and a tap plays one in
 * PlayerSoundCloudActivity. A feed URL that cannot be fetched leaves the screen unchanged once the
 * fetch task ends. XMLRssItemParser is tested alone on an inline RSS string, checking which item
 * fields it fills and how it turns durations into seconds.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.ralravo.huruf.business.XMLRssItemParser;
import com.ralravo.huruf.fragments.FeedTrackFragment;
import com.ralravo.huruf.fragments.FragmentTabLayout;
import com.ralravo.huruf.models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest extends Phone {

    @Test
    public void channelOpensItsFeedAndPlaysTheTappedEpisode() throws Exception {
        ListView channels = openTab(startApp(), 0);
        shadowOf(channels).performItemClick(0);
        ActivityMp3Channel channel = startNext(ActivityMp3Channel.class);
        waitFor("the feed", () -> content(channel) instanceof FeedTrackFragment);
        ListView episodes = content(channel).getView().findViewById(R.id.list);
        // The feed lists three episodes.
        waitFor("the episodes", () -> episodes.getChildCount() == 3);
        assertEquals("Belajar Huruf 2", ((TextView) episodes.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Length: 00:02", ((TextView) episodes.getChildAt(1).findViewById(R.id.length)).getText().toString());
        // Binding row 1 again with no view to reuse must give the same length text as the view
        // already on screen.
        View boundAgain = episodes.getAdapter().getView(1, null, episodes);
        assertEquals("Length: 00:02", ((TextView) boundAgain.findViewById(R.id.length)).getText().toString());

        shadowOf(episodes).performItemClick(1);
        PlayerSoundCloudActivity player = startNext(PlayerSoundCloudActivity.class);
        waitFor("the episode to play", () -> playerService.isPlay());
        assertEquals("https://media.example.com/podcast/belajar-2.mp3", playerService.getTrack().getPath());
        // The action bar shows the episode title in upper case.
        assertEquals("BELAJAR HURUF 2", player.getSupportActionBar().getTitle());
    }

    @Test
    public void aFeedThatCannotBeFetchedLeavesTheScreenAsItWas() {
        // The "key" extra carries the channel title and its feed URL, in that order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMp3Channel.class)
                .putExtra("key", new String[]{"Gone", "https://feeds.example.com/missing.xml"});
        ActivityMp3Channel channel = Robolectric.buildActivity(ActivityMp3Channel.class, intent).setup().get();
        // The test waits on the fetch task's own status, because a failed fetch changes nothing on
        // screen that could be polled.
        waitFor("the fetch to end", () -> channel.xmlFeedTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertTrue(content(channel) instanceof FragmentTabLayout);
        assertEquals("Gone", channel.getSupportActionBar().getTitle());
    }

    @Test
    public void rssItemsCarryTheirEnclosureLinkImageAndDuration() {
        // The first item has a link, an enclosure, an hh:mm:ss duration and an image; the second
        // has only an enclosure and a plain seconds duration.
        String rss = "<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>Feed</title>"
                + "<item><title>One</title><link>https://f/1</link><enclosure url=\"https://m/1.mp3\" type=\"audio/mpeg\"/>"
                + "<itunes:duration>01:01:05</itunes:duration><itunes:image href=\"https://m/1.jpg\"/></item>"
                + "<item><title>Two</title><enclosure url=\"https://m/2.mp3\"/><itunes:duration>125</itunes:duration></item>"
                + "</channel></rss>";
        ArrayList<Track> items = XMLRssItemParser.parse(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, items.size());
        Track one = items.get(0);
        assertEquals("One", one.getTitle());
        assertEquals("https://f/1", one.getLink());
        assertEquals("https://m/1.mp3", one.getPath());
        // The enclosure URL is both the play path and the download path.
        assertEquals("https://m/1.mp3", one.getDownloadPath());
        // 01:01:05 becomes seconds: 3600 + 60 + 5 = 3665.
        assertEquals("3665", one.getLength());
        assertEquals("https://m/1.jpg", one.getImageLink());
        assertEquals("", one.getUploader());
        Track two = items.get(1);
        // A duration already in seconds is kept as it is.
        assertEquals("125", two.getLength());
        // Elements that are missing leave their fields null.
        assertNull(two.getLink());
        assertNull(two.getImageLink());
    }
}
