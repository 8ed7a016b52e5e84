/*
 * Checks that InAppPurchaseAdapter turns a list of inAppItems into rows. The item helper fills a
 * title, author, price and original price. The test builds a two-item adapter pointed at the local
 * test server for images, renders the second row, and checks its texts and the strike-through on
 * the original price.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** InAppPurchaseAdapter renders in-app items (a public call; nothing in the app shows it). */
@RunWith(RobolectricTestRunner.class)
public class InAppItemsTest {

    private static inAppItems item(String title, String author, String amount, String realAmount) {
        inAppItems i = new inAppItems();
        i.setTitle(title);
        i.setAuthor(author);
        i.setAmount(amount);
        i.setRealAmount(realAmount);
        return i;
    }

    @Test
    public void rendersEachItemWithTheOriginalPriceStruckThrough() {
        ArrayList<inAppItems> items = new ArrayList<inAppItems>();
        items.add(item("Gold Pack", "mobo", "N 500", "N 800"));
        items.add(item("Logo Kit", "Ixtezo", "N 200", "N 300"));
        InAppPurchaseAdapter adapter = new InAppPurchaseAdapter(RuntimeEnvironment.getApplication(), items);
        // urlprefix is a public field set before getView, so any image load for a row goes to
        // TestSupport.PORT on this machine.
        adapter.urlprefix = "http://127.0.0.1:" + TestSupport.PORT + "/android/"; // images from this machine, not the app's host
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // The expected string lists each text followed by a newline, so the order title, author,
        // amount, real amount is part of the check.
        assertEquals("Logo Kit\nIxtezo\nN 200\nN 300\n", TestSupport.texts(row));
        TextView real = (TextView) row.findViewById(R.id.realamount);
        // The flag is tested through a bit mask because the paint flags carry other bits as well.
        assertTrue((real.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }
}
