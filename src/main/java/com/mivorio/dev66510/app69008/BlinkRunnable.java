package com.mivorio.dev66510.app69008;

import android.view.View;

/**
 * Each run flips the time view's visibility once, showing it when blinkVisible is set. Blinking
 * needs repeated posting.
 */
final class BlinkRunnable implements Runnable {
   final Audio7844 activity;

   BlinkRunnable(Audio7844 activity) {
      this.activity = activity;
   }

   public final void run() {
      if (activity.currentTimeView != null) {
         if (activity.blinkVisible) {
            activity.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            activity.currentTimeView.setVisibility(View.INVISIBLE);
         }
         activity.blinkVisible = !activity.blinkVisible;
      }
   }
}
