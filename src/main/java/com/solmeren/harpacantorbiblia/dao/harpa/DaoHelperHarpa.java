/*
 * Opens the SQLite file at the app's files directory plus a name. The file arrives ready-made from
 * CopyDatabaseHarpa, so onCreate creates nothing and onUpgrade only logs. openDataBase opens the
 * file read-write directly and returns null when that fails.
 */
package com.solmeren.harpacantorbiblia.dao.harpa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.SQLException;

public class DaoHelperHarpa extends SQLiteOpenHelper {

    /**
     * Both names begin with "/" because they are appended straight to getFilesDir().
     */
    public static final String DB_HINOS = "/db.sqlite3";
    public static final String BIBLIA_DB_NAME = "/biblia.sqlite3";

    private static String DB_PATH = "";

    private String databaseName;

    /**
     * CopyDatabaseHarpa stamps this value into each downloaded file, so opening through this
     * helper finds the versions equal.
     */
    public static int DB_VERSION = 3;

    private Context context;

    public DaoHelperHarpa(Context context, String databaseName) {
        super(context, context.getFilesDir() + databaseName, null, DB_VERSION);
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * Exceptions are printed and give null, so callers must check the result before use.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        SQLiteDatabase sqlDb = null;
        try {
            sqlDb = SQLiteDatabase.openDatabase(context.getFilesDir() + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        }catch (Exception e){
            e.printStackTrace();
        }
        return sqlDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing to create: the database file is copied in ready-made
    }

    /**
     * Returns true only if the file opens read-only; the handle is closed at once.
     */
    private boolean checkDataBase(){
        SQLiteDatabase checkDB = null;
        try{
           checkDB = SQLiteDatabase.openDatabase(context.getFilesDir() + databaseName, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
        }
        if(checkDB != null) checkDB.close();
        return (checkDB == null) ? false : true;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Script", "OnUpgrade");
    }
}
