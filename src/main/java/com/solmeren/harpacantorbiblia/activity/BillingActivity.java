/*
 * Shows the purchasable products in a single-column list and starts a purchase when one is tapped.
 * GoogleBilling is asked for the products in onCreate and answers through the OnTerminate
 * callbacks: refresh refills the shared skuDetailsList in place so the adapter, which holds that
 * list, redraws it, while purchaseQueryFinish only redraws. onDestroy shuts the billing object
 * down and drops the list and adapter.
 */
package com.solmeren.harpacantorbiblia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.adapter.BillingAdpter;
import com.solmeren.harpacantorbiblia.billing.GoogleBilling;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements BillingAdpter.Comprar,
        GoogleBilling.OnTerminate {

    private static final String TAG = "BillingActivity";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private BillingAdpter adpter;
    private ProgressDialog dialog;

    private List<SkuDetails> skuDetailsList = new ArrayList<>();
    private GoogleBilling googleBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.comprar);
        // A one-column grid behaves as a plain vertical list.
        manager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        adpter = new BillingAdpter(this, skuDetailsList, this);
        recyclerView.setAdapter(adpter);

        googleBilling = GoogleBilling.getInstance(this);
        // Passing this makes the activity the OnTerminate receiver for the query results.
        googleBilling.consultarProdutos(this);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void comprar(final SkuDetails skuDetails) {
        googleBilling.comprar(skuDetails);
    }

    @Override
    public void onClick(View view) {
        try {
            // The row's tag is expected to hold its SkuDetails; a tag of another type raises
            // ClassCastException, which is logged instead of crashing the screen.
            SkuDetails skuDetails = (SkuDetails) view.getTag();
            comprar(skuDetails);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void refresh(List<SkuDetails> list) {
        // Clears and refills rather than reassigning, because the adapter keeps a reference to
        // this list.
        hideDialog();
        skuDetailsList.clear();
        skuDetailsList.addAll(list);
        adpter.notifyDataSetChanged();
    }

    @Override
    public void purchaseQueryFinish(List<Purchase> list) {
        hideDialog();
        System.out.println(list);
        adpter.notifyDataSetChanged();
    }

    private void showProgress() {
        // The dialog is created once, indeterminate and cancelable, and later calls only show it
        // again.
        if (dialog == null) {
            dialog = ProgressDialog.show(this, "Wait!", "Loading.....", true, true);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hideDialog() {
        // Does nothing when the dialog was never created or is already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Billing is shut down before super.onDestroy; the list and adapter references are then
        // dropped.
        if (googleBilling != null) {
            googleBilling.destroy();
        }
        adpter = null;
        skuDetailsList = null;
        super.onDestroy();
    }
}
