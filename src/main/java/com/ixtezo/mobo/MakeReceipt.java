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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-step receipt screen: items (currLayout 1), customer details (2), then preview and send
 * (3). Only one of the three layouts is meant to be visible at a time.
 */
public class MakeReceipt extends ActionBarActivity {

	String urlprefix = "";
	String app_token = "";
	String defaultCurrency = "N";
	Boolean fromOtherApps = false;
	
	Boolean canClose = true;
	/**
	 * Becomes true only after the customer step passes validation. The action bar send item checks
	 * this flag.
	 */
	Boolean canSend = false;
	/**
	 * 1 = items, 2 = customer, 3 = preview. onBackPressed and the back buttons use this value to
	 * decide which layout to show next.
	 */
	Integer currLayout = 1;
	
	//New receipt fields
	String description, amount, discount, tax, paid, balance, owner_email, cname, caddress, ccity, cemail, cphone;
	/**
	 * Defaults that go to the server if no button handler has overwritten them yet. The codes "0",
	 * "1" and "2" are the values sent for draft, logo and signature.
	 */
	String receipt_no, payStatus, remark, owner_id, trans_type="Receipt", payMethod="MOBILE", savetodraft = "0", uselogo = "0", usesignature = "0";
	EditText mDescription, mAmount, mDiscount, mTax, mPaid, mBalance, mRemark, mCname, mCaddress, mCcity, mCemail, mCphone;
	TextView pDescription, pAmount, pDiscount, pTax, pPaid, pBalance, pStatus, pRemark, pCname, pCaddress, pCcity, pCemail, pCphone;
	String[] transTypeArray, payStatusArray;
	Button mItemBut, mCustomerBut, mPreviewBut, mSendBut, mItemBackBut, mCustomerBackBut;
	String[] useLogoArray, useSignatureArray;
	Spinner mPayStatus, mUseLogo, mUseSignature, mTransType;
	LinearLayout itemLayout, customerLayout, previewLayout;
	String webstr, personnames, personemail;
	CheckBox mSaveToDraft;
	
	//input field validation variables
	String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$"; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_receipt);
        
        //get the url prefix from strings file
        urlprefix = getString(R.string.urlPrefixStr);
        app_token = getString(R.string.app_token);
        
        //pay status options for the spinner
        payStatusArray = Utility.stringToArray(getString(R.string.paystatus_options), ",");
        
        //logo and signature options for the spinners
        useLogoArray = Utility.stringToArray(getString(R.string.uselogo_options), ",");
        
        useSignatureArray = Utility.stringToArray(getString(R.string.use_signature_options), ",");


        //array of transaction type
        transTypeArray = Utility.stringToArray(getString(R.string.receipttype_options), ",");
        
        //Google Ads Code
        AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
        
        //check if we have a logged in user
        if(!this.getLoginStatus()){
			  Intent i = new Intent(this, SignIn.class);
			  startActivity(i);
		  }
        
        //get default currency symbol
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
       	// "N" is used when no currency was chosen. The value is sent as the "currency" parameter.
       	defaultCurrency = sharedPref.getString("currencyType", "N");
       	
        //initialise the categories
	    this.initCategories();
	    
		Intent intent = getIntent();
		intent.getAction();
		intent.getType();
		      
    }
	
    //initialise all components of the create receipt screen
	public void initCategories(){
		
		//Linear Layouts for  hiding display
		itemLayout = (LinearLayout) findViewById(R.id.items_layout );
		customerLayout = (LinearLayout) findViewById(R.id.customer_layout );
		previewLayout = (LinearLayout) findViewById(R.id.preview_layout );
		 
		//initialise Items section of screen
		mDescription = (EditText) findViewById(R.id.description);
		mAmount = (EditText) findViewById(R.id.amount);
		mDiscount = (EditText) findViewById(R.id.discount);
		mTax = (EditText) findViewById(R.id.tax);
		mPaid = (EditText) findViewById(R.id.paid);
		mBalance = (EditText) findViewById(R.id.balance);
		mRemark = (EditText) findViewById(R.id.remark);
		//initialise Customer information section of screen
		mCname = (EditText) findViewById(R.id.cname);
		mCaddress = (EditText) findViewById(R.id.caddress);
		mCcity = (EditText) findViewById(R.id.ccity);
		mCemail = (EditText) findViewById(R.id.cemail);
		mCphone = (EditText) findViewById(R.id.cphone);
		
		//save to draft
		mSaveToDraft = (CheckBox)findViewById(R.id.saveCheckBox);
		
		//initialise Preview section of screen
		pDescription = (TextView) findViewById(R.id.pdescription);
		pAmount = (TextView) findViewById(R.id.pamount);
		pDiscount = (TextView) findViewById(R.id.pdiscount);
		pTax = (TextView) findViewById(R.id.ptax);
		pPaid = (TextView) findViewById(R.id.ppaid);
		pBalance = (TextView) findViewById(R.id.pbalance);
		pStatus = (TextView) findViewById(R.id.ppay_status);
		pRemark = (TextView) findViewById(R.id.premark);
		pCname = (TextView) findViewById(R.id.pcname);
		pCaddress = (TextView) findViewById(R.id.pcaddress);
		pCcity = (TextView) findViewById(R.id.pccity);
		pCemail = (TextView) findViewById(R.id.pcemail);
		pCphone = (TextView) findViewById(R.id.pcphone);
		
		//add pay status options to the spinner
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, payStatusArray);       
		mPayStatus = (Spinner) findViewById(R.id.pay_status);
		// The spinner order matches payStatusArray, which is split on commas from the resource
		// string.
		mPayStatus.setAdapter(myAdapter);
		
		//add use logo options to the spinner
		ArrayAdapter<String> myAdapterLG = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, useLogoArray);       
		mUseLogo = (Spinner) findViewById(R.id.useLogoSpinner);
		mUseLogo.setAdapter(myAdapterLG);
				
		//add use signature options to the spinner
		ArrayAdapter<String> myAdapterSG = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, useSignatureArray);       
		mUseSignature = (Spinner) findViewById(R.id.useSignatureSpinner);
		mUseSignature.setAdapter(myAdapterSG);
		
		//add transaction  options to the spinner
		ArrayAdapter<String> myAdapterTT = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, transTypeArray);       
		mTransType = (Spinner) findViewById(R.id.transtype);
		mTransType.setAdapter(myAdapterTT);	
		
		//initialise button 
		mItemBut = (Button) findViewById(R.id.itemNextBut);
		mCustomerBut = (Button) findViewById(R.id.customerNextBut);
		mPreviewBut = (Button) findViewById(R.id.previewBut);
		mSendBut = (Button) findViewById(R.id.receiptSendBut);
		mItemBackBut = (Button) findViewById(R.id.itemBackBut);
		mCustomerBackBut = (Button) findViewById(R.id.customerBackBut);
		
		//set on click listener
		mItemBut.setOnClickListener(new View.OnClickListener() {
			 @Override
	         public void onClick(View view) {
				 // An error stops the move to the customer step. A warning only shows a dialog and
				 // still lets the user go on.
				 Boolean entryErrorFound = false;
				 
				//extract field entries 
				 description = mDescription.getText().toString();
				 amount = mAmount.getText().toString();
				 discount = mDiscount.getText().toString();
				 tax = mTax.getText().toString();
				 paid = mPaid.getText().toString();
				 balance = mBalance.getText().toString();
				 //an empty balance or tax counts as zero
				 if(balance.trim().compareTo("") == 0) balance = "0";
				 if(tax.trim().compareTo("") == 0) tax = "0";
				 
				 //check if required entries are missing
				 if( description.trim().compareTo("") == 0 || amount.trim().compareTo("") == 0  || paid.trim().compareTo("") == 0){
					 Utility.dispDialogOk(MakeReceipt.this, "You must fill the Description, Amount and Paid fields");
				 }else{
					 
					 //validate that paid and balance together do not exceed the amount
					 if(Float.parseFloat(paid) + Float.parseFloat(balance) > Float.parseFloat(amount)){
						 Utility.dispDialogOk(MakeReceipt.this, "Error: Total Amount does not match the amount paid and balance left. Please fix before you continue");
						 entryErrorFound = true;
					 }
					 
					 //if paid is less than amount, note that, they may have forgotten to enter the balance. Let them know
					 if(Float.parseFloat(amount) > Float.parseFloat(paid) ){
						 Utility.dispDialogOk(MakeReceipt.this, "Warning: You didnt enter the balance. Press the Go Back button if you need to go back and correct it");
					 }
					 
					 //check if tax is unusually high
					 if(Float.parseFloat(tax) > Float.parseFloat(amount)/2){
						 if(Float.parseFloat(tax) > Float.parseFloat(amount)){
							 Utility.dispDialogOk(MakeReceipt.this, "Error: Tax is greater than Item Amount. Fix before you continue");
							 entryErrorFound = true;
						 }else{
							 Utility.dispDialogOk(MakeReceipt.this, "Warning: Tax amount seems too high. Be sure before you send receipt");
						 }
					 }
					 
					//Proceed to Customers Section
					 if (!entryErrorFound){
						 itemLayout.setVisibility(View.GONE);
						 customerLayout.setVisibility(View.VISIBLE);
						 currLayout = 2;
						 canClose = false;
					 }
				 }
	         }
		 });
		
		//complete receipt setup and preview it
		mCustomerBut.setOnClickListener(new View.OnClickListener() {
			 @Override
	         public void onClick(View view) 
			 {
				 
				//extract field entries  
				 Boolean entryErrorFound = false;
				 payStatus = mPayStatus.getSelectedItem().toString();
				 // Uses the amount and paid values saved by the items step. Whenever paid <
				 // amount, this overrides whatever the spinner shows.
				 if (Float.parseFloat(amount) > Float.parseFloat(paid) ){
					 payStatus = "Part Payment"; 
				 }
				 
				 remark = mRemark.getText().toString();
				 owner_email = personemail;
				 
				 //generatre random receipt code
				 Random rand = new Random();
				 // Range is 111111 to 211110. A new number is drawn each time this step is
				 // confirmed, so going back and forward changes it. Uniqueness is not checked.
				 receipt_no = Integer.toString( 111111 + rand.nextInt(100000));
				 
				 //extract entered customer information 
				 cname = mCname.getText().toString();
				 caddress = mCaddress.getText().toString();
				 ccity = mCcity.getText().toString();
				 cemail =  mCemail.getText().toString();
				 cphone = mCphone.getText().toString();
				 trans_type = mTransType.getSelectedItem().toString();
				 
				 
				 //check if required entries are missing
				 if( cname.trim().compareTo("") == 0 || caddress.trim().compareTo("") == 0   || ccity.trim().compareTo("") == 0){
					 Utility.dispDialogOk(MakeReceipt.this, "You must fill the Client Name, Address and City");
				 
				 }else{
					 
					 //Validate email - very basic for now
					 Boolean isValidEmail = (cemail).matches(EMAIL_REGEX);
					 if (!isValidEmail){
						 Utility.dispDialogOk(MakeReceipt.this, "Error: The email you entered is not valid");
						 entryErrorFound = true;
					 }
					 
					 //update all the preview labels with corresponding user inputs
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
					
					 //Dispay the preview section for the user to view their receipt
					 if(!entryErrorFound){
						 customerLayout.setVisibility(View.GONE);
						 previewLayout.setVisibility(View.VISIBLE);
						 Utility.hideSoftKeyboard(MakeReceipt.this, previewLayout);
						 
						 //get the logo mode and select value
						 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						 // Stored as a string index into the logo spinner. It must parse as an int
						 // within useLogoArray's bounds, or setSelection/valueOf will fail.
						 String logoMode = sharedPref.getString("logoMode", "0");
						 mUseLogo.setSelection(Integer.valueOf(logoMode));
						 
						 //set signature selection to the first option
						 mUseSignature.setSelection(0);
						 
						 currLayout = 3;
						 canClose = false;
						 canSend = true;
					 }
				 }	
	         }
		 });
		
		//request a preview of the receipt
		mPreviewBut.setOnClickListener(new View.OnClickListener() {
			 @Override
	         public void onClick(View view) 
			 {
				 trans_type = mTransType.getSelectedItem().toString();
				 
				 // check if save to draft is checked and extract it
				 if(mSaveToDraft.isChecked()){
					 savetodraft = "1";
				 }else{
					 savetodraft = "0";
				 }
				 
				//map the selected logo option to its code
				if(mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)")==0){
					uselogo = "0";
				}else if(mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo")==0){
					uselogo = "1";
				}else if(mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo")==0){
					uselogo = "2";
				}else{
					uselogo = "0";
				}
				
				//map the selected signature option to its code
				if(mUseSignature.getSelectedItem().toString().compareTo("No Signature")==0){
					usesignature = "0";
				}else if(mUseSignature.getSelectedItem().toString().compareTo("Add Signature")==0){
					usesignature = "1";
				}else{
					usesignature = "0";
				}
				 				 
				 previewReceipt();
			 }
		 });
		
		//send the receipt
		mSendBut.setOnClickListener(new View.OnClickListener() {
			 @Override
	         public void onClick(View view) 
			 {
				 // The same mapping as the preview button, repeated so a send without a prior
				 // preview still uses the current choices.
				 trans_type = mTransType.getSelectedItem().toString();
				 
				 // check if save to draft is checked and extract it
				 if(mSaveToDraft.isChecked()){
					 savetodraft = "1";
				 }else{
					 savetodraft = "0";
				 }
				 
				//map the selected logo option to its code
				if(mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)")==0){
					uselogo = "0";
				}else if(mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo")==0){
					uselogo = "1";
				}else if(mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo")==0){
					uselogo = "2";
				}else{
					uselogo = "0";
				}
				
				//map the selected signature option to its code
				if(mUseSignature.getSelectedItem().toString().compareTo("No Signature")==0){
					usesignature = "0";
				}else if(mUseSignature.getSelectedItem().toString().compareTo("Add Signature")==0){
					usesignature = "1";
				}else{
					usesignature = "0";
				}
					 
				 sendReceipt();
			 }
		 });
		
		//Back Button to the Items section
		mItemBackBut.setOnClickListener(new View.OnClickListener() {
			 @Override
	         public void onClick(View view) 
			 {
				   	showItemsStep();
	         }
		 });
		
		//Back Button for Customer section 
		mCustomerBackBut.setOnClickListener(new View.OnClickListener() {
			 @Override
	         public void onClick(View view) 
			 {
				   	itemLayout.setVisibility(View.GONE);
				   	customerLayout.setVisibility(View.VISIBLE);
				   	previewLayout.setVisibility(View.GONE);
				   	currLayout = 2;
				   	canClose = false;
	         }
		 });
		
	}
	
	//show the Items section, as its Back button does
	private void showItemsStep(){
	   	itemLayout.setVisibility(View.VISIBLE);
	   	customerLayout.setVisibility(View.GONE);
	   	previewLayout.setVisibility(View.GONE);
	   	currLayout = 1;
	   	canClose = true;
	}
	
	//overriden back methods to provide the back functionality for easy flow between views
	@Override
    public void onBackPressed() {
		if(currLayout == 1)
			finish();
		else if(currLayout == 2){
			itemLayout.setVisibility(View.VISIBLE);
			customerLayout.setVisibility(View.GONE);
			previewLayout.setVisibility(View.GONE);
			currLayout = 1;
		}
		else if(currLayout == 3){
			itemLayout.setVisibility(View.GONE);
			customerLayout.setVisibility(View.VISIBLE);
			previewLayout.setVisibility(View.GONE);
			currLayout = 2;
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_send_receipt, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch(id){
		
			case R.id.action_send:
				// canSend is set only by a successful customer step. The logo and signature codes
				// here are whatever the preview or send buttons last set, or the field defaults.
				if(canSend){
					if(mSaveToDraft.isChecked()){
						savetodraft = "1";
					}else{
						savetodraft = "0";
					}	 
					sendReceipt();	
					// Resets the screen to the items step right after queuing the request, without
					// waiting for the server reply.
					showItemsStep();
					canSend = false;
				}else{
					Utility.dispDialogOk(this, "Please fill out the receipt first!");
				}
			 return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	//read the shared preferences to be sure we have a logged in user
	public boolean getLoginStatus(){
		
		  // The "AppState0" preferences also supply owner_id and owner_email, which are sent with
		  // every request. An empty string is used when the user is not logged in.
		  SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
		  
		  boolean islogin = settings.getBoolean("IsLogin", false);
		  owner_id = settings.getString("UserID", "");
		  personnames = settings.getString("PersonNames", "");
		  personemail = settings.getString("PersonEmail", "");
		  // Overrides the resource list set earlier in onCreate. It falls back to the same
		  // resource when the preference is absent.
		  transTypeArray = Utility.stringToArray(settings.getString("receiptthemes",
					  	getString(R.string.receipttype_options)),",");
		  return islogin;
	}

	//requests a preview of the receipt from the server
	public void previewReceipt(){
		//show the progress bar
    	final ProgressBar mProg = (ProgressBar) findViewById(R.id.progressBar2);
    	mProg.setVisibility(View.VISIBLE);
    	
    	// Every call uses the app's one shared request queue.
    	RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = this.urlprefix + "receipt/preview-receipt/";
        
    	StringRequest  stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

    	    @Override
    	    public void onResponse(String response) {
    	    	
    	    	webstr = response;
    	    	try {
					JSONObject receiptObj = new JSONObject(webstr);
					String result = receiptObj.getString("status");
					// Any status other than "success", after trimming, is treated as a failure. A
					// missing "status" or bad JSON goes to the catch block.
					if(result.trim().compareTo("success") == 0){
						
						
						String receiptContent = receiptObj.getString("receipt");
						
						Intent i = new Intent(MakeReceipt.this, PreviewDocument.class);
						i.putExtra("PREVIEWCONTENT", receiptContent);
						startActivity(i);
						
					}else{
						Utility.dispDialogOk(MakeReceipt.this, "Oops! Could not preview receipt. Please try again!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.dispDialogOk(MakeReceipt.this, "Oops! Server Error.  Please try later");
				}
    	    	//turn off the progress bar
    	    	mProg.setVisibility(View.GONE);
    	    }
    	}, new Response.ErrorListener() {
    	    @Override
    	    public void onErrorResponse(VolleyError error) {
    	    	mProg.setVisibility(View.GONE);
    	    	Utility.dispDialogOk(MakeReceipt.this, getString(R.string.oops_internet_conn));
    	    	showItemsStep();
    	    }
    	}) {
    	    @Override
	    	protected Map<String,String> getParams(){
	    	    // These parameters match sendReceipt exactly. Only the URL differs, so keep the
	    	    // two lists in step when adding a field.
	    	    Map<String,String> params = new HashMap<String, String>();
	    	    Random rand = new Random();
	    	    int randN = rand.nextInt(5000);
	    	    String n1 = Integer.toString(randN);
	    	    params.put("description", description);
	    	    params.put("amount", amount);
	    	    params.put("discount", discount);
	    	    params.put("tax", tax);
	    	    params.put("paid", paid);
	    	    params.put("balance", balance);
	    	    params.put("status", payStatus);
	    	    params.put("remark", remark);
	    	    params.put("owner_id", owner_id);
	    	    params.put("owner_email", owner_email);
	    	    params.put("trans_type", trans_type);
	    	    params.put("method", payMethod);
	    	    params.put("receipt_no", receipt_no);
	    	    params.put("app_token", app_token);
	    	    params.put("cname", cname);
	    	    params.put("caddress", caddress);
	    	    params.put("ccity", ccity);
	    	    params.put("cemail", cemail);
	    	    params.put("cphone", cphone);
	    	    params.put("savetodraft", savetodraft);
	    	    params.put("uselogo", uselogo);
	    	    params.put("usesignature", usesignature);
	    	    // Always "No" from this screen.
	    	    params.put("resend","No");
	    	    params.put("currency", defaultCurrency);
	    	    return params;
	    	}
    	};
    	//longer timeout for slow connections
    	stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	queue.add(stringRequest);
		
	}

	
	/**
	 * Posts the receipt to the generate endpoint. On "success", shows the server message and
	 * closes the activity.
	 */
	public void sendReceipt(){
		
		//show the progress bar
    	final ProgressBar mProg = (ProgressBar) findViewById(R.id.progressBar2);
    	mProg.setVisibility(View.VISIBLE);
    	
    	RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = this.urlprefix + "receipt/generate-receipt/";
        
    	StringRequest  stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

    	    @Override
    	    public void onResponse(String response) {
    	    	
    	    	webstr = response;
    	    	try {
					JSONObject receiptObj = new JSONObject(webstr);
					String result = receiptObj.getString("status");
					// On success, the state resets before finish() so that nothing later treats
					// the screen as mid-flow.
					if(result.trim().compareTo("success") == 0){
						String message = receiptObj.getString("message");
						Toast.makeText(MakeReceipt.this,message , Toast.LENGTH_LONG).show();
						previewLayout.setVisibility(View.GONE);
						currLayout = 1;
						canClose = true;
						finish();
					}else{
						Utility.dispDialogOk(MakeReceipt.this, "Oops! Could not send invoice. Please try again!");
						previewLayout.setVisibility(View.GONE);
				    	itemLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.dispDialogOk(MakeReceipt.this, "Oops! Server Error.  Please try later");
				}
    	    	//turn off the progress bar
    	    	mProg.setVisibility(View.GONE);
    	    }
    	}, new Response.ErrorListener() {
    	    // On network errors or timeouts, a message is shown and the screen goes back to the
    	    // items step.
    	    @Override
    	    public void onErrorResponse(VolleyError error) {
    	    	mProg.setVisibility(View.GONE);
    	    	Utility.dispDialogOk(MakeReceipt.this, getString(R.string.oops_internet_conn));
    	    	showItemsStep();
    	    	canSend = false;
    	    }
    	}) {
    	    @Override
	    	protected Map<String,String> getParams(){
	    	    Map<String,String> params = new HashMap<String, String>();
	    	    Random rand = new Random();
	    	    int randN = rand.nextInt(5000);
	    	    String n1 = Integer.toString(randN);
	    	    params.put("description", description);
	    	    params.put("amount", amount);
	    	    params.put("discount", discount);
	    	    params.put("tax", tax);
	    	    params.put("paid", paid);
	    	    params.put("balance", balance);
	    	    params.put("status", payStatus);
	    	    params.put("remark", remark);
	    	    params.put("owner_id", owner_id);
	    	    params.put("owner_email", owner_email);
	    	    params.put("trans_type", trans_type);
	    	    params.put("method", payMethod);
	    	    params.put("receipt_no", receipt_no);
	    	    params.put("app_token", app_token);
	    	    params.put("cname", cname);
	    	    params.put("caddress", caddress);
	    	    params.put("ccity", ccity);
	    	    params.put("cemail", cemail);
	    	    params.put("cphone", cphone);
	    	    params.put("savetodraft", savetodraft);
	    	    params.put("uselogo", uselogo);
	    	    params.put("usesignature", usesignature);
	    	    params.put("resend","No");
	    	    params.put("currency", defaultCurrency);
	    	    return params;
	    	}
    	};
    	//longer timeout for slow connections
    	stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
    	queue.add(stringRequest);
		
	}
	
}
