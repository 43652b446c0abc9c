/*
 * Stores text messages in a private SQLite database and maps its rows to SMSRow objects. The
 * database has one table with an autoincrement _id and number, name, msg and time text columns.
 * The constructor opens or creates the database file, createTable must run once before the other
 * calls can find the table, and close ends use of the connection. Inserts, updates and deletes
 * address rows by _id and report no result to the caller. The read methods run a query, copy its
 * columns by position into SMSRow fields and close the Cursor.
 */
package org.obvelia.sipua.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmsDB {
    /**
     * The statement has no existence check, so running it on a database that already holds
     * SBuzzSms makes execSQL throw SQLException.
     */
    private static final String DATABASE_CREATE =
        "create table SBuzzSms(_id integer primary key autoincrement, "
            + "number text not null,name text not null,msg text not null,time text not null);";
    private static final String DATABASE_NAME = "SBuzzDB";
    private static final String DATABASE_TABLE = "SBuzzSms";
    private SQLiteDatabase db;

    
    public SmsDB(Context ctx) {	
	        this.db = ctx.openOrCreateDatabase(DATABASE_NAME, 
	        Context.MODE_PRIVATE, null);
    }

    public void createTable() {
        db.execSQL(DATABASE_CREATE);      	
    }

    public void close() {
        db.close();
    }

    /* CREATE */
    public void createRow(String number, String name, String msg, String time) {	
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("number", number);
	        initialValues.put("name", name);
	        initialValues.put("msg", msg);
	        initialValues.put("time", time);
	        // insert returns the new row id, or -1 on error, but that value is not passed back to
	        // the caller.
	        db.insert(DATABASE_TABLE, null, initialValues);
    }

    /* DELETE */
    public void deleteRow(long rowId) {	
	        // rowId is a long, so the where clause is only _id= followed by digits; for example, 7
	        // gives _id=7. An id with no matching row deletes nothing.
	        db.delete(DATABASE_TABLE, "_id=" + rowId, null);
    }


    /* RETRIEVE */
    public List<SMSRow> fetchAllRows() {
	        ArrayList<SMSRow> ret = new ArrayList<SMSRow>();
	        try {
	        	Cursor c = db.query(
	        			DATABASE_TABLE, 
	        			new String[] { 
	                "_id",
	                "number", 
	                "name", 
	                "msg", 
	                "time"
	                 }, null, null, null, null, null);
	            // The loop is driven by the row count, not by the return value of moveToNext.
	            // Column indexes 0 to 4 follow the order of the projection above, so the two must
	            // change together.
	            int numRows = c.getCount();
	            if (!c.isFirst()) c.moveToFirst();
	            for (int i = 0; i < numRows; ++i) {
	                SMSRow row = new SMSRow();
	                row._Id = c.getLong(0);
	                row.number = c.getString(1);
	                row.name = c.getString(2);
	                row.msg = c.getString(3);
	                row.time = c.getString(4);
	            	ret.add(row);
	            	c.moveToNext();
    		}
	            c.close();
    	} catch (SQLException e) {
    	    // On SQLException the list built so far is returned, which is empty if the query
    	    // itself failed.
    	    Log.e("Exception on query", e.toString());
    		}
    		return ret;
    	
    }

    public int noOfRows(){
    	int numRows = 0;

    	try {
        	Cursor c = db.query(
        			DATABASE_TABLE, 
        			new String[] { 
                "_id",
                "number", 
                "name", 
                "msg", 
                "time"
                 }, null, null, null, null, null);
             // The count comes from running the full query and reading getCount. An SQLException
             // leaves the result at 0.
             numRows = c.getCount();
             c.close();
		} catch (SQLException e) {
		
		}
        
        return numRows;
    }
    public SMSRow fetchRow(long rowId) {
    	Cursor c;
    	SMSRow row = new SMSRow();
	        	c = db.query( true, 
	        			DATABASE_TABLE,
	        			new String[] {
	                "_id",
	                "number", 
	                "name", 
	                "msg", 
	                "time"
	                 }, "_id=" + rowId, null, null, null, null, null);
	            // When no row has this _id, the SMSRow is returned as newly constructed rather
	            // than as null.
	            if (c.getCount()>0){
	            	c.moveToFirst();
	                row._Id = c.getLong(0);
	                row.number = c.getString(1);
	                row.name = c.getString(2);
	                row.msg = c.getString(3);	              
	                row.time = c.getString(4);
	            }
	            c.close();
	    
        return row;
    }


    public void updateRow(long rowId, String number, String name, String sms, String time) {
	        ContentValues args = new ContentValues();
	        args.put("number", number);
	        args.put("name", name);
	        args.put("msg", sms);
	        args.put("time", time);
	        // If no row has rowId, nothing changes and no error is raised.
	        db.update(DATABASE_TABLE, args,  "_id=" + rowId, null);
    }

}
