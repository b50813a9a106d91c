/*
 * Robolectric tests of the level-picker dialog shown over the main screen. They check its
 * transparent theme and full-width window, that it has one button per entry of Constants.levels in
 * order, and that a tap reports the entry's index without closing it. Back is ignored, the close
 * button dismisses it, and the dialog is rebuilt with its list when the activity is recreated.
 */
package org.valneno.sudoku3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelDialogFragmentTest {

    @Test
    @Config(qualifiers = "h1000dp")
    public void levelDialogListsTheLevelsReportsATapAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> selected = new ArrayList<>();
        LevelDialogFragment dialog = LevelDialogFragment.newInstance();
        // The listener receives the index of the tapped level, which is collected as an Integer.
        dialog.setListener(selected::add);
        dialog.show(activity.getSupportFragmentManager(), "level");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.style.Dialog_transparent, dialog.getTheme());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getDialog().getWindow().getAttributes().width);
        RecyclerView list = dialog.binding.recyclerView;
        assertEquals(Constants.levels.length, list.getChildCount());
        for (int i = 0; i < Constants.levels.length; i++) {
            assertEquals(Constants.levels[i], ((Button) list.getChildAt(i)).getText().toString());
        }

        // Tapping the eleventh button reports index 10. Neither the tap nor back closes the
        // dialog.
        list.getChildAt(10).performClick();
        dialog.getDialog().onBackPressed();
        assertEquals(List.of(10), selected);
        assertTrue(dialog.getDialog().isShowing());

        dialog.binding.btnClose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void levelDialogIsRestoredWhenTheActivityIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LevelDialogFragment.newInstance().show(controller.get().getSupportFragmentManager(), "level");
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        LevelDialogFragment dialog = (LevelDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("level");
        assertTrue(dialog.getDialog().isShowing());
        // The restored dialog rebuilds its adapter with every level, though no listener is set
        // again after recreation.
        assertEquals(Constants.levels.length, dialog.binding.recyclerView.getAdapter().getItemCount());
    }
}
