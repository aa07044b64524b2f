/*
 * Collects playlist settings through chained setters and loads track data from three parallel
 * string-array resources into AudioItem objects. Each setter returns the builder, so calls can be
 * chained. load must run before items is used, and it leaves items null when any array is missing
 * or the array lengths differ.
 */
package com.mivorio.dev66510.app69008;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistBuilder {
   String title;
   List<AudioItem> items; 
   int filesResId; /* Resource ID for track files */ 
   int titlesResId; /* Resource ID for track titles */ 
   int descriptionsResId; /* Resource ID for track descriptions */
   PlayOrder order = PlayOrder.SEQUENTIAL;
   StartMode startMode = StartMode.AUTOMATIC;
   RepeatMode repeatMode = RepeatMode.OFF;
   /**
    * Starts at -1, which is outside any valid track index.
    */
   int currentIndex = -1;
   String contextClassName;
   String className;

   /**
    * Both name fields get the runtime class name of the given context.
    */
   public PlaylistBuilder(Context context) {
      className = context.getClass().getName();
      contextClassName = context.getClass().getName();
   }

   public final PlaylistBuilder setTitle(String title) {
      this.title = title;
      return this;
   }

   public final PlaylistBuilder setOrder(PlayOrder order) {
      this.order = order;
      return this;
   }

   public final PlaylistBuilder setStartMode(StartMode mode) {
      this.startMode = mode;
      return this;
   }

   public final PlaylistBuilder setRepeatMode(RepeatMode mode) {
      this.repeatMode = mode;
      return this;
   }

   /**
    * Entry i of the files, titles and descriptions arrays forms track i. For example, three files
    * and three titles with only two descriptions leave items null. Any earlier items are dropped
    * first.
    */
   public final PlaylistBuilder load(Context context) {
      filesResId = R.array.Audio7844_track_files;
      titlesResId = R.array.Audio7844_track_titles;
      descriptionsResId = R.array.Audio7844_track_descriptions;
      items = null;
      Resources res = context.getResources();
      String[] files = res.getStringArray(R.array.Audio7844_track_files);
      String[] trackTitles = res.getStringArray(R.array.Audio7844_track_titles);
      String[] trackDescriptions = res.getStringArray(R.array.Audio7844_track_descriptions);
      if (files != null && trackTitles != null && trackDescriptions != null &&
            files.length == trackTitles.length && 
               files.length == trackDescriptions.length) {
         items = new ArrayList<AudioItem>(files.length);
         for (int i = 0, c = files.length; i < c; ++i) {
            AudioItem item = new AudioItem(files[i], trackTitles[i], trackDescriptions[i]);
            items.add(item);
         }
      }
      return this;
   }
}
