/*
 * Checks the spanned text the verse adapter builds for a row of Gênesis 1. The first verse is
 * read, favourite, noted, tagged and selected. Its check covers five icons as ImageSpans at exact
 * offsets, the verse underlined, and the note and tag each in its own colour. The second verse has
 * none of these and must show only the star-off icon with no underline. The helpers sort image
 * spans by start offset, so icon ids and positions are compared in text order.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.VersiculoActivity;
import com.solmeren.harpacantorbiblia.repository.LivroRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VersiculoAdapterTest extends BaseTeste {

    @Test
    public void versiculoComNotaTagESelecaoDesenhaIconesECores() throws Exception {
        instalarBiblia();
        // Genesis 1 is all read; 1:1 is a favourite with a note and a tag, and opens selected.
        Intent intent = new Intent(context, VersiculoActivity.class)
                .putExtra("BOOK", new LivroRepository(context).bookByNumber(10)).putExtra("CHAPTER", 1);
        RecyclerView lista = Robolectric.buildActivity(VersiculoActivity.class, intent).setup().get()
                .findViewById(R.id.recyclerView);
        // Lays out the list so the first two rows have view holders before they are read.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 4000);

        Spanned primeira = texto(lista, 0);
        // The chapter-read notice begins the first row, followed by a line break.
        String aviso = "  " + context.getString(R.string.capitulo_lido) + "\n";
        String verso = "No princípio Deus criou os céus e a terra.";
        String nota = "O começo de todas as coisas.";
        assertEquals(aviso + " 1   " + verso + "\n  " + nota + "\n  criação", primeira.toString());
        // " 1   " is 5 characters, so the verse ends at aviso + 5 + verse length.
        int fimVerso = aviso.length() + 5 + verso.length();
        // Icon offsets: 0 in the notice, the space before the number, 3 past it, the line break
        // after the verse, and the line break after the note (fimVerso + 1 + 2 spaces + note
        // length).
        assertArrayEquals(new int[]{0, aviso.length(), aviso.length() + 3, fimVerso, fimVerso + 3 + nota.length()},
                inicios(primeira));
        assertArrayEquals(new int[]{R.drawable.ic_checked_green, R.drawable.ic_check_box_black_24,
                        android.R.drawable.star_on, R.drawable.ic_pen_black, R.drawable.ic_label_black_24},
                icones(primeira));
        // Exactly one underline, covering just the verse text, marks the selection.
        assertEquals(verso, trecho(primeira, primeira.getSpans(0, primeira.length(), UnderlineSpan.class)));
        // Colours are matched by ARGB value and each must occur once. trim drops the spaces or
        // line break a span includes.
        assertEquals(nota, trecho(primeira, cor(primeira, 0xFFE65100)).trim());
        assertEquals("criação", trecho(primeira, cor(primeira, 0xFF00838F)).trim());

        // 1:2: no note, no tag, not selected, not a favourite: the star alone and no underline.
        Spanned segunda = texto(lista, 1);
        assertEquals("2   A terra era sem forma e vazia, e havia trevas sobre o abismo.", segunda.toString());
        // Only row 0 carries the read notice, so row 1 starts with its number and shows the
        // star-off icon alone.
        assertArrayEquals(new int[]{android.R.drawable.star_off}, icones(segunda));
        assertEquals(0, segunda.getSpans(0, segunda.length(), UnderlineSpan.class).length);
    }

    private static Spanned texto(RecyclerView lista, int posicao) {
        View linha = lista.findViewHolderForAdapterPosition(posicao).itemView;
        return (Spanned) ((TextView) linha.findViewById(R.id.tvVerseText)).getText();
    }

    private static ImageSpan[] imagens(Spanned texto) {
        ImageSpan[] imagens = texto.getSpans(0, texto.length(), ImageSpan.class);
        // Sorted by start offset so icon arrays compare in text order.
        Arrays.sort(imagens, (a, b) -> texto.getSpanStart(a) - texto.getSpanStart(b));
        return imagens;
    }

    private static int[] inicios(Spanned texto) {
        return Arrays.stream(imagens(texto)).mapToInt(texto::getSpanStart).toArray();
    }

    private static int[] icones(Spanned texto) {
        return Arrays.stream(imagens(texto))
                .mapToInt(i -> shadowOf(i.getDrawable()).getCreatedFromResId()).toArray();
    }

    private static ForegroundColorSpan[] cor(Spanned texto, int cor) {
        return Arrays.stream(texto.getSpans(0, texto.length(), ForegroundColorSpan.class))
                .filter(s -> s.getForegroundColor() == cor).toArray(ForegroundColorSpan[]::new);
    }

    private static String trecho(Spanned texto, Object[] spans) {
        // Fails unless exactly one span matched, so a duplicated or missing style is caught.
        assertEquals(1, spans.length);
        return texto.subSequence(texto.getSpanStart(spans[0]), texto.getSpanEnd(spans[0])).toString();
    }
}
