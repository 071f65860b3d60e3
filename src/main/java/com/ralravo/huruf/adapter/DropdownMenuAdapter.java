package com.ralravo.huruf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter whose closed view never shows text and whose first entry is hidden from the
 * dropdown.
 */
public class DropdownMenuAdapter extends ArrayAdapter<String> {
    private Context context;

    public DropdownMenuAdapter(Context context, int id, String[] items){
        super(context, id, items);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=super.getView(position,convertView,parent);
        TextView header = (TextView)v.findViewById(android.R.id.text1);
        // The collapsed spinner is always blank, whatever item is selected.
        header.setText("");
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view;

        // Position 0 is a placeholder: zero height and GONE so it takes no space in the list.
        if (position == 0) {
            // Return an empty view
            TextView textView = new TextView(getContext());
            textView.setHeight(0);
            textView.setVisibility(View.GONE);
            view = textView;
        } else {
            // Pass convertView as null to prevent reuse of special case views
            view = super.getDropDownView(position, null, parent);
        }

        // Hide scroll bar because it appears sometimes unnecessarily, this does not prevent scrolling
        parent.setVerticalScrollBarEnabled(false);
        return view;
    }
}
