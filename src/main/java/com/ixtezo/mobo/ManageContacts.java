/*
 * Reads all contacts from DBHelper on every resume and shows one "first last" row for each.
 * allContacts is kept in the same order as the rows, so a tapped position is also an index into
 * allContacts. A tap opens DisplayContact for that contact, and the add button opens it with id 0.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the contacts stored on the device. A tap opens DisplayContact with that contact's "id";
 * the add button opens it with id 0, the empty form (DisplayContact saves only when extras exist).
 */
public class ManageContacts extends AppCompatActivity {

	ListView contactsList;
	/**
	 * Rebuilt together with the adapter in onResume, because row positions index into this list;
	 * replacing one without the other would misalign taps.
	 */
	ArrayList<contacts> allContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_contacts);
		contactsList = (ListView) findViewById(R.id.contacts_listView);
		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is valid here because the adapter's names were built from
				// allContacts in the same order.
				openContact(allContacts.get(position).getId());
			}
		});
		findViewById(R.id.add_contact_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContact(0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume so a contact added or edited in DisplayContact appears on return. A
		// null first or last name shows as "null", by string concatenation.
		allContacts = new DBHelper(this).getAllContacts();
		ArrayList<String> names = new ArrayList<String>();
		for (contacts c : allContacts) {
			names.add(c.getFirstname() + " " + c.getLastname());
		}
		contactsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void openContact(int id) {
		Intent i = new Intent(getApplicationContext(), DisplayContact.class);
		i.putExtra("id", id);
		startActivity(i);
	}
}
