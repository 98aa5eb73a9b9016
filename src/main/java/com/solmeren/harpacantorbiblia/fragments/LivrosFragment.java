/*
 * Lists the Bible books in a one-column grid, filters them by name prefix as the user types, opens
 * a tapped book at its first chapter and, on long press, lets the user mark every verse of a book
 * read or unread. listar loads the books once and binds a new adapter to that list; the search
 * listener then clears and refills the same list, so the two must stay the same object. The menu
 * action swaps back to MenuBibliaFragment, and the status dialog is kept in a field so its button
 * listener can close it.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.VersiculoActivity;
import com.solmeren.harpacantorbiblia.adapter.LivroAdapter;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.repository.LivroRepository;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;

import java.util.ArrayList;
import java.util.List;

public class LivrosFragment extends Fragment implements ItemClickListener<Livro>, SearchView.OnQueryTextListener {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private LivroAdapter adapter;
    private LivroRepository repository;
    /**
     * The adapter holds this exact list: listar reassigns it only while creating the adapter, and
     * searches change it in place.
     */
    private List<Livro> livros = new ArrayList<>();
    /**
     * Set when the status dialog is built and read later by its button listener to close it.
     */
    private AlertDialog dialog;

    public LivrosFragment() {
        //HABILITAR A EXIBIÇÃO DO MENU DE OPÇÕES
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_livros, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.livros);
        // A span count of 1 makes the grid a single vertical column.
        manager = new GridLayoutManager(getActivity(), 1);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        repository = new LivroRepository(getActivity());
        // Must come after recyclerView and repository are set, since listar uses both.
        listar();

        return v;
    }

    private void listar(){
        // Passes 0 here and also to booksByNameStartWith, so the first list and the filtered lists
        // are built with the same argument.
        livros = repository.books(0);
        adapter = new LivroAdapter(getActivity(), livros, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadMenuBiblia(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace is not added to the back stack, so Back does not come back to the book list.
        transaction.replace(R.id.container, new MenuBibliaFragment(), "menu_biblia");
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.livros, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemMenu) {
        if (itemMenu.getItemId() == R.id.action_menu) {
            loadMenuBiblia();
        }
        return super.onOptionsItemSelected(itemMenu);
    }

    @Override
    public void onClick(View itemView, int position, Livro item) {
        Intent versiculos = new Intent(getActivity(), VersiculoActivity.class);
        versiculos.putExtra("BOOK", item);
        // Every tap opens chapter 1 with the first position selected;
        // MenuBibliaFragment.ultimaLeitura sends the same three extras to resume elsewhere.
        versiculos.putExtra("CHAPTER", 1);
        versiculos.putExtra("INDEX_SELECTED", 0);
        AdmobMonetization
                .getInstance()
                .setContext(getContext())
                .showBannerIntersticial(getActivity(), versiculos);
    }

    @Override
    public void onLongClick(View itemView, int position, Livro item) {
        managerStatusBook(item, position);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing more because onQueryTextChange has already filtered for the
        // current text; returning true marks the event handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Cleared and refilled in place so the adapter, which holds this same list, shows the
        // result; for example, typing one letter keeps only books whose names start with it.
        livros.clear();
        livros.addAll(repository.booksByNameStartWith(newText, 0));
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Parameters are final so the anonymous listener can capture them, and position names the row
     * to redraw.
     */
    private void managerStatusBook(final Livro book, final int position){
        View.OnClickListener listenerClicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.btSetRead:
                        // 1 marks and 0 unmarks; the book's read count changes only when the
                        // returned count equals its verse total, so 50 of 50 sets it to 50 while
                        // 49 of 50 leaves the row as it was.
                        long versiculosMarcados = new VersiculoRepository(getActivity()).marcarVersiculosDoLivroLidoNaoLido(book, 1);
                        if(versiculosMarcados == book.getTotalVersiculos()){
                            book.setTotalVersiculosLido((int) versiculosMarcados);
                            adapter.notifyItemChanged(position);
                        }
                        // Closed whether or not the counts matched, so the dialog goes away after
                        // either button.
                        if(dialog !=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        break;
                    case R.id.btUnsetRead:
                        // The same check for unmarking; on a full match the read count drops to 0.
                        if(new VersiculoRepository(getActivity()).marcarVersiculosDoLivroLidoNaoLido(book, 0) == book.getTotalVersiculos()){
                            book.setTotalVersiculosLido(0);
                            adapter.notifyItemChanged(position);
                        }
                        if(dialog !=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = View.inflate(getActivity(), R.layout.view_mudar_status_livro, null);
        Button btnSetRead = v.findViewById(R.id.btSetRead);
        // One listener serves both buttons and tells them apart by view id.
        btnSetRead.setOnClickListener(listenerClicks);
        Button btnUnsetRead = v.findViewById(R.id.btUnsetRead);
        btnUnsetRead.setOnClickListener(listenerClicks);
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getActivity().getResources().getString(R.string.modificar_status))
                .setNegativeButton(android.R.string.cancel, null)
                .setView(v);
        // Stored before showing, so listenerClicks, built earlier, finds the dialog when a button
        // is pressed.
        dialog = builder.create();
        dialog.show();
    }
}
