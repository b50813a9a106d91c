/*
 * Shows the end-of-game dialog for a given result code. The code is passed through newInstance,
 * kept in the arguments bundle, read back in onCreate, and used in onCreateView to pick what is
 * shown: 1 gives the red ball with the win text, -1 the blue ball with the win text, and any other
 * value hides the image and shows the draw text. The dialog cannot be cancelled, so its two
 * buttons are the only way out. Each button dismisses first and then calls the listener given to
 * setListener, if one is set.
 */
package org.valneno.sudoku3d;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import org.valneno.sudoku3d.databinding.DialogGameCompleteSlidingpuzzleBinding;

public class CompleteDialogFragment extends DialogFragment {
    private final static String TAG = CompleteDialogFragment.class.getSimpleName();
    private IListener listener;
    int player;

    /**
     * The result code goes into the arguments bundle rather than a field, so the framework can
     * hand it back when it recreates the fragment.
     */
    public static CompleteDialogFragment newInstance(int player) {

        Bundle args = new Bundle();
        args.putInt("player", player);
        CompleteDialogFragment fragment = new CompleteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CompleteDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_transparent);
        // getArguments() is only non-null when the fragment was built through newInstance, so this
        // is the required way to create it.
        player = getArguments().getInt("player");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogGameCompleteSlidingpuzzleBinding binding = DialogGameCompleteSlidingpuzzleBinding.inflate(inflater, container, false);

        // The dialog is dismissed before the callback runs, so the listener can start new UI
        // without this dialog still showing.
        binding.tvHome.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.home();
        });

        binding.tvAgain.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.next();
        });

        // show the winner's ball, or the draw text
        if (player == 1) {
            binding.iv.setImageResource(R.drawable.ball_red);
            binding.iv.setVisibility(View.VISIBLE);
            binding.ivWin.setText(R.string.win);
        } else if (player == -1) {
            binding.iv.setImageResource(R.drawable.ball_blue);
            binding.iv.setVisibility(View.VISIBLE);
            binding.ivWin.setText(R.string.win);
        } else {
            binding.iv.setVisibility(View.INVISIBLE);
            binding.ivWin.setText(R.string.result_draw);
        }

        // Together these block both the back button and taps outside the dialog.
        setCancelable(false);
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");
    }


    interface IListener {
        void home();

        void next();
    }

    /**
     * The listener lives only in this field and is not saved in the arguments, so a recreated
     * fragment has no listener until this is called again.
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume and widens the dialog window to the full parent width.
        Window window = getDialog().getWindow();

        // Set width to match the parent
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
