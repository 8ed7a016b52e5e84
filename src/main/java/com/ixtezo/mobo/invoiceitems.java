/*
 * Holds the four parts of one invoice line as separate strings behind getters and setters; nothing
 * here splits the joined text, so whoever builds an instance must fill each field.
 */
package com.ixtezo.mobo;

/**
 * One "description_rate_quantity_tax" line of an invoice.
 */
public class invoiceitems {
    private String description;
    /**
     * rate, quantity and tax stay strings, so any arithmetic on them needs parsing by the caller,
     * which must cope with null or non-numeric text.
     */
    private String rate;
    private String quantity;
    private String tax;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }
}
