/*
 * Tests MyDetails against a local RestServer. open builds the screen and waits until the profile
 * has loaded. The tests then read and set its fields, press save or the image buttons, and check
 * toasts, dialogs and what profile reads back from the server. Each test signs in its own owner,
 * so the profile holds only what that test posts.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtezo.mobo.server.RestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** MyDetails loads the server's profile, saves personal info, uploads a picked logo and signature. */
@RunWith(RobolectricTestRunner.class)
public class MyDetailsTest {
    /**
     * Started once for the class and stopped after all tests.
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

    private static MyDetails open() {
        MyDetails d = Robolectric.buildActivity(MyDetails.class).setup().get();
        // Loading is over when the info layout shows and the progress bar is gone; checking only
        // one of them could read fields before they are filled.
        TestSupport.idleUntil(() -> d.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE
                && d.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static JSONObject profile(String id) throws Exception {
        // The profile is read back with an empty email, so the owner id alone selects it.
        return new JSONObject(TestSupport.post("authrest/get-my-images/", "owner_id", id, "email", "")).getJSONObject("images");
    }

    @Test
    public void loadShowsTheProfileAndSaveStoresIt() throws Exception {
        String id = TestSupport.signIn("mia", "mia@example.com", "Mia Udo");
        // Posted directly so the screen has stored data to load; address, state and country are
        // left out.
        TestSupport.post("authrest/save-personal-info/", "owner_id", id, "firstname", "Mia", "lastname", "Udo",
                "phone", "0801", "city", "Abuja", "org", "Udo Ltd", "git", "miaudo");
        MyDetails d = open();
        assertEquals("mia@example.com", text(d, R.id.email));
        assertEquals("Mia", text(d, R.id.firstname));
        assertEquals("0801", text(d, R.id.phone));
        assertEquals("Udo Ltd", text(d, R.id.organisation));
        assertEquals("miaudo", text(d, R.id.git));

        // The address, state and country are still empty: the screen asks for them and posts nothing.
        d.findViewById(R.id.info_save_button).performClick();
        assertEquals("Please Fill otu all fields before you can save",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The progress bar never showed, since the refusal comes before any request.
        assertEquals(View.GONE, d.findViewById(R.id.progressBar).getVisibility());

        set(d, R.id.phone, "0809");
        set(d, R.id.address, "2 Lake Rd");
        set(d, R.id.state, "FCT");
        set(d, R.id.country, "Nigeria");
        d.findViewById(R.id.info_save_button).performClick();
        // The toast marks the end of the save; only then is the server read.
        TestSupport.idleUntil(() -> "Info Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject p = profile(id);
        assertEquals("0809", p.getString("phone"));
        assertEquals("2 Lake Rd", p.getString("address"));
        assertEquals("Nigeria", p.getString("country"));
        // Organisation was not changed on screen, but it is posted along with the other fields.
        assertEquals("Udo Ltd", p.getString("organisation"));
    }

    @Test
    public void pickedLogoAndSignatureAreShownWithinTheBoxAndUploaded() throws Exception {
        String id = TestSupport.signIn("ola", "ola@example.com", "Ola Ade");
        MyDetails d = open();

        d.findViewById(R.id.logo_button).performClick();
        // The pick intent is taken from the activities started for a result.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // 500 x 1000 in a 200 x 200 box: the scale 200/1000 gives 100 x 200.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.picture(500, 1000)));
        // A picture taller than the 200x200 box is bounded by its height.
        Bitmap logo = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.logo_image)).getDrawable()).getBitmap();
        assertEquals(100, logo.getWidth());
        assertEquals(200, logo.getHeight());
        TestSupport.idleUntil(() -> "Image Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));

        d.findViewById(R.id.sign_button).performClick();
        pick = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.picture(400, 100)));
        Bitmap sign = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.signature_image)).getDrawable()).getBitmap();
        // 400 x 100 is bounded by its width: the scale 200/400 gives 200 x 50.
        assertEquals(200, sign.getWidth());
        assertEquals(50, sign.getHeight());
        // Counting toasts tells the second upload's toast apart from the first, whose text is the
        // same.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Image Uploaded Successfully", ShadowToast.getTextOfLatestToast());

        // A picked picture with no readable file is refused with a note; the shown signature stays.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding it gives null, as on a device
        d.findViewById(R.id.sign_button).performClick();
        pick = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertEquals("Error Reading Image", ShadowToast.getTextOfLatestToast());
        // assertSame shows the ImageView keeps the earlier bitmap object and not a new one.
        assertSame(sign, ((BitmapDrawable) ((ImageView) d.findViewById(R.id.signature_image)).getDrawable()).getBitmap());

        JSONObject p = profile(id);
        // Both uploads reached the server.
        assertFalse(p.getString("logo_pic").isEmpty());
        assertFalse(p.getString("signature_pic").isEmpty());
    }
}
