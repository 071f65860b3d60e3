/*
 * Lists channels parsed from a bundled XML resource and opens a channel screen when one is tapped.
 * onCreateView places the banner and finds the list, then a background task parses R.raw.channel
 * into the channels field. onPostExecute binds a ChannelAdapter, whose coloring depends on a
 * boolean resource, and sets the click handler. A tap packs the chosen channel's title and URL
 * into a string array for ActivityMp3Channel and hands the intent to the ad helper.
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

import com.ralravo.huruf.ActivityMp3Channel;
import com.ralravo.huruf.R;
import com.ralravo.huruf.adapter.ChannelAdapter;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.XMLChannelParser;
import com.ralravo.huruf.interfaces.TrackComunicator;
import com.ralravo.huruf.models.Channel;

import java.io.InputStream;
import java.util.ArrayList;

public class ChannelFragment extends Fragment {

    private Context context;

    private IklanClass iklan;

    ListView list;

    private ArrayList<Channel> channels;
    private TrackComunicator listener;


    public static final ChannelFragment newInstance(){
        return new ChannelFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_container_layout,container,false);

        iklan = new IklanClass(getContext());

        RelativeLayout relativeLayout = view.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);

        list = view.findViewById(R.id.list);

        // The XML is parsed off the UI thread. The list must already be found, because
        // onPostExecute sets its adapter.
        new asynTask().execute("");

        return view;
    }

    private class asynTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            Resources resource = getActivity().getResources();
            InputStream rawDoaStream = resource.openRawResource(R.raw.channel);
            // channels stays null until this returns; onPostExecute and the click handler read it
            // only afterwards.
            channels = XMLChannelParser.parse(rawDoaStream);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            boolean acak = getActivity().getResources().getBoolean(R.bool.acak_warna);

            // The adapter is built on the same channels list the click handler indexes, so a list
            // position maps straight to a channel.
            ChannelAdapter adapter =  new ChannelAdapter(getActivity(), R.layout.channel_item_layout,channels,acak);
            list.setAdapter(adapter);


            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // Element 0 is the title and element 1 the URL; the receiving screen must read
                    // them in that order.
                    String [] channel ={channels.get(position).getTitle(),channels.get(position).getUrl()};


                    Intent intent = new Intent(getContext(),ActivityMp3Channel.class );

                    // The receiving screen must read the array under this same "key" extra.
                    intent.putExtra("key",channel);

                    // The intent is not started here; it goes to iklan.showInterstial instead.
                    iklan.showInterstial(intent);


                }
            });

        }
    }
}
