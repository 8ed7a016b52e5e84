package com.ixtezo.mobo;

/**
 * An in-app purchase item as InAppPurchaseAdapter shows it.
 */
public class inAppItems {
    private String title;
    private String author;
    private String amount;
    private String realAmount;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAmount() {
        return amount;
    }

    public String getRealAmount() {
        return realAmount;
    }
}
