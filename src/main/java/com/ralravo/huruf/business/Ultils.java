package com.ralravo.huruf.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralravo.huruf.PlayerSoundCloudActivity;
import com.ralravo.huruf.adapter.AdapterListMp3;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.models.DataMp3;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * Helpers the screens and services share: network state, time and progress sums, the download
 * folder, and the track lists that open the player.
 */
public class Ultils {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Formats milliseconds as mm:ss, for example 84000 as "01:24".
	 */
	public static String Timer(long milliseconds) {
		long seconds = milliseconds / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Share of total that current has reached, 0 to 100; 0 when total is 0.
	 */
	public static int getProgressPercentage(long current, long total) {
		if (total <= 0) return 0;
		return (int) (current * 100 / total);
	}

	/**
	 * Position in milliseconds of a seek bar progress (0 to 100) in a track of total ms.
	 */
	public static int progressToTimer(int progress, int total) {
		return (int) ((long) progress * total / 100);
	}

	/**
	 * Makes the folder under external storage; true when it exists afterwards.
	 */
	public static boolean createDirOnSDCard(String folder) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * The file name at the end of the URL's path.
	 */
	public static String getFileName(URL url) {
		String path = url.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Fills the list with the tracks; a tap opens the player on the whole list at that row.
	 */
	public static void sendTrackToPlayer(final Activity activity, final ArrayList<DataMp3> tracks, ListView list, int rowLayout, final IklanClass iklan) {
		list.setAdapter(new AdapterListMp3(activity, rowLayout, tracks, iklan));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, PlayerSoundCloudActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(constants.TRACKS_KEY, tracks);
				intent.putExtras(bundle);
				intent.putExtra("keypos", position);
				iklan.showInterstial(intent);
			}
		});
	}
}
