/*
 * Lets the user choose a report type and a date range, asks the server for that report, and opens
 * DisplayReport with the result. On creation, the spinner is first filled from a string resource.
 * The stored login data is then read, and the server's list of available reports replaces the
 * spinner entries. The go button writes reporttype, startdate and enddate into fields, which the
 * request parameters and showReport later read. A successful report reply starts DisplayReport;
 * failures show a toast.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Reports extends AppCompatActivity {
	/**
	 * Report names shown in the spinner: first the resource defaults, then the server's
	 * comma-separated list once it arrives.
	 */
	String[] typeArray;
	String urlprefix = "", reportData;
	String app_token, owner_id = "";
	String username = "";
	String personemail = "";
	String typestr = "";
	DatePicker startDatePicker, endDatePicker;
	Button reportButton;
	Spinner reportTypeSpinner;
	/**
	 * Written only by the go button handler, and read when the report request builds its
	 * parameters and when showReport fills the intent.
	 */
	String startdate, enddate, reporttype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports);
		initAllItems();	
	}
	
	public void initAllItems() {
        // Gives the spinner entries before the network reply, so it is usable even if that request
        // fails.
        typeArray = Utility.stringToArray(getString(R.string.report_options), ",");
		urlprefix = getString(R.string.urlPrefixStr);
		app_token = getString(R.string.app_token);
		
		reportTypeSpinner = (Spinner) findViewById(R.id.reporttype);
		startDatePicker = (DatePicker) findViewById(R.id.startdate);
		endDatePicker = (DatePicker) findViewById(R.id.enddate);
		reportButton = (Button) findViewById(R.id.go_button);
		
	    ArrayAdapter<String> myAdapterRT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, typeArray);
	    reportTypeSpinner.setAdapter(myAdapterRT);
	    
	    reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the spinner holds at least one entry, since getSelectedItem is called on
				// it directly.
				reporttype = reportTypeSpinner.getSelectedItem().toString();
				
				// DatePicker months are zero-based, hence the +1. No zero padding is applied:
				// month index 2 and day 5 give "-3-5" after the year, followed by " 00:00:00".
				startdate = Integer.toString(startDatePicker.getYear()) + "-" + Integer.toString(startDatePicker.getMonth() + 1) + "-" + Integer.toString(startDatePicker.getDayOfMonth()) + " 00:00:00";
				// The end date gets the last second of that day, so the range includes the whole day.
				enddate = Integer.toString(endDatePicker.getYear()) + "-" + Integer.toString(endDatePicker.getMonth() + 1) + "-" + Integer.toString(endDatePicker.getDayOfMonth()) + " 23:59:59";
				getReport();
			}
		});
	    
	    // Must run before getAvailableReports so owner_id is filled when the request parameters are
	    // built.
	    getLoginStatus();
	    
	    getAvailableReports();
	}
	
	/**
	 * Shows the progress bar and posts the chosen type, dates and owner to the report endpoint.
	 * The bar is hidden again on every path: success, server-side failure, bad JSON or network
	 * error.
	 */
	public void getReport() {
		final ProgressBar rprogress = (ProgressBar) findViewById(R.id.reportProgressBar);
		rprogress.setVisibility(View.VISIBLE);
		
		// Each call uses the app's one shared request queue.
		RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
		String url = urlprefix + "authrest/get-transaction-report/";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String s) {
		    	try {
					JSONObject reportObj = new JSONObject(s);
				    // Only a status of exactly "success" opens the report. Any other status stores
				    // the server's message in reportData and shows it as a toast instead.
				    if(reportObj.getString("status").compareTo("success") == 0) {
				    	reportData = reportObj.getString("report");
				    	showReport();
				    }
				    else {
				    	String messg = reportObj.getString("message");
				    	reportData = messg;
				    	
				    	Toast.makeText(Reports.this, messg, Toast.LENGTH_LONG).show();
				    }	
				} catch (Exception e) {
					// Catches a missing status, report or message key as well as unparsable JSON.
					Toast.makeText(Reports.this, "JSON Error: " + e.toString(), Toast.LENGTH_LONG).show();
				}
		    	
		    	rprogress.setVisibility(View.GONE);
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) { 
		    	Toast.makeText(Reports.this, "Bad Internet Connection", Toast.LENGTH_LONG).show();
		    	rprogress.setVisibility(View.GONE);
		    } 
		}) {
		    @Override
		    protected Map<String, String> getParams() {
		        Map<String, String> params = new HashMap<String, String>();
		        
		        params.put("app_token", app_token);
		        params.put("owner_id", owner_id);
		        params.put("reporttype", reporttype);
		        params.put("startdate", startdate);
		        params.put("enddate", enddate);
		             
		        return params;
		    }
		};
		// 45-second timeout, one retry, and a backoff multiplier of 1, so the retry also waits 45
		// seconds, about 90 seconds in the worst case.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 1, 1));
		queue.add(stringRequest);
	}
	
	/**
	 * Posts the app token and owner id and, on success, rebuilds the spinner from the returned
	 * comma-separated "reports" string. On failure the resource defaults stay in place.
	 */
	public void getAvailableReports() {
		final ProgressBar rprogress = (ProgressBar) findViewById(R.id.reportProgressBar);
		rprogress.setVisibility(View.VISIBLE);
		
		RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
		String url = urlprefix + "mobileservices/get-available-reports/";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String s) {
		    	try {
					JSONObject reportObj = new JSONObject(s);
				    if(reportObj.getString("status").compareTo("success") == 0) {
				    	typestr = reportObj.getString("reports");
				    	
				    	typeArray = Utility.stringToArray(typestr, ",");
				    	
				    	ArrayAdapter<String> myAdapterRT = new ArrayAdapter<String>(Reports.this, android.R.layout.simple_spinner_dropdown_item, typeArray);
					    // Setting a new adapter resets the spinner selection to the first entry.
					    reportTypeSpinner.setAdapter(myAdapterRT);
				    }
				    else {
				    	Toast.makeText(Reports.this, "Could not get list of reports", Toast.LENGTH_LONG).show();
				    }	
				} catch (Exception e) {
					Toast.makeText(Reports.this, "Server Error: ", Toast.LENGTH_LONG).show();
				}
		    	
		    	rprogress.setVisibility(View.GONE);
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) { 
		    	Toast.makeText(Reports.this, "Bad Internet Connection: ", Toast.LENGTH_LONG).show();
		    	rprogress.setVisibility(View.GONE);
		    } 
		}) {
		    @Override
		    protected Map<String, String> getParams() {
		        Map<String, String> params = new HashMap<String, String>();
		        
		        params.put("app_token", app_token);
		        params.put("owner_id", owner_id);	             
		        return params;
		    }
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 1, 1));
		queue.add(stringRequest);
	}
	
	/**
	 * Hands the report text plus the range and type it was requested with to DisplayReport, so
	 * that screen does not need to call the server again.
	 */
	public void showReport() {
		Intent i = new Intent(Reports.this, DisplayReport.class);
		i.putExtra("REPORT", reportData);
		i.putExtra("startdate", startdate);
		i.putExtra("enddate", enddate);
		i.putExtra("reporttype", reporttype);
		startActivity(i);
	}
	
	/**
	 * Reads the private "AppState0" preferences. Missing keys give empty strings and false, so
	 * owner_id is sent as an empty string when no user is stored. The returned login flag is
	 * separate from the fields it fills.
	 */
	public boolean getLoginStatus() {
		SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
		boolean islogin = settings.getBoolean("IsLogin", false);
		
		owner_id = settings.getString("UserID","");
		username = settings.getString("PersonUsername","");
		personemail = settings.getString("PersonEmail","");
		
		return islogin;
	}
	
}
