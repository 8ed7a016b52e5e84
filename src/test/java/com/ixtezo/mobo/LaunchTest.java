/*
 * Checks the launcher Splash. When signed out, it finishes and forwards to SignIn. With the login
 * flag set it stays, and each home button, taken in order, starts its own screen, which is then
 * built to show that it starts.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens SignIn when signed out, else the home screen with a way into every screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void signedOutOpensSignIn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Finishing, plus the queued intent, shows that Splash handed over instead of showing
        // itself.
        assertTrue(splash.isFinishing());
        assertEquals(SignIn.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeScreenOpensEveryScreen() {
        // Splash reads IsLogin from the AppState0 preferences; commit writes it before Splash is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppState0", Context.MODE_PRIVATE).edit().putBoolean("IsLogin", true).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        int[] buttons = {R.id.btn_make_receipt, R.id.btn_make_invoice, R.id.btn_reports, R.id.btn_gigs_store,
                R.id.btn_gigs_store10, R.id.btn_manage_contacts, R.id.btn_my_details, R.id.btn_receipts, R.id.btn_invoices};
        Class<?>[] screens = {MakeReceipt.class, MakeInvoice.class, Reports.class, GigsStore.class,
                GigsStore10.class, ManageContacts.class, MyDetails.class, ReceiptsList.class, InvoicesList.class};
        // Buttons and screens are matched by index, so the two arrays must keep the same length
        // and order.
        for (int i = 0; i < buttons.length; i++) {
            splash.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // setup runs create, start and resume, so a screen that fails to start fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup(); // and it starts
        }
    }
}
