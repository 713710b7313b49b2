/*
 * Hosts two tabs in a ViewPager: a search fragment at index 0 and a local video folder fragment at
 * index 1, with the options menu swapped per tab. onCreate builds the tabs first, then measures
 * the screen and registers a download-complete receiver fed with the folder fragment's videos. The
 * menu fields exist only after onCreateOptionsMenu. Downloads flow from the download menu item to
 * a one-time rate dialog or the resolution dialog, then a confirm dialog, then downloadVideo,
 * which enqueues a DownloadManager request. onResume and onStop register and unregister the
 * receiver, and receiverRegistered tracks which state it is in.
 */
package net.garranix.hdtub;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.dailymotion.websdk.DMWebVideoView;
import app.rating.RateActivity;
import app.rating.TabPagerAdapter;

import com.app.ui.dialog.ConfirmDialog;
import com.app.util.AppUtils;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends RateActivity {

    public static final String TAG2 = MainActivity.class.getSimpleName();
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private MenuItem downloadMenuItem;
    private ProgressDialog loadingDialog;
    private DownloadCompleteReceiver downloadReceiver;
    IntentFilter downloadFilter;
    VideoFolderFragment videoFolderFragment;
    /**
     * Static, so all instances share it; onKeyDown dereferences it with no null check.
     */
    public static DMWebVideoView videoView;
    /**
     * Set by updateScreenWidth and read by showResolutionDialog to pick the dialog size; it stays
     * 0 until that runs.
     */
    private int screenWidth;
    /**
     * Parallel to tabTitles: entry i titles fragment i. getHomeFragment reads index 0 and
     * getVideoFolderFragment reads index 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private Menu menu;
    private MenuInflater menuInflater;
    /**
     * Holds the last URI computed by downloadVideo and keeps it between calls.
     */
    private String destinationUri;
    /**
     * Guards registerReceiver and unregisterReceiver so onResume never registers twice and onStop
     * never unregisters a receiver that isn't registered.
     */
    private boolean receiverRegistered = false;
    private d_2 adView;

    
    /**
     * Must run after setupTabs, because getVideoFolderFragment reads fragments index 1. The video
     * list is queried once here and handed to the receiver. Setting the flag makes the first
     * onResume skip registering again.
     */
    private void initDownloadReceiver() {
    	 loadInterstitialAd();
        downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ArrayList<VideoEntry> videos = getVideoFolderFragment().queryVideos(this);
        downloadReceiver = new DownloadCompleteReceiver(this, videos);
        registerReceiver(downloadReceiver, downloadFilter);
        receiverRegistered = true;
    }

    /**
     * Returns null when the list is empty or entry 0 is not a VimeoFragment.
     */
    private VimeoFragment getHomeFragment() {
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof VimeoFragment)
                return (VimeoFragment)fragment;
        }
        return null;
    }

    /**
     * Fragments and titles are appended in the same order so the adapter pairs them, with home at
     * index 0 to match getHomeFragment.
     */
    private void setupTabs() {

        tabStrip.setVisibility(View.VISIBLE);
        Fragment homeFragment = Fragment.instantiate(this, VimeoFragment.class.getName(), null);
        fragments.add(homeFragment);
        tabTitles.add(getString(R.string.title_home).toUpperCase(Locale.US));

        Fragment folderFragment = Fragment.instantiate(this, VideoFolderFragment.class.getName(), null);
        fragments.add(folderFragment);
        tabTitles.add(getString(R.string.title_hot_music).toUpperCase(Locale.US));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Relies on menu and menuInflater having been set by onCreateOptionsMenu. Any page
                // other than 0 gets the manager menu. Page 0 re-inflates the main menu, and
                // because the fresh items carry no listeners, the download item and search view
                // are bound again.
                if (position != 0) {
                    menu.clear();
                    menuInflater.inflate(R.menu.menu_manager, menu);

                } else {
                    menu.clear();
                    menuInflater.inflate(R.menu.menu_main, menu);
                    // Binding with null means that, once the rate prompt has been shown, clicks
                    // only show the "choose Video" toast until another call supplies videos.
                    setupDownloadMenuItem(null);
                    setupSearchView();
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        viewPager.setCurrentItem(0, true);

        // With two pages this keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);

    }

    /**
     * Positive deletes the folder fragment's selected videos; negative does nothing.
     */
    private void showDeleteDialog() {
		    loadInterstitialAd();
		    Dialog dialog = ConfirmDialog.create(
			this, 
			R.drawable.ic_launcher, 
			R.string.title_del, 
			R.string.yes_del, 
			R.string.no_del, 
			R.string.descript_del, new ConfirmDialog.OnButtonClickListener() {
            			@Override
            			public void onPositiveClick() {
           			 	videoFolderFragment.deleteSelected();
          			  }
            			@Override
            			public void onNegativeClick() {
			        }
    			});
		        dialog.setCanceledOnTouchOutside(true);
		        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            @Override
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                return false;
		            }
		        });
		        dialog.setCancelable(true);
		        dialog.show();
	}

 /**
  * Uses AppUtils.shouldShowAds; when it is false the ad container is set to GONE so it takes no
  * layout space.
  */
 private void setupAdView() {

        RelativeLayout layoutAds = (RelativeLayout) findViewById(R.id.layout_ad);
        // Create an ad.
        if (AppUtils.shouldShowAds(this)) {
            adView = new d_2(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            adView.setAdSize(c_2.g);
            layoutAds.addView(adView);

            b_2 adRequest = new b_2.a_2()
                    .a();
            // Start loading the ad in the background.
            adView.a(adRequest);
        } else {
            layoutAds.setVisibility(View.GONE);
        }
    }

    /**
     * Files go to a DownloadAll folder at the external storage root, and mkdir creates only that
     * one level. The extension is the first of .mp4, .3gp or .avi found anywhere in the URL: for
     * example, url ".../clip.mp4?x=1" with name "song" gives "song.mp4". If none matches, the
     * file keeps the bare name. Any exception is printed and false returned, so the caller can
     * tell that the request failed.
     */
    public boolean downloadVideo(String url, String fileName) {
    	 loadInterstitialAd();
        try {
                String destination = Environment.getExternalStorageDirectory() + File.separator + "DownloadAll" + File.separator;
	        if(!(new File(destination).exists())){
	             new File(destination).mkdir();
	          } 
		 if(url.contains(".mp4")) {
                   destinationUri = destinationUriFor(destination, fileName + ".mp4");
                } else if(url.contains(".3gp")) {
                     destinationUri = destinationUriFor(destination, fileName + ".3gp");
                } else if(url.contains(".avi")) { 
                     destinationUri = destinationUriFor(destination, fileName + ".avi");
	               } else {
                     destinationUri = destinationUriFor(destination, fileName);
	               }

                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDestinationUri(Uri.parse(destinationUri)); 
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
 	        manager.enqueue(request);
 	        return true;
 		} catch (Exception e) {
                e.printStackTrace();
                return false;
		}
}

    /**
     * Resolves name inside destination and compares canonical paths. For example, "../a.mp4"
     * resolves outside the folder and throws IOException, which downloadVideo catches, so nothing
     * is enqueued. The trailing separator on base stops a sibling such as "DownloadAllX" from
     * passing the prefix check.
     */
    private String destinationUriFor(String destination, String name) throws IOException {
        File target = new File(destination, name);
        String base = new File(destination).getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return Uri.fromFile(target).toString();
    }

    /**
     * Each call replaces the listener and captures the given videos. menu must already be set and
     * contain action_down.
     */
    public void setupDownloadMenuItem(final ArrayList<Resolution> videos) {
    	loadInterstitialAd();
        downloadMenuItem = menu.findItem(R.id.action_down);

        downloadMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
                String rated = preferences.getString("Rated", "0");

                // "Rated" defaults to "0", and the first click writes "1", so the rate dialog
                // shows only once. Both of that dialog's buttons finish the activity. Later clicks
                // show a toast when videos is null, or the resolution dialog otherwise.
                if (rated.contains("0")) {
                    showRateAppDialog();

                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putString("Rated", "1");
                    editor.commit();

                } else {
                    if (videos == null)
                        Toast.makeText(getApplicationContext(), "Please choose Video first.", Toast.LENGTH_SHORT).show();
                    else
                        showResolutionDialog(videos);
                }
                // Returning false lets the menu system continue its normal handling of the click.
                return false;
            }
        });

    }

    /**
     * Binds the download item to the resolutions that VimeoFragment captured.
     */
    public void setResolutions(ArrayList<Resolution> resolutions) {
        setupDownloadMenuItem(resolutions);
    }

    /**
     * position indexes videos; both come from the row tapped in showResolutionDialog.
     */
    public void showDownloadDialog(final ArrayList<Resolution> videos, final int position) {
    loadInterstitialAd();  
		    Dialog dialog = ConfirmDialog.create(
			this, 
			R.drawable.ic_launcher, 
			R.string.title_down, 
			R.string.yes_down, 
			R.string.no_down, 
			R.string.descript_down, new ConfirmDialog.OnButtonClickListener() {
            			@Override
            			public void onPositiveClick() {
                		loadInterstitialAd();
               			// downloadVideo catches its own errors and returns false, so the toast tells which.
               			boolean started = downloadVideo(videos.get
					(position).getUrl(),videos.get
				       (position).getName());
                		Toast.makeText(getApplicationContext(),
                        	    started ? "Downloading video! Please wait for a moment!" : "Download failed.",
                        	    Toast.LENGTH_LONG).show();
           			 }

            			@Override
            			public void onNegativeClick() {
			        }
    			});
		        dialog.setCanceledOnTouchOutside(true);
		        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            @Override
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                return false;
		            }
		        });
		        dialog.setCancelable(true);
		        dialog.show();
    }

    /**
     * Does nothing if the home fragment is unavailable. It switches to tab 0 and rebinds the
     * download item with null, so an earlier result list is not reused.
     */
    public void searchVideos(String query) {
        VimeoFragment fragment = getHomeFragment();
        if (fragment != null) {
            viewPager.setCurrentItem(0, true);
            fragment.searchVimeo(query);
            setupDownloadMenuItem(null);
        }
    }


   /**
    * The dialog is created before its view is attached; setView is applied to the built dialog
    * before show.
    */
   public void showResolutionDialog(final ArrayList<Resolution> videos) {

    	AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialog));
        View convertView = getLayoutInflater()
                .inflate(R.layout.layout_video_resolution, null);
        ListView listView = (ListView) convertView.findViewById(R.id.list_resolution);
        
	final AlertDialog dialog = builder.create();
	TextView buttonCancel = (TextView)convertView.findViewById(R.id.cancel_download);
       	buttonCancel.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
            	dialog.dismiss();
        }
	});

        final ResolutionAdapter adapter = new ResolutionAdapter(this, videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the confirm dialog for the tapped row, then dismisses this list dialog.
                showDownloadDialog(videos, position);
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.setView(convertView);
        dialog.setCanceledOnTouchOutside(false);
        // Fixed size by width band: 1440 gives 1080×1200, 800 gives 720×800, and 480 or an
        // unmeasured 0 gives 480×533.
        if (screenWidth >= 1080) {
            dialog.getWindow().setLayout(1080, 1200);
        } else if (screenWidth < 1080 && screenWidth >= 720) {
            dialog.getWindow().setLayout(720, 800);
        } else if (screenWidth < 720) {
            dialog.getWindow().setLayout(480, 533);
        }

        dialog.show();
    }

	/**
	 * Stores the default display's width in pixels and also returns it.
	 */
	public int updateScreenWidth() {
	    	Display display = getWindowManager().getDefaultDisplay();
	  	Point size = new Point();
      	        display.getSize(size);
	    	screenWidth = size.x;
	    	return screenWidth;
    }

	/**
	 * Returns null when the list is empty or entry 1 is not a VideoFolderFragment.
	 */
	public VideoFolderFragment getVideoFolderFragment() {
		if (fragments != null && fragments.size() > 0) {
		Fragment fragment = fragments.get(1);
		if (fragment instanceof VideoFolderFragment)
		return (VideoFolderFragment)fragment;
		}
		return null;
}

    public void hideKeyboard() {
        if (searchView != null) {
            searchView.clearFocus();
            AppUtils.hideKeyboard(this, searchView);
        }
    }

    /**
     * Requires menu to hold action_search with a SearchView as its action view. The hint is
     * wrapped in a font tag so it renders white.
     */
    public void setupSearchView() {
    	loadInterstitialAd();
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources()
                .getString(R.string.title_search) + "</font>"));

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchVideos(query);
                // Returning false after searchVideos lets the SearchView carry out its default
                // submit action as well.
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus, the search collapses and the query is cleared without
                // submitting.
                if (!hasFocus) {
                    MenuItem searchMenuItem = menu.findItem(R.id.action_search);
                    if (searchMenuItem != null) {
                        searchMenuItem.collapseActionView();
                    }
                    searchView.setQuery("", false);

                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: setupTabs fills fragments before initDownloadReceiver and the
        // videoFolderFragment lookup read index 1, and updateScreenWidth runs before any
        // resolution dialog. The tab strip is hidden here and made visible again in setupTabs.
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        UiUtils.setupWindow(this, true);
        UiUtils.setupScreen(this, true);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagertabstrip);
        tabStrip.setVisibility(View.GONE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.tab_indicator_color));
        tabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        tabStrip.setTextColor(getResources().getColor(R.color.main_color));

        setupTabs();
        updateScreenWidth();
        initDownloadReceiver();
        loadInterstitialAd();
        setupAdView();
        videoFolderFragment = getVideoFolderFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the inflater and menu so the page listener can rebuild the menu later; returning
        // true shows it.
        menuInflater = getMenuInflater();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;

        setupSearchView();
        setupDownloadMenuItem(null);

        return true;
    }

    @Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Back first navigates videoView's history, and otherwise opens the exit dialog. Either way
	// super then runs, and RateActivity's onKeyDown consumes Back, so the activity is not closed
	// by default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if(videoView.canGoBack()) {
			videoView.goBack();
		} else {
			showExitDialog();
}
}

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // These menu_manager actions work on the videoFolderFragment reference cached in onCreate.
        switch (item.getItemId()) {
            case R.id.markall:
                videoFolderFragment.selectAll();
                break;
            case R.id.unmarkall:
                videoFolderFragment.deselectAll();
                break;
            case R.id.delete:
                if (videoFolderFragment.hasSelectedVideos()) {
                    showDeleteDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "No item selected", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.action_refresh:
                videoFolderFragment.loadVideos();
                break;
            default:
                break;
        }

        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
	protected void onResume() {
	       	// Pairs with onStop. The registration in onCreate sets the flag, so the first onResume
	       	// skips this.
	       	if (!receiverRegistered) {
	            registerReceiver(downloadReceiver, downloadFilter);
	            receiverRegistered = true;
	        }
	    	super.onResume();
	}

    @Override
    protected void onStop() {
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
        super.onStop();
    }

    /**
     * Each call creates a new dialog and replaces the field, so hideLoading dismisses only the
     * latest one and must follow at least one showLoading call.
     */
    public void showLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("");
        loadingDialog.setMessage("Loading data. Please wait...");
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
	 loadingDialog.setCancelable(true);
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

}
