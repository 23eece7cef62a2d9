package cn.solleza.projectfoundation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * The push messages that arrived on this device (database {@value #DB_NAME}, table push_message):
 * content, arrival time, link, push provider and the server's message id, so a message id is
 * stored only once.
 */
public class PushMessageDao {
    static final String DB_NAME = "push_message.db";
    private static final String TABLE = "push_message";

    private final Helper helper;

    public PushMessageDao(Context context) {
        // It holds the application context, so a DAO that outlives the caller does not keep an
        // Activity alive.
        this.helper = new Helper(context.getApplicationContext());
    }

    /** Whether a message with this id has been stored. */
    public boolean hasMessage(String msgId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null id is looked up as "", the same value saveMessage stores for a null id, so a null
        // lookup finds any message saved without an id.
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE + " WHERE msg_id = ? LIMIT 1", new String[]{msgId == null ? "" : msgId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
            // The database closes after every call and the next call opens it again.
            helper.close();
        }
    }

    public void saveMessage(String content, Date time, String url, String provider, String msgId) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        // Time is stored as epoch milliseconds, for example Date.getTime(). A null time stays
        // NULL.
        values.put("time", time == null ? null : time.getTime());
        values.put("url", url);
        values.put("provider", provider);
        // A null id is stored as "" so hasMessage can match it.
        values.put("msg_id", msgId == null ? "" : msgId);
        try {
            // The table has no unique constraint on msg_id, so keeping one row per id depends on
            // calling hasMessage before this.
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1. onUpgrade does nothing, so raising this number without adding upgrade
            // steps leaves the old table as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps _id values from being reused after deletes.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time INTEGER,"
                    + " url TEXT, provider TEXT, msg_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
