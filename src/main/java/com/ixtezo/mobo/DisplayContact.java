/*
 * Shows one contact record on a single screen with three modes, chosen by the integer "id" intent
 * extra. A positive id loads that row through DBHelper and shows it read-only; the Edit menu item
 * then unlocks the fields, and the save handler writes them back. An id of zero, or no "id" key,
 * opens an empty form whose save inserts a new row. onCreate stores the loaded id in id_To_Update,
 * and the delete dialog and the update path reuse that value. The save handler gathers every field
 * into a JSONObject keyed by the same names onCreate reads as columns, then opens ManageContacts.
 */
package com.ixtezo.mobo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Every lifecycle and menu callback re-reads the "id" extra to decide the mode. For example, id 7
 * means view, edit and delete row 7, while id 0 means add a new contact.
 */
public class DisplayContact extends AppCompatActivity {

    /**
     * Each view is bound once in onCreate and then used in three places: the view-mode setup locks
     * it, the Edit item unlocks it and run reads its text. All are held as TextView, which
     * provides getText and the focus and click flags used here.
     */
    TextView lastname;
    TextView firstname;
    TextView phone;
    TextView phone2;
    TextView email;
    TextView address;
    TextView city;
    TextView state;
    TextView country;
    TextView organisation;
    TextView position;
    TextView workaddress;
    TextView workcity;
    TextView workstate;
    TextView workcountry;
    TextView products;
    TextView services;
    TextView facebook;
    TextView twitter;
    TextView linkedin;
    TextView instagram;
    TextView google;
    TextView fbpage;
    TextView git;
    /**
     * Created in onCreate and shared by the load, delete, update and insert calls, so no callback
     * may run before onCreate.
     */
    private DBHelper mydb;

    int from_Where_I_Am_Coming = 0;
    /**
     * Set only in onCreate when a positive id arrives and stays 0 in add mode. The delete
     * confirmation and the update branch of run pass this stored value to DBHelper.
     */
    int id_To_Update = 0;

    /**
     * Replaced by a fresh object on every save, so no values carry over between two presses of
     * save.
     */
    JSONObject contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_contact);

        lastname = (TextView) findViewById(R.id.editTextLName);
        firstname = (TextView) findViewById(R.id.editTextName);
        phone = (TextView) findViewById(R.id.editTextPhone);
        phone2 = (TextView) findViewById(R.id.editTextPhone2);
        email = (TextView) findViewById(R.id.editTextEmail);
        address = (TextView) findViewById(R.id.editTextAddress);
        city = (TextView) findViewById(R.id.editTextCity);
        state = (TextView) findViewById(R.id.editTextState);
        country = (TextView) findViewById(R.id.editTextCountry);
        organisation = (TextView) findViewById(R.id.editTextOrg);
        position = (TextView) findViewById(R.id.editTextPosition);
        workaddress = (TextView) findViewById(R.id.editTextWorkAddress);
        workcity = (TextView) findViewById(R.id.editTextWorkCity);
        workstate = (TextView) findViewById(R.id.editTextWorkState);
        workcountry = (TextView) findViewById(R.id.editTextWorkCountry);
        products = (TextView) findViewById(R.id.editTextProducts);
        services = (TextView) findViewById(R.id.editTextServices);
        facebook = (TextView) findViewById(R.id.editTextFacebook);
        twitter = (TextView) findViewById(R.id.editTextTwitter);
        linkedin = (TextView) findViewById(R.id.editTextLinkedin);
        instagram = (TextView) findViewById(R.id.editTextInstagram);
        google = (TextView) findViewById(R.id.editTextGoogle);
        fbpage = (TextView) findViewById(R.id.editTextFBPage);
        git = (TextView) findViewById(R.id.editTextGit);

        mydb = new DBHelper(this);

        // getExtras returns null when the launching intent carried no extras, so the form then
        // stays empty and editable.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Bundle.getInt yields 0 for a missing key, so an intent with extras but no "id" also
            // counts as add mode.
            int Value = extras.getInt("id");

            if (Value > 0) {
                //means this is the view part not the add contact part.
                Cursor rs = mydb.getData(Value);
                id_To_Update = Value;
                // A contact deleted meanwhile has no row: there is nothing to show.
                if (!rs.moveToFirst()) { rs.close(); finish(); return; }

                // getColumnIndex returns -1 when a name is absent from the cursor, so each name
                // here must match a column the query returns. These names reappear as JSON keys in
                // run.
                String lnam = rs.getString(rs.getColumnIndex("lastname"));
                String nam = rs.getString(rs.getColumnIndex("firstname"));
                String phon = rs.getString(rs.getColumnIndex("phone1"));
                String phon2 = rs.getString(rs.getColumnIndex("phone2"));
                String emai = rs.getString(rs.getColumnIndex("email"));
                String addr = rs.getString(rs.getColumnIndex("address"));

                // These locals share names with the view fields. From here on, the code writes
                // this.city and the like to reach the views rather than the strings.
                String city = rs.getString(rs.getColumnIndex("city"));
                String state = rs.getString(rs.getColumnIndex("state"));
                String country = rs.getString(rs.getColumnIndex("country"));
                String org = rs.getString(rs.getColumnIndex("organisation"));
                String position = rs.getString(rs.getColumnIndex("position"));
                String waddr = rs.getString(rs.getColumnIndex("workaddress"));
                String wcity = rs.getString(rs.getColumnIndex("workcity"));
                String wstate = rs.getString(rs.getColumnIndex("workstate"));
                String wcountry = rs.getString(rs.getColumnIndex("workcountry"));
                String products = rs.getString(rs.getColumnIndex("products"));
                String services = rs.getString(rs.getColumnIndex("services"));
                String facebook = rs.getString(rs.getColumnIndex("facebook"));
                String twitter = rs.getString(rs.getColumnIndex("twitter"));
                String linkedin = rs.getString(rs.getColumnIndex("linkedin"));
                String instagram = rs.getString(rs.getColumnIndex("instagram"));
                String google = rs.getString(rs.getColumnIndex("google"));
                String fbpage = rs.getString(rs.getColumnIndex("fbpage"));
                String git = rs.getString(rs.getColumnIndex("git"));

                // The cursor is closed once every value is copied into locals, before any view is
                // touched, so the UI work below holds no database resources.
                if (!rs.isClosed()) {
                    rs.close();
                }

                Button b = (Button) findViewById(R.id.buttonSave);
                // INVISIBLE hides the save button but keeps its layout space, so the Edit item can
                // show it again without the screen shifting.
                b.setVisibility(View.INVISIBLE);

                lastname.setText(lnam);
                // Turning off focus and click makes each field read-only in view mode. The Edit
                // branch of onOptionsItemSelected reverses both flags for every field.
                lastname.setFocusable(false);
                lastname.setClickable(false);

                firstname.setText(nam);
                firstname.setFocusable(false);
                firstname.setClickable(false);

                phone.setText(phon);
                phone.setFocusable(false);
                phone.setClickable(false);

                phone2.setText(phon2);
                phone2.setFocusable(false);
                phone2.setClickable(false);

                email.setText(emai);
                email.setFocusable(false);
                email.setClickable(false);

                address.setText(addr);
                address.setFocusable(false);
                address.setClickable(false);

                this.city.setText(city);
                this.city.setFocusable(false);
                this.city.setClickable(false);


                this.state.setText(state);
                this.state.setFocusable(false);
                this.state.setClickable(false);


                this.country.setText(country);
                this.country.setFocusable(false);
                this.country.setClickable(false);

                this.organisation.setText(org);
                this.organisation.setFocusable(false);
                this.organisation.setClickable(false);

                this.position.setText(position);
                this.position.setFocusable(false);
                this.position.setClickable(false);

                this.workaddress.setText(waddr);
                this.workaddress.setFocusable(false);
                this.workaddress.setClickable(false);

                this.workcity.setText(wcity);
                this.workcity.setFocusable(false);
                this.workcity.setClickable(false);

                this.workstate.setText(wstate);
                this.workstate.setFocusable(false);
                this.workstate.setClickable(false);


                this.workcountry.setText(wcountry);
                this.workcountry.setFocusable(false);
                this.workcountry.setClickable(false);


                this.products.setText(products);
                this.products.setFocusable(false);
                this.products.setClickable(false);


                this.services.setText(services);
                this.services.setFocusable(false);
                this.services.setClickable(false);


                this.facebook.setText(facebook);
                this.facebook.setFocusable(false);
                this.facebook.setClickable(false);


                this.twitter.setText(twitter);
                this.twitter.setFocusable(false);
                this.twitter.setClickable(false);


                this.linkedin.setText(linkedin);
                this.linkedin.setFocusable(false);
                this.linkedin.setClickable(false);


                this.instagram.setText(instagram);
                this.instagram.setFocusable(false);
                this.instagram.setClickable(false);


                this.google.setText(google);
                this.google.setFocusable(false);
                this.google.setClickable(false);

                this.fbpage.setText(fbpage);
                this.fbpage.setFocusable(false);
                this.fbpage.setClickable(false);

                this.git.setText(git);
                this.git.setFocusable(false);
                this.git.setClickable(false);


            }
        }
    }

    /**
     * Uses the same id test as onCreate: a positive id gets the edit and delete menu, while id 0
     * gets the empty menu. With no extras at all, nothing is inflated.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            int Value = extras.getInt("id");

            if (Value > 0) {
                getMenuInflater().inflate(R.menu.menu_display_contact, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_empty, menu);
            }
        }
        // Returning true lets the menu show even when nothing was inflated into it.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Only the Edit and Delete items are handled here; any other id goes to the default
        // branch.
        switch (item.getItemId()) {

            case R.id.Edit_Contact:
                // The save button comes back, so run can be reached, and each field is unlocked in
                // the same order onCreate locked it.
                Button b = (Button) findViewById(R.id.buttonSave);
                b.setVisibility(View.VISIBLE);
                lastname.setEnabled(true);
                // setFocusableInTouchMode(true) also makes the view focusable again, which undoes
                // the setFocusable(false) from onCreate and lets the keyboard reach the field.
                lastname.setFocusableInTouchMode(true);
                lastname.setClickable(true);

                firstname.setEnabled(true);
                firstname.setFocusableInTouchMode(true);
                firstname.setClickable(true);

                phone.setEnabled(true);
                phone.setFocusableInTouchMode(true);
                phone.setClickable(true);

                phone2.setEnabled(true);
                phone2.setFocusableInTouchMode(true);
                phone2.setClickable(true);

                email.setEnabled(true);
                email.setFocusableInTouchMode(true);
                email.setClickable(true);

                address.setEnabled(true);
                address.setFocusableInTouchMode(true);
                address.setClickable(true);

                city.setEnabled(true);
                city.setFocusableInTouchMode(true);
                city.setClickable(true);

                state.setEnabled(true);
                state.setFocusableInTouchMode(true);
                state.setClickable(true);

                country.setEnabled(true);
                country.setFocusableInTouchMode(true);
                country.setClickable(true);

                organisation.setEnabled(true);
                organisation.setFocusableInTouchMode(true);
                organisation.setClickable(true);

                position.setEnabled(true);
                position.setFocusableInTouchMode(true);
                position.setClickable(true);

                workaddress.setEnabled(true);
                workaddress.setFocusableInTouchMode(true);
                workaddress.setClickable(true);

                workcity.setEnabled(true);
                workcity.setFocusableInTouchMode(true);
                workcity.setClickable(true);

                workstate.setEnabled(true);
                workstate.setFocusableInTouchMode(true);
                workstate.setClickable(true);

                workcountry.setEnabled(true);
                workcountry.setFocusableInTouchMode(true);
                workcountry.setClickable(true);

                products.setEnabled(true);
                products.setFocusableInTouchMode(true);
                products.setClickable(true);

                services.setEnabled(true);
                services.setFocusableInTouchMode(true);
                services.setClickable(true);

                facebook.setEnabled(true);
                facebook.setFocusableInTouchMode(true);
                facebook.setClickable(true);

                twitter.setEnabled(true);
                twitter.setFocusableInTouchMode(true);
                twitter.setClickable(true);

                linkedin.setEnabled(true);
                linkedin.setFocusableInTouchMode(true);
                linkedin.setClickable(true);

                instagram.setEnabled(true);
                instagram.setFocusableInTouchMode(true);
                instagram.setClickable(true);

                google.setEnabled(true);
                google.setFocusableInTouchMode(true);
                google.setClickable(true);

                fbpage.setEnabled(true);
                fbpage.setFocusableInTouchMode(true);
                fbpage.setClickable(true);

                git.setEnabled(true);
                git.setFocusableInTouchMode(true);
                git.setClickable(true);

                return true;

            case R.id.Delete_Contact:

                // Deleting waits for confirmation. Only the positive button removes the row held
                // in id_To_Update, shows a toast and opens ManageContacts.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.deleteContact)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            // Here id identifies the pressed dialog button, not the contact; the
                            // row to delete comes from the id_To_Update field.
                            public void onClick(DialogInterface dialog, int id) {
                                mydb.deleteContact(id_To_Update);
                                Toast.makeText(getApplicationContext(), "Deleted Successfully",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), ManageContacts.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            // The empty handler still closes the dialog, because AlertDialog
                            // dismisses itself on a button press, so the contact is left
                            // untouched.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog d = builder.create();
                d.setTitle("Are you sure");
                d.show();

                // Returning true right after show marks the item as handled; the deletion itself
                // happens later, inside the dialog callback.
                return true;
            default:
                // Any item not matched above goes to the superclass handling.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Takes a View argument so it can serve as the save button's click handler. It builds the
     * record from the current field text, then updates or inserts depending on the "id" extra.
     */
    public void run(View view) {

        // Each field goes in as a String under the column name read in onCreate, so a key renamed
        // here must change there too.
        contact = new JSONObject();

        try {
            contact.put("lastname", lastname.getText().toString());
            contact.put("firstname", firstname.getText().toString());
            // The phone view is stored under "phone1", matching the column it was filled from in
            // onCreate.
            contact.put("phone1", phone.getText().toString());
            contact.put("phone2", phone2.getText().toString());
            contact.put("email", email.getText().toString());
            contact.put("address", address.getText().toString());
            contact.put("city", city.getText().toString());
            contact.put("state", state.getText().toString());
            contact.put("country", country.getText().toString());
            contact.put("organisation", organisation.getText().toString());
            contact.put("position", position.getText().toString());
            contact.put("workaddress", workaddress.getText().toString());
            contact.put("workcity", workcity.getText().toString());
            contact.put("workstate", workstate.getText().toString());
            contact.put("workcountry", workcountry.getText().toString());
            contact.put("products", products.getText().toString());
            contact.put("services", services.getText().toString());
            contact.put("facebook", facebook.getText().toString());
            contact.put("twitter", twitter.getText().toString());
            contact.put("linkedin", linkedin.getText().toString());
            contact.put("instagram", instagram.getText().toString());
            contact.put("google", google.getText().toString());
            contact.put("fbpage", fbpage.getText().toString());
            contact.put("git", git.getText().toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();

        if(extras !=null) {
            // The mode is decided again from the extra rather than from id_To_Update, although
            // both come from the same value in view mode.
            int Value = extras.getInt("id");

            if(Value>0){
                // A true result counts as success and leads to the contact list. In the example,
                // id 7 sends the JSON to updateContact(7, contact).
                if(mydb.updateContact(id_To_Update,contact)){
                    Toast.makeText(getApplicationContext(), "Updated",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(),ManageContacts.class);
                    startActivity(intent);
                } else{
                    // On failure, no screen is opened, so the edited fields stay on screen for
                    // another try.
                    Toast.makeText(getApplicationContext(), "not Updated",
                            Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // In add mode, the row is inserted from the JSON alone, without using
                // id_To_Update.
                if(mydb.insertContact(contact)){
                    Toast.makeText(getApplicationContext(), "done",
                            Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(getApplicationContext(), "not done",
                            Toast.LENGTH_SHORT).show();
                }
                // The list opens after an insert whether or not it worked; the toast above is the
                // only sign of the outcome.
                Intent intent = new Intent(getApplicationContext(),ManageContacts.class);
                startActivity(intent);
            }
        }
    }
}
