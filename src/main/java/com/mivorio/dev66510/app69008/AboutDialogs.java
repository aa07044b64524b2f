/*
 * Builds the About dialog: it inflates a themed layout, fills in the app version and a linked
 * developer line, makes the logo and banner views open a site, and wraps the view in an
 * AlertDialog with an OK button. Callers must handle the exception thrown when the package info
 * lookup fails.
 */
package com.mivorio.dev66510.app69008;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {

	static AlertDialog createAboutDialog(Context context) throws PackageManager.NameNotFoundException {
		// Only versionName is read, and a failed lookup goes to the caller instead of producing a
		// dialog.
		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		String title = String.format("About %s", context.getString(R.string.app_name));
		// Inflating through the themed wrapper applies the AboutDialog style to both the content
		// and the builder.
		Context wrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
		View content = View.inflate(wrapper, R.layout.about_dialog, null);
        TextView tv = (TextView)content.findViewById(R.id.app_version);
        if (tv != null) {
        	tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, pi.versionName)));
        }
        tv = (TextView)content.findViewById(R.id.app_developer);
        if (tv != null) {
			// Without the link movement method, links in the HTML text would show but not respond
			// to taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
			tv.setVisibility(View.VISIBLE);
        }

		OpenSiteListener listener = new OpenSiteListener(context);
        View v = content.findViewById(R.id.mivorio_logo);
        if (v != null) {
        	v.setOnClickListener(listener);
        }
        v =  content.findViewById(R.id.mivorio_banner);
        if (v != null) {
        	v.setOnClickListener(listener);
        }
        
        return new AlertDialog.Builder(wrapper)
        	.setTitle(title)
        	.setView(content)
        	.setPositiveButton(android.R.string.ok, null)
        	.setIcon(R.drawable.ic_launcher_icon)
        	.create();
	}
}
