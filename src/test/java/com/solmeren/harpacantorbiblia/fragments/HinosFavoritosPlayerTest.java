/*
 * Exercises the player controls on the favourites tab against an Mp3ServiceImpl: play shows the
 * hymn in the title and a progress bar on its row, a second tap pauses, stop drops the media
 * player, and the repeat button steps through its icons. Helpers from PlayerActivityTest set up
 * the service and wait on conditions. The activity is then stopped and restarted to check that one
 * service connection is bound and that stopping releases it. A second test checks that a reused
 * row stops showing progress meant for another hymn.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.MainActivity;
import com.solmeren.harpacantorbiblia.adapter.HinoAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.service.Mp3ServiceImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.solmeren.harpacantorbiblia.activity.PlayerActivityTest.esperar;
import static com.solmeren.harpacantorbiblia.activity.PlayerActivityTest.icone;
import static com.solmeren.harpacantorbiblia.activity.PlayerActivityTest.ligarServico;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HinosFavoritosPlayerTest extends BaseTeste {

    @Test
    public void tocadorDosFavoritosTocaOFavoritoPausaParaERepete() throws Exception {
        instalarHinos();
        AdmobMonetization.getInstance().setContext(context); // as StartActivity does at app start
        Hino favorito = new HinoRepository(context).listFavoritos().get(0);
        // ligarServico hands the service the first favourite before MainActivity is built, so the
        // tab's player has that hymn.
        Mp3ServiceImpl service = ligarServico(context, favorito);
        ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controle.get();
        processar();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        processar();
        RecyclerView lista = main.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand so its rows exist and
        // findViewHolderForAdapterPosition can return the first one.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        ImageView playPause = main.findViewById(R.id.ivPlayPause);

        playPause.performClick();
        // The title has two spaces before the dash while getMusicaAtual has one, so each check
        // matches its own format.
        esperar(() -> "3  - Terra de Paz".equals(main.getSupportActionBar().getTitle()));
        // Advancing the main looper by a second lets timed main-thread work run, after which the
        // row's bar is expected above zero.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("3 - Terra de Paz", service.getMusicaAtual());
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause_circle, icone(playPause));
        ProgressBar progressoDaLinha = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progressoDaLinha.getVisibility());
        assertTrue(progressoDaLinha.getProgress() > 0);

        playPause.performClick();
        esperar(() -> !service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled, icone(playPause));

        View parar = main.findViewById(R.id.ivStop);
        parar.performClick();
        // Stop leaves getMediaPlayer returning null and hides the stop button.
        assertNull(service.getMediaPlayer());
        assertEquals(View.INVISIBLE, parar.getVisibility());

        ImageView repetir = main.findViewById(R.id.ivRepeatOpcions);
        // Three taps go through the repeat-one, repeat and default icons in that order.
        for (int icone : new int[]{R.drawable.ic_repeat_one, R.drawable.ic_repeat, R.drawable.ic_default}) {
            repetir.performClick();
            assertEquals(icone, icone(repetir));
        }

        // After a full stop and restart exactly one connection is bound, so resuming does not add
        // a second one.
        controle.pause().stop().restart().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        controle.pause().stop();
        // Stopping the activity again leaves no bound connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void linhaReaproveitadaParaOutroHinoDeixaDeMostrarOProgresso() {
        // Two blank hymns; only the first is marked playing.
        List<Hino> hinos = Arrays.asList(new Hino(), new Hino());
        hinos.get(0).setPlaying(true);
        HinoAdapter adapter = new HinoAdapter(context, hinos, null);
        HinoAdapter.HinoHolder linha = adapter.createViewHolder(new RecyclerView(context), 0);
        adapter.bindViewHolder(linha, 0);
        // Binding the same holder to position 1 mimics the recycler reusing the row for another
        // hymn.
        adapter.bindViewHolder(linha, 1);

        // Progress reported for position 0 must not show on the holder now bound to position 1.
        adapter.setProgress(0, 10, 5);
        assertEquals(View.GONE, linha.itemView.findViewById(R.id.progressBar).getVisibility());
    }
}
