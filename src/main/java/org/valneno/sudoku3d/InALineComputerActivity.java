/*
 * Runs a drop-four game on a column grid against a computer search player, drawing everything in a
 * custom view. onCreate reads the grid size and search depth from the intent and places GameView
 * under the app bar with a fixed aspect ratio. Once the view is laid out, it calls init and lets
 * the computer open if asked. A touch in the top drop row, or a search result from turnComputer,
 * records the move in the shared State and then animates a ball falling into the lowest free hole.
 * When the drop ends, onAnimationEnd writes the ball into holeStates and checks for four in a row
 * or a full grid, then either ends the round with CompleteDialogFragment or hands the turn to the
 * other side.
 */
package org.valneno.sudoku3d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;

import org.valneno.business.PaintUtils;
import org.valneno.sudoku3d.databinding.ActivityInAlineBinding;

public class InALineComputerActivity extends AppCompatActivity {
    private static final String TAG = "InALineComputerActivity";
    ActivityInAlineBinding binding;
    int fieldSize;
    int deep;
    /**
     * Static, so one board and one search player are shared by every instance of this activity;
     * turnComputer reads theBoard on the main thread and hands it to the search thread.
     */
    static State theBoard;
    static MinMax computerPlayer;
    private GameView gameView;
    int dp1, dp2, dp4, dp8, dp16, dp32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInAlineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnHome.setOnClickListener(v -> onBackPressed());
        // With no extras the field size defaults to 6 and the search depth to 1.
        fieldSize = getIntent().getIntExtra("fieldSize", 6);
        deep = getIntent().getIntExtra("difficult", 1);
        // The picture shows the computer-opponent image only when a difficulty extra was sent,
        // whatever its value.
        if (getIntent().hasExtra("difficult")){
            binding.iv.setImageResource(R.drawable.hvsai);
        } else {
            binding.iv.setImageResource(R.drawable.hvsh);
        }

        // The view is built in code and given a fixed id so that the ConstraintSet below can
        // constrain it.
        gameView = new GameView(this);
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);

        dp1 = getResources().getDimensionPixelOffset(R.dimen.dp1);
        dp2 = getResources().getDimensionPixelOffset(R.dimen.dp2);
        dp4 = getResources().getDimensionPixelOffset(R.dimen.dp4);
        dp8 = getResources().getDimensionPixelOffset(R.dimen.dp8);
        dp16 = getResources().getDimensionPixelOffset(R.dimen.dp16);
        dp32 = getResources().getDimensionPixelOffset(R.dimen.dp32);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.constraintLayout);
        constraintSet.connect(gameView.getId(), ConstraintSet.TOP, binding.appBar.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        // Both sizes are match constraint: the width spans the parent between its start and end
        // edges, and the ratio 0.8 (width over height) sets the height, so a 720-pixel-wide view
        // is 900 pixels tall.
        constraintSet.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.setDimensionRatio(gameView.getId(), "0.8");
        constraintSet.applyTo(binding.constraintLayout);

        // post runs after the layout pass, so init sees the measured width and height it divides
        // into cells; called directly here, init would see a size of zero.
        gameView.post(() -> {
            gameView.init();

                // The computer always searches as -1 (player1), since the human's drops go into
                // theBoard as 1. When the computer opens, the shown player starts as player1;
                // otherwise the human opens as player0.
                if (getIntent().getBooleanExtra("computerFirst", false)) {
                    computerPlayer = new MinMax(-1, deep);
                    gameView.currentPlayer = gameView.player1;
                    gameView.turnComputer();
                } else {
                    computerPlayer = new MinMax(-1, deep);
                    gameView.currentPlayer = gameView.player0;
                }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);

    }


    /**
     * Custom view that owns the drawn grid (holeStates), lays out its cells from its own size,
     * takes touches, runs the drop animation and decides wins and draws; the activity's theBoard
     * is updated alongside it for the search player.
     */
    class GameView extends View {
        float perSize;
        RectF boardRect;
        RectF[] putBallRects;
        RectF[][] holeRects;
        /**
         * Circle paths, one per hole, that onDraw cuts out of each cell's fill.
         */
        Path[][] holePaths;
        RectF endRect;
        float offsetTop;
        Paint fillPaint;
        Paint holeFillPaint;
        Paint linePaint;
        TextPaint largeTextPaint;
        boolean initialized = false;
        /**
         * Column of the ball being dropped; onAnimationEnd writes into this column, so it must not
         * change while a drop runs. It is -1 after a touch outside the drop row.
         */
        int touchBallColumn = -1;
        /**
         * Grid rows including the drop row: fieldSize hole rows plus one. horizontalCount is also
         * fieldSize + 1, so the hole grid is fieldSize rows by fieldSize + 1 columns.
         */
        int verticalCount;
        int horizontalCount;
        Paint ball0FillPaint;
        Paint ball1FillPaint;
        /**
         * Set by the animator listener; onDraw paints the falling ball only while this is true.
         */
        boolean ballAnimatorPlaying = false;
        /**
         * ballStartXY and ballTargetXY are the drop-row and hole centres; ballCurrentXY is what
         * onDraw paints, and it is updated on each animation frame.
         */
        float[] ballTargetXY = new float[2];
        float[] ballStartXY = new float[2];
        float[] ballCurrentXY = new float[2];
        /**
         * 0 for an empty hole, otherwise the player value (1 or -1) of the ball in it; row 0 is
         * the top hole row.
         */
        private int[][] holeStates;
        Paint endRectFillPaint;
        boolean showStalemate = false;
        /**
         * player0 and player1 are 1 and -1, so negating currentPlayer switches turns.
         */
        private int player0 = 1;
        private int player1 = -1;
        public int currentPlayer = 1;
        RectF ballPlayer0Rect;
        RectF ballPlayer1Rect;
        RectF leftArrowRect;
        RectF rightArrowRect;
        ValueAnimator valueAnimator;
        TextPaint numTextPaint;
        private float rectLineCountSignTop, rectLineCountSignRadius;
        final int lineSize = 4; // 连成几子获胜
        int[] winBallLineIndex; // 保存获胜的连珠位置索引，行优先索引
        boolean showWinBalls = false;
        Drawable leftArrowDrawable;
        Drawable rightArrowDrawable;
        Paint winBallLineStrokePaint;

        public GameView(Context context) {
            super(context);
            // Paints using only resource colours are made here; sizes that depend on the measured
            // view are set in init.
            fillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.white_transparent));
            linePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.white),
                    getResources().getDimensionPixelOffset(R.dimen.dp3));
            holeFillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.white));
            ball0FillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.light_red));
            ball1FillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.blue));
            endRectFillPaint = PaintUtils.createFillPaint(ContextCompat.getColor(getContext(), R.color.black_transparent));
            winBallLineStrokePaint = PaintUtils.createStrokePaint(ContextCompat.getColor(getContext(), R.color.white_yellow),
                    getResources().getDimensionPixelOffset(R.dimen.dp4));
        }

        public void init() {
            // Drawing area inside the padding; onDraw translates by the start and top padding, so
            // these coordinates start at 0,0.
            boardRect = new RectF(0, 0, getWidth() - getPaddingStart() - getPaddingEnd(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
            largeTextPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.light_yellow), Paint.Align.CENTER,
                    boardRect.height() * 0.1f);
            verticalCount = fieldSize + 1;
            horizontalCount = fieldSize + 1;
            putBallRects = new RectF[horizontalCount];
            holeRects = new RectF[verticalCount - 1][horizontalCount];
            holePaths = new Path[verticalCount - 1][horizontalCount];
            // Each cell is a square of width / (fieldSize + 1), and the grid of verticalCount rows
            // is bottom-aligned, leaving offsetTop pixels of header above it. With fieldSize 6 and
            // a 700 by 875 area, perSize is 100, the grid is 700 tall and offsetTop is 175.
            perSize = boardRect.width() / horizontalCount;
            offsetTop = boardRect.height() - perSize * verticalCount;
            // endRect covers the drop row and all hole rows; the draw overlay is painted over it.
            endRect = new RectF(0, offsetTop, boardRect.right, boardRect.bottom);
            rectLineCountSignTop = (offsetTop - boardRect.top) * 0.2f;
            rectLineCountSignRadius = (offsetTop - boardRect.top - rectLineCountSignTop - rectLineCountSignTop) / fieldSize / 2;
            for (int i = 0; i < putBallRects.length; i++) {
                // Drop row: the top grid row, with one touch target per column.
                putBallRects[i] = new RectF(perSize * i, offsetTop, perSize * (i + 1), perSize + offsetTop);
            }
            for (int i = 0; i < holeRects.length; i++) {
                for (int j = 0; j < holeRects[i].length; j++) {
                    // Hole row i sits one cell below row i - 1, and row 0 sits directly below the
                    // drop row; in the example above, row 0 spans y 275 to 375.
                    holeRects[i][j] = new RectF(perSize * j, perSize * (i+1) + offsetTop,
                            perSize * (j+1), perSize * (i+2) + offsetTop);

                    holePaths[i][j] = new Path();
                    // The hole radius is 35% of the cell width, smaller than the half-cell ball
                    // radius in onDraw, so the board face covers each ball's rim.
                    holePaths[i][j].addCircle(holeRects[i][j].centerX(), holeRects[i][j].centerY(),
                            holeRects[i][j].width() * 0.35f, Path.Direction.CW);
                }
            }
            numTextPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.blue),
                    Paint.Align.CENTER, perSize * 0.4f);
            // The header is cut into fifths: the player0 ball, left arrow, right arrow and player1
            // ball are centred at 1/5, 2/5, 3/5 and 4/5 of the width and half way down offsetTop.
            // With width 700 the centres are at x 140, 280, 420 and 560.
            float fifthWidth = boardRect.width() / 5f;
            ballPlayer0Rect = new RectF(fifthWidth - perSize / 2, offsetTop / 2f - perSize / 2f,
                    fifthWidth + perSize / 2,offsetTop / 2f + perSize / 2);
            leftArrowRect = new RectF(fifthWidth * 2 - perSize / 2, offsetTop / 2f - perSize / 2f,
                    fifthWidth * 2 + perSize / 2,offsetTop / 2f + perSize / 2);
            rightArrowRect = new RectF(fifthWidth * 3 - perSize / 2, offsetTop / 2f - perSize / 2f,
                    fifthWidth * 3 + perSize / 2,offsetTop / 2f + perSize / 2);
            ballPlayer1Rect = new RectF(fifthWidth * 4 - perSize / 2, offsetTop / 2f - perSize / 2f,
                    fifthWidth * 4 + perSize / 2,offsetTop / 2f + perSize / 2);
            leftArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            rightArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_forward_black_24dp);
            // White marks the side to move and grey the waiting side; the left arrow starts white
            // because player0 moves first after reset.
            leftArrowDrawable.setTint(Color.rgb(255, 255, 255));
            rightArrowDrawable.setTint(Color.rgb(192, 192, 192));
            leftArrowDrawable.setBounds((int) leftArrowRect.left, (int) leftArrowRect.top,
                    (int) leftArrowRect.right, (int) leftArrowRect.bottom);
            rightArrowDrawable.setBounds((int) rightArrowRect.left, (int) rightArrowRect.top,
                    (int) rightArrowRect.right, (int) rightArrowRect.bottom);
            reset();
        }

        /**
         * Clears the drawn board and win/draw flags, starts theBoard anew and re-enables input.
         */
        public void reset() {
            // Both the search player's State and the drawn grid below are replaced here, so they
            // start out matching.
            theBoard = new State(fieldSize + 1, fieldSize);
            currentPlayer = player0;
            // One slot per ball of a line, since isWin stores exactly one winning run.
            winBallLineIndex = new int[lineSize];
            showWinBalls = false;
            showStalemate = false;
            // Stops a drop that may still be running from the previous round.
            if (valueAnimator != null) {
                if (valueAnimator.isRunning())
                    valueAnimator.cancel();
            }
            holeStates = new int[verticalCount - 1][horizontalCount];
            ballAnimatorPlaying = false;
            // initialized gates onDraw, which needs the rects and paints built in init.
            initialized = true;
            setEnabled(true);
            invalidate();
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // While the view is disabled (during a drop, on the computer's turn, or after the
            // round ends), touches are consumed and ignored.
            if (!isEnabled()) return true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touch coordinates are shifted by the padding to match the board coordinates used
                // in init.
                touchBallColumn = touchColumn(event.getX() - getPaddingStart(), event.getY() - getPaddingTop());
                if (touchBallColumn != -1) {
                    // The move goes into theBoard as 1 at touch time, while holeStates only
                    // changes when the drop animation ends.
                    theBoard.makeMove(touchBallColumn, 1);
                    int columnCount = columnCount(touchBallColumn);
                    // A column is full when its count equals the fieldSize hole rows; no drop
                    // starts then.
                    if (columnCount < verticalCount - 1) {
                        // The target row is fieldSize - 1 - count, the lowest free hole; with
                        // fieldSize 6, an empty column lands in row 5 and a column holding two
                        // balls in row 3.
                        ballTargetXY[0] = holeRects[verticalCount - 1 - columnCount - 1][touchBallColumn].centerX();
                        ballTargetXY[1] = holeRects[verticalCount - 1 - columnCount - 1][touchBallColumn].centerY();
                        ballStartXY[0] = putBallRects[touchBallColumn].centerX();
                        ballStartXY[1] = putBallRects[touchBallColumn].centerY();
                        ballCurrentXY[0] = putBallRects[touchBallColumn].centerX();
                        ballCurrentXY[1] = putBallRects[touchBallColumn].centerY();
                        // Input stays off until onAnimationEnd hands the turn back or the
                        // animation is cancelled or paused.
                        setEnabled(false);
                        ballRollDownAnimator(columnCount);
                    }
                }

            }
            // ACTION_UP is passed on to performClick so click and accessibility handling still
            // run; returning true keeps the gesture's later events coming to this view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }


            return true;
        }

        /**
         * Returns the index of the drop-row cell containing the point, or -1 when the point lies
         * outside the drop row.
         */
        private int touchColumn(float x, float y) {
            for (int i = 0; i < putBallRects.length; i++) {
                if (putBallRects[i].contains(x, y)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Counts the filled holes in the column; balls stack from the bottom, so this count also
         * gives the next free row.
         */
        private int columnCount(int column) {
            int count = 0;
            for (int i = 0; i < holeRects.length; i++) {
                if (holeStates[i][column] != 0) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Writes currentPlayer into the row derived from count, the same row the animation aimed
         * at.
         */
        private void putBallInColumn(int column, int count) {
            int row = verticalCount - 1 - count - 1;
            holeStates[row][column] = currentPlayer;
        }

        /**
         * Animates only y, from the drop-row centre to the target hole, while x stays at the
         * column centre. ballCount is captured, so onAnimationEnd writes into the row the ball was
         * aimed at.
         */
        private void ballRollDownAnimator(int ballCount) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // interpolate the falling ball between its start and target height
                ballCurrentXY[1] = (ballTargetXY[1] - ballStartXY[1]) * value + ballStartXY[1];
                invalidate();
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ballAnimatorPlaying = false;
                    // The ball belongs to currentPlayer, which is still the mover because the turn
                    // only switches further down.
                    putBallInColumn(touchBallColumn, ballCount);
                    invalidate();
                    // The win check runs before the full check, so a ball that fills the last hole
                    // and makes four counts as a win, not a draw.
                    if (isWin(currentPlayer)) {
                        setEnabled(false);
                        showWinBalls = true;
                        invalidate();
                        showWinDialog(currentPlayer);
                    } else if (!isFull()) {
                        currentPlayer = -currentPlayer;
                        // After the switch, player0's turn re-enables touches; the computer's turn
                        // keeps them off and starts the search.
                        if (currentPlayer == player0) {
                            setEnabled(true);
                            leftArrowDrawable.setTint(Color.rgb(255, 255, 255));
                            rightArrowDrawable.setTint(Color.rgb(192, 192, 192));
                        } else {
                            setEnabled(false);
                            leftArrowDrawable.setTint(Color.rgb(192, 192, 192));
                            rightArrowDrawable.setTint(Color.rgb(255, 255, 255));
                            turnComputer();
                        }
                    } else {
                        // A full grid with no win is a draw, and the dialog gets 0 instead of a
                        // player value.
                        showStalemate = true;
                        setEnabled(false);
                        invalidate();
                        showWinDialog(0);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    ballAnimatorPlaying = false;
                    setEnabled(true);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                    ballAnimatorPlaying = false;
                    setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    ballAnimatorPlaying = true;
                }
            });
            // The bounce interpolator makes the ball rebound at the bottom of its 800 ms fall.
            valueAnimator.setInterpolator(new BounceInterpolator());
            valueAnimator.setDuration(800);
            valueAnimator.start();
        }

        private void turnComputer() {
            // Only the search runs off the main thread. The move, the view's fields and the
            // animation are posted to the main looper, which alone touches the board and views,
            // and the 500 ms delay makes the computer's move visible as a separate step. The move
            // goes to the board that was searched, even if a re-created screen has a new one.
            setEnabled(false);
            State board = theBoard;
            new Thread(() -> {
                GamePlay gamePlay = computerPlayer.getNextMove(board);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    board.makeMove(gamePlay.col, computerPlayer.computerLetter);
                    touchBallColumn = gamePlay.col;
                    // Same target-row calculation as a human drop, using the column the search
                    // chose.
                    int columnCount = columnCount(touchBallColumn);
                    if (columnCount < verticalCount - 1) {
                        ballTargetXY[0] = holeRects[verticalCount - 1 - columnCount - 1][touchBallColumn].centerX();
                        ballTargetXY[1] = holeRects[verticalCount - 1 - columnCount - 1][touchBallColumn].centerY();
                        ballStartXY[0] = putBallRects[touchBallColumn].centerX();
                        ballStartXY[1] = putBallRects[touchBallColumn].centerY();
                        ballCurrentXY[0] = putBallRects[touchBallColumn].centerX();
                        ballCurrentXY[1] = putBallRects[touchBallColumn].centerY();
                        // Touches stay disabled here; onAnimationEnd enables them again once the
                        // turn returns to player0.
                        ballRollDownAnimator(columnCount);
                    }
                }, 500);
            }).start();
        }

        /**
         * Shows the end-of-round dialog with 1 or -1 for the winner or 0 for a draw; its next
         * callback starts a new round on the same view.
         */
        private void showWinDialog(int player) {
            CompleteDialogFragment completeDialogFragment = CompleteDialogFragment.newInstance(player);
            completeDialogFragment.setListener(new CompleteDialogFragment.IListener() {
                @Override
                public void next() {
                    // init() re-measures and calls reset(), clearing the drawn board for a new
                    // round, which the computer opens again if it opened the first.
                    gameView.init();
                    if (getIntent().getBooleanExtra("computerFirst", false)) {
                        gameView.currentPlayer = gameView.player1;
                        gameView.turnComputer();
                    }
                }

                @Override
                public void home() {

                }
            });
            completeDialogFragment.show(getSupportFragmentManager(), "complete");
        }

        /**
         * True only when no hole holds 0; the scan returns at the first empty hole.
         */
        private boolean isFull() {
            for (int i = 0; i < holeStates.length; i++) {
                for (int j = 0; j < holeStates[i].length; j++) {
                    if (holeStates[i][j] == 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Scans holeStates for lineSize equal values in a row, column or diagonal, stopping at the
         * first run found. Each scan line resets count on any other value, and winBallLineIndex is
         * filled from slot 0 on, so on return slots 0 to 3 hold the row-major indexes (row *
         * horizontalCount + column) of that run.
         */
        private boolean isWin(int ballType) {
            // 横向
            for (int i = 0; i < holeStates.length; i++) {
                int count = 0;
                for (int j = 0; j < holeStates[i].length; j++) {
                    if (holeStates[i][j] == ballType) {
                        winBallLineIndex[count] = i * horizontalCount + j;
                        count++;
                        if (count >= lineSize) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }
            // 竖向
            for (int i = 0; i < holeStates[0].length; i++) {
                int count = 0;
                for (int j = 0; j < holeStates.length; j++) {
                    if (holeStates[j][i] == ballType) {
                        winBallLineIndex[count] = j * horizontalCount + i;
                        count++;
                        if (count >= lineSize) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }
            // 左下向右上
            for (int i = 0; i < holeStates[0].length; i++) {
                // Diagonals going down and to the left, each starting in the top hole row at
                // column i; the next loop starts them at row i in the last column.
                int count = 0;
                for (int j = 0, k = i; k >= 0 && j + 1 <= holeStates.length; j++, k--) {
                    if (holeStates[j][k] == ballType) {
                        winBallLineIndex[count] = j * horizontalCount + k;
                        count++;
                        if (count >= lineSize) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }
            for (int i = 0; i < holeStates.length; i++) {
                int count = 0;
                for (int j = i, k = holeStates[0].length - 1; j < holeStates.length && j + 1 <= holeStates.length && k >= 0; j++, k--) {
                    if (holeStates[j][k] == ballType) {
                        winBallLineIndex[count] = j * horizontalCount + k;
                        count++;
                        if (count >= lineSize) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }
            System.out.println("-----");
            // Diagonals going down and to the right, each starting in the top hole row at column
            // i; the next loop starts them at row i in column 0.
            for (int i = 0; i < holeStates[0].length; i++) {
                int count = 0;
                for (int j = 0, k = i; k + 1 <= holeStates[0].length && j + 1 <= holeStates.length; k++, j++) {
                    if (holeStates[j][k] == ballType) {
                        winBallLineIndex[count] = j * horizontalCount + k;
                        count++;
                        if (count >= lineSize) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }
            for (int i = 0; i < holeStates.length; i++) {
                int count = 0;
                for (int j = i, k = 0; j + 1 <= holeStates.length && k + 1 <= holeStates[0].length; j++, k++) {
                    if (holeStates[j][k] == ballType) {
                        winBallLineIndex[count] = j * horizontalCount + k;
                        count++;
                        if (count >= lineSize) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }


            return false;
        }

        /**
         * Draw order matters: first the header, then the falling ball and the placed balls, then
         * each cell's translucent fill with its hole cut out, so balls show only through the
         * holes. The win rings and the draw overlay come last, on top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (initialized) {
                canvas.save();
                canvas.translate(getPaddingStart(), getPaddingTop());

                // 画左右箭头和球
                leftArrowDrawable.draw(canvas);
                rightArrowDrawable.draw(canvas);
                canvas.drawCircle(ballPlayer0Rect.centerX(), ballPlayer0Rect.centerY(), perSize * 0.4f, ball0FillPaint);
                canvas.drawCircle(ballPlayer1Rect.centerX(), ballPlayer1Rect.centerY(), perSize * 0.4f, ball1FillPaint);

                // The falling ball takes the colour of currentPlayer, which is still the mover
                // while the drop runs.
                if (ballAnimatorPlaying) {
                    if (currentPlayer == player0) {
                        canvas.drawCircle(ballCurrentXY[0], ballCurrentXY[1], perSize * 0.5f, ball0FillPaint);
                    } else if (currentPlayer == player1) {
                        canvas.drawCircle(ballCurrentXY[0], ballCurrentXY[1], perSize * 0.5f, ball1FillPaint);
                    }
                }

                for (int i = 0; i < holeStates.length; i++) {
                    for (int j = 0; j < holeStates[i].length; j++) {
                        if (holeStates[i][j] == player0) {
                            canvas.drawCircle(holeRects[i][j].centerX(), holeRects[i][j].centerY(),
                                    holeRects[i][j].width() * 0.5f, ball0FillPaint);
                        } else if (holeStates[i][j] == player1) {
                            canvas.drawCircle(holeRects[i][j].centerX(), holeRects[i][j].centerY(),
                                    holeRects[i][j].width() * 0.5f, ball1FillPaint);
                        }
                    }
                }

                for (int i = 0; i < holeRects.length; i++) {
                    for (int j = 0; j < holeRects[i].length; j++) {
                        canvas.save();
                        // clipOutPath removes the hole circle from the drawable area, so drawRect
                        // fills only the cell around it; save and restore drop that clip before
                        // the next cell.
                        canvas.clipOutPath(holePaths[i][j]);
                        canvas.drawRect(holeRects[i][j], fillPaint);
                        canvas.restore();
                    }
                }
                // The drop-row cells are only outlined, not filled, so the falling ball is fully
                // visible there.
                for (RectF putBallRect : putBallRects) {
                    canvas.drawRect(putBallRect, linePaint);
                }

                if (showWinBalls) {
                    Log.d(TAG, Arrays.toString(winBallLineIndex));
                    // Each stored index is decoded back to row index / horizontalCount and column
                    // index % horizontalCount; with horizontalCount 7, index 23 is row 3, column
                    // 2. The ring radius of 1.1 half-cells puts it just outside the ball.
                    for (int index: winBallLineIndex) {
                        float centerX = holeRects[index / horizontalCount][index % horizontalCount].centerX();
                        float centerY = holeRects[index / horizontalCount][index % horizontalCount].centerY();
                        canvas.drawCircle(centerX, centerY, perSize / 2f * 1.1f, winBallLineStrokePaint);
                    }
                }

                if (showStalemate) {
                    // The dark overlay covers the grid, and the result text is centred on it.
                    canvas.drawRect(endRect, endRectFillPaint);
                    canvas.drawText(getString(R.string.result_draw),
                            endRect.centerX(), PaintUtils.getBaselineY(endRect, largeTextPaint), largeTextPaint);
                }
                // Undoes the padding translation from the start of the draw.
                canvas.restore();
            }

        }
    }
}
