/*
 * Shows lyric channels parsed from a bundled raw XML resource and opens PlayerLirikActivity with
 * streaming URLs for them. onCreateView first picks the nmkCR suffix through ManagementURL, then
 * sets up the ad banner and starts a background parse into the channels field. The completion step
 * binds the adapter and the click handler. On a tap, each channel becomes a DataMp3 whose path is
 * a SoundCloud stream URL built from its url and nmkCR, and the whole list goes to the player with
 * the tapped position, through the ad helper.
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

import com.ralravo.huruf.PlayerLirikActivity;
import com.ralravo.huruf.R;
import com.ralravo.huruf.adapter.ChannelAdapter;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.ManagementURL;
import com.ralravo.huruf.business.XMLChannelParser;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.interfaces.TrackComunicator;
import com.ralravo.huruf.models.API;
import com.ralravo.huruf.models.Channel;
import com.ralravo.huruf.models.DataMp3;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LirikListSoundCFragment extends Fragment {

	private ListView list;
	private TrackComunicator listener;
	private ArrayList<Channel> channels;
	private Context context;
	/**
	 * Created in onCreateView from the attached context and used there only to produce nmkCR.
	 */
	ManagementURL manage;
    private IklanClass iklan;
    /**
     * Appended to every stream URL; it is set before the parse task starts, so it is ready before
     * any click handler exists.
     */
    private String nmkCR;
	
	public static final LirikListSoundCFragment newInstance() {
		LirikListSoundCFragment f=new LirikListSoundCFragment();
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
        String nmk = iklan.getSplash();
        manage = new ManagementURL(context);
        // The package name is tested against the splash value with any _Testing text removed, so
        // x_Testing and x choose the same branch; a match uses AESDecStringText12, otherwise
        // AESDecStringText13.
        nmkCR = context.getPackageName().contains(nmk.replace("_Testing","")) ? manage.AESDecStringText12() : manage.AESDecStringText13();
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);
        list=(ListView)v.findViewById(R.id.list);
            
        asynTask rss = new asynTask();
        rss.execute(new String[] { "" });
        return v;
    }
	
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
	   			dataMp3.setPath(API.SOUND_CLOUD_TRACK+lirikchild.getUrl()+API.SOUND_NEXTR+nmkCR);
	   			dataMp3.setDownloadPath(API.SOUND_CLOUD_TRACK+lirikchild.getUrl()+API.SOUND_NEXTR+nmkCR);
	   			dataMp3.setImageLink("");
	   			dataMp3.setUploader("");
	   			dataMp3.setPlayBackCount("");
	   			listPlay.add(dataMp3);
	   		}
	  		return listPlay;
	}
	
	private class asynTask extends
	 		AsyncTask<String, Void, String> {       
	
	 		protected String doInBackground(String... url) {
	     		// Parsed on the background thread; context is the activity saved in onAttach.
	     		InputStream parserRSS = context.getResources().openRawResource(R.raw.lirikchannelsoundc);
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
	    				// Every tap rebuilds the full track list, and keypos tells the player
	    				// which entry was tapped; row 0 selects the first built URL.
	    				tracks = changeToDataMp3(channels);
	    				Intent intent = new Intent(context, PlayerLirikActivity.class);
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
