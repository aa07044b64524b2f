/*
 * Start setting stored by PlaylistBuilder, which defaults to AUTOMATIC.
 */
package com.mivorio.dev66510.app69008;

enum StartMode {
   AUTOMATIC,
   MANUAL
}
