package net.garranix.hdtub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.dailymotion.websdk.DMWebVideoView;

import com.base.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*This is a Vimeo Fragment Class. 
 * 
 * 
 */
public class VimeoFragment extends BaseFragment{
	//declare variable
	private DMWebVideoView webVideoView;
	private WebSettings webSettings;
	
	private JSONObject config;
	private String configUrl;
	private String videoId;
	private JsonParser jsonParser;
	private String configJson;
	private static ArrayList<HashMap<String, String>> videoFiles;
	ArrayList<Resolution> resolutions;
	
	/**
	 * Starts at 1 and moves to 2 after the first video page is captured. The branches in
	 * onLoadResource depend on this to tell the first capture from later ones.
	 */
	private int loadState = 1;
	
	
	private String currentUrl;
	private String videoPageUrl;
	
	private Activity activity;
	private MainActivity mainActivity;
	
	View rootView;
	//initialize function
	@Override
	public void init(){
		mainActivity = (MainActivity) getActivity();
		initWebView(); 
		    //store the web view in a static field of the activity
	        MainActivity.videoView=webVideoView;	    
	    
	}
	
	public void initWebView(){
		webVideoView = (DMWebVideoView) rootView.findViewById(R.id.dmWebVideoView);
        //set web settings
        webSettings = webVideoView.getSettings();
        //set web chrome client
        webVideoView.setWebChromeClient(new WebChromeClient());
        //enable java script
        webSettings.setJavaScriptEnabled(true);
        //load url
        webVideoView.loadUrl("http://www.vimeo.com/");
        //set web view client to listen to web view changes
        setupWebViewClient();
	}
	//method to create web view client
	public void setupWebViewClient(){
		//set web view client
        webVideoView.setWebViewClient(new WebViewClient(){
            
            @Override
            public void onLoadResource(WebView view, String url) {
                
                // onLoadResource fires for every sub-resource, so the page URL is checked here
                // rather than the resource URL.
                if(view.getUrl()!=null){
                    if(view.getUrl().matches("https://vimeo.com/([0-9]+)")){
                        currentUrl = view.getUrl();
                        // On the first capture, videoPageUrl is still null. This branch records it
                        // and advances loadState, so later resources on the same page do not start
                        // another config fetch.
                        if(videoPageUrl==null&&loadState==1){
                            videoPageUrl = currentUrl;
                            int pos = videoPageUrl.lastIndexOf("/");
                           if(pos!=-1){
                              videoId = videoPageUrl.substring(pos+1);
                              loadVideoConfig();
                              loadState++;
                           }
                        }else if(!videoPageUrl.equals(currentUrl)&&loadState==2){
                        		videoPageUrl = currentUrl;
                                int pos = videoPageUrl.lastIndexOf("/");
                                if(pos!=-1){
                                    videoId = videoPageUrl.substring(pos+1);
                                    loadVideoConfig();
                                }
                        }
                    }
                }

                super.onLoadResource(view, url);
            }
            
          //listen to web page loading finished
            //to hide progress bar
            @Override
            public void onPageFinished(WebView view, String url)
            {
            	mainActivity.hideLoading();
                super.onPageFinished(view, url);
            }

            //listen to web page loading started
            //to show progress bar
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            	mainActivity.showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView  view, String  url) 
            {
                // The URL is loaded in this same WebView, so navigation stays inside the fragment
                // and onLoadResource keeps seeing the pages.
                view.loadUrl(url);
                return false;
            }
        });
	}
	
	public void loadVideoConfig(){
    	// The network request runs in doInBackground, off the UI thread. showResolutions runs on
    	// the UI thread because the Toast and the activity update need it.
    	new AsyncTask<Void, Void, ArrayList<Resolution>>(){
        	
			@Override
			protected void onPostExecute(ArrayList<Resolution> result) {
				
				showResolutions(result);
			}
	
			@Override
			protected ArrayList<Resolution> doInBackground(Void... params) {
				return fetchResolutions(params);
			}
			
			protected ArrayList<Resolution> fetchResolutions(Void... params){
				// The config URL is built from the videoId captured last, on the player server that the
				// vimeo.player system property names, if set. Its JSON holds the
				// progressive file list that JsonParser reads.
				configUrl = System.getProperty("vimeo.player", "https://player.vimeo.com")+"/video/"+videoId+"/config";
				resolutions = null;
				HttpRequester httpRequester = new HttpRequester();
				configJson = httpRequester.sendRequest(configUrl,HttpRequester.GET_REQUEST);
				if(configJson!=null){
				
					try{
						config = new JSONObject(configJson);
						JsonParser.prepare(config);
						jsonParser = JsonParser.getInstance();
						// getProgressiveFiles returns null when "files" or "progressive" is
						// missing; that config gives no links, as one that fails to parse.
						videoFiles = jsonParser.getProgressiveFiles();
						if(videoFiles==null) throw new JSONException("No progressive files");
						
						
						resolutions = new ArrayList<>();
						for(int i=0;i<videoFiles.size();i++){
							String width = videoFiles.get(i).get("width");
							String height = videoFiles.get(i).get("height");
							// The label puts height first, so a 640-wide by 360-high file shows as
							// "360x640".
							String label = height+"x"+width;
							String url = videoFiles.get(i).get("url");
							Resolution resolution = new Resolution(label,url,videoId);
							resolutions.add(resolution);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				// When the request returns null or the JSON fails to parse, this returns null.
				return resolutions;
				
			}
			
			protected void showResolutions(ArrayList<Resolution> result) {
				// result is passed, as the field may already hold a later fetch's list. A failed
				// fetch unbinds the download button and claims no capture.
				mainActivity.setResolutions(result);
				if(result!=null) Toast.makeText(mainActivity.getApplicationContext(),"Link captured please press download button to download file.", Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			}
    	}.execute(null, null, null);
    }
	
	//method to search vimeo
	public void searchVimeo(String query){
		webVideoView.loadUrl("https://vimeo.com/search/page:1/sort:relevance?q="+Uri.encode(query));
        // A new WebViewClient replaces the old one on every search, while the capture state in the
        // fields carries over.
        setupWebViewClient();
        mainActivity.hideKeyboard();
	}
	//inflate the view
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
		rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		// Throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		activity = (MainActivity) getActivity();
        return rootView;
    }
	
	

}
