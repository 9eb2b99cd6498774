/*
 * Lists puzzle groups in a RecyclerView and opens a PuzzleListFragment for the tapped group. Each
 * onResume creates a new repository, row list, adapter and observer. It then observes the
 * repository's progress LiveData with the activity as lifecycle owner, and onStop and onDestroy
 * remove that observer. The observer refills the shared row list from each non-empty delivery. The
 * adapter reports taps through onResult, which keeps a group closed until the group with the
 * previous id is fully completed.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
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
import com.bellato.chesschallengepuzzle.activity.SplashActivity;
import com.bellato.chesschallengepuzzle.adapter.StepMateAdapter;
import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;
import com.bellato.chesschallengepuzzle.repository.GameRepository;
import com.bellato.chesschallengepuzzle.dialog.ConfirmDialog;
import com.bellato.chesschallengepuzzle.listener.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PuzzleFragment extends Fragment implements ResultCallback {
    StepMateAdapter adapter;
    @BindView(R.id.rv_puzzle_step_mate)
    RecyclerView mRvPuzzleStepMate;
    @BindView(R.id.tv_title_toolbar)
    AppCompatTextView mTvTitleToolbar;
    /**
     * This list is the same object the adapter shows. The observer clears and refills it in place
     * and then notifies the adapter, so the adapter never needs a new list.
     */
    List<ProgressEntity> puzzles;
    /**
     * Recreated in every onResume and used by both the observer and onResult for completion
     * counts.
     */
    public GameRepository repository;
    Unbinder unbinder;
    private Observer<List<ProgressEntity>> puzzleObserver;
    /** The rows puzzleObserver watches; each call of getAllProgress gives a new LiveData. */
    private LiveData<List<ProgressEntity>> allProgress;

    /**
     * Puts the new screen in content_frame and adds it to the back stack, so back returns to this
     * list.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override // com.bellato.chesschallengepuzzle.listener.ResultCallback
    public final void onResult(final int position, Object result) {
        ProgressEntity progressEntity = (ProgressEntity) result;
        // Only ids above 1 are checked. For example, tapping id 3 opens only if group 2 has as
        // many completed puzzles as it has puzzles, such as 10 of 10.
        if (progressEntity.id > 1) {
            // The entry opens only once every puzzle of the previous one is completed
            if (this.repository.countByStatus(progressEntity.id - 1, getString(R.string.status_completed)) != this.repository.countPuzzles(progressEntity.id - 1)) {
                // The message uses the moves value of the row just above the tapped one.
                String message = getString(R.string.format_complete_puzzle_first, this.puzzles.get(position - 1).moves);
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.show(message, "", getString(R.string.button_ok), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onConfirm() {
                        // OK only closes the dialog. Nothing is opened.
                        if (confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                return;
            }
            // Arguments for the list screen: the group id as a long, its name, its pgnName and its
            // moves count under "numberOfStepMate".
            Bundle bundle = new Bundle();
            bundle.putLong("puzzleId", progressEntity.id);
            bundle.putString("puzzleName", progressEntity.name);
            bundle.putString("pgnName", progressEntity.pgnName);
            bundle.putInt("numberOfStepMate", progressEntity.moves);
            PuzzleListFragment puzzleListFragment = new PuzzleListFragment();
            puzzleListFragment.setArguments(bundle);
            showFragment(puzzleListFragment);
            return;
        }
        // Ids of 1 or below skip the completion check and open at once with the same arguments.
        Bundle bundle2 = new Bundle();
        bundle2.putLong("puzzleId", progressEntity.id);
        bundle2.putString("puzzleName", progressEntity.name);
        bundle2.putString("pgnName", progressEntity.pgnName);
        bundle2.putInt("numberOfStepMate", progressEntity.moves);
        PuzzleListFragment puzzleListFragment2 = new PuzzleListFragment();
        puzzleListFragment2.setArguments(bundle2);
        showFragment(puzzleListFragment2);
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_puzzle, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        // The observer is removed once more here, although onStop has normally already removed it.
        this.allProgress.removeObserver(this.puzzleObserver);
        super.onDestroy();
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        // The "Play" event is logged on every resume, not only the first.
        SplashActivity.logEvent("Play");
        // A resume without a stop still has the earlier observer; it goes before it is replaced.
        if (this.allProgress != null) {
            this.allProgress.removeObserver(this.puzzleObserver);
        }
        this.mTvTitleToolbar.setText(getString(R.string.action_puzzle));
        this.repository = new GameRepository(getActivity());
        // A fresh empty list and adapter per resume, so rows from before the stop are not shown
        // until the observer delivers.
        this.puzzles = new ArrayList();
        this.mRvPuzzleStepMate.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new StepMateAdapter(getActivity(), this.puzzles, this);
        this.mRvPuzzleStepMate.setAdapter(this.adapter);
        this.puzzleObserver = new Observer<List<ProgressEntity>>() {
            @Override // android.arch.lifecycle.Observer
            public final void onChanged(List<ProgressEntity> list) {
                List<ProgressEntity> list2 = list;
                // A null or empty delivery leaves the current rows unchanged.
                if (list2 == null || list2.isEmpty()) {
                    return;
                }
                PuzzleFragment.this.puzzles.clear();
                for (int i = 0; i < list2.size(); i++) {
                    // Rows are copies, not the delivered objects. completedPuzzle is the number of
                    // completed puzzles in that group, e.g. 4 of 10 done gives 4.
                    ProgressEntity progressEntity = new ProgressEntity();
                    progressEntity.id = list2.get(i).id;
                    progressEntity.moves = list2.get(i).moves;
                    progressEntity.name = list2.get(i).name;
                    progressEntity.totalPuzzle = list2.get(i).totalPuzzle;
                    progressEntity.pgnName = list2.get(i).pgnName;
                    progressEntity.completedPuzzle = PuzzleFragment.this.repository.countByStatus(list2.get(i).id, PuzzleFragment.this.getString(R.string.status_completed));
                    PuzzleFragment.this.puzzles.add(progressEntity);
                }
                // Rows change in place, so the adapter must be told to redraw them all.
                PuzzleFragment.this.adapter.notifyDataSetChanged();
                Log.d("mPuzzle Size ==>> %s", String.valueOf(PuzzleFragment.this.puzzles.size()));
            }
        };
        // The LiveData is kept in a field so that onStop, onDestroy and the next onResume remove
        // the observer from this same instance.
        this.allProgress = this.repository.getAllProgress();
        // The owner is the activity, not this fragment, so deliveries would go on after this
        // fragment leaves the screen. That is why the observer is removed by hand.
        this.allProgress.observe(getActivity(), this.puzzleObserver);
        super.onResume();
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        // Removing here stops deliveries while the fragment is not visible. The next onResume
        // registers a new observer.
        this.allProgress.removeObserver(this.puzzleObserver);
        super.onStop();
    }

    @OnClick({R.id.iv_back_toolbar})
    public void onViewClicked() {
        getActivity().onBackPressed();
    }
}
