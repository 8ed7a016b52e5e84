package com.ixtezo.mobo;

/**
 * An invoice as InvoicesAdapter lists it; description holds the "desc_rate_qty_tax|" items.
 */
public class invoices {
    private String description;
    private String amount;
    private String discount;
    private String tax;
    private String cname;
    private String issent;
    private String acceptance;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIssent() {
        return issent;
    }

    public void setIssent(String issent) {
        this.issent = issent;
    }

    public String getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(String acceptance) {
        this.acceptance = acceptance;
    }
}
