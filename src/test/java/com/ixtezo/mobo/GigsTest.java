/*
 * Runs the gig screens against a local REST server started once for the class. Gigs are seeded
 * over HTTP with post(), and each test checks both what the screens show and what the server then
 * holds. The helpers read titles and row texts out of list and grid adapters, open forms, pick a
 * gallery picture and confirm the latest dialog. Most checks wait with idleUntil because replies
 * arrive on request threads. The tests cover searching and ordering in both store layouts,
 * creating, editing and deleting gigs, picture handling, refusals for another user's gig, network
 * failure, a late order reply and request-thread reuse.
 */
package com.ixtezo.mobo;

import static com.ixtezo.mobo.TestSupport.idleUntil;
import static com.ixtezo.mobo.TestSupport.post;
import static com.ixtezo.mobo.TestSupport.signIn;
import static com.ixtezo.mobo.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixtezo.mobo.server.RestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** The gigs store (list and grid), new gig and edit gig, against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GigsTest {
    /**
     * Every test uses this field; the network-error test stops the server and replaces it with a
     * new instance, so tests must read this field rather than keep their own copy.
     */
    static RestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Puts a gig on the server for owner, as NewGig posts it; returns its id. */
    static String addGig(String owner, String title, String description, String price) throws Exception {
        // Sends the same fields the new-gig form sends, with a fixed type, category and image, and
        // reads the new gig's id from the JSON reply; a reply without an id throws JSONException.
        return new JSONObject(post("gigsrest/add-new-gig/", "owner_id", owner, "title", title, "description", description,
                "price", price, "gig_type", "1", "category", "Arts", "image", "noimage")).getString("id");
    }

    /** The titles the list shows, e.g. "[Blue Hat]" ("" before the first reply). */
    static String titles(AbsListView list) {
        // No adapter is set before the first reply, so this lets idleUntil poll without touching a
        // null adapter.
        if (list.getAdapter() == null) return "";
        StringBuilder b = new StringBuilder("[");
        // Each item is cast to gigs, so this works for both the list and the grid adapter; two
        // items give "[A, B]".
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(i > 0 ? ", " : "").append(((gigs) list.getAdapter().getItem(i)).getTitle());
        return b.append(']').toString();
    }

    /** The texts of every row, one block a row. */
    static String rows(AbsListView list) {
        StringBuilder b = new StringBuilder();
        // getView is called with a null convertView, so each row is inflated and bound afresh
        // rather than read from whatever is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list))).append("--\n");
        return b.toString();
    }

    static int position(AbsListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((gigs) list.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        }
        // Throwing an AssertionError instead of returning -1 turns a missing title into a test
        // failure that names it.
        throw new AssertionError(title + " not listed");
    }

    /** Opens the search panel from the menu, types text and clicks Go. */
    static void search(Activity store, String text) {
        shadowOf(store).clickMenuItem(R.id.action_search);
        EditText search = (EditText) store.findViewById(R.id.search_edittext);
        search.setText(text);
        shadowOf(store).setCurrentFocus(search); // the field typed in; Robolectric tracks no focus of its own
        store.findViewById(R.id.go_search).performClick();
    }

    @Test
    public void listStoreShowsAllSearchesOrdersAnothersGigAndShowsMine() throws Exception {
        // signIn returns the user id used as owner, and the last signIn decides who is signed in,
        // which is why the later "mine" view holds only the second user's gig.
        addGig(signIn("sam", "sam@shop.example", "Sam Seller"), "Red Shoes", "Leather shoes", "1500");
        addGig(signIn("bea", "bea@shop.example", "Bea Buyer"), "Blue Hat", "Wool hat", "0");
        // The currency preference is set before the store starts; with it, a price of 1500 is
        // expected as "USD 1,500.00".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("currencyType", "USD").commit();
        GigsStore store = Robolectric.buildActivity(GigsStore.class).setup().get();
        ListView list = (ListView) store.findViewById(R.id.favo_listView);
        // Rows appear only after the server replies, so the test waits for the last seeded title
        // before reading them.
        idleUntil(() -> titles(list).contains("Blue Hat"));
        String all = rows(list);
        assertTrue(all, all.contains("Red Shoes\nService\n in \nArts\nLeather shoes\nUSD 1,500.00\nBy \nSam Seller\n"));
        // A price of "0" is expected to show as "Flexible" rather than as a formatted amount.
        assertTrue(all, all.contains("Blue Hat\n") && all.contains("Flexible\nBy \nBea Buyer\n"));
        search(store, "shoes");
        // Only one seeded gig contains "shoes", so after the search the list must hold exactly
        // that title.
        idleUntil(() -> titles(list).equals("[Red Shoes]"));

        int red = position(list, "Red Shoes");
        // Clicking another user's gig asks for confirmation first, and confirm() presses that
        // dialog's positive button.
        list.performItemClick(null, red, red);
        confirm();
        idleUntil(() -> "Your order has been successfully placed".equals(ShadowToast.getTextOfLatestToast()));
        // The order mail goes to the gig's owner and names the buyer with their address, which
        // shows who was signed in when the order was placed.
        String mail = server.lastMailTo("sam@shop.example");
        assertTrue(mail, mail.contains("Red Shoes") && mail.contains("Bea Buyer <bea@shop.example>"));

        // textView24 switches the store to the signed-in user's own gigs, leaving only the gig
        // that user owns.
        store.findViewById(R.id.textView24).performClick();
        idleUntil(() -> titles(list).equals("[Blue Hat]"));
        assertEquals("Bea Buyer\n", texts(store.findViewById(R.id.headerLayout)));
    }

    @Test
    public void gridStoreSearchesOrdersAnothersGigShowsMineOpensItInEditGigAndOpensSettings() throws Exception {
        addGig(signIn("tia", "tia@shop.example", "Tia Trader"), "Green Tea", "Loose leaf tea", "20");
        // Only the kite's id is kept, because only the kite is opened for editing later.
        String kite = addGig(signIn("cai", "cai@shop.example", "Cai Crafter"), "Green Kite", "Kite for kids", "35");
        GigsStore10 store = Robolectric.buildActivity(GigsStore10.class).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.favo_listView);
        // Both gigs must be listed before searching, so the filtered result can be checked against
        // a known full set.
        idleUntil(() -> titles(grid).contains("Green Kite") && titles(grid).contains("Green Tea"));

        search(store, "tea");
        idleUntil(() -> titles(grid).equals("[Green Tea]"));
        // After the filter only the tea gig is left at position 0; it belongs to another user, so
        // clicking it starts an order.
        grid.performItemClick(null, 0, 0);
        confirm();
        idleUntil(() -> "Your order has been successfully placed".equals(ShadowToast.getTextOfLatestToast()));
        String mail = server.lastMailTo("tia@shop.example");
        assertTrue(mail, mail.contains("Green Tea") && mail.contains("Cai Crafter <cai@shop.example>"));

        store.findViewById(R.id.textView24).performClick();
        idleUntil(() -> titles(grid).equals("[Green Kite]"));
        assertEquals("Cai Crafter\n", texts(store.findViewById(R.id.headerLayout)));

        // In the "mine" view a click opens EditGig instead of placing an order, because the gig
        // belongs to the signed-in user.
        grid.performItemClick(null, 0, 0);
        Intent edit = shadowOf(store).getNextStartedActivity();
        assertEquals(EditGig.class.getName(), edit.getComponent().getClassName());
        // The gig was posted with price "35" and reaches the editor as "35.00", along with its id,
        // title and description.
        assertEquals(kite + " Green Kite Kite for kids 35.00", edit.getStringExtra("id") + " " + edit.getStringExtra("title")
                + " " + edit.getStringExtra("description") + " " + edit.getStringExtra("price"));

        // The settings item must start the preferences screen.
        shadowOf(store).clickMenuItem(R.id.action_settings);
        assertEquals(MyPreferencesActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server's record of a gig, or null. */
    static JSONObject serverGig(String id) throws Exception {
        // Asks for every user's gigs with an empty search and scans them for the id, so a deleted
        // gig makes this return null.
        JSONArray a = new JSONObject(post("gigsrest/get-user-gigs/", "userid", "", "username", "ALL", "searchstr", "")).getJSONArray("gigs");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        return null;
    }

    static void fill(Activity a, String title, String description, String price) {
        ((EditText) a.findViewById(R.id.title)).setText(title);
        ((EditText) a.findViewById(R.id.description)).setText(description);
        ((EditText) a.findViewById(R.id.price)).setText(price);
    }

    @Test
    public void newGigIsSavedAndShownInTheStore() throws Exception {
        String me = signIn("dan", "dan@shop.example", "Dan Potter");
        NewGig form = Robolectric.buildActivity(NewGig.class).setup().get();
        // Spinner positions are indexes into the form's lists, so reordering those lists changes
        // which type and category are picked here.
        fill(form, "Clay Pot", "Hand made", "250");
        ((Spinner) form.findViewById(R.id.gig_type_spinner)).setSelection(0); // Product
        ((Spinner) form.findViewById(R.id.category_spinner)).setSelection(3); // Food
        pick(form);
        form.findViewById(R.id.gigSaveBut).performClick();
        // The form finishes itself once the save reply arrives, so isFinishing is the signal that
        // the save completed.
        idleUntil(form::isFinishing);
        assertEquals("Gig saved", ShadowToast.getTextOfLatestToast());

        GigsStore store = Robolectric.buildActivity(GigsStore.class).setup().get();
        ListView list = (ListView) store.findViewById(R.id.favo_listView);
        idleUntil(() -> titles(list).contains("Clay Pot"));
        // No currency preference is stored in this test, so the expected price prefix is "N".
        assertTrue(rows(list), rows(list).contains("Clay Pot\nProduct\n in \nFood\nHand made\nN 250.00\nBy \nDan Potter\n"));
        String id = ((gigs) list.getAdapter().getItem(position(list, "Clay Pot"))).getId();
        assertEquals("0", serverGig(id).getString("gig_type")); // "1" is Service, as GigsAdapter reads it
        // Downloads the image the server stored to check what was actually uploaded, not only what
        // the form displayed.
        Bitmap stored = BitmapFactory.decodeStream(new URL("http://127.0.0.1:8765/" + serverGig(id).getString("imageurl")).openStream());
        assertEquals("200x400", stored.getWidth() + "x" + stored.getHeight()); // the server keeps only JPEGs
    }

    static EditGig openEditGig(String id, String title, String description, String price) {
        // The extras match what the store passes when it opens a gig for editing: id, title,
        // description and price.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditGig.class).putExtra("id", id).putExtra("title", title)
                .putExtra("description", description).putExtra("price", price);
        return Robolectric.buildActivity(EditGig.class, i).setup().get();
    }

    static void confirm() {
        // Takes whichever alert dialog was shown last, so it must be called right after the action
        // that raised the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editGigSavesAndDeletes() throws Exception {
        String id = addGig(signIn("eve", "eve@shop.example", "Eve Smith"), "Iron Gate", "Wrought iron", "300");
        EditGig edit = openEditGig(id, "Iron Gate", "Wrought iron", "300");
        fill(edit, "Steel Gate", "Galvanised steel", "450");
        edit.findViewById(R.id.gigSaveBut).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("Gig saved", ShadowToast.getTextOfLatestToast());
        JSONObject gig = serverGig(id);
        // The image path is expected to be empty because no picture was picked, and the price
        // comes back as "450.00".
        assertEquals("Steel Gate Galvanised steel 450.00 ", gig.getString("title") + " " + gig.getString("description")
                + " " + gig.getString("price") + " " + gig.getString("imageurl"));

        // A fresh editor is opened with the saved values because the first one has already
        // finished.
        EditGig again = openEditGig(id, "Steel Gate", "Galvanised steel", "450.00");
        shadowOf(again).clickMenuItem(R.id.action_del);
        confirm();
        idleUntil(again::isFinishing);
        assertEquals("Gig Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // serverGig returns null once the server no longer lists the id.
        assertEquals(null, serverGig(id));
    }

    /** Picks a 500x1000 JPEG from the gallery in a gig form, as a user does with its upload button. */
    static void pick(Activity form) throws Exception {
        pick(form, TestSupport.picture(500, 1000));
    }

    static void pick(Activity form, Uri picture) {
        form.findViewById(R.id.upload_button).performClick();
        // Clicking upload starts a picker intent, and the result is delivered back for that same
        // intent with RESULT_OK and the picture URI as data, as a gallery would return it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A picture the gallery has no file path for is passed over; the gig is still saved. */
    @Test
    public void aPickedPictureWithoutAFileIsPassedOver() throws Exception {
        String id = addGig(signIn("kay", "kay@shop.example", "Kay Cloud"), "Old Map", "Paper map", "15");
        EditGig edit = openEditGig(id, "Old Map", "Paper map", "15");
        Uri noFile = TestSupport.picture(10, 10).buildUpon().clearQuery().build();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
        pick(edit, noFile);
        edit.findViewById(R.id.gigSaveBut).performClick();
        idleUntil(edit::isFinishing);
        // The image path stays empty, so the edit was saved without a picture instead of failing.
        assertEquals("", serverGig(id).getString("imageurl"));
        NewGig form = Robolectric.buildActivity(NewGig.class).setup().get();
        fill(form, "New Map", "Paper map", "15");
        pick(form, noFile);
        form.findViewById(R.id.gigSaveBut).performClick();
        // The new-gig form must also finish, which shows its save went through without a picture.
        idleUntil(form::isFinishing);
    }

    /** A 500x1000 picture picked in EditGig is shown within 400x400, i.e. 200x400, and saved with the gig. */
    @Test
    public void editGigShowsAPickedPictureWithinItsBoxAndSavesIt() throws Exception {
        String id = addGig(signIn("fay", "fay@shop.example", "Fay Long"), "Tall Vase", "Glass vase", "80");
        EditGig edit = openEditGig(id, "Tall Vase", "Glass vase", "80");
        pick(edit);
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.gig_image)).getDrawable()).getBitmap();
        // Fitting 500x1000 into 400x400 scales both sides by 400/1000 = 0.4, so the longer side
        // becomes 400 and the shorter side becomes 200.
        assertEquals("200x400", shown.getWidth() + "x" + shown.getHeight());

        edit.findViewById(R.id.gigSaveBut).performClick();
        idleUntil(edit::isFinishing);
        // A stored path starting with "images/" shows that the picture was uploaded with the save.
        assertTrue(serverGig(id).getString("imageurl").startsWith("images/"));
    }

    @Test
    public void editGigCannotSaveOrDeleteAnothersGig() throws Exception {
        String id = addGig(signIn("gus", "gus@shop.example", "Gus Oak"), "Oak Table", "Solid oak", "900");
        signIn("hal", "hal@shop.example", "Hal Pine");
        // The editor is opened while a different user is signed in, so the server must refuse both
        // the save and the delete.
        EditGig edit = openEditGig(id, "Oak Table", "Solid oak", "900");
        fill(edit, "Pine Table", "Solid pine", "100");
        edit.findViewById(R.id.gigSaveBut).performClick();
        idleUntil(() -> "Error saving gig".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(edit).clickMenuItem(R.id.action_del);
        confirm();
        // The delete refusal also shows as a toast, and its text starts with a fixed prefix.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error Deleting Gig"));
        // After both refusals the editor stays open and the server keeps the original title.
        assertFalse(edit.isFinishing());
        assertEquals("Oak Table", serverGig(id).getString("title"));
    }

    @Test
    public void networkErrorShowsTheOfflineNoticeAndTheConnectionToast() throws Exception {
        String id = addGig(signIn("ivy", "ivy@shop.example", "Ivy Net"), "Tin Cup", "Enamel cup", "5");
        // With the server stopped every request fails to connect; the finally block starts a new
        // server so later tests keep working.
        server.stop();
        try {
            GigsStore store = Robolectric.buildActivity(GigsStore.class).setup().get();
            // textView17 is the offline notice, which is expected to become visible after the
            // failed load.
            idleUntil(() -> store.findViewById(R.id.textView17).getVisibility() == View.VISIBLE);
            EditGig edit = openEditGig(id, "Tin Cup", "Enamel cup", "5");
            edit.findViewById(R.id.gigSaveBut).performClick();
            idleUntil(() -> "Oops! Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(edit.isFinishing());
        } finally {
            server = TestSupport.startServer();
        }
    }

    @Test
    public void emptyFieldsAreRefusedByEditGigAndNewGig() throws Exception {
        signIn("jon", "jon@shop.example", "Jon Blank");
        // The id need not exist on the server, because the empty-field check is expected to stop
        // the save with a dialog; a title made only of spaces must count as empty.
        EditGig edit = openEditGig("1", "Clay Pot", "Hand made", "250");
        ((EditText) edit.findViewById(R.id.title)).setText("  ");
        edit.findViewById(R.id.gigSaveBut).performClick();
        assertEquals("You must fill the Title, Description and Price fields",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        NewGig form = Robolectric.buildActivity(NewGig.class).setup().get();
        // An empty price alone is enough to get the same refusal from the new-gig form.
        fill(form, "Clay Pot", "Hand made", "");
        form.findViewById(R.id.gigSaveBut).performClick();
        assertEquals("You must fill the Title, Description and Price fields",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** An adapter keeps its own list when another adapter is made. */
    @Test
    public void eachGigAdapterKeepsItsOwnList() {
        Context c = RuntimeEnvironment.getApplication();
        // Both adapters get the same list; making two more adapters with empty lists afterwards
        // must leave both counts at 1.
        ArrayList<gigs> one = new ArrayList<>(Arrays.asList(new gigs()));
        GigsAdapter list = new GigsAdapter(c, one);
        GigsAdapter10 grid = new GigsAdapter10(c, one);
        new GigsAdapter(c, new ArrayList<gigs>());
        new GigsAdapter10(c, new ArrayList<gigs>());
        assertEquals("1 1", list.getCount() + " " + grid.getCount());
    }

    /** The order the queue holds, or null (cancelAll looks at each request, and cancels none). */
    static Request<?> heldOrder(RequestQueue queue) {
        // A one-element array lets the lambda record the match, since a lambda can capture only
        // effectively final locals.
        Request<?>[] order = {null};
        queue.cancelAll(r -> {
            if (r.getUrl().contains("place-orderfor-gig")) order[0] = r;
            return false;
        });
        return order[0];
    }

    /** An order the server stores after the app stopped waiting is sent once, not again. */
    @Test
    public void anOrderAnsweredLateIsPlacedOnce() throws Exception {
        addGig(signIn("lou", "lou@shop.example", "Lou Late"), "Slow Boat", "Wooden boat", "70");
        signIn("max", "max@shop.example", "Max Wait");
        // Reflection reaches the retry policy's private current timeout, which has no setter, so
        // the held order can be made to time out quickly.
        Field timeout = DefaultRetryPolicy.class.getDeclaredField("mCurrentTimeoutMs");
        timeout.setAccessible(true);
        // The same late-reply scenario runs for both the list store and the grid store.
        for (Class<? extends Activity> screen : Arrays.asList(GigsStore.class, GigsStore10.class)) {
            Activity store = Robolectric.buildActivity(screen).setup().get();
            AbsListView list = (AbsListView) store.findViewById(R.id.favo_listView);
            idleUntil(() -> titles(list).contains("Slow Boat"));
            // Counts the order mails already sent for this gig, so the later check can require
            // exactly one more.
            long before = server.mails.stream().filter(m -> m.contains("gig: Slow Boat")).count();
            RequestQueue queue = CustomVolleyRequestQueue.getInstance(store).getRequestQueue();
            queue.stop(); // holds the order while its wait is cut to half a second, for a slow network
            try {
                list.performItemClick(null, position(list, "Slow Boat"), 0);
                confirm();
                // Waits until the confirmed order is sitting in the stopped queue before its
                // timeout is changed.
                idleUntil(() -> heldOrder(queue) != null);
                // Cuts the wait for this one request only, so it times out while the server is
                // held.
                timeout.set(heldOrder(queue).getRetryPolicy(), 500);
            } finally {
                synchronized (server) { // the server answers nothing meanwhile
                    queue.start();
                    // The lock is held long enough for the shortened wait to run out, so the app
                    // gives up on the request before the server answers it.
                    Thread.sleep(1500);
                }
            }
            post("gigsrest/get-user-gigs/", "userid", "", "username", "ALL", "searchstr", ""); // served after the order's sends
            // The test waits until the store hides its progress bar before counting the mails.
            idleUntil(() -> store.findViewById(R.id.receiptProgressBar).getVisibility() == View.GONE);
            // Exactly one new mail means the order reached the server once, even though the app
            // stopped waiting for it.
            assertEquals(screen.getSimpleName(), before + 1, server.mails.stream().filter(m -> m.contains("gig: Slow Boat")).count());
        }
    }

    static long requestThreads() {
        // Counts live Volley network dispatcher threads across the whole JVM, so threads from
        // other queues are included; callers therefore compare counts before and after instead of
        // checking a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Loading the grid again and again starts no more request threads. */
    @Test
    public void reloadingTheGridStartsNoMoreRequestThreads() throws Exception {
        signIn("ned", "ned@shop.example", "Ned Grid");
        GigsStore10 store = Robolectric.buildActivity(GigsStore10.class).setup().get();
        View progress = store.findViewById(R.id.receiptProgressBar);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        long before = requestThreads();
        for (int i = 0; i < 3; i++) {
            // textView14 reloads the grid; three reloads give any queue created per load a chance
            // to add threads.
            store.findViewById(R.id.textView14).performClick();
            idleUntil(() -> progress.getVisibility() == View.GONE);
        }
        // The count may stay the same or drop but never rise, because each extra started request
        // queue adds its own dispatcher threads.
        assertTrue(requestThreads() + " > " + before, requestThreads() <= before);
    }
}
