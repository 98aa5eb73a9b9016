/*
 * Checks that DaoHelper.openDataBase upgrades a downloaded Bible file lacking the sync columns,
 * stamps DB_VERSION on it and adds each column only once, across reopenings or when one column is
 * already there. Each test first copies the server file from target/servidor into the app's files
 * dir.
 */
package com.solmeren.harpacantorbiblia.dao.biblia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeren.harpacantorbiblia.BaseTeste;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DaoHelperTest extends BaseTeste {

    @Test
    public void upgradeAcrescentaAsColunasUmaSoVezECarimbaAVersao() throws Exception {
        // the downloaded file as the server gives it: version 4, without the *_sync columns
        Files.copy(new File("target/servidor/bible.sqlite3").toPath(), new File(context.getFilesDir(), "bible.sqlite3").toPath());
        // The second open, on an already upgraded file, must neither fail nor add columns twice.
        for (int abertura = 0; abertura < 2; abertura++) {
            SQLiteDatabase banco = new DaoHelper(context).openDataBase();
            assertEquals(DaoHelper.DB_VERSION, banco.getVersion());
            // A cross join with limit 0 returns no rows but exposes the columns of both tables at
            // once.
            Cursor c = banco.rawQuery("select * from verses, books limit 0", null);
            // The total is the sum of both tables' columns after the upgrade, so any missing or
            // duplicated column changes it.
            assertEquals(11 + 6 + 4 + 2, c.getColumnCount());
            assertTrue(Arrays.asList(c.getColumnNames()).containsAll(Arrays.asList("tag_sync", "note_sync",
                    "background_sync", "text_color_sync", "verse_favorite_sync", "chapeter_read_sync", "book_read", "book_read_sync")));
            c.close();
            banco.close();
        }
    }

    @Test
    public void colunaQueJaExisteNaoImpedeAsSeguintes() throws Exception {
        File arquivo = new File(context.getFilesDir(), "bible.sqlite3");
        Files.copy(new File("target/servidor/bible.sqlite3").toPath(), arquivo.toPath());
        SQLiteDatabase baixado = SQLiteDatabase.openDatabase(arquivo.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Adding tag_sync beforehand gives the upgrade a column that already exists; the unchanged
        // total below shows the other columns were still added and none twice.
        baixado.execSQL("alter table verses add column tag_sync integer default 0");
        baixado.close();

        Cursor c = new DaoHelper(context).openDataBase().rawQuery("select * from verses, books limit 0", null);
        assertEquals(11 + 6 + 4 + 2, c.getColumnCount());
        c.close();
    }
}
