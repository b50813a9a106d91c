/*
 * Robolectric tests of the two-player drop game. The game is started either the way the main
 * screen starts it or directly. Tests tap column drop cells, read the view's private holeStates
 * board by reflection, and check win lines, ignored taps, draws and the result dialog. The static
 * helpers are shared with the computer-opponent tests. Every step that posts work is followed by
 * idling the paused main looper, and taps wait one second of looper time so each drop finishes
 * before the next.
 */
package org.valneno.sudoku3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InALineActivityTest {

    /**
     * Starts the activity that the main screen's button starts, with the intent that it sends.
     */
    static <T extends Activity> T startFromMain(Class<T> type, int sizeButton, int modeButton) {
        // setup drives create, start and resume, so the binding and the click listeners exist
        // before the radio group is changed and the button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.rgSize.check(sizeButton);
        main.findViewById(modeButton).performClick();
        // Robolectric records the started intent instead of launching it. The target is then built
        // from that same intent, so its extras, such as size and mode, reach the activity under
        // test.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs whatever the activity posted to the main looper during setup before the caller
        // starts tapping.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the drop cell of each column in turn and lets each ball fall.
     */
    static void tap(View gameView, RectF[] putBallRects, int... columns) {
        // Each tap is a lone ACTION_DOWN with no ACTION_UP, so it only registers if the view acts
        // on the down event. Advancing the looper by 1000 ms gives the fall time to finish before
        // the next column's tap.
        for (int column : columns) {
            RectF cell = putBallRects[column];
            gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    static int[][] cells(View gameView) throws Exception {
        // getDeclaredField finds only fields declared on the view's own runtime class, not on its
        // superclasses. The array returned is the view's own, so callers clone rows when they need
        // a snapshot.
        Field field = gameView.getClass().getDeclaredField("holeStates");
        field.setAccessible(true);
        return (int[][]) field.get(gameView);
    }

    static DialogFragment dialog(AppCompatActivity activity) {
        // Returns null while no dialog has been shown under the tag "complete".
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("complete");
    }

    private InALineActivity.GameView gameView(InALineActivity activity) {
        return activity.findViewById(R.id.game_view);
    }

    /**
     * Builds the activity without intent extras, so it uses its default size. The index arithmetic
     * in these tests implies a board of 7 columns and 6 rows.
     */
    private InALineActivity.GameView play(int... columns) {
        InALineActivity activity = Robolectric.buildActivity(InALineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        InALineActivity.GameView view = gameView(activity);
        tap(view, view.putBallRects, columns);
        return view;
    }

    @Test
    public void twoPlayersDropInTurnsUntilFourInAColumn() throws Exception {
        // Choosing the 8x7 size gives fieldSize 7 and 8 drop cells, one per column.
        InALineActivity activity = startFromMain(InALineActivity.class, R.id.rb_8x7, R.id.ib_human);
        assertEquals(7, activity.fieldSize);
        InALineActivity.GameView view = gameView(activity);
        assertEquals(8, view.putBallRects.length);
        assertEquals(0.8f, (float) view.getWidth() / view.getHeight(), 0.01f);
        assertEquals(R.drawable.hvsh, shadowOf(activity.binding.iv.getDrawable()).getCreatedFromResId());

        // The first tap puts 1 on the bottom row, row 6, and the second puts -1 directly above it
        // in the same column. This shows that 1 moves first and the players alternate.
        tap(view, view.putBallRects, 2, 2);
        assertEquals(1, cells(view)[6][2]);
        assertEquals(-1, cells(view)[5][2]);
        // These moves give 1 three balls in column 0 and -1 three in column 3. No dialog appears
        // yet, because neither player has four.
        tap(view, view.putBallRects, 0, 3, 0, 3, 0, 3);
        assertNull(dialog(activity));
        tap(view, view.putBallRects, 0);

        assertFalse(view.isEnabled());
        // The winning cells are given as row × 8 + column, top row first. Rows 3 to 6 in column 0
        // give 24, 32, 40 and 48.
        assertArrayEquals(new int[]{3 * 8, 4 * 8, 5 * 8, 6 * 8}, view.winBallLineIndex);
        DialogFragment dialog = dialog(activity);
        // The dialog receives the winner's letter, here 1, as its "player" argument.
        assertEquals(1, dialog.getArguments().getInt("player"));

        // The round ended on a drop by 1, yet the first drop after "again" is 1 again, so a new
        // round restarts with 1 rather than continuing the alternation.
        dialog.getDialog().findViewById(R.id.tv_again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
        assertTrue(view.isEnabled());
        assertArrayEquals(new int[8], cells(view)[6]);
        tap(view, view.putBallRects, 5);
        assertEquals(1, cells(view)[6][5]);

        activity.binding.btnHome.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourIsFoundInEveryDirection() {
        // The games are played on the default 7 × 6 board, where an index is row × 7 + column. For
        // example, the first game's 35 to 38 are bottom-row columns 0 to 3, and the fifth game's
        // 14, 22, 30 and 38 run down-right from row 2, column 0. Together the games cover a
        // horizontal line and both diagonal directions, while the vertical line is covered by the
        // first test.
        int[][] games = {
                {0, 0, 1, 1, 2, 2, 3},
                {0, 1, 1, 2, 2, 3, 2, 3, 3, 6, 3},
                {3, 4, 4, 5, 5, 6, 5, 6, 6, 0, 6},
                {5, 4, 4, 3, 3, 2, 3, 2, 2, 0, 2},
                {3, 2, 2, 1, 1, 0, 1, 0, 0, 6, 0},
        };
        int[][] wins = {
                {35, 36, 37, 38},
                {17, 23, 29, 35},
                {20, 26, 32, 38},
                {16, 24, 32, 40},
                {14, 22, 30, 38},
        };
        for (int i = 0; i < games.length; i++) {
            InALineActivity.GameView view = play(games[i]);
            assertFalse(view.isEnabled());
            assertArrayEquals(wins[i], view.winBallLineIndex);
        }
    }

    @Test
    public void fullColumnAndTapsOutsideTheDropCellsAreIgnored() throws Exception {
        // Six drops fill column 0 of the six-row board, leaving 1 to move next.
        InALineActivity.GameView view = play(0, 0, 0, 0, 0, 0);
        int[][] before = new int[6][];
        for (int row = 0; row < before.length; row++) {
            before[row] = cells(view)[row].clone();
        }

        tap(view, view.putBallRects, 0);
        // This tap lands near the bottom-left corner, outside every drop cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, view.getHeight() - 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Neither ignored tap changed the board or used up a turn: the next drop in column 1 is
        // still 1's.
        assertTrue(view.isEnabled());
        for (int row = 0; row < before.length; row++) {
            assertArrayEquals(before[row], cells(view)[row]);
        }
        tap(view, view.putBallRects, 1);
        assertEquals(1, cells(view)[5][1]);
    }

    @Test
    public void fullBoardWithoutFourIsADraw() {
        // Forty-two taps fill all 7 × 6 cells without anyone making four in a line.
        InALineActivity.GameView view = play(5, 4, 5, 0, 6, 2, 4, 5, 5, 0, 4, 1, 1, 0, 4, 5, 6, 5, 3, 1, 1,
                2, 2, 6, 2, 6, 6, 3, 6, 2, 0, 3, 0, 3, 3, 4, 3, 1, 4, 2, 1, 0);

        assertTrue(view.showStalemate);
        assertFalse(view.isEnabled());
        // A draw is passed to the dialog as player 0.
        assertEquals(0, dialog((AppCompatActivity) view.getContext()).getArguments().getInt("player"));
    }

    @Test
    public void resultDialogShowsTheOutcomeAndStaysUntilHomeOrAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(InALineActivity.class).setup().get();
        // The arrays run in parallel: winner 1 shows the red ball, -1 the blue ball, and 0 hides
        // the image and shows the draw text. The button pressed differs from case to case.
        int[] players = {1, -1, 0};
        int[] balls = {R.drawable.ball_red, R.drawable.ball_blue, 0};
        int[] texts = {R.string.win, R.string.win, R.string.result_draw};
        int[] buttons = {R.id.tv_again, R.id.tv_home, R.id.tv_home};
        for (int i = 0; i < players.length; i++) {
            StringBuilder calls = new StringBuilder();
            CompleteDialogFragment fragment = CompleteDialogFragment.newInstance(players[i]);
            fragment.setListener(new CompleteDialogFragment.IListener() {
                @Override
                public void home() {
                    calls.append("home");
                }

                @Override
                public void next() {
                    calls.append("next");
                }
            });
            fragment.show(activity.getSupportFragmentManager(), "complete");
            shadowOf(Looper.getMainLooper()).idle();
            View root = fragment.getView();
            ImageView ball = root.findViewById(R.id.iv);
            TextView text = root.findViewById(R.id.iv_win);

            assertEquals(activity.getString(texts[i]), text.getText().toString());
            if (balls[i] == 0) {
                assertEquals(View.INVISIBLE, ball.getVisibility());
            } else {
                assertEquals(View.VISIBLE, ball.getVisibility());
                assertEquals(balls[i], shadowOf(ball.getDrawable()).getCreatedFromResId());
            }
            // Pressing back leaves the dialog open, so only the two buttons end it.
            fragment.getDialog().onBackPressed();
            assertTrue(fragment.getDialog().isShowing());

            // Each button dismisses the dialog and fires exactly one listener method. The recorded
            // string holds a single word.
            root.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(fragment.getDialog());
            assertEquals(buttons[i] == R.id.tv_again ? "next" : "home", calls.toString());
        }
    }

    @Test
    public void resultDialogIsRestoredWhenTheActivityIsRecreated() {
        // The FragmentManager re-creates the dialog after recreation from its saved arguments. The
        // stored -1 still selects the blue ball even though the activity instance is new.
        ActivityController<InALineActivity> controller = Robolectric.buildActivity(InALineActivity.class).setup();
        CompleteDialogFragment.newInstance(-1).show(controller.get().getSupportFragmentManager(), "complete");
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = dialog(controller.get());
        assertTrue(dialog.getDialog().isShowing());
        ImageView ball = dialog.getView().findViewById(R.id.iv);
        assertEquals(R.drawable.ball_blue, shadowOf(ball.getDrawable()).getCreatedFromResId());
    }
}
