/*
 * Shows purchasable items from the billing library, one row for each item, with title,
 * description, price and a buy button. Each button carries its row's SkuDetails as its tag. All
 * buttons share the single Comprar listener given to the constructor, so the tag is what tells one
 * row's button from another.
 */
package com.solmeren.harpacantorbiblia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.solmeren.harpacantorbiblia.R;

import java.util.List;

public class BillingAdpter extends RecyclerView.Adapter<BillingAdpter.MyHolder> {

    private Context context;
    private List<SkuDetails> skuDetailsList;

    /**
     * Extends View.OnClickListener so one object can be set directly as the buttons' click
     * handler, and comprar takes the item to buy.
     */
    public interface Comprar extends View.OnClickListener {
        void comprar(SkuDetails skuDetails);
    }

    private Comprar comprar;

    public BillingAdpter(Context context, List<SkuDetails> skuDetailsList, Comprar comprar) {
        this.context = context;
        this.skuDetailsList = skuDetailsList;
        this.comprar = comprar;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sku_items, null);
        MyHolder holder = new MyHolder(view);
        view.setTag(holder);

        holder.btComprar.setOnClickListener(comprar);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        SkuDetails skuDetails = skuDetailsList.get(position);
        // The currency code and the formatted price are joined with a space, for example "USD
        // $0.99".
        holder.tvPreco.setText(skuDetails.getPriceCurrencyCode()+" "+skuDetails.getPrice());
        // The same text is set as the content description, so screen readers announce it.
        holder.tvPreco.setContentDescription(skuDetails.getPriceCurrencyCode()+" "+skuDetails.getPrice());
        holder.tvDescricao.setText(skuDetails.getDescription());
        holder.tvDescricao.setContentDescription(skuDetails.getDescription());
        holder.tvTitle.setText(skuDetails.getTitle());
        holder.tvTitle.setContentDescription(skuDetails.getTitle());
        // The tag is rewritten on every bind, so a recycled button always points at the item it
        // currently shows.
        holder.btComprar.setTag(skuDetails);
        holder.btComprar.setContentDescription(context.getString(R.string.comprar));
    }


    @Override
    public int getItemCount() {
        return skuDetailsList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView tvDescricao, tvPreco, tvTitle;
        public Button btComprar;

        public MyHolder(View itemView) {
            super(itemView);
            tvDescricao = itemView.findViewById(R.id.tvDescricao);
            tvPreco = itemView.findViewById(R.id.tvPreco);
            btComprar = itemView.findViewById(R.id.btComprar);
            tvTitle = itemView.findViewById(R.id.tvTitle);

            btComprar.setOnClickListener(comprar);
        }
    }

}
