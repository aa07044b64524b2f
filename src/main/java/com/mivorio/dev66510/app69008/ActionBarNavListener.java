/*
 * Turns a list position into an activity start: the position indexes the activity_classes string
 * array, and that entry, appended to the package name, gives the class to open. Picking the
 * caller's own index returns false and starts nothing.
 */
package com.mivorio.dev66510.app69008;

import android.content.Context;
import android.content.Intent;

import com.markupartist.android.widget.ActionBar;

/**
 * Opens the screen picked in the action bar's list, unless it is the current one.
 */
final class ActionBarNavListener implements ActionBar.OnNavigationListener {
   final Context context;
   final int activityIndex;
   final String packageName;

   ActionBarNavListener(Context context, int activityIndex, String packageName, ActionBar actionBar) {
      this.context = context;
      this.activityIndex = activityIndex;
      this.packageName = packageName;
   }

   public final boolean onNavigationItemSelected(int position, long id) {
      if (position == activityIndex) {
         return false;
      }
      String[] classNames = context.getResources().getStringArray(R.array.activity_classes);
      Intent intent = new Intent();
      // With packageName p, position 1 starts the class named p, then a dot, then the array's
      // second entry.
      intent.setClassName(context, packageName + "." + classNames[position]);
      context.startActivity(intent);
      return true;
   }
}
