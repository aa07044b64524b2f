/*
 * Delayed task that starts an animation on a weakly held view, unless that view has been collected
 * or is already GONE. AdHelper.slideOutView posts it.
 */
package com.mivorio.dev66510.app69008;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class StartAnimationTask implements Runnable {
   private final WeakReference<View> viewRef;
   private final Animation animation;
   
   public StartAnimationTask(View view, Animation anim) {
      viewRef = new WeakReference<View>(view);
      animation = anim;
   }
   
   public void run() {
      View view = viewRef.get();
      if (view != null && animation != null) { 
         if (view.getVisibility() != View.GONE) {
            view.startAnimation(animation);
         }
      }
   }
}
