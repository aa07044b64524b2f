/*
 * Stand-in for an action of the action bar widget library (see ActionBar): a button that starts
 * an Intent or tells a listener when tapped. A disabled action is greyed out and takes no taps.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

public class e extends ImageButton implements View.OnClickListener {
   private Intent intent;
   private MenuItem.OnMenuItemClickListener listener;

   public e(Context context, int iconResId) {
      super(context);
      setImageResource(iconResId);
      setOnClickListener(this);
   }

   /** Sets the Intent that a tap starts. */
   public void a(Intent intent) {
      this.intent = intent;
   }

   /** Sets what a tap does. */
   public void a(MenuItem.OnMenuItemClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(View view) {
      if (!isEnabled()) {
         return;
      }
      if (intent != null) {
         getContext().startActivity(intent);
      } else if (listener != null) {
         listener.onMenuItemClick(null);
      }
   }
}
