/*
 * Checks the favourites screen against the installed Bible data. The list shows each favourite
 * verse by its reference. A long press removes one favourite from both the list and the
 * repository. The menu's remove-all action, once confirmed, empties the list, hides it and shows
 * the info text instead.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavoritosActivityTest extends BaseTeste {

    private FavoritosActivity a;
    private RecyclerView lista;

    @Before
    public void abrir() throws Exception {
        instalarBiblia();
        AdmobMonetization.getInstance().setContext(context);
        a = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        lista = a.findViewById(R.id.recyclerView);
    }

    @Test
    public void favoritosListadosComReferenciaEPressaoLongaDesmarcaUm() {
        assertEquals(Arrays.asList("Gênesis 1:1", "Números 2:3", "Apocalipse 1:3"), textos(lista, R.id.tvLivro));

        // Row 0 is Gênesis 1:1. Its view is kept so the later tap and second press hit the same
        // row, which is already removed.
        View primeira = lista.findViewHolderForAdapterPosition(0).itemView;
        primeira.performLongClick();
        // Before the next layout the removed row has no position: a tap or a press on it does nothing.
        primeira.performClick();
        primeira.performLongClick();

        // Only one favourite goes: the repeated long press on the stale row must not also remove
        // Números 2:3, which has moved up to position 0.
        assertEquals(Arrays.asList("Números 2:3", "Apocalipse 1:3"), textos(lista, R.id.tvLivro));
        // A fresh repository on the same context confirms the removal was stored, not only dropped
        // from the adapter.
        assertEquals(2, new VersiculoRepository(context).favoritos().size());
    }

    @Test
    public void removerTodosEsvaziaAListaEMostraOAviso() {
        shadowOf(a).clickMenuItem(R.id.action_remover_todos_favoritos);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        processar();

        assertEquals(0, lista.getAdapter().getItemCount());
        // An empty list is hidden and the info text takes its place.
        assertEquals(View.GONE, lista.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvInfo).getVisibility());
        assertEquals(0, new VersiculoRepository(context).favoritos().size());
    }
}
