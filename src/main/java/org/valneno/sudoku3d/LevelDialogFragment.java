/*
 * Shows a full-width dialog that cannot be cancelled, listing every label in Constants.levels in a
 * RecyclerView. onCreateView inflates and stores the binding, and onViewCreated then attaches the
 * adapter, so the two must run in that order. Tapping a row passes its index to the listener as
 * the level number. The dialog stays open after a selection, and only the close button dismisses
 * it.
 */
package org.valneno.sudoku3d;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.valneno.sudoku3d.databinding.DialogGameLevelBinding;
import org.valneno.sudoku3d.databinding.ItemLevelBinding;

public class LevelDialogFragment extends DialogFragment {
    private final static String TAG = LevelDialogFragment.class.getSimpleName();
    IListener listener;
    /**
     * Assigned in onCreateView and read in onViewCreated, so it is null before the view exists.
     */
    DialogGameLevelBinding binding;

    public static LevelDialogFragment newInstance() {
        Bundle args = new Bundle();
        LevelDialogFragment fragment = new LevelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LevelDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogGameLevelBinding.inflate(inflater, container, false);

        // This is the only control in the dialog that dismisses it; choosing a level does not.
        binding.btnClose.setOnClickListener(v -> {
            dismiss();
        });

        // Together these block both the back button and taps outside, so the close button is the
        // only way to leave.
        setCancelable(false);
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter holds no data of its own and reads Constants.levels directly.
        MyAdapter myAdapter = new MyAdapter();
        binding.recyclerView.setAdapter(myAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");
    }

    interface IListener {
        void selectLevel(int level);
    }

    /**
     * Keeps the item binding so onBindViewHolder can reach the row's button without looking it up
     * again.
     */
    static class VH extends RecyclerView.ViewHolder {
        ItemLevelBinding binding;

        public VH(ItemLevelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * An inner class rather than a static one, so it can use the enclosing fragment's getContext()
     * and listener.
     */
    class MyAdapter extends RecyclerView.Adapter<VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemLevelBinding binding = ItemLevelBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            return new VH(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // The label is taken from the array at the holder's position, so row 0 shows "4x4" and
            // row 11 shows "10x12".
            holder.binding.btnLevel.setText(Constants.levels[holder.getAdapterPosition()]);

            holder.binding.btnLevel.setOnClickListener(v -> {
                // The position is read when the click happens, not when the row is bound. For
                // example, tapping "5x6" sends level 3.
                if(listener != null) listener.selectLevel(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            // One row per label, which is 12 rows for the current array.
            return Constants.levels.length;
        }
    }

    /**
     * The listener lives only in a field and is not restored on recreation, so it has to be set
     * again after that.
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume and stretches the dialog window to the parent's width.
        Window window = getDialog().getWindow();

        // Set width to match the parent
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
