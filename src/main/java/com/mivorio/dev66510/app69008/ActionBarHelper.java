/*
 * Maps the current activity to its position in the activity_classes array, looks up the matching
 * entry of activity_titles, and sets up the ActionBar view in the activity's layout.
 * getActivityIndex supplies the index that setupActionBar needs, so both string arrays must list
 * activities in the same order. setupActionBar then builds a drop-down adapter from
 * activity_titles and hands navigation to an ActionBarNavListener that shares that index, the
 * package name and the bar.
 */
package com.mivorio.dev66510.app69008;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuInflater;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import junit.framework.Assert;

final class ActionBarHelper {

   /**
    * Compares the runtime class name with the package name plus "." plus each array entry; for
    * example, package com.x and entry Main match class com.x.Main. Returns -1 when no entry
    * matches.
    */
   static int getActivityIndex(Context context) {
      int activityIndex = -1;
      Resources resources = context.getResources();
      String[] classNames = resources.getStringArray(R.array.activity_classes);
      String className = context.getClass().getName();
      String matchingPrefix = context.getPackageName() + ".";
      for (int i = 0, c = classNames.length; i < c; ++i) {
         if (className.equals(matchingPrefix + classNames[i])) {
            activityIndex = i;
            break;
         }
      }
      return activityIndex;

   }

   /**
    * Returns an empty string for a negative or out-of-range index, such as the -1 from
    * getActivityIndex.
    */
   static String getActivityTitle(Context context, int activityIndex) {
      String activityTitle = "";
      Resources resources = context.getResources();
      String[] titles = resources.getStringArray(R.array.activity_titles);
      if (titles != null && activityIndex >= 0 && activityIndex < titles.length) {
         activityTitle = titles[activityIndex];
      }
      return activityTitle;
   }

   /**
    * Does nothing unless the context is an Activity whose layout holds R.id.actionbar.
    * activityIndex must be non-negative, or the junit assertion throws.
    */
   static void setupActionBar(Context context, int activityIndex, Intent homeIntent) {
      if (!(context instanceof Activity)) {
         return;
      }
      Activity activity = (Activity)context;
      ActionBar actionBar = (ActionBar)activity.findViewById(R.id.actionbar);
      if (actionBar != null) {
         MenuInflater inflater = activity.getMenuInflater();
         inflater.inflate(R.menu.actionbar, actionBar.f());
         com.markupartist.android.widget.e homeAction = actionBar.g();
         if (homeAction != null) {
            // homeIntent is used only when a home action exists; otherwise the user gets a short
            // toast instead.
            homeAction.a(homeIntent);
            actionBar.d();
         } else {
            Toast.makeText(context, "No home icon for this activity.", Toast.LENGTH_SHORT).show();
         }
         actionBar.c();
         actionBar.b();
         String packageName = context.getPackageName();
         Assert.assertTrue(activityIndex >= 0);
         // List navigation mode.
         actionBar.a(1);
         actionBar.b(activityIndex);
         // The adapter reads the same activity_titles array, so its positions line up with
         // activityIndex and with activity_classes.
         ArrayAdapter<CharSequence> adapter = 
            ArrayAdapter.createFromResource(
                  context,
                  R.array.activity_titles,
                  R.layout.actionbar_list_mode_title);
         adapter.setDropDownViewResource(R.layout.actionbar_list_dropdown_item);
         actionBar.a(adapter, new ActionBarNavListener(context, 
               activityIndex, packageName, actionBar));
      }
   }

}
