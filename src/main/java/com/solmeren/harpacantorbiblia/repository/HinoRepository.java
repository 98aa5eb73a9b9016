/*
 * Reads and writes the Hino table of the same database file LetraRepository uses. Every method
 * opens the database through the base class, runs one query or update, and closes it in a finally
 * block, so no connection is held between calls. Read methods pass their cursor to preencherLista,
 * which turns each row into a Hino and appends it to a fresh list. Favourites are marked by the
 * Favorito column, 1 for set and 0 for cleared. Errors in reads are caught, so callers get an
 * empty or partial list instead of an exception.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solmeren.harpacantorbiblia.model.Hino;

import java.util.ArrayList;
import java.util.List;

public class HinoRepository extends Repository implements RepositoryInterface<Hino> {

    public HinoRepository(Context context) {
        // The same path string is given in LetraRepository, so both repositories open one database
        // file.
        super(context, "/db.sqlite3");
    }

    @Override
    public int save(Hino hino) {
        // Every column, including Hino_Id itself, is rewritten from the Hino object.
        ContentValues p = new ContentValues();
        p.put("Autor_Tradutor", hino.getAutorTradutor());
        p.put("Favorito", hino.getFavorito());
        p.put("Hino_Id", hino.getId());
        p.put("Nome_Hino", hino.getNome());
        p.put("Numero_Hino", hino.getNumero());
        p.put("Url", hino.getUrl());
        p.put("Url_Audio_Mp3", hino.getUrlAudioMp3());
        p.put("Url_Audio_Ogg", hino.getUrlAudioOgg());
        SQLiteDatabase db = openDB();
        try {
            // Update only, never insert: returns the number of rows changed, so 0 means no row has
            // this Hino_Id. Exceptions are not caught here and reach the caller, though the
            // finally still closes the database.
            return db.update("Hino", p, "Hino_Id = ?", new String[]{String.valueOf(hino.getId())});
        } finally {
            closeDB(db);
        }
    }

    /**
     * Sets Favorito to 1 on the row with the same Hino_Id, so a favourite survives a new copy of
     * the database.
     */
    public void manterFavorito(Hino hino){
        ContentValues p = new ContentValues();
        p.put("Favorito", 1);
        SQLiteDatabase db = openDB();
        try {
            // Only the stored row changes; the passed Hino's own favourite value is left as it
            // was, and errors are logged and swallowed.
            db.update("Hino", p, "Hino_Id = ?", new String[]{String.valueOf(hino.getId())});
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            closeDB(db);
        }
    }

    @Override
    public List<Hino> listAll() {
        Cursor cursor = null;
        List<Hino> hinos = new ArrayList<>();
        // Empty argument array because the query has no placeholders.
        String[] params = new String[]{};
        SQLiteDatabase db = openDB();
        try {
            String sql = "select * from Hino ";
            cursor = db.rawQuery(sql, params);
            preencherLista(cursor, hinos);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            closeCursorAndDb(cursor, db);
        }
        return hinos;
    }

    @Override
    public List<Hino> listFavoritos() {
        Cursor cursor = null;
        List<Hino> hinos = new ArrayList<>();
        // The single argument "1" fills the favorito placeholder; SQLite column names ignore case,
        // so favorito matches Favorito.
        String[] params = new String[]{"1"};
        SQLiteDatabase db = openDB();
        try {
            String sql = "select * from Hino where favorito = ?";
            // Any exception is swallowed without logging, so the caller gets whatever rows were
            // added before the failure, often none.
            cursor = db.rawQuery(sql, params);
            preencherLista(cursor, hinos);
        } catch (Exception e) {
        } finally {
            closeCursorAndDb(cursor, db);
        }
        return hinos;
    }

    public List<Hino> listFavoritos(String texto) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Hino> hinos = new ArrayList<>();
        db = openDB();
        // Text is wrapped in % for a substring match: texto "12" becomes "%12%", which matches
        // numbers 12, 112 and 120 as well as any name containing 12. A null texto becomes the
        // pattern "%null%".
        String[] filtro = new String[]{"%" + texto + "%", "%" + texto + "%", "1"};
        try {
            // The parentheses make the favourite filter apply to both LIKE tests; without them AND
            // binds tighter, and non-favourite hymns matching by number would be returned.
            String sql = "select * from Hino where (UPPER(Numero_Hino) like ? or UPPER(Nome_Hino) like ? ) and favorito = ?";
            cursor = db.rawQuery(sql, filtro);
            preencherLista(cursor, hinos);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            closeCursorAndDb(cursor, db);
        }
        return hinos;
    }

    public List<Hino> findByNameOrNumber(String texto) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Hino> hinos = new ArrayList<>();
        db = openDB();
        // Same two substring patterns as the favourites search, but with no favourite filter.
        String[] filtro = new String[]{"%" + texto + "%", "%" + texto + "%"};
        try {
            String sql = "select * from Hino where UPPER(Numero_Hino) like ? or UPPER(Nome_Hino) like ?";
            cursor = db.rawQuery(sql, filtro);
            preencherLista(cursor, hinos);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            closeCursorAndDb(cursor, db);
        }
        return hinos;

    }

    public Hino changeStatus(Hino hino) {
        // Toggles the flag: 1 becomes 0, and any other value, 0 included, becomes 1.
        int status = hino.getFavorito() == 1 ? 0 : 1;
        int count = 0;
        ContentValues p = new ContentValues();
        p.put("Favorito", status);
        SQLiteDatabase db = openDB();
        try {
            // The id is an int, so concatenating it yields only digits and a minus sign; the empty
            // array is there because the clause has no placeholders.
            count = db.update("Hino", p, "Hino_Id = " + String.valueOf(hino.getId()), new String[]{});
            // The object is updated only when a row actually changed, so when no row matches or
            // the update throws, the returned Hino keeps its old value. The same instance passed
            // in is returned.
            if (count > 0) {
                hino.setFavorito(status);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        } finally {
            closeDB(db);
        }
        return hino;
    }

    @Override
    public void preencherLista(Cursor cursor, List<Hino> hinos) {
        // Walks the cursor to its end and appends to the given list without clearing it, so rows
        // add to anything the list already holds.
        while (cursor.moveToNext()) {
            Hino hino = new Hino();
            // Column indexes are looked up by name on every row, so the mapping does not depend on
            // column order in the table.
            hino.setAutorTradutor(cursor.getString(cursor.getColumnIndex("Autor_Tradutor")));
            hino.setFavorito(cursor.getInt(cursor.getColumnIndex("Favorito")));
            hino.setId(cursor.getInt(cursor.getColumnIndex("Hino_Id")));
            hino.setNome(cursor.getString(cursor.getColumnIndex("Nome_Hino")));
            hino.setNumero(cursor.getString(cursor.getColumnIndex("Numero_Hino")));
            hino.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
            hino.setUrlAudioMp3(cursor.getString(cursor.getColumnIndex("Url_Audio_Mp3")));
            hino.setUrlAudioOgg(cursor.getString(cursor.getColumnIndex("Url_Audio_Ogg")));
            hinos.add(hino);
        }
    }
}
