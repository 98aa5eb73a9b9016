/*
 * Lists the verses that carry a note in a wrapping, centered flex grid, filters them by the search
 * text, and lets the user open a verse or delete one note or all notes. Every load runs through
 * AnotacoesAsync: it shows the progress bar, queries the repository on the notes field off the
 * main thread, then refills the shared versiculos list in place and shows either the list or the
 * empty message. The first load and each reload after a delete use an empty query; each search
 * change passes the typed text.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.AnotacoesAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;

import java.util.ArrayList;
import java.util.List;

public class AnotacoesActivity extends AppCompatActivity implements ItemClickListener<Versiculo>, SearchView.OnQueryTextListener {

    /**
     * Items flow in rows that wrap to the next line and are centered, so several items can share
     * one row.
     */
    private FlexboxLayoutManager flexbox;
    private RecyclerView recyclerView;
    private AnotacoesAdapter adapter;
    /**
     * The adapter keeps this same list object, so loads must clear and refill it rather than
     * assign a new list, or the grid would stop seeing updates.
     */
    private List<Versiculo> versiculos = new ArrayList<>();
    private TextView tvInfo;
    private SearchView searchView;
    private VersiculoRepository repository;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anotacoes);

        AdmobMonetization.getInstance().showBanner(this, R.string.banner_anotacoes);
        getSupportActionBar().setTitle(R.string.biblia_sagrada);
        getSupportActionBar().setSubtitle(R.string.pesquisar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponents();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The delete-all entry comes from the anotacoes menu inflated in onCreateOptionsMenu.
            case R.id.actionDeleteAnotacoes:
                deletarTodasAnotacoes();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anotacoes, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void initComponents() {
        flexbox = new FlexboxLayoutManager(this);
        flexbox.setFlexWrap(FlexWrap.WRAP);
        flexbox.setAlignItems(AlignItems.STRETCH);
        flexbox.setFlexDirection(FlexDirection.ROW);
        flexbox.setJustifyContent(JustifyContent.CENTER);

        repository = new VersiculoRepository(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(flexbox);
        adapter = new AnotacoesAdapter(this, versiculos, this);
        recyclerView.setAdapter(adapter);

        tvInfo = findViewById(R.id.tvInfo);
        // Hidden until the first load finishes; onPostExecute shows it only when no verse matched.
        tvInfo.setVisibility(View.GONE);

        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        progressBar = findViewById(R.id.progressBar);
        // Visible only while a load runs, from onPreExecute until onPostExecute.
        progressBar.setVisibility(View.GONE);

        // Initial load; the same empty query is used again after each delete.
        new AnotacoesAsync().execute("");
    }

    @Override
    public void onClick(View view, int position, Versiculo item) {
        Intent intent = new Intent(this, VersiculoActivity.class);
        intent.putExtra("BOOK", item.getBook());
        intent.putExtra("CHAPTER", item.getChapter());
        // Verse numbers start at 1 while the index is zero-based, so verse 3 is sent as 2.
        intent.putExtra("INDEX_SELECTED", item.getVerse() - 1);

        // The intent is passed to showBannerIntersticial here instead of to startActivity.
        AdmobMonetization.getInstance().showBannerIntersticial(intent);
    }


    @Override
    public void onLongClick(View view, int position, Versiculo item) {
        deleteAnotacaoFromVerse(item);
    }

    private void deleteAnotacaoFromVerse(final Versiculo verse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_question_black);
        builder.setTitle("Delete");
        builder.setMessage("Realmente desaja excluir a anotação deste versiculo?");
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloads only when the repository reports at least one deleted row; the reload
                // uses an empty query, whatever is typed in the search box.
                if (repository.deleteAnotacaoByVerse(verse) > 0) {
                    new AnotacoesAsync().execute("");
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.create().show();

    }

    private void deletarTodasAnotacoes() {
        // The check uses the list currently shown, which reflects the active search, so with
        // nothing shown no dialog opens.
        if (versiculos.size() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Delete");
        builder.setMessage("Realmente deseja excluir todas as anotações?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int count = repository.deleteAllNotes();
                if (count > 0) {
                    new AnotacoesAsync().execute("");
                }

                // The toast reports the count even when it is 0.
                Toast.makeText(AnotacoesActivity.this, count + " items deleted", Toast.LENGTH_LONG).show();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);

        builder.create().show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Starts one task per change; execute queues them on AsyncTask's serial executor, so
        // results are applied in the order typed and the last text wins.
        new AnotacoesAsync().execute(newText);
        return true;
    }


    private class AnotacoesAsync extends AsyncTask<String, Void, List<Versiculo>> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Versiculo> doInBackground(String... strings) {
            // Every caller passes exactly one string, so only the first element is read.
            String query = strings[0];
            return repository.filter(VersiculoRepository.CampoPesquisa.ANOTACOES, query);
        }

        @Override
        protected void onPostExecute(List<Versiculo> versiculos) {
            progressBar.setVisibility(View.GONE);
            // Refills the activity's list, not the parameter of the same name, so the list shared
            // with the adapter is updated in place.
            AnotacoesActivity.this.versiculos.clear();
            AnotacoesActivity.this.versiculos.addAll(versiculos);
            adapter.notifyDataSetChanged();
            tvInfo.setVisibility(AnotacoesActivity.this.versiculos.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(AnotacoesActivity.this.versiculos.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

}
