/*
 * Robolectric tests that launch the main activity and check its first screen and its
 * privacy-policy menu action. Both tests go through start(), which also drains the main looper, so
 * posted work has run before any assertion reads the views.
 */
package org.valneno.sudoku3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the toolbar and
        // its menu exist before the assertions run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs tasks posted during setup; without it, views or menu state
        // set by posted work may not be in place yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainScreenShowsToolbarMenuChoicesAndModes() {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertNotNull(activity.binding.toolbar.getMenu().findItem(R.id.action_privacy_policy));
        assertEquals(R.id.rb_7x6, activity.binding.rgSize.getCheckedRadioButtonId());
        assertEquals(R.id.rb_easy, activity.binding.rgDifficult.getCheckedRadioButtonId());
        assertEquals("Two players", activity.binding.ibHuman.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, so both mode buttons must show an
        // icon above their text.
        assertNotNull(activity.binding.ibHuman.getCompoundDrawables()[1]);
        assertNotNull(activity.binding.ibComputer.getCompoundDrawables()[1]);
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void privacyPolicyOpensThePackagesPolicyPage() {
        MainActivity activity = start();

        // Sends the privacy item to the activity's menu handling, as a tap would.
        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);

        // Returns the intent that the click started, or null if it started none, in which case
        // getAction below throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected page address ends in the app's package name followed by .html.
        assertEquals("https://policy-host.example/policy/org.valneno.sudoku3d.html", intent.getDataString());
    }
}
