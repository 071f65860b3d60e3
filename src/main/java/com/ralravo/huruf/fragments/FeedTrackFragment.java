/*
 * Shows a track list passed in through the fragment's arguments, with a banner ad. onCreateView
 * places the banner, reads the tracks stored under FEED_KEY and hands them with the list and the
 * ad helper to Ultils.sendTrackToPlayer. With no arguments, only the banner is set up and the list
 * is left untouched.
 */
package com.ralravo.huruf.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravo.huruf.R;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.models.DataMp3;

import java.util.ArrayList;

public class FeedTrackFragment extends Fragment {

    ListView list;

    ArrayList<DataMp3> tracks;

    private IklanClass iklan;

    public static final FeedTrackFragment newInstance(){
        return new FeedTrackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.listview_container_layout,container,false);

        iklan = new IklanClass(getContext());

        RelativeLayout relativeLayout = view.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);

        if(getArguments() != null){

           // The cast is unchecked, so the caller must store an ArrayList of DataMp3 under
           // FEED_KEY.
           tracks = (ArrayList<DataMp3>) getArguments().getSerializable(constants.FEED_KEY);

           list = view.findViewById(R.id.list);

           // Runs on the UI thread during view creation, since the tracks come ready-made in the
           // arguments and need no background load.
           Ultils.sendTrackToPlayer(getActivity(),tracks,list,R.layout.track_item_layout,iklan);

        }

        return view;
    }
}
