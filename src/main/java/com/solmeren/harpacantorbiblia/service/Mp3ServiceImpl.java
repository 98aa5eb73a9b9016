/*
 * Android Service that plays a queue of hymn MP3 URLs through one MediaPlayer and shows a custom
 * notification whose play, pause and stop buttons send start intents back to onStartCommand.
 * Screens bind through Mp3Binder and call the four-argument play, which runs the blocking prepare
 * on a new thread and afterwards posts the screen's Runnable on its Handler. onCompletion advances
 * atualPosition through the shared hinos list by the repeat mode and replays through that same
 * path. The pausado flag decides whether play loads a new source or resumes the current one. stop
 * releases and nulls the player, so play recreates it before use.
 */
package com.solmeren.harpacantorbiblia.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.model.Mp3Binder;
import com.solmeren.harpacantorbiblia.model.RepeatType;
import com.solmeren.harpacantorbiblia.util.VerificaConexao;
import com.solmeren.harpacantorbiblia.util.VibrarCelular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serviço para controle do executor de audio hino mp3
 *
 */
public class Mp3ServiceImpl extends Service implements Mp3Service, MediaPlayer.OnCompletionListener {

    public static final String TAG = Mp3ServiceImpl.class.getSimpleName();
    public static final String EXTRA_LIST_FILES = "LIST_FILES";
    public static final String EXTRA_POSITION = "POSITION";
    public static final String EXTRA_ACAO = "ACAO";
    public static final String ACAO_PLAY = "PLAY";
    public static final String ACAO_STOP = "STOP";
    public static final String ACAO_PAUSE = "PAUSE";
    private MediaPlayer mediaPlayer;
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Index into hinos, and it may equal hinos.size() once the last hymn has finished;
     * getMusicaAtual and hinoAtual check for that case.
     */
    private int atualPosition = 0;
    private Handler handler;
    /**
     * Never started as a thread; it is only posted as a Runnable on handler after each start.
     */
    private Thread thread;
    private List<Hino> hinos = new ArrayList<>();
    private String musicaAtual = "";
    private RepeatType repeatType = RepeatType.NONE;
    private RemoteViews views;
    private Notification notificacao;
    /**
     * Decides whether criarNotificacaoA8 builds the views or only refreshes the hymn text;
     * removerNotificacao clears it.
     */
    private boolean notificationIsCreated = false;
    private int position = 0;
    /**
     * True only between pause and the next play or stop; while set, play skips reset and prepare
     * and resumes with start().
     */
    private boolean pausado;
    private boolean isLoading = false;
    private ProgressBar progressBarLoading;


    @Override
    public void onCreate() {
        super.onCreate();
        metadataRetriever = new MediaMetadataRetriever();
        mediaPlayer = new MediaPlayer();
        // This listener drives advancing through the queue; play sets it again whenever it
        // recreates the player.
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onDestroy() {
        // The player and the retriever are freed with the service.
        if (mediaPlayer != null)
            mediaPlayer.release();
        // Failures are logged instead of thrown, so super.onDestroy still runs.
        try {
            metadataRetriever.release();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder wrapping this same service instance.
        Mp3Binder mp3Binder = new Mp3Binder(this);
        Log.i("BINDER", "IBinder onBind(Intent intent)");
        return mp3Binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start intent without the list keeps the current queue.
            if (intent.getParcelableArrayListExtra(EXTRA_LIST_FILES) != null) {
                hinos = intent.getParcelableArrayListExtra(EXTRA_LIST_FILES);
            }
            // The notification intents carry only the action, so an absent extra keeps the position.
            atualPosition = intent.getIntExtra(EXTRA_POSITION, atualPosition);
            String acao = intent.getStringExtra(EXTRA_ACAO);
            if (acao != null) {
                System.out.println(EXTRA_ACAO + acao);
                System.out.println(EXTRA_ACAO + intent.getExtras());
                // A missing or unknown action changes nothing beyond the list and position read
                // above.
                switch (acao) {
                    case ACAO_PLAY:
                        play(hinos, atualPosition);
                        break;
                    case ACAO_PAUSE:
                        pause();
                        break;
                    case ACAO_STOP:
                        stop();
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // The next hymn goes through the four-argument play, so its prepare() runs off the main
        // thread, with the screen's tick and handler kept. With 3 hymns, finishing index 2 moves
        // atualPosition to 3, which equals the size. Once it is at the size, it does not grow
        // further.
        if (atualPosition < hinos.size()) {
            atualPosition += 1;
            isLoading = true;
        }
        if (progressBarLoading != null)
            progressBarLoading.setVisibility(View.VISIBLE);
        // The increment above is undone, so the hymn that just ended plays again: finishing index
        // 1 moves to 2 and back to 1.
        if (repeatType == RepeatType.ONE) {
            atualPosition -= 1;
            isLoading = true;
            play(hinos, atualPosition, thread, handler);
        } else if (repeatType == RepeatType.ALL && atualPosition == hinos.size()) {
            atualPosition = 0;
            isLoading = true;
            play(hinos, atualPosition, thread, handler);
        } else if (atualPosition < hinos.size()) {
            isLoading = true;
            play(hinos, atualPosition, thread, handler);
        } else {
            isLoading = false;
            mp.stop();
            mp.reset();
            removerNotificacao();
            System.out.println("Terminou execução.");
        }
    }

    @Override
    public void setProgressBarLoading(ProgressBar progressBarLoading) {
        this.progressBarLoading = progressBarLoading;
    }

    @Override
    public void play(final List<Hino> playlist, int idx) {
        // An index past the end clears the notification; unless the player is paused, the get
        // below then throws, and the catch returns with isLoading false.
        if (idx >= playlist.size()) {
            removerNotificacao();
        }
        if (!VerificaConexao.getInstance().conexaoIsOk(this))
            return;
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        isLoading = true;
        // stop() leaves the player null, so it is recreated here with the completion listener.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        hinos = playlist;
        atualPosition = idx;
        // Only a player that is neither playing nor paused gets a new source; a paused one skips
        // this block and resumes where it stopped.
        if (!playlist.isEmpty() && !mediaPlayer.isPlaying() && !pausado) {
            try {
                // reset returns the player to its idle state, which setDataSource needs after an
                // earlier hymn.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playlist.get(atualPosition).getUrlAudioMp3());
                if (metadataRetriever != null && VerificaConexao.getInstance().conexaoIsOk(getBaseContext())) {
                    if (!playlist.get(atualPosition).getUrlAudioMp3().isEmpty()) {
                        // Points the retriever at the same URL, so getMetaRetriever reads the
                        // current hymn's tags.
                        metadataRetriever.setDataSource(playlist.get(atualPosition).getUrlAudioMp3(), new HashMap<String, String>());
                    }
                }
                if (mediaPlayer != null) {
                    // prepare blocks until the stream is ready, which is why the four-argument
                    // play calls this method on a new thread.
                    mediaPlayer.prepare();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, e.getMessage(), e);
                isLoading = false;
                return;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                isLoading = false;
                return;
            }
        }
        pausado = false;
        mediaPlayer.start();

        // Builds the notification on the first start and refreshes its hymn text on later ones.
        criarNotificacaoA8();
        // Both are set only by the four-argument play; until then nothing is posted.
        if (thread != null && handler != null) {
            handler.post(thread);
        }
    }

    @Override
    public void play(final List<Hino> playlist, final int idx, final Thread t, final Handler h) {
        // The queue is replaced before the checks, so it changes even when nothing will play.
        hinos = playlist;
        if (!VerificaConexao.getInstance().conexaoIsOk(getBaseContext())) {
            return;
        }
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        try {
            // Kept in fields so onCompletion can pass them on to the next hymn.
            thread = t;
            handler = h;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    play(playlist, idx);
                }

            }).start();
        } catch (RuntimeException e) {
            Log.e(Mp3ServiceImpl.this.getClass().getName(), e.getMessage(), e);
        } catch (Exception e) {
            Log.e(Mp3ServiceImpl.this.getClass().getName(), e.getMessage(), e);
        }
    }

    @Override
    public void pause() {
        // Pausing a player that is not playing does nothing, so pausado stays false.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausado = true;
            mediaPlayer.pause();
            isLoading = false;
        }
    }

    @Override
    public void stop() {
        // A paused player counts as active here, because isPlaying is false while paused.
        if ((mediaPlayer != null && mediaPlayer.isPlaying()) || pausado) {
            pausado = false;
            mediaPlayer.stop();
            mediaPlayer.reset();
            // The player is released and dropped here, and the next play() creates a new one with
            // the same completion listener.
            mediaPlayer.release();
            mediaPlayer = null;
            isLoading = false;
        }
        // The notification is removed even when nothing was playing.
        removerNotificacao();
    }

    @Override
    public RepeatType repeat() {
        // Cycles NONE → ONE → ALL → NONE on each call and returns the new mode.
        if (repeatType == RepeatType.NONE) {
            repeatType = RepeatType.ONE;
        } else if (repeatType == RepeatType.ONE) {
            repeatType = RepeatType.ALL;
        } else if (repeatType == RepeatType.ALL) {
            repeatType = RepeatType.NONE;
        }
        return repeatType;
    }

    @Override
    public String getMusicaAtual() {
        if (hinos == null) {
            return "";
        }
        // A hymn with number 12 and name Gloria gives "12 - Gloria"; a position at the end of the
        // queue gives "Fim.".
        if ((atualPosition < hinos.size())) {
            return hinos.get(atualPosition).getNumero() + " - " + hinos.get(atualPosition).getNome();
        } else {
            return "Fim.";
        }
    }

    @Override
    public int getTempoTotal() {
        // Reports 0 after stop or at the end of the queue, which also avoids calling getDuration
        // on a released player.
        if ((mediaPlayer != null && mediaPlayer.isPlaying()) || pausado) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getTempoDecorrido() {
        // The position in milliseconds, kept while paused so a screen can still show it.
        if ((mediaPlayer != null && mediaPlayer.isPlaying()) || pausado) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        // May be null between stop and the next play.
        return mediaPlayer;
    }

    @Override
    public RepeatType getRepeatType() {
        return repeatType;
    }

    @Override
    public MediaMetadataRetriever getMetaRetriever() {
        // Points at the URL of the last hymn that play loaded.
        return metadataRetriever;
    }

    /**
     * Metodo para criação de uma notificação
     */
    private void criarNotificacaoA8() {
        try {
            // Once the notification exists, only the hymn text is refreshed and posted.
            if (notificationIsCreated) {
                // A position at the end of the queue leaves the old text and skips posting.
                if (views != null && atualPosition < hinos.size()) {
                    views.setTextViewText(R.id.txtMusica, hinos.get(atualPosition).getNumero()
                            + " - " + hinos.get(atualPosition).getNome());
                    // The system keeps its own copy of the views, so the notification is posted again.
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notificacao);
                }
                return;
            } else {
                // Views are built only once; later calls only change the hymn text and post the
                // notification again.
                views = new RemoteViews(getPackageName(), R.layout.big_notification_player);
            }
            //play
            Intent play = new Intent(this, Mp3ServiceImpl.class);
            play.putExtra(EXTRA_ACAO, ACAO_PLAY);
            // Distinct request codes 1, 2 and 3 keep the three PendingIntents apart, since intents
            // that differ only in extras would otherwise resolve to the same PendingIntent.
            PendingIntent pPlay = PendingIntent.getService(this, 1, play, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btPlay, pPlay);

            //pause
            Intent pause = new Intent(this, Mp3ServiceImpl.class);
            pause.putExtra(EXTRA_ACAO, ACAO_PAUSE);
            PendingIntent pPause = PendingIntent.getService(this, 2, pause, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btPause, pPause);

            //stop
            Intent stop = new Intent(this, Mp3ServiceImpl.class);
            stop.putExtra(EXTRA_ACAO, ACAO_STOP);
            PendingIntent pStop = PendingIntent.getService(this, 3, stop, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btStop, pStop);

            // The first notification shows a generic text, and the hymn text replaces it on the
            // next refresh.
            if (atualPosition < hinos.size()) {
                views.setTextViewText(R.id.txtMusica, "Player está ativado");
            }

            String nameApp = getString(R.string.app_name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "Player";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel is created again on every build, just before posting, so the id
                // "Player" exists before notify.
                NotificationChannel mChannel = new NotificationChannel(id, nameApp, importance);
                mChannel.setLightColor(Color.GREEN);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification.Builder(this, id)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Tocando hino")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setCustomContentView(views)
                        .setOngoing(true)
                        .setChannelId(id)
                        .build();
                notificationManager.createNotificationChannel(mChannel);
                notificationManager.notify(1, notification);
                // Kept so the refresh path above can post it again with the changed views.
                notificacao = notification;
            } else {
                // Below Android 8 the channel id is ignored and only the custom content view is
                // used.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Player")
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(views)
                        .setOngoing(true)
                        .setChannelId("Player");

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                // The permission exists from Android 13 only. Without it this returns before
                // notificationIsCreated is set, so the next play tries again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                    return;
                notificacao = mBuilder.build();
                notificationManager.notify(1, notificacao);
            }
            // The phone vibrates only when the notification is first created, not on text
            // refreshes.
            VibrarCelular.vibrar(this);
            notificationIsCreated = true;
        } catch (Exception e) {
            // After a failure notificationIsCreated stays false, so the next start tries to build
            // it again.
            Log.e(getClass().getName(), e.getMessage(), e);
        }
    }

    private void removerNotificacao() {
        try {
            // Cleared first so the next play rebuilds the views and the button intents.
            notificationIsCreated = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Id 1 matches the id used by every notify call above.
                notificationManager.cancel(1);
            } else {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.cancel(1);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public boolean isPausado() {
        return pausado;
    }

    @Override
    public boolean isLoading() {
        // True from the start of play until a pause, a stop, a failed load or the end of the queue
        // clears it.
        return isLoading;
    }

    @Override
    public int getAtualPosition() {
        // Can equal the queue size after the last hymn ends with repeat NONE.
        return atualPosition;
    }

    @Override
    public Hino hinoAtual() {
        // An empty queue, or one played to its end, yields a blank Hino instead of failing on get.
        if (hinos.isEmpty() || atualPosition >= hinos.size())
            return new Hino();
        return hinos.get(atualPosition);
    }

}
