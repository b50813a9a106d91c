package org.valneno.sudoku3d;

import java.util.ArrayList;

/**
 * The board that MinMax searches. Cells hold 0 (empty), 1 or -1; row 0 is the top row, so balls
 * stack up from the last row.
 */
public class State {
    /**
     * Scores of four-cell windows that hold one letter and empty cells only. A four outweighs
     * every sum of threes and twos that a board can hold.
     */
    private static final int FOUR = 1000000;
    /**
     * THREE and TWO only count in utilityFunction when neither side has a four.
     */
    private static final int THREE = 100;
    private static final int TWO = 10;
    /**
     * Row and column steps of the four directions: across, down, down-right and down-left.
     */
    private static final int[][] DIRECTIONS = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};

    int columns;
    int rows;
    int[][] cells;
    GamePlay lastMove = new GamePlay();

    public State(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // Indexed [row][col]; a new int array holds zeros, so the board starts empty.
        cells = new int[rows][columns];
    }

    /**
     * Drops letter into the lowest empty cell of col; a full column leaves the state as it is.
     */
    public void makeMove(int col, int letter) {
        // Scanning from the last row upward finds the lowest empty cell first. A full column ends
        // the loop with cells and lastMove unchanged.
        for (int row = rows - 1; row >= 0; row--) {
            if (cells[row][col] == 0) {
                cells[row][col] = letter;
                lastMove = new GamePlay().moveDone(row, col);
                return;
            }
        }
    }

    /**
     * Copies board, not this. Each row is cloned, so moves on the copy never reach the original.
     */
    public State boardWithExpansion(State board) {
        State state = new State(board.columns, board.rows);
        for (int row = 0; row < board.rows; row++) {
            state.cells[row] = board.cells[row].clone();
        }
        state.lastMove = new GamePlay().moveDone(board.lastMove.row, board.lastMove.col);
        return state;
    }

    /**
     * One state for each column that isn't full, with letter dropped into it, columns in order.
     */
    public ArrayList<State> getChildren(int letter) {
        ArrayList<State> children = new ArrayList<>();
        for (int col = 0; col < columns; col++) {
            // makeMove fills a column from the bottom, so a taken top cell means the column is
            // full.
            if (cells[0][col] == 0) {
                State child = boardWithExpansion(this);
                child.makeMove(col, letter);
                children.add(child);
            }
        }
        return children;
    }

    public boolean checkGameOver() {
        int[][] windows = countWindows();
        // Index 4 of either side is a four. A full board ends the game even without one.
        return windows[0][4] > 0 || windows[1][4] > 0 || emptyCells() == 0;
    }

    /**
     * The score for -1. A four wins by more the more cells are still empty, so a sooner win
     * ranks above a later one; without a four, each window that only -1 can still complete
     * counts for it and each that only 1 can complete counts against it.
     */
    public int utilityFunction() {
        int[][] windows = countWindows();
        // -1 is checked first, so a board holding fours of both letters scores as a win for -1.
        // Example: a four with 10 empty cells scores 1000010.
        if (windows[1][4] > 0) {
            return FOUR + emptyCells();
        }
        if (windows[0][4] > 0) {
            return -FOUR - emptyCells();
        }
        // Example: two open threes for -1 and one open two for 1 give 2 * 100 - 1 * 10 = 190.
        return (windows[1][3] - windows[0][3]) * THREE + (windows[1][2] - windows[0][2]) * TWO;
    }

    /**
     * Counts the four-cell windows in every direction that hold n balls of one letter and empty
     * cells otherwise: [0][n] for the letter 1, [1][n] for -1.
     */
    private int[][] countWindows() {
        int[][] windows = new int[2][5];
        for (int[] direction : DIRECTIONS) {
            // The window's last row must lie on the board. Across has a row step of 0, so every
            // row is scanned.
            for (int row = 0; row + 3 * direction[0] < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    int lastCol = col + 3 * direction[1];
                    // This covers both the right edge and, for down-left, a column below 0. With 7
                    // columns, across gives starts 0 to 3 in each row.
                    if (lastCol < 0 || lastCol >= columns) {
                        continue;
                    }
                    int ones = 0;
                    int minusOnes = 0;
                    for (int i = 0; i < 4; i++) {
                        int cell = cells[row + i * direction[0]][col + i * direction[1]];
                        if (cell == 1) {
                            ones++;
                        } else if (cell == -1) {
                            minusOnes++;
                        }
                    }
                    // A window without -1, even an all-empty one, counts under [0]. A window
                    // holding both letters counts for neither side.
                    if (minusOnes == 0) {
                        windows[0][ones]++;
                    } else if (ones == 0) {
                        windows[1][minusOnes]++;
                    }
                }
            }
        }
        return windows;
    }

    private int emptyCells() {
        int empty = 0;
        for (int[] row : cells) {
            for (int cell : row) {
                if (cell == 0) {
                    empty++;
                }
            }
        }
        return empty;
    }
}
