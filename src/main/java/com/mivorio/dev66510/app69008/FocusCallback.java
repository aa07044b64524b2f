/*
 * Told when audio focus is regained or lost; canDuckOnly marks losses that allow lowered-volume
 * playback.
 */
package com.mivorio.dev66510.app69008;

public interface FocusCallback {
    void onFocusGained();

    void onFocusLost(boolean canDuckOnly);
}
