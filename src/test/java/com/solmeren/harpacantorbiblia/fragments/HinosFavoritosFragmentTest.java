/*
 * Covers the favourites tab of MainActivity: it lists only favourite hymns, filters them with the
 * action-bar search, and removes a hymn on long press until an info message replaces the list and
 * the player. It reuses HinosFragmentTest's helpers to open the app, find the search view and read
 * row names; a second test reaches the same fragment from the hymn list's favourite menu item.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static com.solmeren.harpacantorbiblia.fragments.HinosFragmentTest.abrirApp;
import static com.solmeren.harpacantorbiblia.fragments.HinosFragmentTest.busca;
import static com.solmeren.harpacantorbiblia.fragments.HinosFragmentTest.nomes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HinosFavoritosFragmentTest extends BaseTeste {

    @Test
    public void abaFavoritosListaFiltraERemoveAteMostrarOAviso() throws Exception {
        instalarHinos();
        HinoRepository repositorio = new HinoRepository(context);
        // Marking the first hymn adds it to the favourite already present in the installed file,
        // giving two rows.
        repositorio.changeStatus(repositorio.listAll().get(0));
        MainActivity main = abrirApp();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        processar();
        RecyclerView lista = main.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Ao Raiar da Manhã", "Terra de Paz"), nomes(lista));

        SearchView busca = busca(main);
        busca.setQuery("terra", false);
        assertEquals(Arrays.asList("Terra de Paz"), nomes(lista));
        busca.setQuery("5", false); // hymn 5 matches by number but is no favourite
        assertEquals(Collections.emptyList(), nomes(lista));
        // An empty query brings back both favourites.
        busca.setQuery("", false);
        assertEquals(2, nomes(lista).size());

        // Long press on the second row clears its favourite flag in the database as well as
        // dropping it from the list.
        lista.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(Arrays.asList("Ao Raiar da Manhã"), nomes(lista));
        assertEquals(1, repositorio.listFavoritos().size());
        View info = main.findViewById(R.id.tvInfo);
        // With one favourite left the info text stays hidden.
        assertEquals(View.GONE, info.getVisibility());

        lista.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(repositorio.listFavoritos().isEmpty());
        // Removing the last favourite swaps the list and the player for the info text.
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, lista.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.player).getVisibility());
    }

    @Test
    public void menuFavoritosDaListaDeHinosAbreOsFavoritos() throws Exception {
        instalarHinos();
        MainActivity main = abrirApp();
        // clickMenuItem fires the options item as a tap would; the list then shows only the
        // installed file's own favourite.
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        processar();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HinosFavoritosFragment);
        assertEquals(Arrays.asList("Terra de Paz"), nomes(main.findViewById(R.id.recyclerView)));
    }
}
