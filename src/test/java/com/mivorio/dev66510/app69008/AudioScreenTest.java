/*
 * Drives the Audio7844 screen against one real AudioService under Robolectric. setUp creates the
 * service, makes bindService hand back its binder and opens the screen, so the screen and the test
 * share that one service. Robolectric only records startService calls, so idle() passes each
 * recorded intent to onStartCommand and then runs the main looper; tests call it after any action
 * that may go through an intent. Each test then checks the service state, views, notifications,
 * preferences or broadcasts that the action should change.
 */
package com.mivorio.dev66510.app69008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioScreenTest {
   Application app;
   AudioService service;
   ActivityController<Audio7844> controller;
   Audio7844 activity;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      // Every media source reports a 10000 ms duration and no preparation delay. That is why the
      // total time reads 0:10, and why idling the looper for 10 s ends a track.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
      service = Robolectric.buildService(AudioService.class).create().get();
      // Binding to AudioService now returns this service's binder, so every screen the test opens
      // talks to the same instance whose fields the assertions read.
      shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, AudioService.class), service.onBind(null));
      controller = Robolectric.buildActivity(Audio7844.class);
      activity = open(controller);
   }

   /** Shows a screen. Robolectric lists a bound Intent as started too; binding starts nothing. */
   Audio7844 open(ActivityController<Audio7844> screen) {
      // setup() runs the activity through create, start, postCreate, resume and visible. Idling
      // afterwards delivers the service connection, and clearing the started services leaves only
      // the intents sent by the test's own actions.
      screen.setup();
      shadowOf(Looper.getMainLooper()).idle();
      shadowOf(app).clearStartedServices();
      return screen.get();
   }

   /** The host's part: hands the started-service intents to the service, then runs the loop. */
   void idle() {
      Intent intent;
      while ((intent = shadowOf(app).getNextStartedService()) != null) {
         // The queue is drained before the looper idles, so work the service posts while handling
         // these intents runs within the same call. Every intent gets flags 0 and start id 1.
         service.onStartCommand(intent, 0, 1);
      }
      shadowOf(Looper.getMainLooper()).idle();
   }

   void tapTrack(int track) {
      ListView list = activity.getListView();
      // Position 0 is the ad header.
      list.performItemClick(null, track + 1, track + 1);
      idle();
   }

   String text(int id) {
      return ((TextView)activity.findViewById(id)).getText().toString();
   }

   @Test
   public void listShowsTracksUnderAdHeader() {
      ListView list = activity.getListView();
      // The list holds exactly one header, the ad view. Inside it, the custom ad is shown and
      // adView is gone.
      assertEquals(1, list.getHeaderViewsCount());
      View ad = list.getAdapter().getView(0, null, list);
      assertEquals(View.VISIBLE, ad.findViewById(R.id.mivorio_ad).getVisibility());
      assertEquals(View.GONE, ad.findViewById(R.id.adView).getVisibility());
      // getListAdapter() gives the tracks adapter without the header, so its positions are track
      // indexes: a count of 3, and row 1 is Tone C.
      assertEquals(3, activity.getListAdapter().getCount());
      View row = activity.getListAdapter().getView(1, null, list);
      assertEquals("Tone C", ((TextView)row.findViewById(R.id.title)).getText().toString());
      assertEquals("523 Hz", ((TextView)row.findViewById(R.id.description)).getText().toString());
      // No track plays yet, so the marker keeps its space but is hidden.
      assertEquals(View.INVISIBLE, row.findViewById(R.id.play_marker).getVisibility());
   }

   @Test
   public void tapTrackPlaysIt() {
      tapTrack(1);
      assertEquals(PlaybackState.Playing, service.state);
      assertTrue(service.isPlaying());
      // The title line joins title and description, and 0:10 comes from the 10000 ms duration set
      // in setUp.
      assertEquals("Tone C (523 Hz)", text(R.id.track_title));
      assertEquals("0:10", text(R.id.time_total));
      assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
      // The service is now in the foreground with an ongoing notification that names the track and
      // whose tap intent targets Audio7844.
      Notification notification = shadowOf(service).getLastForegroundNotification();
      assertEquals("Tone C (playing)", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
      assertEquals(Audio7844.class.getName(),
            shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
      View row = activity.getListAdapter().getView(1, null, activity.getListView());
      assertEquals(View.VISIBLE, row.findViewById(R.id.play_marker).getVisibility());
   }

   @Test
   public void controlsAndTapBeforeServiceBindsSendTheirIntents() {
      // With binding refused, audioService stays null, and every control must fall back to
      // starting the service with an action.
      shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
      Audio7844 unbound = open(Robolectric.buildActivity(Audio7844.class));
      assertNull(unbound.audioService);
      for (int id : new int[] {R.id.pause, R.id.prev, R.id.next, R.id.play})
         unbound.findViewById(id).performClick();
      // Position 2 is track 1 below the header; this tap sends the second PLAY expected below.
      unbound.getListView().performItemClick(null, 2, 2);
      // The expected intents follow click order: pause, prev, next, play, then the list tap.
      for (String action : new String[] {AudioService.ACTION_PAUSE, AudioService.ACTION_REWIND,
            AudioService.ACTION_SKIP, AudioService.ACTION_PLAY, AudioService.ACTION_PLAY}) {
         Intent started = shadowOf(app).getNextStartedService();
         assertEquals(action, started.getAction());
         assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
      }
   }

   @Test
   public void pauseAndResume() {
      tapTrack(0);
      activity.findViewById(R.id.pause).performClick();
      idle();
      assertEquals(PlaybackState.Paused, service.state);
      assertFalse(service.isPlaying());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
      // While paused, the current time view is hidden after 500 ms and shown again after another
      // 500 ms.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      assertEquals(View.INVISIBLE, activity.currentTimeView.getVisibility());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      assertEquals(View.VISIBLE, activity.currentTimeView.getVisibility());

      activity.findViewById(R.id.play).performClick();
      idle();
      assertEquals(PlaybackState.Playing, service.state);
      assertTrue(service.isPlaying());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
   }

   @Test
   public void nextAndPrevious() {
      tapTrack(0);
      activity.findViewById(R.id.next).performClick();
      idle();
      assertEquals(1, activity.playlist.getCurrentIndex());
      assertEquals("Tone C (523 Hz)", text(R.id.track_title));

      // Under 2.5 s, previous goes to the previous track.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
      activity.findViewById(R.id.prev).performClick();
      idle();
      assertEquals(0, activity.playlist.getCurrentIndex());
      assertEquals("Tone A (440 Hz)", text(R.id.track_title));

      // Later, it restarts the track.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
      activity.findViewById(R.id.prev).performClick();
      idle();
      assertEquals(0, activity.playlist.getCurrentIndex());
      // 4000 ms of playback is past the 2.5 s limit, so prev restarted track 0 at 0 ms (within 100
      // ms), and the track keeps playing.
      assertEquals(0, service.getCurrentPosition(), 100);
      assertEquals("0:00", text(R.id.time_current));
      assertEquals(PlaybackState.Playing, service.state);
   }

   @Test
   public void stopActionStopsPlaybackAndIsIgnoredWhileStopped() {
      // This goes straight to onStartCommand before any track plays; the service must not call
      // stopSelf while it is already stopped.
      service.onStartCommand(new Intent(AudioService.ACTION_STOP), 0, 1);
      assertFalse(shadowOf(service).isStoppedBySelf());

      tapTrack(0);
      service.onStartCommand(new Intent(AudioService.ACTION_STOP), 0, 1);
      idle();
      assertEquals(PlaybackState.Stopped, service.state);
      assertTrue(shadowOf(service).isStoppedBySelf());
      // Stopping drops the player, leaving mediaPlayer null, and the screen shows play with no row
      // marked.
      assertNull(service.mediaPlayer);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
      View row = activity.getListAdapter().getView(0, null, activity.getListView());
      assertEquals(View.INVISIBLE, row.findViewById(R.id.play_marker).getVisibility());
   }

   @Test
   public void dragSeekBarMovesPlayback() {
      tapTrack(0);
      SeekBar seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
      // Calls the listener directly with fromUser true, as a drag would, moving to 4000 ms; the
      // label then reads 0:04.
      shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4000, true);
      idle();
      assertEquals(4000, service.getCurrentPosition(), 100);
      assertEquals("0:04", text(R.id.time_current));
   }

   @Test
   public void endOfTrackMovesOnAndStopsAfterLastWithRepeatOff() {
      tapTrack(1);
      // Idling the looper for the full 10 s lets the player complete track 1. idle() then delivers
      // whatever the completion sent, and with repeat off the next track is 2.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
      idle();
      assertEquals(2, activity.playlist.getCurrentIndex());
      assertEquals(PlaybackState.Playing, service.state);

      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
      idle();
      // After the last track, repeat off leaves no track selected (-1) and the service stopped, as
      // Playlist.advance does for an automatic advance.
      assertEquals(-1, activity.playlist.getCurrentIndex());
      assertEquals(PlaybackState.Stopped, service.state);
   }

   @Test
   public void shuffleFromMenuAndIndicatorIsStoredAndKept() {
      // The menu item turns shuffle on, and the toast, indicator icon, service mode and stored
      // preference all change together.
      shadowOf(activity).clickMenuItem(R.id.shuffle_mode);
      assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
      assertEquals(R.drawable.ic_indicator_shuffle_on, icon(activity, R.id.indicator_shuffle));
      assertEquals(PlayOrder.SHUFFLE, service.getShuffleMode());
      // The order is saved by enum name under PLAYLIST_MODE, in the preferences file named below.
      assertEquals("SHUFFLE", app.getSharedPreferences("com.mivorio.dev66510.app69008.AudioActivity", 0)
            .getString("PLAYLIST_MODE", null));
      Menu menu = optionsMenu();
      assertEquals("Shuffle off", menu.findItem(R.id.shuffle_mode).getTitle().toString());

      // A new screen reads the stored order back, and its indicator box switches shuffle off again
      // in the shared service.
      Audio7844 again = open(Robolectric.buildActivity(Audio7844.class));
      assertEquals(PlayOrder.SHUFFLE, again.playlist.getPlayOrder());
      assertEquals(R.drawable.ic_indicator_shuffle_on, icon(again, R.id.indicator_shuffle));

      again.findViewById(R.id.indicator_shuffle_box).performClick();
      assertEquals("Shuffle is off.", ShadowToast.getTextOfLatestToast());
      assertEquals(R.drawable.ic_indicator_shuffle_off, icon(again, R.id.indicator_shuffle));
      assertEquals(PlayOrder.SEQUENTIAL, service.getShuffleMode());
   }

   @Test
   public void repeatFromMenuAndIndicatorIsStoredAndLoops() {
      tapTrack(0);
      shadowOf(activity).clickMenuItem(R.id.repeat_mode_single);
      assertEquals("Repeating current song.", ShadowToast.getTextOfLatestToast());
      assertEquals(R.drawable.ic_indicator_repeat_one, icon(activity, R.id.indicator_repeat));
      // Repeating one track turns on looping in the service's MediaPlayer.
      assertTrue(service.mediaPlayer.isLooping());
      assertTrue(optionsMenu().findItem(R.id.repeat_mode_single).isChecked());

      View box = activity.findViewById(R.id.indicator_repeat_box);
      // Each tap on the indicator box moves to the next mode: one track, then all tracks, then
      // off. Looping is turned off once all tracks repeat.
      box.performClick();
      assertEquals("Repeating all songs.", ShadowToast.getTextOfLatestToast());
      assertEquals(R.drawable.ic_indicator_repeat_all, icon(activity, R.id.indicator_repeat));
      assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
      assertFalse(service.mediaPlayer.isLooping());
      // The mode is saved by enum name under REPEAT_MODE, in the same preferences file as the play
      // order.
      assertEquals("ALL_TRACKS", app.getSharedPreferences("com.mivorio.dev66510.app69008.AudioActivity", 0)
            .getString("REPEAT_MODE", null));

      box.performClick();
      assertEquals("Repeat is off.", ShadowToast.getTextOfLatestToast());
      assertEquals(R.drawable.ic_indicator_repeat_off, icon(activity, R.id.indicator_repeat));
      assertEquals(RepeatMode.OFF, service.getRepeatMode());
   }

   @Test
   public void shareNamesPlayingTrackOrScreenTitle() {
      shadowOf(activity).clickMenuItem(R.id.share);
      // With nothing playing, the shared text names the screen title; after a tap it names the
      // track as title (description).
      assertEquals("I'm listening to Playlist", sharedText());
      tapTrack(0);
      shadowOf(activity).clickMenuItem(R.id.share);
      assertEquals("I'm listening to Tone A (440 Hz)", sharedText());
   }

   @Test
   public void aboutOpensFromMenu() {
      shadowOf(activity).clickMenuItem(R.id.about);
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertEquals("About Mivorio Player", shadowOf((AlertDialog)dialog).getTitle().toString());
   }

   @Test
   public void longPressStartsPlaybackService() {
      ListView list = activity.getListView();
      // Long-pressing position 2, which is track 1, starts the service with ACTION_PLAY. peek
      // leaves the intent queued so that idle() can deliver it.
      list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
      Intent started = shadowOf(app).peekNextStartedService();
      assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
      assertEquals(AudioService.ACTION_PLAY, started.getAction());
      idle();
      assertEquals(PlaybackState.Playing, service.state);
   }

   @Test
   public void comingBackShowsServiceState() {
      tapTrack(1);
      // From repeat off, one tap on the box selects one track, as the reopened screen shows.
      activity.findViewById(R.id.indicator_repeat_box).performClick();
      activity.findViewById(R.id.pause).performClick();
      idle();
      // Destroying the screen leaves the service running with the paused track and mode, and the
      // new screen must show them.
      controller.pause().stop().destroy();

      Audio7844 again = open(Robolectric.buildActivity(Audio7844.class));
      assertEquals(View.VISIBLE, again.findViewById(R.id.play).getVisibility());
      assertEquals(View.GONE, again.findViewById(R.id.pause).getVisibility());
      assertEquals(R.drawable.ic_indicator_repeat_one, icon(again, R.id.indicator_repeat));
      assertEquals(1, again.playlist.getCurrentIndex());
      View row = again.getListAdapter().getView(1, null, again.getListView());
      assertEquals(View.VISIBLE, row.findViewById(R.id.play_marker).getVisibility());
   }

   @Test
   public void audioFocusLossPausesOrDucksAndGainResumes() {
      tapTrack(0);
      AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager)app.getSystemService(
            Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
      ShadowMediaPlayer player = shadowOf(service.mediaPlayer);

      focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
      // Ducking lowers the left volume to 0.1 while playback goes on. A transient loss then
      // pauses, and regaining focus resumes at full volume.
      assertEquals(0.1f, player.getLeftVolume(), 0.001f);
      assertTrue(service.isPlaying());

      focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
      assertEquals(PlaybackState.Paused, service.state);
      assertFalse(service.isPlaying());

      focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
      assertEquals(PlaybackState.Playing, service.state);
      assertTrue(service.isPlaying());
      assertEquals(1.0f, player.getLeftVolume(), 0.001f);
   }

   @Test
   public void urlActionPlaysStream() {
      // A network stream URL with title and description extras, sent straight to the service.
      Intent intent = new Intent(AudioService.ACTION_URL, Uri.parse("http://localhost/stream.mp3"));
      intent.putExtra("TITLE", "Stream");
      intent.putExtra("DESCRIPTION", "Live");
      service.onStartCommand(intent, 0, 1);
      idle();
      assertEquals(PlaybackState.Playing, service.state);
      assertTrue(service.isPlaying());
      // Streaming over the network holds the Wi-Fi lock.
      assertTrue(service.wifiLock.isHeld());
      assertEquals("Stream", service.getTrackName());

      // With no playlist: a paused stream takes the Wi-Fi lock again on play, and an asset path
      // plays as it is.
      AudioService bare = Robolectric.buildService(AudioService.class).create().get();
      bare.onStartCommand(intent, 0, 1);
      idle();
      bare.onStartCommand(new Intent(AudioService.ACTION_PAUSE), 0, 1);
      assertFalse(bare.wifiLock.isHeld());
      bare.onStartCommand(new Intent(AudioService.ACTION_PLAY), 0, 1);
      assertTrue(bare.isPlaying());
      assertTrue(bare.wifiLock.isHeld());
      bare.onStartCommand(new Intent(AudioService.ACTION_URL,
            Uri.parse("Audio7844/playlist_69008_66510_7844/tone_a.wav")), 0, 1);
      idle();
      assertEquals(PlaybackState.Playing, bare.state);
      // Unlike the http stream, the asset path leaves the Wi-Fi lock released.
      assertFalse(bare.wifiLock.isHeld());
   }

   @Test
   public void soundboardPlayRestartsFromStart() {
      SoundboardService soundboard = Robolectric.buildService(SoundboardService.class).create().get();
      // The soundboard gets a playlist loaded from the asset folder through the builder, with no
      // screen involved.
      soundboard.setPlaylist(new Playlist(new PlaylistBuilder(activity)
            .setTitle("Audio7844/playlist_69008_66510_7844").load(activity)));
      Intent play = new Intent("com.mivorio.dev66510.app69008.soundboard.action.PLAY");

      soundboard.onStartCommand(play, 0, 1);
      idle();
      assertEquals(PlaybackState.Playing, soundboard.state);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
      assertEquals(3000, soundboard.getCurrentPosition(), 100);
      // After 3000 ms of playback, a second PLAY starts the same track again from 0 ms, rather
      // than pausing or being ignored.
      soundboard.onStartCommand(play, 0, 1);
      idle();
      assertEquals(0, soundboard.getCurrentPosition(), 100);
      assertTrue(soundboard.isPlaying());

      // The last broadcast carries PLAYERTYPE 1, and notification id 2 names the track with its
      // state.
      Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
      assertEquals(1, broadcast.getIntExtra("PLAYERTYPE", 0));
      NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
      assertEquals("Tone A (playing)", shadowOf(manager).getNotification(2).extras
            .getCharSequence(Notification.EXTRA_TEXT).toString());
   }

   @Test
   public void unreadableAssetStopsWithErrorEvent() {
      PlaylistBuilder builder = new PlaylistBuilder(activity).setTitle("Audio7844/playlist_69008_66510_7844");
      // Replaces the loaded tracks with one whose file is absent from the asset folder, so opening
      // it fails.
      builder.items = new ArrayList();
      builder.items.add(new AudioItem("missing.wav", "Missing", ""));
      service.setPlaylist(new Playlist(builder));
      service.onStartCommand(new Intent(AudioService.ACTION_PLAY), 0, 1);
      idle();
      // A failed open leaves the service stopped, shows a toast and broadcasts EVENT ERROR.
      assertEquals(PlaybackState.Stopped, service.state);
      assertEquals("Error accessing audio file.", ShadowToast.getTextOfLatestToast());
      Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
      assertEquals("ERROR", broadcast.getStringExtra("EVENT"));
   }

   static int icon(Activity activity, int id) {
      // Returns the resource id the ImageView's drawable was created from, read through the
      // drawable's shadow.
      return shadowOf(((ImageView)activity.findViewById(id)).getDrawable()).getCreatedFromResId();
   }

   Menu optionsMenu() {
      // A PopupMenu supplies a detached Menu. Running create and prepare on it shows the titles
      // and checked states the activity would set now.
      Menu menu = new PopupMenu(activity, null).getMenu();
      activity.onCreateOptionsMenu(menu);
      activity.onPrepareOptionsMenu(menu);
      return menu;
   }

   String sharedText() {
      // Share starts a chooser, and the text sits in the send intent carried as its EXTRA_INTENT.
      Intent chooser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      return send.getStringExtra(Intent.EXTRA_TEXT);
   }
}
