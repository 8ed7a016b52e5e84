/*
 * Holds one in-app item's four text values behind plain getter and setter pairs with no checks, so
 * each field stays null until its setter is called.
 */
package com.ixtezo.mobo;

/**
 * An in-app purchase item as InAppPurchaseAdapter shows it.
 */
public class inAppItems {
    private String title;
    private String author;
    /**
     * amount and realAmount are both plain strings that nothing here parses or compares, so
     * callers decide how to show or compare them.
     */
    private String amount;
    private String realAmount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }
}
