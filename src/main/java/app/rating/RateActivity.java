/*
 * A base activity that gives subclasses shared dialog flows and an interstitial ad helper.
 * onCreate sets the window pixel format, keeps the soft keyboard hidden and builds a progress
 * dialog that ignores Back. onKeyDown also consumes Back, so a subclass must handle Back itself.
 * The exit dialog's positive button leads to the rate-other-app dialog. Both rate dialogs open a
 * store link on positive, then call the onRateDismissed hook and finish the activity.
 */
package app.rating;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.app.ui.dialog.ConfirmDialog;
import com.app.util.AppUtils;
import com.app.util.LinkUtils;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.e_2;

import net.garranix.hdtub.R;

public class RateActivity extends FragmentActivity {

    public static final String TAG = RateActivity.class.getSimpleName();

    private ProgressDialog progressDialog;

    private e_2 interstitialAd;

    /**
     * The dialog is indeterminate and not cancelable, and the key listener below consumes Back, so
     * only code can dismiss it.
     */
    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks Back as handled so the dialog stays open; every other key
                // gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

/**
 * Each call builds a new e_2, stores it in interstitialAd and issues a fresh request. The
 * anonymous a_2 callback calls a() on whatever interstitialAd holds when the callback fires, so a
 * later call of this method redirects earlier callbacks to the newer instance.
 */
public void loadInterstitialAd(){

	String AD_UNIT_ID =
            "ca-" +
            "app-" +
            "pub-" + "0000000000000000"
            + "/"+"0000000000";

	// When AppUtils.shouldShowAds is false nothing is created, and interstitialAd keeps its
	// previous value, which is null until a first call passes this check.
	if(AppUtils.shouldShowAds(this)){
	            // Create the interstitial
	            interstitialAd = new e_2(getApplicationContext());
	            interstitialAd.a(AD_UNIT_ID);
	            final b_2 adRequest = new b_2.a_2()
	                .a();
	
	            // Begin loading your interstitial.
	            interstitialAd.a(adRequest);
	            interstitialAd.a(new a_2() {
	                @Override
	                public void a() {
	                    super.a();
	                    interstitialAd.a();
	                }
	            });
	 	    }
}


    /**
     * Exit confirmation that does not close the activity itself: positive chains to
     * showRateOtherAppDialog, which finishes on either button, while negative opens the developer
     * page and leaves the activity running.
     */
    public void showExitDialog() {
		    Dialog dialog = ConfirmDialog.create(
			this, 
			R.drawable.ic_launcher, 
			R.string.title_confirm, 
			R.string.title_yes, 
			R.string.title_more_apps, 
			R.string.info_close_app, new ConfirmDialog.OnButtonClickListener() {
            			@Override
            			public void onPositiveClick() {
                			showRateOtherAppDialog();
          			  }

            			@Override
            			public void onNegativeClick() {
				    LinkUtils.openUrl(RateActivity.this, "https://play.google.com/store/apps/developer?id=ExampleDeveloper");
        			    }
    			});
		        dialog.setCanceledOnTouchOutside(true);
		        // Returning false leaves keys to the dialog, so with setCancelable(true) Back
		        // cancels it without calling either button handler.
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
     * Both buttons call onRateDismissed and then finish(), so either choice ends the activity;
     * only positive opens the store listing first. Cancelling by touch outside or Back runs
     * neither handler and keeps the activity open.
     */
    public void showRateOtherAppDialog() {
		    Dialog dialog = ConfirmDialog.create(
			this,
			R.drawable.ic_launcher,
			R.string.title_rate,
			R.string.yes_rate,
			R.string.no_rate,
			R.string.descript_rate, new ConfirmDialog.OnButtonClickListener() {
            			@Override
            			public void onPositiveClick() {
                			LinkUtils.openUrl(RateActivity.this, "market://details?id=com.example.downloader");
                			onRateDismissed();
                			finish();
            			}

            			@Override
            			public void onNegativeClick() {
                			onRateDismissed();
                			finish();
            			}
        		}
    		);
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
     * Same flow as showRateOtherAppDialog, but with its own description string and a store link to
     * this app's own package.
     */
    public void showRateAppDialog() {

        Dialog dialog = ConfirmDialog.create(
		this,
		R.drawable.ic_launcher,
		R.string.title_rate,
		R.string.yes_rate,
		R.string.no_rate,
		R.string.descript_, new ConfirmDialog.OnButtonClickListener() {
            			@Override
            			public void onPositiveClick() {
                			LinkUtils.openUrl(RateActivity.this, "market://details?id=net.garranix.hdtub");
                			onRateDismissed();
                			finish();
            			}

            			@Override
            			public void onNegativeClick() {
                			onRateDismissed();
                			finish();
            			}
        	}
    		);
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
     * Empty hook that runs just before finish() in both rate dialogs; a subclass may override it.
     */
    public void onRateDismissed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupProgressDialog runs here so that progressDialog exists before any later use.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming Back means default handling never closes the activity; a subclass that calls
        // super gets true for Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
