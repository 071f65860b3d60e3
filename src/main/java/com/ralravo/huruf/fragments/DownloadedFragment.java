/*
 * Shows the downloaded tracks from the local track store in a list, with a banner ad above or
 * below it. onAttach keeps the activity as the context. onCreateView inflates the layout, sets the
 * empty-list message and places the banner, then starts a background task. That task reads the
 * downloaded tracks through TrackDal and, on the UI thread, passes them with the list and the ad
 * helper to Ultils.sendTrackToPlayer.
 */
package com.ralravo.huruf.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravo.huruf.R;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.DataMp3;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment {

    private Context context;

    private IklanClass iklan;

    private ArrayList<DataMp3> tracks;

    ListView list;
    TextView tvPesanKosong;


    public static final DownloadedFragment newInstance(){
        return new DownloadedFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for the background task, which opens TrackDal with it off the UI thread.
        this.context=activity;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_container_layout,null);

        iklan = new IklanClass(getContext());

        list = view.findViewById(R.id.list);

        // The layout must contain a view with this id, or the setText call below fails.
        tvPesanKosong = view.findViewById(R.id.emptyElementBookmark);
        tvPesanKosong.setText("Belum ada terdownload");
        // ListView shows this text in its place while the adapter has no items, so an empty
        // download set shows the message.
        list.setEmptyView(tvPesanKosong);

        RelativeLayout relativeLayout = view.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);

        // Started last, after list and iklan are set, because onPostExecute reads both.
        new asynTask().execute("");

        return view;
    }

    private class asynTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... strings) {

            TrackDal dal = new TrackDal(context);
            dal.getConnect();
            // Read on the worker thread; onPostExecute runs only after this returns, so tracks is
            // set when it is used.
            tracks = dal.getTracksByDownloaded();
            dal.close();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

          Ultils.sendTrackToPlayer(getActivity(),tracks,list,R.layout.track_item_layout,iklan);

        }
    }

}
