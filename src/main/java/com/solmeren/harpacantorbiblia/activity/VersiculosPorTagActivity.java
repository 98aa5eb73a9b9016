/*
 * Lists the verses tagged with the tag passed in the launching intent and opens the tapped verse
 * in the reading screen. onCreate reads the tag before initComponents runs; initComponents builds
 * the list and starts a background search. The search result replaces the contents of the
 * versiculos list that the adapter was built with. A blank tag gives an empty list without
 * querying the repository.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class VersiculosPorTagActivity extends AppCompatActivity implements ItemClickListener<Versiculo> {

    /**
     * Intent key under which the tag screen puts the tag text.
     */
    public static final String EXTRA_TAG = "TAG";
    /**
     * Replaced in onCreate by the intent extra, and also shown as the action bar subtitle.
     */
    private String tag = "";
    private PesquisaAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private VersiculoRepository repository;
    private TextView tvInfo;
    private ProgressBar progressBar;
    private List<Versiculo> versiculos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versiculos_por_tag);
        tag = getIntent().getStringExtra(EXTRA_TAG);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pesquisa por Tags");
        getSupportActionBar().setSubtitle(tag);
        AdmobMonetization.getInstance().showBanner(this, R.string.banner_versiculo_por_tag);
        initComponents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        repository = new VersiculoRepository(this);
        manager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // resizing itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        adapter = new PesquisaAdapter(this, versiculos, this);
        recyclerView.setAdapter(adapter);
        tvInfo = findViewById(R.id.tvInfo);
        tvInfo.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // Must come after the views and adapter are set up, because the task's callbacks use them.
        new PesquisaAsync().execute(tag);
    }

    @Override
    public void onClick(View view, int position, Versiculo versiculo) {
        Intent intent = new Intent(this, VersiculoActivity.class);
        // The reading screen receives the book, the chapter and a verse index.
        intent.putExtra("BOOK", versiculo.getBook());
        intent.putExtra("CHAPTER", versiculo.getChapter());
        // Converts the 1-based verse number to a 0-based index, so verse 3 is sent as 2.
        intent.putExtra("INDEX_SELECTED", versiculo.getVerse() - 1);
        startActivity(intent);
        // Closes this list, so going back from the verse does not return here.
        finish();
    }

    @Override
    public void onLongClick(View view, int position, Versiculo versiculo) {

    }

    private class PesquisaAsync extends AsyncTask<String, Void, List<Versiculo>> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Versiculo> doInBackground(String... strings) {
            String value = strings[0];
            // A blank tag gives an empty list, which makes the info text appear.
            if (value.trim().isEmpty())
                return new ArrayList<>();
            else
                return repository.filter(VersiculoRepository.CampoPesquisa.TAGS, value);
        }

        @Override
        protected void onPostExecute(List<Versiculo> vrs) {
            progressBar.setVisibility(View.GONE);
            versiculos.clear();
            versiculos.addAll(vrs);
            adapter.notifyDataSetChanged();
            // The info text appears only when no verse matched; the list stays visible but empty.
            tvInfo.setVisibility(versiculos.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
