/*
 * Opens the Bible database file in the app files directory and adds sync and read-tracking columns
 * when its stored schema version is below DB_VERSION. It extends SQLiteOpenHelper with the same
 * path, but onCreate is empty. openDataBase opens the file directly in read-write mode and calls
 * onUpgrade itself. onUpgrade stamps the version, runs the ALTER statements and makes sure the
 * "verse_sinc" preference is set.
 */
package com.solmeren.harpacantorbiblia.dao.biblia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.sql.SQLException;

public class DaoHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "/bible.sqlite3";
    /**
     * Target schema version, compared with the file's user_version in openDataBase and stamped by
     * CopyDatabase after a download.
     */
    public static int DB_VERSION = 5;
    private static String DB_PATH = "";

    private SQLiteDatabase mSqlSqLiteDatabase;
    private Context context;
    /**
     * Each statement adds one column. executeSql runs each one on its own, so a column that
     * already exists does not stop the ones after it.
     */
    private String[] arrayAlterTable = {
            "alter table verses add column tag_sync integer default 0",
            "alter table verses add column note_sync integer default 0",
            "alter table verses add column background_sync integer default 0",
            "alter table verses add column text_color_sync integer default 0",
            "alter table verses add column verse_favorite_sync integer default 0",
            "alter table verses add column chapeter_read_sync integer default 0",
            "alter table books add column  book_read integer default 0",
            "alter table books add column  book_read_sync integer default 0"
    };

    public DaoHelper(Context context) {
        // The name is an absolute path built the same way as in openDataBase and CopyDatabase.
        super(context, context.getFilesDir() + DB_NAME , null, DB_VERSION);
        this.context = context;
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        SQLiteDatabase database = null;
        try {
            String path = context.getFilesDir() + DB_NAME;
            // Opening directly skips the helper's own version handling, which is why onUpgrade is
            // called by hand next; a missing file throws and is caught below.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

            // Example: a file at version 4 with DB_VERSION 5 gets the ALTERs; a file already at 5
            // is left as is.
            this.onUpgrade(database, database.getVersion(), DB_VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when opening threw, so callers get no database in that case.
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Tries a read-only open and reports whether it succeeded, closing the database again.
     */
    private boolean checkDataBase() {
        SQLiteDatabase database = null;
        boolean abertura = true;
        try {
            String path = context.getFilesDir() + DB_NAME;
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            abertura = false;
        }
        if (database != null) {
            database.close();
            abertura = true;
        }
        return abertura;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Script", "OnUpgrade");
        // Equal or lower stored versions do nothing; there is no downgrade path.
        if (newVersion > oldVersion) {
            try {
                // The version is stamped before the ALTERs run. Each ALTER runs on its own, so one
                // that fails does not keep the others from being added.
                db.setVersion(DB_VERSION);
                executeSql(db);
                // "*" marks a preference never set.
                String verseSinc = UserPreferences.getValueByKey(context, "verse_sinc", "*");
                if (verseSinc.equals("*")) {
                    UserPreferences.setPreferences(context, "verse_sinc", "verse_sinc");
                }
            } catch (Exception e) {
                // Any failure above still sets the same preference value as the success path.
                UserPreferences.setPreferences(context, "verse_sinc", "verse_sinc");
            }
        }
    }

    private void executeSql(SQLiteDatabase db){
        for (String sql : arrayAlterTable){
            try{
                db.execSQL(sql);
                Log.i("ALTERANDO TABELAS", sql);
                System.out.println(sql);
            }
            catch(Exception e){
                // Logs the SQLite message, such as a duplicate column error, and moves on to the
                // next statement.
                Log.i("TAG", e.getMessage());
            }
        }
    }

    private void atualizarTabelas() {

    }
}
