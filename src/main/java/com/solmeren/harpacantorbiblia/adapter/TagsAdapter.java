/*
 * Shows a list of tag strings in a RecyclerView and reports taps and long presses to the
 * ItemClickListener passed to the constructor. Row views are created once with both handlers
 * attached. The handlers find the row's holder through the view tag and pass the string at the
 * holder's current adapter position. Binding sets the trimmed text and, when the animation
 * preference is on, fades the row in from the left.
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
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {

    private Context context;
    private List<String> tags;
    private ItemClickListener<String> listener;

    public TagsAdapter(Context context, List<String> tags, ItemClickListener<String> listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( context ).inflate( R.layout.linha_tags, null );
        TagHolder holder = new TagHolder( view );

        // Storing the holder as the tag lets the handlers, created once, read whichever position
        // the recycled view now shows.
        view.setTag( holder );
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null ){
                    final TagHolder holder = (TagHolder) view.getTag();
                    final int position = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or changes are pending, so such
                    // taps are dropped.
                    if (position != RecyclerView.NO_POSITION)
                        listener.onClick( view, position, tags.get( position ));
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if( listener != null ){
                    final TagHolder holder = (TagHolder) view.getTag();
                    final int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onLongClick( view, position, tags.get( position ));
                }
                // Returning true marks the long press as consumed, so no click follows it.
                return true;
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        String tag = tags.get( position );
        // Only the displayed text is trimmed, so " amor " shows as "amor"; the listener still
        // receives the untrimmed string from the list.
        tag = tag.trim();
        holder.tvTag.setText( tag );

        // The preference is checked on each bind, so the fade plays whenever a row is bound,
        // including recycled rows while scrolling.
        if( UserPreferences.isAnimationEnable( context ) ){
            YoYo.with(Techniques.FadeInLeft).playOn(holder.containerTag);
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;
        private View containerTag;
        public TagHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById( R.id.tvTag );
            containerTag = itemView.findViewById( R.id.containerTag );
        }
    }
}
