/*
 * Lists the tracks that the audio download service is handling and updates each row's progress bar
 * as the service broadcasts percentages. On every resume it sends a start intent tagged with the
 * track-list key, and a broadcast carrying a track list rebuilds the adapter. Progress updates are
 * matched to rows by download path, and only rows currently on screen are changed.
 */
package com.ralravo.huruf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralravo.huruf.adapter.DownloadProgressAdapter;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.services.AudioDownloaderService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {
    ListView list;
    /**
     * Replaced wholesale whenever a broadcast carries a track list; until then it is empty, so
     * every progress update finds index -1 and is dropped.
     */
    ArrayList<DataMp3> tracks = new ArrayList<DataMp3>();
    Receiver receiver;
    DownloadProgressAdapter adapter;
    DataMp3 track;

    /**
     * One broadcast action carries up to three kinds of extras: a path with a percent, a download
     * state, and a full track list. A single intent may hold several, so each is checked on its
     * own.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    AudioDownloaderService.BROADCAST_ACTION)) {
                Bundle state = intent.getExtras();
                // ambil data persentase, cek posisi download dan ubah status
                // download
                if (state.containsKey(AudioDownloaderService.DOWNLOAD_PATH)
                        && state.containsKey(AudioDownloaderService.PERCENT_KEY)) {
                    String path = state.getString(AudioDownloaderService.DOWNLOAD_PATH);
                    // The index is -1 when the path is not in tracks. getChildAt then returns null
                    // and the update is skipped. Children count from the first visible row.
                    int position = getIndexByDownloadPath(path) - list.getFirstVisiblePosition();
                    // Only visible rows have child views, so updates for tracks scrolled off
                    // screen are lost. For example, a track at index 7 with the first visible row
                    // at 5 updates child 2.
                    if (list.getChildAt(position) != null) {
                        ProgressBar downloadPrg = (ProgressBar) list
                                .getChildAt(position).findViewById(
                                        R.id.download_prg);
                        downloadPrg.setProgress(state.getInt(AudioDownloaderService.PERCENT_KEY));
                    }

                }
                // jika download terjadi error
                if (intent.hasExtra(AudioDownloaderService.DOWNLOAD_STATE)) {

                    intent.getExtras()
                            .getInt(AudioDownloaderService.DOWNLOAD_STATE);

                }
                // A new list replaces both the tracks used for path lookup and the adapter, so
                // later progress updates are matched against this list.
                if (intent.hasExtra(constants.TRACKS_KEY)) {
                    tracks = (ArrayList<DataMp3>) intent.getExtras()
                            .getSerializable(constants.TRACKS_KEY);
                    adapter = new DownloadProgressAdapter(
                            DownloadProgressActivity.this,
                            R.layout.download_track_item_layout, tracks);
                    list.setAdapter(adapter);
                }
            }
        }

    }

    // ambil posisi dari path file download
    private int getIndexByDownloadPath(String path) {
        int position = -1;
        for (int i = 0; i < tracks.size(); i++) {

            if (path.equals(tracks.get(i).getDownloadPath())) {
                return i;
            }
        }
        return position;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.listview_container_layout);
        list = (ListView) findViewById(R.id.list);
        //Action bar buat tombol kembali atau yang pertama muncul
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The receiver is registered in onCreate and unregistered in onDestroy, so progress still
        // arrives while the screen is paused.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter(
                AudioDownloaderService.BROADCAST_ACTION);
        registerReceiver(receiver, filter);

        getSupportActionBar().setTitle(
                getResources().getString(R.string.download_in_progress));
    }

    //minta daftar track dari service download
    @Override
    protected void onResume() {
        super.onResume();
        Intent i = new Intent(this, AudioDownloaderService.class);
        // Tags the start intent with the track-list key; the receiver above rebuilds the list when
        // a broadcast carrying that key arrives.
        i.putExtra(constants.TRACKS_KEY, "ok");
        Log.i("SEND", "SEND");
        startService(i);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this the screen receives no more progress
        // broadcasts.
        unregisterReceiver(receiver);
    }

}
