/*
 * Checks verse search on the installed Bible data. Typing a word lists the matching verses with
 * their reference and text. Tapping a result opens VersiculoActivity at that verse, and a shorter
 * query leaves the list empty.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.model.Livro;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PesquisaActivityTest extends BaseTeste {

    @Test
    public void pesquisaListaOsVersiculosComReferenciaEOToqueAbreOVersiculo() throws Exception {
        instalarBiblia();
        AdmobMonetization.getInstance().setContext(context);
        PesquisaActivity a = Robolectric.buildActivity(PesquisaActivity.class).setup().get();
        SearchView busca = a.findViewById(R.id.searchView);
        RecyclerView lista = a.findViewById(R.id.recyclerView);

        // submit is false, so the results must follow the query text alone, without pressing
        // search.
        busca.setQuery("Moisés", false);
        processar();
        // Three verses contain the word, and each row shows its reference.
        assertEquals(Arrays.asList("Êxodo 2:4", "Levítico 1:1", "Números 1:1"), textos(lista, R.id.tvLivro));
        assertEquals("A filha de Faraó chamou-o Moisés, porque das águas o tirou.",
                ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTexto)).getText().toString());

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent verso = shadowOf(a).getNextStartedActivity();
        assertEquals(VersiculoActivity.class.getName(), verso.getComponent().getClassName());
        // Êxodo 2:4 arrives as book number 20, CHAPTER 2 and INDEX_SELECTED 3, so the index is the
        // zero-based position of verse 4.
        assertEquals(20, ((Livro) verso.getParcelableExtra("BOOK")).getBookNumber());
        assertEquals(2, verso.getIntExtra("CHAPTER", -1));
        assertEquals(3, verso.getIntExtra("INDEX_SELECTED", -1));

        // Shortening the query to two letters, still a prefix of "Moisés", must leave no results
        // at all.
        busca.setQuery("Mo", false);
        processar();
        assertEquals(0, lista.getAdapter().getItemCount());
    }
}
