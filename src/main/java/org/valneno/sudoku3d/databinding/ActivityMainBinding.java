/*
 * Inflates the activity_main layout and resolves its views by id once, in the private constructor,
 * so code holding the binding reads them as plain fields. The tests reach the radio groups and
 * buttons through this binding, for example to check a size or difficulty before pressing a mode
 * button. inflate is the only entry point, and getRoot returns the tree it created.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.valneno.sudoku3d.R;

/**
 * View binding for layout activity_main.
 */
public final class ActivityMainBinding {
    private final View rootView;
    public final Toolbar toolbar;
    public final RadioGroup rgSize;
    public final RadioGroup rgDifficult;
    public final Button ibHuman;
    public final Button ibComputer;
    public final AdView adView;

    /**
     * All lookups run right after inflation and search the whole tree. A missing id leaves its
     * field null rather than failing here.
     */
    private ActivityMainBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        rgSize = rootView.findViewById(R.id.rg_size);
        rgDifficult = rootView.findViewById(R.id.rg_difficult);
        ibHuman = rootView.findViewById(R.id.ib_human);
        ibComputer = rootView.findViewById(R.id.ib_computer);
        adView = rootView.findViewById(R.id.adView);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflation has no parent, so the layout parameters on the XML root stay unresolved until
        // the view is placed somewhere.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
