/*
 * Loads the verses of one chapter from VersiculoRepository into a single-column list, selects the
 * verse at the given index and scrolls to it. The list is rebuilt whenever the chapter changes,
 * either at start or when CapituloActivity returns a new one. The menu can mark the whole chapter
 * read or unread, write one note and tag to every selected verse, and pick a font from the app's
 * assets. Tapping a verse toggles its selection, and long-pressing it toggles its favourite flag.
 * The versiculos list is the same object the adapter shows, so each change made here is followed
 * by a notify call to redraw it.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.SystemFontAdapter;
import com.solmeren.harpacantorbiblia.adapter.VersiculoAdapter;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;
import com.solmeren.harpacantorbiblia.util.VibrarCelular;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Verse reader: shows one chapter of a book (extras BOOK, CHAPTER and INDEX_SELECTED, the verse
 * number minus one) and records it as the last reading place.
 */
public class VersiculoActivity extends AppCompatActivity implements ItemClickListener<Versiculo> {

    /**
     * Request code for the chapter picker, checked in onActivityResult so that only its result
     * reloads the list.
     */
    private static final int REQUEST_CAPITULO = 1;

    private RecyclerView recyclerView;
    private VersiculoAdapter adapter;
    /**
     * Replaced on every chapter load and handed to a new adapter, so selection and note changes
     * made on these objects are what the rows show after a notify call.
     */
    private List<Versiculo> versiculos = new ArrayList<>();
    private VersiculoRepository repository;
    private Livro livro;
    private int capitulo;
    /**
     * Zero-based position of the selected verse in versiculos, which is also the value saved as
     * the last verse read.
     */
    private int indexSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versiculo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        livro = getIntent().getParcelableExtra("BOOK");
        // A missing CHAPTER extra opens chapter 1, and a missing INDEX_SELECTED extra selects the
        // first verse; BOOK has no default and is used unchecked in carregarCapitulo.
        capitulo = getIntent().getIntExtra("CHAPTER", 1);
        indexSelecionado = getIntent().getIntExtra("INDEX_SELECTED", 0);
        initComponents();
    }

    private void initComponents() {
        repository = new VersiculoRepository(this);
        recyclerView = findViewById(R.id.recyclerView);
        // A grid with one column lays the verses out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        carregarCapitulo();
    }

    /**
     * Builds a new adapter instead of updating the old one, so the title, scroll position and
     * saved place always match the chapter just read.
     */
    private void carregarCapitulo() {
        versiculos = repository.verseByBookChapter(livro, capitulo);
        // The bound check keeps get from throwing when the index is past the end; for example,
        // index 5 in a 3-verse chapter selects nothing, yet that index is still scrolled to and
        // saved.
        if (indexSelecionado < versiculos.size()) versiculos.get(indexSelecionado).setVerseSelected(1);
        adapter = new VersiculoAdapter(this, versiculos, this);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(indexSelecionado);
        getSupportActionBar().setTitle(livro.getFullName() + " " + capitulo);
        // Runs on every load, so opening another chapter saves that chapter with index 0.
        salvarUltimaLeitura();
    }

    private void salvarUltimaLeitura() {
        UserPreferences.setPreferences(this, UserPreferences.KEY_LAST_BOOK_READ, livro.getBookNumber());
        UserPreferences.setPreferences(this, UserPreferences.KEY_LAST_CHAPTER_READ, capitulo);
        UserPreferences.setPreferences(this, UserPreferences.KEY_LAST_VERSE_INDEX_READ, indexSelecionado);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.versiculo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_capitulos:
                Intent intent = new Intent(this, CapituloActivity.class);
                intent.putExtra(CapituloActivity.EXTRA_BOOK, livro);
                intent.putExtra(CapituloActivity.EXTRA_CAPITULO_ATUAL, capitulo);
                // The picker receives the book and the current chapter; its answer arrives in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CAPITULO);
                break;
            case R.id.action_marcar_lido:
                marcarCapituloLido();
                break;
            case R.id.action_nota_tag:
                editarNotaTag();
                break;
            case R.id.action_fonte:
                escolherFonte();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result intent leaves the current chapter on screen.
        if (requestCode == REQUEST_CAPITULO && resultCode == RESULT_OK && data != null) {
            // Falls back to the current chapter when the result has no CAPITULO extra; the index
            // is reset so the new chapter opens at its first verse, selected.
            capitulo = data.getIntExtra("CAPITULO", capitulo);
            indexSelecionado = 0;
            carregarCapitulo();
        }
    }

    /**
     * If verseRead is 1, 1, 0, lido becomes 1 and all three verses are marked read; if it is 1, 1,
     * 1, lido stays 0 and all are unmarked. An empty chapter writes nothing.
     */
    private void marcarCapituloLido() {
        // Marks every verse read, or unread when all of them already are.
        int lido = 0;
        for (Versiculo v : versiculos) {
            if (v.getVerseRead() != 1) lido = 1;
        }
        for (Versiculo v : versiculos) {
            repository.marcarDesmarcarCapituloLido(v, capitulo, lido);
        }
        // Redraws every row after the repository calls.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only verses whose in-memory selected flag is 1 are edited, and they are all edited together.
     */
    private void editarNotaTag() {
        final List<Versiculo> selecionados = new ArrayList<>();
        for (Versiculo v : versiculos) {
            if (v.getVerseSelected() == 1) selecionados.add(v);
        }
        if (selecionados.isEmpty()) {
            Toast.makeText(this, R.string.versiculo_selecione, Toast.LENGTH_SHORT).show();
            return;
        }
        View view = View.inflate(this, R.layout.dialog_nota_tag, null);
        final EditText etNota = view.findViewById(R.id.etNota);
        final EditText etTag = view.findViewById(R.id.etTag);
        // The dialog is filled from the first selected verse only; with verses 2 and 5 selected,
        // it shows verse 2's note and tag.
        etNota.setText(selecionados.get(0).getVerseNote());
        etTag.setText(selecionados.get(0).getVerseTag());
        new AlertDialog.Builder(this)
                .setTitle(R.string.versiculo_nota_tag)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OK, every selected verse gets the same note and tag, overwriting what
                        // each held, and is saved through updateTagNote.
                        for (Versiculo v : selecionados) {
                            v.setVerseNote(etNota.getText().toString());
                            v.setVerseTag(etTag.getText().toString());
                            repository.updateTagNote(v);
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    /**
     * Offers the file names under assets/fonts. If listing them fails, the error is logged and the
     * dialog opens with no rows, only Cancel.
     */
    private void escolherFonte() {
        List<String> fontes = new ArrayList<>();
        try {
            fontes.addAll(Arrays.asList(getAssets().list("fonts")));
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        RecyclerView rvFontes = new RecyclerView(this);
        rvFontes.setLayoutManager(new GridLayoutManager(this, 1));
        // create() rather than show() gives the listener below a dialog reference it can dismiss
        // after a choice.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.versiculo_fonte)
                .setView(rvFontes)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        rvFontes.setAdapter(new SystemFontAdapter(this, fontes).setListener(new SystemFontAdapter.ItemClick() {
            @Override
            public void onClick(View view, int position, String fontName) {
                // Stores the asset file name as listed, then rebinds every verse row.
                UserPreferences.setPreferences(VersiculoActivity.this, UserPreferences.KEY_FONT_SELECIONADA, fontName);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Tapping an unselected row 3 sets its flag to 1, sets indexSelecionado to 3 and saves it;
     * tapping it again clears the flag but leaves the saved place at 3.
     */
    @Override
    public void onClick(View view, int position, Versiculo item) {
        item.setVerseSelected(item.getVerseSelected() == 1 ? 0 : 1);
        adapter.notifyItemChanged(position);
        if (item.getVerseSelected() == 1) {
            indexSelecionado = position;
            salvarUltimaLeitura();
        }
    }

    /**
     * The toast reads the item's favourite flag after the repository call: 0 shows the removed
     * message, and any other value shows the added one.
     */
    @Override
    public void onLongClick(View view, int position, Versiculo item) {
        repository.setVersoFavorito(item);
        VibrarCelular.vibrar(this);
        Toast.makeText(this,
                item.getVerseFavorite() == 0 ?
                        getResources().getString(R.string.removido_favorito) :
                        getResources().getString(R.string.adicionado_favorito), Toast.LENGTH_SHORT).show();
        adapter.notifyItemChanged(position);
    }
}
