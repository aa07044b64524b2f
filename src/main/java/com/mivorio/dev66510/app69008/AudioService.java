package com.mivorio.dev66510.app69008;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.IOException;

/**
 * Service that plays audio items from a playlist or from a URL.
 */
public class AudioService 
		extends Service 
		implements MediaPlayer.OnCompletionListener, 
				MediaPlayer.OnErrorListener, 
				MediaPlayer.OnPreparedListener, 
				FocusCallback {
	NotificationManager notificationManager; 
	Notification notification;
	/** ID of the notification shown by this service. */
	private final static int AUDIO_NOTIFICATION_ID = 1;
	/**
	 * Sent as the "PLAYERTYPE" extra in every state broadcast, so receivers can tell this service
	 * (0) from SoundboardService (1).
	 */
	private final static int PLAYER_TYPE = 0;
	
	/** The volume we set the media player to when we lose audio focus, but are allowed to reduce the volume instead of stopping playback. */
	public final float DUCK_VOLUME = 0.1f;
	
	/** Intent actions handled by this service. */
	public final static String ACTION_PLAY = "com.mivorio.dev66510.app69008.action.PLAY";
	public final static String ACTION_PAUSE = "com.mivorio.dev66510.app69008.action.PAUSE";
	public final static String ACTION_STOP = "com.mivorio.dev66510.app69008.action.STOP";
	public final static String ACTION_SKIP = "com.mivorio.dev66510.app69008.action.SKIP";
	public final static String ACTION_REWIND= "com.mivorio.dev66510.app69008.action.REWIND";


	public static final String ACTION_URL = "com.mivorio.dev66510.app69008.action.URL";

	/** Broadcast actions sent by this service. */
	private static final String ACTION_EVENT = "com.mivorio.dev66510.app69008.action.EVENT";
	private static final String ACTION_STATE_CHANGED = "com.mivorio.dev66510.app69008.action.STATE_CHANGED";

	/** The current state of the playback service. */
	PlaybackState state = PlaybackState.Stopped;
	
	/** Indicates whether we are allowed to continue playback. */
	FocusState audioFocus = FocusState.NoFocusNoDuck;
	/**
	 * Held only while a remote source is loaded. Every cleanupPlayer call releases it.
	 */
	WifiManager.WifiLock wifiLock;

	/** The local media player. */
	MediaPlayer mediaPlayer = null;
	
	/**
	 * Set when playback moved on to the next track after a completion, so that the
	 * new track is announced with a ticker once it is prepared.
	 */
	private boolean pendingTrackChange = false;
	
	/** The playlist driving playback, if any. */
	private Playlist playlist;

	/** The name of the playlist the current track was taken from. */
	private String playlistName;
	
	/** Indicates whether we were playing before we lost audio focus. */
	private boolean resumeAfterFocus;
	
	AudioFocusHelper audioFocusHelper = null;
	
	private AudioItem currentItem;
	private String currentUrl;
	boolean isRemoteSource;

	/**
	 * Subclasses override these getters so that their broadcasts and notifications stay apart from
	 * this service's.
	 */
	int getPlayerType() {
		return PLAYER_TYPE;
	}
	
	int getNotificationId() {
		return AUDIO_NOTIFICATION_ID;
	}
	
	public String getPlayAction() {
		return ACTION_PLAY;
	}

	public String getPauseAction() {
		return ACTION_PAUSE;
	}
	
	public String getStopAction() {
		return ACTION_STOP;
	}
	
	public String getSkipAction() {
		return ACTION_SKIP;
	}
	
	public String getRewindAction() {
		return ACTION_REWIND;
	}

	/** An explicit Intent for this service, which callers can build before they are bound. */
	private static Intent getIntent(Context context, String action) {
		return new Intent(action, null, context, AudioService.class);
	}

	public static Intent getPlayIntent(Context context) {
		return getIntent(context, ACTION_PLAY);
	}

	public static Intent getPauseIntent(Context context) {
		return getIntent(context, ACTION_PAUSE);
	}

	public static Intent getPrevIntent(Context context) {
		return getIntent(context, ACTION_REWIND);
	}

	public static Intent getNextIntent(Context context) {
		return getIntent(context, ACTION_SKIP);
	}

	public static Intent getStartIntent(Context context) {
		return getPlayIntent(context);
	}

	
	/**
	 * Make sure we are set up to handle audio focus.
	 */
	@Override
	public void onCreate() {
		// The lock is created once per service instance. prepareMediaPlayer acquires it and
		// cleanupPlayer releases it.
		wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		/**
		 * On API 8 or above an AudioFocusHelper reports audio focus changes.
		 * Below API 8 we simply assume that we have audio focus.
		 */ 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			audioFocusHelper = new AudioFocusHelper(this, this);
		} else {
			audioFocus = FocusState.Focused;
		}
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Actions not listed below are ignored.
		String action = intent.getAction();
						
		if (action.equals(ACTION_PLAY)) {
			processPlayRequest();
		} else if (action.equals(ACTION_PAUSE)) {
			processPauseRequest();
		} else if (action.equals(ACTION_SKIP)) {
			processSkipRequest();
		} else if (action.equals(ACTION_STOP)) {
			processStopRequest(); 
		} else if (action.equals(ACTION_REWIND)) {
			processRewindRequest(); 			
		} else if (action.equals(ACTION_URL)) {
			processUrlRequest(intent);
		}

        // If the process is killed, the system does not restart the service until a new start
        // request arrives.
        return START_NOT_STICKY;
    }

	
	/**
	 * Takes audio focus first, then either loads the playlist's current track or resumes the
	 * paused player.
	 */
	void processPlayRequest() {
		tryToGetAudioFocus();
		
		// a player that is still preparing a different track than the playlist's current one is reset.
		if (state == PlaybackState.Preparing && mediaPlayer != null) {
			// A load of a different URL is reset so that its onPrepared does not start the wrong
			// track.
			if (!(playlist != null && playlist.getCurrentItem() != null && currentUrl != null && currentUrl.length() != 0 &&
					currentUrl.equals(playlist.getCurrentItem().getUrl())))
				mediaPlayer.reset();
		}
				
		/**
		 * If the player is stopped or preparing, or if the current track in the playlist 
		 * does not match the one associated with our media player, 
		 * then we need to reset the media player with the current track. 
		 * Otherwise we just resume the existing media player.
		 */
		boolean isNewTrack = false;
		// Preparing counts as a new track. If the same URL is already loading, prepareMediaPlayer
		// returns early, so a repeated play does not restart the load.
		if (state == PlaybackState.Stopped || 
			state == PlaybackState.Preparing) {
			isNewTrack = true;
		} else if (playlist != null && currentItem != null) {
			AudioItem playlistItem = playlist.getCurrentItem();
			// Changing to a different playlist forces a reload, even when its current item equals
			// the old one.
			if (playlistName != null && !playlistName.equals(playlist.getName())) {
				isNewTrack = true;
			} else if (!currentItem.equals(playlistItem)) {
				isNewTrack = true;
			}
		}
		
		if (isNewTrack) {
			markManualAdvance();
			syncWithPlaylist();
		} else if (state == PlaybackState.Paused) {
			/**
			 * If the media player was paused, then we merely update the status bar 
			 * and resume playback.
			 */
			if (mediaPlayer != null) {
				setState(PlaybackState.Playing);
				showForegroundNotification(getTrackName() + " (playing)", null);
				configureAndPlay();
			} else {
				markManualAdvance();
				syncWithPlaylist();
			}
		}
	}
	
	/**
	 * Index -1 means no track is selected yet. Advancing first gives syncWithPlaylist an item to
	 * load.
	 */
	private void markManualAdvance() {
		if (playlist != null && playlist.getCurrentIndex() == -1) {
			playlist.advance(TrackAdvance.MANUAL);
		}
	}
	
	final void processPauseRequest() {
		/**
		 * If we are playing back, pause the media player.
		 */
		if (state == PlaybackState.Playing) {
			setState(PlaybackState.Paused);
			mediaPlayer.pause();
			// The player is kept so that play can resume it. Only the foreground status and the
			// Wi-Fi lock are dropped.
			cleanupPlayer(false, true);
			giveUpAudioFocus();
		} else if (state == PlaybackState.Preparing) {
			setState(PlaybackState.Paused);
			cleanupPlayer(false, true);
			giveUpAudioFocus();			
		} else if (state == PlaybackState.Stopped) {
			// load the playlist's current item before pausing, so that a
			// later play request has a track to resume.
			syncWithPlaylist();
			// syncWithPlaylist leaves the state at Preparing. Switching to Paused makes onPrepared
			// only remove the loading notification instead of starting playback.
			setState(PlaybackState.Paused);			
			cleanupPlayer(false, true);
			giveUpAudioFocus();
		}
	}
	
	final void processRewindRequest() {
		if (state == PlaybackState.Preparing) {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
		}
		
		if (state != PlaybackState.Playing && state != PlaybackState.Paused) {
			if (playlist != null) {
				tryToGetAudioFocus();
				playlist.moveToPrevious();
				syncWithPlaylist();
			}
		} else {
			boolean rewind = true;

			/**
			 * If we are already playing some media AND we are at least 2.5 seconds into 
			 * the song, then rewinding goes back to the beginning of the song. 
			 * Otherwise it goes back to the PREVIOUS song.
			 */
			if (playlist != null) {
				// Within the first 2500 ms of a track, rewind goes to the previous track. For
				// example, at 1800 ms it goes back one track, and at 4000 ms it restarts the
				// current one.
				if (mediaPlayer.getCurrentPosition() < 2500) {
					playlist.moveToPrevious();
					rewind = false;
					tryToGetAudioFocus();
				}
			}

			if (rewind) {
				// seek to front of track
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(0);
				}
				// indicate a position change event to whatever activity is listening
				Intent intent = new Intent();
				intent.setAction(ACTION_EVENT);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("EVENT", "POSITION_CHANGED");
				// This is -1 if there is no player.
				intent.putExtra("POSITION", getCurrentPosition());
				sendBroadcast(intent);
				if (state == PlaybackState.Paused) {
					tryToGetAudioFocus();					
					setState(PlaybackState.Playing);
					showForegroundNotification(getTrackName() + " (playing)", null);
					configureAndPlay();
				}
			} else {
				syncWithPlaylist();
			}
		}
	}
	
	final void processSkipRequest() {
		if (state == PlaybackState.Preparing) {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
		}

		tryToGetAudioFocus();
		if (playlist != null) {
			/**
			 * If there is a playlist, then we merely switch out the underlying
			 * media player and make a note of the new track. 
			 */
			playlist.advance(TrackAdvance.MANUAL);
			syncWithPlaylist();
		} else {
			// Without a playlist there is nothing to skip to, so skip stops playback.
			playlistName = null;			
			setState(PlaybackState.Stopped);
			cleanupPlayer(true, true);			
		}
	}
	
	final void processStopRequest() {
		// Stop is ignored while Preparing or Stopped, so the service keeps running in those
		// states.
		if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
			/**
			 * Stopping playback releases the media player and stops the service.
			 */
			setState(PlaybackState.Stopped);
			cleanupPlayer(true, true);
			giveUpAudioFocus();
			stopSelf();
		}
	}

	/**
	 * With releaseMediaPlayer false, the player survives for a later resume. The Wi-Fi lock is
	 * released in every case.
	 */
	private void cleanupPlayer(boolean releaseMediaPlayer, boolean stopForeground) {
		stopForeground(stopForeground);
				
		if (releaseMediaPlayer && mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
	
	private void giveUpAudioFocus() {
		if (audioFocus == FocusState.Focused && audioFocusHelper != null) {
			// If abandoning focus fails, the state stays Focused.
			if (audioFocusHelper.abandonFocus()) {
				audioFocus = FocusState.NoFocusNoDuck;				
			}
		}
	}

	final void configureAndPlay() {
		if (mediaPlayer == null) {
			return;
		}
		
		// Losing focus without ducking pauses playback and sets resumeAfterFocus. Ducking lowers
		// the volume to DUCK_VOLUME (0.1) instead.
		if (audioFocus == FocusState.NoFocusNoDuck) {
			/**
			 * Without audio focus we pause our media playback.
			 */
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				resumeAfterFocus = true;
				setState(PlaybackState.Paused);				
				showNotification(getTrackName() + " (paused)");
			}
		} else {
			if (audioFocus == FocusState.NoFocusCanDuck) {
				/**
				 * If all we currently have is permissions to duck during playback, then lets do so.
				 */
				mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
			} else {
				/**
				 * Otherwise, play back at full volume just like normal.
				 */
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			if (playlist != null) {
				// With ONE_TRACK the player loops by itself, and a looping MediaPlayer does not
				// call onCompletion.
				mediaPlayer.setLooping(playlist.getRepeatMode() == RepeatMode.ONE_TRACK);
			}

			if (!mediaPlayer.isPlaying()) {
				// just started playing now
				mediaPlayer.start();
				// A remote stream takes the Wi-Fi lock again that a pause released.
				if (isRemoteSource && !wifiLock.isHeld()) {
					wifiLock.acquire();
				}
				// Restores the Playing state and notification after a pause caused by losing
				// focus.
				if (resumeAfterFocus) {
					setState(PlaybackState.Playing);
					showNotification(getTrackName() + " (playing)");
					resumeAfterFocus = false;					
				}
			}
		}
	}
	
	final void processUrlRequest(Intent intent) {
		// URL requests are ignored while Preparing.
		if (state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Stopped)	{
			tryToGetAudioFocus();
			String url = intent.getData().toString();
			String title = intent.getStringExtra("TITLE");
			String description = intent.getStringExtra("DESCRIPTION");
			// This replaces the current item without touching the playlist.
			currentItem = new AudioItem(url, title, description);
			tryToGetAudioFocus();
			prepareMediaPlayer();
		}
	}
		
	final Playlist getPlaylist() {
		return playlist;
	}
	
	final void setPlaylist(Playlist playlist) {
		this.playlist = playlist;

		if (this.playlist != null) {
			// A new playlist learns the current playback state at once.
			this.playlist.setPlaybackState(state);
		} else {
			currentItem = null;
		}
	}

	/**
	 * The state is broadcast on every call, even when it did not change.
	 */
	protected final void setState(PlaybackState state) {
    	this.state = state;
    	// keep the playlist informed of the playback state and broadcast the change.
    	if (playlist != null) {
    		playlist.setPlaybackState(this.state);
    	}
		
       	Intent intent = new Intent();
	  	intent.setAction(ACTION_STATE_CHANGED);
	  	intent.addCategory(Intent.CATEGORY_DEFAULT);
	  	intent.putExtra("STATE", state.name());
	  	intent.putExtra("PLAYERTYPE", getPlayerType());
	  	sendBroadcast(intent);
    }
	
	void tryToGetAudioFocus() {
		if (audioFocus != FocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
			audioFocus = FocusState.Focused;
		}
	}   
	
	/**
	 * Returns the title, or the URL if the title is empty. Returns "No Track" when there is no
	 * item or its URL is empty.
	 */
	final String getTrackName() {
		String s = "No Track";
		if (currentItem != null && currentItem.getUrl() != null && !"".equals(currentItem.getUrl())) {
			s = currentItem.getTitle();
			if (s == null || "".equals(s)) {
				s = currentItem.getUrl();
			}			
		}		
		
		return s;
	}
	
	/**
	 * Sync up the state of the media player with the state of the playlist controller.
	 */
	private void syncWithPlaylist() {
		if (playlist != null) {
			playlistName = playlist.getName(); // remember which playlist the current track came from
			currentItem = playlist.getCurrentItem();
			prepareMediaPlayer();
		} else {
			playlistName = null;
			setState(PlaybackState.Stopped);
			cleanupPlayer(true, true);			
		}
	}
	
	private void prepareMediaPlayer() {
		// Returns early only when the same URL is already being prepared. Any other case tears
		// down the foreground status and the Wi-Fi lock before loading.
		if (state != PlaybackState.Preparing || !(currentItem != null && currentUrl != null && currentUrl.length() != 0 && currentUrl.equals(currentItem.getUrl()))) {
			cleanupPlayer(false, false);
		} else {
			return;
		}

		// currentUrl is non-empty only between prepareAsync and onPrepared. Other code uses it to
		// detect an in-flight load.
		currentUrl = "";
		if (currentItem != null) {
			// determine whether the file is local or remote
			// set isRemoteSource to indicate whether we are remotely streaming
      		try {
      			String url = currentItem.getUrl();
      			if (url != null) {
      				isRemoteSource = url.regionMatches(true, 0, "http:", 0, 5) ||
			      				url.regionMatches(true, 0, "https:", 0, 6) ||
			      				url.regionMatches(true, 0, "rtsp:", 0, 5);
      				// Anything that is neither remote nor "file:" is an asset path, joined to the
      				// playlist's asset base. For example, base "audio" and url "a.mp3" give
      				// "audio/a.mp3".
      				boolean isLocal = !isRemoteSource && !url.startsWith("file:");
      				if (mediaPlayer == null) {
      					mediaPlayer = new MediaPlayer();
      					// A partial wake lock keeps the CPU running during playback while the
      					// screen is off.
      					mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
      					mediaPlayer.setOnPreparedListener(this);
      					mediaPlayer.setOnCompletionListener(this);
      					mediaPlayer.setOnErrorListener(this);
      				} else {
      					// An existing player is reset and reused, so the listeners set above stay
      					// attached.
      					mediaPlayer.reset();
      				}
      				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      				if (isLocal) {
	      				String assetPath = null;
	      				String assetBase = (playlist == null) ? null : playlist.getAssetPath();
	      				if (assetBase != null && !"".equals(assetBase)) {
	      					assetPath = assetBase + "/" + url;
	      				} else {
	      					assetPath = url;
	      				}
	      				AssetFileDescriptor afd = getAssets().openFd(assetPath);
	      				// An asset can be a region inside the APK, so the offset and length are
	      				// passed along with the descriptor.
	      				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());      					
	      				afd.close();
      				} else {
      					mediaPlayer.setDataSource(url);
      				}
      				// The state is set to Preparing before prepareAsync, so onPrepared and
      				// repeated requests see the load as in flight.
      				setState(PlaybackState.Preparing);
      				showForegroundNotification(getTrackName() + " (loading)", null);
      				currentUrl = url;
      				mediaPlayer.prepareAsync();
      				if (isRemoteSource) {
      					wifiLock.acquire();
      				} else {
	      				if (wifiLock.isHeld()) {
	      					wifiLock.release();
	      				}
      				}
      			} else {
      				// the url for this item was null
      				setState(PlaybackState.Stopped);
      				cleanupPlayer(true, true);      		
      			}
      		} catch (IllegalStateException ise) {
      			Toast.makeText(this, "Audio stream error -- playback halted.", Toast.LENGTH_SHORT).show();
      			ise.printStackTrace();
      			setState(PlaybackState.Stopped);
				cleanupPlayer(true, true);
				broadcastError();
      		} catch (IllegalArgumentException iae) {
      			Toast.makeText(this, "Error accessing audio file.", Toast.LENGTH_SHORT).show();
      			iae.printStackTrace();
      			setState(PlaybackState.Stopped);
				cleanupPlayer(true, true);
				broadcastError();
      		} catch (IOException ioe) {
      			Toast.makeText(this, "Error accessing audio file.", Toast.LENGTH_SHORT).show();
      			ioe.printStackTrace();
      			setState(PlaybackState.Stopped);
				cleanupPlayer(true, true);
				broadcastError();
      		}
		} else {
			setState(PlaybackState.Stopped);
			cleanupPlayer(true, true);		
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playlist != null) {
			// True means a new track was selected. pendingTrackChange makes onPrepared announce it
			// with a ticker.
			if (playlist.advanceOnCompletion()) {
				// we did change tracks, let's update things to reflect this.
				cancelNotification();
				pendingTrackChange = true;
				syncWithPlaylist();
			} else {
				// no tracks left, stop playback.
				processStopRequest();
				// keep the current item in step with the playlist so that a later play
				// request loads the right track.
				if (playlist.getCurrentIndex() == -1) {
					currentItem = null;
				} else {
					currentItem = playlist.getCurrentItem();
				}
			}
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Cleared so that later requests no longer treat this URL as still loading.
		currentUrl = "";
		// When paused during loading, the prepared player waits and does not start.
		if (state == PlaybackState.Paused) {
			// if we are now paused, remove the "loading" notification
			cancelNotification();
		} else {
			setState(PlaybackState.Playing);
			String statusText = getTrackName() + " (playing)";
			if (pendingTrackChange) {
				cancelNotification();
				showForegroundNotification(statusText, statusText);
				pendingTrackChange = false;
			} else {
				showNotification(statusText);
			}
			configureAndPlay();
		}
	}

	private void cancelNotification() {
		notificationManager.cancel(getNotificationId());
		notification = null;
	}

	final void showNotification(String statusText) {
		if (playlist != null) {
			String className = playlist.getActivityClassName();
			try {
				Class activityClass = Class.forName(className);
				Intent intent = new Intent(this, activityClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT updates the same PendingIntent each time
				// instead of creating new ones.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (notification == null) {
					notification = new Notification();
					notification.icon = R.drawable.ic_stat_playing;
		            notification.flags = Notification.FLAG_ONGOING_EVENT;				
				}
				// A null ticker keeps plain status updates from scrolling text across the status
				// bar.
				notification.tickerText = null;
				notification.setLatestEventInfo(this, getString(R.string.app_name), statusText, pendingIntent);
				notificationManager.notify(getNotificationId(), notification);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showForegroundNotification(String statusText, String tickerText) {
		if (playlist != null) {
			String className = playlist.getActivityClassName();
			try {
				Class activityClass = Class.forName(className);
				Intent intent = new Intent(this, activityClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (notification == null) {
					notification = new Notification();
					notification.icon = R.drawable.ic_stat_playing;
		            notification.flags = Notification.FLAG_ONGOING_EVENT;				
				}
				notification.tickerText = tickerText;
				notification.setLatestEventInfo(this, getString(R.string.app_name), statusText, pendingIntent);
				// Unlike showNotification, this also puts the service in the foreground.
				startForeground(getNotificationId(), notification);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "Error accessing audio file.", Toast.LENGTH_SHORT).show();
		broadcastError();
		setState(PlaybackState.Stopped);
		cleanupPlayer(true, true);
		giveUpAudioFocus();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public final void onFocusGained() {
		audioFocus = FocusState.Focused;
		// A Playing state is reconfigured, which restores full volume, and a pause caused by the
		// loss of focus resumes.
		if (state == PlaybackState.Playing || (state == PlaybackState.Paused && resumeAfterFocus)) {
			configureAndPlay();
		}
	}

	@Override
	public final void onFocusLost(boolean canDuck) {
		audioFocus = canDuck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;
		
		/**
		 * If the player is running, adjust it to the new focus state by ducking or pausing.
		 */
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			configureAndPlay();
		}
	}
	
	@Override
	public void onDestroy() {
		setState(PlaybackState.Stopped);
		cleanupPlayer(true, true);
		giveUpAudioFocus();
	}
	
	/**
	 * Returns a binder that holds a weak reference to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	public final int getCurrentPosition() {
		// -1 means there is no player.
		int pos = -1;		
		if (mediaPlayer != null) {
			pos = mediaPlayer.getCurrentPosition();
		}
		return pos;
	}
	
	public final boolean isPlaying() {
		boolean b = false;
		if (mediaPlayer != null) {
			b = mediaPlayer.isPlaying();
		}
		return b;		
	}
	
	public final boolean isActive() {
		// A track that is still loading does not count as active.
		return state != PlaybackState.Stopped && state != PlaybackState.Preparing;
	}
	
	public final int getDuration() {
		int duration = -1;
		// Duration is read only once the track is prepared. Otherwise -1 is returned.
		if (mediaPlayer != null && (state == PlaybackState.Playing || state == PlaybackState.Paused)) {
			duration = mediaPlayer.getDuration();
		}
		return duration;
	}

	/**
	 * If the current media player isn't playing or paused this does nothing.
	 * Otherwise the position within the current stream is moved to the specified value
	 * in milliseconds. 
	 * 
	 * @param position
	 */
	public final void seekTo(int position) {
		if (mediaPlayer != null && (state == PlaybackState.Playing || state == PlaybackState.Paused)) {
			mediaPlayer.seekTo(position);
		}
	}

	/**
	 * Gets the play order of the current playlist.
	 * 
	 * @return The playlist's play order, or SEQUENTIAL if no playlist is currently assigned.
	 */
	public final PlayOrder getShuffleMode() {
		PlayOrder shuffleMode = PlayOrder.SEQUENTIAL;
		if (playlist != null) {
			shuffleMode = playlist.getPlayOrder();
		}
		return shuffleMode;
	}
	
	/**
	 * Sets the play order for the current playlist if available.
	 * 
	 * @param shuffleMode The new play order.
	 */
	public final void setShuffleMode(PlayOrder shuffleMode) {
		if (playlist != null) {
			playlist.setPlayOrder(shuffleMode);
		}
	}

	/**
	 * Gets the repeat mode of the current playlist.
	 * 
	 * @return The playlist's repeat mode, or OFF if no playlist is currently assigned.
	 */
	public final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = RepeatMode.OFF;
		if (playlist != null) {
			repeatMode = playlist.getRepeatMode();
		}
		return repeatMode;
	}
	
	/**
	 * Sets the repeat property for the current playlist if available.
	 * @param repeatMode Indicates the new repeat mode.
	 */
	public final void setRepeatMode(RepeatMode repeatMode) {
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		if (mediaPlayer != null) {
			// The change applies to the current player at once, even without a playlist.
			mediaPlayer.setLooping(repeatMode == RepeatMode.ONE_TRACK);
		}
	}
	
	/**
	 * Returns a formatted version of information about the current track intended to be displayed to the user.
	 * @return
	 */
	final String getCurrentTrackDescription() {
		String s = "No Track";
		// The description is appended only while the playlist has a current index. For example,
		// "Song (Intro)".
		if (currentItem != null && playlist != null && playlist.getCurrentIndex() != -1) {
			s = currentItem.getTitle();
			if (s == null || "".equals(s)) {
				s = currentItem.getUrl();
			}			
			String position = currentItem.getDescription();
			if (position != null && !"".equals(position)) {
				s = s + " (" + position + ")";
			}
		}		
		return s;
	}

	private void broadcastError() {
		Intent intent = new Intent();
		intent.setAction(ACTION_EVENT);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("EVENT", "ERROR");
		sendBroadcast(intent);
	}	
}
