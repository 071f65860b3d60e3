/*
 * Feeds a RecyclerView from a TrackSoundCloud list it shares with its caller, plus one trailing
 * footer row built from the progress layout. Track rows show uploader, title and a Glide-loaded
 * thumbnail. A click turns the whole list into DataMp3 items and opens PlayerActivity with that
 * list and the clicked index. If an IklanClass was given, the start is handed to it instead.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralravo.huruf.PlayerActivity;
import com.ralravo.huruf.R;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.models.TrackSoundCloud;

import java.util.ArrayList;
import java.util.List;

public class TracksSoundCloudAdapter extends RecyclerView.Adapter<TracksSoundCloudAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<TrackSoundCloud> tracksList;
    /**
     * Every position past the last track uses the progress layout, and getItemCount adds exactly
     * one such row.
     */
    private final int VIEW_TYPE_PROGRESS=0;
    private final int VIEW_TYPE_TRACK=1;
    private IklanClass iklan;
    /**
     * A single intent is reused for every click, and its extras are replaced each time.
     */
    private Intent intent;

    public TracksSoundCloudAdapter(Context context, List<TrackSoundCloud> tracksList, IklanClass iklan) {
        this.context = context;
        this.tracksList = tracksList;
        inflater = LayoutInflater.from(context);
        this.iklan = iklan;
        intent = new Intent(context, PlayerActivity.class);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==VIEW_TYPE_TRACK){
            return new ViewHolder(inflater.inflate(R.layout.track_list_item,parent,false));
        }
        else{
            // Footer holders are never filled, because onBindViewHolder skips positions past the
            // last track.
            return new ViewHolder(inflater.inflate(R.layout.progress_bar,parent,false));
        }
    }

    /**
     * Builds the list handed to the player. Ids are list indexes 0..n-1, and the streaming URL
     * serves as link, path and download path. Duration is not copied.
     */
    private ArrayList<DataMp3> changeToDataMp3(List<TrackSoundCloud> tracks) {
        ArrayList<DataMp3> m=new ArrayList<>();
        for(int i=0;i<tracks.size();i++){
            DataMp3 m3=new DataMp3();
            TrackSoundCloud track=tracks.get(i);
            m3.setId(i);
            m3.setTitle(track.getName());
            m3.setLink(track.getStreamingUrl());
            m3.setPath(track.getStreamingUrl());
            m3.setDownloadPath(track.getStreamingUrl());
            m3.setImageLink(track.getTumbnail());
            m3.setUploader(track.getUploader());
            m3.setPlayBackCount(track.getPlaybackCount());
            m.add(m3);
        }

        return m;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Skips the footer, whose position equals the list size.
        if(position < tracksList.size()) {
            holder.trackUploader.setText(tracksList.get(position).getUploader());

            // Lets a long title scroll inside its TextView.
            holder.trackTitle.setMovementMethod(new ScrollingMovementMethod());
            holder.trackTitle.setText(tracksList.get(position).getName());
            // The sound drawable shows while the thumbnail loads and when loading fails.
            Glide.with(context).load(tracksList.get(position).getTumbnail()).placeholder(R.drawable.sound).error(R.drawable.sound).crossFade().into(holder.trackThumbnail);
            holder.tracKWrapper.setTag(Integer.valueOf(position));
            holder.tracKWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converted at click time, so tracks from pages loaded after this row was
                    // bound are included. "keypos" indexes this list, which keeps the order of
                    // tracksList.
                    ArrayList<DataMp3> m = changeToDataMp3(tracksList);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(constants.TRACKS_KEY,m);
                    intent.putExtras(bundle);
                    intent.putExtra("keypos",(Integer) v.getTag());
                    // CLEAR_TASK together with NEW_TASK clears the task that PlayerActivity starts
                    // in before the activity opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (iklan != null) {
                        // With an IklanClass, the intent goes to showInterstial instead of being
                        // started here.
                        iklan.showInterstial(intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * tracksList is the list passed in, so clearing it here empties it for the caller too.
     */
    public void clearData(){
        tracksList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // one extra row for the progress footer
        return tracksList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 15 tracks, positions 0 to 14 are tracks and position 15 is the footer.
        return (position >= tracksList.size())? VIEW_TYPE_PROGRESS:VIEW_TYPE_TRACK;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout tracKWrapper;
        ImageView trackThumbnail;
        TextView trackTitle, trackUploader;

        public ViewHolder(View itemView) {
            super(itemView);
            tracKWrapper = (RelativeLayout) itemView.findViewById(R.id.tracK_item);
            trackThumbnail = (ImageView) itemView.findViewById(R.id.track_thumbnail);
            trackTitle = (TextView) itemView.findViewById(R.id.track_title);
            trackUploader = (TextView) itemView.findViewById(R.id.track_uploader);
        }

    }


}
