/*
 * Binds DataMp3 items to rows that show a title (or the name) and a formatted length. When
 * coloring is on, row backgrounds cycle through the aray_color_gradient resources. The color index
 * is one counter shared by all getView calls, so colors follow the order rows are bound, not their
 * positions.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravo.huruf.R;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.models.DataMp3;

import java.util.List;

public class AdapterMp3 extends ArrayAdapter<DataMp3> {

	private Context context;
	private List<DataMp3> item;
	DataMp3 object;
	private int row;
	private boolean coloring=false;
	/**
	 * Runs 0 to 5 and then wraps. A row scrolled back into view can therefore get a different
	 * color than before.
	 */
	private int pos_color=-1;

	public AdapterMp3(Context context, int rowID, List<DataMp3> obj, boolean color) {
		super(context, rowID, obj);
		this.row = rowID;
		this.context = context;
		this.item = obj;
		this.coloring=color;
	}

	/* view holder class */
	public class ViewHolder {
		public TextView txt2;
		public TextView txt_ads;
		public TextView title;
		public TextView subTitle;
		public ImageView image;
		public LinearLayout rel_atas;
		public LinearLayout rel_iklan;
		public LinearLayout contents;
		public RelativeLayout start_lay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(row, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item == null || (position + 1) > item.size()) {
			return convertView;
		}
		object = item.get(position);

		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.rel_atas = (LinearLayout) convertView.findViewById(R.id.content);
		// Coloring applies only when the row layout has a content container.
		if (holder.rel_atas != null) {
			if(coloring){
				holder.title.setTextColor(Color.WHITE);
				pos_color = pos_color + 1;
				TypedArray colors = context.getResources().obtainTypedArray(R.array.aray_color_gradient);
				// getResourceId returns 0 when the array has no entry at this index, which clears
				// the background.
				holder.rel_atas.setBackgroundResource(colors.getResourceId(pos_color, 0));
				colors.recycle();

				// Wraps after index 5, so successive binds use indexes 0,1,2,3,4,5,0 and so on.
				if (pos_color >= 5) {
					pos_color = -1;
				}
			}
		}

		// Falls back to the name when the title is null or empty.
		if(object.getTitle()!=null && !object.getTitle().isEmpty())
			holder.title.setText(object.getTitle());
		else
			holder.title.setText(object.getName());

		holder.subTitle = (TextView) convertView.findViewById(R.id.length);
		try {
			// Length is seconds, rounded, then passed as milliseconds: "59.4" becomes 59, then
			// 59000. The item keeps the formatted text afterwards, so a later bind fails to parse
			// and shows that text.
			double mid = Double.valueOf(object.getLength());
			long longVal = Math.round(mid);
			object.setLength(Ultils.Timer(longVal * 1000));
			holder.subTitle.setText("Length: " + Ultils.Timer(longVal * 1000));

		} catch (Exception e) {
			e.printStackTrace();
			// A null length leaves the subtitle empty. Other text that won't parse, such as text
			// already formatted by an earlier bind, is shown as it is.
			holder.subTitle.setText(object.getLength() == null ? "" : "Length: " + object.getLength());
		}
		return convertView;
	}

}
