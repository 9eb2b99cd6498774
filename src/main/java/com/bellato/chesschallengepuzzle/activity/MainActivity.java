/*
 * Hosts a single content frame, swaps fragments into it, and asks the user to confirm before the
 * activity finishes. The home fragment is kept in a field, saved into the instance-state bundle
 * and read back on recreation, so each call to showHomeFragment reuses that same object. Back
 * presses are routed by the type of fragment now in the frame: most screens return home, the
 * puzzle list opens a puzzle screen, and home asks to exit. A back-stack listener registered in
 * onCreate also asks to exit whenever the stack becomes empty.
 */
package com.bellato.chesschallengepuzzle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.dialog.ConfirmDialog;
import com.bellato.chesschallengepuzzle.fragments.ChessHomeFragment;
import com.bellato.chesschallengepuzzle.fragments.EditBoardFragment;
import com.bellato.chesschallengepuzzle.fragments.PrivacyPolicyFragment;
import com.bellato.chesschallengepuzzle.fragments.PuzzleFragment;
import com.bellato.chesschallengepuzzle.fragments.PuzzleListFragment;
import com.bellato.chesschallengepuzzle.fragments.TermsAndConditionsFragment;

public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set in onCreate before showHomeFragment first runs, and reused by every later call to it.
     */
    private ChessHomeFragment homeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any transaction is committed, so stack changes made from onBackPressed
        // reach onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);


        // Add Fragment
        if (savedInstanceState != null) {
            // After recreation the fragment manager already holds the home fragment, and
            // getFragment returns that instance under the key written in onSaveInstanceState.
            homeFragment = (ChessHomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, ChessHomeFragment.class.getName());
        } else {
            homeFragment = new ChessHomeFragment();
        }

        // Home is committed without addToBackStack, so showing it adds no back-stack entry.
        showHomeFragment();
    }

    // Stores the home fragment under the key that onCreate reads back after a recreation.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, ChessHomeFragment.class.getName(), homeFragment);
    }

    // Back stack changed: ask to exit once it is empty
    @Override
    public final void onBackStackChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() <= 0) {
            confirmExit(getString(R.string.message_exit));
        }
    }

    /**
     * PrivacyPolicy, TermsAndConditions, EditBoard and Puzzle screens go straight home. Any
     * fragment type not listed here gets the default back handling.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentById(R.id.content_frame);

        if (f instanceof PrivacyPolicyFragment) {
            showHomeFragment();
        } else if (f instanceof TermsAndConditionsFragment) {
            showHomeFragment();
        } else if (f instanceof EditBoardFragment) {
            showHomeFragment();
        } else if (f instanceof PuzzleFragment) {
            showHomeFragment();
        } else if (f instanceof PuzzleListFragment) {
            // Adding this transaction to the back stack means a later pop changes the stack count,
            // which fires onBackStackChanged and asks to exit once the count reaches 0.
            PuzzleFragment puzzleFragment = new PuzzleFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.content_frame, puzzleFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (f instanceof ChessHomeFragment) {
            confirmExit(getString(R.string.message_exit));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming dismisses the dialog and finishes the activity, while cancelling only dismisses
     * it. The isShowing checks skip dismiss when the dialog is already closed.
     */
    private void confirmExit(String message){
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show(message, getString(R.string.alert_no), getString(R.string.alert_yes), new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onConfirm() {
                if(dialog.isShowing()) dialog.dismiss();
                finish();
            }

            @Override
            public final void onCancel() {
                if(dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    /**
     * Replaces whatever is in content_frame with homeFragment and a fade transition, and leaves
     * the back-stack count unchanged.
     */
    private void showHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.content_frame, homeFragment);
        transaction.commit();
    }
}
