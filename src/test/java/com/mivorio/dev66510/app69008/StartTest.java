/*
 * Finds the launcher through the package manager's ACTION_MAIN/CATEGORY_LAUNCHER query and expects
 * exactly one. It checks the launcher's list rows against two fixed titles, draws the window into
 * target/launcher.png, and taps each row to see which activity it starts.
 */
package com.mivorio.dev66510.app69008;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does: the manifest's launcher, its screen shown and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

   @Test
   public void launcherListsScreensAndOpensEach() throws Exception {
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
      List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
            .queryIntentActivities(main, 0);
      assertEquals(1, launchers.size());
      // The resolved activity's class name is loaded by reflection, so the test follows the
      // manifest rather than naming a class.
      Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
            .asSubclass(Activity.class);
      // The launch intent is passed on, so the activity sees the same Intent Android would give
      // it.
      Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
      shadowOf(Looper.getMainLooper()).idle();

      ListView list = (ListView)activity.findViewById(android.R.id.list);
      String[] classes = activity.getResources().getStringArray(R.array.activity_classes);
      String[] titles = { "Playlist", "Web page" };
      // getChildCount counts the rows laid out, so this holds only while both entries fit on the
      // screen.
      assertEquals(titles.length, list.getChildCount());
      for (int i = 0; i < titles.length; ++i) {
         String shown = ((TextView)list.getChildAt(i)).getText().toString();
         System.out.println("Launcher entry " + i + ": " + shown);
         assertEquals(titles[i], shown);
      }

      View screen = activity.getWindow().getDecorView();
      // Native graphics mode lets draw() render real pixels into this bitmap, which is sized from
      // the laid-out decor view.
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      File png = new File("target/launcher.png");
      try (FileOutputStream out = new FileOutputStream(png)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Launcher screen: " + png.getAbsolutePath());

      for (int i = 0; i < titles.length; ++i) {
         // Each tap must start the class named by the package plus the entry at the same position
         // in activity_classes.
         list.performItemClick(list.getChildAt(i), i, i);
         Intent started = shadowOf(activity).getNextStartedActivity();
         assertEquals(activity.getPackageName() + "." + classes[i], started.getComponent().getClassName());
      }
   }
}
