/*
 * SoundCloud keys and URL pieces. A track stream URL joins SOUND_CLOUD_TRACK, a track id,
 * SOUND_NEXTR and a client id, in that order.
 */
package com.ralravo.huruf.models;

public class API {
	public static final String SOUND_CLOUD_API_KEY="YOUR_SOUNDCLOUD_CLIENT_ID";
	public static final String SOUND_CLOUD_API_KEY2="0QnL06Ht++gDnjrbPL5b3UcWxYTmpw21xd6naxzxX7KmHxdQDEOhJMnpoXbdskjc";
	public static final String SOUND_CLOUD_API_KEY3="YOUR_SOUNDCLOUD_CLIENT_ID";
	public static final String SOUND_CLOUD_TRACK="https://api.soundcloud.com/tracks/";
	public static final String SOUND_CLOUD_TRACK_API="https://api.soundcloud.com/tracks?linked_partitioning=1&";
	public static final String SOUND_NEXTR="/stream?client_id=";
}
