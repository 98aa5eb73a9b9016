/*
 * Shows Livro items in a RecyclerView, each row with a short name, a full name, a progress bar and
 * the percentage of verses read. onCreateViewHolder inflates a row and attaches click and
 * long-click handlers once per view. onBindViewHolder fills the row from the shared list for a
 * given position. Taps and long presses go to the ItemClickListener passed to the constructor,
 * together with the item at the row's current position.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Livro;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.List;

public class LivroAdapter extends RecyclerView.Adapter<LivroAdapter.LivroHolder> {

    private Context context;
    /**
     * The adapter keeps this list by reference and reads it by position, so changes to it must be
     * followed by a notify call to keep rows in step.
     */
    private List<Livro> livros;
    private ItemClickListener<Livro> listener;

    public LivroAdapter(Context context, List<Livro> livros, ItemClickListener<Livro> listener) {
        this.context = context;
        this.livros = livros;
        this.listener = listener;
    }

    @Override
    public LivroHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livros_linha, null);
        LivroHolder holder = new LivroHolder(view);

        // The holder is stored as the view's tag so the handlers, created once per view, can read
        // the position the recycled view shows now rather than the position it had when created.
        view.setTag(holder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null ){
                    LivroHolder holder = (LivroHolder) view.getTag();
                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // changes are pending, and such taps are dropped.
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onClick( view, position, livros.get( position ));
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if( listener != null ){
                    LivroHolder holder = (LivroHolder) view.getTag();
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onLongClick( view, position, livros.get( position ));
                }
                // Returning true marks the long press as consumed, so no click follows it, even
                // when no listener is set.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LivroHolder holder, int position) {
        Livro livro = livros.get( position );

        // Max is the book's total verse count and progress is the read count, so 150 read of 600
        // fills a quarter of the bar.
        holder.progressBar.setMax( livro.getTotalVersiculos() );
        holder.progressBar.setProgress( livro.getTotalVersiculosLido() );
        holder.tvSigla.setText( livro.getShortName() );
        holder.tvNome.setText( livro.getFullName() );

        // Casting to float before dividing avoids integer division: 150 / 600 gives 0.25, and
        // times 100 gives 25.0, shown as "25.00 %". The format uses the default locale, so the
        // decimal separator may be a comma.
        float percentual = (float) livro.getTotalVersiculosLido() / livro.getTotalVersiculos() * 100;
        String s = String.format("%.2f", percentual);
        s = s.concat(" %");
        holder.tvPercentual.setText( s );

        // The preference is read on every bind, so the flip also plays when recycled rows scroll
        // into view.
        if( UserPreferences.isAnimationEnable( context ) ){
            YoYo.with(Techniques.FlipInX).playOn(holder.viewContainer);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return livros == null ? 0 : livros.size();
    }

    public class LivroHolder extends RecyclerView.ViewHolder {

        private TextView tvSigla, tvNome, tvPercentual;
        private ProgressBar progressBar;
        private View viewContainer;

        public LivroHolder(View itemView) {
            super(itemView);
            tvSigla = itemView.findViewById( R.id.tvSigla );
            tvNome = itemView.findViewById( R.id.tvNome );
            tvPercentual = itemView.findViewById( R.id.tvPercentual );
            progressBar = itemView.findViewById( R.id.progressBar );
            viewContainer = itemView.findViewById( R.id.viewContainer );
        }
    }
}
