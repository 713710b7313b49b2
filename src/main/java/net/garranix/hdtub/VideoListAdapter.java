/*
 * Backs a list view of VideoEntry rows, each with a thumbnail, a title and a checkbox. Rows are
 * recycled through a ViewHolder stored as the row's tag, so child views are looked up only when a
 * row is first inflated. Tapping a row opens StreamVideo with the entry's URL as the "video_url"
 * extra. Tapping the checkbox toggles both the box and the entry's selected flag, and the flag is
 * what each bind reads back.
 */
package net.garranix.hdtub;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*This is a custom adapter
 * 
 * 
 */
public class VideoListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<VideoEntry> videos;
	/**
	 * Used to start StreamVideo from the row click; context is used only to get the inflater.
	 */
	private MainActivity activity;
	public VideoListAdapter(final MainActivity activity, Context context, ArrayList<VideoEntry> videos){
		this.context = context;
		this.videos = videos;
		this.activity = activity;
		
	}
	@Override
	public int getCount() {
		return videos != null?videos.size():0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here, while ResolutionAdapter returns 0.
		return videos != null?videos.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		  View row = convertView;
		  final ViewHolder holder;
		  if (row == null)
		  {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    row = inflater.inflate(R.layout.video_folder_item, null);
		    
		    holder = new ViewHolder();
		    holder.layout = (RelativeLayout) row.findViewById(R.id.layout_video_item);
		    holder.thumbnailView= (ImageView) row.findViewById(R.id.fileManagerFileTypeImage);
		    holder.titleView = (TextView) row.findViewById(R.id.fileManagerFileName);
		    holder.checkBox = (CheckedTextView) row.findViewById(R.id.fileManagerFileMarkCheckBox);
		    
		    // Storing the holder lets a recycled row skip the findViewById calls in the else
		    // branch.
		    row.setTag(holder);
		    
		  }
		  else
		  {
		    holder = (ViewHolder)row.getTag();
		  }
		  
		  holder.thumbnailView.setImageBitmap(videos.get(position).getThumbnail());
		  holder.titleView.setText(videos.get(position).getTitle());
		  // Listeners are set again on each bind so they capture the current position. Setting one
		  // replaces the listener a recycled row held for its previous entry.
		  holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,StreamVideo.class);
				intent.putExtra("video_url", videos.get(position).getUrl());
				activity.startActivity(intent);
				
			}
		});
		  
		  // The check state is reapplied on each bind because a recycled row still shows the
		  // previous entry's state.
		  if(videos.get(position).getSelected()==1){
			  holder.checkBox.setChecked(true);
		  }else{
			  holder.checkBox.setChecked(false);
		  }
		  
		  holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The box is toggled here: an unchecked box becomes checked and its entry's
				// selected becomes 1, and a second tap sets them back to unchecked and 0.
				if(!holder.checkBox.isChecked()){
					Log.e(MainActivity.TAG, "CheckTextView");
					holder.checkBox.setChecked(true);
					
					videos.get(position).setSelected(1);
				}else{
					 Log.e(MainActivity.TAG, "CheckTextViewNot");
					 holder.checkBox.setChecked(false);
					 videos.get(position).setSelected(0);
				 }
			}
		});
		  return row;
	}
	
	/**
	 * Holds one inflated row's child views, created once and then fetched from the row's tag.
	 */
	static class ViewHolder{
		ImageView thumbnailView;
		TextView titleView;
		CheckedTextView checkBox;
		RelativeLayout layout;
	}
	

}
