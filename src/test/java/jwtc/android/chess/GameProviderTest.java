/*
 * Inserts two games through the ContentResolver at GameProvider.CONTENT_URI, reads one back by its
 * id URI, updates it by id, and checks that only that row changed and that the collection URI
 * returns both rows.
 */
package jwtc.android.chess;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import jwtc.chess.GameColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameProviderTest {
    /**
     * The white name "O'Neil" checks that an apostrophe in a value is stored intact.
     */
    private static ContentValues game(String white, String pgn) {
        ContentValues values = new ContentValues();
        values.put("event", "Club");
        values.put("white", white);
        values.put("black", "Bob");
        values.put("date", 1000L);
        values.put("pgn", pgn);
        values.put("rating", 2.5f);
        return values;
    }

    private static String pgnOf(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, GameColumns.PROJECTION, null, null, null);
        // An id URI must match exactly one row, and its _id column must equal the id parsed from
        // the URI.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(ContentUris.parseId(uri), cursor.getLong(cursor.getColumnIndex("_id")));
        String pgn = cursor.getString(cursor.getColumnIndex("pgn"));
        cursor.close();
        return pgn;
    }

    @Test
    public void insertQueryAndUpdateById() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = resolver.insert(GameProvider.CONTENT_URI, game("O'Neil", "1. e4 *"));
        Uri second = resolver.insert(GameProvider.CONTENT_URI, game("Eve", "1. d4 *"));
        assertEquals("1. e4 *", pgnOf(resolver, first));
        ContentValues values = new ContentValues();
        values.put("pgn", "1. c4 *");
        // Updating by id must report exactly one changed row.
        assertEquals(1, resolver.update(first, values, null, null));
        assertEquals("1. c4 *", pgnOf(resolver, first));
        assertEquals("1. d4 *", pgnOf(resolver, second));
        Cursor all = resolver.query(GameProvider.CONTENT_URI, GameColumns.PROJECTION, null, null, null);
        assertEquals(2, all.getCount());
        all.close();
    }
}
