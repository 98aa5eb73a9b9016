/*
 * Tests the Bible tab before the Bible is installed: the install button downloads the file,
 * upgrades it to DaoHelper.DB_VERSION, marks the Bible installed and restarts MainActivity, whose
 * Bible tab then shows the menu; with no network it shows a warning and changes nothing. Setup
 * installs only the hymns, so the tab starts on InstalarBibliaFragment.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.dao.biblia.DaoHelper;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstalarBibliaFragmentTest extends BaseTeste {

    @Before
    public void instalarHinosSo() throws Exception {
        instalarHinos();
        // StartActivity gives the ad helper its context before MainActivity opens.
        AdmobMonetization.getInstance().setContext(context);
    }

    /**
     * The restart test passes the recorded relaunch intent here to build the new screen; the other
     * calls pass null.
     */
    private MainActivity abrirAbaBiblia(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_biblia);
        processar();
        return main;
    }

    private static Fragment naTela(MainActivity main) {
        // The fragment in the container shows which screen the tab chose.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void botaoBaixaABibliaAtualizaOBancoEAAbaPassaAoMenu() {
        MainActivity main = abrirAbaBiblia(null);
        assertTrue(naTela(main) instanceof InstalarBibliaFragment);

        main.findViewById(R.id.btnInstalar).performClick();
        processar();

        // Opening the file directly and read-only checks what the install left on disk without
        // going through DaoHelper.
        SQLiteDatabase banco = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), "bible.sqlite3").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(DaoHelper.DB_VERSION, banco.getVersion());
        // the upgrade stops at the first failing ALTER, so its last column shows that all ran
        assertEquals(5, banco.rawQuery("select book_read_sync from books", null).getCount());
        banco.close();
        assertTrue(UserPreferences.isBibliaInstalled(context));
        assertEquals(context.getString(R.string.instalado_com_sucesso), ShadowToast.getTextOfLatestToast());

        // Success starts a new MainActivity and finishes the old one, so the tab is rebuilt with
        // the Bible present.
        Intent reinicio = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(naTela(abrirAbaBiblia(reinicio)) instanceof MenuBibliaFragment);
    }

    @Test
    public void semConexaoMostraAvisoENaoBaixa() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = abrirAbaBiblia(null);

        main.findViewById(R.id.btnInstalar).performClick();
        processar();

        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        // The title is read from the dialog's alertTitle view.
        assertEquals(context.getString(R.string.sem_conexao), ((TextView) aviso.findViewById(R.id.alertTitle)).getText().toString());
        // No file was written, and below, the Bible is not marked installed and no restart
        // happened.
        assertFalse(new File(context.getFilesDir(), "bible.sqlite3").exists());
        assertFalse(UserPreferences.isBibliaInstalled(context));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
