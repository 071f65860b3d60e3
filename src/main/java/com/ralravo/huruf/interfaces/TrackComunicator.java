/*
 * Callback that takes a channel list and the selected position in it.
 */
package com.ralravo.huruf.interfaces;

import com.ralravo.huruf.models.Channel;

import java.util.ArrayList;

public interface TrackComunicator {
	void LoadRssItem(ArrayList<Channel> channels, int position);
}
