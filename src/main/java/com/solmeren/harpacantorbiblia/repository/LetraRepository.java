/*
 * Loads the stanzas of one hymn from the letra table in the same database file HinoRepository
 * uses. It binds the hymn id, reads each row into a Letra through the column constants Letra
 * declares, and closes the cursor and database in a finally block. On error the problem is logged
 * and the rows read so far are returned.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.model.Letra;

import java.util.ArrayList;
import java.util.List;

public class LetraRepository extends Repository {

    public LetraRepository(Context context) {
        super(context, "/db.sqlite3");
    }

    public List<Letra> letraPorHino(Hino hino) {
        Cursor cursor = null;
        List<Letra> letras = new ArrayList<>();
        SQLiteDatabase db = openDB();
        // The hymn id is bound as a string argument to the single placeholder.
        String[] params = new String[]{String.valueOf(hino.getId())};
        try {
            // Lower-case table name still matches Letra.TABLE_NAME, because SQLite ignores case in
            // table names. With no ORDER BY, stanzas come back in whatever order SQLite returns
            // the rows.
            String sql = "select * from letra where Hino_Id = ?";
            cursor = db.rawQuery(sql, params);
            while (cursor.moveToNext()) {
                Letra l = new Letra();
                // Columns are found through the Letra constants, so a renamed column only needs
                // changing there.
                l.seteCoro(cursor.getInt(cursor.getColumnIndex(Letra.COLUMN_E_CORO)));
                l.setHinoId(cursor.getInt(cursor.getColumnIndex(Letra.COLUMN_HINO_ID)));
                l.setId(cursor.getInt(cursor.getColumnIndex(Letra.COLUMN_LETRA_ID)));
                l.setStrofeNumero(cursor.getString(cursor.getColumnIndex(Letra.COLUMN_STROFE_NUMERO)));
                l.setTexto(cursor.getString(cursor.getColumnIndex(Letra.COLUMN_TEXTO)));
                letras.add(l);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            closeCursorAndDb(cursor, db);
        }
        return letras;
    }

}
