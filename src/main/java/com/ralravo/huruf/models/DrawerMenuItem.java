/*
 * An immutable pair of a drawer row's title and icon, read by DrawerMenuAdapter.
 */
package com.ralravo.huruf.models;

/**
 * One row of the navigation drawer.
 */
public class DrawerMenuItem {

	private String title;
	/**
	 * A drawable resource id, passed to setImageResource.
	 */
	private int icon;

	public DrawerMenuItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
