/*
 * Checks the notes screen against the sample Bible database, which is installed again before each
 * test. The tests cover the order of the listed notes, filtering by the search box, deleting one
 * note with a long press and all notes from the menu, and opening a note's verse. A note is opened
 * through the interstitial when the app is free and directly when it is paid. abrir lets the
 * screen finish its load before the list is used, and textos lays the list out so that the row
 * view holders exist before they are clicked.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AnotacoesActivityTest extends BaseTeste {

    private RecyclerView lista;

    /**
     * Runs before each test, so deletions made by one test do not reach the next.
     */
    @Before
    public void instalar() throws Exception {
        instalarBiblia();
    }

    private AnotacoesActivity abrir() {
        ActivityController<AnotacoesActivity> c = Robolectric.buildActivity(AnotacoesActivity.class);
        // An activity's context, as MenuBibliaFragment hands the helper before opening this screen.
        AdmobMonetization.getInstance().setContext(c.get());
        AnotacoesActivity a = c.setup().get();
        // Lets the loading that the screen posts to the main looper finish, so the list is filled
        // when it is read.
        processar();
        lista = a.findViewById(R.id.recyclerView);
        return a;
    }

    @Test
    public void anotacoesListadasEFiltradasPelaBusca() {
        AnotacoesActivity a = abrir();
        // Titles carry two leading spaces, as the row formats them, and appear in the order the
        // screen loads them.
        assertEquals(Arrays.asList("  Levítico 2 : 2", "  Gênesis 1 : 1", "  Apocalipse 2 : 2"), textos(lista, R.id.tvTitle));

        ((SearchView) a.findViewById(R.id.searchView)).setQuery("consolo", false);
        // Runs the filtering that the query triggers; only the note containing "consolo" remains.
        processar();
        assertEquals(Arrays.asList("  Apocalipse 2 : 2"), textos(lista, R.id.tvTitle));
        assertEquals("Promessa de consolo.",
                ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvConteudo)).getText().toString());

        View linha = lista.findViewHolderForAdapterPosition(0).itemView;
        lista.getAdapter().notifyDataSetChanged(); // as each search does: until the next layout the row has no position
        linha.performClick();
        // Because the row has no adapter position after the notify call, the click opens nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pressaoLongaExcluiUmaEOMenuExcluiTodasComAContagem() {
        AnotacoesActivity a = abrir();
        // Lays the list out only so that the row at position 0 exists to be long-pressed.
        textos(lista, R.id.tvTitle);
        lista.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirmar();
        assertEquals(Arrays.asList("  Gênesis 1 : 1", "  Apocalipse 2 : 2"), textos(lista, R.id.tvTitle));

        shadowOf(a).clickMenuItem(R.id.actionDeleteAnotacoes);
        confirmar();
        // After the long press removed one note, the menu deletes the remaining two and the toast
        // reports that count.
        assertEquals("2 items deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvInfo).getVisibility());
        // The database itself is checked: an empty query on the notes field now finds nothing.
        assertEquals(0, new VersiculoRepository(context).filter(VersiculoRepository.CampoPesquisa.ANOTACOES, "").size());
    }

    @Test
    public void toqueNaAnotacaoPassaPeloIntersticialEAbreOVersiculoComAppGratuito() throws Exception {
        // No interstitial shown in the last two minutes (the helper is a singleton shared by the tests).
        Field ultima = AdmobMonetization.class.getDeclaredField("ultimaMostragem");
        ultima.setAccessible(true);
        ultima.set(AdmobMonetization.getInstance(), 0L);
        AnotacoesActivity a = abrir();
        tocarNaPrimeira();
        // With the interstitial path, the verse screen is not started at once; it appears only
        // after the main looper runs.
        assertNull(shadowOf(a).getNextStartedActivity());
        processar();
        verVersiculoAberto(a);
    }

    @Test
    public void toqueNaAnotacaoAbreOVersiculoComAppPago() {
        // Marking the app as paid skips the interstitial, so the verse screen starts without
        // idling the looper.
        UserPreferences.setIsFreeApp(context, false);
        AnotacoesActivity a = abrir();
        tocarNaPrimeira();
        verVersiculoAberto(a);
    }

    private void tocarNaPrimeira() {
        textos(lista, R.id.tvTitle);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static void verVersiculoAberto(AnotacoesActivity a) {
        Intent verso = shadowOf(a).getNextStartedActivity();
        assertEquals(VersiculoActivity.class.getName(), verso.getComponent().getClassName());
        // The first row, Levítico 2 : 2, opens as book number 30, chapter 2 and index 1, which is
        // its verse number minus one.
        assertEquals(30, ((Livro) verso.getParcelableExtra("BOOK")).getBookNumber());
        assertEquals(2, verso.getIntExtra("CHAPTER", -1));
        assertEquals(1, verso.getIntExtra("INDEX_SELECTED", -1));
    }

    /**
     * Presses the positive button of the dialog most recently shown, then idles the looper so the
     * deletion and list refresh finish.
     */
    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        processar();
    }
}
