/*
 * Order in which playlist tracks are played; PlaylistBuilder defaults to SEQUENTIAL.
 */
package com.mivorio.dev66510.app69008;

enum PlayOrder {
   SEQUENTIAL,
   SHUFFLE,
   RANDOM
}
