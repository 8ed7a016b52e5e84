/*
 * Shows a grid of gigs loaded from the server and lets the user switch between everyone's gigs,
 * their own list or a search, add a gig, edit their own and order someone else's. onCreate reads
 * configuration and login state, wires the views in initAllItems, then clicks the All button.
 * Every list change sets the query fields and calls getGigs, whose reply fills gigsArray and the
 * header fields before displayGigs turns them into rows through getGigItems. Login data comes from
 * the "AppState0" preferences through getLoginStatus, which refreshes owner_id and the person
 * fields each time it runs. initAllItems must run before any performClick, since it assigns the
 * buttons.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class GigsStore10 extends ActionBarActivity {


    private static final String TAG = "com.ixtezo.mobo";

    String userid;
    /**
     * Logged-in user's ID, loaded by getLoginStatus; getGigs and placeOrder send it as "userid",
     * and item clicks compare it with each gig's user_id to choose between editing and ordering.
     */
    String owner_id;
    /**
     * Raw text of the latest server reply; getGigs and placeOrder both overwrite it.
     */
    String webstr="";
    /**
     * Header name, description and photo URL of the listed person, copied from the "userinfo"
     * object of each getGigs reply and shown by displayGigs.
     */
    String currName ="";
    String currDesc ="";
    String currProfileURL ="";
    /**
     * Base URL read from resources in onCreate; endpoint paths are appended to it.
     */
    String urlprefix = "";
    String app_token = "";
    String personnames = "";
    String personemail = "";
    /**
     * Sent as "username" by getGigs; the All button sets "ALL", while getLoginStatus and
     * getUserName replace it with the stored username, or "" when none is stored.
     */
    String personusername = "ALL";
    String personURL = "";
    String personPhotoURL = "";
    String qryemail = "none@shop.example";
    /**
     * Sent as "searchstr"; set from the search box and reset to this default after every getGigs
     * or placeOrder reply.
     */
    String searchstring = "none@shop.example";
    String qrycategory = "all";
    String interDirectory = "";
	/**
	 * Set true by any request error and false by any reply, in step with whether the textView17
	 * banner is shown.
	 */
	Boolean deviceoffline = false;
    /**
     * Whether displayGigs shows the person header; the buttons set it, then the reply's
     * "showheader" value overwrites it.
     */
    Boolean addheader = false;
    private CharSequence mTitle;
    /**
     * Kept from onCreateOptionsMenu so the asynchronous photo callbacks can reach the "Me" item.
     */
    private Menu globalmenu;


    /* In-app billing fields */
    IabHelper mHelper;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener;
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener;

    String ITEM_SKU = "";

    /**
     * Gig objects from the last successful getGigs reply; getGigItems reads it, and displayGigs is
     * only called once it has been set.
     */
    JSONArray gigsArray;
    TextView allBut;
    TextView mainBut;
	Button b1;
    EditText mSearchedit;
    TextView openSearch;
    String base64EncodedPublicKey = "";
    TextView currentindicator;
    RelativeLayout searchlayout;
    LinearLayout toplayout;
    LinearLayout headerlayout;
	GridView myList;
    ProgressBar pb;
    Utility util;
    /**
     * ID of the last gig tapped in the grid; placeOrder sends it as "gigid".
     */
    String current_gigid;

	MyCustomUtils mcu;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gigs10);
      /* configuration values read from resources */
        base64EncodedPublicKey = getString(R.string.play_console_base64);
        urlprefix = getString(R.string.urlPrefixStr);
        app_token = getString(R.string.app_token);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mcu = new MyCustomUtils();
		
		// getLoginStatus runs first inside the condition and loads personnames, so the name check
		// sees the stored value; with && it is skipped when the user is not logged in.
		if (getLoginStatus() && personnames.trim().compareTo("")!=0){
            String[] mywords = Utility.stringToArray(personnames, " ");
        }
		
		// Absolute path of the app's private files directory.
		interDirectory = getFilesDir().getAbsolutePath();

        // Reloads owner_id and the person fields so the first request starts from the stored login
        // data.
        getLoginStatus();
		
		 // Views and click handlers must exist before the click below, which triggers the first
		 // getGigs.
		 initAllItems();
        allBut.performClick();
		 
     }


	
	@Override	
	public void onResume(){
		super.onResume();
        // This also runs right after onCreate, so a fresh start queues the All request twice;
        // returning from a started screen such as NewGig or EditGig reloads the All list, leaving
        // any Me or search view.
        allBut.performClick();
    }
	
	public void initAllItems(){
		util= new Utility();
        toplayout = (LinearLayout) findViewById(R.id.rlayout01);
        headerlayout = (LinearLayout) findViewById(R.id.headerLayout);
        searchlayout = (RelativeLayout) findViewById(R.id.search_layout);
        mainBut = (TextView)findViewById(R.id.textView24);
        mainBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches to the "Me" list; getUserName reloads the stored username so the
                // request's "username" no longer holds "ALL".
                addheader = true;
                getUserName();
                qryemail = personemail;
                searchstring = "none@shop.example";
               qrycategory = "all";

                getGigs();
                currentindicator.setText("Me");

            }
        });
        allBut = (TextView)findViewById(R.id.textView14);
        allBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches back to the "All" list by restoring the default username, email, search
                // and category before fetching.
                addheader = false;
                personusername = "ALL";
                qryemail = "none@shop.example";
                searchstring = "none@shop.example";
                qrycategory = "all";

               getGigs();
                currentindicator.setText("All");
            }
        });
        currentindicator=(TextView)findViewById(R.id.current_list_indicator);
        TextView offlinetxt = (TextView)findViewById(R.id.textView17);
        offlinetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //Just call the startActivity getIntent() to restart this activity
                finish();
                // finish only marks this instance to close, so the new instance started with the
                // same intent replaces it and runs onCreate from scratch.
                startActivity(getIntent());
            }
        });

        final ImageView addicon =  (ImageView) findViewById(R.id.add_favo_icon);
        addicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLoginStatus also refreshes the stored login fields; signed-out users are sent
                // to SignIn instead of NewGig.
                if (getLoginStatus()) {

                    Intent i = new Intent(GigsStore10.this, NewGig.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(GigsStore10.this, SignIn.class);
                    startActivity(i);
                }
            }
        });
        // setup search logic
        mSearchedit = (EditText)findViewById(R.id.search_edittext);
        openSearch = (TextView)findViewById(R.id.open_search);
        openSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles the search panel; reopening clears the previous text.
                if (searchlayout.getVisibility() == View.VISIBLE) {
                    searchlayout.setVisibility(View.GONE);
                }else{
                    searchlayout.setVisibility(View.VISIBLE);
                    mSearchedit.setText("");
                }
            }
        });
        TextView gosearch = (TextView)findViewById(R.id.go_search);
        gosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addheader = true;
                // Trimmed text; an empty box only closes the panel without a request, so the
                // previous list stays.
                searchstring = mSearchedit.getText().toString().trim();
                if (searchstring.compareTo("") == 0){
                    searchlayout.setVisibility(View.GONE);

                }else{
                    qrycategory = "all";

                    getGigs();
                    searchlayout.setVisibility(View.GONE);

                }
                // Focus moves off the text box first, then the keyboard is hidden using the window
                // token of whichever view now holds focus.
                toplayout.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager)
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
        // Android calls this before onPrepareOptionsMenu, so globalmenu is set by the time the
        // photo callbacks use it.
        globalmenu = menu;
        return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        // Menu entries reuse the on-screen buttons through performClick, so both paths run the
        // same handlers; unhandled IDs go to the superclass.
        switch (item.getItemId()) {
		case R.id.action_settings:
			Intent i = new Intent(GigsStore10.this, MyPreferencesActivity.class);
			startActivity(i);
        	break;
		case R.id.action_all:
            allBut.performClick();
            break;
        case R.id.action_me:
            mainBut.performClick();
            break;

        case R.id.action_search:
            openSearch.performClick();
            break;

		default:
        retVal = super.onOptionsItemSelected(item);
        break;	
		}
        return retVal;
    }

    /**
     * Each menu preparation re-fetches the profile photo for the "Me" icon through the app's one
     * Volley queue.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

            try {
                SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
                String personphotourl = settings.getString("PersonPhotoURL", "");

                // Load the user's photo as the "me" menu icon
                RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
                // A max width and height of 0 keep the bitmap at its decoded size, and the null
                // config uses Volley's default decoding; on success the photo replaces the "Me"
                // icon.
                ImageRequest imageReq = new ImageRequest(personphotourl, new com.android.volley.Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        MenuItem personalItem = globalmenu.findItem(R.id.action_me);
                        personalItem.setIcon(d);
                    }
                }, 0, 0, null, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any load failure the icon falls back to the bundled profile_icon.
                        MenuItem personalItem = globalmenu.findItem(R.id.action_me);
                        personalItem.setIcon(R.drawable.profile_icon);
                    }
                });
                requestQueue.add(imageReq);
            } catch (Exception e1) {
                Log.e("MenuError", e1.toString());
            }

        return super.onPrepareOptionsMenu(menu);
    }

	
	public void displayGigs(){
        ImageView profileImage = (ImageView) findViewById(R.id.profile_image);
        TextView uname = (TextView) findViewById(R.id.hname);
        TextView udesc = (TextView) findViewById(R.id.hdescription);

        // Header text and photo come from the fields filled by the last getGigs reply; Picasso
        // shows icon200 while loading and empty on failure.
        uname.setText(currName);
        udesc.setText(currDesc);
        Picasso.with(this)
                .load(currProfileURL)
                .placeholder(R.drawable.icon200)
                .error(R.drawable.empty)
                .fit()
                .into(profileImage);
		try{
			
			// Any exception in this block is swallowed, leaving the grid as it was.
			ArrayList<gigs> mygigs = getGigItems();
			myList = (GridView) findViewById(R.id.favo_listView);
            if (addheader){
                headerlayout.setVisibility(View.VISIBLE);
            }else{
                headerlayout.setVisibility(View.GONE);
            }
			// A new adapter is set on each call, replacing the previous rows.
			myList.setAdapter(new GigsAdapter10(this, mygigs));
            myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    gigs fObj = (gigs) myList.getItemAtPosition(position);
                    // Own gigs open for editing, others can be ordered
                    if (fObj.getUserid().compareTo(owner_id)==0){
                        // Only id, title, description and price are passed on to EditGig.
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("id", fObj.getId());
                        dataBundle.putString("title", fObj.getTitle());
                        dataBundle.putString("description", fObj.getDescription());
                        dataBundle.putString("price", fObj.getPrice());

                        Intent intent = new Intent(getApplicationContext(), EditGig.class);
                        intent.putExtras(dataBundle);
                        startActivity(intent);
                    }else{
                        placeGigOrder(fObj.getTitle());
                    }

                    // This runs after placeGigOrder returns, but the dialog calls placeOrder only
                    // when YES is tapped later, so current_gigid already holds this gig's ID by
                    // then.
                    current_gigid = fObj.getId();

                }
            });
			
			myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	
			        @Override
			        public boolean onItemLongClick(AdapterView<?> av, View v,
			                int pos, long id) {
			            // Returning true marks the long press as handled, so it is not also
			            // treated as a normal click.
			            return onLongListItemClick(v, pos, id);
			        }
			});
			
			
		} 
		catch (Exception e1) {
		}
	}
	
    /**
     * Protected hook that consumes every long press; subclasses may override it.
     */
    protected boolean onLongListItemClick(View v, int pos, long id) {
        return(true);
    }



/**
 * The title only appears in the cancel toast; the order itself is identified by current_gigid.
 */
private void placeGigOrder(final String title){
    new AlertDialog.Builder(this)
            .setIcon(R.drawable.white_logo50)
            .setTitle("This will place an order for this Service")
            .setMessage("Are you sure you want to place the order? The request will be sent to the Seller")
            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    placeOrder();
                }

            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(GigsStore10.this, "You cancelled order for: " + title, Toast.LENGTH_SHORT).show();
                }
            })
            .show();
}

    /**
     * Each of the fourteen keys read must be present; a missing one makes getString throw, and
     * only that entry is skipped while the rest are still added.
     */
    private ArrayList<gigs> getGigItems() {
		int ii;
		ArrayList<gigs> results = new ArrayList<>();
		
		int reclen = gigsArray.length();
		
		for (ii=0; ii< reclen; ii++){
			try{
				JSONObject gigobj =  gigsArray.getJSONObject(ii);

				gigs myrec = new gigs();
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
                // Owner display name is first_name and last_name joined by one space.
                myrec.setOwner(gigobj.getString("first_name") + " " + gigobj.getString("last_name"));
                myrec.setEmail(gigobj.getString("email"));
                myrec.setPhone(gigobj.getString("phone"));

				results.add(myrec);
			}catch (JSONException e) {
		        e.printStackTrace();
			}
		}
		return results;
	}
	
    public void getGigs() {
        final ProgressBar mProg = (ProgressBar)findViewById(R.id.receiptProgressBar);
        mProg.setVisibility(View.VISIBLE);
        // Requests from earlier calls may still complete and overwrite the state set by this one.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url =urlprefix + "gigsrest/get-user-gigs/";

        // POST whose form fields come from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;
                        try {
                            JSONObject gigsObj = new JSONObject(webstr);

                            // A reply without "status" throws here and ends in the error toast.
                            String result = gigsObj.getString("status");
                            // Header fields and "showheader" are parsed before the status is
                            // checked, so a reply without them skips the list update and shows
                            // the error toast.
                            JSONObject gigsPersonObj =  gigsObj.getJSONObject("userinfo");
                            currName = gigsPersonObj.getString("name");
                            currDesc = gigsPersonObj.getString("description");
                            currProfileURL = gigsPersonObj.getString("profileurl");
                            String headerchk = gigsObj.getString("showheader");
                            // Only an exact "Yes" after trimming turns the header on; any other
                            // value hides it.
                            if (headerchk.trim().compareTo("Yes")==0){
                                addheader = true;
                            }else{
                                addheader = false;
                            }

                            // Only a trimmed "success" loads the new list; any other status keeps
                            // the old gigsArray and grid.
                            if (result.trim().compareTo("success")==0) {
                                gigsArray = gigsObj.getJSONArray("gigs");
                            	displayGigs();
                            } else {
                                Toast.makeText(GigsStore10.this, "Error Getting Gigs", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(GigsStore10.this, "Error Getting Gigs", Toast.LENGTH_LONG).show();
                        }
						// Reset after every reply, so a later fetch that does not set searchstring
						// itself will not repeat the search.
						searchstring = "none@shop.example";

                     	// Any reply, even one that fails to parse, counts as being online: the
                     	// progress bar and offline banner are hidden.
                     	mProg.setVisibility(View.GONE);

                        TextView conview = (TextView) findViewById(R.id.textView17);
                        conview.setVisibility(View.GONE);
                        deviceoffline = false;

                       
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout shows the textView17 banner, whose click handler
                // restarts the activity to retry.
                mProg.setVisibility(View.GONE);
                TextView conview = (TextView) findViewById(R.id.textView17);
                conview.setVisibility(View.VISIBLE);
                deviceoffline = true;

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values are those of
                // the fields at send time, not at the getGigs call.
                Map<String, String> params = new HashMap<String, String>();
                Random randomGenerator = new Random();
                int randN = randomGenerator.nextInt(5000);
                String intval = Integer.toString(randN);
                params.put("userid", owner_id);
                params.put("username", personusername);
                params.put("searchstr", searchstring);
                params.put("app_token", app_token);


                return params;
            }
        };
        // 15 s timeout and one retry; with multiplier 1.0 Volley adds the current timeout again
        // before retrying, so the second attempt waits up to 30 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue.add(stringRequest);
    }



    public void placeOrder() {
        final ProgressBar mProg = (ProgressBar)findViewById(R.id.receiptProgressBar);
        mProg.setVisibility(View.VISIBLE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // Order endpoint; the reply only carries a status that decides which toast appears.
        String url =urlprefix + "gigsrest/place-orderfor-gig/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        webstr = response;

                        try {
                            JSONObject gigsObj = new JSONObject(webstr);

                            String result = gigsObj.getString("status");

                            // A trimmed "success" confirms the order; any other status or an
                            // unparseable reply shows the error toast.
                            if (result.trim().compareTo("success")==0) {
                                Toast.makeText(GigsStore10.this, "Your order has been successfully placed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GigsStore10.this, "Error Placing order for Gig", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(GigsStore10.this, "Error Placing order for Gig", Toast.LENGTH_LONG).show();
                        }
						// Same reset as in getGigs, applied after an order reply too.
						searchstring = "none@shop.example";


                        mProg.setVisibility(View.GONE);

                        TextView conview = (TextView) findViewById(R.id.textView17);
                        conview.setVisibility(View.GONE);
                        deviceoffline = false;


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike getGigs, a failed order also shows a toast besides the offline banner.
                Toast.makeText(GigsStore10.this, "Oops! Connection Error.", Toast.LENGTH_LONG).show();
                mProg.setVisibility(View.GONE);
                TextView conview = (TextView) findViewById(R.id.textView17);
                conview.setVisibility(View.VISIBLE);
                deviceoffline = true;

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random randomGenerator = new Random();
                int randN = randomGenerator.nextInt(5000);
                String intval = Integer.toString(randN);
                // gigid comes from the last item click and email from the last getLoginStatus
                // call.
                params.put("userid", owner_id);
                params.put("gigid", current_gigid);
                params.put("email", personemail);
                params.put("app_token", app_token);

                return params;
            }
        };
        // 30 s timeout and no retry, since a timed-out order may already be stored on the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        queue.add(stringRequest);
    }
	 
/**
 * Returns the text of the private file "content_list", or "" when it is missing or cannot be read,
 * since both catch blocks swallow the exception.
 */
public String getInstList(){
		String myString = "";
		try {
		    InputStream inputStream = openFileInput("content_list");
		
		    StringBuffer sb = new StringBuffer();
		
		    int ch;
		    try {
			     while ((ch = inputStream.read()) != -1) {
		                // Each byte read is widened to one char.
		                sb.append((char) ch);
		            }
		            myString = sb.toString();
		
		        } catch (Exception e) {
		        } finally {
		            // Closing in finally runs even when reading fails partway.
		            inputStream.close();
		        }
		    } catch (Exception e) {
		    }
        return myString;

	}

	/**
	 * Returns IsLogin, false when unset, and refreshes six fields from "AppState0", with missing
	 * strings becoming ""; callers rely on this side effect to get current login data.
	 */
	public boolean getLoginStatus(){
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        boolean islogin = settings.getBoolean("IsLogin", false);
        owner_id = settings.getString("UserID", "");
        personnames = settings.getString("PersonNames", "");
        personemail = settings.getString("PersonEmail", "");
        personURL = settings.getString("PersonURL", "");
        personPhotoURL = settings.getString("PersonPhotoURL", "");
        personusername = settings.getString("PersonUsername", "");

        return islogin;
    }

    /**
     * Refreshes only personusername, leaving the other person fields as they were.
     */
    public void getUserName(){
        SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        personusername = settings.getString("PersonUsername", "");

    }



}
