/*
 * Long-pressing any list item starts the activity's playback service, whatever the position.
 * Returning true marks the long click as consumed.
 */
package com.mivorio.dev66510.app69008;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

   final Audio7844 activity;

   ItemLongClickListener(Audio7844 activity) {
      this.activity = activity;
   }

   // ===========================================================
   // Implementation of the OnItemLongClickListener Interface
   // ===========================================================

   public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      activity.startPlaybackService();
      return true;
   }
}
