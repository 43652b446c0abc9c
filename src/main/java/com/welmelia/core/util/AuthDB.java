/*
 * Keeps string values in a one-column SQLite table inside an app-private database, with one row
 * per value keyed by an autoincrement id. The constructor opens or creates the database file, and
 * createTable must run before the row methods if the table may not exist yet. Reads copy cursor
 * columns into AuthRow objects, and close ends use of the shared handle.
 */
package com.welmelia.core.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AuthDB {

    private static final String DATABASE_NAME = "IDTUROPE";
    private static final String DATABASE_TABLE = "authtable";
    /**
     * "if not exists" means repeated calls keep an existing table and its rows.
     */
    private static final String DATABASE_CREATE =
      "create table if not exists authtable(_id integer primary key autoincrement, "
    + "auth text not null);"; 

    private SQLiteDatabase db;
    
    public AuthDB(Context ctx)
    {
            db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }
    
    public void createTable(){
        db.execSQL(DATABASE_CREATE);
        
    }

    public void close() 
    {
            db.close();
    }
    
    public void createRow(String auth) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("auth", auth); 
            db.insert(DATABASE_TABLE, null, initialValues);
    }
    
    public void deleteRow(long rowId) {
        // An id that matches no row deletes nothing.
        db.delete(DATABASE_TABLE, "_id=" + rowId, null);
    }
    
    public List<AuthRow> fetchAllRows() {
        List<AuthRow> ret = new ArrayList<AuthRow>();
        try {
                // No selection is given, so every stored row is read.
                Cursor c = db.query(DATABASE_TABLE, new String[] { "_id", "auth" }, null, null, null, null, null);
                int numRows = c.getCount();
                // On an empty result numRows is 0, so the loop never reads the cursor.
                if(!c.isFirst())
                    c.moveToFirst();
                for (int i = 0; i < numRows; ++i) {
                        AuthRow row = new AuthRow();
                        row._Id = c.getLong(0);
                        row.auth= c.getString(1);
                        ret.add(row);
                        c.moveToNext();
                }
                c.close();
        } catch (SQLException e) {
                Log.e("Exception on query", e.toString());
        }
        return ret;
    }
    
    public int noOfRows()
    {
        int numRows = 0;
        try {
                Cursor c = db.query(DATABASE_TABLE, new String[] { "_id", "auth" }, null, null, null, null, null);
                numRows = c.getCount();
                c.close();
        } catch (SQLException e) {
        }
        // Stays 0 if the query throws.
        return numRows;
        
    }

    public AuthRow fetchRow(long rowId)
    {
            AuthRow row = new AuthRow();
            Cursor c = db.query(true, DATABASE_TABLE, new String[] { "_id", "auth"}, "_id=" + rowId, null, null, null,
                            null, null);
            // With no match, the returned row keeps its defaults, _Id 0 and auth null.
            if (c.getCount() > 0) {
                c.moveToFirst();
                row._Id = c.getLong(0);
                row.auth= c.getString(1);
            }
            c.close();
            return row;
    }

    public void updateRow(long rowId, String auth) {
        ContentValues args = new ContentValues();
        args.put("auth", auth); 
            // An unknown rowId updates nothing.
            db.update(DATABASE_TABLE, args, "_id=" + rowId, null);
    }
}
