/*
 * Shows one row per Channel with its title. When coloring is on, the rel_atas background cycles
 * through the gradient resources. The color index is a counter shared by all getView calls, so
 * colors follow bind order rather than position.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.google.android.gms.ads.InterstitialAd;
import com.ralravo.huruf.R;
import com.ralravo.huruf.models.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends ArrayAdapter<Channel> {
    private int itemLayoutResource;
    private Context context;
    private InterstitialAd interstitialAd;

    private boolean coloring=false;
    /**
     * Goes 0 to 5 and wraps, e.g. seven binds use 0,1,2,3,4,5,0. Rebinding the same position can
     * pick a different color.
     */
    private int pos_color=-1;

    public ChannelAdapter(Context context, int resource, ArrayList<Channel> objects, boolean coloring) {
        super(context, resource, objects);
        this.itemLayoutResource = resource;
        this.context = context;
        this.coloring=coloring;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(itemLayoutResource,null);
        }
        // getItem reads the list given to the constructor.
        Channel channel = getItem(position);

        LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.rel_atas);
        TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
        // Only layouts with a rel_atas container are colored. The title is set in either case, so
        // R.id.title must exist in the row layout.
        if (linearLayout != null) {

            if(coloring){
                txtTitle.setTextColor(Color.WHITE);
                pos_color = pos_color + 1;
                TypedArray colors = context.getResources().obtainTypedArray(R.array.aray_color_gradient);
                // An index missing from the array yields resource 0, which clears the background.
                linearLayout.setBackgroundResource(colors.getResourceId(pos_color, 0));
                colors.recycle();

                if (pos_color >= 5) {
                    pos_color = -1;
                }
            }
        }
        txtTitle.setText(channel.getTitle());

        return convertView;
    }
}
