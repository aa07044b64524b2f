/*
 * Forwards seek-bar drags to the audio service and updates the time label to match. Only user-made
 * changes seek, so progress set in code, such as by ProgressUpdater, does not feed back into the
 * service.
 */
package com.mivorio.dev66510.app69008;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
   final Audio7844 activity;

   SeekListener(Audio7844 activity) {
      this.activity = activity;
   }
   
   public final void onStopTrackingTouch(SeekBar seekBar) {
      // Do nothing.
   }

   public final void onStartTrackingTouch(SeekBar seekBar) {
      // Do nothing.
   }

   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (fromUser) {
         if (activity.audioService != null) {
            activity.audioService.seekTo(progress);
            activity.setCurrentTime(Audio7844.formatTime(progress));
         }
      }
   }
}
