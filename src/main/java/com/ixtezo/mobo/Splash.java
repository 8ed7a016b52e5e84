/*
 * Checks the sign-in flag before inflating any layout, so a signed-out user never sees the home
 * screen. openScreen turns the id of the pressed button into the activity to start.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher. Signed out (IsLogin false in "AppState0") it opens SignIn and finishes; signed in
 * it is the home screen, one button per screen, each wired by android:onClick="openScreen".
 */
public class Splash extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
		if (!settings.getBoolean("IsLogin", false)) {
			startActivity(new Intent(this, SignIn.class));
			finish();
			// Returning skips setContentView, and finish() keeps this screen out of the back stack
			// behind SignIn.
			return;
		}
		setContentView(R.layout.activity_splash);
	}

	public void openScreen(View v) {
		Intent i;
		switch (v.getId()) {
			case R.id.btn_make_receipt: i = new Intent(this, MakeReceipt.class); break;
			// Only this path sends mode "NEW"; InvoicesList sends RESEND, EDIT or COPY.
			case R.id.btn_make_invoice: i = new Intent(this, MakeInvoice.class); i.putExtra("mode", "NEW"); break;
			case R.id.btn_invoices: i = new Intent(this, InvoicesList.class); break;
			case R.id.btn_reports: i = new Intent(this, Reports.class); break;
			case R.id.btn_gigs_store: i = new Intent(this, GigsStore.class); break;
			case R.id.btn_gigs_store10: i = new Intent(this, GigsStore10.class); break;
			case R.id.btn_receipts: i = new Intent(this, ReceiptsList.class); break;
			case R.id.btn_manage_contacts: i = new Intent(this, ManageContacts.class); break;
			// Any id not listed above opens MyDetails, so a new button wired to openScreen lands
			// here until it gets its own case.
			default: i = new Intent(this, MyDetails.class);
		}
		startActivity(i);
	}
}
