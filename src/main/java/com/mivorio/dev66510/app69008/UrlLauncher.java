/*
 * Parses the string into a Uri, wraps it in an ACTION_VIEW Intent and starts that Intent from the
 * given context for the system to resolve.
 */
package com.mivorio.dev66510.app69008;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Views a URL in another app. ActivityNotFoundException reaches the caller when no app takes it.
 */
final class UrlLauncher {

   static void open(Context context, String url) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   }
}
