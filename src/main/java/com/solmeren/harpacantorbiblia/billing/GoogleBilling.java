/*
 * Wraps a Google Play BillingClient behind a shared instance to list in-app products, launch a
 * purchase, check past purchases and react to purchase updates. Each query connects the client
 * first and, once setup reports OK, moves on to the product listing or the purchase query, whose
 * results go to the OnTerminate listener saved by the last call. A purchase matched to the
 * remove-ads SKU switches the free-app flag in UserPreferences, is recorded through Venda, and may
 * show a dialog.
 */
package com.solmeren.harpacantorbiblia.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.model.Venda;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles all the calls and interactions with Google Play Billing.
 */
public class GoogleBilling implements PurchasesUpdatedListener {

    /**
     * Set lazily by getInstance; the constructor is also public, so other instances can exist
     * beside it.
     */
    public static GoogleBilling instance;

    private static final String TAG = "BillingActivity";

    // Base64 encoded public key -- YOU MUST CHANGE THIS WITH YOUR PRODUCT KEY
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    /**
     * Matched in onPurchasesUpdated against each purchase's first SKU; comprados compares with
     * R.string.sku_remove_ads instead.
     */
    private static final String SKU_REMOVE_ADS = "remover_ads_app";

    /**
     * Product type strings for Play Billing; INAPP selects the purchase type queried in comprados.
     */
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";
    /**
     * Receives the raw purchase list from comprados when not null.
     */
    private PurchaseResposeListener purchaseResposeListener;
    private Context context;
    /**
     * Last OnTerminate passed to consultarProdutos or consultarComprados; both queries report to
     * it, so a newer call replaces the receiver for either result.
     */
    private OnTerminate listener;

    /**
     * Set to null when destroy ends a ready connection; comprar and both query methods rebuild it
     * when null.
     */
    private BillingClient client;

    /**
     * After destroy the client is rebuilt and connected, and the purchase flow starts only on an
     * OK setup; otherwise the existing client is used at once.
     */
    public void comprar(final SkuDetails skuDetails) {
        if(client==null){
            initializerClient(context);
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        initVenda(skuDetails);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() { }
            });
        }else{
            initVenda(skuDetails);
        }
    }

    private void initVenda(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The context given to getInstance must be an Activity here, or the cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        client.launchBillingFlow(activity, billingFlowParams);
    }


    /**
     * Gets product details from listProducts and the purchase list from comprados.
     */
    public interface OnTerminate{
        void refresh(List<SkuDetails> list);
        void purchaseQueryFinish(List<Purchase> list);
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored while the instance
     * exists.
     */
    public static GoogleBilling getInstance(Context context){
        if (instance==null) instance = new GoogleBilling(context);
        return instance;
    }

    public interface OnDonwloadTerminate{
        void onFinish();
    }

    public interface PurchaseResposeListener{
        public void onPurchasesResponse(List<Purchase> purchases);
    }

    public interface ServiceConnectedListener{
        public void onServiceConnected(BillingClient.BillingResponseCode resultCode);
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onPurchasesUpdated(List<Purchase> purchases);
        void onConsumeFinished(String token, BillingClient.BillingResponseCode result);
    }

    /**
     * The client is built here but not connected; each query calls startConnection itself.
     */
    public GoogleBilling(Context context) {
        this.context = context;
        initializerClient(context);
    }

    /**
     * Registers this object as the purchase listener, so the results of launched purchase flows
     * arrive in onPurchasesUpdated.
     */
    private void initializerClient(Context context) {
        client = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }



    /**
     * Saves the listener and connects; an OK setup lists the products, and a service disconnect
     * also calls listProducts.
     */
    public void consultarProdutos(OnTerminate onTerminate){
        listener = onTerminate;
        if(client==null) initializerClient(context);

        client.startConnection(new BillingClientStateListener() {
            @Override public void onBillingServiceDisconnected() {
                listProducts();
            }

            public void onBillingSetupFinished(int billingResponseCode) {
                if(billingResponseCode== BillingClient.BillingResponseCode.OK){
                    listProducts();
                }else{
                    Log.i(TAG, "Error: "+billingResponseCode);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listProducts();
                }else{
                    Log.i(TAG, "Error: "+billingResult.getResponseCode());
                }
            }
        });
    }


    /**
     * Saves the listener and connects; an OK setup runs comprados, and any other result reports an
     * empty list so the caller still gets an answer. A disconnect does nothing.
     */
    public void consultarComprados(OnTerminate onTerminate){

        listener = onTerminate;
        Log.i(TAG, "PURCHASES");
        if(client==null) initializerClient(context);

        client.startConnection(new BillingClientStateListener() {
            @Override public void onBillingServiceDisconnected() { }
            public void onBillingSetupFinished(int billingResponseCode) {
                if(billingResponseCode == BillingClient.BillingResponseCode.OK){
                    comprados();
                }else{
                    Log.i(TAG, "Error: " + billingResponseCode);
                    if(onTerminate!=null){
                        onTerminate.purchaseQueryFinish(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    comprados();
                }else{
                    Log.i(TAG, "Error: "+billingResult.getResponseCode());
                    if(onTerminate!=null){
                        onTerminate.purchaseQueryFinish(new ArrayList<>());
                    }
                }
            }

        });
    }

    /**
     * Marks the app as free before querying, so it counts as paid only if the query finds a
     * purchased remove-ads product.
     */
    private void comprados() {

        UserPreferences.setIsFreeApp(context, true);

        // Holder so the async callback can replace the reported list
        List<Purchase>[] purchases = new List[]{new ArrayList<Purchase>()};

        try {
            Log.i(TAG, "PURCHASES");
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(INAPP).build();
            // The callback runs asynchronously; purchases[0] and the free-app flag change only
            // when it runs.
            client.queryPurchasesAsync(params, (result, list) -> {

                purchases[0] = list;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                    if (purchaseResposeListener != null) {
                        purchaseResposeListener.onPurchasesResponse(list);
                    }

                    //Verificar se o produto foi comprado
                    for(Purchase purchase : list){
                        // A purchase can hold several products; the app becomes paid when any of
                        // them is the remove-ads SKU in PURCHASED state, so a PENDING purchase of
                        // it leaves the app free.
                        List<String> products = purchase.getProducts();
                        for(String sku : products){
                            if(sku.equals(context.getString(R.string.sku_remove_ads))
                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                                Log.i(TAG, "O produto remover ads está ativo....");
                                Log.i(TAG, new Venda(purchase).toString());

                                new Venda(purchase).registerOnFirebase(context);
                                UserPreferences.setIsFreeApp(context, false);

                                Log.i(TAG, "Aplicativo setado como pago [Destativando propagandas....]");
                            }
                        }
                    }
                }
            });

            // Runs right after queryPurchasesAsync returns, passing whatever purchases[0] holds
            // then: the empty list unless the callback has already run.
            if(listener!=null){
                listener.purchaseQueryFinish(purchases[0]);
            }
        } catch (Exception e) {
            // Exceptions are logged, and the listener still gets the current list.
            Log.w(TAG, e.getMessage(), e);
            if(listener!=null){
                listener.purchaseQueryFinish(purchases[0]);
            }
        }
    }

    /**
     * Reads product ids from R.array.inapp_products, queries their details as in-app SKUs and
     * hands the result to listener.refresh.
     */
    private void listProducts() {
        String[] array = context.getResources().getStringArray(R.array.inapp_products);
        List<String> skuList = new ArrayList<> ();
        for(String str : array){
            skuList.add(str);
            System.out.println(str);
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();

        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
                if(responseCode==BillingClient.BillingResponseCode.OK && list!=null && listener!=null){
                    listener.refresh(list);
                }
            }

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // On OK, refresh runs only when both the list and the listener exist; on any other
                // code it gets the returned list, which may be null.
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    if(list!=null && listener!=null){
                        listener.refresh(list);
                    }
                }else{
                    listener.refresh(list);
                }
            }

        });

    }

    /**
     * Only each purchase's first SKU is checked, and purchases of other SKUs are ignored. Code 0
     * with PURCHASED marks the app paid, records the sale and shows the success dialog; code 1
     * marks it free again and records a cancellation; the other listed codes show their name in a
     * dialog.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // With no purchase list nothing happens, so an error code reaches a dialog only when
        // purchases come with it.
        if(purchases==null) return;

        for(Purchase purchase : purchases){

            switch (purchase.getSkus().get(0)){
                case SKU_REMOVE_ADS:
                    switch(billingResult.getResponseCode()){

                        case -2: showAlertInfo("FEATURE_NOT_SUPPORTED"); break;

                        case -1: showAlertInfo( "SERVICE_DISCONNECTED"); break;

                        case 0:
                            // An OK result for a purchase not yet in PURCHASED state changes
                            // nothing.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                UserPreferences.setIsFreeApp(context, false);
                                new Venda(purchase).registerOnFirebase(context);
                                showAlertInfo();
                            }
                            break;

                        case 1:
                            UserPreferences.setIsFreeApp(context, true);
                            new Venda(purchase).registerCancelledOnFirebase(context);
                        break;

                        case 3: showAlertInfo("BILLING_UNAVAILABLE"); break;
                        case 4: showAlertInfo("ITEM_UNAVAILABLE"); break;
                        case 5: showAlertInfo("DEVELOPER_ERROR"); break;
                        case 6: showAlertInfo("ERROR"); break;
                        case 7: showAlertInfo("ITEM_ALREADY_OWNED"); break;
                        case 8: showAlertInfo("ITEM_NOT_OWNED"); break;
                    }
                    break;
            }
        }

    }

    /**
     * Shows the given text as the message of a non-cancelable dialog with one OK button; the
     * stored context must be able to host a dialog, such as an Activity.
     */
    public void showAlertInfo(String title){
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(title)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Success dialog built from the venda_concluida title and the msg_venda_concluida message
     * resources.
     */
    private void showAlertInfo(){
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.venda_concluida)
                .setMessage(R.string.msg_venda_concluida)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Ends the connection and clears the client only when it is ready; the shared instance
     * remains, and later calls rebuild the client when it is null.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        if (client != null && client.isReady()) {
            client.endConnection();
            client = null;
        }
    }
}
