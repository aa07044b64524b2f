/*
 * Shows the activity_titles array as a plain list. On a tap it hands the position to
 * ActionBarNavListener, which starts the class at the same position in activity_classes.
 */
package com.mivorio.dev66510.app69008;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the app's screens and opens the one tapped.
 */
public class MivorioDashboardActivity extends ListActivity {

   /** The Intent that brings the launcher back over the screens opened from it. */
   static Intent createIntent(Context context) {
      Intent intent = new Intent(context, MivorioDashboardActivity.class);
      // If the launcher is already in the task, CLEAR_TOP finishes the activities above it instead
      // of stacking a second launcher.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Row positions also index activity_classes, so the two arrays must list the screens in the
      // same order.
      setListAdapter(ArrayAdapter.createFromResource(this, R.array.activity_titles,
            android.R.layout.simple_list_item_1));
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      // No entry is the launcher's own, so every tap opens its screen.
      new ActionBarNavListener(this, -1, getPackageName(), null).onNavigationItemSelected(position, id);
   }
}
