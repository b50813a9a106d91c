/*
 * Picks the computer's move with depth-limited minimax over State. getNextMove expands the board
 * and calls max at depth 0. max tries the children for computerLetter and min tries the children
 * for letter 1, and the two call each other with depth + 1. The recursion stops when the game is
 * over or depth equals maxDepth, and that leaf is scored by utilityFunction. Each level keeps the
 * row and col of its own child move, so the result of the top-level max is the move to play.
 */
package org.valneno.sudoku3d;

import java.util.LinkedList;
import java.util.Random;

public class MinMax {
    int maxDepth;
    int computerLetter;

    /**
     * Only affects searches started after this call, because max and min compare against maxDepth
     * on every call.
     */
    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public MinMax(int computerLetter, int maxDepth) {
        this.maxDepth = maxDepth;
        this.computerLetter = computerLetter;
    }

    public GamePlay getNextMove(State s) {
        s = s.boardWithExpansion(s);

        return max(s, 0);
    }

    public GamePlay min(State s, int depth) {
        // A new Random is created on every call; it is used only to break ties.
        Random rand = new Random();
        if (s.checkGameOver() || depth == maxDepth) {
            // At a leaf the cell is the state's last move. The caller ignores it and records its
            // own child's move instead.
            return new GamePlay().possibleMove(s.lastMove.row, s.lastMove.col, s.utilityFunction());
        }
        // The opponent is always letter 1 in this search.
        LinkedList<State> l = new LinkedList<State>(s.getChildren(1));

        // Seeded with MAX_VALUE so any child scoring below it takes over. If there are no
        // children, the result keeps row and col at -1 and the value at MAX_VALUE.
        GamePlay bestGamePlay = new GamePlay().moveToCompare(Integer.MAX_VALUE);
        GamePlay t;
        for (int i = 0; i < l.size(); i++) {
            State state = l.get(i);
            t = max(state, depth + 1);
            if (t.getValue() <= bestGamePlay.getValue()) {
                // A tie is replaced on a coin flip, which favours later children. For example,
                // with three equal children the first is kept with probability 1/4, the second
                // with 1/4 and the third with 1/2.
                if (t.getValue() == bestGamePlay.getValue()) {
                    // on a tie, take this move half of the time
                    if (rand.nextInt(2) == 0) {
                        bestGamePlay.setRow(state.lastMove.row);
                        bestGamePlay.setCol(state.lastMove.col);
                        bestGamePlay.setValue(t.getValue());
                    }
                } else  {
                    bestGamePlay.setRow(state.lastMove.row);
                    bestGamePlay.setCol(state.lastMove.col);
                    bestGamePlay.setValue(t.getValue());
                }
            }
        }

        return bestGamePlay;
    }

    public GamePlay max(State s, int depth) {
        Random rand = new Random();
        if (s.checkGameOver() || depth == maxDepth) {
            // leaf: game over or depth limit reached
            return new GamePlay().possibleMove(s.lastMove.row, s.lastMove.col, s.utilityFunction());
        }
        LinkedList<State> l = new LinkedList<State>(s.getChildren(computerLetter));

        // Seeded with MIN_VALUE so any child scoring above it takes over. With no children it
        // returns -1/-1 and MIN_VALUE.
        GamePlay bestGamePlay = new GamePlay().moveToCompare(Integer.MIN_VALUE);
        GamePlay t;
        for (int i = 0; i < l.size(); i++) {
            State state = l.get(i);
            t = min(state, depth + 1);

            // Takes the highest score, with the same coin-flip tie rule as min.
            if (t.getValue() >= bestGamePlay.getValue()) {
                if (t.getValue() == bestGamePlay.getValue()) {
                    // on a tie, take this move half of the time
                    if (rand.nextInt(2) == 0) {
                        bestGamePlay.setRow(state.lastMove.row);
                        bestGamePlay.setCol(state.lastMove.col);
                        bestGamePlay.setValue(t.getValue());
                    }
                } else {
                    bestGamePlay.setRow(state.lastMove.row);
                    bestGamePlay.setCol(state.lastMove.col);
                    bestGamePlay.setValue(t.getValue());
                }
            }
        }

        return bestGamePlay;
    }
}
