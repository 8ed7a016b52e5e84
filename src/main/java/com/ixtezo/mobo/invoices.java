/*
 * Carries one invoice's values as plain strings between the invoice list and the editing screen.
 * Every field starts null and changes only through its own setter, which stores the argument with
 * no validation or conversion. Money, status and flag values are all text, so comparing or summing
 * them is left to the code that reads them.
 */
package com.ixtezo.mobo;

/**
 * An invoice as InvoicesAdapter lists it and InvoicesList hands it to MakeInvoice; description
 * holds the "desc_rate_qty_tax|" items.
 */
public class invoices {
    /**
     * The item lines are kept here as a single string; nothing in this class splits them into
     * invoiceitems, so any change to that format must be matched wherever it is built and parsed.
     */
    private String description;
    private String amount;
    private String discount;
    private String tax;
    private String cname;
    private String issent;
    private String acceptance;
    /**
     * id and invoice_no are kept separately and neither is derived from the other, so both must be
     * set when an instance is built.
     */
    private String id;
    private String invoice_no;
    /**
     * paid and balance are stored exactly as given; balance is not recomputed from amount,
     * discount or paid, so setting one leaves the others unchanged.
     */
    private String paid;
    private String balance;
    private String status;
    private String remark;
    /**
     * The fields from here down hold the customer's contact details, each as free text with no
     * format check.
     */
    private String caddress;
    private String ccity;
    private String cemail;
    private String cphone;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCaddress() {
        return caddress;
    }

    public void setCaddress(String caddress) {
        this.caddress = caddress;
    }

    public String getCcity() {
        return ccity;
    }

    public void setCcity(String ccity) {
        this.ccity = ccity;
    }

    public String getCemail() {
        return cemail;
    }

    public void setCemail(String cemail) {
        this.cemail = cemail;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }
}
