/*
 * Lists Versiculo search results in a RecyclerView, one row per verse with a reference label and
 * the verse text. Each row view gets its click and long-click handlers once, when it is created.
 * The handlers find the row's holder through the view tag and pass the verse at its current
 * position to the ItemClickListener given at construction. onBindViewHolder builds the label from
 * the verse's book, chapter and verse number.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Versiculo;

import java.util.List;

public class PesquisaAdapter extends RecyclerView.Adapter<PesquisaAdapter.PesquisaHolder> {

    private Context context;
    private List<Versiculo> versiculos;
    private ItemClickListener<Versiculo> listener;

    public PesquisaAdapter(Context context, List<Versiculo> versiculos, ItemClickListener<Versiculo> listener) {
        this.context = context;
        this.versiculos = versiculos;
        this.listener = listener;
    }

    @Override
    public PesquisaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.linha_pesquisa, null );
        PesquisaHolder holder = new PesquisaHolder( view );

        // Tagging the view with its holder lets the shared handlers read the row's current
        // position, which changes as views are recycled.
        view.setTag( holder );
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null ){
                    PesquisaHolder holder = (PesquisaHolder) view.getTag();
                    final int position = holder.getAdapterPosition();
                    // Taps while the position is NO_POSITION, for example during a removal, are
                    // ignored so the list is never indexed with -1.
                    if (position != RecyclerView.NO_POSITION)
                        listener.onClick( view, position, versiculos.get( position ));
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if( listener != null ){
                    PesquisaHolder holder = (PesquisaHolder) view.getTag();
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onLongClick( view, position, versiculos.get( position ));
                }
                // The long press is always reported as handled, so no ordinary click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PesquisaHolder holder, int position) {
        Versiculo versiculo = versiculos.get( position );

        // The label is the book's full name, a space, the chapter, a colon and the verse; chapter
        // 3 and verse 16 give "<full name> 3:16".
        String s = versiculo.getBook().getFullName() + " " + versiculo.getChapter() + ":" + versiculo.getVerse() ;
        holder.tvLivro.setText( s );

        // The verse text is shown as stored, with no trimming or highlighting.
        holder.tvTexto.setText( versiculo.getText() );
    }

    @Override
    public int getItemCount() {
        return versiculos.size();
    }

    public class PesquisaHolder extends RecyclerView.ViewHolder {

        private TextView tvLivro, tvTexto;

        public PesquisaHolder(View itemView) {
            super(itemView);
            tvLivro = itemView.findViewById( R.id.tvLivro );
            tvTexto = itemView.findViewById( R.id.tvTexto );
        }
    }
}
