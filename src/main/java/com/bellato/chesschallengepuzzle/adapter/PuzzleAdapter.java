/*
 * Binds a list of PuzzleEntity to row_puzzle rows. Each row shows the title and status, and gets a
 * completed or remaining icon background depending on whether the status equals the
 * completed-status string, ignoring case. A click on a row passes its bound position and entity to
 * the ResultCallback.
 */
package com.bellato.chesschallengepuzzle.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.listener.ResultCallback;
import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;

import java.util.List;

public final class PuzzleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PuzzleEntity> items;
    private ResultCallback<PuzzleEntity> listener;

    public PuzzleAdapter(Context context, List<PuzzleEntity> items, ResultCallback<PuzzleEntity> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    private void onItemClick(int pos, PuzzleEntity entity, View view) {
        listener.onResult(pos, entity);
    }

    @Override
    public int getItemCount() {
        // items must be non-null; its size is the row count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates PuzzleViewHolder.
        PuzzleViewHolder puzzleViewHolder = (PuzzleViewHolder) holder;
        PuzzleEntity entity = items.get(position);

        puzzleViewHolder.title.setText(entity.title);
        // status must be non-null: it is shown and compared, ignoring case, with the
        // completed-status string to pick the icon background.
        puzzleViewHolder.status.setText(entity.status);
        if (entity.status.equalsIgnoreCase(context.getString(R.string.status_completed)))
            puzzleViewHolder.icon.setBackground(context.getResources().getDrawable(R.drawable.completed_puzzle_background));
        else
            puzzleViewHolder.icon.setBackground(context.getResources().getDrawable(R.drawable.remaining_puzzle_background));

        // The lambda captures the position and entity as they were at bind time, and setting the
        // listener on each bind replaces the one left by the holder's previous row.
        puzzleViewHolder.root.setOnClickListener(view -> onItemClick(position, entity, view));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_puzzle, parent, false);
        return new PuzzleViewHolder(v);
    }

    /**
     * Looks up the row's views once per created holder, so binding does no findViewById calls.
     */
    final class PuzzleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        AppCompatImageView icon;
        AppCompatTextView title;
        AppCompatTextView status;

        PuzzleViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.ll_puzzle);
            title = view.findViewById(R.id.tv_puzzle_title);
            status = view.findViewById(R.id.tv_status);
            icon = view.findViewById(R.id.iv_puzzle);
        }
    }
}
