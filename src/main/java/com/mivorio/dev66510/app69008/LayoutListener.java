package com.mivorio.dev66510.app69008;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final Audio7844 activity;

   LayoutListener(Audio7844 activity) {
      this.activity = activity;
   }

   /**
    * Decides once, after layout, whether the list needs fast scroll. The listener removes itself
    * only once a playlist exists, so it keeps firing until then.
    */
   public final void onGlobalLayout() {
      DisplayMetrics metrics = new DisplayMetrics();
      if (activity.playlist != null) {
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
         // Extract the preferred height of a list item in pixels.
         TypedValue typedValue = new TypedValue();
         Resources.Theme theme = activity.getTheme();
         theme.resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
         int height = (int) typedValue.getDimension(metrics);
         // An unresolved or zero item height skips the check, avoiding division by zero.
         if (height > 0) {
            int availableSpace = activity.getListView().getMeasuredHeight();
            // For example, a 480 px list with 48 px items gives 10 visible items, so fast scroll
            // turns on above 15 tracks. Lists of 5 or fewer tracks never get it.
            int visibleCount = availableSpace / height;
            // If the list holds more than one and a half times the items that
            // fit into view then we need scrolling to browse the list.
            if (activity.playlist.size() > 5 && 
                  activity.playlist.size() > visibleCount * 1.5) {
               activity.enableFastScroll();
            }
         }
         activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
   }
}
