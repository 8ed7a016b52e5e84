/*
 * Robolectric test, with no server, of the settings screen MyPreferencesActivity: it sets
 * currencyType through its text dialog and logoMode through its list dialog. It then checks that
 * ReceiptsAdapter formats an amount with that currency and that MakeReceipt preselects the chosen
 * logo mode. The main looper is idled after each dialog so the stored values are in place before
 * the adapter and MakeReceipt are built.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** currencyType and logoMode set on the settings screen reach ReceiptsAdapter and MakeReceipt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps the preference's row on the settings screen; answers the dialog it opens. */
    private static AlertDialog tap(MyPreferencesActivity screen, Preference p) {
        // Rows are matched by identity with the Preference object, and clicking the matching row
        // opens its dialog.
        ListView rows = screen.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == p) shadowOf(rows).performItemClick(i);
        }
        // If no row matched, this returns whatever dialog was shown last, or null.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void currencyAndLogoModeReachTheReceiptsListAndMakeReceipt() {
        MyPreferencesActivity screen = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        EditTextPreference currency = (EditTextPreference) screen.findPreference("currencyType");
        AlertDialog d = tap(screen, currency);
        currency.getEditText().setText("$");
        // The positive button stores the EditText's current text, "$", as currencyType.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a choice posts the dialog's dismiss to its decor view, which Robolectric leaves
        // unattached: dismiss it as that post would.
        AlertDialog choices = tap(screen, screen.findPreference("logoMode"));
        choices.getListView().performItemClick(null, 2, 2);
        choices.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Amount 1234.5 should render as "$ 1,234.50": the currency, a space, a grouping comma and
        // two decimals.
        receipts r = new receipts();
        r.setDescription("Shoes");
        r.setAmount("1234.5");
        r.setBalance("0");
        r.setCname("Ann Lee");
        r.setAcceptance("0");
        ArrayList<receipts> list = new ArrayList<receipts>();
        list.add(r);
        ReceiptsAdapter adapter = new ReceiptsAdapter(screen, list);
        // A null convertView makes the adapter build a fresh row, and the FrameLayout supplies a
        // parent for its layout.
        TextView amount = (TextView) adapter.getView(0, null, new FrameLayout(screen)).findViewById(R.id.amount);
        assertEquals("$ 1,234.50", amount.getText().toString());

        // Marks the app signed in before MakeReceipt is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppState0", Context.MODE_PRIVATE).edit().putBoolean("IsLogin", true).commit();
        MakeReceipt make = Robolectric.buildActivity(MakeReceipt.class).setup().get();
        ((TextView) make.findViewById(R.id.description)).setText("Shoes");
        ((TextView) make.findViewById(R.id.amount)).setText("100");
        ((TextView) make.findViewById(R.id.paid)).setText("100");
        // The form advances in steps: item details, then customer details, then the step with the
        // logo spinner.
        make.findViewById(R.id.itemNextBut).performClick();
        ((TextView) make.findViewById(R.id.cname)).setText("Ann Lee");
        ((TextView) make.findViewById(R.id.caddress)).setText("1 Main St");
        ((TextView) make.findViewById(R.id.ccity)).setText("Lagos");
        ((TextView) make.findViewById(R.id.cemail)).setText("ann@example.com");
        make.findViewById(R.id.customerNextBut).performClick();
        assertEquals("Use Name and Logo", ((Spinner) make.findViewById(R.id.useLogoSpinner)).getSelectedItem());
    }
}
