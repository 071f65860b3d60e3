package com.ralravo.huruf.models;

/**
 * One entry of a bundled channel list: its title, its url and the name of its lyric page.
 */
public class Channel {

	private String title;
	private String url;
	private String lirik;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLirik() {
		return lirik;
	}

	public void setLirik(String lirik) {
		this.lirik = lirik;
	}
}
