/*
 * Defines the cart table's name, columns and schema, and creates the table in solvivex.db the
 * first time the database is opened. DataSource builds its queries from these column constants.
 */
package com.solvivex.solvivex.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_CART = "orders";
    public static final String COLUMN_ID = "product_id";
    public static final String ROW_ID = "row_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_STORE = "store";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_COUNT = "count";


    private static final String DATABASE_NAME = "solvivex.db";
    /**
     * Raising this number makes the framework call onUpgrade on devices that hold an older
     * version.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_CART + "("
            + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_ID + " TEXT NOT NULL,"
            + COLUMN_TITLE + " TEXT NOT NULL,"
            + COLUMN_STORE + " TEXT NOT NULL,"
            + COLUMN_IMAGE + " TEXT NOT NULL,"
            + COLUMN_PRICE + " TEXT NOT NULL,"
            + COLUMN_COLOR + " TEXT NOT NULL,"
            + COLUMN_SIZE + " TEXT NOT NULL,"
            + COLUMN_COUNT + " INTEGER NOT NULL"

            + ")";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This runs only when the database file is first created, not on every open.
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Drops the table and then recreates it empty, so an upgrade loses every cart row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }
}
