/*
 * Supplies chapter cards to an AdapterView, one for each Capitulo, showing the chapter number on a
 * card whose color reflects the chapter's state. getView reuses recycled views through a holder
 * stored in the view's tag. White is the default color, fully read chapters get the read color,
 * and the current chapter's color overrides both.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.model.Capitulo;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.List;

public class CapituloAdapter extends BaseAdapter {

    private Context context;
    private List<Capitulo> capitulos;
    private Livro book;
    /**
     * The chapter number to highlight. It stays 0 with the three-argument constructor, so then
     * only a chapter numbered 0 would be highlighted.
     */
    private int capituloAtual;


    public CapituloAdapter(Context context, List<Capitulo> capitulos, Livro book) {
        this.context = context;
        this.capitulos = capitulos;
        this.book = book;
    }

    public CapituloAdapter(Context context, List<Capitulo> capitulos, Livro book, int capituloAtual) {
        this.context = context;
        this.capitulos = capitulos;
        this.book = book;
        this.capituloAtual = capituloAtual;
    }

    public Context getContext() {
        return context;
    }

    public CapituloAdapter setContext(Context context) {
        this.context = context;
        return this;
    }

    public List<Capitulo> getCapitulos() {
        return capitulos;
    }

    /**
     * Returns this for chaining, but notifyDataSetChanged must still be called for the view to
     * refresh.
     */
    public CapituloAdapter setCapitulos(List<Capitulo> capitulos) {
        this.capitulos = capitulos;
        return this;
    }

    @Override
    public int getCount() {
        return this.capitulos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.capitulos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Capitulo c = capitulos.get(position);
        CapituloHolder holder;

        // Only a fresh view is inflated and its views looked up; a recycled view brings its holder
        // in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cardview_capitulos, null);
            holder = new CapituloHolder();
            holder.tvChapter = view.findViewById(R.id.tvChapter);
            holder.cvCapitulo = view.findViewById(R.id.cvCapitulo);
            view.setTag(holder);

        } else {
            holder = (CapituloHolder) view.getTag();
        }

        holder.tvChapter.setText(String.valueOf(c.getCapituloNumero()));
        // The color is reset first on every call, because a recycled card may still carry the read
        // or active color of another chapter.
        holder.cvCapitulo.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        // A chapter counts as read only when every verse is read and it has at least one verse: 20
        // of 20 turns the read color, while 0 of 0 stays white.
        if (c.getTotalVersiculos() == c.getTotalVersiculosLidos() && c.getTotalVersiculosLidos() > 0)
            holder.cvCapitulo.setCardBackgroundColor(context.getResources().getColor(R.color.colorBookRead));

        // Checked last, so the current chapter's color wins over the read color.
        if(capituloAtual == c.getCapituloNumero()) {
            holder.cvCapitulo.setCardBackgroundColor(context.getResources().getColor(R.color.colorCapituloAtivo));
        }

        UserPreferences.getValueByKey(context, "KEY_MODO_NOTURNO_ON", 0);

        return view;
    }

    class CapituloHolder {
        TextView tvChapter;
        CardView cvCapitulo;
    }
}
