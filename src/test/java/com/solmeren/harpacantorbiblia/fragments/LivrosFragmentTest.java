/*
 * Tests the book list reached through the Bible tab's books card: each row shows the book name and
 * the share of its verses read, the search filters by the start of the name, and a long press
 * opens a dialog that marks the whole book read or unread. Setup installs hymns and the Bible and
 * opens the list before each test; linha lays the list out and reads one row's text.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.repository.LivroRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LivrosFragmentTest extends BaseTeste {

    private MainActivity main;
    private RecyclerView lista;

    @Before
    public void abrirLivros() throws Exception {
        instalarHinos();
        instalarBiblia();
        // StartActivity gives the ad helper its context before MainActivity opens.
        AdmobMonetization.getInstance().setContext(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_biblia);
        processar();
        main.findViewById(R.id.cardLivros).performClick();
        processar();
        // The list is looked up inside the view of the fragment now in the container.
        lista = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recyclerView);
    }

    private String linha(int posicao) {
        // Measure and layout are forced on each call so the rows exist and reflect the latest data
        // before they are read.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        View v = lista.findViewHolderForAdapterPosition(posicao).itemView;
        // Name and percentage joined by a space, for example "Gênesis 36.36 %", that is 4 of 11
        // verses read shown with two decimals.
        return ((TextView) v.findViewById(R.id.tvNome)).getText() + " " + ((TextView) v.findViewById(R.id.tvPercentual)).getText();
    }

    @Test
    public void listaCadaLivroComPercentualLidoEFiltraPeloInicioDoNome() {
        // The installed Bible lists five books.
        assertEquals(5, lista.getAdapter().getItemCount());
        assertEquals("Gênesis 36.36 %", linha(0)); // 4 of 11 verses read

        SearchView busca = (SearchView) ((Toolbar) main.findViewById(R.id.action_bar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "Lev" keeps only Levítico, which has no verse read.
        busca.setQuery("Lev", false);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Levítico 0.00 %", linha(0));
    }

    private void mudarStatus(int posicao, int botao) {
        // Long press opens the status dialog; the button id picks read or unread, and the dialog
        // must be closed after the click.
        lista.findViewHolderForAdapterPosition(posicao).itemView.performLongClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        dialogo.findViewById(botao).performClick();
        processar();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void toqueLongoMarcaLivroLidoEDepoisNaoLido() {
        assertEquals("Êxodo 14.29 %", linha(1)); // 1 of 7
        // Marking the book read sets every verse read: 7 of 7 gives 100.00 % and the repository
        // count becomes 7.
        mudarStatus(1, R.id.btSetRead);
        assertEquals("Êxodo 100.00 %", linha(1));
        // Index 1 of the repository's list is the same book as row 1, Êxodo.
        assertEquals(7, new LivroRepository(context).books(0).get(1).getTotalVersiculosLido());

        // Unmarking clears every verse, including the one read at the start, so the row drops to
        // 0.00 % rather than back to 14.29 %.
        mudarStatus(1, R.id.btUnsetRead);
        assertEquals("Êxodo 0.00 %", linha(1));
        assertEquals(0, new LivroRepository(context).books(0).get(1).getTotalVersiculosLido());
    }
}
