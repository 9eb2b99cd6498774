/*
 * Content provider over one SQLite table of saved games. Every operation first checks the uri with
 * match, which throws for anything but CONTENT_URI and CONTENT_URI/id. For the id form, where and
 * whereArgs add an "_id = ?" test and its argument to the caller's selection. Writes announce the
 * uri they changed, and query cursors watch their uri for those notices.
 */
package jwtc.android.chess;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Saved games, one row each, in a SQLite table of its own database. Uris: CONTENT_URI for all
 * games, CONTENT_URI/id for one.
 */
public class GameProvider extends ContentProvider {
    private static final String AUTHORITY = "com.bellato.chesschallengepuzzle.GameProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/games");

    private static final String TABLE = "games";
    private static final int GAMES = 1;
    private static final int GAME_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "games", GAMES);
        // "#" matches only a numeric segment, so CONTENT_URI/abc is unknown and rejected.
        MATCHER.addURI(AUTHORITY, "games/#", GAME_ID);
    }

    private SQLiteOpenHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The schema is created in onCreate the first time the version 1 database "games.db"
            // is opened.
            super(context, "games.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT,"
                    + " white TEXT, black TEXT, date INTEGER, pgn TEXT, rating REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database is opened by the first getReadableDatabase
        // or getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /** The selection of uri: the given one, narrowed to the row's id for CONTENT_URI/id. */
    private static String where(Uri uri, String selection) {
        // Example: uri CONTENT_URI/7 with selection "white = ?" gives both tests ANDed together,
        // with the id test last.
        return match(uri) == GAME_ID ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        // The id is appended after the caller's arguments, which matches the id test's "?" coming
        // last in where.
        return match(uri) == GAME_ID
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor hears notifyChange on this uri and, as a descendant, on the row uris that
        // insert announces, so a list on CONTENT_URI sees new games.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == GAME_ID ? "vnd.android.cursor.item/vnd.jwtc.game" : "vnd.android.cursor.dir/vnd.jwtc.game";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are inserted only through CONTENT_URI; an id uri is refused even though match
        // accepts it.
        if (match(uri) != GAMES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            // SQLite reports a failed insert as -1, which becomes a null uri.
            return null;
        }
        Uri game = ContentUris.withAppendedId(CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(game, null);
        return game;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        // The change is announced even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
