package com.ixtezo.mobo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Shared helpers for the screens: splitting stored lists, simple dialogs, the keyboard, password
 * hashing and invoice totals.
 */
public class Utility {

    /**
     * Splits text on the literal delimiter (String.split rules: trailing empty pieces are dropped,
     * so "a|b|" gives [a, b]; "" gives one empty piece).
     */
    public static String[] stringToArray(String text, String delimiter) {
        return text.split(Pattern.quote(delimiter));
    }

    public static void dispDialogOk(Context context, String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Lower-case hex of the SHA-256 digest of the text's UTF-8 bytes. */
    public static String encrypt(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Total of "desc_rate_qty_tax|" items as MakeInvoice.GetInvoiceItems counts it: rate x
     * quantity summed (a non-numeric line adds nothing), then less discount and plus tax. An item
     * with fewer than four fields stops the sum, and a non-numeric discount or tax is skipped.
     */
    public static String calcAmount(String items, String tax, String discount) {
        double total = 0.0;
        try {
            for (String item : stringToArray(items, "|")) {
                String[] eachitem = stringToArray(item, "_");
                if (eachitem.length < 4) {
                    return String.format("%,.2f", total);
                }
                try {
                    total = total + (Double.valueOf(eachitem[1]) * Double.valueOf(eachitem[2]));
                } catch (Exception e) {
                }
            }
            total = total - Double.valueOf(discount) + Double.valueOf(tax);
        } catch (Exception e) {
        }
        return String.format("%,.2f", total);
    }
}
