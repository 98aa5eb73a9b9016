/*
 * Base class for Bible repositories; connections always come from DaoHelper built from the context
 * alone. It offers the same open, close and markup-stripping helpers as Repository.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeren.harpacantorbiblia.dao.biblia.DaoHelper;

public class RepositoryBiblia {

    private Context context;
    private String databaseName;

    /**
     * Only the context is stored; DaoHelper picks the database.
     */
    public RepositoryBiblia(Context context){
        this.context = context;
    }

    /**
     * Creates a new DaoHelper per call and returns its writable database, or null when opening
     * fails.
     */
    protected SQLiteDatabase openDB(){
        SQLiteDatabase dbWrite;
        try {
            DaoHelper daoHelper = new DaoHelper(context);
            dbWrite = daoHelper.getWritableDatabase();
            return dbWrite;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    protected void closeCursorAndDb(Cursor cursor,SQLiteDatabase db){
        closeCursor(cursor);
        closeDB(db);
    }

    protected void closeCursor(Cursor cursor) {
        if(cursor != null)
            cursor.close();
    }

    protected void closeDB(SQLiteDatabase db){
        if (db != null)
            db.close();
    }

    /**
     * Same cleanup as Repository: drops n-tag contents, then tags, digits and square brackets.
     */
    public String removeEspecialChar(String reference){
        return reference
                .replaceAll("(?<=<[n]>).*?(?=</[n]>)","")
                .replaceAll("<pb/>|<t>|</t>|<J>|</J>|<i>|</i>|<n>|</n>|<[a-z|A-Z]>|</[a-z|A-Z]>", "")
                .replaceAll("<f>|</f>","")
                .replaceAll("[[0-9]]", "")
                .replaceAll("\\[|\\]","");
    }


}
