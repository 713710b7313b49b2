package net.garranix.hdtub;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*This is to parse settings into videos
 * 
 * 
 */
public class JsonParser {
	
	private JSONObject root;
	private JSONObject request;
	/**
	 * One shared instance, replaced on every prepare() call. Callers running at the same time
	 * would read whichever config was prepared last.
	 */
	private static JsonParser instance;
	
	private JsonParser(JSONObject root) throws JSONException {
		this.root = root;
		request = this.root.getJSONObject("request");
	}


	public static JsonParser getInstance(){
		if(instance==null){
			// Thrown until a prepare() call has succeeded. A config without a "request" object
			// makes prepare() throw and leaves the instance as it was, either the previous one or null.
			throw new IllegalAccessError("JsonParser has null data. Must call prepare() first");
		}
		return instance;
	}

	
	public static void prepare(JSONObject root) throws JSONException {
		try {
			instance = new JsonParser(root);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public ArrayList<HashMap<String, String>> getProgressiveFiles(){
		ArrayList<HashMap<String, String>> videoFiles = new ArrayList<>();
		try {
			JSONObject files = this.request.getJSONObject("files");
			// Only the "progressive" entries are read. Each needs url, width and height, or the
			// whole list is dropped.
			JSONArray progressiveFiles = files.getJSONArray("progressive");
			for(int i=0;i<progressiveFiles.length();i++){
				HashMap<String,String> videoFile=  new HashMap<>();
				JSONObject file = progressiveFiles.getJSONObject(i);
				String url = file.getString("url");
				String width = file.getString("width");
				String height = file.getString("height");
				videoFile.put("url", url);
				videoFile.put("width", width);
				videoFile.put("height",height);
				videoFiles.add(videoFile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null, not an empty list, so callers must check for null before iterating.
			return null;
		}
		return videoFiles;
	}
	
	
}
