package com.ixtezo.mobo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/** Shows the document HTML that Details, MakeReceipt and MakeInvoice pass as PREVIEWCONTENT. */
public class PreviewDocument extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_document);
		WebView web = (WebView) findViewById(R.id.preview_webview);
		web.loadDataWithBaseURL(getString(R.string.urlPrefixStr), getIntent().getStringExtra("PREVIEWCONTENT"), "text/html", "UTF-8", null);
	}
}
