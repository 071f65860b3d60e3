/*
 * Lists lyric channels parsed from a bundled XML resource and opens PlayerLirikActivity when one
 * is tapped. A background task parses R.raw.lirikchannel into the channels field. onPostExecute
 * binds a ChannelAdapter and sets the click handler. On a tap, changeToDataMp3 turns the whole
 * channel list into DataMp3 tracks, which are sent to the player with the tapped position, and the
 * intent goes to the ad helper.
 */
package com.ralravo.huruf.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravo.huruf.PlayerLirikActivity;
import com.ralravo.huruf.R;
import com.ralravo.huruf.adapter.ChannelAdapter;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.XMLChannelParser;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.interfaces.TrackComunicator;
import com.ralravo.huruf.models.Channel;
import com.ralravo.huruf.models.DataMp3;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LirikListFragment extends Fragment {

    private Context context;

    private IklanClass iklan;

    private ListView list;

    private ArrayList<Channel> channels;
    private TrackComunicator listener;


    public static final LirikListFragment newInstance(){
        return new LirikListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Saved for the background task, which reads the raw resource through it.
        this.context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_container_layout,container,false);

        iklan = new IklanClass(getContext());

        RelativeLayout relativeLayout = view.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);

        list = view.findViewById(R.id.list);

        // Started after list is found, because onPostExecute sets its adapter.
        new asynTask().execute("");

        return view;
    }


    /**
     * Maps each Channel to a DataMp3 in the same order, so result index i matches list position i.
     * The id is the index, link takes the lyric, and both path and download path take the URL; the
     * third channel, for example, gets id 2.
     */
    private ArrayList<DataMp3> changeToDataMp3(List<Channel> channels){

        ArrayList<DataMp3> mp3s = new ArrayList<>();

        for(int i =0; i < channels.size(); i++){

            DataMp3 mp  = new DataMp3();

            Channel channel = channels.get(i);

            mp.setId(i);
            mp.setTitle(channel.getTitle());
            mp.setLink(channel.getLirik());
            mp.setPath(channel.getUrl());
            mp.setDownloadPath(channel.getUrl());

            mp3s.add(mp);

        }


        return mp3s;
    }

    private class asynTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            Resources resource = context.getResources();
            InputStream rawDoaStream = resource.openRawResource(R.raw.lirikchannel);
            // channels stays null until this returns; onPostExecute and the click handler read it
            // afterwards.
            channels = XMLChannelParser.parse(rawDoaStream);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen may have been left while parsing.
            if (getActivity() == null) return;

            // Chooses the adapter's coloring from a boolean resource.
            boolean acak = getActivity().getResources().getBoolean(R.bool.acak_warna);

            ChannelAdapter adapter =  new ChannelAdapter(getActivity(), R.layout.channel_item_layout,channels,acak);
            list.setAdapter(adapter);


            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Bundle args = new Bundle();

                    // Built again on each tap from the same channels list the adapter shows, so
                    // the positions line up.
                    ArrayList<DataMp3> tracks = changeToDataMp3(channels);

                    args.putSerializable(constants.TRACKS_KEY,tracks);
                    Intent intent = new Intent(context, PlayerLirikActivity.class);
                    intent.putExtras(args);
                    // The tapped position indexes into the tracks list, since changeToDataMp3
                    // keeps the channel order.
                    intent.putExtra("keypos",position);
                    // NEW_TASK with CLEAR_TASK clears the current task when the player starts, so
                    // it becomes the root activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The intent is not started here; it goes to iklan.showInterstial.
                    iklan.showInterstial(intent);

                }
            });

        }
    }
}
