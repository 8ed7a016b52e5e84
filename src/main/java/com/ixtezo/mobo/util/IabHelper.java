package com.ixtezo.mobo.util;

/**
 * In-app billing helper as GigsStore and GigsStore10 declare it: only the listener types of their
 * fields. Nothing calls billing, so there is no billing logic here.
 */
public class IabHelper {
    public interface OnIabPurchaseFinishedListener {
    }

    public interface QueryInventoryFinishedListener {
    }

    public interface OnConsumeFinishedListener {
    }
}
