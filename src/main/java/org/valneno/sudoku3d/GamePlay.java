/*
 * Carries a board cell (row, col) plus a score for MinMax. The three factory methods ignore the
 * object they are called on and return a new instance, so callers use a throwaway new GamePlay().
 * A row or col of -1 means no cell.
 */
package org.valneno.sudoku3d;

public class GamePlay {
    int row = -1;
    int col = -1;
    private int value = 0;

    public GamePlay() {

    }

    public GamePlay moveDone(int row, int col) {
        GamePlay gamePlay = new GamePlay();
        gamePlay.row = row;
        gamePlay.col = col;
        gamePlay.value = -1;
        return gamePlay;
    }

    public GamePlay possibleMove(int row, int col, int value) {
        GamePlay gamePlay = new GamePlay();
        gamePlay.row = row;
        gamePlay.col = col;
        gamePlay.value = value;
        return gamePlay;
    }

    /**
     * Used as a starting best value: MinMax seeds it with Integer.MAX_VALUE or MIN_VALUE so that
     * the first real score replaces it.
     */
    public GamePlay moveToCompare(int value) {
        GamePlay gamePlay = new GamePlay();
        gamePlay.row = -1;
        gamePlay.col = -1;
        gamePlay.value = value;
        return gamePlay;
    }

    public int getValue() {
        return this.value;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
