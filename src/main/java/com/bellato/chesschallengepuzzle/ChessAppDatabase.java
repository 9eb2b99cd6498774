package com.bellato.chesschallengepuzzle;

import android.arch.b.b.e;
import android.content.ContentValues;
import android.content.Context;

import com.bellato.chesschallengepuzzle.database.PuzzleDao;

public abstract class ChessAppDatabase extends e {
    private static ChessAppDatabase instance;


    /**
     * Returns one shared database, built on first call; the null check is repeated inside the lock
     * so two threads racing past the outer check build only one instance.
     */
    public static ChessAppDatabase getDatabase(Context context) {

        if (instance == null) {
            synchronized (ChessAppDatabase.class) {
                if (instance == null) {

                    // Only the application context is kept, so the long-lived singleton does not
                    // hold on to the caller's short-lived context.
                    Context applicationContext = context.getApplicationContext();

                    if ("puzzle.db".trim().length() == 0) {
                        throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    }
                    com.a.a.a.b supportFactory = new com.a.a.a.b();

                    e.a benchmarkBuilder= new e.a<>(applicationContext, ChessAppDatabase.class, "puzzle.db");
                    benchmarkBuilder.a=supportFactory;
                    benchmarkBuilder.b_3= true;
                    instance=(ChessAppDatabase) benchmarkBuilder.a();

                }
            }
        }
        return instance;
    }

    public abstract PuzzleDao getPuzzleDao();


    // Sets the total puzzle count of the first puzzle to 20.
    static final android.arch.b.b.a.a totalPuzzleMigration = new android.arch.b.b.a.a() {
        @Override
        public final void a(android.arch.b.a.b database) {
            ContentValues values = new ContentValues();
            values.put( "totalPuzzle" ,20);
            // Touches only the row with id 1; if that row is absent the update changes nothing and
            // raises no error.
            database.c("Update puzzle SET totalPuzzle=20 Where id=1");
        }
    };

}
