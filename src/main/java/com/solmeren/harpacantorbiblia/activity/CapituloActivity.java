/*
 * Chapter picker for one book: it reads the book and current chapter from the launching intent,
 * fills a grid with the book's chapters from the repository, and returns the tapped chapter number
 * under the extra "CAPITULO" with RESULT_OK. The title states the chapter count and the current
 * chapter is scrolled into view. finish is overridden so the optional slide animation applies on
 * every finish call.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.CapituloAdapter;
import com.solmeren.harpacantorbiblia.model.Capitulo;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CapituloActivity extends AppCompatActivity {

    public static final String EXTRA_BOOK = "BOOK";
    public static final String EXTRA_CAPITULO_ATUAL = "CAPITULO_ATUAL";

    private GridView gridView;
    private List<Capitulo> capitulos = new ArrayList<>();
    private Livro livro;
    private int requestCode = 1;
    private int capituloAtual;
    private VersiculoRepository versiculoRepository;
    private CapituloAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capitulo);
        UserPreferences.isAppFree(this);

        livro = getIntent().getParcelableExtra(EXTRA_BOOK);
        // Defaults to chapter 1 when the caller sent no current chapter.
        capituloAtual = getIntent().getIntExtra(EXTRA_CAPITULO_ATUAL, 1);

        versiculoRepository = new VersiculoRepository(this);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's items are Capitulo objects, so the tapped position yields the
                // chapter number to return.
                Capitulo capitulo = (Capitulo) adapterView.getItemAtPosition(i);
                int capituloNumero = capitulo.getCapituloNumero();
                Intent intent = new Intent();
                intent.putExtra("CAPITULO", capituloNumero);
                // The result has to be set before finish so the calling activity receives it.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        preencherListView();

    }

    private void preencherListView() {
        capitulos = versiculoRepository.capitulosByLivro(livro);
        adapter = new CapituloAdapter(this, capitulos, livro, capituloAtual);
        gridView.setAdapter(adapter);

        // The title is set only when the repository returned a list; for 12 chapters it reads the
        // este_livro_tem string, then 12, then the capitulos string.
        if (capitulos != null) {
            getSupportActionBar().setTitle(
                    getResources().getString(R.string.este_livro_tem) + " " +
                            capitulos.size() + " " + getResources().getString(R.string.capitulos)
            );
        }

        // This is the zero-based grid position, so chapter 5 selects position 4 and chapter 1
        // position 0.
        gridView.setSelection(capituloAtual - 1 > 0 ? capituloAtual - 1 : 0);
    }

    @Override
    public void finish() {
        // The slide animation runs only when the user enabled animations; requesting it here
        // covers both a chapter pick and any other call to finish.
        if (UserPreferences.isAnimationEnable(this)) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }

        super.finish();

    }
}
