/*
 * Shows one receipt, whose fields come in as Intent extras, and lets the user send it again or
 * preview it through the server with a chosen transaction type, logo option and signature option.
 * onCreate reads string resources, the currency preference and the saved login state, then calls
 * initCategories. That order matters: initCategories copies the saved email and uses the
 * transaction types that getLoginStatus loads. The button handlers turn the spinner labels into
 * code fields, and sendReceipt or previewReceipt then read those fields when Volley asks for the
 * POST parameters. Sending closes the activity after any server response, while previewing opens
 * PreviewDocument or shows a dialog.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Details extends ActionBarActivity {
    Button mCloseBut, mResendBut, mPreviewBut;
	TextView pDescription, pAmount, pDiscount, pTax, pPaid, pBalance, pStatus, pRemark;
	TextView pCname, pCaddress, pCcity, pCemail, pCphone, pReceiptno;
	/**
	 * These hold the receipt values copied from the launching Intent in initCategories. Both
	 * request methods send them unchanged as POST parameters.
	 */
	String owner_email, id, description, amount, discount, tax, paid, balance, payStatus, remark;
    String  cname, caddress, ccity, cemail, cphone, receipt_no;
	/**
	 * urlprefix and app_token come from string resources in onCreate. owner_id, personnames and
	 * personemail come from getLoginStatus, and webstr holds the last raw server response.
	 */
	String urlprefix="", webstr, personnames, personemail, owner_id, app_token="";
	/**
	 * "N" is used only until onCreate replaces it with the currencyType default preference, which
	 * also falls back to "N".
	 */
	String defaultCurrency = "N";
    Spinner mTransType, mUseLogo, mUseSignature;
    String[] transTypeArray, useLogoArray, useSignatureArray;
    /**
     * These defaults are replaced by the Resend and Preview click handlers just before each
     * request, so the server always gets the values chosen on screen.
     */
    String trans_type = "Receipt";
    String payMethod="MOBILE", uselogo="0", usesignature="0";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		urlprefix = getString(R.string.urlPrefixStr);
		app_token = getString(R.string.app_token);
        // Each option list is a comma-separated string resource split into an array, and the array
        // becomes a spinner's items.
        useLogoArray = Utility.stringToArray(getString(R.string.uselogo_options), ",");
        useSignatureArray = Utility.stringToArray(getString(R.string.use_signature_options), ",");
        // This resource list is only a first value: getLoginStatus, called next, replaces it with
        // the saved receiptthemes list when one is stored.
        transTypeArray = Utility.stringToArray(getString(R.string.receipttype_options), ",");
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		defaultCurrency = defaultPrefs.getString("currencyType", "N");
		// Must run before initCategories, which reads personemail into owner_email and builds the
		// transaction spinner from transTypeArray. The returned login flag is not checked here, so
		// the screen opens either way.
		getLoginStatus();
		initCategories();
	}

	public void initCategories() {
		pDescription = (TextView)findViewById(R.id.pdescription);
		pAmount = (TextView)findViewById(R.id.pamount);
		pDiscount = (TextView)findViewById(R.id.pdiscount);
		pTax = (TextView)findViewById(R.id.ptax);
		pPaid = (TextView)findViewById(R.id.ppaid);
		pBalance = (TextView)findViewById(R.id.pbalance);
		pStatus = (TextView)findViewById(R.id.ppay_status);
		pRemark = (TextView)findViewById(R.id.premark);
        pCname = (TextView)findViewById(R.id.pcname);
        pCaddress = (TextView)findViewById(R.id.pcaddress);
        pCcity = (TextView)findViewById(R.id.pccity);
        pCemail = (TextView)findViewById(R.id.pcemail);
        pCphone = (TextView)findViewById(R.id.pcphone);
        pReceiptno = (TextView)findViewById(R.id.receiptnoTxt);
        mCloseBut = (Button)findViewById(R.id.closeBut);
        mResendBut = (Button)findViewById(R.id.resendBut);
        mPreviewBut = (Button)findViewById(R.id.previewBut);



		Intent in = getIntent();
		// The launching Intent must carry extras, because getExtras returns null otherwise. A
		// missing key gives null, which TextView.setText shows as empty text.
		Bundle bndl = getIntent().getExtras();
		description = bndl.getString("description");
		amount = bndl.getString("amount");
		discount = bndl.getString("discount");
		tax = bndl.getString("tax");
		paid = bndl.getString("paid");
		balance = bndl.getString("balance");
		payStatus = bndl.getString("status");
		remark = bndl.getString("remark");
		// owner_email is the logged-in user's saved email, not a value from the extras.
		owner_email = personemail;
		id = bndl.getString("id");
		receipt_no = bndl.getString("receipt_no");

        cname = bndl.getString("cname");
        caddress = bndl.getString("caddress");
        ccity = bndl.getString("ccity");
        cemail = bndl.getString("cemail");
        cphone = bndl.getString("cphone");

		pDescription.setText(description);
		pAmount.setText(amount);
		pDiscount.setText(discount);
		pTax.setText(tax);
		pPaid.setText(paid);
		pBalance.setText(balance);
		pStatus.setText(payStatus);
		pRemark.setText(remark);

        pCname.setText(cname);
        pCaddress.setText(caddress);
        pCcity.setText(ccity);
        pCemail.setText(cemail);
        pCphone.setText(cphone);
        pReceiptno.setText(receipt_no);

        //Use Logo Options
        ArrayAdapter<String> myAdapterLG = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, useLogoArray);
        mUseLogo = (Spinner) findViewById(R.id.useLogoSpinner);
        mUseLogo.setAdapter(myAdapterLG);

        //Use Signature Options
        ArrayAdapter<String> myAdapterSG = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, useSignatureArray);
        mUseSignature = (Spinner) findViewById(R.id.useSignatureSpinner);
        mUseSignature.setAdapter(myAdapterSG);

        //Transaction Types
        ArrayAdapter<String> myAdapterTT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, transTypeArray);
        mTransType = (Spinner) findViewById(R.id.transtype);
        mTransType.setAdapter(myAdapterTT);

        // Close just finishes the activity and sends nothing.
        mCloseBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Details.this.finish();
            }
        });

        mResendBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Labels map to codes: "Do Not Use Logo (Default)" gives "0", "Use Only Logo"
                // gives "1" and "Use Name and Logo" gives "2". For signatures, "No Signature"
                // gives "0" and "Add Signature" gives "1". Any other label falls back to "0".
                trans_type = mTransType.getSelectedItem().toString();
                if (mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)") == 0) {
                    uselogo = "0";
                } else if (mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo") == 0) {
                    uselogo = "1";
                } else if (mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo") == 0) {
                    uselogo = "2";
                } else { uselogo = "0"; }
                if (mUseSignature.getSelectedItem().toString().compareTo("No Signature") == 0) {
                    usesignature = "0";
                } else if (mUseSignature.getSelectedItem().toString().compareTo("Add Signature") == 0) {
                    usesignature = "1";
                } else { usesignature = "0"; }
                // sendReceipt reads trans_type, uselogo and usesignature, so they must be set
                // before this call.
                sendReceipt();
            }
        });

        // Preview runs the same label-to-code mapping as Resend, so both requests carry the same
        // option codes for the same selections.
        mPreviewBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trans_type = mTransType.getSelectedItem().toString();
                if (mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)") == 0) {
                    uselogo = "0";
                } else if (mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo") == 0) {
                    uselogo = "1";
                } else if (mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo") == 0) {
                    uselogo = "2";
                } else { uselogo = "0"; }
                if (mUseSignature.getSelectedItem().toString().compareTo("No Signature") == 0) {
                    usesignature = "0";
                } else if (mUseSignature.getSelectedItem().toString().compareTo("Add Signature") == 0) {
                    usesignature = "1";
                } else { usesignature = "0"; }
                previewReceipt();
            }
        });



	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is treated as handled but does nothing.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the private "AppState0" preferences. Missing keys give false and empty strings, so a
	 * user who is not logged in sends an empty owner_id and owner_email.
	 */
	public boolean getLoginStatus(){
		SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
		boolean islogin = settings.getBoolean("IsLogin", false);
		owner_id = settings.getString("UserID", "");
		personnames = settings.getString("PersonNames", "");
		personemail = settings.getString("PersonEmail", "");
        // A stored receiptthemes string replaces the transaction type list; without one, the same
        // resource list from onCreate is used again.
        transTypeArray = Utility.stringToArray(settings.getString("receiptthemes", getString(R.string.receipttype_options)), ",");

		return islogin;
	}
	/**
	 * POSTs the receipt as form fields to urlprefix + "receipt/generate-receipt/" with resend set
	 * to "Yes". A JSON reply with status "success" shows the success toast, and any other status
	 * shows the error toast. The progress bar is shown first and hidden on both the response path
	 * and the error path.
	 */
	public void sendReceipt(){
		final ProgressBar mProg = (ProgressBar)findViewById(R.id.progressBar3);
		mProg.setVisibility(View.VISIBLE);
		RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
		String url =urlprefix+ "receipt/generate-receipt/";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Details.this.webstr=response;
						try {
							JSONObject receiptObj = new JSONObject(Details.this.webstr);
							String result = receiptObj.getString("status");
							// The status is trimmed and then compared case-sensitively, so "
							// success\n" counts as success but "Success" does not.
							if (result.trim().compareTo("success") == 0) {
								Toast.makeText(Details.this, R.string.receipt_success, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(Details.this, R.string.receipt_error, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or has no status key, shows no toast at
							// all, but still falls through to hiding the progress bar and closing.
							e.printStackTrace();
						}
						mProg.setVisibility(View.GONE);
						// Any server reply closes the activity, whatever its status, so the user
						// goes back to the previous screen.
						Details.this.finish();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or timeout failure only the progress bar is hidden. The activity
				// stays open, so the user can press Resend again.
				mProg.setVisibility(View.GONE);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// The parameter map is built when Volley prepares the request body, from the
				// activity fields as they are at that moment.
				Map<String, String> params = new HashMap<String, String>();
				Random rand = new Random();
				int randN = rand.nextInt(5000);
				String txt_randN = Integer.toString(randN);
				params.put("description",Details.this.description);
				// Only the resend request sends the receipt id; previewReceipt leaves it out.
				params.put("id",Details.this.id);
				params.put("amount",Details.this.amount);
				params.put("discount",Details.this.discount);
				params.put("tax",Details.this.tax);
				params.put("paid",Details.this.paid);
				params.put("balance",Details.this.balance);
				params.put("status",Details.this.payStatus);
				params.put("remark",Details.this.remark);
				params.put("owner_id",Details.this.owner_id);
				params.put("owner_email",Details.this.owner_email);
				params.put("trans_type",Details.this.trans_type);
				params.put("method",Details.this.payMethod);
				params.put("receipt_no",Details.this.receipt_no);
				params.put("app_token", Details.this.app_token);

                params.put("cname",Details.this.cname);
                params.put("caddress",Details.this.caddress);
                params.put("ccity",Details.this.ccity);
                params.put("cemail",Details.this.cemail);
                params.put("cphone",Details.this.cphone);

                params.put("savetodraft","0");
                params.put("uselogo", Details.this.uselogo);
                params.put("usesignature", Details.this.usesignature);

				// "Yes" here and "No" in previewReceipt are the only payload difference between
				// the two requests apart from id.
				params.put("resend","Yes");
				params.put("currency", Details.this.defaultCurrency);

				return params;
			}
		};
		// Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(stringRequest);
	}

    /**
     * Sends the same fields as sendReceipt, except id, to urlprefix + "receipt/preview-receipt/"
     * with resend set to "No". On status "success" it opens PreviewDocument with the returned
     * receipt text. Unlike sending, it never closes this activity, so the user can preview several
     * times and then resend.
     */
    public void previewReceipt(){
        final ProgressBar mProg = (ProgressBar)findViewById(R.id.progressBar3);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url =urlprefix+ "receipt/preview-receipt/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Details.this.webstr=response;
                try {
                    JSONObject receiptObj = new JSONObject(Details.this.webstr);
                    String result = receiptObj.getString("status");
                    if (result.trim().compareTo("success") == 0) {
                        // A success reply without a receipt key throws here and lands in the
                        // catch, which shows the connection-error dialog instead of opening a
                        // preview.
                        String receiptContent = receiptObj.getString("receipt");
                        Intent i = new Intent(Details.this, PreviewDocument.class);
                        i.putExtra("PREVIEWCONTENT", receiptContent);
                        startActivity(i);
                    } else {
                        // A non-success status shows a dialog, where a failed send shows a toast.
                        Utility.dispDialogOk(Details.this, Details.this.getString(R.string.oops_receipt));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dispDialogOk(Details.this, Details.this.getString(R.string.json_conn_error));
                }
                // The progress bar is hidden after every reply, whether it opened a preview or
                // showed a dialog.
                mProg.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the progress bar, with no dialog shown.
                mProg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rand = new Random();
                int randN = rand.nextInt(5000);
                String txt_randN = Integer.toString(randN);
                params.put("description",Details.this.description);
                params.put("amount",Details.this.amount);
                params.put("discount",Details.this.discount);
                params.put("tax",Details.this.tax);
                params.put("paid",Details.this.paid);
                params.put("balance",Details.this.balance);
                params.put("status",Details.this.payStatus);
                params.put("remark",Details.this.remark);
                params.put("owner_id",Details.this.owner_id);
                params.put("owner_email",Details.this.owner_email);
                params.put("trans_type",Details.this.trans_type);
                params.put("method",Details.this.payMethod);
                params.put("receipt_no",Details.this.receipt_no);
                params.put("app_token", Details.this.app_token);

                params.put("cname",Details.this.cname);
                params.put("caddress",Details.this.caddress);
                params.put("ccity",Details.this.ccity);
                params.put("cemail",Details.this.cemail);
                params.put("cphone",Details.this.cphone);

                params.put("savetodraft","0");
                params.put("uselogo", Details.this.uselogo);
                params.put("usesignature", Details.this.usesignature);

                // "No" separates a preview request from the "Yes" that sendReceipt uses.
                params.put("resend","No");
                params.put("currency", Details.this.defaultCurrency);

                return params;
            }
        };
        // The same 30000 ms per-attempt timeout and default retry settings as sendReceipt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

}
