/*
 * Tests the hymn list tab: all five hymns in file order, search filtering by name or by number,
 * and long press toggling the favourite in the database and on the row's star. Its static helpers
 * abrirApp, busca and nomes are shared with the favourites tests; each runs the pending
 * main-thread work before reading views so the fragment's menu and rows are in place.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.activity.StartActivity;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HinosFragmentTest extends BaseTeste {
    private MainActivity main;
    private RecyclerView lista;

    @Before
    public void abrirListaDeHinos() throws Exception {
        instalarHinos();
        main = abrirApp();
        lista = main.findViewById(R.id.recyclerView);
    }

    @Test
    public void listaTodosOsHinosEABuscaFiltraPorNomeEPorNumero() {
        assertEquals(Arrays.asList("Ao Raiar da Manhã", "Rocha Firme", "Terra de Paz", "Cristo Vem", "Graça Sem Igual"), nomes(lista));

        SearchView busca = busca(main);
        busca.setQuery("rocha", false);
        assertEquals(Arrays.asList("Rocha Firme"), nomes(lista));
        // A digit matches the hymn number, so "4" finds only hymn 4.
        busca.setQuery("4", false);
        assertEquals(Arrays.asList("Cristo Vem"), nomes(lista));
        busca.setQuery("", false);
        assertEquals(5, nomes(lista).size());
    }

    @Test
    public void pressaoLongaMarcaEDesmarcaOFavoritoNoBanco() {
        // Called only to lay the list out so the view holder at position 0 exists.
        nomes(lista);
        lista.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Laying out again rebinds the rows, so the star reflects the new state.
        nomes(lista);
        // Hymn 3 is a favourite in the installed file, so marking hymn 1 yields both.
        assertEquals(Arrays.asList("1", "3"), numerosFavoritos());
        ImageView estrela = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivFavorito);
        // getCreatedFromResId tells which drawable resource the star was given.
        assertEquals(android.R.drawable.star_on, shadowOf(estrela.getDrawable()).getCreatedFromResId());

        lista.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(Arrays.asList("3"), numerosFavoritos());
    }

    private List<String> numerosFavoritos() {
        List<String> numeros = new ArrayList<>();
        for (Hino h : new HinoRepository(context).listFavoritos()) numeros.add(h.getNumero());
        return numeros;
    }

    /** StartActivity with the hymns installed, then the MainActivity it starts. */
    public static MainActivity abrirApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        processar();
        // The intent StartActivity recorded is reused, so MainActivity starts with whatever extras
        // StartActivity put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        processar();
        return main;
    }

    /** The search box in the action bar, as the fragment's menu puts it there. */
    public static SearchView busca(Activity activity) {
        // Running pending work first lets the fragment add its items to the options menu before it
        // is read.
        processar();
        return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
    }

    /** Lays the list out and returns the names its rows show, in order. */
    public static List<String> nomes(RecyclerView lista) {
        processar();
        // Exact 1000 by 2000 specs give the list room for its rows; only laid-out children are
        // read, so a row outside that area would be missed.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 2000);
        List<String> nomes = new ArrayList<>();
        // Rows are read through getChildAt, in screen order.
        for (int i = 0; i < lista.getChildCount(); i++) nomes.add(((TextView) lista.getChildAt(i).findViewById(R.id.tvNome)).getText().toString());
        return nomes;
    }
}
