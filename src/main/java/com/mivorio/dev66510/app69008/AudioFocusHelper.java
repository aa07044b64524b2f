package com.mivorio.dev66510.app69008;

import android.content.Context;
import android.media.AudioManager;

/**
 * Helper class for managing audio focus.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /** The underlying AudioManager instance. */
    AudioManager audioManager;

    /** The callback for focus states change. */
    FocusCallback focusCallback;

    /**
     * Creates a new AudioFocusHelper.
     * 
     * @param ctx An application context.
     * @param focusCallback The callback to be notified of audio focus changes.
     */
	public AudioFocusHelper(Context ctx, FocusCallback focusCallback) {
		// Looked up once and reused for every request and abandon.
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        this.focusCallback = focusCallback;
	}

    /**
     * Requests Android audio focus.
     * 
     * @param focusDurationHint The duration of focus you want to request. See
     * AudioManager.AUDIOFOCUS_GAIN_XXX constants.
     */
    public boolean requestFocus(int focusDurationHint) {
    	// Focus is requested for the music stream. Only a granted result gives true; any other
    	// result gives false.
    	return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, focusDurationHint);
    }

    /** Abandons Android audio focus. */
    public boolean abandonFocus() {
    	// True only when the system reports the abandon as granted.
    	return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a callback, focus changes are ignored.
        if (focusCallback != null) {
            switch (focusChange) {
                // Only a duckable loss passes true. Transient and permanent losses both pass
                // false, so the callback cannot tell them apart.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    focusCallback.onFocusLost(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    focusCallback.onFocusLost(false);
                    break;
                // Only full gain is reported; other change codes fall through unhandled.
                case AudioManager.AUDIOFOCUS_GAIN:
                    focusCallback.onFocusGained();
                    break;
            }
        }
    }
}
