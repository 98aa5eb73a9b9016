/*
 * Checks the tags screen on the installed Bible data. Stored tag strings are shown as single tags,
 * one per row. The search box keeps only tags that start with the query. Tapping a tag opens
 * VersiculosPorTagActivity, which lists the verses carrying it.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TagsActivityTest extends BaseTeste {

    @Test
    public void tagsSeparadasFiltradasPorPrefixoEOToqueListaOsVersiculosDaTag() throws Exception {
        instalarBiblia();
        AdmobMonetization.getInstance().setContext(context);
        TagsActivity a = Robolectric.buildActivity(TagsActivity.class).setup().get();
        processar();
        RecyclerView lista = a.findViewById(R.id.recyclerView);
        // Combined tags such as "fé, amor" are split, so each tag shows as its own row.
        assertEquals(Arrays.asList("amor", "esperança", "criação", "fé"), textos(lista, R.id.tvTag));

        ((SearchView) a.findViewById(R.id.searchView)).setQuery("a", false);
        processar();
        // "a" keeps "amor" but drops "esperança" and "criação", which contain an a but do not
        // start with one, so the filter works by prefix.
        assertEquals(Arrays.asList("amor"), textos(lista, R.id.tvTag));

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent porTag = shadowOf(a).getNextStartedActivity();
        assertEquals(VersiculosPorTagActivity.class.getName(), porTag.getComponent().getClassName());

        VersiculosPorTagActivity v = Robolectric.buildActivity(VersiculosPorTagActivity.class, porTag).setup().get();
        processar();
        RecyclerView versos = v.findViewById(R.id.recyclerView);
        // The two verses tagged amor, by reference. tvInfo stays hidden because the list is not
        // empty.
        assertEquals(Arrays.asList("Números 2:1", "Apocalipse 2:2"), textos(versos, R.id.tvLivro));
        assertEquals(View.GONE, v.findViewById(R.id.tvInfo).getVisibility());
    }
}
