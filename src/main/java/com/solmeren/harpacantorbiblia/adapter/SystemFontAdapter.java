/*
 * Lists bundled font files by name and shows each name in its own typeface, so every row previews
 * its font. Binding turns the file name into a readable label and loads the typeface from the
 * assets fonts folder. A tap passes the file name at that position to the ItemClick listener set
 * through setListener.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;

import java.util.List;

public class SystemFontAdapter extends RecyclerView.Adapter<SystemFontAdapter.SystemFontViewHolder> {

    /**
     * Font file names relative to the assets fonts folder, such as "Open_Sans.ttf".
     */
    private List<String> fontes;
    private Context context;
    private ItemClick listener;

    public SystemFontAdapter(Context context, List<String> fontes) {
        this.context = context;
        this.fontes = fontes;
    }

    @Override
    public SystemFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from( context ).inflate( R.layout.linha_font_system, null );
        SystemFontViewHolder holder = new SystemFontViewHolder( view );

        view.setTag( holder );
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemFontViewHolder holder = (SystemFontViewHolder) view.getTag();
                final int position = holder.getPosition();
                if( listener != null ) listener.onClick( view, position, fontes.get( position ));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SystemFontViewHolder holder, int position) {
        try{
            String font = fontes.get( position );
            // The label drops ".ttf" and turns underscores into spaces, so "Open_Sans.ttf" becomes
            // "Open Sans".
            holder.tvFontNome.setText( font.replace( ".ttf", "" ).replace( "_", " " ) );

            // The typeface is loaded from assets on every bind, here from "fonts/Open_Sans.ttf". A
            // missing or unreadable file throws, and the catch below logs it so one bad entry does
            // not stop binding the list.
            Typeface typeface = Typeface.createFromAsset( context.getAssets(), "fonts/" + font );

            if( typeface != null ){
                holder.tvFontNome.setTypeface( typeface );
            }

        }catch (Exception e){
            Log.e( "TAG", e.getMessage() );
        }
    }

    @Override
    public int getItemCount() {
        return fontes.size();
    }

    public static class SystemFontViewHolder extends RecyclerView.ViewHolder{
        TextView tvFontNome;

        public SystemFontViewHolder(View itemView) {
            super( itemView );
            tvFontNome = itemView.findViewById( R.id.tvFontNome );
        }
    }

    /**
     * Chainable; taps are ignored until a listener is set.
     */
    public SystemFontAdapter setListener(ItemClick listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemClick{
        /**
         * Receives the tapped view, its position and the raw file name, including the ".ttf"
         * ending.
         */
        void onClick(View view, int position, String fontName);
    }

}
