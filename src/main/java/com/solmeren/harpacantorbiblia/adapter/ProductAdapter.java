/*
 * Shows purchasable products as rows with a title, a description, a price and a button label that
 * says whether the product is already bought. A click listener, supplied later through the
 * chainable setListener, receives the tapped view, its position and the ProductVO at that
 * position. Each row view finds its holder through the view tag to learn its position at click
 * time.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.model.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private Context context;
    private List<ProductVO> products;
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private AoClicarNoItemListener listener;

    public ProductAdapter(Context context, List<ProductVO> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ProductAdapter setListener(AoClicarNoItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( context ).inflate( R.layout.cardview_row_comprar, null );
        ProductViewHolder holder = new ProductViewHolder( view );
        view.setTag( holder );
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null ){
                    ProductViewHolder holder = (ProductViewHolder) view.getTag();
                    // The position is read from the holder when the tap happens, so a recycled
                    // view reports the product it currently shows.
                    int position = holder.getPosition();

                    listener.onClick( view, position, products.get( position ));
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ProductVO product = products.get( position );
        holder.tvTitle.setText( product.getProdTitle() );
        // The price text is the price string resource, a single space, then the product's price
        // value.
        holder.tvPrice.setText( context.getResources().getString( R.string.price ) + " " + product.getProdPrice() );
        holder.tvDescription.setText( product.getProdDescription() );
        // The button text comes from the comprado resource when getProdHasPurchase is true and
        // from the comprar resource otherwise.
        holder.btComprar.setText( (product.getProdHasPurchase() ?
                context.getResources().getString( R.string.comprado ) : context.getResources().getString( R.string.comprar )) );
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDescription;
        TextView tvPrice;
        TextView btComprar;

        public ProductViewHolder(View itemView) {
            super( itemView );
            tvTitle = itemView.findViewById( R.id.tvTitle );
            tvDescription = itemView.findViewById( R.id.tvDescription );
            tvPrice = itemView.findViewById( R.id.tvPrice );
            btComprar = itemView.findViewById( R.id.btComprar );

        }
    }

    /**
     * Receives the tapped row view, its adapter position and the product at that position; it has
     * no long-press method.
     */
    public interface AoClicarNoItemListener {
        void onClick(View view, int position, ProductVO product);
    }

}
