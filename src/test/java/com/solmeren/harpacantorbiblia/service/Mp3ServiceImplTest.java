/*
 * Robolectric tests of Mp3ServiceImpl playing a list of two hymns. Before each test, both hymn
 * URLs are registered with ShadowMediaPlayer as one-second media, so advancing the main looper by
 * a second plays a hymn to its end. The tests cover what happens when a hymn ends under each
 * repeat mode, the play, pause and stop buttons of the notification, and a hymn whose source fails
 * to load.
 */
package com.solmeren.harpacantorbiblia.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.List;

import static com.solmeren.harpacantorbiblia.activity.PlayerActivityTest.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Mp3ServiceImplTest extends BaseTeste {
    private List<Hino> hinos;
    private Mp3ServiceImpl service;

    @Before
    public void preparar() throws Exception {
        instalarHinos();
        hinos = new HinoRepository(context).listAll().subList(0, 2);
        for (Hino hino : hinos) {
            // MediaInfo(1000, 0) describes a 1000 ms track that prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hino.getUrlAudioMp3()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // The service is only created, not started or bound; the tests call play and
        // onStartCommand on it directly.
        service = Robolectric.buildService(Mp3ServiceImpl.class).create().get();
    }

    /** Waits for the hymn to start, as the next one is prepared on a worker thread, then plays it to its end. */
    private String terminarHino() {
        esperar(() -> service.getMediaPlayer().isPlaying());
        // One second of looper time matches the 1000 ms duration, which lets the completion
        // callback run and the service move to whatever comes next.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return service.getMusicaAtual();
    }

    @Test
    public void hinoTerminadoAvancaRepeteOuVoltaAoInicioConformeORepeat() {
        service.play(hinos, 0);
        assertEquals("1 - Ao Raiar da Manhã", service.getMusicaAtual());

        assertEquals("2 - Rocha Firme", terminarHino());
        // repeat() cycles through three modes, traced here. After one call an ended hymn plays
        // again; after two calls the list wraps from hymn 2 back to 1; after three calls it is
        // back to advancing, which stops after the last hymn.
        service.repeat();
        assertEquals("2 - Rocha Firme", terminarHino());
        service.repeat();
        assertEquals("1 - Ao Raiar da Manhã", terminarHino());
        service.repeat();
        assertEquals("2 - Rocha Firme", terminarHino());
        esperar(() -> service.getMediaPlayer().isPlaying());

        assertEquals("Fim.", terminarHino());
        assertFalse(service.getMediaPlayer().isPlaying());
        // At the end of the list hinoAtual() is not null: it returns a hymn with id 0, and no
        // notification remains.
        assertEquals(0, service.hinoAtual().getId());
        assertEquals(0, notificacoes().getActiveNotifications().length);
    }

    @Test
    public void botoesDaNotificacaoPausamTocamEParamOServicoSemPerderOHinoNemOFim() {
        service.play(hinos, 0);
        assertEquals("2 - Rocha Firme", terminarHino());
        esperar(() -> service.getMediaPlayer().isPlaying());
        assertEquals(1, notificacoes().getActiveNotifications().length);

        // The intent saved in each button's PendingIntent is passed straight to onStartCommand, as
        // a tap on that button would deliver it.
        service.onStartCommand(intentDoBotao(2), 0, 1);
        assertTrue(service.isPausado());
        assertFalse(service.getMediaPlayer().isPlaying());
        assertEquals("2 - Rocha Firme", service.getMusicaAtual());

        service.onStartCommand(intentDoBotao(1), 0, 2);
        assertTrue(service.getMediaPlayer().isPlaying());

        // The player is kept before stop because stop sets the service's player to null; its
        // shadow state END shows it was released, not only stopped.
        MediaPlayer parado = service.getMediaPlayer();
        service.onStartCommand(intentDoBotao(3), 0, 3);
        assertNull(service.getMediaPlayer());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(parado).getState());
        assertEquals(0, notificacoes().getActiveNotifications().length);

        // After stop, play builds a new player and notification; it starts at index 1, the last
        // hymn, so that hymn's end gives "Fim." at once.
        service.play(hinos, 1);
        assertEquals(1, notificacoes().getActiveNotifications().length);
        assertEquals("Fim.", terminarHino());
        assertEquals(0, notificacoes().getActiveNotifications().length);
    }

    @Test
    public void hinoQueNaoCarregaNaoEIniciadoNemFicaCarregando() {
        // addException makes setDataSource throw IOException for the first hymn's URL; the service
        // must then neither play nor stay in its loading state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(hinos.get(0).getUrlAudioMp3()), new IOException("Sem rede"));
        service.play(hinos, 0);
        assertFalse(service.getMediaPlayer().isPlaying());
        assertFalse(service.isLoading());
    }

    /** The intent that the notification's button with this request code (1 play, 2 pause, 3 stop) sends. */
    private Intent intentDoBotao(int codigo) {
        // FLAG_NO_CREATE returns the PendingIntent the service already made with this request code
        // and an equal intent, or null if there is none, so the lookup fails if the button was
        // never created.
        PendingIntent botao = PendingIntent.getService(context, codigo, new Intent(context, Mp3ServiceImpl.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return shadowOf(botao).getSavedIntent();
    }

    private NotificationManager notificacoes() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
