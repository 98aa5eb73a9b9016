/*
 * Shows a hymn's lyrics and controls its audio through a bound Mp3Service. The hymn comes in as a
 * parcelable extra, and displayLetra builds the lyrics text with the chorus and author styled by
 * span offsets. onResume starts the service with a one-hymn list and then binds to it. Static
 * fields keep that start from repeating for the same hymn across instances. Once connected, a
 * runnable posted to a main-thread handler refreshes the progress bar and play icon. Play and
 * pause are decided on a worker thread that posts its view changes back to the main thread.
 * onPause, onBackPressed, pause and stop each remove the runnable.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.admob.PlayNext;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.model.Letra;
import com.solmeren.harpacantorbiblia.model.Mp3Binder;
import com.solmeren.harpacantorbiblia.model.RepeatType;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.repository.LetraRepository;
import com.solmeren.harpacantorbiblia.service.Mp3Service;
import com.solmeren.harpacantorbiblia.service.Mp3ServiceImpl;
import com.solmeren.harpacantorbiblia.util.UserPreferences;
import com.solmeren.harpacantorbiblia.util.VerificaConexao;
import com.solmeren.harpacantorbiblia.util.VibrarCelular;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, ServiceConnection, PlayNext {
    public static final String EXTRA_HINO = "hino";
    private HinoRepository hinoRepository;
    private Hino hino;
    private TextView tvNomeHino, tvLetra;
    private ImageView ivPlayPause, ivRepeatOpcions, ivStop;
    private ProgressBar progressBar, progressBarLoading;
    private List<Letra> letras = new ArrayList<>();
    private LetraRepository repository;
    private Mp3Service service;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * which is the main thread, so the posted refresh runs where it may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Within this activity the object is only posted to the handler as a Runnable, so its run()
     * executes on the main thread.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {
            atualizarTela();
            // The refresh reposts itself one second later while total time is still above elapsed
            // time. With a total of 200 and 199 elapsed it reposts, and once elapsed reaches 200
            // the loop ends.
            if (service.getTempoTotal() > service.getTempoDecorrido()) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * These static fields outlive each activity instance. A new screen for the same hymn reuses
     * the stored intent and does not restart the service.
     */
    private static Intent serviceIntent;
    private static boolean inicializado;
    private static Hino oldhino;
    private View container, contentPlayer;

    /**
     * Syncs the views with the service and does nothing while no service is bound. Loading shows
     * the spinner and a loading title. A null media player resets the icon and the bar and stops
     * there. A playing player updates the bar and restores the hymn title, and a paused one only
     * switches to the play icon.
     */
    private void atualizarTela() {
        if (service != null) {
            if (service.isLoading()) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle("Loading...");
            }
            if (service.getMediaPlayer() == null) {
                ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
                progressBar.setProgress(0);
                progressBarLoading.setVisibility(View.GONE);
                return;
            }
            if (service.getMediaPlayer().isPlaying()) {
                ivPlayPause.setImageResource(R.drawable.ic_pause_circle);
                // The maximum is set before the progress so the new position is measured against
                // the current track length.
                progressBar.setMax(service.getTempoTotal());
                progressBar.setProgress(service.getTempoDecorrido());
                progressBarLoading.setVisibility(View.GONE);
                // This replaces the "Loading..." or "Carregando....." title set while buffering
                // with the hymn's number and name.
                atualizarActionBar();
            } else {
                ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        AdmobMonetization.getInstance().showBanner(this, R.string.banner_player);
        contentPlayer = findViewById(R.id.contentPlayer);
        // The player controls are hidden only when the installed package has that exact id. The
        // call has to come after contentPlayer is looked up.
        verificarSeECantorCristao();
        container = findViewById(R.id.container);
        if (UserPreferences.isModoNoturnoEnable(this)) {
            container.setBackgroundColor(getResources().getColor(R.color.colorBlackTheme));
        } else {
            container.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        hinoRepository = new HinoRepository(this);
        hino = getIntent().getParcelableExtra(PlayerActivity.EXTRA_HINO);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must follow the read of hino above, since it reads number, name and author.
        atualizarActionBar();

        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivPlayPause.setOnClickListener(this);
        ivRepeatOpcions = findViewById(R.id.ivRepeatOpcions);
        ivRepeatOpcions.setOnClickListener(this);
        ivStop = findViewById(R.id.ivStop);
        ivStop.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        progressBarLoading = findViewById(R.id.progressBarLoading);
        progressBarLoading.setVisibility(View.GONE);

        repository = new LetraRepository(this);

        tvNomeHino = findViewById(R.id.tvNomeHino);
        tvNomeHino.setText(hino.getNumero() + " - " + hino.getNome());

        tvLetra = findViewById(R.id.tvLetra);
        if (UserPreferences.isModoNoturnoEnable(this)) {
            tvLetra.setBackgroundColor(getResources().getColor(R.color.colorBlackTheme));
        } else {
            tvLetra.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        // The stored size is used, with 15 as the default when the key is absent.
        int fontSize = UserPreferences.getValueByKey(this, "FONT_SIZE", 15);
        tvLetra.setTextSize(fontSize);
        // The font file named in preferences is loaded from assets/fonts/. If loading throws, the
        // error is logged and the view keeps its default typeface.
        try {
            String fontName = UserPreferences.getValueByKey(this, "KEY_FONT_SELECIONADA", "OpenSans-Regular.ttf");
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
            if (font != null) tvLetra.setTypeface(font);
        }catch (Exception e){
            Log.e("TAG", e.getMessage());
        }
        // This runs last, because it needs tvLetra and the lyrics repository to be set up.
        displayLetra();
    }

    private void verificarSeECantorCristao() {
        if (getPackageName().equals("com.solmeren.cantorcristao")) {
            contentPlayer.setVisibility(View.GONE);
        }
    }

    private void atualizarActionBar() {
        getSupportActionBar().setTitle(hino.getNumero() + "  - " + hino.getNome());
        getSupportActionBar().setSubtitle(hino.getAutorTradutor());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one text from the hymn's strophes in repository order. Each strophe is a label line,
     * either "Coro" for strophe "0" or the strophe number, followed by its text, with a blank line
     * between strophes. Two blank lines and the author follow. The chorus gets red bold italic and
     * the author gets a coloured underline.
     */
    private void displayLetra() {
        StringBuilder builder = new StringBuilder();

        letras = repository.letraPorHino(hino);

        // If more than one strophe is numbered "0", each one overwrites these offsets, so only the
        // last chorus is styled.
        int inicioCoro = 0, fimCoro = 0, inicioAutor = 0;
        for (Letra letra : letras) {
            // Tags are stripped from each piece as it is added, so the offsets below match the
            // text shown.
            String texto = letra.getTexto().replaceAll("\\<.*?>","");
            if (letra.getStrofeNumero().equals("0")) {
                // The start is taken before the separator newline is added. If the builder holds
                // 20 characters and the chorus text is "abc", the span runs from 20 to 30 and
                // covers "\nCoro\nabc\n".
                inicioCoro = builder.length();
                // 7 = line breaks around the strophe plus the "Coro" label
                fimCoro = inicioCoro + texto.length() + 7;
            }

            // The separator goes only between pieces, so the text does not open with a newline.
            if (builder.toString().length() > 0) builder.append("\n");

            builder.append(letra.getStrofeNumero().equals("0") ? "Coro" : letra.getStrofeNumero()).append("\n").append(texto).append("\n");
        }

        // Two newlines put a blank line between the last strophe and the author.
        builder.append("\n\n");
        // The author span runs from here to the end of the text.
        inicioAutor = builder.length();
        // Tags are stripped from the author text as well, so its span length matches the text
        // shown.
        builder.append(hino.getAutorTradutor().replaceAll("\\<.*?>",""));

        // The trim can shorten the text, so each span stops at its end.
        String string = builder.toString().trim();
        int fim = string.length();

        final SpannableString ss = new SpannableString(string);

        if (UserPreferences.isModoNoturnoEnable(this)) {
            tvLetra.setBackgroundColor(getResources().getColor(R.color.colorBlackTheme));
            tvLetra.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            tvLetra.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            tvLetra.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        // Math.min keeps each offset within the trimmed text. With no chorus both offsets stay 0
        // and the span is empty.
        ss.setSpan(fcsRed, Math.min(inicioCoro, fim), Math.min(fimCoro, fim), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        ss.setSpan(boldSpan, Math.min(inicioCoro, fim), Math.min(fimCoro, fim), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The author span starts at inicioAutor and ends at the end of the trimmed text.
        final ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.parseColor("#009688"));
        ss.setSpan(fcsBlue, Math.min(inicioAutor, fim), fim, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), Math.min(inicioAutor, fim), fim, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvLetra.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Unbinds and stops the refresh before leaving. unbindService throws when the activity is not
     * bound, and that exception is logged so back navigation still happens.
     */
    @Override
    public void onBackPressed() {
        try {
            unbindService(this);
            handler.removeCallbacks(thread);
        } catch (Exception ignore) {
            Log.i("TAG", ignore.getMessage(), ignore);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        try {
            unbindService(this);
        } catch (Exception ignore) {
        }
        super.onStop();
    }

    /**
     * The views are reset and playback stopped only when a service is bound. The pending refresh
     * is removed in every case.
     */
    private void stop() {
        if (service != null) {
            progressBar.setProgress(0);
            progressBarLoading.setVisibility(View.GONE);
            ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
            service.stop();
        }

        if (handler != null && thread != null)
            handler.removeCallbacks(thread);
    }

    /**
     * Asks the service to change the repeat mode and shows the icon for whichever mode it returns.
     */
    private void repeat() {
        if (service == null) return;
        VibrarCelular.vibrar(PlayerActivity.this);
        RepeatType repeatType = service.repeat();
        switch (repeatType) {
            case ALL:
                ivRepeatOpcions.setImageResource(R.drawable.ic_repeat);
                break;
            case ONE:
                ivRepeatOpcions.setImageResource(R.drawable.ic_repeat_one);
                break;
            case NONE:
                ivRepeatOpcions.setImageResource(R.drawable.ic_default);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlayPause:
                VibrarCelular.vibrar(PlayerActivity.this);
                // The play/pause button goes through playNext, which decides on its worker thread
                // whether to play or pause.
                playNext();
                break;
            case R.id.ivRepeatOpcions:
                repeat();
                break;
            case R.id.ivStop:
                stop();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The service is started on the first call in the process, or when this hymn is not
            // equal to the last one started. Otherwise the stored intent is reused so the current
            // playback is not restarted.
            if (!inicializado || !hino.equals(oldhino)) {
                serviceIntent = new Intent(this, Mp3ServiceImpl.class);
                ArrayList<Hino> files = new ArrayList<>();
                files.add(hino);
                oldhino = hino;
                // The service receives the hymn list under the "LIST_FILES" key.
                serviceIntent.putParcelableArrayListExtra("LIST_FILES", files);
                startService(serviceIntent);
                inicializado = true;
            }
            // Binding with flags 0 does not create the service, so binding relies on the
            // startService call here or an earlier one.
            bindService(serviceIntent, this, 0);
        } catch (Exception e) {
            Log.e("TAG", e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        // The refresh stops below, so the icon is reset to play rather than left showing pause.
        ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
        try {
            unbindService(this);
            handler.removeCallbacks(thread);
        } catch (Exception ignore) {
        }
        super.onPause();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // If the binder is not an Mp3Binder, the cast throws, the error is logged, and service
            // stays null.
            service = ((Mp3Binder) iBinder).getService();
            // Starts the refresh loop at once on the main thread.
            handler.post(thread);
        } catch (Exception e) {
            Log.e("TAG", e.getMessage(), e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Every other use of service checks it for null, so clearing it turns those actions into
        // no-ops.
        service = null;
        ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
    }

    /**
     * Checks the connection first. Without one it hides the spinner, shows a message and stops. A
     * media player that exists but is not playing gets a buffering notice. A worker thread then
     * plays when there is no player or the player is paused, and pauses when it is playing.
     */
    @Override
    public void playNext() {
        progressBarLoading.setVisibility(View.VISIBLE);
        // The loading spinner is handed to the service before anything else, so the service holds
        // it during loading.
        if (service != null) service.setProgressBarLoading(progressBarLoading);
        boolean isTemconexao = VerificaConexao.getInstance().conexaoIsOk(this);

        if (!isTemconexao) {
            progressBarLoading.setVisibility(View.GONE);
            Snackbar.make(ivPlayPause, "Sem conexão com a internet. Verifique", Snackbar.LENGTH_LONG).show();
            return;
        }

        if (service != null && service.getMediaPlayer() != null && !service.getMediaPlayer().isPlaying()) {
            Snackbar.make(ivPlayPause, "Aguarde!!! Carregando buffer {Usa internet}", Snackbar.LENGTH_LONG).show();
            getSupportActionBar().setTitle("Carregando.....");
            progressBarLoading.setVisibility(View.VISIBLE);
        }

        ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
        // Play and pause run on a separate thread. The icon changes inside it go through
        // runOnUiThread, because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (service != null) {
                        boolean play;
                        if (service.getMediaPlayer() == null) {
                            play = true;
                        } else if (service.getMediaPlayer().isPlaying()) {
                            play = false;
                        } else {
                            play = true;
                        }

                        if (!play) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
                                }
                            });
                            pause();
                        } else {
                            try {
                                // Any pending refresh is removed first. The same thread and
                                // handler are then passed to the service along with the hymn.
                                handler.removeCallbacks(thread);
                                if (hino != null) {
                                    List<Hino> hinos = new ArrayList<>();
                                    hinos.add(hino);
                                    // The list holds only the current hymn, so index 0 selects it.
                                    service.play(hinos, 0, thread, handler);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivPlayPause.setImageResource(R.drawable.ic_pause_circle);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.e(getClass().getName(), e.getMessage(), e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getName(), e.getMessage(), e);
                }
            }
        }).start();
    }

    private void pause() {
        try {
            // pause() runs on the play/pause worker thread, so the view change goes to the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarLoading.setVisibility(View.GONE);
                }
            });
            // Unbinding does not trigger onServiceDisconnected, so service keeps its reference
            // after this, and later playNext calls still reach it.
            service.pause();
            unbindService(this);
            handler.removeCallbacks(thread);
        } catch (Exception ignore) {
            Log.i("TAG", ignore.getMessage(), ignore);
        }
    }
}
