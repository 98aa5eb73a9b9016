/*
 * Serializable description of a product: SKU, title, description, type, price text and whether it
 * has been purchased. Each setter returns this, so values can be set in one chain. No equals or
 * hashCode is defined, so two instances compare by identity.
 */
package com.solmeren.harpacantorbiblia.model;

import java.io.Serializable;

public class ProductVO implements Serializable {

    private String prodSku;
    private String prodDescription;
    private String prodTitle;
    private String prodType;
    /**
     * Price is held as a String, so any formatting is kept as given and no arithmetic is done
     * here.
     */
    private String prodPrice;
    private boolean prodHasPurchase;

    public String getProdSku() {
        return prodSku;
    }

    public ProductVO setProdSku(String prodSku) {
        this.prodSku = prodSku;
        return this;
    }

    public String getProdDescription() {
        return prodDescription;
    }

    public ProductVO setProdDescription(String prodDescription) {
        this.prodDescription = prodDescription;
        return this;
    }

    public String getProdTitle() {
        return prodTitle;
    }

    public ProductVO setProdTitle(String prodTitle) {
        this.prodTitle = prodTitle;
        return this;
    }

    public String getProdType() {
        return prodType;
    }

    public ProductVO setProdType(String prodType) {
        this.prodType = prodType;
        return this;
    }

    /**
     * Boolean getter uses the get prefix instead of is; code that looks up accessors by name must
     * use getProdHasPurchase.
     */
    public boolean getProdHasPurchase() {
        return prodHasPurchase;
    }

    public ProductVO setProdHasPurchase(boolean prodHasPurchase) {
        this.prodHasPurchase = prodHasPurchase;
        return this;
    }

    public String getProdPrice() {
        return prodPrice;
    }

    public ProductVO setProdPrice(String prodPrice) {
        this.prodPrice = prodPrice;
        return this;
    }

    @Override
    public String toString() {
        // The boolean is printed inside quotes like the string fields, e.g.
        // prodHasPurchase='false', and null strings print as null.
        return "ProductVO{" +
                "prodSku='" + prodSku + '\'' +
                ", prodDescription='" + prodDescription + '\'' +
                ", prodTitle='" + prodTitle + '\'' +
                ", prodType='" + prodType + '\'' +
                ", prodHasPurchase='" + prodHasPurchase + '\'' +
                ", prodPrice='" + prodPrice + '\'' +
                '}';
    }
}
