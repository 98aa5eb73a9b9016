/*
 * Reads and updates the verse rows of a SQLite Bible database and maps them to Versiculo, Livro
 * and Capitulo objects: chapter listings, favorites, searches, tag lists and read counts, plus
 * per-verse read, favorite, color, note and tag edits. Each public method opens its own connection
 * through the inherited openDB and closes it (and any cursor) on its normal path, so calls share
 * no open handle and can be made in any order. Reads hit the verses table, joined to books when a
 * verse needs its book's names and color. Writes use update, keyed on book number, chapter and
 * verse. Most methods catch failures, log them and return an empty list, zero or whatever was
 * gathered so far instead of throwing.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solmeren.harpacantorbiblia.model.Capitulo;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.model.Versiculo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository for the verses table; connection and cursor handling plus text cleanup come from
 * RepositoryBiblia through openDB, closeDB, closeCursor, closeCursorAndDb and removeEspecialChar.
 */
public class VersiculoRepository extends RepositoryBiblia {

    public VersiculoRepository(Context context) {
        super(context);
    }

    /**
     * Returns the verses of one chapter of livro, with book number and chapter bound as string
     * arguments; no orderBy is passed, so rows come in whatever order SQLite returns them.
     */
    public List<Versiculo> verseByBookChapter(Livro livro, int capitulo) {
        List<Versiculo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = openDB();
        try {
            // If the query throws, the exception is swallowed and cursor stays null; the mapping
            // call below then throws, is caught and printed, and the empty list is returned.
            try {
                cursor = db.query(
                        "verses",
                        Versiculo.COLUMNS,
                        "book_number = ? AND chapter = ?",
                        new String[]{String.valueOf(livro.getBookNumber()), String.valueOf(capitulo)},
                        null, null, null
                );
            } catch (Exception e) {
                //no op
            }
            try {
                list = versesByCursor(cursor, livro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return list;
    }

    /**
     * Maps every remaining row of the cursor, but never reads the book from it: each verse gets
     * the same livro instance passed in. Columns are found by name on each row, so
     * Versiculo.COLUMNS must include all ten names read here; a missing one makes getColumnIndex
     * return -1 and the getter throw.
     */
    private List<Versiculo> versesByCursor(Cursor cursor, Livro livro) {
        List<Versiculo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Versiculo v = new Versiculo();
            v.setBook(livro);
            v.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
            v.setVerse(cursor.getInt(cursor.getColumnIndex("verse")));
            // Only the verse text passes through removeEspecialChar; note, tag and color strings
            // are stored as read.
            v.setText(removeEspecialChar(cursor.getString(cursor.getColumnIndex("text"))));
            v.setVerseTextBackground(cursor.getString(cursor.getColumnIndex("verse_text_background")));
            v.setVerseTextColor(cursor.getString(cursor.getColumnIndex("verse_text_color")));
            v.setVerseNote(cursor.getString(cursor.getColumnIndex("verse_note")));
            v.setVerseRead(cursor.getInt(cursor.getColumnIndex("verse_read")));
            v.setVerseFavorite(cursor.getInt(cursor.getColumnIndex("verse_favorite")));
            v.setVerseSelected(cursor.getInt(cursor.getColumnIndex("verse_selected")));
            v.setVerseTag(cursor.getString(cursor.getColumnIndex("verse_tag")));
            list.add(v);
        }
        return list;
    }

    /**
     * Returns every verse whose verse_favorite equals 1, each with its own Livro filled from the
     * joined books row.
     */
    public List<Versiculo> favoritos() {
        List<Versiculo> list = new ArrayList<>();
        SQLiteDatabase db = openDB();
        // The LEFT JOIN keeps a favorite verse even when no books row matches, leaving the book
        // columns null. Because b.book_number is aliased to id, the name book_number read below
        // resolves to the verses column.
        String sql = "SELECT v.book_number, \n" +
                "v.chapter,\n" +
                "v.verse,\n" +
                "v.text,  \n" +
                "v.verse_text_background,  \n" +
                "v.verse_text_color,\n" +
                "v.verse_note,\n" +
                "v.verse_read,\n" +
                "v.verse_favorite,\n" +
                "v.verse_selected,\n" +
                "v.verse_tag,\n" +
                "b.book_number as id,  \n" +
                "b.book_color,\n" +
                "b.short_name,\n" +
                "b.long_name  \n" +
                "FROM VERSES v \n" +
                "LEFT JOIN BOOKS b ON V.BOOK_NUMBER  = B.BOOK_NUMBER \n" +
                "where verse_favorite = ? ";
        Cursor cursor = null;
        // Bound as the text "1", so only a flag of exactly 1 counts as a favorite; other nonzero
        // values are not returned.
        String[] campo = {"1"};
        try {
            cursor = db.rawQuery(sql, campo);
            while (cursor.moveToNext()) {
                Versiculo v = new Versiculo();
                v.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                v.setVerse(cursor.getInt(cursor.getColumnIndex("verse")));
                v.setText(removeEspecialChar(cursor.getString(cursor.getColumnIndex("text"))));
                v.setVerseTextBackground(cursor.getString(cursor.getColumnIndex("verse_text_background")));
                v.setVerseTextColor(cursor.getString(cursor.getColumnIndex("verse_text_color")));
                v.setVerseNote(cursor.getString(cursor.getColumnIndex("verse_note")));
                v.setVerseRead(cursor.getInt(cursor.getColumnIndex("verse_read")));
                v.setVerseFavorite(cursor.getInt(cursor.getColumnIndex("verse_favorite")));
                v.setVerseSelected(cursor.getInt(cursor.getColumnIndex("verse_selected")));
                v.setVerseTag(cursor.getString(cursor.getColumnIndex("verse_tag")));
                // A new Livro per row, unlike verseByBookChapter, where all verses share the
                // caller's instance.
                Livro livro = new Livro();
                livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                v.setBook(livro);
                list.add(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return list;
    }

    /**
     * Writes lido into verse_read for every verse of the book and returns the number of rows
     * updated, or 0 if the update throws.
     */
    public long marcarVersiculosDoLivroLidoNaoLido(Livro livro, int lido) {
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_read", lido);
        long rowCount = 0;
        try {
            rowCount = db.update("verses", valores, "book_number = ? ", new String[]{String.valueOf(livro.getBookNumber())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return rowCount;
    }

    /**
     * Targets one verse by v's book and verse number but takes the chapter from the capitulo
     * parameter, not from v. The object gets the new flag before the write, so it holds that value
     * even when the update fails.
     */
    public long marcarDesmarcarCapituloLido(Versiculo v, int capitulo, int lido) {
        SQLiteDatabase db = openDB();
        v.setVerseRead(lido);
        ContentValues cv = new ContentValues();
        cv.put("verse_read", lido);
        try {
            db.update("verses", cv, "book_number = ? AND verse = ? AND chapter = ?", new String[]{String.valueOf(v.getBook().getBookNumber()), String.valueOf(v.getVerse()), String.valueOf(capitulo)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return 0;
    }

    /**
     * Builds one Capitulo per chapter of the book: count(v.verse) gives the chapter size and
     * sum(v.verse_read) the read count while flags are 0 or 1; a chapter of 31 verses with 5
     * flagged gives 31 and 5. The inner join returns no chapters for a book number missing from
     * books.
     */
    public List<Capitulo> capitulosByLivro(Livro livro) {
        List<Capitulo> list = new ArrayList<>();
        SQLiteDatabase db = openDB();
        String sql = "select v.chapter, count(v.verse) as total_verses, sum(v.verse_read) as verses_read from books as b\n" +
                "join verses as v on v.book_number = b.book_number\n" +
                " where b.book_number = ? \n" +
                "group by v.chapter";
        // Unlike the other readers, nothing here is caught: an exception from the query or the
        // loop propagates to the caller.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(livro.getBookNumber())});
        while (cursor.moveToNext()) {
            Capitulo capitulo = new Capitulo();
            capitulo.setLivro(livro);
            capitulo.setCapituloNumero(cursor.getInt(cursor.getColumnIndex("chapter")));
            capitulo.setTotalVersiculos(cursor.getInt(cursor.getColumnIndex("total_verses")));
            capitulo.setTotalVersiculosLidos(cursor.getInt(cursor.getColumnIndex("verses_read")));
            list.add(capitulo);
        }
        closeCursorAndDb(cursor, db);
        return list;
    }

    /**
     * count(chapter) counts the rows with a non-null chapter; the aggregate yields a single row,
     * so the loop assigns once, and 0 is returned if the query throws.
     */
    public long totalVersiculos() {
        long tlVersiculos = 0;
        Cursor cursor = null;
        SQLiteDatabase db = openDB();
        try {
            cursor = db.rawQuery("select count(chapter) as total_versiculos from verses", null);
            while (cursor.moveToNext()) {
                tlVersiculos = (cursor.getInt(cursor.getColumnIndex("total_versiculos")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
            closeCursor(cursor);
        }
        return tlVersiculos;
    }

    /**
     * Same single-row count as totalVersiculos, limited to rows whose verse_read equals 1.
     */
    public long totalVersiculosLido() {
        long tlVersiculos = 0;
        Cursor cursor = null;
        SQLiteDatabase db = openDB();
        try {
            cursor = db.rawQuery("select count(chapter) as total_lido from verses where verse_read = ?", new String[]{"1"});
            while (cursor.moveToNext()) {
                tlVersiculos = (cursor.getInt(cursor.getColumnIndex("total_lido")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
            closeCursor(cursor);
        }
        return tlVersiculos;
    }

    /**
     * With a null where clause every row is updated, including those already at 0, so the returned
     * count is the size of the verses table, not the number of favorites cleared.
     */
    public long removeAllFavoritos() {
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_favorite", 0);
        long rowCount = 0;
        try {
            rowCount = db.update("verses", valores, null, null);
        } catch (Exception erro) {
            Log.e(getClass().getSimpleName(), erro.getMessage(), erro);
        } finally {
            closeDB(db);
        }
        return rowCount;
    }

    /**
     * Writes v's tag and note to the verse matched by its book, chapter and verse, and sets
     * tag_sync and note_sync to -1, the same value the other note and tag edits write.
     */
    public long updateTagNote(Versiculo v) {
        long rowCount = 0;
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_tag", v.getVerseTag());
        valores.put("verse_note", v.getVerseNote());
        valores.put("tag_sync", -1);
        valores.put("note_sync", -1);
        try {
            rowCount = db.update("verses", valores, "book_number = ? AND chapter = ? AND verse = ?", new String[]{String.valueOf(v.getBook().getBookNumber()), String.valueOf(v.getChapter()), String.valueOf(v.getVerse())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return rowCount;
    }

    /**
     * Toggles the flag: 0 becomes 1 and any other value becomes 0; the object is changed before
     * the write. verse_favorite_sync is set to 0, while the color, note and tag edits write -1 to
     * their sync columns.
     */
    public long setVersoFavorito(Versiculo v) {
        SQLiteDatabase db = openDB();
        long rowCount = 0;
        int favorite = v.getVerseFavorite() == 0 ? 1 : 0;
        v.setVerseFavorite(favorite);
        ContentValues valores = new ContentValues();
        valores.put("verse_favorite", v.getVerseFavorite());
        valores.put("verse_favorite_sync", 0);
        try {
            rowCount = db.update("verses", valores, "book_number = ? AND chapter = ? AND verse = ?", new String[]{String.valueOf(v.getBook().getBookNumber()), String.valueOf(v.getChapter()), String.valueOf(v.getVerse())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return rowCount;
    }

    /**
     * Book and chapter come from the parameters and only the verse number from v. The return
     * inside try still runs the finally block, so the connection is closed before the row count
     * reaches the caller; 0 is returned only when update throws.
     */
    public long updateBackgroundAndTextColor(Versiculo v, Livro livro, int chapter) {
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_text_background", v.getVerseTextBackground());
        valores.put("verse_text_color", v.getVerseTextColor());
        valores.put("text_color_sync", -1);
        valores.put("background_sync", -1);
        try {
            return db.update("verses", valores, "verse = ? and book_number = ? and chapter = ?", new String[]{String.valueOf(v.getVerse()), String.valueOf(livro.getBookNumber()), String.valueOf(chapter)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return 0L;
    }

    /**
     * Clears the note to an empty string rather than NULL, so the NOT LIKE '' checks in filter and
     * deleteAllNotes treat the verse as having no note.
     */
    public int deleteAnotacaoByVerse(Versiculo v) {
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_note", "");
        valores.put("note_sync", -1);
        try {
            return db.update("verses", valores, "book_number = ? AND chapter = ? AND verse = ?", new String[]{String.valueOf(v.getBook().getBookNumber()), String.valueOf(v.getChapter()), String.valueOf(v.getVerse())});
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        } finally {
            closeDB(db);
        }
        return 0;
    }

    /**
     * NOT LIKE '' matches only non-empty notes; NULL notes are skipped because a comparison with
     * NULL is never true, so the result counts only the notes actually cleared.
     */
    public int deleteAllNotes() {
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_note", "");
        valores.put("note_sync", -1);
        try {
            return db.update("verses", valores, "verse_note NOT LIKE ? ", new String[]{""});
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        } finally {
            closeDB(db);
        }
        return 0;
    }

    /**
     * Same as deleteAllNotes, applied to verse_tag and tag_sync.
     */
    public int deleteAllTags() {
        SQLiteDatabase db = openDB();
        ContentValues valores = new ContentValues();
        valores.put("verse_tag", "");
        valores.put("tag_sync", -1);
        try {
            return db.update("verses", valores, "verse_tag NOT LIKE ? ", new String[]{""});
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        } finally {
            closeDB(db);
        }
        return 0;
    }

    /**
     * Returns the highest chapter number stored for the book, or 0 if the query throws.
     */
    public int maxNumberChapter(Livro livro) {
        SQLiteDatabase db = openDB();
        Cursor cursor = null;
        int chapter = 0;
        try {
            cursor = db.rawQuery("select max(chapter) as chapter  from verses where book_number = ?", new String[]{String.valueOf(livro.getBookNumber())});
            if(cursor.moveToFirst()) {
                chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
            }
        } catch (Exception e) {
            Log.e("TAG", "Erro: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return chapter;
    }

    /**
     * Chooses which column filter searches: note, tag or verse text.
     */
    public enum CampoPesquisa {ANOTACOES, TAGS, VERSICULOS}

    /**
     * Substring search: the filter is wrapped in % on both sides, so any % or _ inside it also act
     * as wildcards, and SQLite's LIKE ignores ASCII letter case by default. Each result carries
     * its own Livro, built as in favoritos.
     */
    public List<Versiculo> filter(CampoPesquisa campoPesquisa, String filter) {
        List<Versiculo> list = new ArrayList<>();
        String sql = "SELECT v.book_number, \n" +
                "v.chapter,\n" +
                "v.verse,\n" +
                "v.text, \n" +
                "v.verse_text_background, \n" +
                "v.verse_text_color,\n" +
                "v.verse_note,\n" +
                "v.verse_read,\n" +
                "v.verse_favorite,\n" +
                " v.verse_selected,\n" +
                " v.verse_tag,\n" +
                " b.book_number as id, \n" +
                " b.book_color,\n" +
                " b.short_name,\n" +
                " b.long_name \n" +
                " FROM VERSES v\n" +
                "LEFT JOIN BOOKS b ON V.BOOK_NUMBER  = B.BOOK_NUMBER \n";

        String parans[];
        SQLiteDatabase db = openDB();
        switch (campoPesquisa) {
            case ANOTACOES:
                // The second argument, an empty string, drops verses with an empty note; only this
                // branch orders its results.
                parans = new String[]{"%" + filter + "%", ""};
                sql += " WHERE VERSE_NOTE LIKE ? AND v.verse_note NOT LIKE ? ";
                sql += "ORDER BY v.verse_note";
                break;
            case TAGS:
                parans = new String[]{"%" + filter + "%"};
                sql += " WHERE VERSE_TAG LIKE ? ";
                break;
            case VERSICULOS:
                parans = new String[]{"%" + filter + "%"};
                sql += " WHERE TEXT LIKE ? ";
                break;
            default:
                // With no WHERE added, this query would return every verse.
                parans = new String[]{};
                break;
        }
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, parans);
            while (cursor.moveToNext()) {
                Versiculo v = new Versiculo();
                v.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                v.setVerse(cursor.getInt(cursor.getColumnIndex("verse")));
                v.setText(removeEspecialChar(cursor.getString(cursor.getColumnIndex("text"))));
                v.setVerseTextBackground(cursor.getString(cursor.getColumnIndex("verse_text_background")));
                v.setVerseTextColor(cursor.getString(cursor.getColumnIndex("verse_text_color")));
                v.setVerseNote(cursor.getString(cursor.getColumnIndex("verse_note")));
                v.setVerseRead(cursor.getInt(cursor.getColumnIndex("verse_read")));
                v.setVerseFavorite(cursor.getInt(cursor.getColumnIndex("verse_favorite")));
                v.setVerseSelected(cursor.getInt(cursor.getColumnIndex("verse_selected")));
                v.setVerseTag(cursor.getString(cursor.getColumnIndex("verse_tag")));
                Livro livro = new Livro();
                livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                v.setBook(livro);
                list.add(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return list;

    }


    /**
     * Returns the distinct individual tags across all verses, where a verse_tag cell may hold
     * several tags separated by commas or semicolons. For example "fé, amor;fé" becomes "fé#
     * amor#fé", splits into "fé", " amor" and "fé", and adds "fé" and "amor".
     */
    public List<String> tags() {
        Map<String, String> temp = new HashMap<>();
        List<String> listTags = new ArrayList<>();
        SQLiteDatabase db = openDB();
        String sql = "SELECT DISTINCT(v.verse_tag) FROM VERSES as v WHERE v.verse_tag NOT LIKE ? AND v.verse_tag NOT NULL ORDER BY v.verse_tag";
        String[] parans = {""};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, parans);
            while (cursor.moveToNext()) {
                String lineTags = cursor.getString(cursor.getColumnIndex("verse_tag"));
                lineTags = lineTags.replaceAll(",|;", "#");
                String splitTags[] = lineTags.split("#");
                for (String t : splitTags) {
                    // The trimmed tag is the key, so the same tag in several rows is added once,
                    // and empty pieces from ",," or a trailing separator are skipped. List order
                    // is first appearance, following the ORDER BY on the whole tag strings.
                    if (!temp.containsKey(t.trim()) && !t.trim().isEmpty()) {
                        listTags.add(t.trim());
                        temp.put(t.trim(), t);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "Erro: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return listTags;
    }

    /**
     * Filters in two stages: SQL keeps rows whose tag string contains filter anywhere, then only
     * the pieces that begin with it are kept. With filter "am", the row "fé, amor, sam" passes the
     * query, but only "amor" is returned, because "sam" contains "am" without starting with it.
     */
    public List<String> tags(String filter) {
        List<String> listTags = new ArrayList<>();
        Map<String, String> temp = new HashMap<>();
        SQLiteDatabase db = openDB();
        String sql = "SELECT DISTINCT(v.verse_tag) FROM VERSES as v WHERE v.verse_tag NOT LIKE ? AND v.verse_tag NOT NULL AND v.verse_tag LIKE ? ORDER BY v.verse_tag";
        String[] parans = {"", "%" + filter + "%"};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, parans);
            while (cursor.moveToNext()) {
                String lineTags = cursor.getString(cursor.getColumnIndex("verse_tag"));
                lineTags = lineTags.replaceAll(",|;", "#");
                String splitTags[] = lineTags.split("#");
                for (String t : splitTags) {
                    // The prefix test uppercases both sides, so "Amor" matches a filter of "am".
                    if (t.trim().toUpperCase().startsWith(filter.toUpperCase())) {
                        if (!temp.containsKey(t.trim()) && !t.trim().isEmpty()) {
                            listTags.add(t.trim());
                            temp.put(t.trim(), t);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "Erro: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return listTags;
    }

}
