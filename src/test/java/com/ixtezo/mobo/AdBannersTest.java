/*
 * Starts each of four screens with a logged-in flag already stored, and checks that every one
 * shows its ad view and that the view holds only the text "Ad".
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad banner stand-in shows "Ad" on GigsStore, MakeInvoice, MakeReceipt and MyDetails. */
@RunWith(RobolectricTestRunner.class)
public class AdBannersTest {

    @Test
    public void eachScreenShowsTheAdBanner() {
        // This is written before any screen is built, so a screen that reads IsLogin at start-up
        // sees a signed-in state; commit() stores it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppState0", Context.MODE_PRIVATE).edit().putBoolean("IsLogin", true).commit();
        Class<?>[] screens = {GigsStore.class, MakeInvoice.class, MakeReceipt.class, MyDetails.class};
        for (Class<?> screen : screens) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mode", "NEW");
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen, i).setup().get();
            View ad = a.findViewById(R.id.adView);
            assertTrue(screen.getSimpleName(), ad.isShown());
            // As the expected strings in these tests show, texts() ends each text with a newline,
            // so "Ad\n" means exactly one text inside the banner.
            assertEquals(screen.getSimpleName(), "Ad\n", TestSupport.texts(ad));
        }
    }
}
