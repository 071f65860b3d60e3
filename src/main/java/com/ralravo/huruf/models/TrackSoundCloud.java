/*
 * Holds the fields of one search result as plain getter and setter pairs, except duration.
 * Duration has a setter and no getter, so code outside the class can store it but not read it
 * back.
 */
package com.ralravo.huruf.models;

/**
 * One track of a SoundCloud search result.
 */
public class TrackSoundCloud {

	private String name;
	private String duration;
	private String tumbnail;
	private String uploader;
	private String playbackCount;
	private String streamingUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This is the only accessor for duration.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTumbnail() {
		return tumbnail;
	}

	public void setTumbnail(String tumbnail) {
		this.tumbnail = tumbnail;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getPlaybackCount() {
		return playbackCount;
	}

	public void setPlaybackCount(String playbackCount) {
		this.playbackCount = playbackCount;
	}

	public String getStreamingUrl() {
		return streamingUrl;
	}

	public void setStreamingUrl(String streamingUrl) {
		this.streamingUrl = streamingUrl;
	}
}
