/*
 * Runs a two-player game where balls are dropped into columns and four in a row wins. The activity
 * reads the board size from its intent, places a GameView below the app bar, and posts init so the
 * geometry is built once the view has a real size. Tapping a drop cell above a column starts a
 * bouncing fall. When the fall ends, the ball is written into holeStates, the grid is checked for
 * a line of four or a full board, and the turn passes by negating the player value. A win or a
 * draw disables touch, marks what onDraw highlights and opens a result dialog whose next action
 * rebuilds the board through init.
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
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class InALineActivity extends AppCompatActivity {

    private static final String TAG = "InALineActivity";

    ActivityInAlineBinding binding;

    int dp1, dp2, dp4, dp8, dp16, dp32;

    private GameView gameView;
    /**
     * Number of hole rows; columns are one more, so the default of 6 gives a 6 by 7 grid of holes.
     */
    int fieldSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInAlineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fieldSize = getIntent().getIntExtra("fieldSize", 6);
        // Only the presence of this extra is tested, not its value.
        if (getIntent().hasExtra("difficult")) {
            binding.iv.setImageResource(R.drawable.hvsai);
        } else {
            binding.iv.setImageResource(R.drawable.hvsh);
        }

        gameView = new GameView(this);
        // The view is created in code, so it needs an id before ConstraintSet can attach
        // constraints to it.
        gameView.setId(R.id.game_view);
        binding.constraintLayout.addView(gameView);

        dp1 = getResources().getDimensionPixelOffset(R.dimen.dp1);
        dp2 = getResources().getDimensionPixelOffset(R.dimen.dp2);
        dp4 = getResources().getDimensionPixelOffset(R.dimen.dp4);
        dp8 = getResources().getDimensionPixelOffset(R.dimen.dp8);
        dp16 = getResources().getDimensionPixelOffset(R.dimen.dp16);
        dp32 = getResources().getDimensionPixelOffset(R.dimen.dp32);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first keeps the constraints of the layout's existing children when the set is
        // applied back.
        constraintSet.clone(binding.constraintLayout);
        constraintSet.connect(gameView.getId(), ConstraintSet.TOP, binding.appBar.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(gameView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        constraintSet.constrainHeight(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(gameView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        // With both sides MATCH_CONSTRAINT and only the top edge anchored, the ratio is width over
        // height, so height follows width: 720 px wide gives 900 px tall.
        constraintSet.setDimensionRatio(gameView.getId(), "0.8");

        constraintSet.applyTo(binding.constraintLayout);

        // Posting defers init until after layout; called directly here, getWidth and getHeight
        // would still be 0.
        gameView.post(() -> gameView.init());

        //广告
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
    }

    /**
     * Draws the board from plain geometry and holeStates and turns taps into animated drops; all
     * coordinates are relative to the padded content area.
     */
    class GameView extends View {

        Paint fillPaint;
        Paint linePaint;
        Paint holeFillPaint;
        Paint ball0FillPaint, ball1FillPaint;
        Paint endRectFillPaint;
        Paint winBallLineStrokePaint;
        TextPaint numTextPaint;
        TextPaint largeTextPaint;

        RectF boardRect;
        RectF[] putBallRects;
        RectF[][] holeRects;
        Path[][] holePaths;
        /**
         * Side length of one square cell; every column, hole and ball size is derived from it.
         */
        float perSize;
        /**
         * Space left above the drop row and the holes, where the player balls and turn arrows are
         * drawn.
         */
        float offsetTop;
        int verticalCount;
        int horizontalCount;

        //两个显示玩家的小球，以及切换玩家的箭头
        RectF ballPlayer0Rect;
        RectF ballPlayer1Rect;
        RectF leftArrowRect;
        RectF rightArrowRect;
        RectF endRect;

        private float rectLineCountSignTop;
        private float rectLineCountSignRadius;

        Drawable leftArrowDrawable;
        Drawable rightArrowDrawable;

        final int PLAYER_HUMAN = 0;
        final int PLAYER_AI = 1;

        /**
         * Indexed [row][column] with row 0 at the top; 0 is empty, otherwise the value of the
         * player whose ball fills the hole.
         */
        private int[][] holeStates;

        /**
         * Stays false until init has built the geometry, so onDraw skips frames drawn before the
         * posted init runs.
         */
        boolean initialized = false;

        /**
         * Column chosen on touch-down and read again when the drop ends; it cannot change in
         * between because touch is disabled during the fall.
         */
        int touchBallColumn = -1;

        //带弹跳的小球下落动画
        boolean ballAnimatorPlaying = false;
        /**
         * Start and target share the same X, so only the Y coordinate of ballCurrentXY moves.
         */
        float[] ballTargetXY = new float[2];
        float[] ballStartXY = new float[2];
        float[] ballCurrentXY = new float[2];
        ValueAnimator valueAnimator;

        //游戏是否和局
        boolean showStalemate = false;

        //游戏胜利者产生的4球
        int[] winBallLineIndex;
        /**
         * Set with winBallLineIndex on a win; the four flat indices are then ringed by onDraw.
         */
        private boolean showWinBalls;

        /**
         * Opposite signs let a turn switch by negation and leave 0 free to mean an empty hole and,
         * in the dialog, a draw.
         */
        private int player0 = 1;
        private int player1 = -1;
        private int currentPlayer = player0;


        public GameView(Context context) {
            super(context);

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

        /**
         * Rebuilds every rectangle and path from the current view size and then calls reset, so it
         * serves both the first layout and the dialog's next game.
         */
        public void init() {

            // Origin is (0,0) rather than the padding offset because onDraw translates the canvas
            // by the padding.
            boardRect = new RectF(0, 0, getWidth() - getPaddingStart() - getPaddingEnd(),
                    getHeight() - getPaddingTop() - getPaddingBottom());

            largeTextPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.light_yellow), 
                    Paint.Align.CENTER, boardRect.height() * 0.1f);

            // The extra grid row is the drop row above the holes; the extra column makes columns
            // one more than rows.
            verticalCount = fieldSize + 1;
            horizontalCount = fieldSize + 1;

            //投放小球的矩形，每列都有一个
            putBallRects = new RectF[horizontalCount];

            // One row fewer than verticalCount because the top grid row holds the drop cells, not
            // holes.
            holeRects = new RectF[verticalCount - 1][horizontalCount];
            holePaths = new Path[verticalCount - 1][horizontalCount];

            perSize = boardRect.width() / horizontalCount;
            // Example: a 700 by 875 board with 7 columns gives perSize 100 and offsetTop 875 - 700
            // = 175, leaving the holes 275 to 875.
            offsetTop = boardRect.height() - perSize * verticalCount;

            // Covers the drop row and all holes, the area darkened when a draw is shown.
            endRect = new RectF(0, offsetTop, boardRect.right, boardRect.bottom);

            rectLineCountSignTop = (offsetTop - boardRect.top) * 0.15f;
            rectLineCountSignRadius = (offsetTop - boardRect.top - rectLineCountSignTop - rectLineCountSignTop) / fieldSize / 2;
            for (int i = 0; i < putBallRects.length; i++) {
                putBallRects[i] = new RectF(i * perSize, offsetTop, (i + 1) * perSize, offsetTop + perSize);
            }

            for (int i = 0; i < holeRects.length; i++) {
                for (int j = 0; j < holeRects[i].length; j++) {
                    // Hole row i sits one cell below the drop row, hence the i + 1 and i + 2 row
                    // offsets.
                    holeRects[i][j] = new RectF((j) * perSize, (i + 1) * perSize + offsetTop,
                            (j + 1) * perSize, (i + 2) * perSize + offsetTop);
                    holePaths[i][j] = new Path();
                    // The hole circle has radius 0.35 of a cell, smaller than the 0.5 ball radius,
                    // so the board overlay overlaps each ball's edge.
                    holePaths[i][j].addCircle(holeRects[i][j].centerX(), holeRects[i][j].centerY(),
                            holeRects[i][j].width() * 0.35f, Path.Direction.CW);
                }
            }

            numTextPaint = PaintUtils.createTextPaint(ContextCompat.getColor(getContext(), R.color.blue),
                    Paint.Align.CENTER, perSize * 0.4f);

            float arrowCenterY = offsetTop / 2;
            // Player balls and arrows are centred at one, two, three and four fifths of the width,
            // halfway down the top strip.
            ballPlayer0Rect = new RectF(boardRect.width() / 5 - perSize / 2, arrowCenterY - perSize / 2,
                    boardRect.width() / 5 + perSize / 2, arrowCenterY + perSize / 2);
            leftArrowRect = new RectF(boardRect.width() / 5 * 2 - perSize / 2, arrowCenterY - perSize / 2,
                    boardRect.width() / 5 * 2 + perSize / 2, arrowCenterY + perSize / 2);
            rightArrowRect = new RectF(boardRect.width() / 5 * 3 - perSize / 2, arrowCenterY - perSize / 2,
                    boardRect.width() / 5 * 3 + perSize / 2, arrowCenterY + perSize / 2);
            ballPlayer1Rect = new RectF(boardRect.width() / 5 * 4 - perSize / 2, arrowCenterY - perSize / 2,
                    boardRect.width() / 5 * 4 + perSize / 2, arrowCenterY + perSize / 2);

            leftArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
            rightArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_forward_black_24dp);
            // The bright arrow marks the side whose turn it is; player0 starts, so the left arrow
            // begins bright.
            leftArrowDrawable.setTint(Color.rgb(0xff, 0xff, 0xff));
            rightArrowDrawable.setTint(Color.rgb(0xc0, 0xc0, 0xc0));
            leftArrowDrawable.setBounds((int) leftArrowRect.left, (int) leftArrowRect.top, (int) leftArrowRect.right, (int) leftArrowRect.bottom);
            rightArrowDrawable.setBounds((int) rightArrowRect.left, (int) rightArrowRect.top, (int) rightArrowRect.right, (int) rightArrowRect.bottom);

            reset();
        }


        /**
         * Clears game state for a new round while keeping the geometry built by init.
         */
        public void reset() {
            currentPlayer = player0;
            winBallLineIndex = new int[4];
            showWinBalls = false;
            showStalemate = false;

            // Stops a drop still in flight so its update listener stops redrawing a ball from the
            // previous round.
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }

            // A fresh array starts every hole at 0, meaning empty.
            holeStates = new int[verticalCount - 1][horizontalCount];

            ballAnimatorPlaying = false;
            initialized = true;
            // Re-enables touch, which a win or draw had turned off.
            setEnabled(true);
            
            invalidate();
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true while disabled still consumes the gesture, so taps during a fall or
            // after the game ends do nothing.
            if (!isEnabled()) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Padding is removed so the touch point is in the same coordinates as
                // putBallRects.
                touchBallColumn = touchColumn(event.getX() - getPaddingStart(), event.getY() - getPaddingTop());

                if (touchBallColumn != -1) {
                    //选中列后，查找列中目前小球数目，结果小于最大值时响应触屏

                    int columnCount = columnCount(touchBallColumn);

                    // A column holding fieldSize balls is full, and taps on it are ignored.
                    if (columnCount < verticalCount - 1) {

                        // The target is the lowest empty hole: with 6 rows and 2 balls already in
                        // the column, the row is 7 - 1 - 2 - 1 = 3.
                        ballTargetXY[0] = holeRects[verticalCount - 1 - columnCount - 1][touchBallColumn].centerX();
                        ballTargetXY[1] = holeRects[verticalCount - 1 - columnCount - 1][touchBallColumn].centerY();

                        ballStartXY[0] = putBallRects[touchBallColumn].centerX();
                        ballStartXY[1] = putBallRects[touchBallColumn].centerY();

                        ballCurrentXY[0] = putBallRects[touchBallColumn].centerX();
                        ballCurrentXY[1] = putBallRects[touchBallColumn].centerY();

                        // Touch stays off until the animation ends, which protects touchBallColumn
                        // and the counted stack height.
                        setEnabled(false);
                        ballRollDownAnimator(columnCount);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Routes the gesture through performClick so click handling and accessibility see
                // a click.
                performClick();
            }

            return true;
        }

        /**
         * Only the drop cells above the board count as targets; a tap on a hole returns -1.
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
         * Counts filled holes in the column; because balls only ever stack from the bottom, this
         * equals the stack height.
         */
        private int columnCount(int column) {
            int count = 0;
            for (int row = 0; row < holeRects.length; row++) {
                if (holeStates[row][column] != 0) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Uses the same row formula as the touch handler, so rowCount must be the count taken
         * before this ball.
         */
        private void putBallInColumn(int column, int rowCount) {
            holeStates[verticalCount - 1 - rowCount - 1][column] = currentPlayer;
        }

        private void ballRollDownAnimator(int ballCount) {

            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // The bounce interpolator overshoots and settles the fraction, which makes the
                // ball rebound near its target hole.
                ballCurrentXY[1] = ballStartXY[1] + (ballTargetXY[1] - ballStartXY[1]) * value;
                invalidate();
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ballAnimatorPlaying = false;
                    // Touch is re-enabled first and turned off again below only if the game has
                    // ended.
                    setEnabled(true);

                    // The board is updated only when the fall finishes, so isWin and isFull see
                    // the new ball.
                    putBallInColumn(touchBallColumn, ballCount);
                    invalidate();

                    //检测是否胜利或者和局，否则切换到对手
                    if (isWin(currentPlayer)) {
                        setEnabled(false);
                        showWinBalls = true;
                        invalidate();
                        showWinDialog(currentPlayer);
                    } else if (isFull()) {
                        showStalemate = true;
                        setEnabled(false);
                        invalidate();
                        showWinDialog(0);
                    } else {
                        // Flips between 1 and -1; the arrow tints below follow the new current
                        // player.
                        currentPlayer = -currentPlayer;
                        if (currentPlayer == player0) {
                            leftArrowDrawable.setTint(Color.rgb(0xff, 0xff, 0xff));
                            rightArrowDrawable.setTint(Color.rgb(0xc0, 0xc0, 0xc0));
                        } else {
                            leftArrowDrawable.setTint(Color.rgb(0xc0, 0xc0, 0xc0));
                            rightArrowDrawable.setTint(Color.rgb(0xff, 0xff, 0xff));
                        }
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

            valueAnimator.setInterpolator(new BounceInterpolator());
            // The fall takes 800 ms.
            valueAnimator.setDuration(800);
            valueAnimator.start();
        }

        /**
         * winner is the winning player's value, 1 or -1, or 0 for a draw.
         */
        private void showWinDialog(int winner) {

            CompleteDialogFragment dialogFragment = CompleteDialogFragment.newInstance(winner);
            dialogFragment.setListener(new CompleteDialogFragment.IListener() {
                @Override
                public void next() {

                    // Starting a new game rebuilds the geometry and, through init, resets the
                    // board.
                    gameView.init();
                }

                @Override
                public void home() {
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "complete");
        }

        /**
         * Returns false at the first empty hole; the board is full only when no 0 remains.
         */
        private boolean isFull() {

            for (int row = 0; row < holeStates.length; row++) {
                for (int col = 0; col < holeStates[row].length; col++) {
                    if (holeStates[row][col] == 0) return false;
                }
            }

            return true;
        }

        /**
         * Counts consecutive cells of the player along each line, resetting the count on any other
         * value. winBallLineIndex is overwritten from slot 0 after each reset, so when the count
         * reaches 4 the array holds exactly the current run. The method returns at 4, so slot 4 is
         * never written.
         */
        private boolean isWin(int player) {

            int count;

            //横向
            for (int row = 0; row < holeStates.length; row++) {
                count = 0;
                for (int col = 0; col < holeStates[row].length; col++) {
                    if (holeStates[row][col] == player) {
                        // A cell is stored as row * horizontalCount + col; with 7 columns, row 2
                        // column 3 becomes 17, which onDraw splits back with / and %.
                        winBallLineIndex[count] = row * horizontalCount + col;
                        count++;
                        if (count >= 4) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }

            //竖向
            for (int col = 0; col < holeStates[0].length; col++) {
                count = 0;
                for (int row = 0; row < holeStates.length; row++) {
                    if (holeStates[row][col] == player) {
                        winBallLineIndex[count] = row * horizontalCount + col;
                        count++;
                        if (count >= 4) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }

            //左下到右上
            for (int r = 0; r < holeStates[0].length; r++) {
                count = 0;
                // r1 is post-incremented in the test, so the body reads row r1 - 1, starting at
                // row 0.
                for (int c = r, r1 = 0; c >= 0 && (r1++) < holeStates.length; c--) {
                    if (holeStates[r1 - 1][c] == player) {
                        winBallLineIndex[count] = (r1 - 1) * horizontalCount + c;
                        count++;
                        if (count >= 4) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }

            //右上到左下
            for (int r = 0; r < holeStates.length; r++) {
                // Starts each anti-diagonal at the last column of row r. Together with the loop
                // above, this covers every anti-diagonal, and the one through the top-right corner
                // is checked twice.
                count = 0;
                for (int c = holeStates[0].length - 1, r1 = r; c >= 0 && (r1++) < holeStates.length; c--) {
                    if (holeStates[r1 - 1][c] == player) {
                        winBallLineIndex[count] = (r1 - 1) * horizontalCount + c;
                        count++;
                        if (count >= 4) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }

            //左上到右下

            System.out.println("-----");

            // Walks down-right diagonals starting in the top row; the && short-circuits, so r is
            // not advanced once the column index passes the last column.
            for (int c = 0; c < holeStates[0].length; c++) {
                count = 0;
                for (int r = 0, c1 = c; c1++ < holeStates[0].length && r++ < holeStates.length; ) {
                    if (holeStates[r - 1][c1 - 1] == player) {
                        winBallLineIndex[count] = (r - 1) * horizontalCount + c1 - 1;
                        count++;
                        if (count >= 4) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }

            //左上到右下
            for (int r = 0; r < holeStates.length; r++) {
                count = 0;
                for (int c = 0, r1 = r; c++ < holeStates[0].length && r1++ < holeStates.length; ) {
                    if (holeStates[r1 - 1][c - 1] == player) {
                        winBallLineIndex[count] = (r1 - 1) * horizontalCount + c - 1;
                        count++;
                        if (count >= 4) {
                            return true;
                        }
                    } else {
                        count = 0;
                    }
                }
            }

            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Guards against frames drawn before the posted init has created the rectangles and
            // paths.
            if (!initialized) return;

            canvas.save();
            // Shifts drawing into the padded content area to match the padding-free geometry.
            canvas.translate(getPaddingStart(), getPaddingTop());

            leftArrowDrawable.draw(canvas);
            rightArrowDrawable.draw(canvas);

            //玩家小球
            canvas.drawCircle(ballPlayer0Rect.centerX(), ballPlayer0Rect.centerY(),
                    perSize * 0.4f, ball0FillPaint);
            canvas.drawCircle(ballPlayer1Rect.centerX(), ballPlayer1Rect.centerY(),
                    perSize * 0.4f, ball1FillPaint);

            // The falling ball is drawn before the board overlay, so it is seen through the holes
            // it passes.
            if (ballAnimatorPlaying) {
                if (currentPlayer == player0) {
                    canvas.drawCircle(ballCurrentXY[0], ballCurrentXY[1],
                            perSize * 0.5f, ball0FillPaint);
                } else if (currentPlayer == player1) {
                    canvas.drawCircle(ballCurrentXY[0], ballCurrentXY[1],
                            perSize * 0.5f, ball1FillPaint);
                }
            }

            //落到洞中的小球
            for (int row = 0; row < holeStates.length; row++) {
                for (int col = 0; col < holeStates[row].length; col++) {
                    if (holeStates[row][col] == player0) {
                        canvas.drawCircle(holeRects[row][col].centerX(), holeRects[row][col].centerY(),
                                holeRects[row][col].width() * 0.5f, ball0FillPaint);
                    } else if (holeStates[row][col] == player1) {
                        canvas.drawCircle(holeRects[row][col].centerX(), holeRects[row][col].centerY(),
                                holeRects[row][col].width() * 0.5f, ball1FillPaint);
                    }
                }
            }

            //洞
            for (int row = 0; row < holeRects.length; row++) {
                for (int col = 0; col < holeRects[row].length; col++) {
                    canvas.save();
                    canvas.clipPath(holePaths[row][col], Region.Op.DIFFERENCE);
                    canvas.drawRect(holeRects[row][col], fillPaint);
                    canvas.restore();
                }
            }

            //投放小球的矩形
            for (int i = 0; i < putBallRects.length; i++) {
                canvas.drawRect(putBallRects[i], linePaint);
            }

            //胜利者形成的4个小球
            if (showWinBalls) {
                Log.d(TAG, Arrays.toString(winBallLineIndex));
                for (int index : winBallLineIndex) {
                    canvas.drawCircle(holeRects[index / horizontalCount][index % horizontalCount].centerX(),
                            holeRects[index / horizontalCount][index % horizontalCount].centerY(),
                            perSize / 2 * 1.1f, winBallLineStrokePaint);
                }
            }
                
            //游戏和局消息
            if (showStalemate) {
                canvas.drawRect(endRect, endRectFillPaint);
                canvas.drawText(getString(R.string.result_draw), endRect.centerX(),
                        PaintUtils.getBaselineY(endRect, largeTextPaint), largeTextPaint);
            }

            canvas.restore();
        }
    }
}
