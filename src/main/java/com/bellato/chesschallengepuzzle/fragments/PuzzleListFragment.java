/*
 * Shows the puzzles of one level and, when the database holds fewer rows than expected, fills it
 * from a PGN asset first. onActivityCreated reads the level id, asset name and title parts from
 * the arguments and builds a grid adapter over the shared puzzles list. It then either observes
 * the stored rows at once or starts a thread that counts the games in the asset and hands off to
 * loadPuzzles, which inserts rows on a second thread. Each successful path ends by observing the
 * level's rows on the main thread, and each observer refills puzzles in place. A tapped puzzle
 * opens PuzzleBoardFragment over this one through onResult.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.adapter.PuzzleAdapter;
import com.bellato.chesschallengepuzzle.activity.SplashActivity;
import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;
import com.bellato.chesschallengepuzzle.dialog.LoadingDialog;
import com.bellato.chesschallengepuzzle.listener.ResultCallback;
import com.bellato.chesschallengepuzzle.repository.GameRepository;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the puzzles of one level in a two-column grid. The level's PGN asset is parsed on a
 * background thread and stored as puzzle rows only when countPuzzles exceeds countStored;
 * otherwise the stored rows are observed directly.
 */
public class PuzzleListFragment extends Fragment implements ResultCallback {

    /**
     * Filled by ButterKnife in onCreateView and set back to null on unbind, so these views are
     * only usable between onCreateView and onDestroyView.
     */
    @BindView(R.id.tv_title_toolbar)
    AppCompatTextView mTvTitleToolbar;
    @BindView(R.id.rv_puzzle_list)
    RecyclerView mRvPuzzleList;
    Unbinder unbinder;
    /**
     * Backing list handed to the adapter; observers clear and refill this same instance so the
     * adapter keeps seeing it, then call notifyDataSetChanged.
     */
    List<PuzzleEntity> puzzles;
    private Dialog loadingDialog;
    public GameRepository repository;
    PuzzleAdapter adapter;

    /**
     * Holds whichever observer was registered last; each branch that observes assigns a new one.
     */
    Observer<List<PuzzleEntity>> puzzlesObserver;
    /**
     * Level id from the arguments, 0 when absent; used both as the query key and as each inserted
     * row's level.
     */
    private long puzzleId = 0;

    /**
     * Asset base name; the file read is pgnName plus ".pgn".
     */
    String pgnName = "";

    private Thread loadThread;

    /**
     * Game count from the first parse, compared with countStored to decide whether loadPuzzles
     * adds rows; onResult sets it back to 0.
     */
    int eventCount = 0;

    public PuzzleListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_puzzle_list, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dialog and repository are created here, so they exist before any branch below uses them.
        loadingDialog = new LoadingDialog(getActivity());
        repository = new GameRepository(getActivity());

        SplashActivity.trackScreen("Puzzle");

        Bundle bundle = getArguments();

        // Without arguments the level stays 0, pgnName stays empty and the toolbar title is left
        // as inflated.
        if (bundle != null) {
            puzzleId = bundle.getLong("puzzleId", 0);
            pgnName = bundle.getString("pgnName");
            // MessageFormat renders the int with locale grouping; for example 2 and a name X give
            // "2 X Puzzle".
            mTvTitleToolbar.setText(MessageFormat.format("{0} {1} {2}", bundle.getInt("numberOfStepMate"), bundle.getString("puzzleName"), "Puzzle"));
        }

        puzzles = new ArrayList<>();

        mRvPuzzleList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter gets this fragment as its ResultCallback, so a tapped item reaches onResult.
        adapter = new PuzzleAdapter(getActivity(), puzzles, this);
        mRvPuzzleList.setAdapter(adapter);

        // countStored is queried again on the worker thread; this first check only decides whether
        // to show the dialog and parse the asset.
        if (repository.countPuzzles(puzzleId) > repository.countStored(puzzleId)) {

            // Local copy shadows the field so the runnable and lambdas below capture an
            // effectively final value.
            long puzzleId = this.puzzleId;

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // Reading assets and querying counts run off the main thread. The loading dialog stays
            // up until an observer gets a non-empty list, or a failure hides it.
            loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        InputStream inputStream = getActivity().getAssets().open(pgnName + ".pgn");
                        StringBuffer fileContent = new StringBuffer();
                        byte[] buffer = new byte[2048];

                        // Count the games in the PGN file, each one starting with an "[Event" tag
                        int n;
                        // Chunks are appended to fileContent; the inner loop then cuts off every
                        // game that is followed by another "[Event" tag, leaving an incomplete
                        // last game in the buffer for the next chunk.
                        while ((n = inputStream.read(buffer, 0, 2048)) != -1) {
                            fileContent.append(new String(buffer, 0, n));
                            while (true) {
                                int start = fileContent.indexOf("[Event \"");
                                if (start < 0) break;
                                // Searching from start + 10 skips the tag just found, which is 8
                                // characters long, so the match is the next game's tag.
                                int end = fileContent.indexOf("[Event \"", start + 10);
                                if (end == -1) {
                                    break;
                                }
                                String temp = fileContent.substring(start, end);
                                eventCount++;
                                // Dropping everything before end makes the next game the start of
                                // the buffer; with games A, B and C read at once, A and B are
                                // counted here and C is left over.
                                fileContent.delete(0, end);
                            }
                        }

                        // The last game has no tag after it, so the inner loop never counts it;
                        // this adds it, making three games count as 3.
                        eventCount++;


                        inputStream.close();

                        // With nothing stored every game is inserted; with some stored, only a
                        // larger file count adds the missing ones; otherwise the rows are observed
                        // as they are.
                        if (repository.countStored(puzzleId) <= 0) {
                            loadPuzzles(puzzleId, false);
                        } else {
                            if (eventCount > repository.countStored(puzzleId)) {
                                loadPuzzles(puzzleId, true);
                            } else {
                                // This observer also hides the dialog, which was shown before the
                                // thread started.
                                puzzlesObserver = puzzleList -> {
                                    if (puzzleList != null && !puzzleList.isEmpty()) {
                                        puzzles.clear();
                                        puzzles.addAll(puzzleList);
                                        adapter.notifyDataSetChanged();
                                        hideLoadingDialog();
                                        Log.d("mPuzzleList Size =>> %s", String.valueOf(puzzles.size()));
                                    }
                                };

                                // LiveData.observe must be called on the main thread, hence the
                                // hop from the worker thread.
                                getActivity().runOnUiThread(() -> repository.getPuzzlesByLevel(puzzleId).observe(getViewLifecycleOwner(), puzzlesObserver));
                            }

                        }
                    } catch (final Exception e) {
                        Log.e("Install", e.toString());
                        // The dialog would otherwise keep spinning over an empty list.
                        if (getActivity() != null) getActivity().runOnUiThread(() -> hideLoadingDialog());
                    }
                }
            });

            loadThread.start();

        } else {

            // No dialog is shown in this branch, so this observer does not hide one.
            puzzlesObserver = new Observer<List<PuzzleEntity>>() {
                @Override
                public void onChanged(List<PuzzleEntity> puzzleList) {
                    if (puzzleList != null && !puzzleList.isEmpty()) {
                        puzzles.clear();
                        puzzles.addAll(puzzleList);
                        adapter.notifyDataSetChanged();
                        Log.d("mPuzzleList Size =>> %s", String.valueOf(puzzles.size()));
                    }
                }
            };

            // Tied to the view lifecycle, the observation stops when the view is destroyed.
            repository.getPuzzlesByLevel(puzzleId).observe(getViewLifecycleOwner(), puzzlesObserver);
        }

    }

    /**
     * Parses the asset again on a new thread and numbers games from currentPuzzleNumber + 1. With
     * insertNew, only games whose number exceeds countStored are inserted. For example, 5
     * stored and 8 in the file inserts games 6, 7 and 8.
     */
    public final void loadPuzzles(long puzzleId, boolean insertNew) {
        // Runs on its own thread, so the counting thread that calls it ends while this one is
        // still inserting.
        loadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream inputStream = getActivity().getAssets().open(pgnName + ".pgn");
                    StringBuffer fileContent = new StringBuffer();
                    byte[] buffer = new byte[2048];

                    // Store every game of the PGN file; with insertNew only those not yet stored
                    int n;
                    // Same chunked split as in onActivityCreated; each complete game becomes one
                    // row with status "Remaining" and its PGN text as the solution.
                    while ((n = inputStream.read(buffer, 0, 2048)) != -1) {
                        fileContent.append(new String(buffer, 0, n));
                        while (true) {
                            int start = fileContent.indexOf("[Event \"");
                            if (start < 0) break;
                            int end = fileContent.indexOf("[Event \"", start + 10);
                            if (end == -1) {
                                break;
                            }
                            String temp = fileContent.substring(start, end);
                            if (insertNew) {
                                currentPuzzleNumber++;
                                // The row's level and this count use the field, while the final
                                // observe uses the parameter; the call from onActivityCreated
                                // passes the same value.
                                if (currentPuzzleNumber > repository.countStored(PuzzleListFragment.this.puzzleId)) {
                                    PuzzleEntity entity = new PuzzleEntity();
                                    entity.index = currentPuzzleNumber;
                                    entity.level = (int) PuzzleListFragment.this.puzzleId;
                                    entity.title = "Puzzle " + currentPuzzleNumber;
                                    entity.status = "Remaining";
                                    entity.solution = temp;
                                    repository.insertPuzzle(entity);
                                }
                            } else {
                                currentPuzzleNumber++;
                                PuzzleEntity entity = new PuzzleEntity();
                                entity.index = currentPuzzleNumber;
                                entity.level = (int) PuzzleListFragment.this.puzzleId;
                                entity.title = "Puzzle " + currentPuzzleNumber;
                                entity.status = "Remaining";
                                entity.solution = temp;
                                repository.insertPuzzle(entity);
                            }
                            fileContent.delete(0, end);
                        }
                    }

                    // What remains after the read loop is the last game, stored the same way.
                    String temp = fileContent.toString();
                    if (insertNew) {
                        currentPuzzleNumber++;
                        if (currentPuzzleNumber > repository.countStored(PuzzleListFragment.this.puzzleId)) {
                            PuzzleEntity entity = new PuzzleEntity();
                            entity.index = currentPuzzleNumber;
                            entity.level = (int) PuzzleListFragment.this.puzzleId;
                            entity.title = "Puzzle " + currentPuzzleNumber;
                            entity.status = "Remaining";
                            entity.solution = temp;
                            repository.insertPuzzle(entity);
                        }
                    } else {
                        currentPuzzleNumber++;
                        PuzzleEntity entity = new PuzzleEntity();
                        entity.index = currentPuzzleNumber;
                        entity.level = (int) PuzzleListFragment.this.puzzleId;
                        entity.title = "Puzzle " + currentPuzzleNumber;
                        entity.status = "Remaining";
                        entity.solution = temp;
                        repository.insertPuzzle(entity);
                    }
                    inputStream.close();

                    puzzlesObserver = new Observer<List<PuzzleEntity>>() {
                        @Override
                        public void onChanged(List<PuzzleEntity> puzzleList) {
                            if (puzzleList != null && !puzzleList.isEmpty()) {
                                puzzles.clear();
                                puzzles.addAll(puzzleList);
                                adapter.notifyDataSetChanged();
                                hideLoadingDialog();
                                Log.d("mPuzzleList Size =>> %s", String.valueOf(puzzles.size()));
                            }
                        }
                    };

                    getActivity().runOnUiThread(() -> repository.getPuzzlesByLevel(puzzleId).observe(getViewLifecycleOwner(), puzzlesObserver));

                } catch (final Exception e) {
                    Log.e("Install", e.toString());
                    // The dialog would otherwise keep spinning over an empty list.
                    if (getActivity() != null) getActivity().runOnUiThread(() -> hideLoadingDialog());
                }
            }
        });

        loadThread.start();
    }

    /**
     * Starts at 0 and is incremented before each row is built, so the first game gets index 1 and
     * title "Puzzle 1".
     */
    private int currentPuzzleNumber = 0;

    /**
     * Called on the main thread by observers and, via runOnUiThread, by the failure paths; the
     * isShowing check makes repeat calls harmless.
     */
    public final void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_back_toolbar)
    public void onViewClicked() {
        getActivity().onBackPressed();
    }

    /**
     * item is cast to PuzzleEntity; its index and level become the board's newPuzzleId and
     * mainPuzzleId.
     */
    @Override
    public void onResult(int position, Object item) {
        PuzzleEntity puzzleEntity = (PuzzleEntity) item;
        eventCount = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("newPuzzleId", puzzleEntity.index);
        bundle.putInt("mainPuzzleId", puzzleEntity.level);
        PuzzleBoardFragment fragment = new PuzzleBoardFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // add rather than replace keeps this fragment under the board, and the back stack entry
        // lets back return to it.
        fragmentTransaction.add(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
