/*
 * Binds a list of annotated verses to RecyclerView rows. Each row shows the book's full name with
 * chapter and verse as a title and the verse's note as the body. Taps and long presses go to the
 * supplied listener together with the row's current position and its verse. The adapter keeps the
 * caller's list reference, so after changing that list the caller must call a notify method.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.List;

public class AnotacoesAdapter extends RecyclerView.Adapter<AnotacoesAdapter.AnotacaoHolder> {

    private List<Versiculo> versiculos;
    private Context context;
    private ItemClickListener<Versiculo> listener;

    public AnotacoesAdapter(Context context, List<Versiculo> versiculos, ItemClickListener<Versiculo> listener) {
        this.context = context;
        this.versiculos = versiculos;
        this.listener = listener;
    }

    @Override
    public AnotacaoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.linha_anotacoes, null);
        AnotacaoHolder holder = new AnotacaoHolder(view);
        // Storing the holder as the view's tag lets the click handlers find it from the clicked
        // view.
        view.setTag(holder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
                    // The position is read at click time, so a recycled row reports the verse it
                    // now shows. A click made while updates are pending gives NO_POSITION and is
                    // dropped.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION)
                        listener.onClick(v, index, versiculos.get(index));
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION)
                        listener.onLongClick(view, index, versiculos.get(index));
                }

                // Returns true even with no listener, so the long press is consumed and no regular
                // click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AnotacaoHolder holder, int position) {
        Versiculo v = versiculos.get(position);
        // For example, a full name Genesis with chapter 1 and verse 3 gives "  Genesis 1 : 3",
        // with two leading spaces.
        holder.tvTitle.setText("  " + v.getBook().getFullName() + " " + v.getChapter() + " : " + v.getVerse());
        holder.tvConteudo.setText(v.getVerseNote());
        // The fade runs on every bind, including rows scrolled back into view, whenever the user
        // preference enables animations.
        if (UserPreferences.isAnimationEnable(context))
            YoYo.with(Techniques.FadeInLeft).playOn(holder.container);
    }

    @Override
    public int getItemCount() {
        return versiculos.size();
    }

    /**
     * Holds the three views that are looked up once for each inflated row.
     */
    public class AnotacaoHolder extends RecyclerView.ViewHolder {
        private TextView tvConteudo;
        private TextView tvTitle;
        private View container;

        public AnotacaoHolder(View itemView) {
            super(itemView);
            this.tvConteudo = itemView.findViewById(R.id.tvConteudo);
            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            this.container = itemView.findViewById(R.id.container);
        }
    }

}
