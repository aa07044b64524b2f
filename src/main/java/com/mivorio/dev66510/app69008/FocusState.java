package com.mivorio.dev66510.app69008;

/**
 * Levels of audio focus, from none to full.
 */
enum FocusState {
    NoFocusNoDuck,    // we don't have audio focus, and can't duck
    NoFocusCanDuck,   // we don't have focus, but can play at a low volume
                      // ("ducking")
    Focused           // we have full audio focus
}
