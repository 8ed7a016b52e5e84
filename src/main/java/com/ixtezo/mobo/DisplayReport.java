/*
 * Fills three text views with the report type and its start and end dates from the launching
 * intent's extras, and renders the report HTML in a WebView.
 */
package com.ixtezo.mobo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

/** Shows the report that Reports fetched: its type, date range and the REPORT HTML. */
public class DisplayReport extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_report);
		Bundle bndl = getIntent().getExtras();
		((TextView) findViewById(R.id.report_type_text)).setText(bndl.getString("reporttype"));
		((TextView) findViewById(R.id.report_start_text)).setText(bndl.getString("startdate"));
		((TextView) findViewById(R.id.report_end_text)).setText(bndl.getString("enddate"));
		WebView web = (WebView) findViewById(R.id.report_webview);
		// The server URL prefix is the base URL, so relative links and images in the report
		// resolve against the server.
		web.loadDataWithBaseURL(getString(R.string.urlPrefixStr), bndl.getString("REPORT"), "text/html", "UTF-8", null);
	}
}
