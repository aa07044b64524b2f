/*
 * Robolectric tests that start Custompage28749 and check its behaviour through Robolectric
 * shadows, with no real page loading or ad service. setUp builds and resumes the activity, then
 * drains the main looper. It also keeps the WebView and the WebViewClient installed on it. The
 * tests then call that client's callbacks directly to imitate page events. They check the results
 * through the shadows: the URLs loaded, the Intents started, toasts, dialogs and visibility. The
 * stub AdView never delivers an ad, so the app's own fallback ad is what these tests see.
 */
package com.mivorio.dev66510.app69008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
   /**
    * The first URL the activity must load. It is also the base for the "#top" links in the link
    * tests.
    */
   static final String PAGE = "file:///android_asset/Custompage28749/index.html";
   Custompage28749 activity;
   WebView webView;
   WebViewClient client;

   @Before
   public void setUp() {
      activity = Robolectric.buildActivity(Custompage28749.class).setup().get();
      // Runs work the activity posted to the main looper while starting, so the views the tests
      // read have settled before the first assertion.
      shadowOf(Looper.getMainLooper()).idle();
      webView = (WebView)activity.findViewById(R.id.webView1);
      // The client is read back from the shadow, so tests drive the same object the activity
      // installed rather than a new one.
      client = shadowOf(webView).getWebViewClient();
   }

   /**
    * getNextStartedActivity removes the Intent it returns from the shadow's queue. Each call gives
    * the next started Intent, and null means none is left.
    */
   Intent nextStarted() {
      return shadowOf(activity).getNextStartedActivity();
   }

   /**
    * Assumes the ad container is the last child of contentLayout. Adding a view after it breaks
    * every ad test.
    */
   View adContainer() {
      LinearLayout content = (LinearLayout)activity.findViewById(R.id.contentLayout);
      return content.getChildAt(content.getChildCount() - 1);
   }

   @Test
   public void loadsPageWithFallbackAdBelow() {
      assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
      View fallback = adContainer().findViewById(R.id.mivorio_ad);
      assertEquals(View.VISIBLE, fallback.getVisibility());
      // The fallback is showing because the stub AdView reports "no ad" as soon as a load is
      // requested.
      assertEquals(View.GONE, adContainer().findViewById(R.id.adView).getVisibility());
      fallback.performClick();
      Intent site = nextStarted();
      assertEquals(Intent.ACTION_VIEW, site.getAction());
      assertEquals("http://www.appmaker.example", site.getDataString());
   }

   @Test
   public void failedSiteOpenShowsToast() {
      // With checkActivities on, starting an Intent that no activity resolves throws. The click
      // therefore takes its failure path, which shows the toast.
      shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
      adContainer().findViewById(R.id.mivorio_ad).performClick();
      assertEquals("Error loading URL", ShadowToast.getTextOfLatestToast());
   }

   @Test
   @Config(qualifiers = "w320dp-h480dp-mdpi")
   public void adSlidesAwayOnSmallScreen() {
      View ad = adContainer();
      // Stops 100 ms before the ad delay, so the ad must still be visible at this point.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdHelper.getAdDelay() - 100));
      assertEquals(View.VISIBLE, ad.getVisibility());
      // The slide starts after the delay; its end sets the ad GONE.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
      assertEquals(View.GONE, ad.getVisibility());
   }

   @Test
   public void refreshReloadsAndIsDisabledWhileLoading() {
      ActionBar actionBar = (ActionBar)activity.findViewById(R.id.actionbar);
      // Index 3 follows the stub ActionBar's add order: home 0, title 1, list 2, progress 3,
      // actions 4.
      View progress = ((ViewGroup)actionBar).getChildAt(3);
      client.onPageStarted(webView, PAGE, null);
      assertFalse(activity.refreshItem.isEnabled());
      assertEquals(View.VISIBLE, progress.getVisibility());
      // performClick calls a view's click listener even when the view is disabled. A reload count
      // of 0 therefore shows that the item's own click handling checks whether it is enabled.
      activity.refreshItem.performClick();
      assertEquals(0, shadowOf(webView).getReloadInvocations());

      client.onPageFinished(webView, PAGE);
      assertTrue(activity.refreshItem.isEnabled());
      assertEquals(View.GONE, progress.getVisibility());
      activity.refreshItem.performClick();
      assertEquals(1, shadowOf(webView).getReloadInvocations());
   }

   @Test
   public void linksGoWherePageClientSendsThem() {
      // Returning true means the WebView does not load the tel: link itself.
      assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
      Intent dial = nextStarted();
      assertEquals(Intent.ACTION_DIAL, dial.getAction());
      assertEquals("tel:5550100", dial.getDataString());

      client.shouldOverrideUrlLoading(webView, "mailto:info@appmaker.example");
      assertEquals("mailto:info@appmaker.example", nextStarted().getDataString());

      // A link into the same asset page stays in the WebView, and no Intent is started for it.
      client.shouldOverrideUrlLoading(webView, "file:///android_asset/Custompage28749/index.html#top");
      assertEquals("file:///android_asset/Custompage28749/index.html#top", shadowOf(webView).getLastLoadedUrl());
      assertNull(nextStarted());

      client.shouldOverrideUrlLoading(webView, "http://www.appmaker.example/news");
      Intent view = nextStarted();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals("http://www.appmaker.example/news", view.getDataString());
      // The last loaded URL is still the "#top" one from above. This proves the http link went to
      // another app and was not loaded in the WebView.
      assertEquals(PAGE + "#top", shadowOf(webView).getLastLoadedUrl());
   }

   @Test
   public void linkNoAppTakesLoadsInWebView() {
      // No activity can take http or geo Intents now, so the client falls back to loading each
      // link in the WebView.
      shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
      client.shouldOverrideUrlLoading(webView, "http://www.appmaker.example/news");
      assertEquals("http://www.appmaker.example/news", shadowOf(webView).getLastLoadedUrl());
      client.shouldOverrideUrlLoading(webView, "geo:0,0?q=Main+Street");
      assertEquals("geo:0,0?q=Main+Street", shadowOf(webView).getLastLoadedUrl());
   }

   @Test
   public void backWalksHistoryBeforeLeaving() {
      shadowOf(webView).setCanGoBack(true);
      // With history present, Back steps back one page and the key event is consumed. The activity
      // stays open.
      assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
      assertEquals(1, shadowOf(webView).getGoBackInvocations());
      assertFalse(activity.isFinishing());

      shadowOf(webView).setCanGoBack(false);
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      // Sends both the down and up events of a real back press. With no history, this finishes the
      // activity without another goBack.
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      assertEquals(1, shadowOf(webView).getGoBackInvocations());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void actionBarListSwitchesScreensAndHomeOpensLauncher() {
      ActionBar actionBar = (ActionBar)activity.findViewById(R.id.actionbar);
      Spinner list = (Spinner)((ViewGroup)actionBar).getChildAt(2);
      // Entry 1 is preselected at startup. No Intent has been started, because the stub bar skips
      // its listener when the picked position equals the one it was told is selected.
      assertEquals(1, list.getSelectedItemPosition());
      assertEquals("Web page", ((TextView)list.getSelectedView()).getText().toString());
      assertNull(nextStarted());

      list.setSelection(0);
      // The Spinner reports the new selection through the main looper, so the Intent exists only
      // after idling.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(Audio7844.class.getName(), nextStarted().getComponent().getClassName());

      actionBar.g().performClick();
      Intent home = nextStarted();
      assertEquals(MivorioDashboardActivity.class.getName(), home.getComponent().getClassName());
      // CLEAR_TOP makes the dashboard come back to the front of the stack instead of being stacked
      // again on top.
      assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
   }

   @Test
   public void aboutShowsVersionAndLogoOpensSite() {
      // The logo click below must open the same site as the fallback ad.
      shadowOf(activity).clickMenuItem(R.id.about);
      AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
      assertEquals("About Mivorio Player", shadowOf(dialog).getTitle().toString());
      assertEquals("Version 1.0", ((TextView)dialog.findViewById(R.id.app_version)).getText().toString());
      assertEquals("Developed by appmaker.example",
            ((TextView)dialog.findViewById(R.id.app_developer)).getText().toString());
      dialog.findViewById(R.id.mivorio_logo).performClick();
      assertEquals("http://www.appmaker.example", nextStarted().getDataString());
   }
}
