/*
 * Repeat setting for playback; PlaylistBuilder starts with OFF.
 */
package com.mivorio.dev66510.app69008;

enum RepeatMode {
   OFF,
   ONE_TRACK,
   ALL_TRACKS
}
