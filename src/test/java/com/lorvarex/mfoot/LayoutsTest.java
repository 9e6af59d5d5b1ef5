/*
 * Checks that every layout XML file in the app's resource folder can be inflated under the app
 * theme. Each file name is turned into a layout id, and each failure is recorded instead of
 * stopping the loop. The test then fails once, listing every layout that would not inflate
 * together with its deepest cause.
 */
package com.lorvarex.mfoot;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates under the app theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test expects to run from the
        // module folder; listFiles returns null if that folder is missing, and the loop then
        // throws.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // getIdentifier returns 0 when no layout has this name; inflating id 0 throws a
            // RuntimeException, so the file is reported like any other failure.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                // Passing a parent with attachToRoot false lets the root's layout parameters
                // resolve without attaching the view.
                inflater.inflate(id, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Walks to the innermost cause, because inflation wraps the real error in one or
                // more outer exceptions.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        // The message joins all failures one per line, so a single run names every broken layout.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
