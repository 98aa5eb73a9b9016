/*
 * Plain record of one purchase: payload, SKU, order id, item type, raw JSON, package name, state,
 * time, signature and token. It implements Serializable, and every field is a String or a
 * primitive, so all ten fields are serialized. Each setter returns the same instance, so a record
 * can be filled in one chained expression. toString prints every field.
 */
package com.solmeren.harpacantorbiblia.model;

import java.io.Serializable;

public class InfoPayment implements Serializable {

    private String developerPayLoad;
    private String sku;
    private String orderId;
    private String itemType;
    private String originalJson;
    private String packageName;
    /**
     * Int state code, left at 0 until setPurchaseState is called; its values are not interpreted
     * here.
     */
    private int purchaseState;
    /**
     * Long value stored as given; no unit or conversion is applied in this class.
     */
    private long purchaseTime;
    private String signature;
    private String token;

    public String getDeveloperPayLoad() {
        return developerPayLoad;
    }

    /**
     * Setters return this so calls can be chained, e.g. new
     * InfoPayment().setSku(a).setOrderId(b).setToken(c) yields one object holding all three
     * values.
     */
    public InfoPayment setDeveloperPayLoad(String developerPayLoad) {
        this.developerPayLoad = developerPayLoad;
        return this;
    }

    public String getSku() {
        return sku;
    }

    public InfoPayment setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public InfoPayment setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getItemType() {
        return itemType;
    }

    public InfoPayment setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public InfoPayment setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public InfoPayment setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public InfoPayment setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
        return this;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public InfoPayment setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public InfoPayment setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getToken() {
        return token;
    }

    public InfoPayment setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the int and long fields are not, e.g.
        // sku='x', purchaseState=0; a field never set prints as null.
        return "InfoPayment{" +
                "developerPayLoad='" + developerPayLoad + '\'' +
                ", sku='" + sku + '\'' +
                ", orderId='" + orderId + '\'' +
                ", itemType='" + itemType + '\'' +
                ", originalJson='" + originalJson + '\'' +
                ", packageName='" + packageName + '\'' +
                ", purchaseState=" + purchaseState +
                ", purchaseTime=" + purchaseTime +
                ", signature='" + signature + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
