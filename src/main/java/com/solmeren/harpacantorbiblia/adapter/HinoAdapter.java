/*
 * Binds hymns to RecyclerView rows showing the number, the name and a star for favorites, and
 * shows playback progress on the row of the playing hymn. onBindViewHolder records the holder of a
 * hymn whose playing flag is set as the active holder. setProgress draws only on that holder, so
 * the playing hymn's row must have been bound before any progress shows. Taps and long presses go
 * to the listener with the row's current position and its hymn.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.listener.ItemClickListener;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.util.MarqueeTextView;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.List;

public class HinoAdapter extends RecyclerView.Adapter<HinoAdapter.HinoHolder> {

    private Context context;
    private List<Hino> hinos;
    private ItemClickListener<Hino> listener;
    private int progress = 0;
    /**
     * Holder of the most recently bound playing hymn, or null. Binding sets it and setProgress
     * reads it.
     */
    private HinoHolder hinoHolderAtivo;

    public HinoAdapter(Context context, List<Hino> hinos, ItemClickListener<Hino> listener) {
        this.context = context;
        this.hinos = hinos;
        this.listener = listener;
    }

    @Override
    public HinoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.linha_hino, null);
        HinoHolder holder = new HinoHolder(view);
        view.setTag(holder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
                    int index = holder.getAdapterPosition();
                    // The position is read at click time so recycled rows report the item they
                    // currently show. It is unknown while a change waits for the next layout.
                    if (index != RecyclerView.NO_POSITION)
                        listener.onClick(v, index, hinos.get(index));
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
                        listener.onLongClick(view, index, hinos.get(index));
                }

                // Consumes the long press, so no regular click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HinoHolder holder, int position) {
        Hino h = hinos.get(position);
        holder.tvNome.setText(h.getNome());
        holder.tvNumero.setText(h.getNumero());
        holder.ivFavorito.setImageResource(getIcon(h));
        // Hidden first on every bind, so a recycled row does not keep the bar of the hymn it
        // showed before.
        holder.progressBar.setVisibility(View.GONE);
        if (h.isPlaying()) {
            hinoHolderAtivo = holder;
            holder.progressBar.setVisibility(View.VISIBLE);
            // The bar restarts at 0 on each bind, and the next setProgress call fills it again.
            holder.progressBar.setProgress(0);
        } else if (holder == hinoHolderAtivo) {
            // The active holder now shows another hymn, so setProgress no longer draws on it.
            hinoHolderAtivo = null;
        }

        // The flip runs on every bind, including rows scrolled back into view, while animations
        // are enabled.
        if (UserPreferences.isAnimationEnable(context))
            YoYo.with(Techniques.FlipInX).playOn(holder.llContainer);
    }

    @Override
    public int getItemCount() {
        return hinos.size();
    }

    public class HinoHolder extends RecyclerView.ViewHolder {

        private TextView tvNumero;
        private TextView tvNome;
        private ImageView ivFavorito;
        private View llContainer;
        ProgressBar progressBar;

        public HinoHolder(View itemView) {
            super(itemView);
            tvNumero = itemView.findViewById(R.id.tvNumero);
            tvNome = itemView.findViewById(R.id.tvNome);
            ivFavorito = itemView.findViewById(R.id.ivFavorito);
            llContainer = itemView.findViewById(R.id.llContainer);
            progressBar = itemView.findViewById(R.id.progressBar);
            // Set up once per holder, because the name view is reused across hymns.
            MarqueeTextView.marquee(tvNome);
        }
    }

    private int getIcon(Hino hino) {

        // Only the value 1 counts as a favorite; any other value shows the empty star.
        return hino.getFavorito() == 1 ? android.R.drawable.star_on : android.R.drawable.star_off;
    }

    /**
     * This does nothing until some playing row has been bound, or once its holder shows another
     * hymn. The index only sets that hymn's playing flag. The bar shown is the active holder's, for
     * example pr 45 of max 180 fills a quarter.
     */
    public void setProgress(int index, int max, int pr) {
        if (hinoHolderAtivo != null) {
            // index must be a valid position in hinos. Setting the flag makes a later rebind of
            // that row make its holder active again.
            hinos.get(index).setPlaying(true);

            hinoHolderAtivo.progressBar.setVisibility(View.VISIBLE);
            // Max is set before progress, so the new value is scaled against the new maximum.
            hinoHolderAtivo.progressBar.setMax(max);
            hinoHolderAtivo.progressBar.setProgress(pr);
        }
    }

}
