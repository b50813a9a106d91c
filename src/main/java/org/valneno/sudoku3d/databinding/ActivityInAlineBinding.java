/*
 * Inflates the activity_in_aline layout and looks up its views once, keeping them in final fields
 * so callers reach them without further findViewById calls. The constructor is private, so inflate
 * is the only way to get an instance, and getRoot hands back the inflated tree for a caller to
 * show.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;

import org.valneno.sudoku3d.R;

/**
 * View binding for layout activity_in_aline.
 */
public final class ActivityInAlineBinding {
    private final View rootView;
    public final ConstraintLayout constraintLayout;
    public final View appBar;
    public final Button btnHome;
    public final ImageView iv;
    public final AdView adView;

    /**
     * Each lookup searches the whole inflated tree by id. A field is null when the layout has no
     * view with that id, because findViewById returns null in that case.
     */
    private ActivityInAlineBinding(View rootView) {
        this.rootView = rootView;
        constraintLayout = rootView.findViewById(R.id.constraintLayout);
        appBar = rootView.findViewById(R.id.app_bar);
        btnHome = rootView.findViewById(R.id.btn_home);
        iv = rootView.findViewById(R.id.iv);
        adView = rootView.findViewById(R.id.adView);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityInAlineBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attachment, the root's layout parameters from the XML aren't
        // resolved against any parent.
        return new ActivityInAlineBinding(inflater.inflate(R.layout.activity_in_aline, null, false));
    }
}
