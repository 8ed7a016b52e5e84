/*
 * Shows a list of service offers fetched from a web service, lets the user switch between all
 * offers, their own offers and a text search, and either edit one of their own offers or order
 * someone else's. Buttons and menu items set shared query fields such as personusername,
 * searchstring and addheader, then call getGigs, which posts them through the app's single Volley
 * queue. A parsed response fills gigsArray and the header fields, and displayGigs turns the array
 * into list rows through getGigItems. Tapping a row records current_gigid, which placeOrder sends
 * once the user confirms. Login and profile data come from the "AppState0" preferences, and a
 * failed request shows an offline notice that restarts the activity when tapped.
 */
package com.ixtezo.mobo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixtezo.mobo.util.IabHelper;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GigsStore extends ActionBarActivity {
    private static final String TAG = "com.ixtezo.mobo";
    //Google Billing Declarations
    IabHelper mHelper;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener;
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    private CharSequence mTitle;
    private Menu globalmenu;
    ProgressBar pb;
    Dialog dialog;
    Button b1;
    String webstr = "";
    /**
     * Rows from the latest successful list response; each success replaces the whole array rather
     * than adding to it.
     */
    JSONArray gigsArray;
    Utility util ;
    ListView myList ;
    /**
     * Id of the last tapped row, set on every tap whether it opens the editor or the order dialog,
     * and read later by placeOrder's request parameters.
     */
    String current_gigid;
    String currName = "" ;
    String currDesc = "" ;
    String currProfileURL = "" ;
    MyCustomUtils mcu;
    String urlprefix = "";
    String app_token = "";

    String personnames= "" ;
    String personemail = "" ;
    /**
     * Sent as "username". The All button sets "ALL", while getLoginStatus and getUserName replace
     * it with the stored username, so its value depends on which of these ran last.
     */
    String personusername = "ALL" ;
    String personURL = "" ;
    String personPhotoURL = "" ;
    String qryemail = "none@mobo.com.ng" ;
    /**
     * Sent as "searchstr"; each parsed response resets it to its default, so a typed search
     * applies to one request only.
     */
    String searchstring = "none@mobo.com.ng" ;
    String qrycategory = "all" ;
    LinearLayout toplayout ;
    LinearLayout headerlayout ;
    RelativeLayout searchlayout ;
    EditText mSearchedit ;
    TextView openSearch ;
    TextView mainBut ;
    TextView allBut ;
    TextView currentindicator ;
    String userid;
    /**
     * Signed-in user id from preferences; sent with every request and compared with each row's
     * user_id to tell the user's own offers from others'.
     */
    String owner_id ;
    String interDirectory = "" ;
    Boolean deviceoffline = false ;
    /**
     * Decides whether displayGigs shows the profile header; the buttons set it, but a parsed list
     * response then overwrites it with the server's "showheader" value before the list is drawn.
     */
    Boolean addheader = false ;
    String ITEM_SKU = "";
    String base64EncodedPublicKey = "";



    /**
     * The resource strings are read before any request because getGigs builds its URL from
     * urlprefix and sends app_token. initAllItems must run before allBut.performClick, since
     * allBut is only assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gigs);

        base64EncodedPublicKey = getString(R.string.play_console_base64);
        urlprefix = getString(R.string.urlPrefixStr) ;
        app_token = getString(R.string.app_token);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mcu = new MyCustomUtils();
        if ( getLoginStatus() ) {
            if ( personnames.trim().compareTo("") != 0) {
                String[] parts = Utility.stringToArray(personnames, " ") ;
            }
        }

        interDirectory = getFilesDir().getAbsolutePath() ;
        getLoginStatus() ;
        initAllItems() ;
        // performClick runs the All listener at once, so the first list request starts during
        // creation.
        allBut.performClick() ;
    }

    /**
     * Reloads the full list each time the activity returns to the foreground, for example after
     * NewGig or EditGig, so changes made there appear. On a fresh start onResume follows onCreate,
     * so both clicks reach getGigs.
     */
    @Override
    public void onResume() {
        super.onResume();
        allBut.performClick() ;
    }


    /**
     * Looks up the views and attaches every listener. Anything that touches allBut, mainBut,
     * openSearch or the search box has to run after this method.
     */
    public void initAllItems() {

        util = new Utility() ;
        toplayout = (LinearLayout)findViewById(R.id.rlayout01) ;
        headerlayout = (LinearLayout)findViewById(R.id.headerLayout) ;
        searchlayout = (RelativeLayout)findViewById(R.id.search_layout) ;
        mainBut = (TextView)findViewById(R.id.textView24) ;
        currentindicator = (TextView)findViewById(R.id.current_list_indicator) ;
        mainBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addheader = true ;
                // The All button overwrites personusername with "ALL", so the Me button re-reads
                // the stored username first; without it the request would still ask for all
                // offers.
                getUserName() ;
                qryemail = personemail ;
                searchstring = "none@mobo.com.ng" ;
                qrycategory = "all" ;
                getGigs() ;
                currentindicator.setText("Me");
            }
        });
        allBut = (TextView)findViewById(R.id.textView14) ;
        allBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The All view sends "ALL" as the username and, before the server answers, hides
                // the header.
                addheader = false ;
                personusername = "ALL" ;
                qryemail = "none@mobo.com.ng" ;
                searchstring = "none@mobo.com.ng" ;
                qrycategory = "all" ;
                getGigs() ;
                currentindicator.setText("All");

            }
        });

        //Offline notice: tapping it restarts the activity

        TextView offlinetxt = (TextView)findViewById(R.id.textView17) ;
        // Restarts the activity with the same intent, which runs onCreate again and so repeats the
        // list request.
        offlinetxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });

        ImageView addicon = (ImageView)findViewById(R.id.add_favo_icon);
        addicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Login is checked from preferences at tap time, so a sign-in finished in another
                // activity takes effect without restarting this one.
                if ( getLoginStatus() ) {
                    Intent i = new Intent(GigsStore.this, NewGig.class);
                    GigsStore.this.startActivity(i);
                } else {
                    Intent i = new Intent(GigsStore.this, SignIn.class);
                    GigsStore.this.startActivity(i);
                }
            }
        });

        mSearchedit = (EditText)findViewById(R.id.search_edittext) ;
        openSearch = (TextView)findViewById(R.id.open_search) ;
        openSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the search panel and clears the old text each time it opens.
                if ( searchlayout.getVisibility() == View.VISIBLE ) {
                    searchlayout.setVisibility(View.GONE);
                } else {
                    searchlayout.setVisibility(View.VISIBLE);
                    mSearchedit.setText("");
                }
            }
        });
        TextView gosearch = (TextView)findViewById(R.id.go_search) ;
        gosearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addheader = true ;
                // The text is trimmed, so input made only of spaces counts as empty: the panel
                // closes and no request is sent.
                searchstring = mSearchedit.getText().toString().trim();
                if ( searchstring.compareTo("") == 0 ) {
                    searchlayout.setVisibility(View.GONE);
                } else {
                    qrycategory = "all";
                    getGigs(); //Into Search Gigs
                    searchlayout.setVisibility(View.GONE);
                }
                // Focus moves off the search box before the keyboard is hidden, so the box does
                // not keep the cursor once the panel is gone.
                toplayout.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gigstore, menu);
        // Kept so that the image callbacks in onPrepareOptionsMenu can still reach the menu after
        // that method has returned.
        globalmenu = menu ;
        return true;
    }

    /**
     * The four menu actions reuse the on-screen listeners, so the menu and the buttons share one
     * path to getGigs. Handled items return true, and any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean skip = false ;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            skip = true ;
            Intent i = new Intent(GigsStore.this, MyPreferencesActivity.class);
            startActivity(i);

        }
        if (id == R.id.action_all) {
            skip = true ;
            allBut.performClick() ;

        }
        if (id == R.id.action_me) {
            skip = true ;
            mainBut.performClick() ;

        }
        if (id == R.id.action_search) {
            skip = true ;
            openSearch.performClick() ;
        }
        if ( ! skip ) {
            return super.onOptionsItemSelected(item);
        } else {
            return true ;
        }
    }

    /**
     * Loads the saved profile photo and, when it arrives, puts it in place of the Me item's icon;
     * if loading fails the item gets the default profile icon. globalmenu is already set, because
     * onCreateOptionsMenu runs before this method.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        try {
            // The photo is fetched on every menu preparation, which can happen many times, each
            // time through the app's one request queue.
            final SharedPreferences settings = getSharedPreferences("AppState0", Context.MODE_PRIVATE);
            String url = settings.getString("PersonPhotoURL", "") ;
            RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            // Max width and height of 0 tell Volley's ImageRequest to decode the bitmap at full
            // size.
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            MenuItem personalItem = globalmenu.findItem(R.id.action_me);
                            personalItem.setIcon(d);
                        }
                    }, 0, 0, null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            globalmenu.findItem(R.id.action_me).setIcon(R.drawable.profile_icon);
                        }
                    });
            queue.add(request);
        } catch (Exception e1) {
            Log.e("MenuError",e1.toString());
        }
        return super.onPrepareOptionsMenu(menu);
    }



    /**
     * Draws the header from currName, currDesc and currProfileURL, which the latest list response
     * set, then builds a fresh adapter from gigsArray, replacing whatever the list showed before.
     */
    public void displayGigs() {
        ImageView profileImage = (ImageView)findViewById(R.id.profile_image) ;
        TextView uname = (TextView)findViewById(R.id.hname) ;
        TextView udesc = (TextView)findViewById(R.id.hdescription) ;
        uname.setText(currName);
        udesc.setText(currDesc);
        // Picasso shows the placeholder while loading and the empty drawable on failure, and fit()
        // scales the image to the view's measured size.
        Picasso.with(this)
                .load(currProfileURL)
                .placeholder(R.drawable.icon200)
                .error(R.drawable.empty)
                .fit()
                .into(profileImage);


        // Any exception from here on stops the list update and is dropped without a message.
        try {
            ArrayList<gigs> mygigs = getGigItems();
            myList = (ListView)findViewById(R.id.favo_listView);

            if ( addheader ) {
                headerlayout.setVisibility(View.VISIBLE);
            } else {
                headerlayout.setVisibility(View.GONE);
            }

            GigsAdapter myAdapter = new GigsAdapter(GigsStore.this,mygigs);
            myList.setAdapter( myAdapter );
            // Rows owned by the signed-in user open the editor; any other row opens the order
            // confirmation.
            myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> a, View v,int position, long id)
                {
                    gigs fObj = (gigs) myList.getItemAtPosition(position);
                    // Exact string comparison: ownership holds only when the row's user_id text
                    // equals owner_id character for character.
                    if ( fObj.getUserid().compareTo(owner_id) == 0 ) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("id", fObj.getId());
                        dataBundle.putString("title", fObj.getTitle());
                        dataBundle.putString("description", fObj.getDescription());
                        dataBundle.putString("price", fObj.getPrice());

                        Intent intent = new Intent(getApplicationContext(), EditGig.class);
                        intent.putExtras(dataBundle);
                        startActivity(intent) ;
                    } else {
                        placeGigOrder(fObj.getTitle());
                    }
                    // Although this line runs after placeGigOrder returns, the dialog is
                    // asynchronous, so current_gigid is already set by the time the user taps YES
                    // and placeOrder reads it.
                    current_gigid = fObj.getId();
                }
            });


            myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
                                               long id) {
                    //Handle Long Click
                    return onLongListItemClick(v,pos,id);
                }
            });

        } catch (Exception ex) {
        }

    }
    /**
     * Always reports the long press as handled.
     */
    protected boolean onLongListItemClick(View v, int pos, long id) {
        //Needed To Override Function
        return true;
    }

    //Action Dialog

    private void placeGigOrder(final String title) {
        // YES starts placeOrder, which sends current_gigid; Cancel only shows a toast naming the
        // offer. Dismissing the dialog in another way runs neither.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.white_logo50)
                .setTitle("This will place an order for this Service")
                .setMessage("Are you sure you want to place the order? The request will be sent to the Seller")
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                GigsStore.this.placeOrder();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText( GigsStore.this,"You cancelled order for: "+title, Toast.LENGTH_SHORT).show();
                            }
                        }).show();
    }




    //Get Gig Items
    private ArrayList<gigs> getGigItems() {
        // Copies each JSON element into a gigs object. An element missing any of the read keys
        // throws, and only that element is skipped: with three elements where the second lacks
        // "phone", two rows come back.
        ArrayList<gigs> results = new ArrayList<>();
        int reclen = gigsArray.length();
        for (int ii = 0; ii < reclen; ++ii) {
            try {
                JSONObject gigobj = gigsArray.getJSONObject(ii);
                gigs myrec = new gigs() ;
                myrec.setId(gigobj.getString("id"));
                myrec.setUserid(gigobj.getString("user_id"));
                myrec.setTitle(gigobj.getString("title"));
                myrec.setDescription(gigobj.getString("description"));
                myrec.setGigtype(gigobj.getString("gig_type"));
                myrec.setCategory(gigobj.getString("category"));
                myrec.setPrice(gigobj.getString("price"));
                myrec.setImageurl(gigobj.getString("imageurl"));
                myrec.setLikes(gigobj.getString("likes"));
                myrec.setFavorites(gigobj.getString("favorites"));
                // The owner shown is the first and last name joined by a single space.
                myrec.setOwner(gigobj.getString("first_name") + " " + gigobj.getString("last_name"));
                myrec.setEmail(gigobj.getString("email"));
                myrec.setPhone(gigobj.getString("phone"));

                results.add(myrec) ;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty array gives an empty list, and the adapter then shows no rows.
        return results ;
    }

    //Start Volley Web Service Call
    public void getGigs() {


        //get the progress bar reference
        final ProgressBar mProg = (ProgressBar)findViewById(R.id.receiptProgressBar);
        // The progress bar stays visible until either the response or the error listener hides it.
        mProg.setVisibility(View.VISIBLE);

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // The endpoint is the resource prefix plus a fixed path, so urlprefix must end with a
        // slash or the paths run together.
        String url = urlprefix + "gigsrest/get-user-gigs/";

        // Overlapping taps can send several list requests at once; whichever response arrives
        // last overwrites gigsArray and the header fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response ;
                        try {
                            JSONObject gigsObj = new JSONObject(webstr);
                            String result = gigsObj.getString("status") ;
                            //Get the header info.
                            JSONObject gigsPersonObj = gigsObj.getJSONObject("userinfo") ;
                            currName = gigsPersonObj.getString("name") ;
                            currDesc =  gigsPersonObj.getString("description") ;
                            currProfileURL =  gigsPersonObj.getString("profileurl") ;
                            String headerchk = gigsObj.getString("showheader") ;
                            // Case-sensitive after trimming: "Yes" and " Yes " show the header,
                            // while "yes" or "YES" hide it.
                            if ( headerchk.trim().compareTo("Yes") == 0 ) {
                                addheader = true ;
                            } else {
                                addheader = false ;
                            }

                            // The header fields above are read before the status check, so a
                            // response without "userinfo" or "showheader" throws, the list is
                            // left unchanged even if status is success, and the error toast shows.
                            if ( result.trim().compareTo("success") == 0 ) {
                                // gigsArray stays null until the first successful response;
                                // getGigItems reads it without a null check and relies on
                                // being called only from here.
                                gigsArray = gigsObj.getJSONArray("gigs");
                                // displayGigs runs only on success, so a failed status leaves the
                                // previous rows on screen.
                                displayGigs();
                            } else {
                                Toast.makeText(GigsStore.this, "Error Getting Gigs", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(GigsStore.this, "Error Getting Gigs", Toast.LENGTH_LONG).show();
                        }
                        // Runs after success, a failed status or a parse error alike, clearing the
                        // search and the offline notice because the server did answer.
                        searchstring = "none@mobo.com.ng";
                        mProg.setVisibility(View.GONE);
                        TextView conview = (TextView)findViewById(R.id.textView17) ;
                        conview.setVisibility(View.GONE);
                        deviceoffline = false ;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //show refresh link
                mProg.setVisibility(View.GONE);
                // A network or HTTP error shows the offline notice, and tapping it restarts the
                // activity.
                TextView conview = (TextView)findViewById(R.id.textView17) ;
                conview.setVisibility(View.VISIBLE);
                deviceoffline = true ;
            }
        }) {
            // Volley calls getParams when it builds the request body, so the fields are read at
            // that moment rather than when getGigs was called. They are sent form-encoded as
            // userid, username, searchstr and app_token.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rand = new Random();
                int randN = rand.nextInt(5000);
                String rands = Integer.toString(randN);
                params.put("userid", owner_id);
                params.put("username", personusername);
                params.put("searchstr", searchstring);
                params.put("app_token", app_token);
                return params;
            }
        } ;
        // 15-second timeout, one retry and a backoff multiplier of 1: the retry's timeout grows to
        // 15000 + 15000 × 1 = 30000 ms, so one tap can wait about 45 seconds in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        queue.add(stringRequest);

    }
    /**
     * Sends an order for the last tapped offer, with the user's id and stored email. The response
     * only produces a toast, and the list is not reloaded.
     */
    public void placeOrder() {


        //get the progress bar reference
        final ProgressBar mProg = (ProgressBar)findViewById(R.id.receiptProgressBar);
        mProg.setVisibility(View.VISIBLE);

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = urlprefix + "gigsrest/place-orderfor-gig/";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response ;
                        try {
                            JSONObject gigsObj = new JSONObject(webstr);
                            String result = gigsObj.getString("status") ;

                            if ( result.trim().compareTo("success") == 0 ) {
                                Toast.makeText(GigsStore.this, "Your order has been successfully placed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GigsStore.this, "Error Placing order for Gig", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(GigsStore.this, "Error Placing order for Gig", Toast.LENGTH_LONG).show();
                        }
                        // Like the list response, any parsed answer clears the search string and
                        // the offline notice.
                        searchstring = "none@mobo.com.ng";
                        mProg.setVisibility(View.GONE);
                        TextView conview = (TextView)findViewById(R.id.textView17) ;
                        conview.setVisibility(View.GONE);
                        deviceoffline = false ;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //show refresh link
                Toast.makeText(GigsStore.this, "Oops! Connection Error.", Toast.LENGTH_LONG).show();
                // Unlike the list request, a failed order also shows a toast, since the offline
                // notice alone would not tell the user that the order was not sent.
                mProg.setVisibility(View.GONE);
                TextView conview = (TextView)findViewById(R.id.textView17) ;
                conview.setVisibility(View.VISIBLE);
                deviceoffline = true ;
            }
        }) {
            // Reads current_gigid and personemail when the body is built, so the request carries
            // the row tapped before YES was pressed.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random rand = new Random();
                int randN = rand.nextInt(5000);
                String rands = Integer.toString(randN);
                params.put("userid", owner_id);
                params.put("gigid", current_gigid);
                params.put("email", personemail);
                params.put("app_token", app_token);
                return params;
            }
        } ;
        // Placing an order allows 30 seconds, twice the list timeout, and is not retried: a
        // timed-out attempt may already be stored, and sending it again would order twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        queue.add(stringRequest);

    }


    //Read Saved Receipt records
    public String getInstList() {
        // Returns the whole content of the app-private file "content_list", or an empty string if
        // it is missing or cannot be read.
        String myString = "" ;
        InputStream instr ;
        try {
            instr = openFileInput("content_list");
            StringBuffer sb = new StringBuffer();
            int chars ;
            try {
                while ((chars = instr.read()) != -1) {
                    // Each byte becomes one char, so single-byte text comes back unchanged, while
                    // multi-byte characters come back split into several chars.
                    sb.append((char) chars);
                }
                myString = sb.toString();
            } catch (Exception ex) {
                //Do Nothing
            } finally {
                // The stream is closed in finally even when reading fails part-way; a failed close
                // is caught by the outer handler.
                instr.close();
            }
        } catch (Exception ex) {
            //Do Nothing
        }
        return myString ;
    }

    //Get Login Status
    public boolean getLoginStatus() {
        //Check to see if the user is logged in
        final SharedPreferences settings = getSharedPreferences("AppState0", Context.MODE_PRIVATE);
        // Besides returning the login flag, it overwrites six fields from preferences, and missing
        // keys give false or empty strings. Any caller that has set personusername to "ALL" must
        // set it again after calling this.
        boolean islogin = settings.getBoolean("IsLogin", false);
        owner_id = settings.getString("UserID","") ;
        personnames= settings.getString("PersonNames", "") ;
        personemail = settings.getString("PersonEmail", "") ;
        personURL = settings.getString("PersonURL", "") ;
        personPhotoURL = settings.getString("PersonPhotoURL", "") ;
        personusername = settings.getString("PersonUsername", "") ;
        return islogin ;
    }

    /**
     * Refreshes only personusername from preferences, leaving the other profile fields as they
     * are.
     */
    public void getUserName() {
        final SharedPreferences settings = getSharedPreferences("AppState0", Context.MODE_PRIVATE);
        personusername = settings.getString("PersonUsername", "") ;
    }


}
