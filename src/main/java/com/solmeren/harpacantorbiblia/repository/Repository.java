/*
 * Base class for repositories on a database whose name the caller supplies, opened through
 * DaoHelperHarpa. Subclasses open a connection per operation and release it with the null-tolerant
 * close helpers. removeEspecialChar strips markup from reference text.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeren.harpacantorbiblia.dao.harpa.DaoHelperHarpa;

public class Repository {

    private Context context;
    private String databaseName;

    public Repository(Context context,String databaseName){
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * Builds a new helper on every call and returns its writable database, or null if opening
     * throws.
     */
    protected SQLiteDatabase openDB(){
        SQLiteDatabase dbWrite;
        try {
            DaoHelperHarpa daoHelperHarpa = new DaoHelperHarpa(context,databaseName);
            dbWrite = daoHelperHarpa.getWritableDatabase();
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

    /**
     * The null check lets finally blocks call this even when the query never ran.
     */
    protected void closeCursor(Cursor cursor) {
        if(cursor != null)
            cursor.close();
    }

    protected void closeDB(SQLiteDatabase db){
        if (db != null)
            db.close();
    }

    /**
     * Order matters: text between n-tags is deleted before the tags themselves, otherwise that
     * text would survive. Example: "Gn<n>x</n> 1:1" becomes "Gn 1:1" after the first two steps,
     * then "Gn :" once digits are removed.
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
