/*
 * Robolectric tests of the Reports activity, run against a RestServer that starts once per class
 * on TestSupport's port. The open() helper builds Reports and waits for its report-type list to
 * load, and go() presses the go button and waits for the reply. Each test first signs a user in
 * through TestSupport, which writes the signed-in state that Reports reads. The second test stops
 * the shared server to force network failures, then restarts it and stores the new instance in the
 * same field.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.ixtezo.mobo.server.RestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Reports loads the server's report types and opens DisplayReport with a report for a date range. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    static RestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Opens Reports and waits for the server's list of report types (the progress bar goes, no toast). */
    private static Reports open() {
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        // The progress bar going GONE marks the reply to the type request, and idleUntil runs the
        // main looper for at most 15 seconds.
        TestSupport.idleUntil(() -> reports.findViewById(R.id.reportProgressBar).getVisibility() == View.GONE);
        // A failed load shows a toast, as the offline case checks, so no toast here means the
        // types arrived.
        assertNull(ShadowToast.getTextOfLatestToast());
        return reports;
    }

    /**
     * DatePicker months count from zero, so March (getMonthValue() 3) is passed as 2.
     */
    private static void pickDay(Reports reports, int id, LocalDate d) {
        ((DatePicker) reports.findViewById(id)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    private static void go(Reports reports) {
        reports.findViewById(R.id.go_button).performClick();
        TestSupport.idleUntil(() -> reports.findViewById(R.id.reportProgressBar).getVisibility() == View.GONE);
    }

    @Test
    public void reportForADateRangeOpensDisplayReport() throws Exception {
        // The returned id is used as the receipt's owner_id, so the report for this user includes
        // that receipt.
        String id = TestSupport.signIn("rita", "rita@example.com", "Rita Obi");
        // The receipt number, customer name and currency with amount are the values looked for
        // later in the report HTML.
        TestSupport.post("receipt/generate-receipt/", "owner_id", id, "receipt_no", "123456", "description", "Shoes",
                "amount", "100", "paid", "100", "cname", "Bola Ade", "currency", "$", "trans_type", "Receipt",
                "resend", "No", "savetodraft", "1");
        Reports reports = open();
        Spinner types = (Spinner) reports.findViewById(R.id.reporttype);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Receipts", types.getAdapter().getItem(0));
        types.setSelection(0);
        LocalDate today = LocalDate.now();
        pickDay(reports, R.id.startdate, today);
        pickDay(reports, R.id.enddate, today); // the range includes the whole end day
        go(reports);

        // Returns the Intent that Reports started, or null if it started none.
        Intent shown = shadowOf(reports).getNextStartedActivity();
        assertEquals(DisplayReport.class.getName(), shown.getComponent().getClassName());
        // DisplayReport is built from that Intent, so the type and dates it shows come from the
        // extras Reports put on it.
        DisplayReport display = Robolectric.buildActivity(DisplayReport.class, shown).setup().get();
        String texts = TestSupport.texts(display.getWindow().getDecorView());
        // The date is not zero-padded: a start on month 3, day 5 appears as "-3-5 00:00:00", the
        // start of that day.
        assertTrue(texts, texts.contains("Receipts\n" + today.getYear() + "-" + today.getMonthValue() + "-"
                + today.getDayOfMonth() + " 00:00:00\n"));
        String html = shadowOf((WebView) display.findViewById(R.id.report_webview)).getLastLoadDataWithBaseURL().data;
        // "$ 100.00" shows the currency, a space and the amount with two decimals.
        assertTrue(html, html.contains("123456") && html.contains("Bola Ade") && html.contains("$ 100.00"));
    }

    @Test
    public void unknownTypeAndNoServerShowTheFailure() throws Exception {
        TestSupport.signIn("remi", "remi@example.com", "Remi Ade");
        Reports reports = open();
        // A type the server might list but cannot compute.
        ((Spinner) reports.findViewById(R.id.reporttype)).setAdapter(
                new ArrayAdapter<String>(reports, android.R.layout.simple_spinner_item, new String[]{"Gigs"}));
        // Replacing the adapter leaves "Gigs" as the only and selected type.
        go(reports);
        assertEquals("Unknown report type: Gigs", ShadowToast.getTextOfLatestToast());
        // A failed request must not open DisplayReport.
        assertNull(shadowOf(reports).getNextStartedActivity());

        server.stop();
        try {
            Reports offline = Robolectric.buildActivity(Reports.class).setup().get();
            TestSupport.idleUntil(() -> offline.findViewById(R.id.reportProgressBar).getVisibility() == View.GONE);
            // The load failure toast ends in ": " and go's failure toast does not, which tells the
            // two failures apart.
            assertEquals("Bad Internet Connection: ", ShadowToast.getTextOfLatestToast());
            go(offline);
            assertEquals("Bad Internet Connection", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(offline).getNextStartedActivity());
        } finally {
            // The restart is in finally so @AfterClass and the other tests still find a running
            // server even when an assertion fails.
            server = TestSupport.startServer();
        }
    }
}
