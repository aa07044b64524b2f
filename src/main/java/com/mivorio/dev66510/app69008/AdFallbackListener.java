/*
 * Swaps an ad container from its adView child to its mivorio_ad child, and turns the latter into a
 * link that opens a web page through UrlLauncher. One instance plays both roles: a() registers
 * this same object as the click listener on the view it reveals.
 */
package com.mivorio.dev66510.app69008;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Shows the fall-back ad view in place of the AdMob view and
 * opens the fall-back site if it's clicked. 
 */
public final class AdFallbackListener implements View.OnClickListener, com.google.ads.b {
   
   /**
    * Weak, so keeping the listener does not keep the inflated ad layout alive; a() does nothing
    * once the view is collected.
    */
   final WeakReference<View> viewRef;
   final int mivorioAdId;
   final int adViewId;

   public AdFallbackListener(View view) {
      viewRef = new WeakReference<View>(view);
      mivorioAdId = R.id.mivorio_ad;
      adViewId = R.id.adView;
   }

   // ===========================================================
   // Implementation of the b interface
   // ===========================================================
   
   public final void a() {
      if (viewRef != null) {
         View view = viewRef.get();
         if (view != null) {
            View admob = view.findViewById(adViewId);
            if (admob != null) {
               admob.setVisibility(View.GONE);
            }
            View mivorio = view.findViewById(mivorioAdId);
            if (mivorio != null) {
               mivorio.setVisibility(View.VISIBLE);
               mivorio.setOnClickListener(this);
            }
         }
      }
   }
   
   // ===========================================================
   // Implementation of the onClickListener Interface
   // ===========================================================

   public final void onClick(View view) {
      // If no activity can handle the URL, a toast reports it instead of the exception escaping.
      Context context = view.getContext();
      if (context != null) {
         try {
            UrlLauncher.open(context, "http://www.appmaker.example");
         } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, 
                  "Error loading URL", 
                  Toast.LENGTH_SHORT).show();
         }
      }
   }

}
