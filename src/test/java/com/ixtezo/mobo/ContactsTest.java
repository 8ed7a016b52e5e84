/*
 * Drives the contact screens as a user would: add a contact from the list, open it, edit it, then
 * delete it after a confirmation. At each step it checks the toast, the stored rows and the next
 * screen started. A second test calls the database helper directly with incomplete JSON and checks
 * that both insert and update refuse it.
 */
package com.ixtezo.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts on the device, through ManageContacts and DisplayContact (DBHelper on SQLite). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static ManageContacts list() {
        return Robolectric.buildActivity(ManageContacts.class).setup().get();
    }

    private static DisplayContact open(Intent i) {
        return Robolectric.buildActivity(DisplayContact.class, i).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only intents started
     * since the previous call.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Builds a fresh menu through the activity's own onCreateOptionsMenu, so its item count
     * reflects the mode the screen was opened in.
     */
    private static Menu menu(DisplayContact c) {
        Menu m = new RoboMenu(c);
        c.onCreateOptionsMenu(m);
        return m;
    }

    private static void set(DisplayContact c, int id, String text) {
        ((TextView) c.findViewById(id)).setText(text);
    }

    private static String text(DisplayContact c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // AlertDialog delivers button clicks as a message on the main looper; idling the looper
        // runs the listener before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addViewEditAndDeleteAContact() {
        ManageContacts home = list();
        home.findViewById(R.id.add_contact_button).performClick();
        DisplayContact form = open(next(home));
        // A form opened from the add button builds no menu items, so Edit and Delete cannot be
        // chosen for an unsaved contact.
        assertEquals(0, menu(form).size());
        set(form, R.id.editTextName, "Ann");
        set(form, R.id.editTextLName, "Lee");
        set(form, R.id.editTextPhone, "0801");
        set(form, R.id.editTextOrg, "Lee Ltd");
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals("done", ShadowToast.getTextOfLatestToast());

        // A new list activity is built so the contacts are read again after the save.
        home = list();
        ListView lv = (ListView) home.findViewById(R.id.contacts_listView);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Ann Lee", lv.getAdapter().getItem(0));
        // Clicking row 0 starts the view intent, which is kept and reused below to reopen the same
        // contact three times.
        shadowOf(lv).performItemClick(0);
        Intent view = next(home);
        DisplayContact shown = open(view);
        assertEquals("0801", text(shown, R.id.editTextPhone));
        assertEquals("Lee Ltd", text(shown, R.id.editTextOrg));
        // Opened from the list, the form starts read-only; the hidden Save button shows that until
        // Edit is chosen.
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.buttonSave).getVisibility());

        shown.onOptionsItemSelected(menu(shown).findItem(R.id.Edit_Contact));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.buttonSave).getVisibility());
        set(shown, R.id.editTextPhone, "0802");
        shown.findViewById(R.id.buttonSave).performClick();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(ManageContacts.class.getName(), next(shown).getComponent().getClassName());
        // Reopening with the same intent reads the contact from the database again, which shows
        // the new phone number was stored and not only displayed.
        assertEquals("0802", text(open(view), R.id.editTextPhone));

        // Delete asks first: "No" keeps the contact, "Yes" removes it.
        DisplayContact again = open(view);
        again.onOptionsItemSelected(menu(again).findItem(R.id.Delete_Contact));
        press(DialogInterface.BUTTON_NEGATIVE);
        // After "No" the row count is still 1, so the contact is removed only through the positive
        // button.
        assertEquals(1, new DBHelper(again).getAllContacts().size());
        again.onOptionsItemSelected(menu(again).findItem(R.id.Delete_Contact));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ManageContacts.class.getName(), next(again).getComponent().getClassName());
        // A newly built list has an empty adapter, which confirms the row is gone from storage.
        assertTrue(((ListView) list().findViewById(R.id.contacts_listView)).getAdapter().isEmpty());
    }

    /** A contact whose JSON lacks a field is not saved, and DBHelper says so for an add and an edit. */
    @Test
    public void incompleteContactIsNotSavedAndSaysSo() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The JSON holds only a first name, so insert returns false and the table stays at zero
        // rows; updating row 1 with the same partial JSON also returns false.
        assertFalse(db.insertContact(new JSONObject().put("firstname", "Ann")));
        assertEquals(0, db.numberOfRows());
        assertFalse(db.updateContact(1, new JSONObject().put("firstname", "Ann")));
    }
}
