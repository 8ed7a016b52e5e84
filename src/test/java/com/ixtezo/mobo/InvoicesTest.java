/*
 * Drives MakeInvoice and InvoicesList end to end against a local RestServer that is started once
 * per class. Each test signs in a fresh owner, builds screens with Robolectric and clicks their
 * buttons and dialogs. It then checks totals, dialog messages, toasts, and what the server stored
 * or mailed. Helpers add and edit items through the item dialog, open a listed invoice in Resend,
 * Edit or Copy mode, and seed or read invoices straight through the server's invoice endpoints.
 * Background work is awaited with TestSupport.idleUntil, not with fixed waits.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtezo.mobo.server.RestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Making an invoice (MakeInvoice NEW) and the invoices list (InvoicesList: RESEND, EDIT, COPY). */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    /**
     * Shared by every test; networkErrorShowsToast replaces it with a new server after stopping
     * this one, so down stops whichever server is current.
     */
    static RestServer server;
    /**
     * Owner id returned by signIn, posted with seeded invoices and used to read them back.
     */
    String owner;

    @BeforeClass
    public static void up() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void down() {
        if (server != null) server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // nanoTime makes the user name and email unique per test, so each test starts with an
        // owner who has no invoices and list positions are predictable.
        String n = Long.toString(System.nanoTime());
        owner = TestSupport.signIn("inv" + n, "inv" + n + "@example.com", "Ada Obi");
    }

    @Test
    public void itemsAddEditDeleteAndTotalWithDiscountAndTax() {
        MakeInvoice inv = newInvoice();
        // With no items yet, Next is refused with a dialog instead of moving on.
        inv.findViewById(R.id.itemNextBut).performClick();
        assertEquals("You must enter at least one invoice item to proceed", dialogMessage());
        addItem(inv, "Pen", "50", "2");
        // Underscores and pipes separate fields and items in invoiceitems, so the stored
        // description has them replaced by spaces.
        addItem(inv, "Ink_x|y", "30", "1");
        addItem(inv, "Pad", "", "1");                                  // an empty field: not added
        assertEquals("Enter a value or press cancel", ShadowToast.getTextOfLatestToast());
        // The refused add leaves the item dialog open; cancelling closes it without changing the
        // items.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // Each item is stored as description_rate_quantity_0.00 followed by a pipe, in the order
        // the items were added.
        assertEquals("Pen_50_2_0.00|Ink x y_30_1_0.00|", inv.invoiceitems);
        // 50 x 2 + 30 x 1 = 130.00.
        assertEquals("130.00", total(inv));
        ((EditText) inv.findViewById(R.id.discount)).setText("10");
        ((EditText) inv.findViewById(R.id.tax)).setText("5.5");
        // Discount and tax are amounts, not percentages: 130 - 10 + 5.5 = 125.50.
        assertEquals("125.50", total(inv));

        // Clicking a row opens the item dialog prefilled with that item.
        clickItem(inv, 0);                                             // edit Pen: 50 x 3
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Pen", ((EditText) d.findViewById(R.id.description)).getText().toString());
        ((EditText) d.findViewById(R.id.quantity)).setText("3");
        d.findViewById(R.id.edit_button).performClick();
        // 50 x 3 + 30 = 180, then 180 - 10 + 5.5 = 175.50.
        assertEquals("175.50", total(inv));
        clickItem(inv, 1);                                             // delete the ink
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        assertEquals("Pen_50_3_0.00|", inv.invoiceitems);
        // 150 - 10 + 5.5 = 145.50; the discount and tax fields still apply after the delete.
        assertEquals("145.50", total(inv));
        // The list adapter shrinks along with invoiceitems.
        assertEquals(1, ((ListView) inv.findViewById(R.id.items_list)).getAdapter().getCount());
    }

    @Test
    public void customerChecksPreviewAndSend() {
        MakeInvoice inv = newInvoice();
        addItem(inv, "Pen", "50", "2");
        ((EditText) inv.findViewById(R.id.discount)).setText("10");
        // Moves to the customer panel, where send checks the customer fields first.
        inv.findViewById(R.id.itemNextBut).performClick();
        inv.findViewById(R.id.sendBut).performClick();
        assertEquals("You must fill the Client Name, Address and City", dialogMessage());
        // One bad address in a comma-separated list rejects the whole email field, as the next
        // dialog shows.
        fillCustomer(inv, "Kemi Ade", "kemi@example.com,bad@");
        inv.findViewById(R.id.previewBut).performClick();
        assertEquals("Error: The email you entered is not valid", dialogMessage());

        ((EditText) inv.findViewById(R.id.cemail)).setText("kemi@example.com");
        inv.findViewById(R.id.previewBut).performClick();
        // Preview starts PreviewDocument instead of posting; waitForStart polls until the intent
        // is queued.
        Intent preview = waitForStart(inv);
        assertEquals(PreviewDocument.class.getName(), preview.getComponent().getClassName());
        String html = preview.getStringExtra("PREVIEWCONTENT");
        // 100 - 10 = 90.00 with no tax, shown with the N currency prefix.
        assertTrue(html, html.contains("Pen") && html.contains("Kemi Ade") && html.contains("N 90.00"));
        PreviewDocument pd = Robolectric.buildActivity(PreviewDocument.class, preview).setup().get();
        // The preview screen loads exactly the HTML passed in the PREVIEWCONTENT extra into its
        // WebView.
        assertEquals(html, shadowOf((android.webkit.WebView) pd.findViewById(R.id.preview_webview)).getLastLoadDataWithBaseURL().data);
        // Previewing mails nothing.
        assertNull(server.lastMailTo("kemi@example.com"));

        inv.findViewById(R.id.sendBut).performClick();
        // A successful send finishes the screen; the mail is read only after that.
        TestSupport.idleUntil(inv::isFinishing);
        String mail = server.lastMailTo("kemi@example.com");
        assertTrue(mail, mail.contains("Pen") && mail.contains("N 90.00"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sent to kemi@example.com"));
    }

    @Test
    public void draftShowsInListAndOpensInEditCopyAndResend() throws Exception {
        MakeInvoice inv = newInvoice();
        addItem(inv, "Chair", "40", "2");
        inv.findViewById(R.id.itemNextBut).performClick();
        fillCustomer(inv, "Tunde Ola", "tunde@example.com");
        ((android.widget.CheckBox) inv.findViewById(R.id.saveCheckBox)).setChecked(true);
        inv.findViewById(R.id.sendBut).performClick();
        TestSupport.idleUntil(inv::isFinishing);
        assertNull(server.lastMailTo("tunde@example.com"));            // a draft is not mailed

        Splash home = Robolectric.buildActivity(Splash.class).setup().get();
        home.findViewById(R.id.btn_invoices).performClick();
        // Going through the home button checks that it targets InvoicesList with an intent the
        // list can be started from.
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(InvoicesList.class.getName(), toList.getComponent().getClassName());
        ActivityController<InvoicesList> listScreen = Robolectric.buildActivity(InvoicesList.class, toList).setup();
        InvoicesList list = listScreen.get();
        ListView lv = (ListView) list.findViewById(R.id.invoices_list);
        // The adapter is null until the invoices arrive, so waiting for it waits for the fetch.
        TestSupport.idleUntil(() -> lv.getAdapter() != null);
        String row = TestSupport.texts(lv.getAdapter().getView(0, null, lv));
        // 40 x 2 = 80.00; no check mark because the draft was never sent.
        assertTrue(row, row.contains("Tunde Ola") && row.contains("N 80.00") && !row.contains("✓"));
        // Kept to check later that Copy gets a new number and Resend keeps this one.
        String no = invoice(0).getString("invoice_no");

        MakeInvoice edit = open(list, 0, 1, "Edit Invoice");           // EDIT: change the item, then Save
        // Edit mode loads the stored items, so the editor recomputes 80.00 from them.
        assertEquals("80.00", total(edit));
        clickItem(edit, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.rate)).setText("45");
        d.findViewById(R.id.edit_button).performClick();
        edit.findViewById(R.id.itemNextBut).performClick();
        // Save is enabled on the customer panel in Edit mode.
        assertTrue(edit.findViewById(R.id.saveBut).isEnabled());
        edit.findViewById(R.id.saveBut).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        // Save rewrites the stored invoice in place: a new description, amount 45 x 2 = 90.00, and
        // still one invoice.
        assertEquals("Chair_45_2_0.00|", invoice(0).getString("description"));
        assertEquals("90.00", invoice(0).getString("amount"));
        assertEquals(1, invoices().length());
        // Pausing and resuming makes the list fetch again, and the wait below confirms this
        // through the new total.
        listScreen.pause().resume();                                   // back on the list, it shows the edit
        TestSupport.idleUntil(() -> TestSupport.texts(lv.getAdapter().getView(0, null, lv)).contains("N 90.00"));

        // Copy starts from the same items and customer; nothing is changed before sending.
        MakeInvoice copy = open(list, 0, 2, "New Invoice from Copy");  // COPY: a new invoice, mailed
        copy.findViewById(R.id.itemNextBut).performClick();
        copy.findViewById(R.id.sendBut).performClick();
        TestSupport.idleUntil(copy::isFinishing);
        // Copy added a second invoice; index 0 is the newest, so it is the copy, with a number
        // that differs from the draft's.
        assertEquals(2, invoices().length());
        assertNotEquals(no, invoice(0).getString("invoice_no"));
        // The mail for the copy carries the copy's own number.
        assertTrue(server.lastMailTo("tunde@example.com").contains(invoice(0).getString("invoice_no")));

        // Row 0 here is still the edited draft: the mail below carries its number, and invoice(1),
        // the older record, is marked sent.
        MakeInvoice resend = open(list, 0, 0, "Resend Invoice");       // RESEND the edited draft
        // Resend mode locks the customer fields.
        assertFalse(resend.findViewById(R.id.cname).isEnabled());
        resend.findViewById(R.id.additem).performClick();
        // ShadowDialog.reset in open cleared earlier dialogs, so null here means the add button
        // opened none.
        assertNull(ShadowDialog.getLatestDialog());                    // no items added in RESEND
        resend.findViewById(R.id.itemNextBut).performClick();
        resend.findViewById(R.id.sendBut).performClick();
        TestSupport.idleUntil(resend::isFinishing);
        assertTrue(server.lastMailTo("tunde@example.com").contains("No. " + no));
        // Resending updates the draft and adds no invoice.
        assertEquals(2, invoices().length());
        // issent becomes 1 on the older record, which is the draft.
        assertEquals("1", invoice(1).getString("issent"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** The list (Utility.calcAmount) and the editor (GetInvoiceItems) give one total. */
    @Test
    public void listEditorAndServerAgreeOnTotals() throws Exception {
        // Pen 50 x 2 = 100, the Ink rate abc is skipped, then 100 - 10 + 5 = 95.00.
        seed("Pen_50_2_0.00|Ink_abc_1_0.00|", "10", "5");            // a non-numeric rate adds nothing
        // 50 x 3 = 150.00 stays as it is.
        seed("Pen_50_3_0.00|", "", "5");                               // a non-numeric discount: no discount, no tax
        // The sum stops at Cap_4, which has too few fields, so Pen's 100 comes back before
        // discount and tax apply: 100.00.
        seed("Pen_50_2_0.00|Cap_4|", "10", "5");                       // a short item ends the sum
        // Index 0 is the third seed, index 2 the first.
        String[] totals = {"100.00", "150.00", "95.00"};                // newest first
        InvoicesList list = Robolectric.buildActivity(InvoicesList.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.invoices_list);
        TestSupport.idleUntil(() -> lv.getAdapter() != null);
        for (int i = 0; i < 3; i++) {
            // Each row's shown total must equal the total the editor computes when the same
            // invoice is opened in Edit mode.
            assertTrue(TestSupport.texts(lv.getAdapter().getView(i, null, lv)).contains("N " + totals[i]));
            assertEquals(totals[i], total(open(list, i, 1, "Edit Invoice")));
        }
    }

    /** A status that is none of the spinner's entries opens on the first entry in every mode. */
    @Test
    public void statusOutsideTheOptionsStillPreviews() throws Exception {
        // Posted straight to the server so the status can be a value the screen's spinner does not
        // offer.
        TestSupport.post("invoice/save-invoice/", "owner_id", owner, "description", "Pen_50_2_0.00|", "discount", "0",
                "tax", "0", "status", "Paid", "cname", "Bola", "caddress", "1 Marina", "ccity", "Lagos", "cemail", "bola@example.com");
        InvoicesList list = Robolectric.buildActivity(InvoicesList.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.invoices_list);
        TestSupport.idleUntil(() -> lv.getAdapter() != null);
        String[] titles = {"Resend Invoice", "Edit Invoice", "New Invoice from Copy"};
        for (int i = 0; i < 3; i++) {
            // Each pass opens the same invoice in another mode: Resend, Edit, then Copy.
            MakeInvoice inv = open(list, 0, i, titles[i]);
            inv.findViewById(R.id.itemNextBut).performClick();
            inv.findViewById(R.id.previewBut).performClick();
            // The preview shows Full Payment, the status of the spinner's first entry, in every
            // mode.
            assertTrue(waitForStart(inv).getStringExtra("PREVIEWCONTENT").contains("Full Payment"));
        }
    }

    @Test
    public void serverFailureKeepsTheScreen() throws Exception {
        // One saved invoice for this owner, to open in Edit mode.
        seed("Pen_50_2_0.00|", "0.00", "0.00");
        InvoicesList list = Robolectric.buildActivity(InvoicesList.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.invoices_list);
        TestSupport.idleUntil(() -> lv.getAdapter() != null);
        String n = Long.toString(System.nanoTime());                   // another owner signs in meanwhile
        // Signing in a second owner before the editor opens makes the server answer both save and
        // send with errors, which the screen reports in dialogs.
        TestSupport.signIn("other" + n, "other" + n + "@example.com", "Obi Eze");
        MakeInvoice edit = open(list, 0, 1, "Edit Invoice");
        edit.findViewById(R.id.itemNextBut).performClick();
        edit.findViewById(R.id.saveBut).performClick();
        // The screen stays open after each failure, so the user can retry.
        TestSupport.idleUntil(() -> "Oops! Could not save invoice. Please try again!".equals(dialogMessage()));
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.sendBut).performClick();
        TestSupport.idleUntil(() -> "Oops! Could not send invoice. Please try again!".equals(dialogMessage()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void networkErrorShowsToast() throws Exception {
        // With the server stopped, every request fails at the network level.
        server.stop();
        try {
            InvoicesList list = Robolectric.buildActivity(InvoicesList.class).setup().get();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // The list reports the failure in a toast and hides its progress bar.
            assertEquals(list.getString(R.string.oops_internet_conn), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, list.findViewById(R.id.invoicesProgressBar).getVisibility());

            MakeInvoice inv = newInvoice();
            addItem(inv, "Pen", "50", "2");
            inv.findViewById(R.id.itemNextBut).performClick();
            fillCustomer(inv, "Kemi Ade", "kemi@example.com");
            // Cleared so the wait below sees only the toast from this send.
            ShadowToast.reset();
            inv.findViewById(R.id.sendBut).performClick();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // A failed send keeps the screen open with its progress bar hidden.
            assertFalse(inv.isFinishing());
            assertEquals(View.GONE, inv.findViewById(R.id.progressBarInv).getVisibility());
        } finally {
            // Restarted in finally so later tests and down get a running server even if an
            // assertion fails.
            server = TestSupport.startServer();
        }
    }

    // ------------------------------------------------------------------ helpers

    static MakeInvoice newInvoice() {
        // Mode NEW gives an empty editor; InvoicesList passes the other modes.
        return Robolectric.buildActivity(MakeInvoice.class,
                new Intent().putExtra("mode", "NEW")).setup().get();
    }

    /**
     * Items are added through the dialog the add button opens, the same path a user takes; a
     * refused add leaves that dialog open.
     */
    static void addItem(MakeInvoice inv, String desc, String rate, String qty) {
        inv.findViewById(R.id.additem).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.description)).setText(desc);
        ((EditText) d.findViewById(R.id.rate)).setText(rate);
        ((EditText) d.findViewById(R.id.quantity)).setText(qty);
        d.findViewById(R.id.add_button).performClick();
    }

    static void clickItem(MakeInvoice inv, int pos) {
        ListView items = (ListView) inv.findViewById(R.id.items_list);
        // Position and id are both pos, as the item click listener receives them.
        items.performItemClick(items.getAdapter().getView(pos, null, items), pos, pos);
    }

    /**
     * The fixed address and city fill the other fields that send requires.
     */
    static void fillCustomer(MakeInvoice inv, String name, String email) {
        ((EditText) inv.findViewById(R.id.cname)).setText(name);
        ((EditText) inv.findViewById(R.id.caddress)).setText("2 Broad St");
        ((EditText) inv.findViewById(R.id.ccity)).setText("Lagos");
        ((EditText) inv.findViewById(R.id.cemail)).setText(email);
    }

    static String total(MakeInvoice inv) {
        return ((TextView) inv.findViewById(R.id.totalamount)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has shown yet or it has no message, so callers can compare
        // with equals inside a wait.
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    static Intent waitForStart(android.app.Activity a) {
        // A one-element array, because the lambda can only capture an effectively final local;
        // getNextStartedActivity removes the intent it returns, so it is kept on the first hit.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps an invoice in the list, picks Resend (0), Edit (1) or Copy (2), and starts MakeInvoice. */
    static MakeInvoice open(InvoicesList list, int pos, int choice, String title) {
        ListView lv = (ListView) list.findViewById(R.id.invoices_list);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // Picks the mode from the list dialog's items by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Clears recorded dialogs, so later getLatestDialog calls see only dialogs from the new
        // editor.
        ShadowDialog.reset();
        MakeInvoice inv = Robolectric.buildActivity(MakeInvoice.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The action bar title confirms which mode the editor opened in.
        assertEquals(title, inv.getSupportActionBar().getTitle());
        return inv;
    }

    void seed(String items, String discount, String tax) throws Exception {
        // Every seed gets invoice number 5000 and currency N, which is the prefix of the totals in
        // the list rows.
        TestSupport.post("invoice/save-invoice/", "owner_id", owner, "description", items, "discount", discount,
                "tax", tax, "invoice_no", "5000", "status", "Not Paid", "cname", "Bola", "caddress", "1 Marina",
                "ccity", "Lagos", "cemail", "bola@example.com", "docmode", "NEW", "currency", "N");
    }

    JSONArray invoices() throws Exception {
        // Returned newest first, as the tests index them.
        return new JSONObject(TestSupport.post("invoice/get-invoices/", "owner_id", owner)).getJSONArray("invoices");
    }

    JSONObject invoice(int i) throws Exception {
        return invoices().getJSONObject(i);
    }
}
