/*
 * Shows a list of lyric channels read from a bundled raw XML resource and opens a player for the
 * tapped one. onCreateView inflates the list, sets up the ad banner and starts a background task.
 * That task parses the resource into the channels field, and its completion step binds the adapter
 * and the click handler. A click turns the whole channel list into DataMp3 tracks and passes them,
 * with the tapped position, to PlayerLirikLocalActivity through the ad helper.
 */
package com.ralravo.huruf.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravo.huruf.PlayerLirikLocalActivity;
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

public class LirikListLocalFragment extends Fragment {

	private ListView list;
	private TrackComunicator listener;
	/**
	 * Filled on the background thread; the click handler is only set in onPostExecute, after this
	 * has been assigned.
	 */
	private ArrayList<Channel> channels;
	/**
	 * The attached activity, kept for resource access in the background task and as the source of
	 * the player intent.
	 */
	private Context context;
    private IklanClass iklan;
	
	public static final LirikListLocalFragment newInstance() {
		LirikListLocalFragment f=new LirikListLocalFragment();
	   	return f;
	}	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);			
		this.context = activity;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_container_layout, container, false);

        iklan = new IklanClass(this.getContext());
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);
        list=(ListView)v.findViewById(R.id.list);
            
        asynTask rss = new asynTask();
        // The single argument is ignored; doInBackground always reads the same raw resource.
        rss.execute(new String[] { "" });
        return v;
    }
	
	/**
	 * Builds one track per channel with an id equal to its list index, so ids match adapter
	 * positions; for three channels the ids are 0, 1 and 2. Path and download path both take the
	 * channel URL, and the link field takes getLirik().
	 */
	private ArrayList<DataMp3> changeToDataMp3(List<Channel> lirik){
	  		ArrayList<DataMp3> listPlay = new ArrayList<DataMp3>();
	  		Channel lirikchild;
	  		DataMp3 dataMp3;
	  		for (int i=0; i<lirik.size(); i++ ){ 
	    		dataMp3 = new DataMp3();
	   			lirikchild = lirik.get(i);
	   			dataMp3.setId(i);
	   			dataMp3.setTitle(lirikchild.getTitle());
	   			dataMp3.setLink(lirikchild.getLirik());
	   			dataMp3.setPath(lirikchild.getUrl());
	   			dataMp3.setDownloadPath(lirikchild.getUrl());
	   			listPlay.add(dataMp3);
	   		}
	  		return listPlay;
	}
	
	private class asynTask extends
	 		AsyncTask<String, Void, String> {       
	
	 		protected String doInBackground(String... url) {
	     		// Runs off the main thread, so the parse does not block the UI.
	     		InputStream parserRSS = context.getResources().openRawResource(R.raw.liriklocalchannel);
	     		channels=XMLChannelParser.parse(parserRSS);
	     		return "Executed";   
	 		}    
	   
	 		protected void onPostExecute(String result) {
	   			// The screen may have been left while parsing.
	   			if (getActivity() == null) return;
	   			boolean useRandomMasterColor = getActivity().getResources().getBoolean(R.bool.acak_warna);
	   			// The boolean resource R.bool.acak_warna is passed to the adapter as its last
	   			// argument.
	   			ChannelAdapter adapter=new ChannelAdapter(getActivity(),R.layout.channel_item_layout,channels,useRandomMasterColor);	  
	   			list.setAdapter(adapter);
	   			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    				ArrayList<DataMp3> tracks;
	    				// The full list is converted again on every tap, and the position extra
	    				// picks the track; tapping row 2 sends all tracks with keypos 2.
	    				tracks = changeToDataMp3(channels);
	    				Intent intent = new Intent(context, PlayerLirikLocalActivity.class);
	    	    		Bundle bundle = new Bundle();
	    	    		bundle.putSerializable(constants.TRACKS_KEY, tracks);
	    	    		intent.putExtras(bundle);
	    	    		intent.putExtra("keypos",position);
	    	    		// These flags start the player in a new task after clearing any existing
	    	    		// task for it.
	    	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    	    		// The intent is handed to showInterstial instead of being started here, so
	    	    		// the player launch depends on that method.
	    	    		iklan.showInterstial(intent);
	    			}
	  			});
	 		} 
 	}
}
