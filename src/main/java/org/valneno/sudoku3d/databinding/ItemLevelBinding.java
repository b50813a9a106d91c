/*
 * Wraps a single item_level view, which is what the level list inflates for each entry. inflate
 * may attach it to a parent, and the constructor resolves the button by id.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.valneno.sudoku3d.R;

/**
 * View binding for layout item_level, whose root is the button.
 */
public final class ItemLevelBinding {
    private final View rootView;
    public final Button btnLevel;

    private ItemLevelBinding(View rootView) {
        this.rootView = rootView;
        // findViewById checks the view it is called on first. When the root itself carries the id
        // btn_level, btnLevel and rootView are the same object.
        btnLevel = rootView.findViewById(R.id.btn_level);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemLevelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemLevelBinding(root);
    }
}
