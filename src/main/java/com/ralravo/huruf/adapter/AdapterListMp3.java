/*
 * Binds a list of DataMp3 items to rows built from one layout. An item titled "iklannya" becomes
 * an ad row whose banner views IklanClass fills. Any other item shows its title (or its name) and
 * a formatted length. The holder is kept in the view's tag, but child views are found again on
 * each bind.
 */
package com.ralravo.huruf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravo.huruf.R;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.models.DataMp3;

import java.util.List;

public class AdapterListMp3 extends ArrayAdapter<DataMp3> {

	private Context context;
    private List<DataMp3> item;
    /**
     * The item bound by the latest getView call, overwritten on every bind.
     */
    DataMp3 object;
    private int row;
	/**
	 * Needed only for ad rows, where it is called without a null check.
	 */
	private final IklanClass iklan;

    public AdapterListMp3(Context context, int rowID, List<DataMp3> obj, IklanClass iklan) {
        super(context, rowID, obj);
        this.row = rowID;
        this.context = context;
        this.item =obj;
        this.iklan = iklan;
    }
    
    

    /* view holder class */
    public class ViewHolder {
    	public TextView txt2;
        public TextView txt_ads;
        public TextView title;
        public TextView subTitle;
        public ImageView image;
        public LinearLayout rel_iklan;
        public LinearLayout contents;
        public RelativeLayout start_lay;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate(row, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A position past the end of the list returns the view as it is, unbound.
        if(item ==null || (position +1) > item.size()){
        	return convertView;
        }
        object = item.get(position); 
        
        holder.rel_iklan=(LinearLayout)convertView.findViewById(R.id.bannerads);
        holder.contents=(LinearLayout)convertView.findViewById(R.id.content);
        holder.start_lay=(RelativeLayout)convertView.findViewById(R.id.start_lay);
        // Items with this exact title are ad rows: the content layout is hidden and the banner
        // container is shown.
        if(object.getTitle().equals("iklannya"))
        {
        	holder.rel_iklan.setVisibility(View.VISIBLE);
        	holder.contents.setVisibility(View.GONE);
        	holder.start_lay.setVisibility(View.GONE);
    		holder.image=(ImageView)convertView.findViewById(R.id.thumb);
    		holder.txt_ads =(TextView)convertView.findViewById(R.id.title_ads);
    		holder.txt2=(TextView)convertView.findViewById(R.id.dur_ads);
    		
    		// IklanClass receives this row's banner container, start layout, thumb, title and
    		// duration views to fill.
    		iklan.bannerList(holder.rel_iklan,holder.start_lay,holder.image,holder.txt_ads,holder.txt2);
        }
        else
        {
        	holder.rel_iklan.setVisibility(View.GONE);
        	holder.contents.setVisibility(View.VISIBLE);
        	holder.start_lay.setVisibility(View.GONE);
	        holder.title=(TextView)convertView.findViewById(R.id.title);
	        
			// Falls back to the name when the title is null or empty.
			if(object.getTitle()!=null && !object.getTitle().isEmpty())
				holder.title.setText(object.getTitle());
			else
				holder.title.setText(object.getName());
					
			holder.subTitle=(TextView)convertView.findViewById(R.id.length);
			try{
	     	     // Length is read as seconds and rounded, then passed as milliseconds: "83.6"
	     	     // becomes 84, then 84000. The item's length is overwritten with the formatted
	     	     // text, so binding the same item again fails to parse and shows that text.
	     	     double mid=Double.valueOf(object.getLength());
	     	     long longVal = Math.round(mid);
	     	     object.setLength(Ultils.Timer(longVal*1000));
	     	     holder.subTitle.setText("Length: "+Ultils.Timer(longVal*1000));
	     	     
		     }catch (Exception e) { e.printStackTrace();
		     	// A null length makes Double.valueOf throw, and the subtitle is then empty. Any
		     	// other text that won't parse is shown after "Length: ".
		     	holder.subTitle.setText(object.getLength() == null ? "" : "Length: " + object.getLength());}
        }
		return convertView;
    }

}
