/*
 * Lists downloads by title, each row with a stop button. A click sends AudioDownloaderService a
 * stop intent carrying the row's position and its DataMp3. The click also resets that row's
 * progress bar, removes the track from the shared list and refreshes the list. The adapter itself
 * is the click listener for every row, and the button tag tells it which row was pressed.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralravo.huruf.R;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.services.AudioDownloaderService;

import java.util.ArrayList;

public class DownloadProgressAdapter extends ArrayAdapter<DataMp3> implements View.OnClickListener {

    private int itemLayoutResource;
    private Context context;
    String[] menus;
    Spinner spinner;
    ArrayList<DataMp3> tracks;


    public DownloadProgressAdapter(Context context, int resource, ArrayList<DataMp3> objects) {
        super(context, resource, objects);
        this.itemLayoutResource = resource;
        this.context = context;
        this.tracks=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(itemLayoutResource,null);
        }

        DataMp3 track = getItem(position);
        TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
        txtTitle.setText(track.getTitle());

         ImageButton btn=(ImageButton)convertView.findViewById(R.id.btnState);
         // The tag holds the position at bind time. After a removal, notifyDataSetChanged rebinds
         // the rows and rewrites their tags.
         btn.setTag(position);
         btn.setOnClickListener(this);

        return convertView;
    }


        @Override
        public void onClick(View v) {
            int position1=(Integer)v.getTag();
            // The progress bar is looked up in the button's direct parent, so both must sit in the
            // same container.
            View parentRow = (View) v.getParent();

            ProgressBar prg=(ProgressBar)parentRow.findViewById(R.id.download_prg);
            prg.setProgress(0);

            // ask the service to stop this download
            Intent intent = new Intent(context, AudioDownloaderService.class);
            // The stop id is the row's position at click time, sent together with the track
            // itself.
            intent.putExtra(AudioDownloaderService.STOP_ID_KEY, position1);
            intent.putExtra(constants.TRACKS_KEY,tracks.get(position1));
            context.startService(intent);

            // The removal comes after the track is put in the intent. tracks is the list the
            // adapter was built on, so the row disappears on refresh and every later row moves up
            // one position.
            tracks.remove(position1);
            notifyDataSetChanged();
        }
}
