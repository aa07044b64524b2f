/*
 * Drives a list screen of audio tracks that controls a separately running AudioService. Tapping a
 * row or a transport button sends play, pause, previous or next intents through startService,
 * while a bound connection lets the screen read position, duration and state from the service
 * directly. initialize runs from onCreate and again from every onResume: it registers
 * MediaPlayerReceiver for the service's state-change and event broadcasts if none is registered,
 * starts a bind if none is active or pending, wires the button listeners and calls
 * refreshPlayerState. onPause undoes the bind and the receiver registration. Shuffle order and
 * repeat mode are stored in a named preferences file and pushed to both the playlist and the
 * service whenever they change.
 */
package com.mivorio.dev66510.app69008;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.markupartist.android.widget.ActionBar;

public class Audio7844
   extends ListActivity
   implements View.OnClickListener
{
   /////////////////////////////////////////////////////////////////////////
   // Member variables.
   /////////////////////////////////////////////////////////////////////////
   private MediaPlayerReceiver receiver;
   /**
    * Cached by setCurrentTime and read directly by MediaPlayerReceiver, which only stops the blink
    * and forces the view visible once this has been looked up.
    */
   TextView                   currentTimeView;
   private TextView           totalTimeView;
   /**
    * Built once in onCreate from a PlaylistBuilder and handed to the service through setPlaylist
    * when a row or the play button is used.
    */
   Playlist                   playlist;
   /**
    * Filled by onRestoreInstanceState and applied once in onResume, then cleared so later resumes
    * do not jump the list back to an old scroll state.
    */
   private Parcelable         listState;
   private boolean            configChanging;
   /**
    * Starts at 0 and drops to -1 when a header ad is added, so adding it to a ListView position
    * gives the playlist index; with the ad, row position 1 maps to track 0 and the ad row itself
    * maps to -1.
    */
   private int                headerOffset; // Controls offset of ads view in list.
   /**
    * -1 means the index has not been looked up yet; onCreate fills it from ActionBarHelper, and it
    * is then used for the action bar, the title and the share text.
    */
   int                        activityIndex        = -1;
   private long               lastTrackId          = -1;
   /**
    * Gates the header ad, the global layout listener and addFooterAd together.
    */
   boolean                    showAds              = true;
   /**
    * Created on the first showToast call and then reused for every later message.
    */
   private Toast              toast                = null;
   AudioService               audioService;
   /**
    * initialize binds only while both bound and binding are false; onPause clears both, so the
    * next resume binds again.
    */
   boolean                    bound                = false;
   private boolean            binding              = false;
   boolean                    blinkVisible         = false;
   private ImageButton        playButton;
   private ImageButton        pauseButton;
   /**
    * Cleared in onPause and found again by refreshPlayerState or resetProgress; receiver code
    * checks it for null before moving the progress.
    */
   SeekBar                    seekBar;
   /**
    * Null means the title must be reloaded: refreshPlayerState only sets the title text when this
    * is null, so callers null it to force an update.
    */
   TextView                   trackTitleView;
   /**
    * Each of these helpers keeps a reference to this activity so it can update the same views and
    * fields.
    */
   private ServiceConnection  serviceConnection    = new PlaybackServiceConnection(this);
   RepeatingTask              blinkTask            = new RepeatingTask(new BlinkRunnable(this));
   /**
    * Posted on the seek bar one second after refreshPlayerState finds the service playing.
    */
   Runnable                   progressRunnable     = new ProgressUpdater(this);

   /////////////////////////////////////////////////////////////////////////
   // Static methods.
   /////////////////////////////////////////////////////////////////////////
   /**
    * Formats time values for display.
    * 
    * @param time
    *           Time in milliseconds.
    * @return Time string formatted as m:ss
    */
   static String formatTime(int time)
   {
      // Returned unchanged for -1, the value the service uses when no time is known.
      String formattedTime = "0:00";

      if (time != -1)
      {
         // Seconds wrap at 60, but minutes do not roll into hours: 125000 ms gives 2 minutes and 5
         // seconds, shown as "2:05", and 3725000 ms gives "62:05".
         int seconds = time / 1000 % 60;
         int minutes = time / 1000 / 60;
         formattedTime = String.format("%d:%02d", minutes, seconds);
      }

      return formattedTime;
   }

   /////////////////////////////////////////////////////////////////////////
   // Overrides.
   /////////////////////////////////////////////////////////////////////////
   /*
    * (non-Javadoc)
    * 
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.audio_list);

      // Set up service and playlist objects.
      initialize();

      // On a fresh instance this is always -1, so the index is looked up here before the action
      // bar setup needs it.
      if (activityIndex == -1)
         activityIndex = ActionBarHelper.getActivityIndex(this);
      ActionBarHelper.setupActionBar(this, activityIndex, MivorioDashboardActivity.createIntent(this));
      ActionBarHelper.getActivityTitle(this, activityIndex);

      // Create list view object.
      ListView listView = getListView();

      // Provide access to context menu via long click.
      listView.setOnItemLongClickListener(new ItemLongClickListener(this));

      // Set translucent background.
      View listBackground = findViewById(R.id.list_background_frosting);
      if (listBackground != null)
         listBackground.setBackgroundColor(0x7f333333);

      // Create playlist.
      PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);
      playlistBuilder.setTitle("Audio7844" + "/" + "playlist_69008_66510_7844");
      playlistBuilder.load(this);
      playlistBuilder.setStartMode(StartMode.AUTOMATIC);
      // Both mode reads come from the preference values written by saveModes, so shuffle and
      // repeat choices survive restarts of the screen.
      playlistBuilder.setOrder(getPlaylistMode());
      playlistBuilder.setRepeatMode(getRepeatMode());
      playlist = new Playlist(playlistBuilder);

      // Add ad bar view and set up ad.
      if (showAds)
      {
         View adViewLayout = AdHelper.createAdView(getLayoutInflater());
         if (adViewLayout != null)
         {
            AdView adView = (AdView)adViewLayout.findViewById(R.id.adView);
            if (adView != null)
            {
               adView.setVisibility(View.VISIBLE);
               AdRequest request = AdHelper.createAdRequest();
               if (request != null)
                  adView.loadAd(request);
               getListView().addHeaderView(adViewLayout);
               headerOffset--;
            }
         }
      }

      // Set up a screen layout listener.
      if (showAds)
      {
         ViewTreeObserver vto = listView.getViewTreeObserver();
         // An observer can die after a layout change, and adding a listener to a dead one throws,
         // hence the isAlive check.
         if (vto.isAlive())
            vto.addOnGlobalLayoutListener(new LayoutListener(this));
      }

      // Set hardware volume keys to control media volume.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      // Set default track list view items.
      AudioListAdapter adapter = new AudioListAdapter(this, playlist);
      // The adapter reads its rows from the same playlist object that the service is given, so
      // both see the same track order.
      setListAdapter(adapter);

      // Restore the list position saved in onPause.
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (prefs != null)
      {
         int index = prefs.getInt("listIndex", 0);
         int top = prefs.getInt("listTop", 0);
         // Restores the first visible row and its pixel offset saved in onPause; with no saved
         // values the list starts at row 0 with offset 0.
         getListView().setSelectionFromTop(index, top);
      }
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id)
   {
      // List of audio tracks.
      if (position + headerOffset >= 0)
      {
         if (playlist != null)
            playlist.setCurrentIndex(position + headerOffset);

         AudioItem item = (AudioItem)getListAdapter().getItem(position + headerOffset);
         if (item != null)
         {
            // Only a connected service receives the playlist here; otherwise the bind below is
            // made and the playlist is set later through the connection.
            if (audioService != null)
               audioService.setPlaylist(playlist);
            Intent i = AudioService.getPlayIntent(this);
            startService(i);
            trackTitleView = null; // Force track display update.
            if (!bound)
               bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            else
               refreshPlayerState();
         }
      }

      super.onListItemClick(l, v, position, id);
   }

   protected final void startPlaybackService()
   {
      startService(AudioService.getStartIntent(this));
   }

   @Override
   protected Dialog onCreateDialog(int id)
   {
      Dialog dialog;
      // Dialog id 0 is the about dialog shown from the options menu; a missing package record
      // yields null, so no dialog appears.
      switch (id)
      {
         case 0:
         {
            try
            {
               dialog = AboutDialogs.createAboutDialog(this);
            }
            catch (PackageManager.NameNotFoundException e)
            {
               dialog = null;
            }
            break;
         }

         default:
            dialog = super.onCreateDialog(id);
            break;
      }
      return dialog;
   }

   /**
    * A null argument leaves that key untouched, which lets setPlaylistMode and setRepeatMode each
    * write only their own value into the shared preferences file.
    */
   private void saveModes(PlayOrder order, RepeatMode mode)
   {
      SharedPreferences prefs = getSharedPreferences("com.mivorio.dev66510.app69008.AudioActivity", MODE_PRIVATE);
      if (prefs != null)
      {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null)
         {
            if (mode != null)
               editor.putString("REPEAT_MODE", mode.name());
            if (order != null)
               editor.putString("PLAYLIST_MODE", order.name());
            // commit writes synchronously, so an immediate getPlaylistMode or getRepeatMode sees
            // the new value.
            editor.commit();
         }
      }
   }

   /**
    * Applies the order to the service and the playlist, redraws the indicator, stores it, and only
    * then shows the message; a null or empty message skips the toast.
    */
   private void setPlaylistMode(PlayOrder mode, String message)
   {
      if (audioService != null)
         audioService.setShuffleMode(mode);
      if (playlist != null)
         playlist.setPlayOrder(mode);
      // Update playlist order indicator.
      updateShuffleIndicator(mode);
      saveModes(mode, null);
      if (message != null && message.length() > 0)
         showToast(message);
   }

   /**
    * Stored preferences win over the live objects: the saved enum name is parsed back, with
    * "SEQUENTIAL" used when nothing has been stored yet.
    */
   private PlayOrder getPlaylistMode()
   {
      PlayOrder mode = PlayOrder.SEQUENTIAL;

      SharedPreferences prefs = getSharedPreferences(
         "com.mivorio.dev66510.app69008.AudioActivity", MODE_PRIVATE);
      if (prefs != null)
      {
         String sorder = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
         mode = Enum.valueOf(PlayOrder.class, sorder);
      }
      else
      {
         // Fall back to the playlist or service shuffle mode.
         if (playlist != null)
            mode = playlist.getPlayOrder();
         else if (audioService != null)
            mode = audioService.getShuffleMode();
      }

      return mode;
   }

   /**
    * Mirrors setPlaylistMode for the repeat mode, storing only the repeat key.
    */
   private void setRepeatMode(RepeatMode mode, String message)
   {
      if (audioService != null)
         audioService.setRepeatMode(mode);
      if (playlist != null)
         playlist.setRepeatMode(mode);
      // Update repeat mode indicator.
      updateRepeatIndicator(mode);
      saveModes(null, mode);
      if (message != null && message.length() > 0)
         showToast(message);
   }

   /**
    * Reads the saved repeat name, defaulting to "OFF"; the playlist or service is consulted only
    * when no preferences object is available.
    */
   private RepeatMode getRepeatMode()
   {
      RepeatMode mode = RepeatMode.OFF;

      SharedPreferences prefs = getSharedPreferences(
         "com.mivorio.dev66510.app69008.AudioActivity", MODE_PRIVATE);
      if (prefs != null)
      {
         String rmode = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
         mode = Enum.valueOf(RepeatMode.class, rmode);
      }
      else
      {
         // Fall back to the playlist or service repeat mode.
         if (playlist != null)
            mode = playlist.getRepeatMode();
         else if (audioService != null)
            mode = audioService.getRepeatMode();
      }

      return mode;
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      MenuItem item = menu.findItem(R.id.shuffle_mode);
      if (item != null)
      {
         // The title describes the action the item will take, so a sequential playlist shows the
         // shuffle-on text and icon.
         if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
         {
            item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
            item.setIcon(R.drawable.ic_menu_shuffle);
         }
         else
         {
            item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
            item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
         }
      }

      item = menu.findItem(R.id.repeat_mode);
      if (item != null)
      {
         SubMenu submenu = item.getSubMenu();
         if (submenu != null)
         {
            RepeatMode mode = getRepeatMode();
            int id;
            switch (mode)
            {
               // Any unexpected mode falls through to OFF, so exactly one of the submenu items is
               // picked to be checked.
               default:
               case OFF:
                  id = R.id.repeat_mode_off;
                  break;
               case ONE_TRACK:
                  id = R.id.repeat_mode_single;
                  break;
               case ALL_TRACKS:
                  id = R.id.repeat_mode_all;
                  break;
            }
            // Checks the submenu item that matches the stored repeat mode each time the menu is
            // prepared, keeping it in step with changes made through the indicator box.
            item = submenu.findItem(id);
            if (item != null)
               item.setChecked(true);
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      // Returning true makes the inflated menu visible.
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled = false;
      Intent intent;

      switch (item.getItemId())
      {
         case R.id.shuffle_mode:
         {
            // Toggles between the two orders using the stored mode, the same way as the shuffle
            // indicator box in onClick.
            if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
               setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
            else
               setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
            handled = true;
            break;
         }

         case R.id.repeat_mode_off:
         {
            if (playlist != null)
            {
               setRepeatMode(RepeatMode.OFF, "Repeat is off.");
               handled = true;
            }
            break;
         }

         case R.id.repeat_mode_single:
         {
            if (playlist != null)
            {
               setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
               handled = true;
            }
            break;
         }

         case R.id.repeat_mode_all:
         {
            if (playlist != null)
            {
               setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
               handled = true;
            }
            break;
         }

         case R.id.share:
         {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String message = "";
            String preamble = getString(R.string.listening_to);
            String title = ActionBarHelper.getActivityTitle(this, activityIndex);
            // Prefers the track the service is playing; for example, an active service on a track
            // described as "Song A" gives the listening-to text, a space, then "Song A".
            if (audioService != null && audioService.isActive())
            {
               String track = audioService.getCurrentTrackDescription();
               // Empty descriptions and the "No Track" placeholder are not shared; the text falls
               // back to the screen title instead.
               if (track.equals("") == false && track.equals("No Track") == false)
                  message = preamble + " " + track;
            }
            intent.putExtra(Intent.EXTRA_TEXT, !message.equals("") ? message : preamble
               + " " + title);
            // Wraps the send intent in a chooser so the user picks the app that shares the text.
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));

            handled = true;
            break;
         }

         case R.id.about:
         {
            // Id 0 matches the about case in onCreateDialog.
            showDialog(0);
            handled = true;
            break;
         }

      }

      // Items not handled above, or repeat items chosen without a playlist, go to the superclass.
      if (!handled)
         handled = super.onOptionsItemSelected(item);

      return handled;
   }

   @Override
   protected void onStart()
   {
      super.onStart();

      ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
      if (actionBar != null)
         actionBar.b(activityIndex);
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);

      // Store the state of the Audio ListView for re-creation
      // after orientation changes and certain other operations.
      listState = getListView().onSaveInstanceState();
      outState.putParcelable("listState", listState);
   }

   @Override
   protected void onRestoreInstanceState(Bundle state)
   {
      super.onRestoreInstanceState(state);

      // onResume applies this after the list has been rebuilt.
      listState = state.getParcelable("listState");
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      if (listState != null)
      {
         // Applied only once; clearing the field stops a later plain resume from restoring an old
         // scroll state.
         getListView().onRestoreInstanceState(listState);
         listState = null;
      }

      // Re-registers the receiver and binds again, since onPause dropped both.
      initialize();
   }

   @Override
   public Object onRetainNonConfigurationInstance()
   {
      // Marks a configuration change; onPause clears the flag again.
      configChanging = true;
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   protected void onPause()
   {
      super.onPause();

      // Save position of list before orientation change or other full
      // activity destroy, re-create operation.
      int index = getListView().getFirstVisiblePosition();
      View v = getListView().getChildAt(0);
      // An empty list has no child at 0, so the offset falls back to 0.
      int top = (v == null) ? 0 : v.getTop();
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (prefs != null)
      {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null)
         {
            editor.putInt("listIndex", index);
            editor.putInt("listTop", top);
            if (playlist != null)
            {
               // Stores the playlist state by enum name together with the current track index.
               editor.putString("playerState", playlist.getState().name());
               editor.putInt("currentTrack", playlist.getCurrentIndex());
            }
            editor.commit();
         }
      }

      configChanging = false;

      // Clearing both flags lets initialize bind again on the next resume. A bind still pending
      // is undone too.
      if (bound || binding)
      {
         // Both flags are cleared before unbinding, so a resume always finds the state that lets
         // initialize bind.
         bound = false;
         binding = false;
         unbindService(serviceConnection);
      }

      if (receiver != null)
      {
         unregisterReceiver(receiver);
         // Nulling the receiver lets initialize register a new one on the next resume.
         receiver = null;
      }

      // Clearing these makes the next refreshPlayerState look the views up again and reload the
      // title.
      trackTitleView = null; // Force track display update.
      seekBar = null;

      ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
      if (actionBar != null)
         actionBar.c(View.GONE);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Drops the service reference so no later callback on this instance reaches the service.
      audioService = null;
   }

   /////////////////////////////////////////////////////////////////////////
   // Player control methods.
   /////////////////////////////////////////////////////////////////////////
   /*
    * (non-Javadoc)
    * 
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
   @Override
   public void onClick(View v)
   {
      int id = v.getId();
      if (id == R.id.play)
      {
         if (audioService != null)
         {
            // A playlist the service already has is kept; this one is only supplied when the
            // service has none.
            if (audioService.getPlaylist() == null)
               audioService.setPlaylist(playlist);
         }

         Intent i = AudioService.getPlayIntent(this);
         // Playback commands go through startService intents rather than the bound reference, so
         // they work even before a bind completes.
         startService(i);
      }
      else if (id == R.id.pause)
      {
         Intent i = AudioService.getPauseIntent(this);
         startService(i);
      }
      else if (id == R.id.prev)
      {
         Intent i = AudioService.getPrevIntent(this);
         startService(i);
      }
      else if (id == R.id.next)
      {
         Intent i = AudioService.getNextIntent(this);
         startService(i);
      }
      else if (id == R.id.indicator_shuffle_box)
      {
         // Same toggle as the shuffle menu item, including the stored preference and the toast.
         if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
            setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
         else
            setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
      }
      else if (id == R.id.indicator_repeat_box)
      {
         // Each click moves one step around the cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
         RepeatMode mode = getRepeatMode();
         switch (mode)
         {
            case OFF:
               setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
               break;
            case ONE_TRACK:
               setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
               break;
            case ALL_TRACKS:
               setRepeatMode(RepeatMode.OFF, "Repeat is off.");
               break;
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////
   // Methods for use by various worker and listener classes.
   /////////////////////////////////////////////////////////////////////////
   /**
    * Show the current shuffle and repeat modes in the indicators.
    */
   void updateModeIndicators()
   {
      // Without a playlist the indicators show the defaults: sequential order and repeat off.
      if (playlist != null)
      {
         updateShuffleIndicator(playlist.getPlayOrder());
         updateRepeatIndicator(playlist.getRepeatMode());
      }
      else
      {
         updateShuffleIndicator(PlayOrder.SEQUENTIAL);
         updateRepeatIndicator(RepeatMode.OFF);
      }
   }

   /**
    * Show the play button and blink the current time.
    */
   void showPausedState()
   {
      // Shows the play button, then starts the repeating task built from BlinkRunnable; the
      // receiver's Preparing, Playing and Stopped cases stop it again.
      setPlayingButtons(false);
      if (blinkTask != null)
      {
         blinkTask.start();
      }
   }

   /**
    * Show the playlist's modes and redraw the list rows once the playlist is settled.
    */
   void updatePlaybackViews()
   {
      // Indicators come from the playlist's own modes here, not from the stored preferences.
      updateModeIndicators();
      AudioListAdapter adapter = (AudioListAdapter)getListAdapter();
      // A redraw makes the rows pick up changes in the playlist, such as its current track.
      if (adapter != null)
         adapter.notifyDataSetChanged();
   }

   void enableFastScroll()
   {
      getListView().setFastScrollEnabled(true);
   }

   /**
    * Add an ad view below the list.
    */
   void addFooterAd()
   {
      // Footer views come after the tracks, so unlike the header ad this leaves headerOffset alone.
      if (showAds)
      {
         // Built the same way as the header ad in onCreate, but added as a list footer.
         View adViewLayout = AdHelper.createAdView(getLayoutInflater());
         if (adViewLayout != null)
         {
            AdView adView = (AdView)adViewLayout.findViewById(R.id.adView);
            if (adView != null)
            {
               adView.setVisibility(View.VISIBLE);
               AdRequest request = AdHelper.createAdRequest();
               if (request != null)
                  adView.loadAd(request);
               getListView().addFooterView(adViewLayout);
            }
         }
      }
   }

   protected final void resetProgress()
   {
      // Looks the seek bar up again if onPause cleared it, then zeroes both the bar and the time
      // label.
      if (seekBar == null)
         seekBar = (SeekBar)findViewById(R.id.seekbar);
      if (seekBar != null)
         seekBar.setProgress(0);
      setCurrentTime("0:00");
   }

   protected final void refreshPlayerState()
   {
      // Always looks the seek bar up afresh, because onPause nulls it and the layout may have been
      // rebuilt.
      seekBar = (SeekBar)findViewById(R.id.seekbar);
      if (seekBar != null && audioService != null)
      {
         // Set appropriate player state for service connection timing.
         if (audioService.isActive())
         {
            // The maximum is the duration in milliseconds, the same unit as the progress set from
            // getCurrentPosition, so the thumb position is the played fraction.
            seekBar.setMax(audioService.getDuration());
            if (trackTitleView == null)
            {
               trackTitleView = (TextView)findViewById(R.id.track_title);
               trackTitleView.setText(audioService.getCurrentTrackDescription());
            }
            int time = audioService.getCurrentPosition();
            // A position of -1 means none is known; the bar and label then read zero.
            if (time != -1)
            {
               seekBar.setProgress(time);
               setCurrentTime(formatTime(time));
            }
            else
            {
               seekBar.setProgress(0);
               setCurrentTime("0:00");
            }
            time = audioService.getDuration();
            if (time != -1)
               setTotalTime(formatTime(time));
            else
               setTotalTime("0:00");

            if (audioService.isPlaying())
            {
               // Update the progress bar.
               seekBar.postDelayed(progressRunnable, 1000L);
            }
         }
         else
         {
            seekBar.setProgress(0);
         }
         // A new listener replaces the previous one on every refresh, so only one listener is ever
         // attached.
         seekBar.setOnSeekBarChangeListener(new SeekListener(this));

         // Set play/pause button display to correct button.
         setPlayingButtons(audioService.isPlaying());
      }
   }

   /////////////////////////////////////////////////////////////////////////
   // Helper methods.
   /////////////////////////////////////////////////////////////////////////
   private void initialize()
   {
      // Register a receiver for updates from the audio service.
      if (receiver == null)
      {
         // Create an intent filter to get media player state changes
         // and playback events from the service.
         IntentFilter filter = new IntentFilter("com.mivorio.dev66510.app69008.action.STATE_CHANGED");
         // One receiver handles both the state-change and the event actions, telling them apart by
         // action string in onReceive.
         filter.addAction("com.mivorio.dev66510.app69008.action.EVENT");
         // Adding the default category lets broadcasts that carry it still match, since every
         // category on an intent must be listed in the filter.
         filter.addCategory(Intent.CATEGORY_DEFAULT);

         receiver = new MediaPlayerReceiver(this);
         if (receiver != null)
            registerReceiver(receiver, filter);
      }

      // binding marks the request as pending, so a second initialize before the connection
      // completes does not bind again.
      if (bound == false && binding == false)
      {
         binding = true;
         bindService(AudioService.getPlayIntent(this), serviceConnection,
            Context.BIND_AUTO_CREATE);
      }

      // Set button listeners.
      if (playButton == null)
         playButton = (ImageButton)findViewById(R.id.play);
      // The play and pause buttons are cached because setPlayingButtons toggles them often; prev
      // and next are looked up only here.
      if (playButton != null)
         playButton.setOnClickListener(this);
      if (pauseButton == null)
         pauseButton = (ImageButton)findViewById(R.id.pause);
      if (pauseButton != null)
         pauseButton.setOnClickListener(this);
      ImageButton button = (ImageButton)findViewById(R.id.prev);
      if (button != null)
         button.setOnClickListener(this);
      button = (ImageButton)findViewById(R.id.next);
      if (button != null)
         button.setOnClickListener(this);
      View view = findViewById(R.id.indicator_shuffle_box);
      if (view != null)
         view.setOnClickListener(this);
      view = findViewById(R.id.indicator_repeat_box);
      if (view != null)
         view.setOnClickListener(this);

      // Runs last, once the listeners are attached, so the controls match whatever the service is
      // doing.
      refreshPlayerState();
   }

   /**
    * Set the currently visible playback button.
    */
   void setPlayingButtons(boolean playing)
   {
      // Exactly one of the play and pause buttons is visible: playing shows pause, anything else
      // shows play.
      if (playButton == null)
         playButton = (ImageButton)findViewById(R.id.play);
      if (playButton != null)
      {
         if (playing)
            playButton.setVisibility(View.GONE);
         else
            playButton.setVisibility(View.VISIBLE);
      }
      if (pauseButton == null)
         pauseButton = (ImageButton)findViewById(R.id.pause);
      if (pauseButton != null)
      {
         if (playing)
            pauseButton.setVisibility(View.VISIBLE);
         else
            pauseButton.setVisibility(View.GONE);
      }
   }

   private void updateShuffleIndicator(PlayOrder order)
   {
      ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);
      if (imageView != null)
      {
         // Any order other than SHUFFLE shows the shuffle-off image.
         switch (order)
         {
            case SEQUENTIAL:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_shuffle_off));
               break;

            case SHUFFLE:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_shuffle_on));
               break;

            default:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_shuffle_off));
               break;
         }
      }
   }

   private void updateRepeatIndicator(RepeatMode mode)
   {
      ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);
      if (imageView != null)
      {
         // Unknown modes show the repeat-off image, matching the menu's fallback to OFF.
         switch (mode)
         {
            case OFF:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_repeat_off));
               break;

            case ONE_TRACK:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_repeat_one));
               break;

            case ALL_TRACKS:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_repeat_all));
               break;

            default:
               imageView.setImageDrawable(getResources()
                  .getDrawable(R.drawable.ic_indicator_repeat_off));
               break;
         }
      }
   }

   private void showToast(String message)
   {
      if (message != null && message.length() > 0)
      {
         // The toast is made with empty text and then filled in, so one instance serves every
         // message.
         if (toast == null)
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         if (toast != null)
         {
            // Reuse one toast so repeated clicks update it in place.
            toast.setText(message);
            toast.show();
         }
      }
   }

   private void setTotalTime(String timeString)
   {
      // Cache views to improve performance.
      if (totalTimeView == null)
         totalTimeView = (TextView)findViewById(R.id.time_total);
      if (totalTimeView != null)
         totalTimeView.setText(timeString);
   }

   /**
    * Package-private and final so the receiver can update the label through the same cached view.
    */
   final void setCurrentTime(String timeString)
   {
      // Cache views to improve performance.
      if (currentTimeView == null)
         currentTimeView = (TextView)findViewById(R.id.time_current);
      if (currentTimeView != null)
         currentTimeView.setText(timeString);
   }

   /////////////////////////////////////////////////////////////////////////
   // Receiver for playback state changes and events from the service.
   /////////////////////////////////////////////////////////////////////////
   public static class MediaPlayerReceiver extends BroadcastReceiver
   {
      /**
       * The receiver works directly on the activity's fields and views, so it must be unregistered
       * before those are torn down, which onPause does.
       */
      final Audio7844 activity;

      public MediaPlayerReceiver(Audio7844 activity)
      {
         this.activity = activity;
      }

      @Override
      public void onReceive(Context context, Intent intent)
      {
         String action = intent.getAction();
         // State changes carry the state's enum name in "STATE" and a player type in "PLAYERTYPE".
         if ("com.mivorio.dev66510.app69008.action.STATE_CHANGED".equals(action))
         {
            String state = intent.getStringExtra("STATE");
            int playerType = intent.getIntExtra("PLAYERTYPE", 0);
            // Only player type 0, the default when the extra is missing, updates the controls;
            // other types skip straight to the list refresh below.
            if (playerType == 0)
            {
               // The state string is parsed by enum name, so it must match a PlaybackState
               // constant exactly.
               switch (PlaybackState.valueOf(state))
               {
                  case Preparing:
                  {
                     if (activity.audioService != null)
                     {
                        // A new track is being prepared, so the title is reloaded from the service
                        // right away instead of waiting for refreshPlayerState.
                        activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                        if (activity.trackTitleView != null)
                           activity.trackTitleView.setText(activity.audioService.getCurrentTrackDescription());
                     }
                     activity.setPlayingButtons(true);
                     if (activity.blinkTask != null)
                     {
                        // The blink is stopped only once setCurrentTime has cached the label, and
                        // the label is then forced visible in case it was caught mid-blink.
                        if (activity.currentTimeView != null)
                        {
                           activity.blinkTask.stop();
                           activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                     }
                     if (activity.seekBar != null)
                     {
                        // The bar and label restart at zero for the new track.
                        activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                     }

                     break;
                  }

                  case Playing:
                  {
                     // Reloads the duration, the position and the progress update, then makes sure
                     // the pause button shows and the time stops blinking.
                     activity.refreshPlayerState();
                     activity.setPlayingButtons(true);
                     if (activity.blinkTask != null)
                     {
                        if (activity.currentTimeView != null)
                        {
                           activity.blinkTask.stop();
                           activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                     }
                     break;
                  }

                  case Paused:
                  {
                     // Shows the play button and starts the current-time blink.
                     activity.showPausedState();
                     break;
                  }

                  case Stopped:
                  {
                     // A stop zeroes the progress and shows the play button, and the time stays
                     // steady and visible.
                     activity.resetProgress();
                     activity.setPlayingButtons(false);
                     if (activity.blinkTask != null)
                     {
                        if (activity.currentTimeView != null)
                        {
                           activity.blinkTask.stop();
                           activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                     }
                     break;
                  }
               }
            }
            // Runs for every state-change broadcast, whatever the player type, so the rows reflect
            // the new state.
            AudioListAdapter adapter = (AudioListAdapter)activity.getListAdapter();
            if (adapter != null)
               adapter.notifyDataSetChanged();
         }
         else if ("com.mivorio.dev66510.app69008.action.EVENT".equals(action))
         {
            // Determine what kind of event the media player encountered.
            String event = intent.getStringExtra("EVENT");
            if ("POSITION_CHANGED".equals(event))
            {
               // Position updates move the bar and label only while a seek bar is held; the
               // position is in milliseconds, e.g. 65000 shows "1:05".
               if (activity.seekBar != null)
               {
                  int position = intent.getIntExtra("POSITION", 0);
                  activity.seekBar.setProgress(position);
                  activity.setCurrentTime(Audio7844.formatTime(position));
               }
            }
            else if ("ERROR".equals(event))
            {
               // Update the track title.
               if (activity.audioService != null)
               {
                  // After an error only the title is refreshed, using the service's current track
                  // description.
                  activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                  if (activity.trackTitleView != null)
                     activity.trackTitleView.setText(activity.audioService.getCurrentTrackDescription());
               }
            }
         }
      }
   }
}
