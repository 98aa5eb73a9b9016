/*
 * Shows a searchable list of tags as wrapping, centered rows and opens the verse list for a tag
 * when it is tapped. At start, and on each change of the search text, a background task asks the
 * repository for tags: all of them when the text is blank, otherwise those matching the text. Back
 * on the UI thread, the task replaces the contents of the tags list that the adapter was built
 * with and refreshes the adapter. initComponents must run before any search, because the task uses
 * the views, adapter and repository it creates.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.TagsAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item click listener for the adapter and its own query listener for the
 * search view.
 */
public class TagsActivity extends AppCompatActivity implements ItemClickListener<String>, SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private FlexboxLayoutManager flexbox;
    private SearchView searchView;
    private TextView tvInfo;
    private ProgressBar progressBar;
    /**
     * The adapter receives this list, and the search task only clears and refills it before
     * notifying that adapter.
     */
    private List<String> tags = new ArrayList<String>();
    private TagsAdapter adapter;
    private VersiculoRepository repository;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        AdmobMonetization.getInstance().showBanner(this, R.string.banner_tags);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.biblia_sagrada);
        getSupportActionBar().setSubtitle(R.string.tags);
        initComponents();
    }

    private void initComponents() {
        manager = new GridLayoutManager(this, 3);
        flexbox = new FlexboxLayoutManager(this);
        // Items flow left to right and wrap to a new row when the width runs out, and each row is
        // centered, so tags of different lengths pack like chips.
        flexbox.setFlexWrap(FlexWrap.WRAP);
        flexbox.setAlignItems(AlignItems.STRETCH);
        flexbox.setFlexDirection(FlexDirection.ROW);
        flexbox.setJustifyContent(JustifyContent.CENTER);

        recyclerView = findViewById(R.id.recyclerView);
        // Adds a spacing of 5 between the tag items.
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
        recyclerView.setLayoutManager(flexbox);
        adapter = new TagsAdapter(this, tags, this);
        recyclerView.setAdapter(adapter);
        repository = new VersiculoRepository(this);
        progressBar = findViewById(R.id.progressBar);
        // The progress bar and the info text both stay hidden until the first search result
        // decides which one to show.
        progressBar.setVisibility(View.GONE);
        tvInfo = findViewById(R.id.tvInfo);
        tvInfo.setVisibility(View.GONE);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        // Loads the full tag list once at start, because an empty query means all tags.
        pesquisar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private void pesquisar() {
        // The empty string selects the unfiltered repository query in doInBackground.
        new TagsAsyn().execute("");
    }

    @Override
    public void onClick(View view, int position, String value) {
        Intent intent = new Intent(this, VersiculosPorTagActivity.class);
        // The tapped tag text is the only data passed, and the next screen runs its own search
        // with it.
        intent.putExtra(VersiculosPorTagActivity.EXTRA_TAG, value);
        startActivity(intent);
    }

    @Override
    public void onLongClick(View view, int position, String value) {

    }

    @Override
    public boolean onQueryTextSubmit(String search) {
        // Returns false so submit keeps its default handling, since filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change starts a new task, and clearing the text brings back every tag.
        new TagsAsyn().execute(newText);
        return true;
    }

    /**
     * Runs the repository query off the UI thread, while onPreExecute and onPostExecute run on the
     * UI thread, so only those two touch views.
     */
    private class TagsAsyn extends AsyncTask<String, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            String tag = strings[0];
            // Whitespace-only text counts as empty, so a query of two spaces lists every tag.
            if (tag.trim().isEmpty())
                return repository.tags();
            else
                return repository.tags(tag);
        }

        @Override
        protected void onPostExecute(List<String> tgs) {
            progressBar.setVisibility(View.GONE);
            tags.clear();
            tags.addAll(tgs);
            adapter.notifyDataSetChanged();
            // Exactly one of the info text and the list is visible: an empty result shows the
            // message and hides the list.
            tvInfo.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(tags.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
