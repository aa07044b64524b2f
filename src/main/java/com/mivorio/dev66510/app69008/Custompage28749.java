/*
 * Shows one web page in a WebView under an action bar with a refresh item, adds an ad banner below
 * the content when ads are enabled, and offers an About dialog from the options menu. onCreate
 * sets everything up and either restores the saved WebView history or loads the page URL from
 * resources, and onSaveInstanceState saves that history back. The back key walks the WebView
 * history before leaving the activity, and onPause and onResume pause and resume the WebView and
 * cookie syncing in step with the activity.
 */
package com.mivorio.dev66510.app69008;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.markupartist.android.widget.ActionBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage28749 extends Activity {
	
	WebView webView;
	com.markupartist.android.widget.e refreshItem;
	/**
	 * A value of -1 means not yet resolved; onCreate looks it up once, and onStart passes it to
	 * the action bar.
	 */
	int activityIndex = -1;
	private int lastPageIndex = -1;
	private boolean adsEnabled = true;
	boolean fullscreen = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.custompage28749);
        
        if (activityIndex == -1) {
        	activityIndex = ActionBarHelper.getActivityIndex(this);
        }
        
        ActionBarHelper.setupActionBar(this, activityIndex, MivorioDashboardActivity.createIntent(this));
        
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null) {
        	// The refresh item gets a reload listener and is added only when both the action bar
        	// and the item exist.
        	refreshItem = actionBar.i().a(R.drawable.ic_title_refresh_default);
	        if (refreshItem != null) {
	        	refreshItem.a(new ReloadMenuListener(this));
	        	actionBar.a(refreshItem);
	        }
        }
        
        // Must run before onPause and onResume call CookieSyncManager.getInstance(), which relies
        // on this instance.
        CookieSyncManager.createInstance(this);
        
        webView = (WebView)findViewById(R.id.webView1);
        
        webView.setWebChromeClient(new WebChromeClient());
        			
		webView.setWebViewClient(new PageWebViewClient(this));
		
		webView.getSettings().setJavaScriptEnabled(true);
		// lets JavaScript window.open() calls open windows.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// API 7 and lower only have the boolean plugin switch, while later levels use the plugin
		// state setting.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginsEnabled(true);
		} else {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);   	
    	
		// Together these lay the page out at its wide viewport and zoom out so that it fits the
		// screen width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

        
        // A saved state means the activity was recreated, for example after rotation, so the
        // existing history is restored instead of reloading the start page.
        if (savedInstanceState != null) {
        	webView.restoreState(savedInstanceState);
        } else {
	        webView.loadUrl(getString(R.string.Custompage28749_webview_content));
        }
        
        if (adsEnabled) {
			View adContainer = AdHelper.createAdView(getLayoutInflater());
			if (adContainer != null) {		
				AdView adView = (AdView)adContainer.findViewById(R.id.adView);
				if (adView != null) {
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = AdHelper.createAdRequest();
					if (adRequest != null) {
						adView.loadAd(adRequest);
					}
				}

				LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
				if (contentLayout != null) {
					contentLayout.addView(adContainer);
					// On small screens the ad container slides away after AdHelper's delay.
					if (AdHelper.isSmallScreen(this)) {
						AdHelper.slideOutView(adContainer, AdHelper.getAdDelay());
					}
				}		
			}
		}
        
        ActionBarHelper.getActivityTitle(this, activityIndex);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);
	}
	
	protected final void showProgress() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.VISIBLE);
		}
	}
	
	protected final void hideProgress() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the WebView has no earlier page does the key fall through to the default
		// handling, which leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(activityIndex);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
			case 0:
				try {
					// If the package lookup fails, dialog stays null, and null is returned for id
					// 0.
					dialog = AboutDialogs.createAboutDialog(this);
				} catch (PackageManager.NameNotFoundException nnfe) {
				}
		    break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.default_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			showDialog(0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
 
	
	@Override
	protected void onPause() {
		super.onPause(); 
		// Reflection is used so that the WebView's own pause and resume methods run only where the
		// platform defines them.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}
	
	/** Calls a no-argument WebView method by name, if it exists. */
	private void invokeWebViewMethod (String methodName){
        try {
        	if (webView != null) {
	            // getMethod finds only public methods; a missing one throws NoSuchMethodException,
	            // which is ignored, so the call is skipped.
	            Method invokeMethod = WebView.class.getMethod(methodName);
	            invokeMethod.invoke(webView);
        	}
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
	
}
