/*
 * Shows each Track from the given list as one row with only its title, inflating the row layout
 * when no recycled view is offered.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralravo.huruf.R;
import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.Track;

import java.util.ArrayList;

public class TrackAdapter extends ArrayAdapter<Track> {

    private int itemLayoutResource;
    private Context context;
    TrackDal trackDal;
    String[] menus;
    Spinner spinner;
    private ArrayList<Track> tracks;


    public TrackAdapter(Context context, int resource, ArrayList<Track> objects) {
        super(context, resource, objects);
        this.itemLayoutResource = resource;
        this.context = context;
        this.tracks=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view skips inflation. Every bind rewrites the title, so no stale text stays.
        if(convertView==null){
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(itemLayoutResource,null);
        }

        // getItem reads from the list passed to the constructor, which is also kept in tracks.
        Track track = getItem(position);
        TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
        txtTitle.setText(track.getTitle());
        return convertView;
    }
}
