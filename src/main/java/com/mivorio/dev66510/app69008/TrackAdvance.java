/*
 * Playlist.advance treats any value but MANUAL as the end of a track, which obeys the repeat mode.
 */
package com.mivorio.dev66510.app69008;

/**
 * How a track change was asked for: by the user, or by the end of the previous track.
 */
enum TrackAdvance {
   MANUAL,
   AUTOMATIC
}
