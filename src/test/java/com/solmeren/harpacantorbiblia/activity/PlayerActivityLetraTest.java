/*
 * Checks the lyrics the player shows for the second installed hymn, reached in two ways: by
 * tapping its row on the main screen, and by starting the player directly with the hymn as an
 * extra. Both paths go through one shared check. That check requires numbered verses in order, the
 * chorus after verse 1 coloured red, and the translator line last. It also requires exactly two
 * colour spans, one for the chorus and one for the translator line.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.solmeren.harpacantorbiblia.fragments.HinosFragmentTest.abrirApp;
import static com.solmeren.harpacantorbiblia.fragments.HinosFragmentTest.nomes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlayerActivityLetraTest extends BaseTeste {

    @Test
    public void toqueNoHinoMostraEstrofesEmOrdemCoroColoridoEAutorPorUltimo() throws Exception {
        instalarHinos();
        MainActivity main = abrirApp();
        RecyclerView lista = main.findViewById(R.id.recyclerView);
        nomes(lista);
        // Row 1 holds the hymn the second test loads as listAll().get(1), so both tests expect the
        // same lyrics.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        processar();
        // The tap starts the player by intent. The captured intent is replayed into a new
        // PlayerActivity.
        Intent player = shadowOf(main).getNextStartedActivity();
        verificarLetraDeRochaFirme(Robolectric.buildActivity(PlayerActivity.class, player).setup().get());
    }

    @Test
    public void marcacaoNaLetraEEspacoAposOAutorNaoDeslocamAsCores() throws Exception {
        instalarHinos();
        AdmobMonetization.getInstance().setContext(context); // as StartActivity does at app start
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getFilesDir() + "/db.sqlite3", null, SQLiteDatabase.OPEN_READWRITE);
        // Wraps one lyrics row in italic markup. The expected text has no tags, so the markup must
        // be rendered rather than shown, and the colour spans must still land on the right
        // characters.
        db.execSQL("UPDATE Letra SET Texto = '<i>' || Texto || '</i>' WHERE Letra_id = 4");
        // Adds a trailing space to the translator field. The expected text ends without it, and
        // the translator's colour span must still match.
        db.execSQL("UPDATE Hino SET Autor_Tradutor = Autor_Tradutor || ' ' WHERE Hino_Id = 2");
        // Closed before HinoRepository opens the same file.
        db.close();
        Hino hino = new HinoRepository(context).listAll().get(1);
        verificarLetraDeRochaFirme(Robolectric.buildActivity(PlayerActivity.class,
                new Intent(context, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_HINO, hino)).setup().get());
    }

    private static void verificarLetraDeRochaFirme(PlayerActivity activity) {
        TextView letra = activity.findViewById(R.id.tvLetra);
        String coro = "Coro\nFirme, firme, sobre a rocha estou,\nCristo é a rocha que me segurou.";
        // Blocks are separated by one blank line, and the translator line follows after two.
        assertEquals("1\nSobre a rocha firme eu quero estar,\nNem a tempestade me fará tombar.\n\n" + coro
                + "\n\n2\nVem o vento forte, sopra contra mim,\nMas na rocha eterna fico até o fim.\n\n"
                + "3\nQuando a vida passa e o dia acabar,\nNa morada eterna vou descansar.\n\n\nTradução: J. Almeida",
                letra.getText().toString());

        Spanned texto = (Spanned) letra.getText();
        // A red span, trimmed of surrounding line breaks, must be exactly the chorus. Any other
        // colour span must be the translator line.
        for (ForegroundColorSpan cor : texto.getSpans(0, texto.length(), ForegroundColorSpan.class)) {
            String trecho = texto.subSequence(texto.getSpanStart(cor), texto.getSpanEnd(cor)).toString().trim();
            assertEquals(cor.getForegroundColor() == Color.RED ? coro : "Tradução: J. Almeida", trecho);
        }
        // Exactly two spans, so no verse text is coloured.
        assertEquals(2, texto.getSpans(0, texto.length(), ForegroundColorSpan.class).length);
    }
}
