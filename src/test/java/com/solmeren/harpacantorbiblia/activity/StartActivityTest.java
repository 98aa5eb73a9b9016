/*
 * Checks the first launch of the start screen. With a network, it installs the hymn database file,
 * stores 2 under the database-installed key, starts MainActivity and finishes; the main screen
 * then lists every hymn in the repository. Without a network, it shows an alert and starts
 * nothing. Confirming the alert reveals a retry button, while the stored value stays 0.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends BaseTeste {

    @Test
    public void primeiraAberturaBaixaOsHinosEAbreAListaDeHinos() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        processar();

        assertTrue(new File(context.getFilesDir(), "db.sqlite3").exists());
        // 2 is the value the preference holds after a successful install; the offline test expects
        // 0.
        assertEquals(2, UserPreferences.getValueByKey(context, UserPreferences.KEY_DATABASE_INSTALADO, 0));
        Intent proxima = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), proxima.getComponent().getClassName());
        // The start screen finishes itself once MainActivity is started.
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, proxima).setup().get();
        processar();
        RecyclerView lista = main.findViewById(R.id.recyclerView);
        // The list must match HinoRepository.listAll in size and be non-empty, so the count check
        // cannot pass on two empty lists.
        assertEquals(new HinoRepository(main).listAll().size(), lista.getAdapter().getItemCount());
        assertTrue(lista.getAdapter().getItemCount() > 0);
    }

    @Test
    public void primeiraAberturaSemConexaoMostraAvisoEBotaoTentarDeNovo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start screen see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        processar();

        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
        Button tentar = start.findViewById(R.id.btnTentarConectar);
        // The retry button stays hidden while the alert is up. It appears only after the alert's
        // positive button is pressed.
        assertEquals(View.GONE, tentar.getVisibility());

        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        processar();
        assertEquals(View.VISIBLE, tentar.getVisibility());
        assertEquals(0, UserPreferences.getValueByKey(context, UserPreferences.KEY_DATABASE_INSTALADO, 0));
    }
}
