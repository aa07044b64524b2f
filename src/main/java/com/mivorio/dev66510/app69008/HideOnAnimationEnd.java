/*
 * Animation listener that sets its view to GONE when an animation ends, so the view stops taking
 * layout space. AdHelper.slideOutView pairs it with the slide-down animation.
 */
package com.mivorio.dev66510.app69008;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class HideOnAnimationEnd implements Animation.AnimationListener {
      
      /**
       * Weak, so a pending animation does not hold the view; a collected view is skipped.
       */
      final WeakReference<View> viewRef;
      
      final int hiddenVisibility;
      
      public HideOnAnimationEnd(View view) {
         viewRef = new WeakReference<View>(view);
         hiddenVisibility = View.GONE;
      }
      
      public final void onAnimationEnd(Animation animation) {
         View view = viewRef.get();
         if (view != null) { 
            view.setVisibility(hiddenVisibility);
         }
      }
      
      public final void onAnimationRepeat(Animation animation) {
         // Do nothing.
      }
      
      public final void onAnimationStart(Animation animation) {
         // Do nothing.
      }
   }
