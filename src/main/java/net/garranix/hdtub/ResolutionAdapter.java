/*
 * Feeds a list view with one text row per Resolution, showing its label, or its URL when the label
 * is null. The list given to the constructor is kept as is, so later changes the caller makes to
 * it change what later getView calls draw.
 */
package net.garranix.hdtub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*This is a custom adapter for the list of resolutions
 * 
 * 
 */
public class ResolutionAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Resolution> resolutions;
	public ResolutionAdapter(Context context,ArrayList<Resolution> resolutions){
		this.context = context;
		this.resolutions = resolutions;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return resolutions != null?resolutions.size():0;
	}

	@Override
	public Object getItem(int position) {
		return resolutions != null?resolutions.get(position):0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
			
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when no recycled row is passed in. A recycled row keeps its
			// old text if both the label and the URL are null.
			view = inflater.inflate(R.layout.layout_item_resolution, null);
		}
		TextView resolution = (TextView) view.findViewById(R.id.resolution);
		
		if(resolutions.get(position).getLabel()!=null){
			resolution.setText(resolutions.get(position).getLabel());
		}else if(resolutions.get(position).getUrl()!=null){
			resolution.setText(resolutions.get(position).getUrl());
		}
		
		
		return view;
	}
}
