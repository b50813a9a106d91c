/*
 * Wraps the dialog_game_complete_slidingpuzzle layout: inflate builds the tree, optionally
 * attaches it to a parent, and then passes the root to the private constructor, which resolves the
 * image and text views by id. The result dialog's code and its tests reach the ball image, the
 * outcome text and the home and again labels through these fields.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.valneno.sudoku3d.R;

/**
 * View binding for layout dialog_game_complete_slidingpuzzle.
 */
public final class DialogGameCompleteSlidingpuzzleBinding {
    private final View rootView;
    public final ImageView iv;
    public final TextView ivWin;
    public final TextView tvHome;
    public final TextView tvAgain;

    private DialogGameCompleteSlidingpuzzleBinding(View rootView) {
        this.rootView = rootView;
        iv = rootView.findViewById(R.id.iv);
        ivWin = rootView.findViewById(R.id.iv_win);
        tvHome = rootView.findViewById(R.id.tv_home);
        tvAgain = rootView.findViewById(R.id.tv_again);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflation always runs with attachToParent false, so a non-null parent only supplies layout
     * parameters. The root is then added by hand when asked. With attachToParent true and a null
     * parent, addView throws a NullPointerException.
     */
    public static DialogGameCompleteSlidingpuzzleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_game_complete_slidingpuzzle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogGameCompleteSlidingpuzzleBinding(root);
    }
}
