/*
 * Carries one receipt's values as plain strings from the receipts list to the details screen. Each
 * field is null until set, and each setter stores its argument unchanged. Amounts, status and
 * acceptance are all text, so any arithmetic or comparison belongs to the code that reads them.
 */
package com.ixtezo.mobo;

/**
 * A receipt as ReceiptsAdapter lists it and ReceiptsList hands it to Details.
 */
public class receipts {
    /**
     * description is an opaque string here; any structure inside it is left to the code that fills
     * and reads it.
     */
    private String description;
    private String amount;
    private String balance;
    private String cname;
    private String acceptance;
    /**
     * id and receipt_no are separate values, and neither setter fills in the other.
     */
    private String id;
    private String receipt_no;
    private String discount;
    private String tax;
    /**
     * paid, balance and amount are independent fields, so setting one never updates another; the
     * caller must keep them consistent.
     */
    private String paid;
    private String status;
    private String remark;
    /**
     * The remaining fields hold customer contact details as unchecked text.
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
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

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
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

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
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
