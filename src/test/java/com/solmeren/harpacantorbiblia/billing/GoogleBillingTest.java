/*
 * Drives GoogleBilling's purchase handling and the startup path without a store, checking the free
 * or paid flag in UserPreferences and the records written under the Firebase sale references.
 * onPurchasesUpdated is called directly with hand-built BillingResult and Purchase objects, so no
 * store connection is needed. Each change is read back from preferences, from the reference values
 * and from the latest alert dialog.
 */
package com.solmeren.harpacantorbiblia.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.database.FirebaseDatabase;
import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.activity.BillingActivity;
import com.solmeren.harpacantorbiblia.activity.StartActivity;
import com.solmeren.harpacantorbiblia.model.InfoPayment;
import com.solmeren.harpacantorbiblia.model.Venda;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleBillingTest extends BaseTeste {

    @Before
    public void preparar() {
        // The singleton outlives a test; a new process starts without it.
        GoogleBilling.instance = null;
    }

    @Test
    public void inicioSemLojaDeixaOAppGratuitoEATelaDeCompraAbre() throws Exception {
        instalarHinos();
        // With no store to talk to, starting the app must leave it free, and the purchase screen
        // must still open with its title.
        Robolectric.buildActivity(StartActivity.class).setup();
        processar();
        assertTrue(UserPreferences.isAppFree(context));

        BillingActivity tela = Robolectric.buildActivity(BillingActivity.class).setup().get();
        processar();
        assertEquals(context.getString(R.string.comprar), tela.getSupportActionBar().getTitle());
    }

    @Test
    public void compraDeRemoverAnunciosTornaPagoERegistraAVendaECanceladaVoltaAGratuito() throws Exception {
        BillingActivity tela = Robolectric.buildActivity(BillingActivity.class).setup().get();
        GoogleBilling billing = GoogleBilling.getInstance(tela);
        // The reference may already hold records, so counts are compared against this baseline
        // rather than zero.
        int vendas = registros(Venda.REF_VENDAS).size();

        // A pending purchase must neither mark the app paid nor add a sale record.
        billing.onPurchasesUpdated(resultado(BillingResponseCode.OK), compra(4)); // pending
        assertTrue(UserPreferences.isAppFree(context));
        assertEquals(vendas, registros(Venda.REF_VENDAS).size());

        billing.onPurchasesUpdated(resultado(BillingResponseCode.OK), compra(0)); // purchased
        assertFalse(UserPreferences.isAppFree(context));
        List<Object> registradas = registros(Venda.REF_VENDAS);
        assertEquals(vendas + 1, registradas.size());
        // The new sale is taken at index vendas, just past the baseline records.
        InfoPayment venda = (InfoPayment) registradas.get(vendas);
        assertEquals("GPA.0001", venda.getOrderId());
        assertEquals("remover_ads_app", venda.getSku());
        assertEquals(context.getString(R.string.venda_concluida),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        int canceladas = registros(Venda.REF_VENDAS_CANCELADAS).size();
        // The same purchase reported with USER_CANCELED turns the app free again and adds a record
        // under the cancelled-sales reference, counted against its own baseline.
        billing.onPurchasesUpdated(resultado(BillingResponseCode.USER_CANCELED), compra(0));
        assertTrue(UserPreferences.isAppFree(context));
        assertEquals(canceladas + 1, registros(Venda.REF_VENDAS_CANCELADAS).size());
    }

    /**
     * Builds a one-item purchase list from JSON with a fixed order id, product id and token; only
     * purchaseState varies, taken from estado. The second argument fills the signature.
     */
    private static List<Purchase> compra(int estado) throws Exception {
        return Collections.singletonList(new Purchase("{\"orderId\":\"GPA.0001\","
                + "\"packageName\":\"com.solmeren.harpacantorbiblia\",\"productId\":\"remover_ads_app\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":" + estado + ",\"purchaseToken\":\"token-1\"}",
                "assinatura"));
    }

    /**
     * Only the response code is set; the debug message stays unset.
     */
    private static BillingResult resultado(int codigo) {
        return BillingResult.newBuilder().setResponseCode(codigo).build();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> registros(String ref) {
        Object valor = FirebaseDatabase.getInstance().getReference(ref).getValue();
        return valor == null ? new ArrayList<>() : new ArrayList<>(((Map<String, Object>) valor).values());
    }
}
