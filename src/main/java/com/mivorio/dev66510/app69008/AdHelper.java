/*
 * Builds the ad layout and the ad request, and schedules ads to slide off screen. createAdView
 * inflates a layout and wires its AdView to an AdFallbackListener on the same root. slideOutView
 * posts a StartAnimationTask on a Handler, and the animation's HideOnAnimationEnd listener sets
 * the view to GONE once it finishes.
 */
package com.mivorio.dev66510.app69008;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public final class AdHelper {
   /**
    * Gates the random choice of the user ad layout in createAdView.
    */
   private static boolean userAdsEnabled = false;

   public static View createAdView(LayoutInflater inflater) {
      View root = null;
      int layoutId = R.layout.ad_mob_mivorio;
      if (userAdsEnabled) {
         Random rand = new Random();
         if (rand.nextInt(100) < 0) {
            layoutId = R.layout.ad_mob_user;
         }
      }
      // Inflated without a parent, so the caller attaches the returned root to its own layout.
      root = inflater.inflate(layoutId, null);
      if (root != null) {
         AdView adView = (AdView)root.findViewById(R.id.adView);
         if (adView != null) {
            adView.a(new AdFallbackListener(root));
         }
      }
      return root;
   }

   public static AdRequest createAdRequest() {
      AdRequest request = new AdRequest();
      request.b(AdRequest.a);
      request.b("C39203941AC786B976B85F06ACEB89BE");       
      request.b("5444FE11789FF7333B9F56DB9EC0C446");       
      request.b("390628E1FDFD79E35567637E2603A8EB");       
      return request;
   }
   
   // ===========================================================
   // Package-level Visibility Methods
   // ===========================================================
   
   static final boolean isSmallScreen(Activity activity) {
      // The screen counts as small when its height is at most 500 pixels; for example, 480
      // qualifies and 800 does not.
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      return metrics.heightPixels <= 500;
   }

   /**
    * 20 seconds, in milliseconds, the unit Handler.postDelayed takes.
    */
   static final int getAdDelay() {
      return 20 * 1000;
   }

   /**
    * new Handler() binds to the calling thread's Looper, so call this from a looper thread such as
    * the UI thread. The animation moves the view down by its own height over 500 ms.
    */
   static final void slideOutView(View adView, int delay) {
      Handler handler = new Handler();
      TranslateAnimation translateAnimation = new TranslateAnimation(
                  TranslateAnimation.RELATIVE_TO_SELF, 0,
                  TranslateAnimation.RELATIVE_TO_SELF, 0,
                  TranslateAnimation.RELATIVE_TO_SELF, 0,
                  TranslateAnimation.RELATIVE_TO_SELF, 1);
      translateAnimation.setDuration(500);
      translateAnimation.setInterpolator( new AccelerateInterpolator(1.0f));
      translateAnimation.setAnimationListener(new HideOnAnimationEnd(adView));
      handler.postDelayed(new StartAnimationTask(adView, translateAnimation), delay);
   }
   
 }
