/*
 * Keeps a track list and a current index, and works out the next or previous track from a sequence
 * of list positions. arrange() rebuilds that sequence whenever the play order is set and whenever
 * a pass wraps. advance() reads the repeat mode and the TrackAdvance kind, while RANDOM skips the
 * sequence and draws any index. The playback state is only stored here, for other code to read.
 */
package com.mivorio.dev66510.app69008;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one screen, with the current track, its play order and repeat mode, and the
 * service's playback state.
 */
public final class Playlist {
   private final List<AudioItem> items;
   private final String name;
   private final String activityClassName;
   private PlayOrder order;
   private RepeatMode repeatMode;
   /**
    * -1 means no track. getCurrentItem() then returns null, advance() picks the first position and
    * moveToPrevious() picks the last.
    */
   private int currentIndex;
   private PlaybackState state = PlaybackState.Stopped;
   private final Random random = new Random();
   /** List positions in play order; SHUFFLE holds one random pass over every track. */
   private List<Integer> sequence;

   public Playlist(PlaylistBuilder builder) {
      // A builder with no items gives an empty list, on which advance() returns false and
      // moveToPrevious() does nothing.
      items = builder.items != null ? builder.items : new ArrayList<AudioItem>();
      name = builder.title;
      activityClassName = builder.contextClassName;
      order = builder.order;
      repeatMode = builder.repeatMode;
      currentIndex = builder.currentIndex;
      arrange(currentIndex);
   }

   /**
    * Lays out the play order. A shuffled pass starts with the given track, if any, so that no
    * track plays twice before the others.
    */
   private void arrange(int first) {
      sequence = new ArrayList<Integer>(items.size());
      for (int i = 0, c = items.size(); i < c; ++i) {
         sequence.add(Integer.valueOf(i));
      }
      if (order == PlayOrder.SHUFFLE) {
         Collections.shuffle(sequence, random);
         // Integer.valueOf makes this remove the element with that value, not the element at that
         // index. Example: with three tracks and first 1, a shuffled [2, 1, 0] becomes [2, 0] and
         // then [1, 2, 0]. A first outside the list is not found, and nothing is moved.
         if (first != -1 && sequence.remove(Integer.valueOf(first))) {
            sequence.add(0, Integer.valueOf(first));
         }
      }
   }

   String getName() {
      return name;
   }

   /** The playlist's title is the folder under assets/ that holds its local tracks. */
   String getAssetPath() {
      return name;
   }

   String getActivityClassName() {
      return activityClassName;
   }

   int size() {
      return items.size();
   }

   AudioItem getItem(int index) {
      return index >= 0 && index < items.size() ? items.get(index) : null;
   }

   AudioItem getCurrentItem() {
      return getItem(currentIndex);
   }

   int getCurrentIndex() {
      return currentIndex;
   }

   void setCurrentIndex(int index) {
      currentIndex = index;
   }

   PlayOrder getPlayOrder() {
      return order;
   }

   void setPlayOrder(PlayOrder order) {
      this.order = order;
      arrange(currentIndex);
   }

   RepeatMode getRepeatMode() {
      return repeatMode;
   }

   void setRepeatMode(RepeatMode mode) {
      repeatMode = mode;
   }

   PlaybackState getState() {
      return state;
   }

   void setPlaybackState(PlaybackState state) {
      this.state = state;
   }

   /**
    * Moves to the next track in play order and returns whether a track is selected. A manual
    * advance starts again from the first after the last; the end of a track follows the repeat
    * mode, and with repeat off it leaves no track (-1) after the last.
    */
   boolean advance(TrackAdvance advance) {
      if (items.isEmpty()) {
         return false;
      }
      boolean automatic = advance != TrackAdvance.MANUAL;
      if (automatic && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
         return true;
      }
      // RANDOM draws from all tracks, the current one included, and never ends on its own.
      if (order == PlayOrder.RANDOM) {
         currentIndex = random.nextInt(items.size());
         return true;
      }
      // indexOf gives -1 for the index -1, so a playlist with no track selected starts at position
      // 0.
      int position = sequence.indexOf(Integer.valueOf(currentIndex)) + 1;
      if (position == sequence.size()) {
         if (automatic && repeatMode == RepeatMode.OFF) {
            currentIndex = -1;
            return false;
         }
         // Wrapping lays out a new pass; under SHUFFLE it is shuffled afresh with no track forced
         // first.
         arrange(-1);
         position = 0;
      }
      currentIndex = sequence.get(position).intValue();
      return true;
   }

   boolean advanceOnCompletion() {
      return advance(TrackAdvance.AUTOMATIC);
   }

   /** Moves one track back in play order; before the first comes the last. */
   void moveToPrevious() {
      if (!items.isEmpty()) {
         // From position 0, or with no track (indexOf gives -1, minus 1 is -2), the index wraps to
         // the last position. Under RANDOM the sequence is not shuffled, so this is simply the
         // previous list index.
         int position = sequence.indexOf(Integer.valueOf(currentIndex)) - 1;
         currentIndex = sequence.get(position < 0 ? sequence.size() - 1 : position).intValue();
      }
   }

   /** True when the other playlist is not this list in this place. */
   boolean differs(Playlist other) {
      // Play order, repeat mode and playback state are not compared. The items are compared with
      // AudioItem.equals, element by element and in order.
      return !TextUtils.equals(name, other.name) || !items.equals(other.items)
            || currentIndex != other.currentIndex;
   }
}
