/*
 * Runs the home chess screen. It binds four pop-up menus and the board label views, owns a
 * ChessGame, and keeps that game across pauses through the "ChessPlayer" shared preferences and
 * the GameProvider content provider. onActivityCreated builds a fresh ChessGame and wires the
 * menus. onResume then picks one source for the position (an incoming send intent, an opened URI,
 * a pending FEN, a saved provider row, or the saved PGN) and applies the stored preferences;
 * onPause writes the game back so the next onResume can restore it. Menu choices either rewrite
 * play or colour preferences and reload them into the game, or replace this fragment with another
 * screen on the back stack.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.bellato.chesschallengepuzzle.MyApplication;
import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;
import com.bellato.chesschallengepuzzle.activity.SplashActivity;
import com.bellato.chesschallengepuzzle.dialog.ConfirmDialog;
import com.bellato.chesschallengepuzzle.utils.boommenu.BoomMenuButton;
import com.bellato.chesschallengepuzzle.utils.boommenu.BoomMenuButtonFactory;
import com.bellato.chesschallengepuzzle.utils.boommenu.BoomMenuListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jwtc.android.chess.ChessGame;
import jwtc.android.chess.GameProvider;
import jwtc.android.chess.Move;

public class ChessHomeFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.btn_play_option)
    BoomMenuButton mBtnPlayOption;
    @BindView(R.id.btn_color)
    BoomMenuButton mBtnColor;
    @BindView(R.id.btn_setting)
    BoomMenuButton mBtnSetting;
    @BindView(R.id.btn_info)
    BoomMenuButton mBtnInfo;


    @BindView(R.id.tv_a)
    public AppCompatTextView mTvA;
    @BindView(R.id.tv_b)
    public AppCompatTextView mTvB;
    @BindView(R.id.tv_c)
    public AppCompatTextView mTvC;
    @BindView(R.id.tv_d)
    public AppCompatTextView mTvD;
    @BindView(R.id.tv_e)
    public AppCompatTextView mTvE;
    @BindView(R.id.tv_f)
    public AppCompatTextView mTvF;
    @BindView(R.id.tv_g)
    public AppCompatTextView mTvG;
    @BindView(R.id.tv_h)
    public AppCompatTextView mTvH;
    @BindView(R.id.tv_one)
    public AppCompatTextView mTvOne;
    @BindView(R.id.tv_two)
    public AppCompatTextView mTvTwo;
    @BindView(R.id.tv_three)
    public AppCompatTextView mTvThree;
    @BindView(R.id.tv_four)
    public AppCompatTextView mTvFour;
    @BindView(R.id.tv_five)
    public AppCompatTextView mTvFive;
    @BindView(R.id.tv_six)
    public AppCompatTextView mTvSix;
    @BindView(R.id.tv_seven)
    public AppCompatTextView mTvSeven;
    @BindView(R.id.tv_eight)
    public AppCompatTextView mTvEight;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Created anew in onActivityCreated and released in onDestroy or when a new view replaces it.
     * The methods that use it do not check for null, so they rely on onActivityCreated having run
     * first.
     */
    ChessGame chessGame;
    /**
     * Reassigned each time the info sheet opens, so they always point into the layout of the
     * latest bottom sheet.
     */
    public TextView numMoveView, moveView;
    /**
     * Row id of the game in GameProvider. 0 means the game is not tied to a row, so onPause writes
     * only preferences and not the provider. Loading from an intent, a URI or a FEN sets it to 0.
     */
    private long gameId;
    /**
     * Rating stored with the provider row. It starts at 2.5 for each new ChessGame and is replaced
     * when onResume loads a saved row.
     */
    private float rating;
    private TextToSpeech tts = null;

    /**
     * Loads a FEN position into the game; null is ignored. If parsing fails the user gets a
     * message through MainActivity, and updateState still runs so the display matches whatever
     * state the game kept.
     */
    private void loadFen(String fen) {
        if (fen != null) {
            Log.i("loadFEN", fen);
            boolean result = chessGame.loadFen(fen, true);
            if (!result) {
                ((MainActivity) this.getActivity()).showMessage(getString(R.string.err_load_fen));
                Log.e("loadFEN", "FAILED");
            }
            chessGame.updateState();
        }
    }

    /**
     * Works like loadFen but takes a PGN game record. A null string, as when no "game_pgn"
     * preference exists, leaves the game untouched.
     */
    private void loadPgn(String pgn) {
        if (pgn != null) {
            boolean result = chessGame.loadPgn(pgn);
            if (!result) {
                ((MainActivity) this.getActivity()).showMessage(getString(R.string.err_load_pgn));
            }
            chessGame.updateState();
        }
    }

    /**
     * Starts a new game and clears the saved FEN and PGN. Setting gameId to 0 before the
     * preferences are written means onPause will not write the new game over the old provider row,
     * and the next onResume will not reload that row.
     */
    public final void resetGame() {
        chessGame.selection = -1;
        gameId = 0;
        chessGame.newGame();

        SharedPreferences.Editor editor = getActivity().getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE).edit();
        editor.putString("FEN", null);
        editor.putInt("boardNum", 0);

        editor.putString("game_pgn", null);
        editor.putLong("game_id", gameId);
        editor.apply();
    }

    /**
     * Replaces the whole content frame with the given screen and puts the change on the back
     * stack, so Back returns here with a newly built home view.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Asks the user to confirm, and on yes rewrites the play preferences and starts a new game.
     * option is the play menu index (0 to 2), or -1 for a resign, which restarts with the current
     * mode and side. The editor is created before the dialog and shared by both paths; nothing is
     * written on cancel.
     */
    private void confirmNewGame(final String message, final int option) {
        final SharedPreferences.Editor editor = ((MainActivity) getActivity()).getSharedPreferences
                ("ChessPlayer", Context.MODE_PRIVATE).edit();
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.show(message, getString(R.string.alert_no), getString(R.string.alert_yes), new
                ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (confirmDialog.isShowing())
                            confirmDialog.dismiss();
                        // A resign is recognised only when both the message text and option -1
                        // match. The current playMode and playAsBlack are written back unchanged,
                        // so the new game keeps the same setup. A playMode other than 0 or 1
                        // returns without restarting.
                        if (message.equalsIgnoreCase(getString(R.string.message_resign)) && option ==
                                -1) {
                            SplashActivity.logEvent("Play");
                            if (chessGame.playMode == 0 && !chessGame.playAsBlack) {
                                editor.putInt("playMode", 0);
                                editor.putBoolean("playAsBlack", false);
                            } else if (chessGame.playMode == 0 && chessGame.playAsBlack) {
                                editor.putInt("playMode", 0);
                                editor.putBoolean("playAsBlack", true);
                            } else if (chessGame.playMode == 1) {
                                editor.putInt("playMode", 1);
                                editor.putBoolean("playAsBlack", false);
                                editor.putBoolean("autoflipBoard", false);
                            } else
                                return;
                            // PlayVolume is read from the stored preferences with a default of
                            // true and written back, so the key holds an explicit value after the
                            // restart.
                            editor.putBoolean("PlayVolume", ((MainActivity) getActivity()).getSharedPreferences
                                    ("ChessPlayer", Context.MODE_PRIVATE).getBoolean("PlayVolume", true));
                            // apply updates the in-memory preferences at once, so the
                            // loadPreferences call just after resetGame already reads the new mode
                            // and side.
                            editor.apply();
                            resetGame();
                            chessGame.loadPreferences(((MainActivity) getActivity()).getSharedPreferences("ChessPlayer", Context
                                    .MODE_PRIVATE));
                            chessGame.updateState();
                        }
                        // On the resign path option is -1, so this switch reaches default and
                        // returns; the code below runs only for a play menu choice. Example:
                        // option 1 stores playMode 0 with playAsBlack true, then the game is reset
                        // and reloads those values.
                        switch (option) {
                            case 0:
                                editor.putInt("playMode", 0);
                                editor.putBoolean("playAsBlack", false);
                                break;
                            case 1:
                                editor.putInt("playMode", 0);
                                editor.putBoolean("playAsBlack", true);
                                break;
                            case 2:
                                editor.putInt("playMode", 1);
                                editor.putBoolean("playAsBlack", false);
                                editor.putBoolean("autoflipBoard", false);
                                break;
                            default:
                                return;
                        }
                        editor.putBoolean("PlayVolume", ((MainActivity) getActivity()).getSharedPreferences
                                ("ChessPlayer", Context.MODE_PRIVATE).getBoolean("PlayVolume", true));
                        editor.apply();
                        resetGame();
                        chessGame.loadPreferences(((MainActivity) getActivity()).getSharedPreferences("ChessPlayer", Context
                                .MODE_PRIVATE));
                        chessGame.updateState();
                    }

                    @Override
                    public void onCancel() {
                        if (confirmDialog.isShowing())
                            confirmDialog.dismiss();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyApplication.getInstance().adsManager.loadBanner(mAdView);
        mAdView.setVisibility(View.VISIBLE);
        // Each return home makes a new view and game; the game of the earlier view is released.
        if (chessGame != null)
            chessGame.release();
        // The new game starts unlinked from any provider row, with rating back at 2.5, until
        // onResume decides where its position comes from.
        chessGame = new ChessGame(getActivity());
        gameId = 0;
        rating = 2.5F;
        // Each menu gets as many buttons as its piece layout has places. The listeners below
        // receive the button index and use it directly as an option or a scheme number.
        for (int i = 0; i < mBtnPlayOption.getPiecePlaceEnum().getPieceCount(); i++)
            mBtnPlayOption.addButton(BoomMenuButtonFactory.playOptionButton(getActivity()));
        for (int i = 0; i < mBtnColor.getPiecePlaceEnum().getPieceCount(); i++)
            mBtnColor.addButton(BoomMenuButtonFactory.colorButton(getActivity()));
        for (int i = 0; i < mBtnSetting.getPiecePlaceEnum().getPieceCount(); i++)
            mBtnSetting.addButton(BoomMenuButtonFactory.settingButton(getActivity()));
        // The info menu gets six buttons of the setting style. Clicking its frame in onViewClicked
        // opens a bottom sheet instead of this menu.
        for (int i = 0; i < 6; i++)
            mBtnInfo.addButton(BoomMenuButtonFactory.settingButton(getActivity()));
        mBtnPlayOption.setOnBoomListener(new BoomMenuListener() {
            @Override
            public void onButtonClick(final int i) {
                SplashActivity.logEvent("Play");
                // The button index goes straight into confirmNewGame, so indexes 0 to 2 map to its
                // three play setups and any other index returns after the dialog closes.
                confirmNewGame(getString(R.string.message_start_new_game), i);
            }
        });

        mBtnColor.setOnBoomListener(new BoomMenuListener() {
            @Override
            public void onButtonClick(int i) {
                final SharedPreferences.Editor editor = ((MainActivity) getActivity()).getSharedPreferences
                        ("ChessPlayer", Context.MODE_PRIVATE).edit();
                // The stored scheme number is the button index itself, 0 to 5. Any other index
                // returns without writing anything.
                switch (i) {
                    case 0:
                        editor.putInt("ColorScheme", 0);
                        break;
                    case 1:
                        editor.putInt("ColorScheme", 1);
                        break;
                    case 2:
                        editor.putInt("ColorScheme", 2);
                        break;
                    case 3:
                        editor.putInt("ColorScheme", 3);
                        break;
                    case 4:
                        editor.putInt("ColorScheme", 4);
                        break;
                    case 5:
                        editor.putInt("ColorScheme", 5);
                        break;
                    default:
                        return;
                }
                // Stored together with the scheme so that loadPreferences reads both. redraw then
                // repaints the board in the new colours without resetting the game.
                editor.putBoolean("onLoadJumpToLastMove", true);
                editor.apply();
                chessGame.loadPreferences(((MainActivity) getActivity()).getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE));
                chessGame.redraw();
            }
        });

        mBtnSetting.setOnBoomListener(new BoomMenuListener() {
            @Override
            public void onButtonClick(int i) {
                // The menu is closed before any action, including the cases that replace this
                // fragment or hand off to another app for sharing.
                mBtnSetting.closeMenu(true);
                switch (i) {
                    case 0:
                        PuzzleFragment puzzleFragment = new PuzzleFragment();
                        showFragment(puzzleFragment);
                        break;
                    case 1:
                        SplashActivity.logEvent("Edit Board");
                        EditBoardFragment editBoardFragment = new EditBoardFragment();
                        showFragment(editBoardFragment);
                        break;
                    case 2:
                        // Resign passes option -1 together with the resign message, because
                        // confirmNewGame needs both to take its restart path.
                        confirmNewGame(getString(R.string.message_resign), -1);
                        break;
                    case 3:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app));
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        break;
                    case 4:
                        // Both web page screens open only when MainActivity reports a network;
                        // otherwise a short toast is shown and the screen stays as it is.
                        if (((MainActivity) getActivity()).isNetworkAvailable()) {
                            PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                            showFragment(privacyPolicyFragment);
                        } else
                            Toast.makeText(getActivity(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        if (((MainActivity) getActivity()).isNetworkAvailable()) {
                            TermsAndConditionsFragment termsAndConditionsFragment = new TermsAndConditionsFragment();
                            showFragment(termsAndConditionsFragment);
                        } else
                            Toast.makeText(getActivity(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("main", "onActivityResult");
        // Request code 1 refreshes the game's settings and request code 4 resets the game, each
        // only on RESULT_OK. Other codes are logged and ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                chessGame.refreshSettings();
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                resetGame();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chess_home, container, false);
        // Views are bound here and unbound in onDestroyView. The menu and label fields are usable
        // only between those two calls, which covers onActivityCreated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The game's resources are freed here, and also in onActivityCreated before a replacement
        // game is made.
        chessGame.release();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        // Only a game linked to a provider row is written back to it. The values come from the
        // game's headers, date, exported PGN and the rating field, and the same values are set
        // back on the game before the row at gameId is updated.
        if (gameId > 0) {
            ContentValues values = new ContentValues();
            values.put("date", chessGame.getDate().getTime());
            values.put("white", chessGame.getHeader("White"));
            values.put("black", chessGame.getHeader("Black"));
            values.put("pgn", chessGame.exportPgn());
            values.put("rating", rating);
            values.put("event", chessGame.getHeader("Event"));
            SharedPreferences.Editor editor = ((MainActivity) getActivity()).getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE).edit();
            editor.putString("FEN", null);
            editor.apply();
            chessGame.setHeader("Event", (String) values.get("event"));
            chessGame.setHeader("White", (String) values.get("white"));
            chessGame.setHeader("Black", (String) values.get("black"));
            chessGame.setDate((Long) values.get("date"));
            rating = (Float) values.get("rating");
            if (gameId > 0) {
                Uri myUri = ContentUris.withAppendedId(GameProvider.CONTENT_URI, gameId);
                getActivity().getContentResolver().update(myUri, values, null, null);
            } else {
                Uri myUri = getActivity().getContentResolver().insert(
                        GameProvider.CONTENT_URI, values);
                // retrieve the id of the inserted game
                Cursor result = getActivity().managedQuery(myUri, new String[]{"_id"}, null, null, null);
                if (result != null && result.getCount() == 1) {
                    result.moveToFirst();
                    gameId = result.getLong(result.getColumnIndex("_id"));
                }
            }
        }
        // Runs on every pause. The row id and the game's PGN are stored, and the pending FEN is
        // cleared so onResume does not reload it over this game. ChessGame.saveState adds its own
        // state to the same editor before the single apply.
        SharedPreferences.Editor editor = ((MainActivity) getActivity()).getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE).edit();
        editor.putLong("game_id", gameId);
        editor.putString("game_pgn", chessGame.exportPgn());
        editor.putString("FEN", null);
        chessGame.saveState(editor);
        editor.apply();
        super.onPause();
    }

    @Override
    public void onResume() {
        SplashActivity.logEvent("Play");
        Log.i("main", "onResume");
        SharedPreferences prefs = ((MainActivity) getActivity()).getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE);
        // With no "OpeningDb" preference, the bundled db.bin asset is installed into the app's
        // data directory. Otherwise the engine loads the database from the path of the stored URI.
        // A failed asset copy is only logged, and play continues.
        String db_path = prefs.getString("OpeningDb", null);
        if (db_path == null) {
            try {
                String strFileName = "/data/data/" + getActivity().getPackageName() + "/db.bin";
                chessGame.installOpeningDb(getActivity().getAssets().open("db.bin"), strFileName);
            } catch (IOException e) {
                Log.e("onResume", e.toString());
            }
        } else {
            Uri uri_db = Uri.parse(db_path);
            Log.i("onResume", "db : " + uri_db.getPath());
            chessGame.engine.loadDB(uri_db.getPath(), 30);
        }

        // Read before the intent is checked. A send intent or an opened URI takes priority over
        // this pending FEN.
        String fen = prefs.getString("FEN", null);
        // A shared or opened game is taken from the intent once; clearing its action and data
        // lets a later resume restore the game as played from "game_pgn".
        Intent i = getActivity().getIntent();
        String action = i.getAction();
        String type = i.getType();
        Uri uri = i.getData();
        i.setAction(null).setData(null);
        String pgn;
        // Sources are tried in this order: a send intent, an opened URI, a pending FEN, a saved
        // provider row, then the PGN kept in preferences. Only the saved row path can leave gameId
        // above 0, which keeps the game linked for onPause.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            gameId = 0;
            Log.i("onResume", "action send with type " + type);
            // A send of type application/x-chess-pgn is read as PGN, and any other type is treated
            // as FEN. Both come from EXTRA_TEXT with surrounding whitespace trimmed.
            if ("application/x-chess-pgn".equals(type)) {
                pgn = i.getStringExtra(Intent.EXTRA_TEXT);
                if (pgn != null) {
                    this.loadPgn(pgn.trim());
                }
            } else {
                pgn = i.getStringExtra(Intent.EXTRA_TEXT);
                if (pgn != null) {
                    this.loadFen(pgn.trim());
                }
            }
        } else if (uri != null) {
            // do not save this game in onPause
            gameId = 0;
            Log.i("onResume", "opening " + uri.toString());
            try {
                InputStream fis = getActivity().getContentResolver().openInputStream(uri);

                // The content is read in 4096-byte chunks until read returns 0 or -1. Each chunk
                // is decoded with the default charset and appended. Any exception while opening or
                // reading is logged, and the game stays as it was.
                byte[] buffer = new byte[4096];
                String s = "";
                int read;
                while ((read = fis.read(buffer)) > 0) {
                    s += new String(buffer, 0, read);
                }

                fis.close();
                this.loadPgn(s.trim());
            } catch (Exception e) {
                Log.e("onResume", "Failed " + e.toString());
            }
        } else if (fen != null) {
            Log.i("onResume", "Loading FEN " + fen);
            gameId = 0;
            this.loadFen(fen);
        } else {
            // did we save a game connected to an id
            gameId = prefs.getLong("game_id", 0);
            // The stored id is looked up in GameProvider. When exactly one row comes back, its
            // PGN, headers, date and rating are loaded into the game; otherwise gameId drops to 0
            // and the position is left as it is.
            if (gameId > 0) {
                Log.i("onResume", "loading saved game " + gameId);
                if (gameId > 0) {
                    // retrieve the saved game
                    Uri myUri = ContentUris.withAppendedId(GameProvider.CONTENT_URI, gameId);
                    Cursor result = getActivity().managedQuery(myUri, jwtc.chess.GameColumns.PROJECTION, null,
                            null, null);
                    if (result != null && result.getCount() == 1) {
                        result.moveToFirst();
                        gameId = result.getLong(result.getColumnIndex("_id"));
                        String game_pgn = result.getString(result.getColumnIndex("pgn"));
                        chessGame.loadPgn(game_pgn);
                        chessGame.setHeader("Event", result.getString(result.getColumnIndex("event")));
                        chessGame.setHeader("White", result.getString(result.getColumnIndex("white")));
                        chessGame.setHeader("Black", result.getString(result.getColumnIndex("black")));
                        chessGame.setDate(result.getLong(result.getColumnIndex("date")));
                        rating = result.getFloat(result.getColumnIndex("rating"));
                    } else {
                        gameId = 0;
                    }
                } else {
                    gameId = 0;
                }
            } else {
                // pgn saved as pref
                pgn = prefs.getString("game_pgn", null);
                Log.i("onResume", "pgn: " + pgn);
                this.loadPgn(pgn);
            }
        }
        // Preferences are applied after every load path, so the play mode and colours set from the
        // menus take effect whatever source the position came from.
        chessGame.loadPreferences(prefs);
        chessGame.updateState();
        super.onResume();
    }

    @OnClick({R.id.fl_color, R.id.fl_info, R.id.fl_play_option, R.id.fl_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_setting:
                mBtnSetting.openMenu(false);
                break;
            case R.id.fl_play_option:
                mBtnPlayOption.openMenu(false);
                break;
            case R.id.fl_color:
                mBtnColor.openMenu(false);
                break;
            case R.id.fl_info:
                // The info frame shows the move list in a new bottom sheet, with the move numbers
                // in one text view and the moves in another.
                View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_game_info, null);
                BottomSheetDialog bottomDialog = new BottomSheetDialog(getActivity());
                bottomDialog.setContentView(bottomSheet);
                numMoveView = (TextView) bottomDialog.findViewById(R.id.TextViewNumMove);
                moveView = (TextView) bottomDialog.findViewById(R.id.TextViewMove);

                final ArrayList moves = chessGame.moves;
                // An empty list leaves only a "no move" message in numMoveView, and the loop below
                // adds nothing.
                if (moves.size() == 0)
                    numMoveView.setText(getString(R.string.msg_no_move_found));

                // Even indexes start a numbered pair and odd indexes end the line. Example with
                // e4, e5, Nf3: moveView gets "  e4  e5\n  Nf3" and numMoveView gets "1. \n2. \n",
                // so the two views line up row by row.
                for (int i = 0; i < moves.size(); i++) {
                    moveView.append("  " + ((Move) chessGame.moves.get(i)).notation);
                    if (i % 2 == 1)
                        moveView.append("\n");
                    else
                        numMoveView.append((i / 2 + 1) + ". \n");
                }

                bottomDialog.show();
                break;
        }
    }
}
