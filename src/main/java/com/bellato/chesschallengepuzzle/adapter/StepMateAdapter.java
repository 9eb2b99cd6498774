/*
 * Binds a list of ProgressEntity to row_puzzle_step_mate rows. Each row shows the move count
 * (blank when not positive), the name, the completed count, a formatted total and a progress bar
 * scaled to the total. A click on a row passes its bound position and entity to the
 * ResultCallback. Every view is set again on each bind, because RecyclerView reuses holders across
 * rows.
 */
package com.bellato.chesschallengepuzzle.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.listener.ResultCallback;
import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;

import java.util.List;

/**
 * Shows one progress row per ProgressEntity: completedPuzzle of its totalPuzzle puzzles done.
 */
public final class StepMateAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ProgressEntity> items;
    private ResultCallback<ProgressEntity> listener;

    public StepMateAdapter(Context context, List<ProgressEntity> items, ResultCallback<ProgressEntity> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    private void onItemClick(int pos, ProgressEntity entity, View view) {
        listener.onResult(pos, entity);
    }

    @Override
    public int getItemCount() {
        // items must be non-null; its size is the row count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates StepMateViewHolder.
        StepMateViewHolder stepMateViewHolder = (StepMateViewHolder) holder;
        ProgressEntity entity = items.get(position);

        // A moves of 0 or less gives an empty label, while moves 2 shows "2".
        stepMateViewHolder.stepMateNumber.setText(entity.moves <= 0 ? "" : String.valueOf(entity.moves));
        stepMateViewHolder.stepMateName.setText(entity.name);
        // For 5 of 20 completed: completed text "5", total text formatted with "20", bar at 5
        // of 20.
        stepMateViewHolder.completedCount.setText(String.valueOf(entity.completedPuzzle));
        stepMateViewHolder.totalCount.setText(context.getString(R.string.format_competed_step_mate, String.valueOf(entity.totalPuzzle)));

        // The bar's max is reset for each bind, so a reused holder does not keep the previous
        // row's total.
        stepMateViewHolder.progressBar.setMax(entity.totalPuzzle);
        stepMateViewHolder.progressBar.setProgress(entity.completedPuzzle);

        // The lambda captures the position and entity as they were at bind time, replacing the
        // listener left by the holder's previous row.
        stepMateViewHolder.container.setOnClickListener(view -> onItemClick(position, entity, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_puzzle_step_mate, parent, false);
        return new StepMateViewHolder(v);
    }

    /**
     * Looks up the six row views once per created holder, so binding only sets their values.
     */
    final class StepMateViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        RoundCornerProgressBar progressBar;
        AppCompatTextView stepMateNumber;
        AppCompatTextView stepMateName;
        AppCompatTextView completedCount;
        AppCompatTextView totalCount;


        StepMateViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.fl_step_mate);
            stepMateNumber = view.findViewById(R.id.tv_number_of_step_mate);
            stepMateName = view.findViewById(R.id.tv_step_mate_name);
            completedCount = view.findViewById(R.id.tv_complete_step_mate);
            totalCount = view.findViewById(R.id.tv_total_step_mate);
            progressBar = view.findViewById(R.id.pb_step_mate);
        }
    }
}
