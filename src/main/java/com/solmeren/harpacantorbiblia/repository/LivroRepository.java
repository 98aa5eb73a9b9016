/*
 * Reads Bible books from the SQLite database that RepositoryBiblia opens, and maps each row to a
 * Livro. The two list queries join BOOKS with VERSES and group by book number, so each Livro also
 * carries verse totals. The single-book lookups read BOOKS only and leave those totals unset.
 * Navigation wraps around: nextBook falls back to firstBook after the highest number, and
 * previousBook falls back to lastBook before the lowest. Each method opens its own connection and
 * closes the cursor and connection in finally; on an exception it logs the error and returns what
 * it has built so far.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeren.harpacantorbiblia.model.Livro;

import java.util.ArrayList;
import java.util.List;

public class LivroRepository extends RepositoryBiblia {


    public LivroRepository(Context context) {
        super(context);
    }

    /**
     * Returns one Livro per book that has at least one VERSES row. The query has no WHERE clause,
     * so no filtering happens here.
     */
    public List<Livro> books(int totalTestamento){
        List<Livro> bookList = new ArrayList<>();
        SQLiteDatabase dbRead = openDB();
        Cursor cursor = null;
        try {
            // The inner JOIN drops books with no verse rows. GROUP BY folds each book's verses
            // into one row: total_verses counts non-null verse_read values and lido_verses sums
            // them.
            String sql = "SELECT B.book_color,b.book_number,b.short_name,b.long_name," +
                         "count(v.verse_read) as total_verses, sum(v.verse_read) as lido_verses FROM BOOKS AS B\n" +
                         " JOIN VERSES  AS V ON V.book_number = B.book_number\n"    +
                         " GROUP BY B.BOOK_NUMBER";

            // Null selection args, because the query has no placeholders.
            cursor = dbRead.rawQuery(sql,null);

            while(cursor.moveToNext()){
               Livro livro = new Livro();
               livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
               livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
               livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
               livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
               livro.setTotalVersiculos(cursor.getInt(cursor.getColumnIndex("total_verses")));
               livro.setTotalVersiculosLido(cursor.getInt(cursor.getColumnIndex("lido_verses")));
               bookList.add(livro);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The cursor is closed before the database; both helpers tolerate null when the open
            // or query failed.
            closeCursor(cursor);
            closeDB(dbRead);
        }

        return bookList;
    }

    /**
     * Same aggregation as books, limited to books whose short or long name starts with the prefix.
     * SQLite LIKE ignores case for ASCII letters, so "jo" also matches "Jo…".
     */
    public List<Livro> booksByNameStartWith(String prefix,int totalTestamento){
        List<Livro> bookList = new ArrayList<>();
        SQLiteDatabase dbRead = openDB();
        Cursor cursor = null;
        try {
            String sql = "SELECT B.book_color,b.book_number,b.short_name,b.long_name," +
                    "count(v.verse_read) as total_verses, sum(v.verse_read) as lido_verses FROM BOOKS AS B\n" +
                    " JOIN VERSES  AS V ON V.book_number = B.book_number\n" +
                    " WHERE b.short_name LIKE ? OR b.long_name LIKE ?" +
                    " GROUP BY B.BOOK_NUMBER";

            // Both placeholders get the same pattern; for example prefix "Gn" binds "Gn%" to each.
            cursor = dbRead.rawQuery(sql,new String[]{prefix+"%",prefix+"%"});

            while(cursor.moveToNext()){
                Livro livro = new Livro();
                livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                livro.setTotalVersiculos(cursor.getInt(cursor.getColumnIndex("total_verses")));
                livro.setTotalVersiculosLido(cursor.getInt(cursor.getColumnIndex("lido_verses")));
                bookList.add(livro);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
            closeDB(dbRead);
        }

        return bookList;
    }

    /**
     * Returns the book with the smallest number above the given one. For example, with books
     * 1..66, book 10 gives 11 and book 66 wraps to firstBook().
     */
    public Livro nextBook(Livro livro) {
        SQLiteDatabase dbRead = openDB();
        Livro nextLivro = null;
        Cursor cursor = null;
        try {
            cursor = dbRead.rawQuery("SELECT * FROM BOOKS WHERE BOOK_NUMBER > ? ORDER BY BOOK_NUMBER LIMIT 1",
                    new String[]{String.valueOf(livro.getBookNumber())});
            // The loop body returns on the first row, so it acts as an if.
            while (cursor.moveToNext()) {
               nextLivro  = new Livro();
                nextLivro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                nextLivro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                nextLivro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                nextLivro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                return nextLivro;
            }
            // No higher number exists. firstBook opens its own connection; this method's cursor
            // and connection still close in finally after it returns.
            return  firstBook();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDB(dbRead);
        }
        // Reached only after an exception, so the result is null.
        return nextLivro;
    }

    /**
     * Takes the first row SQLite yields from BOOKS; there is no ORDER BY. Returns null if the
     * table is empty or the query fails.
     */
    public Livro firstBook(){
        SQLiteDatabase dbRead = openDB();
        Cursor cursor = null;
        Livro livro = null;
        try{
            cursor = dbRead.rawQuery("SELECT * FROM BOOKS LIMIT 1",null);
            while(cursor.moveToNext()){
                livro = new Livro();
                livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
            closeDB(dbRead);
        }
        return livro;
    }

    /**
     * Picks the highest book number, which is the wrap target for previousBook.
     */
    public Livro lastBook(){
        SQLiteDatabase dbRead = openDB();
        Cursor cursor = null;
        Livro livro = null;
        try{
            cursor = dbRead.rawQuery("SELECT * FROM BOOKS ORDER BY BOOK_NUMBER DESC LIMIT 1",null);
            while(cursor.moveToNext()){
                livro = new Livro();
                livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
            closeDB(dbRead);
        }
        return livro;
    }

    /**
     * Exact lookup by number; returns null when no row matches. Verse totals are not filled.
     */
    public Livro bookByNumber(int bookNumber){
        SQLiteDatabase dbRead = openDB();
        Cursor cursor = null;
        Livro livro = null;
        try{
            cursor = dbRead.rawQuery("SELECT * FROM BOOKS WHERE BOOK_NUMBER = ?",new String[]{String.valueOf(bookNumber)});
            while(cursor.moveToNext()){
                livro = new Livro();
                livro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                livro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                livro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                livro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
            closeDB(dbRead);
        }
        return livro;
    }

    /**
     * Mirror of nextBook: takes the largest number below the given one and wraps to lastBook().
     * For example, book 1 returns the highest-numbered book.
     */
    public Livro previousBook(Livro livro) {
        SQLiteDatabase dbRead = openDB();
        Livro prevLivro = null;
        Cursor cursor = null;
        try {
            cursor = dbRead.rawQuery("SELECT * FROM BOOKS WHERE BOOK_NUMBER  < ? " +
                            "ORDER BY BOOK_NUMBER DESC LIMIT 1",
                    new String[]{String.valueOf(livro.getBookNumber())});
            while (cursor.moveToNext()) {
                prevLivro  = new Livro();
                prevLivro.setBookColor(cursor.getString(cursor.getColumnIndex("book_color")));
                prevLivro.setBookNumber(cursor.getInt(cursor.getColumnIndex("book_number")));
                prevLivro.setFullName(cursor.getString(cursor.getColumnIndex("long_name")));
                prevLivro.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
                return prevLivro;
            }
            // No lower number exists. lastBook uses a separate connection opened and closed inside
            // it.
            return lastBook();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDB(dbRead);
        }
        // Only hit when an exception was caught; returns null.
        return prevLivro;
    }



}
