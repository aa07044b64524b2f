/*
 * Click listener that opens a fixed web page through UrlLauncher with the context given at
 * construction, and shows a short toast when no activity can handle the URL.
 */
package com.mivorio.dev66510.app69008;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class OpenSiteListener implements View.OnClickListener {
   final Context context;

   OpenSiteListener(Context context) {
      this.context = context;
   }

   public final void onClick(View view) {
      try {
         UrlLauncher.open(context, "http://www.appmaker.example");
      } catch (ActivityNotFoundException ex) {
         Toast.makeText(context, "Error loading URL", 
               Toast.LENGTH_SHORT).show();
      }
   }
}
