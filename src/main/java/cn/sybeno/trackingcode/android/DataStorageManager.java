package cn.sybeno.trackingcode.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of queued messages, so unsent ones survive a restart. Each row holds an id
 * (column 0) and the message text (column 1).
 */
class DataStorageManager extends SQLiteOpenHelper
{
    
    private static final String TABLE = "tracking_msg";
    
    DataStorageManager(Context context)
    {
        super(context, "sybeno_tracking.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {}
    
    void insertDatabase(String msg)
    {
        getWritableDatabase().execSQL("INSERT INTO " + TABLE + " (msg) VALUES (?)"
                , new Object[] {msg});
    }
    
    /**
     * All rows, oldest first.
     */
    Cursor queryDatabase()
    {
        return getReadableDatabase().rawQuery("SELECT _id, msg FROM " + TABLE + " ORDER BY _id"
                , null);
    }
    
    /**
     * Deletes the oldest row holding msg, so an equal message queued later keeps its row.
     */
    void deleteDatabase(String msg)
    {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE _id = (SELECT _id FROM "
                + TABLE + " WHERE msg = ? ORDER BY _id LIMIT 1)", new Object[] {msg});
    }
    
}
