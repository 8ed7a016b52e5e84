package com.ixtezo.mobo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings on the default SharedPreferences: currencyType (default "N") and logoMode ("0", "1" or
 * "2", the spinner index MakeReceipt and MakeInvoice select), from res/xml/preferences.xml.
 */
public class MyPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
