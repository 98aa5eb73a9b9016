/*
 * Drives the player screen against a real Mp3ServiceImpl bound through Robolectric, with a fake 10
 * s track registered for the third installed hymn. Setup registers the binding before the activity
 * is built, so the screen's bindService reaches that service instance. The tests then press
 * play/pause, stop and repeat, and try playing offline. They check the service's media player, the
 * progress bar and the icons, compared by resource id. ligarServico, icone and esperar are public
 * static helpers.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.service.Mp3ServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerActivityTest extends BaseTeste {
    /**
     * The service the screen is bound to. Its media player is inspected directly, and it is null
     * after stop.
     */
    private Mp3ServiceImpl service;
    private PlayerActivity player;
    private ImageView playPause;

    @Before
    public void abrirPlayer() throws Exception {
        instalarHinos();
        AdmobMonetization.getInstance().setContext(context); // as StartActivity does at app start
        Hino hino = new HinoRepository(context).listAll().get(2);
        // Must run before buildActivity, so any bind the screen makes during setup() finds this
        // service.
        service = ligarServico(context, hino);
        player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(context, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_HINO, hino)).setup().get();
        processar();
        playPause = player.findViewById(R.id.ivPlayPause);
    }

    @Test
    public void tocarMostraPausaEProgressoPausarEPararZeram() {
        ProgressBar progresso = player.findViewById(R.id.progressBar);
        playPause.performClick();
        // A max of 10000 is the 10 s track's duration in ms, so the prepared track has reached the
        // progress bar.
        esperar(() -> progresso.getMax() == 10000);
        // Advancing the main looper by 1000 ms lets playback and progress move by one second,
        // hence at least 1000 of 10000.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause_circle, icone(playPause));
        assertTrue(progresso.getProgress() >= 1000);

        playPause.performClick();
        esperar(() -> !service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled, icone(playPause));

        player.findViewById(R.id.ivStop).performClick();
        // Stop releases the player: the service's media player becomes null and progress returns
        // to 0.
        assertNull(service.getMediaPlayer());
        assertEquals(0, progresso.getProgress());
        assertEquals(R.drawable.ic_play_circle_filled, icone(playPause));
    }

    @Test
    public void repetirAlternaNenhumUmTodosComSeuIcone() {
        ImageView repetir = player.findViewById(R.id.ivRepeatOpcions);
        // Starting from no repeat, each tap goes to the next mode: repeat one, repeat all, then
        // back to the default icon.
        int[] icones = {R.drawable.ic_repeat_one, R.drawable.ic_repeat, R.drawable.ic_default};
        for (int icone : icones) {
            repetir.performClick();
            assertEquals(icone, icone(repetir));
        }
    }

    @Test
    public void semConexaoTocarMostraAvisoENaoToca() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        playPause.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // a snackbar left by an earlier test slides out first

        TextView aviso = player.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Sem conexão com a internet. Verifique", aviso.getText().toString());
        // The media player exists but must stay stopped, and the icon stays on play.
        assertFalse(service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled, icone(playPause));
    }

    /** A real Mp3ServiceImpl that the screens' bindService reaches, with a 10 s track for the hymn. */
    public static Mp3ServiceImpl ligarServico(Context context, Hino hino) {
        // Registers media info with a 10000 ms duration and no preparation delay for the hymn's
        // mp3 URL. ShadowMediaPlayer can then prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hino.getUrlAudioMp3()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Mp3ServiceImpl service = Robolectric.buildService(Mp3ServiceImpl.class).create().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Any bindService for this component receives the service's own binder from onBind.
        app.setComponentNameAndServiceForBindService(new ComponentName(context, Mp3ServiceImpl.class), service.onBind(null));
        app.setUnbindServiceCallsOnServiceDisconnected(false); // as Android: unbinding calls no onServiceDisconnected
        return service;
    }

    public static int icone(ImageView imagem) {
        // The drawable resource id the image was created from, so icons are compared by id rather
        // than by drawable.
        return shadowOf(imagem.getDrawable()).getCreatedFromResId();
    }

    /** Lets the screen's playback threads run, with the main looper idled, until the condition holds. */
    public static void esperar(BooleanSupplier condicao) {
        // Polls up to 250 times, 20 ms apart (about 5 s), running pending work between tries.
        for (int i = 0; i < 250 && !condicao.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            processar();
        }
        // Fails if the condition still does not hold after the last try. The final processar runs
        // any work queued by the change just seen.
        assertTrue(condicao.getAsBoolean());
        processar();
    }
}
