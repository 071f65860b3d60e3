/*
 * Turns a channel-list XML stream into Channel objects in one forward pass of a pull parser. Each
 * channel tag starts a new Channel, and the title, url and lirik tags that follow fill its fields.
 */
package com.ralravo.huruf.business;

import android.util.Log;
import android.util.Xml;

import com.ralravo.huruf.models.Channel;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a bundled channel list:
 * &lt;channels&gt;&lt;channel&gt;&lt;title/&gt;&lt;url/&gt;&lt;lirik/&gt;&lt;/channel&gt;...&lt;/channels&gt;
 */
public class XMLChannelParser {

	public static ArrayList<Channel> parse(InputStream is) {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		// Stays null until the first channel tag, so any title, url or lirik tag before it is
		// ignored.
		Channel channel = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) continue;
				String tag = parser.getName();
				if (tag.equals("channel")) {
					channel = new Channel();
					// The channel joins the list as soon as its tag opens, so a channel lacking
					// some child tags still appears, with those fields null.
					channels.add(channel);
				} else if (channel != null && tag.equals("title")) {
					channel.setTitle(parser.nextText().trim());
				} else if (channel != null && tag.equals("url")) {
					channel.setUrl(parser.nextText().trim());
				} else if (channel != null && tag.equals("lirik")) {
					channel.setLirik(parser.nextText().trim());
				}
			}
			is.close();
		} catch (Exception e) {
			// A malformed or unreadable document gives back the channels collected before the
			// error instead of throwing.
			Log.e("XMLChannelParser", "parse", e);
		}
		return channels;
	}
}
