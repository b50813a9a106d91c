/*
 * Robolectric tests of the game against the computer, and of the State and MinMax search it relies
 * on. A human drop is followed by the computer's reply, which is waited for by alternating short
 * real sleeps with advances of the paused main looper. After each move the static
 * InALineComputerActivity.theBoard must match the view's holeStates cell by cell. The last three
 * tests drive State and MinMax directly: stacking, end detection, scoring and the choice between
 * winning and blocking.
 */
package org.valneno.sudoku3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InALineComputerActivityTest {

    /**
     * Drops the human's ball, then waits for the computer's search and runs its drop.
     */
    private void humanMoves(InALineComputerActivity activity, int column) throws Exception {
        // This is InALineComputerActivity.GameView, so the reflective cells helper finds
        // holeStates declared on that class.
        InALineComputerActivity.GameView view = activity.findViewById(R.id.game_view);
        InALineActivityTest.tap(view, view.putBallRects, column);
        awaitHuman(activity);
    }

    /**
     * Runs the main looper, with pauses for the computer's search, until the human may drop or
     * the game has ended.
     */
    private static void awaitHuman(InALineComputerActivity activity) throws Exception {
        View view = activity.findViewById(R.id.game_view);
        // Each round sleeps 10 ms of real time, so work off the main looper can progress, then
        // advances the looper by 100 ms. Waiting stops once the view is enabled again, meaning it
        // is the human's turn, or once a result dialog exists. The cap of 500 rounds keeps a stuck
        // game from hanging the test.
        for (int i = 0; i < 500 && !view.isEnabled() && InALineActivityTest.dialog(activity) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Counts the cells holding letter: 1 for the human and -1 for the computer in these tests.
     */
    private static int balls(int[][] cells, int letter) {
        int count = 0;
        for (int[] row : cells) {
            for (int cell : row) {
                count += cell == letter ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void computerAnswersTheHumansDrop() throws Exception {
        // This first part checks only the intent sent. The 9x8 size gives fieldSize 8, hard gives
        // difficult 5, and computerFirst is false. Because the default passed here is true, a
        // missing extra would fail the check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.rgSize.check(R.id.rb_9x8);
        main.binding.rgDifficult.check(R.id.rb_hard);
        main.binding.ibComputer.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(8, intent.getIntExtra("fieldSize", 0));
        assertEquals(5, intent.getIntExtra("difficult", 0));
        assertFalse(intent.getBooleanExtra("computerFirst", true));

        // With the difficulty left at its default selection, the started activity searches to
        // depth 3.
        InALineComputerActivity activity = InALineActivityTest.startFromMain(InALineComputerActivity.class, R.id.rb_7x6, R.id.ib_computer);
        assertEquals(3, activity.deep);
        assertEquals(R.drawable.hvsai, shadowOf(activity.binding.iv.getDrawable()).getCreatedFromResId());
        InALineComputerActivity.GameView view = activity.findViewById(R.id.game_view);
        // The tap on column 3 is sent without idling the looper, so its ball is still falling when
        // the next tap arrives.
        RectF drop = view.putBallRects[3];
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, drop.centerX(), drop.centerY(), 0));
        // The tap on column 0 comes while the first ball falls, and is ignored.
        humanMoves(activity, 0);

        int[][] cells = InALineActivityTest.cells(view);
        // Only the column-3 drop counted. The board holds one human ball and the computer's single
        // reply.
        assertEquals(1, cells[5][3]);
        assertEquals(1, balls(cells, 1));
        assertEquals(1, balls(cells, -1));
        // assertArrayEquals on int[][] compares row by row, so the search's static board must
        // match the view's board exactly.
        assertArrayEquals(cells, InALineComputerActivity.theBoard.cells);
    }

    @Test
    public void computerPlaysAgainAfterAFinishedGame() throws Exception {
        InALineComputerActivity activity = Robolectric.buildActivity(InALineComputerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[][] cells = InALineActivityTest.cells(activity.findViewById(R.id.game_view));
        // This cycles through columns 0 to 6, skipping those whose top cell is taken, for at most
        // 100 tries or until a result dialog appears. The cells array is read once, so the loop
        // sees new drops only while the view keeps the same array for the round.
        for (int move = 0; move < 100 && InALineActivityTest.dialog(activity) == null; move++) {
            if (cells[0][move % 7] == 0) {
                humanMoves(activity, move % 7);
            }
        }
        DialogFragment dialog = InALineActivityTest.dialog(activity);
        assertNotNull(dialog);
        // After "again", one human drop and one reply show that both the view and theBoard were
        // cleared.
        dialog.getDialog().findViewById(R.id.tv_again).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        humanMoves(activity, 0);

        cells = InALineActivityTest.cells(activity.findViewById(R.id.game_view));
        assertEquals(1, balls(cells, 1));
        assertEquals(1, balls(cells, -1));
        assertArrayEquals(cells, InALineComputerActivity.theBoard.cells);
    }

    @Test
    public void computerThatMovesFirstPlaysBlueOnTheMainThreadAndOpensEachRound() throws Exception {
        // Built directly, without a size extra, so the default board is used. The extras ask for
        // depth 3 and for the computer to open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InALineComputerActivity.class)
                .putExtra("difficult", 3).putExtra("computerFirst", true);
        InALineComputerActivity activity = Robolectric.buildActivity(InALineComputerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The computer's opening drop is -1, the blue ball, before the human has moved.
        awaitHuman(activity);
        InALineComputerActivity.GameView view = activity.findViewById(R.id.game_view);
        int[][] cells = InALineActivityTest.cells(view);
        assertEquals(1, balls(cells, -1));
        assertArrayEquals(cells, InALineComputerActivity.theBoard.cells);

        // The search's move reaches the board on the main looper only, 500 ms after the search.
        InALineActivityTest.tap(view, view.putBallRects, 0);
        Thread.sleep(500);
        // Real time alone, without running the looper, leaves theBoard at one computer ball, and
        // the view stays disabled.
        assertEquals(1, balls(InALineComputerActivity.theBoard.cells, -1));
        assertFalse(view.isEnabled());

        awaitHuman(activity);
        for (int move = 0; move < 100 && InALineActivityTest.dialog(activity) == null; move++) {
            if (cells[0][move % 7] == 0) {
                humanMoves(activity, move % 7);
            }
        }
        InALineActivityTest.dialog(activity).getDialog().findViewById(R.id.tv_again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitHuman(activity);

        cells = InALineActivityTest.cells(view);
        // After "again" the computer opens the new round too: no human ball, one computer ball.
        assertEquals(0, balls(cells, 1));
        assertEquals(1, balls(cells, -1));
        assertArrayEquals(cells, InALineComputerActivity.theBoard.cells);
    }

    @Test
    public void aRecreatedGameKeepsAnEmptyBoardWhenTheOldSearchEnds() throws Exception {
        ActivityController<InALineComputerActivity> controller = Robolectric.buildActivity(InALineComputerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        InALineComputerActivity.GameView view = controller.get().findViewById(R.id.game_view);
        InALineActivityTest.tap(view, view.putBallRects, 3);

        controller.recreate();
        // The search started by the tap before recreation is given real and looper time to finish.
        // Its result must not land on the new game's board, which stays 6 rows × 7 columns of
        // zeros.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertArrayEquals(new int[6][7], InALineComputerActivity.theBoard.cells);
    }

    @Test
    public void stateStacksBallsAndFindsTheEnd() {
        // The six-row column fills from row 5 upward with 1, -1, and so on, which puts -1 in row
        // 0. The seventh drop is ignored, so lastMove stays at row 0, and only six columns remain
        // open for children, the first being column 1.
        State state = new State(7, 6);
        for (int i = 0; i < 7; i++) {
            state.makeMove(0, i % 2 == 0 ? 1 : -1);
        }
        assertEquals(-1, state.cells[0][0]);
        assertEquals(1, state.cells[1][0]);
        assertEquals(1, state.cells[5][0]);
        assertEquals(0, state.lastMove.row);
        assertEquals(6, state.getChildren(1).size());
        assertEquals(1, state.getChildren(1).get(0).lastMove.col);
        assertFalse(state.checkGameOver());

        // The balls are written straight into cells, bypassing makeMove, and the window count
        // doesn't check whether balls are supported. The lines are horizontal, vertical,
        // down-right and down-left.
        int[][][] fours = {
                {{5, 0}, {5, 1}, {5, 2}, {5, 3}},
                {{2, 6}, {3, 6}, {4, 6}, {5, 6}},
                {{2, 1}, {3, 2}, {4, 3}, {5, 4}},
                {{2, 4}, {3, 3}, {4, 2}, {5, 1}},
        };
        for (int[][] four : fours) {
            State won = new State(7, 6);
            for (int[] cell : four) {
                won.cells[cell[0]][cell[1]] = -1;
            }
            assertTrue(won.checkGameOver());
        }

        // A 4 × 2 board can't hold a vertical four, and its alternating rows hold no horizontal
        // one, so the game ends only because no cell is empty.
        State full = new State(4, 2);
        full.cells = new int[][]{{1, -1, 1, -1}, {-1, 1, -1, 1}};
        assertTrue(full.checkGameOver());
    }

    @Test
    public void utilityRanksFoursAboveAndBelowOpenPositions() {
        // Three -1 balls in column 3 fill rows 5 to 3. The vertical window of rows 2 to 5 then
        // holds three -1 balls and one empty cell, which counts 100 for the computer.
        State computerThree = new State(7, 6);
        State humanThree = new State(7, 6);
        for (int i = 0; i < 3; i++) {
            computerThree.makeMove(3, -1);
            humanThree.makeMove(3, 1);
        }
        // boardWithExpansion clones each row, so the fourth ball goes only into the copy, and the
        // original keeps cells[2][3] at 0.
        State computerFour = computerThree.boardWithExpansion(computerThree);
        computerFour.makeMove(3, -1);
        State humanFour = humanThree.boardWithExpansion(humanThree);
        humanFour.makeMove(3, 1);

        assertTrue(computerThree.utilityFunction() > 0);
        assertTrue(humanThree.utilityFunction() < 0);
        // The four takes the win branch, 1000000 plus the 38 empty cells, which is above any score
        // without a four.
        assertTrue(computerFour.utilityFunction() > computerThree.utilityFunction());
        assertTrue(humanFour.utilityFunction() < humanThree.utilityFunction());
        assertEquals(0, computerThree.cells[2][3]);
    }

    @Test
    public void minMaxTakesItsWinAndBlocksTheHumansFour() {
        // In the first board, -1 holds bottom-row columns 0 to 2 under the human's balls, so
        // column 3 wins at once. In the second board, 1 holds those cells and -1 has two balls in
        // column 6, so column 3 is the only block. The board is set up without following turn
        // order. Every depth from 3 to 5 must pick column 3.
        for (int depth = 3; depth <= 5; depth++) {
            State win = new State(7, 6);
            for (int column : new int[]{0, 1, 2}) {
                win.makeMove(column, -1);
                win.makeMove(column, 1);
            }
            assertEquals(3, new MinMax(-1, depth).getNextMove(win).col);

            State block = new State(7, 6);
            for (int column : new int[]{0, 1, 2}) {
                block.makeMove(column, 1);
            }
            block.makeMove(6, -1);
            block.makeMove(6, -1);
            assertEquals(3, new MinMax(-1, depth).getNextMove(block).col);
        }
    }
}
