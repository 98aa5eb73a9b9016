package com.solmeren.harpacantorbiblia.model;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.google.firebase.database.FirebaseDatabase;

import java.io.Serializable;

/**
 * A sale made from a billing Purchase. Its fields are copied into an InfoPayment, which is what is
 * recorded in the Firebase database: under "vendas" for a sale, under "vendas_canceladas" for a
 * cancelled one, each under a new pushed key.
 */
public class Venda implements Serializable {

    public final static String REF_VENDAS = "vendas";
    public final static String REF_VENDAS_CANCELADAS = "vendas_canceladas";

    private InfoPayment infoPayment;

    public Venda(Purchase purchase) {
        this.infoPayment = new InfoPayment()
                .setDeveloperPayLoad(purchase.getDeveloperPayload())
                .setSku(String.join(",", purchase.getProducts()))
                .setOrderId(purchase.getOrderId())
                .setOriginalJson(purchase.getOriginalJson())
                .setPackageName(purchase.getPackageName())
                .setPurchaseState(purchase.getPurchaseState())
                .setPurchaseTime(purchase.getPurchaseTime())
                .setSignature(purchase.getSignature())
                .setToken(purchase.getPurchaseToken());
    }

    public void registerOnFirebase(Context context) {
        FirebaseDatabase.getInstance().getReference(REF_VENDAS).push().setValue(infoPayment);
    }

    public void registerCancelledOnFirebase(Context context) {
        FirebaseDatabase.getInstance().getReference(REF_VENDAS_CANCELADAS).push().setValue(infoPayment);
    }

    @Override
    public String toString() {
        return "Venda{" +
                "infoPayment=" + infoPayment +
                '}';
    }
}
