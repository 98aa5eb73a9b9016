/*
 * Shows the hymn list in a grid, loads and filters it off the main thread, opens a tapped hymn and
 * changes a hymn's status on long press. onCreateView builds the grid and the adapter over the
 * shared hinos list, then starts a first load; every search keystroke starts another load through
 * the same AsyncTask subclass. Each load replaces the contents of hinos in place and then notifies
 * the adapter, so the adapter must keep holding that same list object. The favorites menu item
 * swaps this fragment for HinosFavoritosFragment in the activity container.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.PlayerActivity;
import com.solmeren.harpacantorbiblia.adapter.HinoAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.util.VibrarCelular;

import java.util.ArrayList;
import java.util.List;

public class HinosFragment extends Fragment implements ItemClickListener<Hino>, SearchView.OnQueryTextListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecyclerView.LayoutManager manager;
    private HinoRepository repository;
    private HinoAdapter adapter;
    /**
     * Shared with the adapter by reference; loads clear and refill it rather than reassign it,
     * otherwise the adapter would keep drawing the old list.
     */
    private List<Hino> hinos = new ArrayList<>();

    /**
     * Registering for the options menu here is what makes onCreateOptionsMenu and
     * onOptionsItemSelected get called for this fragment.
     */
    public HinosFragment() {
        //HABILITAR A EXIBIÇÃO DO MENU DE OPÇÕES
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hinos, container, false);

        repository = new HinoRepository(getActivity());

        progressBar = view.findViewById(R.id.progressBar);
        // Stays hidden until HinosAsync.onPreExecute shows it for a load.
        progressBar.setVisibility(View.GONE);

        Configuration configuration = getResources().getConfiguration();
        int colunasLandscape = getActivity().getResources().getInteger(R.integer.colunas_landscape);
        int colunasPortrait = getActivity().getResources().getInteger(R.integer.colunas_portraid);

        // The column count follows the orientation at view creation and comes from integer
        // resources, so landscape and portrait can show different numbers of columns.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager = new GridLayoutManager(getActivity(), colunasLandscape);
        } else {
            manager = new GridLayoutManager(getActivity(), colunasPortrait);
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        // The adapter reports taps back to this fragment through ItemClickListener, which reaches
        // onClick and onLongClick below.
        adapter = new HinoAdapter(getActivity(), hinos, HinosFragment.this);
        recyclerView.setAdapter(adapter);
        buscarHinos();
        return view;
    }

    private void buscarHinos() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        // An empty string makes doInBackground call listAll instead of a name-or-number search.
        new HinosAsync().execute("");
    }

    private void favoritos() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace is not added to the back stack, so Back does not return to this list.
        transaction.replace(R.id.container, new HinosFavoritosFragment(), "favoritos");
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hinod, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(HinosFragment.this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemMenu) {
        if (itemMenu.getItemId() == R.id.action_favorite) {
            favoritos();
        }
        return super.onOptionsItemSelected(itemMenu);
    }

    @Override
    public void onClick(View itemView, int position, Hino item) {
        Intent tocar_hino = new Intent(getActivity(), PlayerActivity.class);
        // The Hino travels as an extra, and the intent is handed to AdmobMonetization with the
        // activity instead of being started here.
        tocar_hino.putExtra("hino", item);
        AdmobMonetization
                .getInstance()
                .setContext(getContext())
                .showBannerIntersticial(getActivity(), tocar_hino);
    }

    @Override
    public void onLongClick(View itemView, int position, Hino item) {
        VibrarCelular.vibrar(getActivity());
        repository.changeStatus(item);
        // Only the long-pressed row is redrawn after the repository changes the item's status.
        adapter.notifyItemChanged(position);
    }

    /**
     * AsyncTask.execute runs tasks one at a time on a serial executor by default, so rapid
     * keystrokes queue loads that finish in order and the last query's results are shown last.
     */
    private class HinosAsync extends AsyncTask<String, Void, List<Hino>> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Hino> doInBackground(String... params) {
            // An empty query lists every hymn; any other text goes to findByNameOrNumber.
            String search = params[0];
            return search.isEmpty()  ?
                    repository.listAll() : repository.findByNameOrNumber(search);
        }

        @Override
        protected void onPostExecute(List<Hino> listHinos) {
            // Runs on the main thread, so changing the adapter's list and notifying it here keeps
            // list and adapter in step.
            hinos.clear();
            hinos.addAll(listHinos);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void pesquisar(String query){
        new HinosAsync().execute(query);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        pesquisar(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each change reloads, including clearing the field: the empty string that results brings
        // back the full list.
        pesquisar(query);
        return true;
    }
}
