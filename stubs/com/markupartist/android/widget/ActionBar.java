/*
 * Stand-in for the action bar widget library (com.markupartist.android.widget), which no registry
 * serves in the form this app calls. Only the members the app calls, each doing its plain work:
 * a home action, a title, a list of screens, a progress indicator and added actions.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class ActionBar extends LinearLayout implements AdapterView.OnItemSelectedListener {

   /** Told of the list entry that the user picks. */
   public interface OnNavigationListener {
      boolean onNavigationItemSelected(int position, long id);
   }

   /** Makes the actions that the app adds to the bar. */
   public final class ActionFactory {
      public e a(int iconResId) {
         return new e(getContext(), iconResId);
      }
   }

   private final Menu menu;
   private final e home;
   private final TextView title;
   private final Spinner list;
   private final ProgressBar progress;
   private final LinearLayout actions;
   private OnNavigationListener navigationListener;
   private int selected = -1;

   public ActionBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      setGravity(Gravity.CENTER_VERTICAL);
      menu = new PopupMenu(context, this).getMenu();
      home = new e(context, context.getApplicationInfo().icon);
      home.setVisibility(GONE);
      title = new TextView(context);
      title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
      list = new Spinner(context, Spinner.MODE_DROPDOWN);
      list.setVisibility(GONE);
      list.setOnItemSelectedListener(this);
      actions = new LinearLayout(context);
      progress = new ProgressBar(context);
      progress.setIndeterminate(true);
      progress.setVisibility(GONE);
      addView(home);
      addView(title);
      addView(list, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
      addView(progress);
      addView(actions);
   }

   /** The bar's menu. */
   public Menu f() {
      return menu;
   }

   /** The home action. */
   public e g() {
      return home;
   }

   /** Shows the home action. */
   public void d() {
      home.setVisibility(VISIBLE);
   }

   /** Hides the plain title. */
   public void c() {
      title.setVisibility(GONE);
   }

   /** Shows the list. */
   public void b() {
      list.setVisibility(VISIBLE);
   }

   /** Sets the navigation mode; 1 is list navigation, any other hides the list. */
   public void a(int mode) {
      list.setVisibility(mode == 1 ? VISIBLE : GONE);
   }

   /** Sets the list's entries and who is told of the entry the user picks. */
   public void a(SpinnerAdapter adapter, OnNavigationListener listener) {
      navigationListener = listener;
      list.setAdapter(adapter);
      b(selected);
   }

   /** Selects a list entry without that being a user's choice. */
   public void b(int position) {
      selected = position;
      if (position >= 0 && list.getAdapter() != null && position < list.getCount()) {
         list.setSelection(position);
      }
   }

   /** Shows or hides the progress indicator. */
   public void c(int visibility) {
      progress.setVisibility(visibility);
   }

   public ActionFactory i() {
      return new ActionFactory();
   }

   /** Adds an action to the bar. */
   public void a(e action) {
      actions.addView(action);
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (position != selected && navigationListener != null) {
         navigationListener.onNavigationItemSelected(position, id);
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
