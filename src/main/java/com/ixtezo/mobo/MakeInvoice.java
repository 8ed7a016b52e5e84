/*
 * Builds, edits, resends or copies an invoice on two panels, an item list and a customer form, and
 * posts it to a web service. All line items live in one delimited string, invoiceitems. That
 * string feeds the list, the running total and the "description" sent to the server. Each add,
 * edit or delete rewrites it, re-splits it into invoiceItemsArray and redraws through
 * displayInvoiceItems. The launching intent's "mode" extra sets docmode, which decides whether
 * items can be changed and which endpoint the save button calls. The send, preview and save
 * handlers run the same validation and copy the form into fields, which each request's getParams
 * then reads.
 */
package com.ixtezo.mobo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are the shared state between the click handlers, the item dialogs and the four
 * request builders. A handler fills them from the widgets just before it queues a request, and
 * getParams reads them when Volley builds the request body.
 */
public class MakeInvoice extends AppCompatActivity {
    ArrayAdapter<String> myAdapterINV;
    ListView mItemsList;
    Spinner mPayStatus,mUseLogo,mUseSignature,mTransType;
    EditText mDiscount,mTax,mRemark,mAmount,mPaid,mBalance,mCname,mCaddress,mCcity,mCemail,mCphone;
    EditText mDescription;
    TextView mTotal;
    ImageView mAddItem;
    CheckBox mSaveToDraft;
    LinearLayout customerLayout;
    RelativeLayout itemLayout;
    Button mSaveBut,mPreviewBut,mItemBut,mCustomerBut,mItemBackBut,mCustomerBackBut;

    /**
     * Set true while the items panel is showing or after a request succeeds, and false once the
     * customer panel or a submit is reached.
     */
    Boolean canClose=true;
    /**
     * Becomes true only after a submit handler has passed validation.
     */
    Boolean canSend=false;
    /**
     * Rebuilt from zero on every displayInvoiceItems call: the sum of rate times quantity over all
     * items, then minus discount and plus tax.
     */
    Double totalAmount=0.0;
    /**
     * One entry per item in the form description_rate_quantity_tax, each ended by "|", for example
     * "Paint_20_3_0.00|Brush_5_2_0.00|". An empty string means no items, and the Next button
     * refuses to continue in that case.
     */
    String invoiceitems="";
    String webstr;
    /**
     * Base address from a string resource; each request appends its own "invoice/..." path to it.
     */
    String urlprefix="";
    String app_token="";
    /**
     * Replaced in initItems by the "currencyType" preference, with "N" kept when that preference
     * is absent; it is sent as "currency".
     */
    String defaultCurrency="N";
    String mTitle;
    /**
     * Stays empty for new and copied invoices and is filled from the intent only in RESEND and
     * EDIT modes, so the server gets an empty "id" for new documents.
     */
    String invoice_id="";
    String invoice_no,description,remark,owner_email;
    String cname,caddress,ccity,cemail,cphone,payStatus;
    /**
     * Amounts are kept and sent as text without parsing; amount, paid and balance are only ever
     * set from the intent, so a fresh invoice sends "0.00" for them.
     */
    String amount="0.00";
    String discount="0.00";
    String tax="0.00";
    String paid="0.00";
    String balance="0.00";
    /**
     * The default is replaced by the transaction-type spinner's selection whenever a submit
     * handler runs.
     */
    String trans_type="Sales Invoice";
    /**
     * Never changed here; sent as the "method" parameter by send, preview and save.
     */
    String payMethod="MOBILE";
    String owner_id;
    String personemail,personnames;
    /**
     * Flag strings the submit handlers recompute from the checkbox and spinners before every
     * request: savetodraft is "0" or "1", uselogo "0" to "2", usesignature "0" or "1".
     */
    String savetodraft="0",uselogo="0",usesignature="0";
    /**
     * Holds NEW, EDIT or RESEND (COPY mode is stored as NEW). The add and edit item dialogs only
     * open in NEW or EDIT, so a resent invoice's items are fixed.
     */
    String docmode="NEW";

    String[] payStatusArray;
    /**
     * GetInvoiceItems reads this array, not invoiceitems, so every change to invoiceitems must be
     * followed by a re-split or the list and total will show the old items.
     */
    String[] invoiceItemsArray;
    String[] useLogoArray,useSignatureArray;
    String[] transTypeArray;

    /**
     * onBackPressed returns to the items panel only at 2. At 1, or at 3 (set once a submit passes
     * validation), Back closes the activity.
     */
    Integer currLayout=1;//Default is 1. 1=Items, 2=Customer Info, 3=Last Item
    String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_invoice);
        // The banner ad is requested before initItems binds the rest of the screen.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);  //Load my Ad Here
        // All view binding, listener wiring and intent handling happens in initItems, so the
        // screen is usable only after it returns.
        initItems();

    }
    /**
     * Runs once from onCreate. It reads resources and preferences, binds the views, gives each
     * spinner its adapter, attaches the listeners, and finally applies the intent's mode. The
     * order matters: the spinners need their adapters before the mode branches call setSelection,
     * and the discount and tax watchers are attached before those branches call setText.
     */
    public void initItems(){
        urlprefix=getString(R.string.urlPrefixStr);
        app_token=getString(R.string.app_token);
        payStatusArray=Utility.stringToArray(getString(R.string.paystatus_options),",");
        useLogoArray=Utility.stringToArray(getString(R.string.uselogo_options),",");
        useSignatureArray=Utility.stringToArray(getString(R.string.use_signature_options),",");
        transTypeArray=Utility.stringToArray(getString(R.string.transtype_options),",");
        // Besides loading the signed-in user's id, name and email, this replaces the
        // transTypeArray just built with the "docthemes" preference, falling back to the same
        // resource list. The spinner adapter below therefore uses the stored list.
        getLoginStatus();
        SharedPreferences defaultSharedPreferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Read from the default preferences, separate from the "AppState0" file that
        // getLoginStatus uses.
        defaultCurrency=defaultSharedPreferences.getString("currencyType","N");

        itemLayout=(RelativeLayout)findViewById(R.id.items_layout);
        customerLayout=(LinearLayout)findViewById(R.id.customer_layout);
        mItemBut=(Button)findViewById(R.id.itemNextBut);
        mPreviewBut=(Button)findViewById(R.id.previewBut);
        mSaveBut=(Button)findViewById(R.id.saveBut);
        mCustomerBut=(Button)findViewById(R.id.sendBut);
        mItemBackBut=(Button)findViewById(R.id.itemBackBut);
        mCustomerBackBut=(Button)findViewById(R.id.customerBackBut);
        mAddItem=(ImageView) findViewById(R.id.additem);
        // Starts disabled; only the EDIT branch of the mode handling enables it again.
        mSaveBut.setEnabled(false);
        // Split of the still-empty item string, so a NEW invoice starts with no rows. The mode
        // branches re-split after loading items from the intent.
        invoiceItemsArray=Utility.stringToArray(invoiceitems,"|");

        //Items
        mItemsList=(ListView)findViewById(R.id.items_list);
        mTotal=(TextView)findViewById(R.id.totalamount);
        mDiscount=(EditText) findViewById(R.id.discount);
        mTax=(EditText) findViewById(R.id.tax);
        //Customer Info
        mRemark=(EditText)findViewById(R.id.remark);
        mCname=(EditText)findViewById(R.id.cname);
        mCaddress=(EditText)findViewById(R.id.caddress);
        mCcity=(EditText)findViewById(R.id.ccity);
        mCemail=(EditText)findViewById(R.id.cemail);
        mCphone=(EditText)findViewById(R.id.cphone);

        mSaveToDraft=(CheckBox)findViewById(R.id.saveCheckBox);
        //Status
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,android.R.layout.
                simple_spinner_dropdown_item, payStatusArray);
        // The order of payStatusArray decides the position that the mode branches look up with
        // indexOf when restoring a saved status.
        mPayStatus = (Spinner) findViewById(R.id.pay_status);
        mPayStatus.setAdapter(myAdapter);
        //Use Logo
        ArrayAdapter<String> myAdapterLG = new ArrayAdapter<String>(this,android.R.layout.
                simple_spinner_dropdown_item, useLogoArray);
        mUseLogo = (Spinner) findViewById(R.id.useLogoSpinner);
        mUseLogo.setAdapter(myAdapterLG);
        //Use Signature
        ArrayAdapter<String> myAdapterSG = new ArrayAdapter<String>(this,android.R.layout.
                simple_spinner_dropdown_item, useSignatureArray);
        mUseSignature = (Spinner) findViewById(R.id.useSignatureSpinner);
        mUseSignature.setAdapter(myAdapterSG);
        //TransTypes
        ArrayAdapter<String> myAdapterTT = new ArrayAdapter<String>(this,android.R.layout.
                simple_spinner_dropdown_item, transTypeArray);
        mTransType = (Spinner) findViewById(R.id.transtype);
        mTransType.setAdapter(myAdapterTT);

        // In RESEND mode the tap is ignored, because the item list of an invoice being resent must
        // not change.
        mAddItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(docmode.compareTo("NEW")==0 || docmode.compareTo("EDIT")==0)
                    dispDialogAddItem();
            }
        });



        //Next Button in items
         mItemBut.setOnClickListener(new View.OnClickListener() {
                // Moves from the items panel to the customer panel, but only when at least one
                // item exists. The discount and tax text are captured here so a later submit sends
                // what was typed. The logo and signature spinners are reset on every pass.
                public void onClick(View view) {
                    Boolean errorFlag=false;
                    // Checks the string rather than the array, so any text left in invoiceitems
                    // counts as having items.
                    if(invoiceitems.compareTo("")==0) {
                         Utility.dispDialogOk(MakeInvoice.this,"You must enter at least one invoice item to proceed");
                    }else{
                        itemLayout.setVisibility(View.GONE);
                        customerLayout.setVisibility(View.VISIBLE);
                        currLayout=2;
                        canClose=false;
                        discount = mDiscount.getText().toString();
                        tax = mTax.getText().toString();

                        // The "logoMode" preference is read as a spinner position, with "0" as the
                        // default. Integer.valueOf throws NumberFormatException if the stored
                        // value is not a whole number.
                        SharedPreferences defaultSharedPreferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        String logoMode=defaultSharedPreferences.getString("logoMode","0");
                        mUseLogo.setSelection(Integer.valueOf(logoMode));
                        // The signature choice goes back to the first entry each time the customer
                        // panel opens, whatever was chosen before.
                        mUseSignature.setSelection(0);
                    }
                }
            });

        //Back Button: return to the items screen
        mItemBackBut.setOnClickListener(new View.OnClickListener() {
            // Mirrors the onBackPressed path for panel 2: it shows the items again and sets
            // currLayout back to 1 so the system Back button closes the screen next time.
            public void onClick(View view) {
                itemLayout.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.GONE);
                currLayout=1;
                canClose=true;
            }
        });

        //Send Invoice
        mCustomerBut.setOnClickListener(new View.OnClickListener() {
            // Copies the form into the shared fields, requires name, address and city, and
            // requires every comma-separated email to match EMAIL_REGEX. It then maps the spinner
            // texts to flags and calls sendInvoice. Preview and save repeat these steps with a
            // different final call.
            public void onClick(View view) {
                Boolean entryErrorFound=false;
                payStatus = mPayStatus.getSelectedItem().toString();
                remark = mRemark.getText().toString();

                owner_email = personemail;
                // Only a NEW document gets a number here. nextInt(100000) yields 0 to 99999, so
                // with the 111111 offset the number lies between 111111 and 211110; a draw of 42
                // gives "111153". Each press draws again, while EDIT and RESEND keep the number
                // from the intent.
                if (docmode.compareTo("NEW") == 0) {
                    Random rand = new Random();
                    invoice_no =Integer.toString(rand.nextInt(100000)+111111);
                }
                cname = mCname.getText().toString();
                caddress = mCaddress.getText().toString();
                ccity = mCcity.getText().toString();
                cemail = mCemail.getText().toString();
                cphone = mCphone.getText().toString();
                trans_type=mTransType.getSelectedItem().toString();

                // Name, address and city must be non-blank after trimming; phone and remark may be
                // empty.
                if (cname.trim().compareTo("") != 0 && caddress.trim().compareTo("") != 0 && ccity.trim().compareTo("") != 0) {
                    Boolean isValidEmail = true;
                    String[] cEmailArr = Utility.stringToArray(cemail,",");
                    int ceArrlen = cEmailArr.length;
                    Boolean isEmail = false;
                    // The loop checks every piece and never stops early. A single failing address
                    // marks the whole field invalid.
                    for (int ii = 0; ii < ceArrlen; ii++) {
                        isEmail = cEmailArr[ii].matches(EMAIL_REGEX);
                        if (isEmail == false) {
                            isValidEmail = false;
                        }
                    }
                    // When the email check fails, a dialog is shown and the request below is
                    // skipped, so none of the fields are sent.
                    if (isValidEmail == false) {
                        Utility.dispDialogOk(MakeInvoice.this, "Error: The email you entered is not valid");
                        entryErrorFound = true;
                    }
                    if (entryErrorFound == false) {
                        // From here on Back closes the activity instead of returning to the items
                        // panel.
                        currLayout=3;
                        canClose=false;
                        canSend=true;
                        if(mSaveToDraft.isChecked()==true){
                            savetodraft="1";
                        } else {
                            savetodraft="0";
                        }
                        //Check to use logo or not (0=no, 1=use logo, 2=use name + logo)
                        if(mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)")==0) {
                            uselogo = "0";
                        }else if(mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo")==0) {
                            uselogo = "1";
                        }else if(mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo")==0) {
                            uselogo = "2";
                        }else{
                            uselogo = "0";
                        }
                        //Use Signature  (0=no, 1=yes)
                        if(mUseSignature.getSelectedItem().toString().compareTo("No Signature")==0) {
                            usesignature = "0";
                        }else if(mUseSignature.getSelectedItem().toString().compareTo("Add Signature")==0) {
                            usesignature = "1";
                        }else{
                            usesignature = "0";
                        }
                        // Runs only when no entry error was found. The activity closes only after
                        // the server replies with a success status.
                        sendInvoice();
                    }
                }else{
                    Utility.dispDialogOk(MakeInvoice.this,"You must fill the Client Name, Address and City");
                }
            }

        });

        //Preview Invoice
        mPreviewBut.setOnClickListener(new View.OnClickListener() {
            // Same validation and flag mapping as the send handler, followed by previewInvoice. It
            // also sets currLayout to 3, so pressing Back after returning from a preview closes
            // this screen.
            public void onClick(View view) {
                Boolean entryErrorFound=false;
                payStatus = mPayStatus.getSelectedItem().toString();
                remark = mRemark.getText().toString();

                owner_email = personemail;
                // For a NEW document the preview gets its own random number, so it can differ from
                // the number drawn by a later send.
                if (docmode.compareTo("NEW") == 0) {
                    Random rand = new Random();
                    invoice_no =Integer.toString(rand.nextInt(100000)+111111);
                }
                cname = mCname.getText().toString();
                caddress = mCaddress.getText().toString();
                ccity = mCcity.getText().toString();
                cemail = mCemail.getText().toString();
                cphone = mCphone.getText().toString();
                trans_type=mTransType.getSelectedItem().toString();
                // A blank name, address or city shows the same dialog as the send handler, and no
                // request is made.
                if(cname.trim().compareTo("")!=0  && caddress.trim().compareTo("")!=0 && ccity.trim().compareTo("")!=0 ){
                    Boolean isValidEmail=true;
                    String[] cEmailArr=Utility.stringToArray(cemail,",");
                    int ceArrlen=cEmailArr.length;
                    Boolean isEmail=false;
                    for(int ii=0;ii<ceArrlen;ii++)
                    {
                        isEmail=cEmailArr[ii].matches(EMAIL_REGEX);
                        if(isEmail==false){
                            isValidEmail=false;
                        }
                    }
                    if(isValidEmail==false){
                        Utility.dispDialogOk(MakeInvoice.this,"Error: The email you entered is not valid");
                        entryErrorFound=true;
                    }else{
                        entryErrorFound=false;
                    }
                    // Fields and flags are refreshed exactly as in the send handler, so a preview
                    // reflects the current form state.
                    if(entryErrorFound==false){
                        currLayout=3;
                        canClose=false;
                        canSend=true;
                        if(mSaveToDraft.isChecked()==true){
                            savetodraft="1";
                        } else {
                            savetodraft="0";
                        }
                        //check to use logo or not (0=no, 1=use logo, 2=use name + logo)
                        if(mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)")==0) {
                            uselogo = "0";
                        }
                        else if(mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo")==0) {
                            uselogo = "1";
                        }
                        else if(mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo")==0) {
                            uselogo = "2";
                        }else{
                            uselogo = "0";
                        }
                        //use Signature  (0=no, 1=yes)
                        if(mUseSignature.getSelectedItem().toString().compareTo("No Signature")==0) {
                            usesignature = "0";
                        }else if(mUseSignature.getSelectedItem().toString().compareTo("Add Signature")==0) {
                            usesignature = "1";
                        }else{
                            usesignature = "0";
                        }
                        // The activity stays open; a successful reply starts PreviewDocument on
                        // top of it.
                        previewInvoice();
                    }
                }else{
                    Utility.dispDialogOk(MakeInvoice.this,"You must fill the Client Name, Address and City");
                }

            }
        });

        //Save Invoice
        mSaveBut.setOnClickListener(new View.OnClickListener() {
            // Validates like the send handler, then chooses the endpoint from docmode: saveInvoice
            // for NEW, updateInvoice for EDIT. In RESEND neither runs after validation.
            public void onClick(View view) {
                Boolean entryErrorFound=false;
                payStatus = mPayStatus.getSelectedItem().toString();
                remark = mRemark.getText().toString();

                owner_email = personemail;
                // Save keeps the same numbering rule as send and preview: a new random number for
                // NEW, the intent's number otherwise.
                if (docmode.compareTo("NEW") == 0) {
                    Random rand = new Random();
                    invoice_no =Integer.toString(rand.nextInt(100000)+111111);
                }
                cname = mCname.getText().toString();
                caddress = mCaddress.getText().toString();
                ccity = mCcity.getText().toString();
                cemail = mCemail.getText().toString();
                cphone = mCphone.getText().toString();
                trans_type=mTransType.getSelectedItem().toString();
                // The required-field rule is the same as for send and preview.
                if(cname.trim().compareTo("")!=0  && caddress.trim().compareTo("")!=0 && ccity.trim().compareTo("")!=0 ){
                    Boolean isValidEmail=true;
                    String[] cEmailArr=Utility.stringToArray(cemail,",");
                    int ceArrlen=cEmailArr.length;
                    Boolean isEmail=false;
                    for(int ii=0;ii<ceArrlen;ii++)
                    {
                        isEmail=cEmailArr[ii].matches(EMAIL_REGEX);
                        if(isEmail==false){
                            isValidEmail=false;
                        }
                    }
                    if(isValidEmail==false){
                        Utility.dispDialogOk(MakeInvoice.this,"Error: The email you entered is not valid");
                        entryErrorFound=true;
                    }else{
                        entryErrorFound=false;
                    }
                    // Passing validation also sets canSend and currLayout 3 here, before the mode
                    // check decides which request, if any, is made.
                    if(entryErrorFound==false){
                        currLayout=3;
                        canClose=false;
                        canSend=true;
                        if(mSaveToDraft.isChecked()==true){
                            savetodraft="1";
                        } else {
                            savetodraft="0";
                        }
                        //check to use logo or not (0=no, 1=use logo, 2=use name + logo)
                        if(mUseLogo.getSelectedItem().toString().compareTo("Do Not Use Logo (Default)")==0) {
                            uselogo = "0";
                        }
                        else if(mUseLogo.getSelectedItem().toString().compareTo("Use Only Logo")==0) {
                            uselogo = "1";
                        }
                        else if(mUseLogo.getSelectedItem().toString().compareTo("Use Name and Logo")==0) {
                            uselogo = "2";
                        }else{
                            uselogo = "0";
                        }
                        //use Signature  (0=no, 1=yes)
                        if(mUseSignature.getSelectedItem().toString().compareTo("No Signature")==0) {
                            usesignature = "0";
                        }else if(mUseSignature.getSelectedItem().toString().compareTo("Add Signature")==0) {
                            usesignature = "1";
                        }else{
                            usesignature = "0";
                        }
                        // The comparison is on docmode, so a copied invoice, which is stored as
                        // NEW, goes to the save endpoint.
                        if(docmode.compareTo("NEW")==0) {
                            saveInvoice();
                        } else if(docmode.compareTo("EDIT")==0) {
                            updateInvoice();
                        }
                    }
                }else{
                    Utility.dispDialogOk(MakeInvoice.this,"You must fill the Client Name, Address and City");
                }

            }

        });

        // Both watchers re-read both fields, so editing either one redraws the total with the
        // current discount and tax together.
        mDiscount.addTextChangedListener(textWatcherD);
        mTax.addTextChangedListener(textWatcherT);

        //Get the bundle passed with the intent
        Intent intent=getIntent();
        // The launching intent must carry extras with a "mode" string; calling compareTo on a
        // missing value would throw a NullPointerException.
        Bundle bndl=getIntent().getExtras();
        //Check what mode the user is trying to work with
        String workmode= bndl.getString("mode");
        // Loads the stored invoice, locks the customer and amount fields, and hides the draft
        // option. Item changes are also blocked, because docmode RESEND stops the add and edit
        // dialogs from opening.
        if(workmode.compareTo("RESEND")==0) { //If mode is RESEND
            docmode="RESEND";
            mTitle="Resend Invoice";
            invoice_id = bndl.getString("id");
            invoice_no = bndl.getString("invoice_no");
            invoiceitems = bndl.getString("description");
            amount = bndl.getString("amount");
            discount = bndl.getString("discount");
            tax = bndl.getString("tax");
            paid = bndl.getString("paid");
            balance = bndl.getString("balance");
            // indexOf yields -1 when the passed status is not one of payStatusArray's entries; the
            // spinner then keeps its first entry.
            int ppos = Arrays.asList(payStatusArray).indexOf(bndl.getString("status"));
            mPayStatus.setSelection(Math.max(ppos, 0));
            // Setting text fires the discount watcher attached above, which redraws with the old
            // invoiceItemsArray. The later re-split and displayInvoiceItems call leave the correct
            // list and total.
            mDiscount.setText(bndl.getString("discount"));
            mTax.setText(bndl.getString("tax"));
            mCname.setText(bndl.getString("cname"));
            mCaddress.setText(bndl.getString("caddress"));
            mCcity.setText(bndl.getString("ccity"));
            mCemail.setText(bndl.getString("cemail"));
            mCphone.setText(bndl.getString("cphone"));
            mRemark.setText(bndl.getString("remark"));
            //Resending, so the previous details cannot be edited
            mDiscount.setEnabled(false);
            mTax.setEnabled(false);
            mCname.setEnabled(false);
            mCaddress.setEnabled(false);
            mCcity.setEnabled(false);
            mCemail.setEnabled(false);
            mCphone.setEnabled(false);
            mRemark.setEnabled(false);
            mSaveToDraft.setVisibility(View.GONE);
            // The array must be split from the loaded string before displayInvoiceItems, because
            // GetInvoiceItems reads the array.
            invoiceItemsArray=Utility.stringToArray(invoiceitems,"|");
            displayInvoiceItems();
        }else
        if(workmode.compareTo("EDIT")==0) { //If mode is EDIT
            mTitle="Edit Invoice";
            docmode="EDIT";
            // Apart from the initial disable, this is the one place the save button is turned on.
            mSaveBut.setEnabled(true);
            invoice_id = bndl.getString("id");
            invoice_no = bndl.getString("invoice_no");
            invoiceitems = bndl.getString("description");
            amount = bndl.getString("amount");
            discount = bndl.getString("discount");
            tax = bndl.getString("tax");
            paid = bndl.getString("paid");
            balance = bndl.getString("balance");
            int ppos = Arrays.asList(payStatusArray).indexOf(bndl.getString("status"));
            mPayStatus.setSelection(Math.max(ppos, 0));
            mDiscount.setText(bndl.getString("discount"));
            mTax.setText(bndl.getString("tax"));
            invoice_no = bndl.getString("invoice_no");
            mCname.setText(bndl.getString("cname"));
            mCaddress.setText(bndl.getString("caddress"));
            mCcity.setText(bndl.getString("ccity"));
            mCemail.setText(bndl.getString("cemail"));
            mCphone.setText(bndl.getString("cphone"));
            mRemark.setText(bndl.getString("remark"));
            mSaveToDraft.setVisibility(View.GONE);
            invoiceItemsArray=Utility.stringToArray(invoiceitems,"|");
            displayInvoiceItems();
        }else
        if(workmode.compareTo("COPY")==0) { //If mode is COPY
            mTitle="New Invoice from Copy";
            // Because docmode is NEW, the copied items can still be added to, edited or deleted,
            // and the draft checkbox stays visible.
            docmode="NEW";
            invoiceitems = bndl.getString("description");
            amount = bndl.getString("amount");
            discount = bndl.getString("discount");
            tax = bndl.getString("tax");
            paid = bndl.getString("paid");
            balance = bndl.getString("balance");
            int ppos = Arrays.asList(payStatusArray).indexOf(bndl.getString("status"));
            mPayStatus.setSelection(Math.max(ppos, 0));
            mDiscount.setText(bndl.getString("discount"));
            mTax.setText(bndl.getString("tax"));
            invoice_no = bndl.getString("invoice_no");
            mCname.setText(bndl.getString("cname"));
            mCaddress.setText(bndl.getString("caddress"));
            mCcity.setText(bndl.getString("ccity"));
            mCemail.setText(bndl.getString("cemail"));
            mCphone.setText(bndl.getString("cphone"));
            mRemark.setText(bndl.getString("remark"));
            invoiceItemsArray=Utility.stringToArray(invoiceitems,"|");
            // Shows the copied items and a total built from the copied discount and tax.
            displayInvoiceItems();
        }else
        if(workmode.compareTo("NEW")==0) { //If mode is NEW
            mTitle="New Invoice";
            docmode="NEW";

        }else{ //Default mode for safety
            mTitle="New Invoice";
            docmode="NEW";
        }
        // Must run after the mode branches, since they are what set mTitle.
        restoreActionBar();


    }

    @Override
    public void onBackPressed() {
        // Only the customer panel steps back; Back from the items panel or after a submit
        // (currLayout 3) ends the activity.
        if(currLayout==2){
            itemLayout.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.GONE);
            currLayout=1;
            canClose=true;    //Just go back a screen
        }else{
            // The activity closes without saving anything.
            finish();   //Close the activity
        }
    }

    /**
     * Rebuilds the list and total from invoiceItemsArray, and attaches the click handlers again on
     * each call because the adapter is replaced. Any exception is shown to the user as its text in
     * a dialog.
     */
    public void displayInvoiceItems(){
        // The reset is needed because GetInvoiceItems adds to totalAmount; without it each redraw
        // would add on top of the previous total.
        totalAmount=0.0;
        try {
            ArrayList<invoiceitems> myitems = GetInvoiceItems();
            mItemsList = (ListView) findViewById(R.id.items_list);
            mItemsList.setAdapter(new InvoiceItemsAdapter(this, myitems));
            // The format adds grouping and two decimals, so a total of 1234.5 shows as "1,234.50"
            // in a locale that uses commas.
            mTotal.setText(String.format("%1$,.2f", totalAmount));

            // A tap passes the item's stored description, rate, quantity and tax to the edit
            // dialog. Those values let the dialog rebuild the exact entry text it needs to find in
            // invoiceitems.
            mItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    invoiceitems fObj = (invoiceitems) mItemsList.getItemAtPosition(position);
                    String orderid = fObj.getDescription();
                    //call dialog
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("description", fObj.getDescription());
                    dataBundle.putString("rate", fObj.getRate());
                    dataBundle.putString("qty", fObj.getQuantity());
                    // In RESEND mode a tap builds the bundle but opens nothing.
                    if(docmode.compareTo("NEW")==0 || docmode.compareTo("EDIT")==0)
                    dispDialogEditItem(fObj.getDescription(), fObj.getRate(), fObj.getQuantity(), fObj.getTax());
                }
            });
            // The long press goes to onLongListItemClick, whose return value tells the list
            // whether the press was consumed.
            mItemsList.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {
                        public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
                                                       long id) {
                            return onLongListItemClick(v,pos,id);
                        }
                    }
            );


        }catch(Exception e){
            Utility.dispDialogOk(MakeInvoice.this,e.toString());
        }
    }
    /**
     * Returning true marks the long press as handled, so the list does not also treat it as an
     * item click.
     */
    protected boolean onLongListItemClick(View v, int pos, long id) {
        return true;
    }

    /**
     * Turns each "|" entry into an item by splitting it on "_" into description, rate, quantity
     * and tax, and adds rate times quantity to totalAmount. The item's own tax value plays no part
     * in the total. Example: "Paint_20_3_0.00|Brush_5_2_0.00|" with discount "10" and tax "4.5"
     * gives 60 + 10 = 70, then 70 - 10 + 4.5 = 64.5.
     */
    private ArrayList<invoiceitems> GetInvoiceItems(){
        ArrayList<invoiceitems> results =new ArrayList<invoiceitems>();
        // The length is taken from the array as last split, so callers must re-split after
        // changing invoiceitems.
        int invlen=invoiceItemsArray.length;
        try {
            for (int ii = 0; ii < invlen; ii++) {
                invoiceitems myinv = new invoiceitems();
                // An entry with fewer than four parts throws at the index reads below. The outer
                // catch then ends the loop, so that entry and every later one are left out and
                // discount and tax are not applied.
                String[] eachitem = Utility.stringToArray(invoiceItemsArray[ii], "_");
                myinv.setDescription(eachitem[0]);myinv.setRate(eachitem[1]);
                myinv.setQuantity(eachitem[2]);myinv.setTax(eachitem[3]);
                //Calculate total
                try{
                    // A non-numeric rate or quantity only drops that item from the total; the item
                    // is still added to the list.
                    totalAmount=totalAmount+(Double.valueOf(eachitem[1]) * Double.valueOf(eachitem[2]));
                }catch(Exception e){
                }
                results.add(myinv);
            }
            // An empty or non-numeric discount or tax makes Double.valueOf throw, and the outer
            // catch leaves the total as the plain item sum. Clearing the discount field with items
            // worth 70 shows 70.00.
            totalAmount=totalAmount-Double.valueOf(discount)+Double.valueOf(tax);
        }catch(Exception e){
        }
        return results;
    }

    /**
     * Applies the title chosen by the mode branches in initItems, so it must run after them.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        // Shows "Resend Invoice", "Edit Invoice", "New Invoice from Copy" or "New Invoice", as
        // chosen in initItems.
        actionBar.setTitle(mTitle);
    }

    /**
     * Adds the menu whose action_new item gives a second way to open the add-item dialog.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_invoice, menu);
        return true;
    }
    /**
     * Returns true for action_new even when the dialog is not opened. Every other item is passed
     * to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_new:
                // Uses the same NEW or EDIT rule as the add icon, so a resend cannot gain items
                // from the menu.
                if(docmode.compareTo("NEW")==0 || docmode.compareTo("EDIT")==0)
                    dispDialogAddItem();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }


    /**
     * Reads the "AppState0" preferences into owner_id, personnames and personemail, and returns
     * the "IsLogin" flag, which defaults to false. The email stored here is what every request
     * sends as owner_email.
     */
    public boolean getLoginStatus(){
        SharedPreferences settings =getSharedPreferences("AppState0", MODE_PRIVATE);
        boolean islogin=settings.getBoolean("IsLogin", false);
        owner_id=settings.getString("UserID","");
        personnames=settings.getString("PersonNames","");
        personemail=settings.getString("PersonEmail","");
        // Falls back to the transtype_options resource when "docthemes" has never been stored.
        transTypeArray=Utility.stringToArray(settings.getString("docthemes",getString(R.string.transtype_options)),",");
        return islogin;
    }
    /**
     * Shows a dialog for one new item and appends it to invoiceitems when description, rate and
     * quantity are all non-empty. An empty field only shows a toast and keeps the dialog open.
     */
    public void dispDialogAddItem() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        //Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        //Pass null as the parent view because its a dialog
        View view = inflater.inflate(R.layout.dialog_add_invoiceitem, null);
        // The dialog is created first so the button handlers can dismiss it; its layout is
        // attached just before it is shown.
        final AlertDialog dlg1 = builder.create();
        //Get The EditText
        final EditText invDescription = view.findViewById(R.id.description);
        final EditText invRate = view.findViewById(R.id.rate);
        final EditText invQty = view.findViewById(R.id.quantity);

        //Yes Button
        Button yesBut = (Button) view.findViewById(R.id.add_button);
        yesBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //fetch the content
                if (invDescription.getText().toString().compareTo("") != 0 &&
                        invRate.getText().toString().compareTo("") != 0 &&
                        invQty.getText().toString().compareTo("") != 0) {

                    dlg1.dismiss();
                    // "_" and "|" in the description are replaced with spaces because they are the
                    // field and entry separators. A description like "Logo_Design" would otherwise
                    // split into extra fields.
                    String currentdesc = invDescription.getText().toString().replace("_", " ").replace("|", " ");
                    // Each new item gets tax "0.00". Rate "50" and quantity "2" with description
                    // "Logo_Design" append "Logo Design_50_2_0.00|".
                    invoiceitems = invoiceitems + currentdesc + "_" +
                            invRate.getText().toString() + "_" +
                            invQty.getText().toString() + "_" +
                            "0.00|";
                    // Re-splitting before the redraw keeps invoiceItemsArray in step with the
                    // string.
                    invoiceItemsArray = Utility.stringToArray(invoiceitems, "|");
                    displayInvoiceItems();
                } else {
                    Toast.makeText(MakeInvoice.this, "Enter a value or press cancel", Toast.LENGTH_LONG).show();
                }
            }
        });
        //No Button
        Button cancelBut = (Button) view.findViewById(R.id.cancel_button);
        cancelBut.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg1.dismiss();
            }
        });
        // The view is attached after create(), before show().
        dlg1.setIcon(R.drawable.logo_48);
        dlg1.setView(view);
        dlg1.show();
    }

    /**
     * Edits or deletes an item by rebuilding its original text from the four values passed in and
     * finding that text in invoiceitems. The values come from the parsed entry, so the text
     * matches the stored one exactly.
     */
    public void dispDialogEditItem(final String desc, final String rate, final String qty, final String tax) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        //Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        //Pass null as the parent view because its a dialog
        View view = inflater.inflate(R.layout.dialog_edit_invoiceitem, null);
        final AlertDialog dlg1 = builder.create();
        //Get The EditText
        final EditText invDescription = view.findViewById(R.id.description);
        final EditText invRate = view.findViewById(R.id.rate);
        final EditText invQty = view.findViewById(R.id.quantity);
        invDescription.setText(desc);
        invRate.setText(rate);
        invQty.setText(qty);

        //Yes Button
        Button yesBut = (Button) view.findViewById(R.id.edit_button);
        yesBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //fetch the content
                if (invDescription.getText().toString().compareTo("") != 0 &&
                        invRate.getText().toString().compareTo("") != 0 &&
                        invQty.getText().toString().compareTo("") != 0) {

                    dlg1.dismiss();
                    // The trailing "|" is part of the match, so only a complete entry is found,
                    // not a fragment of a longer one.
                    String strtoreplace = desc + "_" +
                            rate + "_" +
                            qty + "_" +
                            tax + "|";
                    String currentdesc = invDescription.getText().toString().replace("_", " ").replace("|", " ");
                    String newstr = currentdesc + "_" +
                            invRate.getText().toString() + "_" +
                            invQty.getText().toString() + "_" +
                            "0.00|";
                    // String.replace changes every occurrence, so two identical items are both
                    // rewritten. The edited item's tax is always stored as "0.00".
                    invoiceitems = invoiceitems.replace(strtoreplace, newstr);
                    invoiceItemsArray = Utility.stringToArray(invoiceitems, "|");
                    displayInvoiceItems();
                } else {
                    Toast.makeText(MakeInvoice.this, "Enter a value or press cancel", Toast.LENGTH_LONG).show();
                }
            }
        });
        //Delete Button
        ImageView delBut = (ImageView) view.findViewById(R.id.delete_button);
        // Delete skips the non-empty check, because it only removes the matched entry.
        delBut.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg1.dismiss();
                //Remove the item from the items
                String strtoreplace = desc + "_" +
                        rate + "_" +
                        qty + "_" +
                        tax + "|";
                // Removes every identical entry at once, for the same reason the edit replaces
                // them all. The redraw below then reflects the shorter list.
                invoiceitems = invoiceitems.replace(strtoreplace, "");
                invoiceItemsArray = Utility.stringToArray(invoiceitems, "|");
                displayInvoiceItems();
            }
        });

        //Cancel Button
        Button cancelBut = (Button) view.findViewById(R.id.cancel_button);
        cancelBut.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg1.dismiss();
            }
        });
        dlg1.setIcon(R.drawable.logo_48);
        dlg1.setView(view);
        dlg1.show();
    }
    /**
     * Posts the whole invoice to the generate endpoint with a 45-second timeout. On a "success"
     * status it shows the server's message and finishes the activity. Any other status, malformed
     * JSON or a network error leaves the screen open. The progress bar is hidden on every reply
     * path.
     */
    public void sendInvoice(){
        final ProgressBar mProg;
        mProg = (ProgressBar)findViewById(R.id.progressBarInv);
        mProg.setVisibility(View.VISIBLE);
        // Each call uses the app's one shared request queue.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // The generate path is appended to the base address read in initItems.
        String url = urlprefix+"invoice/generate-invoice/";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is also kept in webstr.
                        webstr=response;
                        try{
                            JSONObject receiptObj=new JSONObject(webstr);
                            // A reply without "status", or a success reply without "message",
                            // throws JSONException and is reported as a server error.
                            String result=receiptObj.getString("status");
                            if(result.trim().compareTo("success")==0){
                                String message=receiptObj.getString("message");
                                Toast.makeText(MakeInvoice.this,message,Toast.LENGTH_LONG).show();
                                currLayout=1;
                                canClose=true;
                                // Finishing the activity after success returns the user to
                                // whichever screen started it.
                                finish();
                            }else{
                                Utility.dispDialogOk(MakeInvoice.this,"Oops! Could not send invoice. Please try again!");
                            }


                        }catch(JSONException je){
                            je.printStackTrace();
                            // The stack trace is printed as well, and the user gets a generic
                            // server error dialog.
                            Utility.dispDialogOk(MakeInvoice.this,"Oops! Server Error.  Please try later");
                        }

                        // Reached after both the success and failure branches, because the catch
                        // block does not return.
                        mProg.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the error text as a toast, and the activity stays open
                // so the user can retry.
                Toast.makeText(MakeInvoice.this,error.toString(),Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", invoice_id);
                params.put("description", invoiceitems);
                params.put("amount", amount);
                params.put("discount", discount);
                params.put("tax", tax);
                params.put("paid", paid);
                params.put("balance", balance);
                params.put("status", payStatus);
                params.put("remark", remark);
                params.put("owner_id", owner_id);
                params.put("owner_email", personemail);
                params.put("trans_type", trans_type);
                params.put("method", payMethod);
                params.put("invoice_no", invoice_no);
                params.put("app_token", app_token);
                params.put("cname", cname);
                params.put("caddress", caddress);
                params.put("ccity", ccity);
                params.put("cemail", cemail);
                params.put("cphone", cphone);
                params.put("savetodraft", savetodraft);
                params.put("uselogo", uselogo);
                params.put("usesignature", usesignature);
                params.put("docmode", docmode);
                params.put("currency", defaultCurrency);
                return params;
            }
        };
        // The first timeout is 45000 ms, and Volley's default retry count and backoff multiplier
        // apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Posts the same fields as sendInvoice to the preview endpoint with a 30-second timeout. On
     * success it opens PreviewDocument with the returned "invoice" content and leaves this
     * activity open.
     */
    public void previewInvoice(){
        final ProgressBar mProg;
        mProg = (ProgressBar)findViewById(R.id.progressBarInv);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // Unlike send, a successful reply here never closes this screen.
        String url = urlprefix+"invoice/preview-invoice/";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr=response;
                        try{
                            JSONObject receiptObj=new JSONObject(webstr);
                            String result=receiptObj.getString("status");
                            // Only the "status" and "invoice" keys are read; a missing "invoice"
                            // is caught as a server error.
                            if(result.trim().compareTo("success")==0){
                                String invContent=receiptObj.getString("invoice");
                                // PreviewDocument receives the server's content under the
                                // "PREVIEWCONTENT" key.
                                Intent i=new Intent(MakeInvoice.this,PreviewDocument.class);
                                i.putExtra("PREVIEWCONTENT",invContent);
                                startActivity(i);
                            }else{
                                Utility.dispDialogOk(MakeInvoice.this,"Oops! Could not preview invoice. Please try again!");
                            }


                        }catch(JSONException je){
                            je.printStackTrace();
                            Utility.dispDialogOk(MakeInvoice.this,"Oops! Server Error.  Please try later");
                        }

                        mProg.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MakeInvoice.this,error.toString(),Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", invoice_id);
                params.put("description", invoiceitems);
                params.put("amount", amount);
                params.put("discount", discount);
                params.put("tax", tax);
                params.put("paid", paid);
                params.put("balance", balance);
                params.put("status", payStatus);
                params.put("remark", remark);
                params.put("owner_id", owner_id);
                params.put("owner_email", personemail);
                params.put("trans_type", trans_type);
                params.put("method", payMethod);
                params.put("invoice_no", invoice_no);
                params.put("app_token", app_token);
                params.put("cname", cname);
                params.put("caddress", caddress);
                params.put("ccity", ccity);
                params.put("cemail", cemail);
                params.put("cphone", cphone);
                params.put("savetodraft", savetodraft);
                params.put("uselogo", uselogo);
                params.put("usesignature", usesignature);
                // The preview always sends "RESEND" as docmode, whatever mode the screen is in.
                params.put("docmode", "RESEND");
                params.put("currency", defaultCurrency);
                return params;
            }
        };
        // Preview and update use a 30000 ms first timeout, against 45000 ms for send and save.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Posts the same fields as sendInvoice to the save endpoint, and reacts to the reply the same
     * way, finishing on "success". The save handler calls it only when docmode is NEW.
     */
    public void saveInvoice(){
        final ProgressBar mProg;
        mProg = (ProgressBar)findViewById(R.id.progressBarInv);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // The save path is added to the same base address as the other requests.
        String url = urlprefix+"invoice/save-invoice/";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr=response;
                        try{
                            JSONObject receiptObj=new JSONObject(webstr);
                            String result=receiptObj.getString("status");
                            if(result.trim().compareTo("success")==0){
                                String message=receiptObj.getString("message");
                                Toast.makeText(MakeInvoice.this,message,Toast.LENGTH_LONG).show();
                                currLayout=1;
                                canClose=true;
                                // A successful save closes the screen, just as a successful send
                                // does.
                                finish();
                            }else{
                                Utility.dispDialogOk(MakeInvoice.this,"Oops! Could not save invoice. Please try again!");
                            }


                        }catch(JSONException je){
                            je.printStackTrace();
                            Utility.dispDialogOk(MakeInvoice.this,"Oops! Server Error.  Please try later");
                        }

                        mProg.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MakeInvoice.this,error.toString(),Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", invoice_id);
                params.put("description", invoiceitems);
                params.put("amount", amount);
                params.put("discount", discount);
                params.put("tax", tax);
                params.put("paid", paid);
                params.put("balance", balance);
                params.put("status", payStatus);
                params.put("remark", remark);
                params.put("owner_id", owner_id);
                params.put("owner_email", personemail);
                params.put("trans_type", trans_type);
                params.put("method", payMethod);
                params.put("invoice_no", invoice_no);
                params.put("app_token", app_token);
                params.put("cname", cname);
                params.put("caddress", caddress);
                params.put("ccity", ccity);
                params.put("cemail", cemail);
                params.put("cphone", cphone);
                params.put("savetodraft", savetodraft);
                params.put("uselogo", uselogo);
                params.put("usesignature", usesignature);
                params.put("docmode", docmode);
                params.put("currency", defaultCurrency);
                return params;
            }
        };
        // Save uses the same 45000 ms first timeout as send.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Posts the invoice to the update endpoint, chosen by the save handler in EDIT mode. It
     * handles the reply like saveInvoice, with a 30-second timeout.
     */
    public void updateInvoice(){
        final ProgressBar mProg;
        mProg = (ProgressBar)findViewById(R.id.progressBarInv);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // The update path is added to the same base address.
        String url = urlprefix+"invoice/update-invoice/";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr=response;
                        try{
                            JSONObject receiptObj=new JSONObject(webstr);
                            String result=receiptObj.getString("status");
                            if(result.trim().compareTo("success")==0){
                                String message=receiptObj.getString("message");
                                Toast.makeText(MakeInvoice.this,message,Toast.LENGTH_LONG).show();
                                currLayout=1;
                                canClose=true;
                                finish();
                            }else{
                                Utility.dispDialogOk(MakeInvoice.this,"Oops! Could not save invoice. Please try again!");
                            }


                        }catch(JSONException je){
                            je.printStackTrace();
                            Utility.dispDialogOk(MakeInvoice.this,"Oops! Server Error.  Please try later");
                        }

                        mProg.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MakeInvoice.this,error.toString(),Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // The update sends a smaller set of fields than the other three requests. paid,
                // balance, trans_type, method, invoice_no, savetodraft, uselogo and usesignature
                // are not included.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", invoice_id);
                params.put("description", invoiceitems);
                params.put("amount", amount);
                params.put("discount", discount);
                params.put("tax", tax);
                params.put("status", payStatus);
                params.put("remark", remark);
                params.put("owner_id", owner_id);
                params.put("owner_email", personemail);
                params.put("app_token", app_token);
                params.put("cname", cname);
                params.put("caddress", caddress);
                params.put("ccity", ccity);
                params.put("cemail", cemail);
                params.put("cphone", cphone);
                params.put("docmode", docmode);
                params.put("currency", defaultCurrency);
                return params;
            }
        };
        // Update uses the shorter 30000 ms first timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Watches the discount field. After every change it re-reads discount and tax and redraws the
     * list, so the total stays current while typing.
     */
    public TextWatcher textWatcherD = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            discount = mDiscount.getText().toString();
            tax = mTax.getText().toString();
            displayInvoiceItems();
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        // count is 0 when characters are only removed, so a deletion redraws here and again in
        // afterTextChanged.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (count == 0){
                discount = mDiscount.getText().toString();
                tax = mTax.getText().toString();
                displayInvoiceItems();
            }
        }
    };
    /**
     * Same behaviour as textWatcherD, attached to the tax field. Both fields are re-read, so the
     * total always uses the current discount and tax together.
     */
    public TextWatcher textWatcherT = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            discount = mDiscount.getText().toString();
            tax = mTax.getText().toString();
            displayInvoiceItems();
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (count == 0){
                discount = mDiscount.getText().toString();
                tax = mTax.getText().toString();
                displayInvoiceItems();
            }
        }
    };

}
