/*
 * Builds the Bible menu screen: cards that open the books, the last reading position, favorites,
 * search, tags, notes and the purchase screen, plus a pie chart of the share of verses read.
 * onCreateView wires the cards to this fragment's onClick, which picks the action by view id, and
 * then fills the chart from verse counts. Most actions hand their intent to AdmobMonetization
 * instead of starting it here; favorites does so only while the app is free, and the purchase card
 * starts its activity directly and is hidden once the app is not free.
 */
package com.solmeren.harpacantorbiblia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import az.plainpie.PieView;
import az.plainpie.animation.PieAngleAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.AnotacoesActivity;
import com.solmeren.harpacantorbiblia.activity.BillingActivity;
import com.solmeren.harpacantorbiblia.activity.FavoritosActivity;
import com.solmeren.harpacantorbiblia.activity.PesquisaActivity;
import com.solmeren.harpacantorbiblia.activity.TagsActivity;
import com.solmeren.harpacantorbiblia.activity.VersiculoActivity;
import com.solmeren.harpacantorbiblia.admob.AdmobMonetization;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.repository.LivroRepository;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

public class MenuBibliaFragment extends Fragment implements View.OnClickListener {

    /**
     * Each card is found in initComponents and routed to onClick, which tells them apart by id.
     */
    private CardView cardLivros, cardUltimaLeitura, cardFavoritos, cardRemoverPropaganda, cardChart,
            cardPesquisar, cardTags, cardAnotacoes;
    private PieView pieView;

    public MenuBibliaFragment() {
        //HABILITAR A EXIBIÇÃO DO MENU DE OPÇÕES
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_biblia, container, false);
        initComponents(view);
        consultarPercentualLido(view);
        return view;
    }

    private void initComponents(View view){
        cardLivros = view.findViewById(R.id.cardLivros);
        cardUltimaLeitura = view.findViewById(R.id.cardUltimaLeitura);
        cardFavoritos = view.findViewById(R.id.cardFavoritos);
        cardChart = view.findViewById(R.id.cardChart);
        cardPesquisar = view.findViewById(R.id.cardPesquisar);
        cardTags = view.findViewById(R.id.cardTags);
        cardAnotacoes = view.findViewById(R.id.cardAnotacoes);
        cardRemoverPropaganda = view.findViewById(R.id.cardRemoverPropaganda);

        setOnClick(cardLivros, cardUltimaLeitura, cardFavoritos, cardChart, cardPesquisar,
                cardTags, cardAnotacoes, cardRemoverPropaganda);
        // Animations play only when the user preference allows them.
        addAnimationsOnCards(cardLivros, cardUltimaLeitura, cardFavoritos, cardChart, cardPesquisar,
                cardTags, cardAnotacoes, cardRemoverPropaganda);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Menu Bíblia Sagrada");
        verificarSeJaComprou();
    }

    private void verificarSeJaComprou(){
        // The remove-ads card is hidden when the app is not free, so its onClick case can only be
        // reached while the app is free.
        if(!UserPreferences.isAppFree(getActivity())){
            cardRemoverPropaganda.setVisibility(View.GONE);
        }
    }

    private void addAnimationsOnCards(View... view){
        if(UserPreferences.isAnimationEnable(getActivity())){
            for (View v: view) {
                // Each card gets its own FadeInUp animation, and all of them start in the same
                // pass.
                YoYo.with(Techniques.FadeInUp).playOn(v);
            }
        }
    }

    private void consultarPercentualLido(View view) {
        pieView = view.findViewById(R.id.pieView);
        pieView.setPieInnerPadding(10);
        pieView.setMaxPercentage(100);
        // Two repository instances give the total and the read count; the division is done in
        // float so a partial share is not lost to integer division.
        int totalVersiculos = (int) new VersiculoRepository(getActivity()).totalVersiculos();
        float percentual = (float) new VersiculoRepository(getActivity()).totalVersiculosLido() / totalVersiculos;

        // The share becomes a whole percent by truncation: for example, 259 read of 1000 gives
        // 0.259, then 25.9, shown as 25.
        pieView.setPercentage((int)(percentual * 100));
        PieAngleAnimation anim = new PieAngleAnimation(pieView);
        // The pie sweeps to its value over 1000 ms.
        anim.setDuration(1000);
        pieView.startAnimation(anim);
    }

    /**
     * Every view passed in gets this fragment as its click listener.
     */
    void setOnClick(View... views){
        for (View v: views) {
            v.setOnClickListener(this);
        }
    }

    public void livros() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace is not added to the back stack, so Back from the book list does not return
        // to this menu; LivrosFragment's menu action swaps back the same way.
        transaction.replace(R.id.container, new LivrosFragment(), "livros");
        transaction.commit();
    }

    private void comprar() {
        Intent comprar = new Intent(getActivity(), BillingActivity.class);
        startActivity(comprar);
    }

    public void ultimaLeitura() {
        // The book number, chapter and verse are read from UserPreferences under LAST_BOOK,
        // LAST_CHAPTER and LAST_VERSE, with 10, 1 and 0 passed along with each key; the verse goes
        // out as INDEX_SELECTED, the extra that LivrosFragment sets to 0.
        Livro livro = new LivroRepository(getActivity())
                .bookByNumber(
                        UserPreferences.getValueByKey(getActivity(), "LAST_BOOK", 10)
                );
        int capitulo = UserPreferences.getValueByKey(getActivity(), "LAST_CHAPTER", 1);
        int versiculo = UserPreferences.getValueByKey(getActivity(), "LAST_VERSE", 0);
        Intent versiculos = new Intent(getActivity(), VersiculoActivity.class);
        versiculos.putExtra("INDEX_SELECTED", versiculo);
        versiculos.putExtra("CHAPTER", capitulo);
        versiculos.putExtra("BOOK", livro);

        AdmobMonetization
                .getInstance()
                .setContext(getContext())
                .showBannerIntersticial(getActivity(), versiculos);

    }

    public void favoritos() {
        Intent versiculosFavoritos = new Intent(getActivity(), FavoritosActivity.class);
        // While the app is free the intent goes through AdmobMonetization; otherwise
        // FavoritosActivity is started directly.
        if(UserPreferences.isAppFree(getActivity())){
            AdmobMonetization
                    .getInstance()
                    .setContext(getContext())
                    .showBannerIntersticial(getActivity(), versiculosFavoritos);
        }else{
            startActivity(versiculosFavoritos);
        }
    }

    public void pesquisar() {
        Intent pesquisa = new Intent(getActivity(), PesquisaActivity.class);
        AdmobMonetization
                .getInstance()
                .setContext(getContext())
                .showBannerIntersticial(getActivity(), pesquisa);
    }

    public void tags() {
        Intent tags = new Intent(getActivity(), TagsActivity.class);
        AdmobMonetization
                .getInstance()
                .setContext(getContext())
                .showBannerIntersticial(getActivity(), tags);
    }

    public void anotacoes() {
        Intent anotacoes = new Intent(getActivity(), AnotacoesActivity.class);
        AdmobMonetization
                .getInstance()
                .setContext(getContext())
                .showBannerIntersticial(getActivity(), anotacoes);
    }

    @Override
    public void onClick(View v) {
        // Seven card ids have a case; any other id, including cardChart's, falls through with no
        // action.
        switch (v.getId()){
            case R.id.cardAnotacoes: anotacoes(); break;
            case R.id.cardFavoritos: favoritos(); break;
            case R.id.cardLivros: livros(); break;
            case R.id.cardPesquisar: pesquisar(); break;
            case R.id.cardRemoverPropaganda: comprar(); break;
            case R.id.cardTags: tags(); break;
            case R.id.cardUltimaLeitura: ultimaLeitura(); break;
        }
    }
}
