/*
 * Binds a list of DrawerMenuItem to the navigation drawer's rows. ArrayAdapter holds the list and
 * hands back each item by position; getView fills the drawer_list_item layout's icon image and
 * title text from that item.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravo.huruf.R;
import com.ralravo.huruf.models.DrawerMenuItem;

import java.util.ArrayList;

/**
 * The navigation drawer's rows: an icon and a title each.
 */
public class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {

    public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuItem> items) {
        super(context, R.layout.drawer_list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by the list is reused, and a new row is inflated only when
        // there is none; both the icon and the title ids must exist in that layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerMenuItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        return convertView;
    }
}
