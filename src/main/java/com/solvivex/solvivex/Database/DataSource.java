/*
 * Keeps the shopping cart in a local SQLite table. open gets a writable database, and every later
 * add, lookup, recount, delete, listing and total goes through that one handle until close
 * releases it. Every method except the constructor and close uses the database field, so open must
 * be called first. A cart row is keyed by its autoincremented row_id, and deleteorder and
 * updateCount also require the product id to match.
 */
package com.solvivex.solvivex.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvivex.solvivex.Models.CartModel;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The order of this array fixes the indexes cursorToOrder reads, from 0 for row_id to 8 for
     * count. Reordering it without changing cursorToOrder would put values into the wrong fields.
     */
    private String[] allColumns = {MySQLiteHelper.ROW_ID, MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_STORE, MySQLiteHelper.COLUMN_IMAGE,
            MySQLiteHelper.COLUMN_PRICE, MySQLiteHelper.COLUMN_COLOR, MySQLiteHelper.COLUMN_SIZE, MySQLiteHelper.COLUMN_COUNT};

    public DataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Tells whether the cart holds a row with this row_id.
     */
    public boolean search(int id) {

        String query = "select " + MySQLiteHelper.ROW_ID + " from orders where " + MySQLiteHelper.ROW_ID + "=?";
        // The id is bound as an argument, and at most one row can match because row_id is the
        // primary key.
        Cursor cur = database.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        boolean dbidFlag = false;
        if (cur.getCount() != 0) {
            dbidFlag = true;
            Log.d("found", "" + cur.getCount());
        }
        cur.close();
        return dbidFlag;
    }


    public long createOrder(String id, String title, String store, String image, String price, String color, String size, int count) {

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_ID, id);
        values.put(MySQLiteHelper.COLUMN_IMAGE, image);
        values.put(MySQLiteHelper.COLUMN_TITLE, title);
        values.put(MySQLiteHelper.COLUMN_STORE, store);
        values.put(MySQLiteHelper.COLUMN_PRICE, price);
        values.put(MySQLiteHelper.COLUMN_COLOR, color);
        values.put(MySQLiteHelper.COLUMN_SIZE, size);
        values.put(MySQLiteHelper.COLUMN_COUNT, count);
        // Returns the new row_id, or -1 if the insert fails, for example when a NOT NULL column
        // receives null.
        return database.insert(MySQLiteHelper.TABLE_CART, null,
                values);
    }

    public void deleteorder(String id, int row_id) {

        Log.d("id", " = " + id + " , " + row_id);
        // Both row_id and product_id must match, so a mismatched pair deletes nothing.
        database.delete(MySQLiteHelper.TABLE_CART, MySQLiteHelper.ROW_ID
                + " = ?" + " AND " + MySQLiteHelper.COLUMN_ID + " = ?",
                new String[]{String.valueOf(row_id), String.valueOf(id)});
    }

    public void updateCount(String id, int row_id, int count) {

        Log.v("IDDDDD", id);
        // The count is written into the SQL text as an int, while id and row_id are bound. No row
        // changes if the pair does not match.
        String query = "UPDATE " + MySQLiteHelper.TABLE_CART + " SET " + MySQLiteHelper.COLUMN_COUNT + " =" + count + " WHERE " + MySQLiteHelper.COLUMN_ID + " = ? AND " + MySQLiteHelper.ROW_ID + " = ?";
        database.execSQL(query, new Object[]{id, row_id});
    }

    public List<CartModel> getAllOrders() {
        List<CartModel> orders = new ArrayList<>();

        Cursor cursor = database.query(MySQLiteHelper.TABLE_CART,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        // On an empty table the cursor is already after the last row, so the method returns an
        // empty list.
        while (!cursor.isAfterLast()) {
            orders.add(cursorToOrder(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return orders;
    }

    private CartModel cursorToOrder(Cursor cursor) {
        CartModel order = new CartModel();
        // The indexes follow the order of allColumns, so this reads only cursors built from that
        // array.
        order.setRow_id(cursor.getInt (0));
        order.setId(cursor.getString(1));
        order.setName(cursor.getString(2));
        order.setStore(cursor.getString(3));
        order.setImage(cursor.getString(4));
        order.setPrice(cursor.getString(5));
        order.setColor(cursor.getString(6));
        order.setSize(cursor.getString(7));
        order.setCount(cursor.getInt(8));
        return order;
    }

    public List<Integer> getAllCounts() {

        List<Integer> counts = new ArrayList<>();

        Cursor cursor = database.query(MySQLiteHelper.TABLE_CART,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // One count per cart row, in the rows' order.
            counts.add(cursorToOrder(cursor).getCount());
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return counts;
    }

    public double get_tota_cast(){

        // Multiplies each row's count by its price and adds the products; price is stored as text,
        // and SQLite converts it to a number for the multiplication. Rows with count 2 at price
        // 10.5 and count 1 at price 4 give 25.0.
        String QUERY = "select SUM(count * price) from orders";
        Cursor cur = database.rawQuery(QUERY , null);
        // An aggregate query always returns one row, so the fallback that returns 0 runs only when
        // moveToFirst fails.
        if (cur.moveToFirst()) {
            double column_sum = cur.getDouble(0);
            cur.close();
            return column_sum;
        }
        cur.close();

        return 0;
    }
    public void delet_table(){
        // A null where clause deletes every cart row but keeps the table.
        database.delete(MySQLiteHelper.TABLE_CART , null, null);
    }
}
