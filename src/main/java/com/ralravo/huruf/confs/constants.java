package com.ralravo.huruf.confs;

/**
 * Keys of the bundles and intent extras the screens and services pass on.
 */
public class constants {
	public static final String FEED_KEY = "FEED_KEY";
	public static final String TRACKS_KEY = "TRACKS_KEY";
	public static final String INDEX_KEY = "INDEX_KEY";
	public static final String CONTENT_KEY = "CONTENT_KEY";
}
