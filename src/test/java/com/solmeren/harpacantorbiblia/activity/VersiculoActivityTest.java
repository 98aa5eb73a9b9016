/*
 * Exercises the Bible reader on the installed Bible data, opened by abrir with a book number, a
 * chapter and a zero-based selected index as extras. Tests cover the opening selection and the
 * main screen's last-reading card. They also cover long-press favourites, the chapter picker round
 * trip, marking a chapter read, a note and tag on selected verses, and the font picker. Results
 * are checked both on screen and in rows read back through the repositories. A verse counts as
 * selected when its text carries an underline span. linha lays the list out before each row
 * lookup.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.repository.LivroRepository;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersiculoActivityTest extends BaseTeste {

    @Before
    public void preparar() throws Exception {
        instalarBiblia();
    }

    @Test
    public void abreNoVersiculoMarcadoEUltimaLeituraReabreOndeOToqueParou() throws Exception {
        // Book 730, chapter 2, index 1 shows the title "Apocalipse 2" with four verses, and only
        // the second is underlined.
        VersiculoActivity leitor = abrir(730, 2, 1);
        assertEquals("Apocalipse 2", leitor.getSupportActionBar().getTitle());
        assertEquals(4, ((RecyclerView) leitor.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(selecionado(leitor, 1));
        assertFalse(selecionado(leitor, 0));

        // Tapping row 3 moves the selection there, and the last-reading card must remember this
        // tap.
        linha(leitor, 3).performClick();
        assertTrue(selecionado(leitor, 3));

        // The Bible menu, as a paid user sees it (no ads in the way).
        instalarHinos();
        UserPreferences.setIsFreeApp(context, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_biblia);
        processar();
        // With the Bible tab selected, the last-reading card starts VersiculoActivity, and that
        // intent is replayed below.
        main.findViewById(R.id.cardUltimaLeitura).performClick();
        processar();

        VersiculoActivity reaberto = Robolectric.buildActivity(VersiculoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Apocalipse 2", reaberto.getSupportActionBar().getTitle());
        // The reopened reader selects row 3, the last one tapped, instead of the original row 1.
        assertTrue(selecionado(reaberto, 3));
        assertFalse(selecionado(reaberto, 1));
    }

    @Test
    public void toqueLongoAlternaOFavoritoNoBancoEAvisa() {
        VersiculoActivity leitor = abrir(10, 2, 0);

        // Each long press flips the stored favourite flag between 1 and 0 and shows the matching
        // toast. The flag is read back from the repository each time.
        linha(leitor, 1).performLongClick();
        assertEquals(context.getString(R.string.adicionado_favorito), ShadowToast.getTextOfLatestToast());
        assertEquals(1, versiculos(10, 2).get(1).getVerseFavorite());

        linha(leitor, 1).performLongClick();
        assertEquals(context.getString(R.string.removido_favorito), ShadowToast.getTextOfLatestToast());
        assertEquals(0, versiculos(10, 2).get(1).getVerseFavorite());
    }

    @Test
    public void menuCapitulosAbreOSeletorECarregaOCapituloEscolhido() {
        VersiculoActivity leitor = abrir(10, 1, 0);
        shadowOf(leitor).clickMenuItem(R.id.action_capitulos);
        // The chapters menu starts CapituloActivity for a result. The test plays both sides by
        // building the picker from that intent and feeding its result back.
        ShadowActivity.IntentForResult pedido = shadowOf(leitor).getNextStartedActivityForResult();
        assertEquals(CapituloActivity.class.getName(), pedido.intent.getComponent().getClassName());

        CapituloActivity seletor = Robolectric.buildActivity(CapituloActivity.class, pedido.intent).setup().get();
        GridView grade = seletor.findViewById(R.id.gridView);
        // Grid position 2 picks chapter 3: positions start at 0 and chapters start at 1.
        grade.performItemClick(grade.getAdapter().getView(2, null, grade), 2, 2);
        shadowOf(leitor).receiveResult(pedido.intent, shadowOf(seletor).getResultCode(),
                shadowOf(seletor).getResultIntent());

        assertEquals("Gênesis 3", leitor.getSupportActionBar().getTitle());
        // The chosen chapter is also saved as the last chapter read.
        assertEquals(3, UserPreferences.getValueByKey(context, UserPreferences.KEY_LAST_CHAPTER_READ, 0));
    }

    @Test
    public void menuMarcarLidoMarcaOCapituloTodoEDesmarcaNaSegundaVez() {
        VersiculoActivity leitor = abrir(10, 2, 0);

        // First use marks every verse of the chapter read and adds the chapter-read notice to row
        // 0. Second use clears both.
        shadowOf(leitor).clickMenuItem(R.id.action_marcar_lido);
        for (Versiculo v : versiculos(10, 2)) assertEquals(1, v.getVerseRead());
        assertTrue(texto(leitor, 0).toString().contains(context.getString(R.string.capitulo_lido)));

        shadowOf(leitor).clickMenuItem(R.id.action_marcar_lido);
        for (Versiculo v : versiculos(10, 2)) assertEquals(0, v.getVerseRead());
        assertFalse(texto(leitor, 0).toString().contains(context.getString(R.string.capitulo_lido)));
    }

    @Test
    public void anotacaoETagSaoGravadasNosSelecionadosESemSelecaoAvisa() {
        VersiculoActivity leitor = abrir(40, 2, 0);
        // The reader opens with row 0 selected, so this tap clears the selection. With nothing
        // selected, the menu only shows a toast and opens no dialog.
        linha(leitor, 0).performClick();
        shadowOf(leitor).clickMenuItem(R.id.action_nota_tag);
        assertEquals(context.getString(R.string.versiculo_selecione), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        linha(leitor, 0).performClick();
        linha(leitor, 1).performClick();
        shadowOf(leitor).clickMenuItem(R.id.action_nota_tag);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText tag = dialogo.findViewById(R.id.etTag);
        // The tag field comes prefilled with "fé, amor" and is left as is, so saving writes that
        // tag.
        assertEquals("fé, amor", tag.getText().toString());
        ((EditText) dialogo.findViewById(R.id.etNota)).setText("Bênção sacerdotal");
        ((androidx.appcompat.app.AlertDialog) dialogo).getButton(Dialog.BUTTON_POSITIVE).performClick();
        processar();

        List<Versiculo> lidos = versiculos(40, 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("Bênção sacerdotal", lidos.get(i).getVerseNote());
            assertEquals("fé, amor", lidos.get(i).getVerseTag());
        }
        // Only the two selected verses get the note and tag, and verse 3 keeps an empty note.
        assertEquals("", lidos.get(2).getVerseNote());
        assertTrue(texto(leitor, 1).toString().contains("Bênção sacerdotal"));
    }

    @Test
    public void menuFonteGuardaAFonteEscolhida() {
        VersiculoActivity leitor = abrir(10, 1, 0);
        shadowOf(leitor).clickMenuItem(R.id.action_fonte);
        processar();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        TextView primeira = dialogo.findViewById(R.id.tvFontNome);
        assertEquals("DejaVuSerif", primeira.getText().toString());

        ((View) primeira.getParent()).performClick();
        // Clicking the first font row (the name's parent view) stores the font's file name and
        // closes the dialog.
        assertEquals("DejaVuSerif.ttf", UserPreferences.getValueByKey(context, UserPreferences.KEY_FONT_SELECIONADA, ""));
        assertFalse(dialogo.isShowing());
    }

    private VersiculoActivity abrir(int livro, int capitulo, int indice) {
        // Same three extras the search screen sends: BOOK as the Livro from bookByNumber, CHAPTER,
        // and the zero-based INDEX_SELECTED.
        Intent intent = new Intent(context, VersiculoActivity.class)
                .putExtra("BOOK", new LivroRepository(context).bookByNumber(livro))
                .putExtra("CHAPTER", capitulo)
                .putExtra("INDEX_SELECTED", indice);
        return Robolectric.buildActivity(VersiculoActivity.class, intent).setup().get();
    }

    private List<Versiculo> versiculos(int livro, int capitulo) {
        // Reads the chapter through a new repository, so checks see what was stored rather than
        // what the adapter holds.
        Livro l = new LivroRepository(context).bookByNumber(livro);
        return new VersiculoRepository(context).verseByBookChapter(l, capitulo);
    }

    private static View linha(Activity activity, int posicao) {
        RecyclerView lista = activity.findViewById(R.id.recyclerView);
        // Measures and lays out the list at a fixed 1000 by 4000 before each lookup, so the view
        // holder at that position is bound with the adapter's current data.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 4000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static CharSequence texto(Activity activity, int posicao) {
        return ((TextView) linha(activity, posicao).findViewById(R.id.tvVerseText)).getText();
    }

    private static boolean selecionado(Activity activity, int posicao) {
        Spanned texto = (Spanned) texto(activity, posicao);
        // Any UnderlineSpan on the verse text counts as selected.
        return texto.getSpans(0, texto.length(), UnderlineSpan.class).length > 0;
    }
}
