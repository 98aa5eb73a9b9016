/*
 * Shows the favourite hymns with a search filter and a mini player that drives the bound
 * Mp3Service. onCreateView loads the favourites, and onResume starts the service once per process
 * and binds to it. onServiceConnected then posts the refresh runnable, which redraws the player
 * and the rows each second while a hymn lasts. onStop, pause and stop unbind and remove that
 * runnable. The play/pause button toggles playback on a worker thread and posts icon changes back
 * to the UI thread.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.PlayerActivity;
import com.solmeren.harpacantorbiblia.adapter.HinoAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.admob.PlayNext;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.model.Mp3Binder;
import com.solmeren.harpacantorbiblia.model.RepeatType;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.service.Mp3Service;
import com.solmeren.harpacantorbiblia.service.Mp3ServiceImpl;
import com.solmeren.harpacantorbiblia.util.VerificaConexao;
import com.solmeren.harpacantorbiblia.util.VibrarCelular;

import java.util.ArrayList;
import java.util.List;

public class HinosFavoritosFragment extends Fragment implements ItemClickListener<Hino>, SearchView.OnQueryTextListener, View.OnClickListener, ServiceConnection, PlayNext {

    private RecyclerView.LayoutManager manager;
    private RecyclerView recyclerView;
    private List<Hino> hinos = new ArrayList<>();
    private HinoRepository repository;
    private HinoAdapter adapter;
    private ImageView ivPlayPause;
    private ImageView ivRepeatOpcions;
    private ImageView ivStop;
    private Mp3Service service;
    private View player;
    /**
     * Static, so it outlives this fragment. Only the first onResume in the process starts the
     * service, and later instances bind with the stored serviceIntent.
     */
    private static boolean inicializado;
    private ProgressBar progressBarLoading;
    private TextView tvInfo;
    private boolean telaAtiva;
    /**
     * A Handler made this way uses the looper of the thread that builds the fragment. The refresh
     * runnable runs there and touches views.
     */
    private Handler handler = new Handler();
    private View contentPlayer;
    private static Intent serviceIntent;
    private static Hino oldhino;
    private Hino hino;
    /**
     * Starts at -1, so the first playing refresh always counts as a change of position.
     */
    private int ultimaPosicao = -1;

    /**
     * Posted to handler as a Runnable and also handed to service.play; it is never started as a
     * thread here.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {
            // The service posts this again at each new hymn, so a stopped screen ends it here.
            if(!telaAtiva)
                return;
            atualizarTela();

            // Reposts while elapsed is below total. For example, total 180 and elapsed 179
            // reposts, and elapsed 180 ends the loop until the next post.
            if(service.getTempoTotal() > service.getTempoDecorrido())
                handler.postDelayed(this, 1000);
        }
    };
    private HinoRepository hinoRepository;

    public HinosFavoritosFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    private void verificarSeECantorCristao(){
        // When the running app's package is the one named here, the player bar is hidden and only
        // the list remains.
        if(getActivity().getPackageName().equals("com.solmeren.cantorcristao")){
            contentPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_hinos_favoritos, container, false);

        contentPlayer = view.findViewById(R.id.contentPlayer);
        // Must follow the contentPlayer lookup, which it hides.
        verificarSeECantorCristao();

        repository = new HinoRepository(getActivity());
        // One column makes the grid a plain vertical list.
        manager = new GridLayoutManager(getActivity(), 1);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(manager);

        tvInfo = view.findViewById(R.id.tvInfo);

        player = view.findViewById(R.id.player);

        this.ivPlayPause = view.findViewById(R.id.ivPlayPause);
        this.ivPlayPause.setOnClickListener(this);

        this.ivRepeatOpcions = view.findViewById(R.id.ivRepeatOpcions);
        this.ivRepeatOpcions.setOnClickListener(this);

        ivStop = view.findViewById(R.id.ivStop);
        ivStop.setOnClickListener(this);
        // Hidden until playNext or pause shows it.
        ivStop.setVisibility(View.INVISIBLE);

        progressBarLoading = view.findViewById(R.id.progressBarLoading);
        progressBarLoading.setVisibility(View.GONE);

        // Must come after recyclerView, tvInfo and player are found, because updateInterface
        // changes all three.
        favoritos();

        telaAtiva = true;

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favoritos, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The cast assumes the menu declares the androidx SearchView as the action view.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_hinos){
           // Replaces this fragment in R.id.container with the full hymn list.
           loadHinos();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        telaAtiva = false;
        // Unbinds and ends the refresh. onResume binds again, and onServiceConnected restarts it.
        try {
            // unbindService throws IllegalArgumentException when not bound, for example after
            // pause or stop already unbound; it is only logged.
            getActivity().unbindService(this);
        } catch (Exception e) {
            Log.i("TAG", e.getMessage(), e);
        }
        handler.removeCallbacks(thread);
        super.onStop();
    }

    private void atualizarTela(){
        // Four outcomes: no service does nothing, and no MediaPlayer resets the icon. Playing
        // updates progress, title and the marked row, and paused resets the icon and rows.
        if(service != null) {
            if(service.isLoading()){
                try{
                    if(getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Loading...");
                    }
                }catch (Exception e){
                    Log.e(getClass().getSimpleName(), e.getMessage(),e );
                }
            }
            //Verifica se o Mediaplayer é nulo
            if(service.getMediaPlayer() == null){
                ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
                progressBarLoading.setVisibility(View.GONE);
                return;
            }
            if (service.getMediaPlayer().isPlaying()) {
                ivPlayPause.setImageResource(R.drawable.ic_pause_circle);

                adapter.setProgress(service.getAtualPosition(), service.getTempoTotal(), service.getTempoDecorrido());
                progressBarLoading.setVisibility(View.GONE);

                atualizarActionBar();

                //------- Atualiza o icone de play e pause ---------
                int novaPosicao = service.getAtualPosition();

                hino = service.hinoAtual();

                // Only on a change of position are all flags cleared and the hymn with the current
                // id marked. Both rows are then notified; with -1 then 0, rows -1 and 0 are
                // notified and 0 is stored, so the next tick at 0 does nothing.
                if(novaPosicao != ultimaPosicao) {
                    for (Hino hno : hinos) {
                        hno.setPlaying(false);
                        if(hino != null && hno.getId() == hino.getId())
                            hno.setPlaying(true);
                    }

                    // The service's own Hino object is marked too, as it may be a different
                    // instance from the list entry.
                    if(service != null && service.hinoAtual() != null)
                        service.hinoAtual().setPlaying(true);

                    adapter.notifyItemChanged(ultimaPosicao);
                    adapter.notifyItemChanged(novaPosicao);
                    ultimaPosicao = novaPosicao;
                }
            } else {
                ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
                //------- Atualiza o icone de play e pause ---------
                int novaPosicao = service.getAtualPosition();
                if(novaPosicao != ultimaPosicao) {
                    for (Hino hno : hinos) {
                        hno.setPlaying(false);
                    }
                    // ultimaPosicao is not updated in this branch.
                    adapter.notifyItemChanged(ultimaPosicao);
                    adapter.notifyItemChanged(novaPosicao);
                }
            }
        }
    }

    private void atualizarActionBar(){
        // Also refreshes the hino field that favoritos and playNext read.
        hino = service.hinoAtual();

        if(getActivity() == null)
            return;

        if(hino != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(hino.getNumero() + "  - " + hino.getNome());
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(hino.getAutorTradutor());
        }else{
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Favoritos");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
    }

    private void loadHinos(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new HinosFragment(), "hinos");
        transaction.commit();
    }

    private void favoritos(){
        // Replaces hinos with a new list and builds a new adapter around that same object. service
        // is set only in onServiceConnected, so on the first view no row is marked.
        hinos = this.repository.listFavoritos();

        if(service != null && (hino = service.hinoAtual()) != null)
            for(Hino hino : hinos){
                // The loop variable shadows the field; this.hino is the hymn the service is
                // playing.
                if(hino.getId() == this.hino.getId()){
                    hino.setPlaying(true);
                    break;
                }
            }

        adapter = new HinoAdapter(getActivity(), hinos, this);
        recyclerView.setAdapter(adapter);

        updateInterface();
    }

    void updateInterface(){
        // An empty list shows only tvInfo and hides both the list and the player.
        tvInfo.setVisibility(hinos.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hinos.size() > 0 ? View.VISIBLE : View.GONE);
        player.setVisibility(hinos.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view, int position, Hino hino) {
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("hino", hino);

        // The intent goes to the ad helper instead of being started here.
        AdmobMonetization.getInstance().setContext(getContext()).showBannerIntersticial(getActivity(), intent);
    }

    @Override
    public void onLongClick(View view, int position, Hino hino) {
        VibrarCelular.vibrar(getActivity());
        repository.changeStatus(hino);
        // The row leaves the list only when getFavorito reads 0 after changeStatus.
        if(hino.getFavorito() == 0){
            hinos.remove(hino);
        }
        adapter.notifyDataSetChanged();
        updateInterface();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    private void pesquisar(String texto){
        if(this.adapter == null) {
            this.adapter = new HinoAdapter(getActivity(), this.hinos, this);
            this.recyclerView.setAdapter(this.adapter);
        }

        // Clearing and refilling the list object the adapter holds lets notifyDataSetChanged show
        // the result without a new adapter.
        hinos.clear();
        hinos.addAll(repository.listFavoritos(texto));
        adapter.notifyDataSetChanged();
        updateInterface();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Runs a new query on every change of the text.
        pesquisar(s);
        return true;
    }

    private void stop(){
        ivStop.setVisibility(View.INVISIBLE);
        try {
            if(service != null) {
                ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
                // Resets the progress shown in the adapter to 0 on a scale of 10.
                adapter.setProgress(0, 10, 0);
                service.stop();
                // service is not set to null here, because onServiceDisconnected is not called for
                // an ordinary unbind.
                getActivity().unbindService(this);
            }
            if (handler != null && thread != null) {
                handler.removeCallbacks(thread);
            }
        } catch (IllegalArgumentException e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }catch (Exception e){
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    private void repeat(){
        if(service == null)
            return;

        VibrarCelular.vibrar(getActivity());

        // The service advances the mode and returns it; the icon follows NONE, ALL or ONE.
        RepeatType repeatType = service.repeat();
        switch (repeatType){
            case NONE: ivRepeatOpcions.setImageResource(R.drawable.ic_default); break;
            case ALL: ivRepeatOpcions.setImageResource(R.drawable.ic_repeat); break;
            case ONE: ivRepeatOpcions.setImageResource(R.drawable.ic_repeat_one); break;
        }
    }

    private void pause(){
        ivStop.setVisibility(View.VISIBLE);
        try {
            service.pause();
            // The service keeps its state; onResume binds again and onServiceConnected restarts
            // the refresh.
            getActivity().unbindService(this);
            handler.removeCallbacks(thread);
        } catch (Exception e) {
            Log.i("TAG", e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        // Set before binding so the runnable posted by onServiceConnected passes its check.
        telaAtiva = true;
        //-------inicializa o serviço--------
        try{
            if(!inicializado){
                serviceIntent = new Intent(getActivity(), Mp3ServiceImpl.class);

                ArrayList<Hino> listHinos = new ArrayList<>();
                // The list sent to the service holds one entry, the current value of the hino
                // field.
                listHinos.add(hino);
                oldhino = hino;

                serviceIntent.putParcelableArrayListExtra("LIST_FILES", listHinos);
                getActivity().startService(serviceIntent);
                inicializado = true;
            }
            // With flags 0, and not BIND_AUTO_CREATE, the binding connects only while the started
            // service exists.
            getActivity().bindService(serviceIntent, this, 0);
        }catch (Exception e){
            Log.e("TAG", e.getMessage(), e);
        }
        //------------------------------------
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            service = ((Mp3Binder) iBinder).getService();
            // Posted after every bind, so the refresh resumes after each onStop and onResume pair.
            handler.post(thread);
        }catch (Exception e){
            Log.e("TAG", e.getMessage(), e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Android calls this only when the service's process is lost, not on unbindService.
        service = null;
        ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlayPause: VibrarCelular.vibrar(getActivity());playNext(); break;
            case R.id.ivRepeatOpcions: repeat(); break;
            case R.id.ivStop: stop(); break;
        }
    }

    @Override
    public void playNext(){
        // The stop button is shown even when the method returns early because no service is bound.
        ivStop.setVisibility(View.VISIBLE);
        if (service == null)
            return;

        if (service != null)
            service.setProgressBarLoading(progressBarLoading);

        //--------------------------------------------------
        if (!VerificaConexao.getInstance().conexaoIsOk(getActivity())) {
            Snackbar.make(ivPlayPause, "Sem conexão com a internet. Verifique", Snackbar.LENGTH_LONG).show();
            return;
        }
        //--------------------------------------------------

        if(service.getMediaPlayer() != null && !service.getMediaPlayer().isPlaying()) {
            Snackbar.make(ivPlayPause, "Aguarde!!! Carregando buffer {Usa internet}", Snackbar.LENGTH_LONG).show();
            progressBarLoading.setVisibility(View.VISIBLE);
        }

        // The icon is set to play first; the worker changes it to pause once play has been called.
        ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (service != null) {
                        // Toggles playback: a playing hymn is paused, otherwise the whole
                        // favourites list is played from index 0.
                        if (service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
                                }
                            });
                            pause();
                        } else {
                            try {
                                // Removes a pending refresh so that service.play, which receives
                                // the runnable and handler, does not leave two copies posted.
                                handler.removeCallbacks(thread);
                                if (hinos != null && hinos.size() > 0) {
                                    service.play(hinos, 0, thread, handler);
                                    hino = service.hinoAtual();

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivPlayPause.setImageResource(R.drawable.ic_pause_circle);
                                            // Notifies the row at the service's position so its
                                            // playing mark is drawn.
                                            adapter.notifyItemChanged(service.getAtualPosition());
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

    @Override
    public void onDestroy() {
        // A runnable still queued on handler sees false and returns without redrawing.
        telaAtiva = false;
        super.onDestroy();
    }
}
