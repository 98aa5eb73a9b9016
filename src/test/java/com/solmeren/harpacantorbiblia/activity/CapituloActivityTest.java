/*
 * Opens VersiculoActivity on book 10, chapter 3, and uses its chapters menu item to obtain the
 * intent for the chapter picker. It builds CapituloActivity from that intent, checks the colour of
 * each chapter card, and taps chapter 2. The picker's result is handed back to the verse screen,
 * whose title must then name the new chapter.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.cardview.widget.CardView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.repository.LivroRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CapituloActivityTest extends BaseTeste {

    /**
     * Reads the background colour of the chapter card in the grid row at that position; the grid
     * must already be laid out.
     */
    private int cor(GridView grade, int posicao) {
        return ((CardView) grade.getChildAt(posicao).findViewById(R.id.cvCapitulo)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void gradeColoreCapitulosLidosEOAtualEOToqueDevolveOCapitulo() throws Exception {
        instalarBiblia();
        Intent abrir = new Intent(context, VersiculoActivity.class)
                .putExtra("BOOK", new LivroRepository(context).bookByNumber(10)).putExtra("CHAPTER", 3);
        VersiculoActivity versiculos = Robolectric.buildActivity(VersiculoActivity.class, abrir).setup().get();
        shadowOf(versiculos).clickMenuItem(R.id.action_capitulos);
        // The intent the menu started for a result, carrying the book and the current chapter.
        Intent pedido = shadowOf(versiculos).getNextStartedActivityForResult().intent;

        CapituloActivity capitulos = Robolectric.buildActivity(CapituloActivity.class, pedido).setup().get();
        GridView grade = capitulos.findViewById(R.id.gridView);
        // Measuring and laying out the grid creates its child views, so the cards can be read.
        grade.measure(0, 0);
        grade.layout(0, 0, 1000, 2000);
        assertEquals(3, grade.getChildCount());
        assertEquals(context.getColor(R.color.colorBookRead), cor(grade, 0)); // Genesis 1: all 4 verses read
        assertEquals(context.getColor(R.color.colorWhite), cor(grade, 1));
        assertEquals(context.getColor(R.color.colorCapituloAtivo), cor(grade, 2)); // the current chapter

        // Position 1 is the second card, chapter 2.
        grade.performItemClick(grade.getChildAt(1), 1, 1);
        assertTrue(capitulos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capitulos).getResultCode());
        // Delivers the picker's result to onActivityResult, which reloads the list on chapter 2
        // and retitles the bar.
        shadowOf(versiculos).receiveResult(pedido, Activity.RESULT_OK, shadowOf(capitulos).getResultIntent());
        assertEquals("Gênesis 2", versiculos.getSupportActionBar().getTitle().toString());
    }
}
