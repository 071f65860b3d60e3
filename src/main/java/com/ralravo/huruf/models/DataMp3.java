/*
 * Implements Serializable, which lets Ultils put a whole ArrayList of tracks in an intent's Bundle
 * for the player. TrackDal stores each field in the column of the same meaning and rebuilds the
 * object from those columns.
 */
package com.ralravo.huruf.models;

import java.io.Serializable;

/**
 * One track as the lists, the players and the track database hand it on. downloadPath is the
 * remote address and the track's key in the database; path is what plays.
 */
public class DataMp3 implements Serializable {

	/**
	 * For feed tracks, this is the item's position within its feed, counting from 0.
	 */
	private int id;
	private String title;
	private String name;
	private String link;
	private String path;
	private String downloadPath;
	private String imageLink;
	/**
	 * Starts as empty strings rather than null, so a track whose uploader and play count are never
	 * set still returns strings; the feed parser sets neither.
	 */
	private String uploader = "";
	private String playBackCount = "";
	/**
	 * Kept as text; the feed parser stores whole seconds, for example "95".
	 */
	private String length;
	/**
	 * Stored as 0 or 1; TrackDal lists a row as bookmarked only when this is 1.
	 */
	private int bookmark;
	/**
	 * Same rule as bookmark, for the downloaded list.
	 */
	private int downloaded;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getPlayBackCount() {
		return playBackCount;
	}

	public void setPlayBackCount(String playBackCount) {
		this.playBackCount = playBackCount;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
}
