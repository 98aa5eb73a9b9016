/*
 * Runs the verse search screen. Each change to the search text starts a background task that asks
 * the verse repository for matches. The matches replace the contents of one list that this
 * activity and its adapter share, and the recycler view then shows them. Tapping a result opens
 * VersiculoActivity at that verse's book and chapter.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.PesquisaAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;

import java.util.ArrayList;
import java.util.List;

public class PesquisaActivity extends AppCompatActivity implements ItemClickListener<Versiculo>, SearchView.OnQueryTextListener {
    private RecyclerView.LayoutManager manager;
    private SearchView searchView;
    private RecyclerView recyclerView;

    private VersiculoRepository repository;
    /**
     * This is the same list object that is passed to the adapter in initComponents, so results are
     * written into it in place and the object is never replaced.
     */
    private List<Versiculo> versiculos = new ArrayList<>();
    private PesquisaAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa);
        AdmobMonetization.getInstance().showBanner(this, R.string.banner_versiculos_pesquisa);

        getSupportActionBar().setTitle(R.string.biblia_sagrada);
        getSupportActionBar().setSubtitle(R.string.pesquisar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponents();
    }

    private void initComponents() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        repository = new VersiculoRepository(this);
        // A one-column grid shows one result per row.
        manager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        adapter = new PesquisaAdapter(this, versiculos, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view, int position, Versiculo versiculo) {
        Intent intent = new Intent(this, VersiculoActivity.class);
        intent.putExtra("BOOK", versiculo.getBook());
        intent.putExtra("CHAPTER", versiculo.getChapter());
        // The verse number becomes a zero-based index, so verse 1 is sent as INDEX_SELECTED 0.
        intent.putExtra("INDEX_SELECTED", (versiculo.getVerse() - 1));
        startActivity(intent);
    }

    @Override
    public void onLongClick(View view, int position, Versiculo versiculo) {

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change starts its own task, deletions included, so clearing the box also
        // clears the results.
        new SerchAsync().execute(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, because searching
        // already happens as the text changes.
        return false;
    }

    private class SerchAsync extends AsyncTask<String, Void, List<Versiculo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before doInBackground, so the spinner shows while the
            // query runs.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Versiculo> doInBackground(String... strings) {
            final String newText = strings[0];
            // Text under three characters, such as "ab", returns an empty list without calling the
            // repository, so onPostExecute empties the results.
            if (newText.isEmpty() || newText.length() < 3) return new ArrayList<>();

            // This runs off the main thread and searches only the verse text field.
            List<Versiculo> versiculos = repository.filter(VersiculoRepository.CampoPesquisa.VERSICULOS, newText);
            return versiculos;
        }

        @Override
        protected void onPostExecute(List<Versiculo> versiculoList) {
            super.onPostExecute(versiculoList);
            progressBar.setVisibility(View.GONE);
            // This runs back on the main thread. The shared list is cleared and refilled before
            // notifyDataSetChanged, so the adapter reads the new contents.
            versiculos.clear();
            versiculos.addAll(versiculoList);
            adapter.notifyDataSetChanged();
        }
    }

}
