/*
 * Tests MakeReceipt, ReceiptsList, ReceiptsAdapter and Details against a local RestServer.
 * toCheckPanel walks MakeReceipt through its item and customer panels to the check panel, where
 * preview and send are pressed. The list is reached from the home screen and hands a row on to
 * Details, which previews and resends. Validation tests sign in only through preferences and check
 * the dialog each bad input raises and the panel the screen stays on. Network tests stop the
 * server and restart it in finally.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtezo.mobo.server.RestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Making a receipt (MakeReceipt), the receipts list and Details, and the checks and errors they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {
    /**
     * Static so that networkErrors can restart it and stop can stop it.
     */
    static RestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void makeReceiptPreviewAndSend() throws Exception {
        TestSupport.signIn("ann", "ann@example.com", "Ann Lee");
        // Amount 100, paid 60, balance 40: a remaining balance makes the status Part Payment.
        MakeReceipt a = toCheckPanel("Garden work", "ben@example.com");
        assertEquals("Part Payment", text(a, R.id.ppay_status));

        a.findViewById(R.id.previewBut).performClick();
        // Preview starts PreviewDocument; nextStarted waits for the queued intent.
        Intent preview = nextStarted(a);
        assertEquals(PreviewDocument.class.getName(), preview.getComponent().getClassName());
        String html = preview.getStringExtra("PREVIEWCONTENT");
        // receipt_no is a field the screen fills, so the test reads the number it will also look
        // for in the mail.
        assertTrue(html, html.contains("Garden work") && html.contains("Ben Ode") && html.contains(a.receipt_no));
        Robolectric.buildActivity(PreviewDocument.class, preview).setup();

        a.findViewById(R.id.receiptSendBut).performClick();
        // A successful send finishes the screen, so the mail is read only after that.
        TestSupport.idleUntil(a::isFinishing);
        String mail = server.lastMailTo("ben@example.com");
        assertTrue(mail, mail.contains("Garden work") && mail.contains(a.receipt_no) && mail.contains("Part Payment"));
        assertEquals("Receipt " + a.receipt_no + " sent to ben@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemChecks() {
        // Signing in through preferences is enough here, because these checks raise dialogs before
        // any request.
        signedInOffline();
        MakeReceipt a = Robolectric.buildActivity(MakeReceipt.class).setup().get();
        // Each row is description, amount, paid, balance, tax and the start of the expected
        // dialog. The failures are an empty description, then paid 100 plus balance 40 = 140
        // against amount 100, then tax 150 over amount 100.
        String[][] stops = {
                {"", "100", "100", "0", "0", "You must fill the Description, Amount and Paid fields"},
                {"Paint", "100", "100", "40", "0", "Error: Total Amount does not match"},
                {"Paint", "100", "100", "0", "150", "Error: Tax is greater than Item Amount"}};
        for (String[] s : stops) {
            // fillItem overwrites all five fields, so each row is checked on its own.
            fillItem(a, s[0], s[1], s[2], s[3], s[4]);
            a.findViewById(R.id.itemNextBut).performClick();
            assertTrue(lastDialog(), lastDialog().startsWith(s[5]));
            // Each refusal keeps the screen on the item panel.
            assertEquals(View.GONE, a.findViewById(R.id.customer_layout).getVisibility());
        }
        // balance and tax may be left empty
        fillItem(a, "Paint", "100", "100", "", "");
        a.findViewById(R.id.itemNextBut).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.customer_layout).getVisibility());
        // Back to the item panel for the next case.
        a.findViewById(R.id.itemBackBut).performClick();
        // a warning (tax over half the amount) lets the user go on
        fillItem(a, "Paint", "100", "100", "0", "60");
        a.findViewById(R.id.itemNextBut).performClick();
        assertTrue(lastDialog().startsWith("Warning: Tax amount seems too high"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.customer_layout).getVisibility());
    }

    @Test
    public void customerChecks() {
        signedInOffline();
        MakeReceipt a = Robolectric.buildActivity(MakeReceipt.class).setup().get();
        fillItem(a, "Paint", "100", "100", "0", "0");
        a.findViewById(R.id.itemNextBut).performClick();
        // Each row is city, email and the expected dialog; the name and address come from
        // fillCustomer.
        String[][] stops = {{"", "ben@example.com", "You must fill the Client Name, Address and City"},
                {"Lagos", "ben.example.com", "Error: The email you entered is not valid"}};
        for (String[] s : stops) {
            fillCustomer(a, s[0], s[1]);
            // A refused customer step leaves the preview panel hidden.
            a.findViewById(R.id.customerNextBut).performClick();
            assertEquals(s[2], lastDialog());
            assertEquals(View.GONE, a.findViewById(R.id.preview_layout).getVisibility());
        }
        // the action bar send needs a passed customer step
        shadowOf(a).clickMenuItem(R.id.action_send);
        assertEquals("Please fill out the receipt first!", lastDialog());
        // Nothing was mailed to the rejected address.
        assertNull(server.lastMailTo("ben.example.com"));
    }

    @Test
    public void receiptShowsInListAndOpensInDetails() throws Exception {
        TestSupport.signIn("cara", "cara@example.com", "Cara Obi");
        MakeReceipt a = toCheckPanel("Roof repair", "dan@example.com");
        a.findViewById(R.id.receiptSendBut).performClick();
        TestSupport.idleUntil(a::isFinishing);

        Splash home = Robolectric.buildActivity(Splash.class).setup().get();
        home.findViewById(R.id.btn_receipts).performClick();
        // The list is started from the intent the home button queues.
        ReceiptsList list = Robolectric.buildActivity(ReceiptsList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.receipts_listView);
        TestSupport.idleUntil(() -> lv.getAdapter() != null);
        // The owner is fresh, so the one receipt sent above is the only row.
        assertEquals(1, lv.getAdapter().getCount());
        // populateItems lays out the rows as children of the ListView so that texts can read them.
        shadowOf(lv).populateItems();
        String row = TestSupport.texts(lv);
        // Amount and balance are shown with the N prefix.
        assertTrue(row, row.contains("Roof repair") && row.contains("Ben Ode") && row.contains("N 100.00") && row.contains("N 40.00"));

        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Details.class.getName(), open.getComponent().getClassName());
        Details d = Robolectric.buildActivity(Details.class, open).setup().get();
        String shown = TestSupport.texts(d.getWindow().getDecorView());
        // Details shows every field handed on from the row, including paid 60.00 and balance
        // 40.00.
        for (String v : new String[]{a.receipt_no, "Roof repair", "60.00", "40.00", "Part Payment", "Ben Ode", "1 Main St", "Lagos", "dan@example.com"})
            assertTrue(v + " in " + shown, shown.contains(v));

        d.findViewById(R.id.previewBut).performClick();
        Intent preview = nextStarted(d);
        assertEquals(PreviewDocument.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("PREVIEWCONTENT").contains(a.receipt_no));

        // Counted before the resend so that exactly one new mail can be checked.
        int mails = server.mails.size();
        ((Spinner) d.findViewById(R.id.transtype)).setSelection(1); // the resent receipt takes the type picked here
        d.findViewById(R.id.resendBut).performClick();
        TestSupport.idleUntil(d::isFinishing);
        assertEquals(mails + 1, server.mails.size());
        // Selection 1 of the type spinner is Cash Receipt, which comes before the receipt number
        // in the mail.
        assertTrue(server.lastMailTo("dan@example.com").contains("Cash Receipt " + a.receipt_no));
        assertEquals(list.getString(R.string.receipt_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listAdapterKeepsItsRowsAndClearsTheMarkOfARecycledRow() {
        ArrayList<receipts> rows = new ArrayList<>();
        // Two rows: one accepted (1) and one neither accepted nor declined (0).
        for (String acceptance : new String[]{"1", "0"}) {
            receipts r = new receipts();
            r.setDescription("Paint");
            r.setAmount("100");
            r.setBalance("0");
            r.setAcceptance(acceptance);
            rows.add(r);
        }
        ReceiptsAdapter adapter = new ReceiptsAdapter(RuntimeEnvironment.getApplication(), rows);
        // A second adapter over an empty list; the first must still report its two rows
        // afterwards.
        new ReceiptsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<receipts>()); // another list's adapter
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("\u2713", text(row, R.id.accept_txt));
        // Passing the position-0 view back as convertView reuses it, and the check mark from row 0
        // must be cleared for row 1.
        assertEquals("", text(adapter.getView(1, row, null), R.id.accept_txt)); // neither accepted nor declined
    }

    @Test
    public void serverFailureOnResendOfUnknownReceipt() throws Exception {
        TestSupport.signIn("eve", "eve@example.com", "Eve Ade");
        // Receipt id 999 is not on the server, so the resend fails.
        Details d = Robolectric.buildActivity(Details.class, detailsIntent("999", "fay@example.com")).setup().get();
        d.findViewById(R.id.resendBut).performClick();
        // Details finishes even when the server refuses, and shows receipt_error.
        TestSupport.idleUntil(d::isFinishing);
        assertEquals(d.getString(R.string.receipt_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastMailTo("fay@example.com"));
    }

    @Test
    public void networkErrors() throws Exception {
        // Each screen is built and brought to its send step before the server stops.
        signedInOffline();
        MakeReceipt a = Robolectric.buildActivity(MakeReceipt.class).setup().get();
        fillItem(a, "Paint", "100", "100", "0", "0");
        a.findViewById(R.id.itemNextBut).performClick();
        fillCustomer(a, "Lagos", "gus@example.com");
        a.findViewById(R.id.customerNextBut).performClick();
        // An id and an email give Details enough to send a resend.
        Details d = Robolectric.buildActivity(Details.class, detailsIntent("1", "gus@example.com")).setup().get();
        server.stop();
        try {
            ReceiptsList list = Robolectric.buildActivity(ReceiptsList.class).setup().get();
            // The progress bar going away marks the failed request as done.
            waitProgress(list, R.id.receiptsProgressBar);
            assertEquals(list.getString(R.string.oops_internet_conn), ShadowToast.getTextOfLatestToast());

            a.findViewById(R.id.receiptSendBut).performClick();
            waitProgress(a, R.id.progressBar2);
            assertFalse(a.isFinishing());
            // After the failed send, the screen stays open with its item panel visible.
            assertEquals(View.VISIBLE, a.findViewById(R.id.items_layout).getVisibility());

            d.findViewById(R.id.resendBut).performClick();
            waitProgress(d, R.id.progressBar3);
            // A failed resend over the network keeps Details open, unlike the server refusal
            // above.
            assertFalse(d.isFinishing());
        } finally {
            // Restarted even after a failure, so the remaining tests and stop find a server.
            server = TestSupport.startServer();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Fills the item and customer panels and confirms both; the screen is left on its check panel. */
    private static MakeReceipt toCheckPanel(String description, String cemail) {
        MakeReceipt a = Robolectric.buildActivity(MakeReceipt.class).setup().get();
        // The amounts 100.00, paid 60.00, balance 40.00 and tax 0.00 pass the item checks and give
        // a Part Payment receipt.
        fillItem(a, description, "100.00", "60.00", "40.00", "0.00");
        a.findViewById(R.id.itemNextBut).performClick();
        // The customer name is always Ben Ode, which the tests look for in previews and mails.
        fillCustomer(a, "Lagos", cemail);
        a.findViewById(R.id.customerNextBut).performClick();
        // Both steps passed only if the check panel is showing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.preview_layout).getVisibility());
        return a;
    }

    private static void fillItem(Activity a, String description, String amount, String paid, String balance, String tax) {
        set(a, R.id.description, description);
        set(a, R.id.amount, amount);
        set(a, R.id.paid, paid);
        set(a, R.id.balance, balance);
        set(a, R.id.tax, tax);
    }

    private static void fillCustomer(Activity a, String city, String email) {
        set(a, R.id.cname, "Ben Ode");
        set(a, R.id.caddress, "1 Main St");
        set(a, R.id.ccity, city);
        set(a, R.id.cemail, email);
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so ids in any panel are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String lastDialog() {
        // Reads only the newest alert dialog, so each check must follow the press that raises its
        // dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        // The intent is saved on the first hit because getNextStartedActivity removes it from the
        // queue.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Details for a receipt the list would hand on, with every extra Details reads. */
    private static Intent detailsIntent(String id, String cemail) {
        // The explicit component lets Details be built directly, without going through the list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("id", id).putExtra("cemail", cemail);
        for (String k : new String[]{"receipt_no", "description", "amount", "discount", "tax", "paid", "balance", "status",
                "remark", "cname", "caddress", "ccity", "cphone"}) i.putExtra(k, k.equals("description") ? "Gone" : "0");
        return i;
    }

    private static void waitProgress(Activity a, int id) {
        // Waits for the bar to be GONE, its state once a request has ended.
        TestSupport.idleUntil(() -> a.findViewById(id).getVisibility() == View.GONE);
    }

    private static void signedInOffline() {
        // Only preferences are set, UserID 1 and an email, with no account created on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppState0", Context.MODE_PRIVATE).edit().putBoolean("IsLogin", true)
                .putString("UserID", "1").putString("PersonEmail", "owner@example.com").commit();
    }
}
