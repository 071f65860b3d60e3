/*
 * Adds loading of one RSS channel's feed to the home screen. Given a channel list and a position,
 * it fetches that channel's URL on a background task, and the task reports the XML back through a
 * Handler. The handler parses the items into tracks and swaps a feed fragment into the content
 * area. The latest fetch is cancelled when the activity is destroyed.
 */
package com.ralravo.huruf;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralravo.huruf.business.XMLFeedTask;
import com.ralravo.huruf.business.XMLRssItemParser;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.fragments.FeedTrackFragment;
import com.ralravo.huruf.interfaces.TrackComunicator;
import com.ralravo.huruf.models.Channel;
import com.ralravo.huruf.models.Track;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ExplorationActivity extends HomeActivity implements
        SeekBar.OnSeekBarChangeListener, TrackComunicator {

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    public String homeStr = "";

    XMLFeedTask xmlFeedTask;
    ArrayList<Track> tracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void LoadRssItem(ArrayList<Channel> channels, int position) {
        Log.i("kkkkkk", "dddd");
        xmlFeedTask = new XMLFeedTask(ExplorationActivity.this,
                channels.get(position).getUrl(), handler);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // pada android diatas honeycomb get rss dilakukan dengan
            // menggunakan executeOnExecutor
            // agar dapat berjalan paralel dengan thread UI
            xmlFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            xmlFeedTask.execute();
        }
    }

    // menerima msg dari asynctask feedList
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.i("kkkkkk", "tes");
            Bundle data = msg.getData();

            // Messages without the XML_REMOTE key are ignored and change nothing on screen.
            if (data.containsKey("XML_REMOTE")) {
                // ubah data xml menjadi inputstream lalu parsing
                ByteArrayInputStream is = new ByteArrayInputStream(
                        data.getString("XML_REMOTE").getBytes());
                // The parsed list is kept in the tracks field and also passed whole to the
                // fragment as its FEED_KEY argument.
                tracks = XMLRssItemParser.parse(is);

                FeedTrackFragment feedTrack = new FeedTrackFragment();
                Bundle b = new Bundle();
                b.putSerializable(constants.FEED_KEY, tracks);
                feedTrack.setArguments(b);
                fragmentManager = getSupportFragmentManager();

                fragmentTransaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss lets the swap go through even if the result arrives
                // after the activity has saved its state.
                fragmentTransaction.replace(R.id.content, feedTrack).commitAllowingStateLoss();

                getSupportActionBar().setTitle(
                        getResources().getString(R.string.feed_label));
            }
        }

    };

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xmlFeedTask != null)
            xmlFeedTask.cancel(true);
    }

}
