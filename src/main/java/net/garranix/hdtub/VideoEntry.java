/*
 * Holds one video's title, URL, id, label, description, thumbnail and selected flag. Only the
 * title, URL, thumbnail and flag have getters, and only the flag has a setter.
 */
package net.garranix.hdtub;

import android.graphics.Bitmap;

/* This class include a video object of requirement
 * 
 */
public class VideoEntry {
	String title;
	String url;
	String videoId;
	/**
	 * VideoListAdapter ticks the entry's box for 1 and clears it for any other value; its checkbox
	 * listener writes 1 or 0.
	 */
	int selected;
	Bitmap thumbnail;
	String label;
	String description;
	public VideoEntry(String title,String url,String videoId,String label,String description,int selected,Bitmap thumbnail){
		this.title = title;
		this.url = url;
		this.videoId = videoId;
		this.selected = selected;
		this.thumbnail = thumbnail;
		this.label = label;
		this.description = description;
	}
	
	public String getTitle(){
		return title;
	}
	public void setSelected(int selected){
		this.selected = selected;
	}
	public String getUrl(){
		return url;
	}
	
	public int getSelected(){
		return selected;
	}
	
	public Bitmap getThumbnail(){
		return thumbnail;
	}
}
