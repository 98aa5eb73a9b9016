/*
 * Lists the favorite verses in a single-column list. Tapping opens the verse in VersiculoActivity,
 * a long press toggles the verse's favorite flag, and the menu can clear every favorite after
 * confirmation. pesquisar is the one reload path: it fetches the favorites again, builds a new
 * adapter over the returned list and shows either the list or the empty message; each change calls
 * it afterwards so the screen follows the repository.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.PesquisaAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.VibrarCelular;

import java.util.ArrayList;
import java.util.List;

public class FavoritosActivity extends AppCompatActivity implements ItemClickListener<Versiculo> {

    private RecyclerView recyclerView;
    private PesquisaAdapter adapter;
    /**
     * Replaced by a new list on each reload, together with a new adapter.
     */
    private List<Versiculo> versiculos = new ArrayList<>();
    private TextView tvInfo;
    private RecyclerView.LayoutManager manager;
    private VersiculoRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Versículos favoritos");
        AdmobMonetization.getInstance().showBanner(this, R.string.banner_favoritos);
        initComponents();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_remover_todos_favoritos:
                removerTodosFavoritos();
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only its cancel and yes buttons
     * close it.
     */
    private void removerTodosFavoritos() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(android.R.drawable.ic_delete)
                .setCancelable(false)
                .setTitle("Exclusão de todos")
                .setMessage("Realmente deseja excluir todos os favoritos?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reloads right after removal so the screen shows what the repository now
                        // holds.
                        repository.removeAllFavoritos();
                        pesquisar();

                    }
                });

        alertDialog.create();
        alertDialog.show();
    }


    private void initComponents() {
        repository = new VersiculoRepository(this);
        manager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.recyclerView);
        // Item changes don't alter the RecyclerView's own size, which lets it skip relaying out
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        tvInfo = findViewById(R.id.tvInfo);
        // Hidden until pesquisar decides, from the loaded count, whether the list or the empty
        // message is shown.
        recyclerView.setVisibility(View.GONE);
        pesquisar();
    }

    private void pesquisar() {
        versiculos = repository.favoritos();
        // A new adapter is set on every reload instead of notifying the old one, since versiculos
        // now points to a different list.
        adapter = new PesquisaAdapter(this, versiculos, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(versiculos.size() > 0 ? View.VISIBLE : View.GONE);
        tvInfo.setVisibility(versiculos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.versiculos_favoritos, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view, int position, Versiculo item) {
        Intent intent = new Intent(this, VersiculoActivity.class);
        intent.putExtra("BOOK", item.getBook());
        intent.putExtra("CHAPTER", item.getChapter());
        // Zero-based index: verse 1 is sent as 0.
        intent.putExtra("INDEX_SELECTED", item.getVerse() - 1);
        startActivity(intent);
    }

    @Override
    public void onLongClick(View view, int position, Versiculo item) {
        // The toast text is chosen from the item's favorite flag after setVersoFavorito ran: 0
        // reads as removed, any other value as added.
        repository.setVersoFavorito(item);
        VibrarCelular.vibrar(this);
        Toast.makeText(this, 
                item.getVerseFavorite() == 0 ?
                        getResources().getString(R.string.removido_favorito) :
                        getResources().getString(R.string.adicionado_favorito), Toast.LENGTH_SHORT).show();
        // Reloading makes the list follow the flag that was just changed.
        pesquisar();
    }
}
