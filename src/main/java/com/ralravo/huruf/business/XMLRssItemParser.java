package com.ralravo.huruf.business;

import android.util.Log;
import android.util.Xml;

import com.ralravo.huruf.models.Track;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the items of an RSS feed: one Track per item, whose enclosure is what plays and what
 * downloads, and whose length is the itunes:duration in seconds.
 */
public class XMLRssItemParser {

	public static ArrayList<Track> parse(InputStream is) {
		ArrayList<Track> tracks = new ArrayList<Track>();
		Track track = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			// names keep their prefix, as in itunes:duration
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) continue;
				String tag = parser.getName();
				if (tag.equals("item")) {
					track = new Track();
					track.setId(tracks.size());
					tracks.add(track);
				} else if (track == null) {
					continue;
				} else if (tag.equals("title")) {
					track.setTitle(parser.nextText().trim());
				} else if (tag.equals("link")) {
					track.setLink(parser.nextText().trim());
				} else if (tag.equals("enclosure")) {
					track.setPath(parser.getAttributeValue(null, "url"));
					track.setDownloadPath(track.getPath());
				} else if (tag.equals("itunes:duration")) {
					track.setLength(toSeconds(parser.nextText().trim()));
				} else if (tag.equals("itunes:image")) {
					track.setImageLink(parser.getAttributeValue(null, "href"));
				}
			}
			is.close();
		} catch (Exception e) {
			Log.e("XMLRssItemParser", "parse", e);
		}
		return tracks;
	}

	/**
	 * "95", "01:35" and "00:01:35" all give "95".
	 */
	private static String toSeconds(String duration) {
		long seconds = 0;
		for (String part : duration.split(":")) {
			seconds = seconds * 60 + Long.parseLong(part.trim());
		}
		return String.valueOf(seconds);
	}
}
