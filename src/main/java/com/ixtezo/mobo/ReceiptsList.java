/*
 * Loads the signed-in owner's receipts on every resume by POSTing owner_id and app_token, then
 * replaces allReceipts and sets a new ReceiptsAdapter on it. owner_id is read once in onCreate
 * from the "AppState0" preferences. A tap looks up the receipt by position in allReceipts and
 * passes its fields to Details.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in owner's receipts from receipt/get-receipts/, shown through ReceiptsAdapter. A tap
 * opens Details with the receipt's fields as extras, under the keys Details reads.
 */
public class ReceiptsList extends AppCompatActivity {

	String urlprefix = "", app_token = "", owner_id = "";
	ListView receiptsList;
	/**
	 * Replaced, not cleared, on each successful load. The adapter and the click listener must both
	 * see the same list so that tapped positions match the rows.
	 */
	ArrayList<receipts> allReceipts = new ArrayList<receipts>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipts_list);
		urlprefix = getString(R.string.urlPrefixStr);
		app_token = getString(R.string.app_token);
		SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
		owner_id = settings.getString("UserID", "");
		receiptsList = (ListView) findViewById(R.id.receipts_listView);
		receiptsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openReceipt(allReceipts.get(position));
			}
		});
	}

	// Loaded on every return, so edits, copies and resends made from here show.
	@Override
	protected void onResume() {
		super.onResume();
		getReceipts();
	}

	public void getReceipts() {
		final ProgressBar mProg = (ProgressBar) findViewById(R.id.receiptsProgressBar);
		mProg.setVisibility(View.VISIBLE);

		RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
		String url = urlprefix + "receipt/get-receipts/";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject reader = new JSONObject(response);
					// The status is trimmed before comparison. Any other status shows a toast and
					// keeps the previous list and adapter.
					if (reader.getString("status").trim().compareTo("success") == 0) {
						JSONArray arr = reader.getJSONArray("receipts");
						// The list is replaced before parsing begins, so the assignment takes
						// effect only when the response status is "success".
						allReceipts = new ArrayList<receipts>();
						for (int ii = 0; ii < arr.length(); ++ii) {
							JSONObject o = arr.getJSONObject(ii);
							receipts r = new receipts();
							r.setId(o.getString("id"));
							r.setReceipt_no(o.getString("receipt_no"));
							r.setDescription(o.getString("description"));
							r.setAmount(o.getString("amount"));
							r.setDiscount(o.getString("discount"));
							r.setTax(o.getString("tax"));
							r.setPaid(o.getString("paid"));
							r.setBalance(o.getString("balance"));
							r.setStatus(o.getString("status"));
							r.setRemark(o.getString("remark"));
							r.setCname(o.getString("cname"));
							r.setCaddress(o.getString("caddress"));
							r.setCcity(o.getString("ccity"));
							r.setCemail(o.getString("cemail"));
							r.setCphone(o.getString("cphone"));
							// acceptance is parsed here but is not among the extras openReceipt
							// passes.
							r.setAcceptance(o.getString("acceptance"));
							allReceipts.add(r);
						}
						receiptsList.setAdapter(new ReceiptsAdapter(ReceiptsList.this, allReceipts));
					} else {
						Toast.makeText(ReceiptsList.this, "Could not get your receipts", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every branch, so the bar never stays visible after a reply.
				mProg.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ReceiptsList.this, R.string.oops_internet_conn, Toast.LENGTH_LONG).show();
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
		// One retry with a multiplier of 1: 30000 ms for the first attempt, then 60000 ms for the
		// retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		queue.add(stringRequest);
	}

	/**
	 * Each extra is a String under the key Details reads, so renaming a key here requires the same
	 * change there.
	 */
	private void openReceipt(receipts r) {
		Intent i = new Intent(this, Details.class);
		i.putExtra("id", r.getId());
		i.putExtra("receipt_no", r.getReceipt_no());
		i.putExtra("description", r.getDescription());
		i.putExtra("amount", r.getAmount());
		i.putExtra("discount", r.getDiscount());
		i.putExtra("tax", r.getTax());
		i.putExtra("paid", r.getPaid());
		i.putExtra("balance", r.getBalance());
		i.putExtra("status", r.getStatus());
		i.putExtra("remark", r.getRemark());
		i.putExtra("cname", r.getCname());
		i.putExtra("caddress", r.getCaddress());
		i.putExtra("ccity", r.getCcity());
		i.putExtra("cemail", r.getCemail());
		i.putExtra("cphone", r.getCphone());
		startActivity(i);
	}
}
