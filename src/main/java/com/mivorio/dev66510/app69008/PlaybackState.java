package com.mivorio.dev66510.app69008;

/**
 * The list adapter shows the play marker in every state except Stopped.
 */
enum PlaybackState {
    Stopped,    // media player is stopped and not prepared to play
    Preparing,
    Playing,    // playback active (media player ready!).
    Paused
}
