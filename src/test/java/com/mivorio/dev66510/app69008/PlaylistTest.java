/*
 * Checks a Playlist built from the app's own arrays for one asset folder. It covers the start
 * state, manual and automatic advance under each repeat mode, backward wrap, shuffle covering each
 * track once per pass, what differs() compares, and an AudioItem Parcel round trip.
 */
package com.mivorio.dev66510.app69008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

   static Playlist playlist(PlayOrder order, RepeatMode mode) {
      Activity context = Robolectric.buildActivity(Activity.class).get();
      // load() fills the tracks for the titled folder. The builder records the context's class
      // name, which is why Activity's name comes back.
      return new Playlist(new PlaylistBuilder(context).setTitle("Audio7844/playlist_69008_66510_7844")
            .load(context).setOrder(order).setRepeatMode(mode));
   }

   @Test
   public void builtFromAppArraysAndAdvancesManuallyWithWrap() {
      Playlist playlist = playlist(PlayOrder.SEQUENTIAL, RepeatMode.OFF);
      assertEquals(3, playlist.size());
      assertEquals("Audio7844/playlist_69008_66510_7844", playlist.getAssetPath());
      assertEquals(Activity.class.getName(), playlist.getActivityClassName());
      assertEquals(-1, playlist.getCurrentIndex());
      assertNull(playlist.getCurrentItem());

      // From index -1, a manual advance picks position 0, the first track; from index 2 it wraps
      // to 0 even with repeat off.
      playlist.advance(TrackAdvance.MANUAL);
      assertEquals("tone_a.wav", playlist.getCurrentItem().getUrl());
      playlist.setCurrentIndex(2);
      playlist.advance(TrackAdvance.MANUAL);
      assertEquals(0, playlist.getCurrentIndex());
      assertNull(playlist.getItem(3));
   }

   @Test
   public void completionFollowsRepeatMode() {
      Playlist off = playlist(PlayOrder.SEQUENTIAL, RepeatMode.OFF);
      off.setCurrentIndex(1);
      assertTrue(off.advanceOnCompletion());
      assertEquals(2, off.getCurrentIndex());
      // Under repeat off, the end of the last track returns false and clears the index to -1.
      assertFalse(off.advanceOnCompletion());
      assertEquals(-1, off.getCurrentIndex());

      Playlist one = playlist(PlayOrder.SEQUENTIAL, RepeatMode.ONE_TRACK);
      one.setCurrentIndex(2);
      // Repeat one keeps index 2 and still reports a track selected.
      assertTrue(one.advanceOnCompletion());
      assertEquals(2, one.getCurrentIndex());

      Playlist all = playlist(PlayOrder.SEQUENTIAL, RepeatMode.ALL_TRACKS);
      all.setCurrentIndex(2);
      assertTrue(all.advanceOnCompletion());
      // Repeat all wraps from the last track to index 0 through a rebuilt sequence.
      assertEquals(0, all.getCurrentIndex());
   }

   @Test
   public void previousFromFirstIsLast() {
      Playlist playlist = playlist(PlayOrder.SEQUENTIAL, RepeatMode.OFF);
      playlist.setCurrentIndex(1);
      playlist.moveToPrevious();
      assertEquals(0, playlist.getCurrentIndex());
      // At position 0, previous wraps to the last track, index 2.
      playlist.moveToPrevious();
      assertEquals(2, playlist.getCurrentIndex());
   }

   @Test
   public void shuffleVisitsEveryTrackOncePerPass() {
      Playlist playlist = playlist(PlayOrder.SEQUENTIAL, RepeatMode.ALL_TRACKS);
      playlist.setCurrentIndex(1);
      // Switching to SHUFFLE rebuilds the sequence with track 1 first, so the first pass begins
      // with the current track.
      playlist.setPlayOrder(PlayOrder.SHUFFLE);
      for (int pass = 0; pass < 20; ++pass) {
         Set<Integer> seen = new HashSet<Integer>();
         // Each pass collects the current track plus two advances; a repeat within the pass makes
         // add() return false. The third advance wraps into a new pass under repeat all.
         seen.add(playlist.getCurrentIndex());
         for (int i = 1; i < 3; ++i) {
            assertTrue(playlist.advanceOnCompletion());
            assertTrue(seen.add(playlist.getCurrentIndex()));
         }
         assertTrue(playlist.advanceOnCompletion());
      }
   }

   @Test
   public void differsByNameItemsOrCurrentIndex() {
      Playlist playlist = playlist(PlayOrder.SEQUENTIAL, RepeatMode.OFF);
      Playlist same = playlist(PlayOrder.SHUFFLE, RepeatMode.ALL_TRACKS);
      // Order and repeat mode differ here but are not compared, and both playlists start at index
      // -1.
      assertFalse(playlist.differs(same));
      same.setCurrentIndex(1);
      assertTrue(playlist.differs(same));

      Activity context = Robolectric.buildActivity(Activity.class).get();
      assertTrue(playlist.differs(new Playlist(new PlaylistBuilder(context).setTitle("other").load(context))));
      assertTrue(playlist.differs(new Playlist(new PlaylistBuilder(context)
            .setTitle("Audio7844/playlist_69008_66510_7844"))));
   }

   @Test
   public void audioItemSurvivesParcel() {
      AudioItem item = new AudioItem("tone_a.wav", "Tone A", "440 Hz");
      Parcel parcel = Parcel.obtain();
      item.writeToParcel(parcel, 0);
      // Rewinds the parcel so that reading starts where writing began.
      parcel.setDataPosition(0);
      AudioItem copy = (AudioItem)AudioItem.CREATOR.createFromParcel(parcel);
      assertEquals(item, copy);
      assertEquals(item.hashCode(), copy.hashCode());
      assertEquals("440 Hz", copy.getDescription());
      assertFalse(item.equals(new AudioItem("tone_a.wav", "Tone A", "")));
   }
}
