package com.mivorio.dev66510.app69008;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
   final Audio7844 activity;

   PlaybackServiceConnection(Audio7844 activity) {
      this.activity = activity;
   }

   /**
    * The order matters here. Mark bound, refresh state, reconcile the playlist, and only then
    * update the playback views so they show the adopted playlist.
    */
   public final void onServiceConnected(ComponentName name, IBinder service) {
      // We've bound to AudioService, cast the IBinder and get the AudioService instance
      activity.audioService = (AudioService)((ServiceBinder)service).getService();
      activity.bound = true;
      activity.refreshPlayerState();
      if (activity.audioService != null) {
         PlaybackState s = activity.audioService.state;
         if (s == PlaybackState.Paused) {
            activity.showPausedState();
         }
      }
      // If we have media files to play make sure the service is playing 
      // from the same set.
      if (activity.playlist != null) {
         Playlist p = activity.audioService.getPlaylist();
         // A null or empty service playlist takes ours.
         if (p == null || p.size() == 0) {
            // Our service does not have a playlist.  Assign it ours.
            activity.audioService.setPlaylist(activity.playlist);
         } else {
            // The service has a playlist.  Is it different from our own?
            if (activity.playlist.differs(p)) {
               // Adopt the playlist object in use by the service. 
               activity.playlist = p;
               AudioListAdapter adapter = (AudioListAdapter)activity.getListAdapter();
               adapter.setPlaylist(p);
            }
         }
      }
      activity.updatePlaybackViews();
   }

   /**
    * Only clears the flag; audioService keeps its last reference.
    */
   public final void onServiceDisconnected(ComponentName name) {
      activity.bound = false;
   }
}
