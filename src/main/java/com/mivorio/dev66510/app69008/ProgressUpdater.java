/*
 * Copies the service's playback position to the seek bar and the time label. It posts the
 * activity's progressRunnable again each second only while the service is playing, so the loop
 * stops on its own when playback halts. A position of -1 shows 0:00.
 */
package com.mivorio.dev66510.app69008;

final class ProgressUpdater implements Runnable {
   final Audio7844 activity;

   ProgressUpdater(Audio7844 activity) {
      this.activity = activity;
   }

   public final void run() {
      if (activity.seekBar != null && activity.audioService != null) {
         int p = activity.audioService.getCurrentPosition();
         if (p != -1) {
            activity.seekBar.setProgress(p);
            activity.setCurrentTime(Audio7844.formatTime(p));
         } else {
            activity.seekBar.setProgress(p);
            activity.setCurrentTime("0:00");
         }
         if (activity.audioService.isPlaying()) {
            activity.seekBar.postDelayed(activity.progressRunnable, 1000);
         }
      }
   }
}
