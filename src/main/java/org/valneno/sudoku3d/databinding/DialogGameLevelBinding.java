/*
 * Wraps the dialog_game_level layout, which holds a close button and a RecyclerView. inflate
 * creates the tree, adds it to the parent only on request, and hands the root to the private
 * constructor, which finds both views by id once.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.valneno.sudoku3d.R;

/**
 * View binding for layout dialog_game_level.
 */
public final class DialogGameLevelBinding {
    private final View rootView;
    public final Button btnClose;
    public final RecyclerView recyclerView;

    private DialogGameLevelBinding(View rootView) {
        this.rootView = rootView;
        btnClose = rootView.findViewById(R.id.btn_close);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The parent is used for layout parameters even when attachToParent is false. It must be
     * non-null when attachToParent is true, because addView is called on it.
     */
    public static DialogGameLevelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_game_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogGameLevelBinding(root);
    }
}
