/*
 * Plays short sounds with the same playback engine as AudioService, but under its own intent
 * actions, player type and notification id, so that its broadcasts and notification stay apart
 * from the base service's. It changes three behaviours: a play request while playing restarts the
 * sound, audio focus is requested as transient and duckable, and a prepared sound always starts
 * playing.
 */
package com.mivorio.dev66510.app69008;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * A separate Service for running soundboard-like content.
 */
public class SoundboardService extends AudioService
{
	@Override
	final int getPlayerType() {
		// Sent as the PLAYERTYPE extra of each state broadcast, which lets receivers tell these
		// events from AudioService's, which use 0.
		return 1;
	}
	
	@Override
	final int getNotificationId() {
		// Differs from AudioService's id 1, so the two services' notifications do not replace each
		// other.
		return 2;
	}
	
	@Override
	public final String getPlayAction() {
		Log.v("SoundboardService", "Soundboard service getPlayAction");
		return "com.mivorio.dev66510.app69008.soundboard.action.PLAY";
	}

	@Override
	public final String getPauseAction() {
		Log.v("SoundboardService", "Soundboard service getPauseAction");
		return "com.mivorio.dev66510.app69008.soundboard.action.PAUSE";
	}
	
	@Override
	public final String getStopAction() {
		Log.v("SoundboardService", "Soundboard service getStopAction");
		return "com.mivorio.dev66510.app69008.soundboard.action.STOP";
	}
	
	@Override
	public final String getSkipAction() {
		Log.v("SoundboardService", "Soundboard service getSkipAction");
		return "com.mivorio.dev66510.app69008.soundboard.action.SKIP";
	}
	
	@Override
	public final String getRewindAction() {
		Log.v("SoundboardService", "Soundboard service getRewindAction");
		return "com.mivorio.dev66510.app69008.soundboard.action.REWIND";
	}

	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
						
		// These strings must match the getters above; the static intent helpers in AudioService
		// build intents for AudioService with its own actions, not for this service.
		if (action.equals("com.mivorio.dev66510.app69008.soundboard.action.PLAY")) {
			processPlayRequest();
		} else if (action.equals("com.mivorio.dev66510.app69008.soundboard.action.PAUSE")) {
			processPauseRequest();
		} else if (action.equals("com.mivorio.dev66510.app69008.soundboard.action.SKIP")) {
			processSkipRequest();
		} else if (action.equals("com.mivorio.dev66510.app69008.soundboard.action.STOP")) {
			processStopRequest();
		} else if (action.equals("com.mivorio.dev66510.app69008.soundboard.action.REWIND")) {
			processRewindRequest();
		} else if (action.equals("com.mivorio.dev66510.app69008.soundboard.action.URL")) {
			processUrlRequest(intent);
		}
		
        return START_NOT_STICKY;
    }

	/**
	 * Returns a binder that holds a weak reference to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}
	
	@Override
	final void processPlayRequest() {
		Log.v("SoundboardService", "processPlayRequest()");
		// Trace: while the same playlist track is playing, the seek restarts it, and the base
		// method then finds no new track and no pause, so it changes nothing else.
		if (state == PlaybackState.Playing) {
			if (mediaPlayer != null) {
				// restart the sound from the beginning when play is requested while it is playing.
				mediaPlayer.seekTo(0);
			}
		}
		super.processPlayRequest();
	}
	
	
	@Override
	final void tryToGetAudioFocus() {
		Log.v("SoundboardService", "tryToGetAudioFocus()");
		if (audioFocus != FocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
			audioFocus = FocusState.Focused;
		}
	}   
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Unlike the base version, a Paused state is not checked here, so a sound that finishes
		// preparing after a pause still starts.
		setState(PlaybackState.Playing);
		showNotification(getTrackName() + " (playing)");
		configureAndPlay();
	}
}
