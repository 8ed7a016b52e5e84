/*
 * Loads the signed-in owner's invoices on every resume by POSTing owner_id and app_token, parses
 * the JSON reply into invoices objects and puts them in the list through a new adapter. owner_id
 * is read once in onCreate from the "AppState0" preferences, and the request's getParams reads it
 * later. A tap opens a three-choice dialog; the chosen index selects a mode from MODES, and the
 * tapped invoice's fields go to MakeInvoice as extras.
 */
package com.ixtezo.mobo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in owner's invoices from invoice/get-invoices/, shown through InvoicesAdapter; a tap
 * opens one in MakeInvoice as RESEND, EDIT or COPY.
 */
public class InvoicesList extends AppCompatActivity {
    /**
     * Order must match the dialog items "Resend", "Edit", "Copy", because the dialog's index picks
     * from this array: index 0 gives RESEND and index 2 gives COPY.
     */
    static final String[] MODES = {"RESEND", "EDIT", "COPY"};
    ListView mList;
    /**
     * Set in onCreate and read when Volley builds the POST body. owner_id is "" when no UserID has
     * been stored.
     */
    String urlprefix, app_token, owner_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices_list);
        urlprefix = getString(R.string.urlPrefixStr);
        app_token = getString(R.string.app_token);
        owner_id = getSharedPreferences("AppState0", MODE_PRIVATE).getString("UserID", "");
        mList = (ListView) findViewById(R.id.invoices_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item is the invoices object that getInvoices put in the adapter. It is final
                // so the dialog listener can still use it after onItemClick returns.
                final invoices inv = (invoices) mList.getItemAtPosition(position);
                new AlertDialog.Builder(InvoicesList.this).setTitle("Invoice " + inv.getInvoice_no())
                        .setItems(new String[]{"Resend", "Edit", "Copy"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openInvoice(inv, MODES[which]);
                            }
                        }).show();
            }
        });
    }

    // Loaded on every return, so edits, copies and resends made from here show.
    @Override
    protected void onResume() {
        super.onResume();
        getInvoices();
    }

    /** MakeInvoice reads these extras under these keys. */
    void openInvoice(invoices inv, String mode) {
        // The issent and acceptance values parsed in getInvoices are not among these extras.
        Intent i = new Intent(this, MakeInvoice.class);
        i.putExtra("mode", mode);
        i.putExtra("id", inv.getId());
        i.putExtra("invoice_no", inv.getInvoice_no());
        i.putExtra("description", inv.getDescription());
        i.putExtra("amount", inv.getAmount());
        i.putExtra("discount", inv.getDiscount());
        i.putExtra("tax", inv.getTax());
        i.putExtra("paid", inv.getPaid());
        i.putExtra("balance", inv.getBalance());
        i.putExtra("status", inv.getStatus());
        i.putExtra("cname", inv.getCname());
        i.putExtra("caddress", inv.getCaddress());
        i.putExtra("ccity", inv.getCcity());
        i.putExtra("cemail", inv.getCemail());
        i.putExtra("cphone", inv.getCphone());
        i.putExtra("remark", inv.getRemark());
        startActivity(i);
    }

    /**
     * Shows the progress bar, queues a single POST, and hides the bar again in both the response
     * and error listeners. Volley delivers both callbacks on the main thread, so they can touch
     * views directly. Because onResume calls this method, each return to the screen replaces the
     * list with freshly loaded data.
     */
    public void getInvoices() {
        final ProgressBar mProg = (ProgressBar) findViewById(R.id.invoicesProgressBar);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlprefix + "invoice/get-invoices/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // This is an exact match with no trim, so a status of "success " with
                            // a trailing space counts as a failure. Any other status shows the
                            // dialog and leaves the previous adapter, if any, on screen.
                            if (obj.getString("status").compareTo("success") == 0) {
                                JSONArray arr = obj.getJSONArray("invoices");
                                ArrayList<invoices> results = new ArrayList<invoices>();
                                // Every key is read with getString, which throws when the key is
                                // missing. A single incomplete entry therefore abandons the whole
                                // list, and the server-error dialog is shown instead.
                                for (int ii = 0; ii < arr.length(); ii++) {
                                    JSONObject o = arr.getJSONObject(ii);
                                    invoices inv = new invoices();
                                    inv.setId(o.getString("id"));
                                    inv.setInvoice_no(o.getString("invoice_no"));
                                    inv.setDescription(o.getString("description"));
                                    inv.setAmount(o.getString("amount"));
                                    inv.setDiscount(o.getString("discount"));
                                    inv.setTax(o.getString("tax"));
                                    inv.setPaid(o.getString("paid"));
                                    inv.setBalance(o.getString("balance"));
                                    inv.setStatus(o.getString("status"));
                                    inv.setRemark(o.getString("remark"));
                                    inv.setCname(o.getString("cname"));
                                    inv.setCaddress(o.getString("caddress"));
                                    inv.setCcity(o.getString("ccity"));
                                    inv.setCemail(o.getString("cemail"));
                                    inv.setCphone(o.getString("cphone"));
                                    inv.setIssent(o.getString("issent"));
                                    inv.setAcceptance(o.getString("acceptance"));
                                    results.add(inv);
                                }
                                // A new adapter on each load replaces the old rows; an empty array
                                // gives an empty list.
                                mList.setAdapter(new InvoicesAdapter(InvoicesList.this, results));
                            } else {
                                Utility.dispDialogOk(InvoicesList.this, "Oops! Could not get your invoices. Please try again!");
                            }
                        } catch (Exception e) {
                            Utility.dispDialogOk(InvoicesList.this, "Oops! Server Error.  Please try later");
                        }
                        // Reached after success and after either dialog, since neither catch nor
                        // else returns early.
                        mProg.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for a network failure, a timeout or an HTTP error status.
                Toast.makeText(InvoicesList.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("owner_id", owner_id);
                params.put("app_token", app_token);
                return params;
            }
        };
        // Each attempt waits 30 seconds, using the library's default retry count and backoff; a
        // retry sends the same POST again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
