/*
 * Defines the SQLite schema for saved user accounts: one User_info table keyed by an autoincrement
 * id, with account required and unique.
 */
package com.yd425.layout.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ylwl.fixpatch.AntilazyLoad;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * UserInfoDao sets this to the file name it opens.
     */
    public static String databaseName;
    public DatabaseHelper(Context context, String databaseName) {
        // The schema version is fixed at 1 and the cursor factory is null; the file name comes
        // from the caller.
        super(context, databaseName, null, 1);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new; unique(account) allows at most one row per
        // account.
        String table_create_user_sql = "create table if not exists User_info(id integer primary key autoincrement,"
                                        +"account text not null,"
                                        +"password text not null,"
                                        +"username text,"
                                        +"userid text,"
                                        +"img text,"
                                        +"tele text,"
                                        +"token text,"
                                        +"last_login_time text, unique(account));";
        db.execSQL(table_create_user_sql);
    }

    /**
     * Nothing runs here, so while the version stays at 1 an existing file never gets columns added
     * to onCreate later.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
