/*
 * Opens the app's private SQLite database file and creates it on first use. Callers construct the
 * controller, call open, and then use the public database field.
 */
package com.lantator.fruits.Helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLController {
    public static final String DATABASE_NAME = "MemoryGame.db";
    private final Context context;
    /**
     * Stays null until open runs. open returns this, so it can be chained onto the constructor.
     */
    public SQLiteDatabase database;

    public SQLController(Context context) {
        this.context = context;
    }

    public SQLController open() {
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        return this;
    }
}
