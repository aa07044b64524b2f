/*
 * Stand-in for the ad SDK's view (com.google.ads). There is no ad service here, so every load
 * ends in "no ad": the listener's a() is called and the app's own fall-back shows.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
   private b listener;

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /** Sets the listener told when no ad is received. */
   public void a(b listener) {
      this.listener = listener;
   }

   /**
    * Reports "no ad" at once, during the call. The real SDK fetches an ad asynchronously.
    */
   public void loadAd(AdRequest request) {
      if (listener != null) {
         listener.a();
      }
   }
}
