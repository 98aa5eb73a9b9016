/*
 * Declares the playback operations for a queue of Hino items: starting at an index, pausing,
 * stopping, cycling the repeat mode, and reading the elapsed and total time, the position and the
 * loading state.
 */
package com.solmeren.harpacantorbiblia.service;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ProgressBar;

import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.model.RepeatType;

import java.util.List;

/**
 * Interface para declaração dos metodos {@link Mp3ServiceImpl}
 *
 */
public interface Mp3Service {
    void play(List<Hino> playlist, int idx);

    void pause();

    void stop();

    RepeatType repeat();

    String getMusicaAtual();

    /**
     * Besides playing, stores the Runnable and Handler so the implementation posts that Runnable
     * after each start, including automatic advances.
     */
    void play(List<Hino> playlist, int idx, Thread thread, Handler handler);

    int getTempoTotal();

    int getTempoDecorrido();

    MediaPlayer getMediaPlayer();

    RepeatType getRepeatType();

    MediaMetadataRetriever getMetaRetriever();

    boolean isPausado();

    boolean isLoading();

    int getAtualPosition();

    public void setProgressBarLoading(ProgressBar progressBar);

    Hino hinoAtual();
}
