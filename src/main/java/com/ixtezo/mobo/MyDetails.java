/*
 * An activity that shows and edits the signed-in user's profile: it reads the user's id, username
 * and email from shared preferences, asks the server for the stored details and image file names,
 * and fills a three-tab form and two image views from the reply. The user can pick a logo or a
 * signature from the gallery; the picked image is scaled, JPEG-compressed, Base64-encoded and
 * posted at once. A save button posts the text fields. The instance fields are shared between the
 * UI, the response callbacks and the request builders, because each Volley request reads its
 * parameters from these fields only when it is actually sent.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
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
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup happens in onCreate, then showMyDetails; the rest is driven by button clicks, gallery
 * results and network callbacks, all on the main thread.
 */
public class MyDetails extends ActionBarActivity {
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a logo pick from
     * a signature pick; they only need to differ from each other.
     */
    private static final int SELECT_LOGO = 12345 ;
    private static final int SELECT_SIGN = 23456 ;
    String imagePath = "" ;
    String filename ;
    String urlprefix = "";
    String app_token = "";
    /**
     * Payload for the next image upload; it keeps this marker until setPhoto has encoded a picked
     * image, and each later pick overwrites it.
     */
    String imageBase64 = "noimage";
    TextView mID, mUsername, mEmail ;
    EditText mFirstname,mLastname, mPhone ;
    EditText mAddress, mCity , mState , mCountry ;
    EditText mOrg,mOrgAddress,mOrgCity,mOrgCountry,mOrgProfile ;
    EditText mFacebook,mTwitter,mLinkedIn,mInstagram, mGoogle, mFBPage, mGit ;
    TabHost infolayout ;
    LinearLayout loadimglayout ;

    Button my_logo_but ;
    Button my_sign_but ;
    Button my_info_but ;
    ImageView mLogo, mSignature ;

    String logo_pic = "";
    String signature_pic = "";
    /**
     * Each of these strings holds a form value twice over: getImages fills them from the server
     * before loadImages copies them into the fields, and the save button fills them from the
     * fields before savePersonalInfo posts them.
     */
    String  firstname , lastname, phone, address, city, state, country, org, orgaddress, orgcity, orgcountry, orgprofile, facebook, twitter, linkedin, instagram, google, fbpage, git, baseurl ;
    Boolean uploadReady = false ;
    /**
     * Either "LOGO" or "SIGNATURE", sent with each upload so the server knows which image the
     * Base64 data replaces.
     */
    String imgtype ;

    /**
     * Filled from shared preferences by getLoginStatus; owner_id, username and personemail
     * identify the user in every request.
     */
    String owner_id, username, personemail, personnames, personPhotoURL;
    /**
     * Raw body of the most recent server reply, whichever request it came from.
     */
    String webstr ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_details);
        // Base URL and app token come from string resources and are read before any request is
        // built, since every request uses both.
        urlprefix = getString(R.string.urlPrefixStr) ;
        app_token = getString(R.string.app_token) ;

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Called last so the content view exists before any findViewById lookup.
        showMyDetails() ;
    }

    /**
     * Wires up every view and listener and then starts the server fetch; the form stays hidden
     * until that fetch succeeds.
     */
    void showMyDetails() {
        // Must run first, so owner_id, username and personemail are set before they are shown and
        // before getImages sends them.
        getLoginStatus();
        mID = (TextView) findViewById(R.id.id) ;
        mUsername = (TextView) findViewById(R.id.username) ;
        mEmail = (TextView) findViewById(R.id.email) ;

        mFirstname = (EditText) findViewById(R.id.firstname) ;
        mLastname = (EditText) findViewById(R.id.lastname) ;
        mPhone = (EditText) findViewById(R.id.phone) ;
        mAddress = (EditText) findViewById(R.id.address) ;
        mCity = (EditText) findViewById(R.id.city) ;
        mState = (EditText) findViewById(R.id.state) ;
        mCountry = (EditText) findViewById(R.id.country) ;

        mOrg = (EditText) findViewById(R.id.organisation) ;
        mOrgAddress = (EditText) findViewById(R.id.orgaddress) ;
        mOrgCity = (EditText) findViewById(R.id.orgcity) ;
        mOrgCountry = (EditText) findViewById(R.id.orgcountry) ;
        mOrgProfile = (EditText) findViewById(R.id.orgprofile) ;

        mFacebook = (EditText) findViewById(R.id.facebook) ;
        mTwitter = (EditText) findViewById(R.id.twitter) ;
        mLinkedIn = (EditText) findViewById(R.id.linkedin) ;
        mInstagram = (EditText) findViewById(R.id.instagram) ;
        mGoogle = (EditText) findViewById(R.id.google) ;
        mFBPage = (EditText) findViewById(R.id.fbpage) ;
        mGit = (EditText) findViewById(R.id.git) ;

        infolayout = (TabHost) findViewById(R.id.info_layout) ;
        loadimglayout = (LinearLayout) findViewById(R.id.loadimg_layout);
        // Both the tabs and the image area stay hidden until loadImages shows them, so nothing can
        // be edited or saved before the server data has filled the fields.
        infolayout.setVisibility(View.GONE);
        loadimglayout.setVisibility(View.GONE) ;

        mID.setText(owner_id);
        mUsername.setText(username);
        mEmail.setText(personemail);
        my_logo_but=(Button)findViewById(R.id.logo_button);

       my_logo_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image MIME type opens a gallery chooser; the result comes
                // back in onActivityResult under SELECT_LOGO.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_LOGO);
            }
        }) ;

        my_sign_but = (Button) findViewById(R.id.sign_button) ;
        my_sign_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_SIGN);
            }
        }) ;

        my_info_but=(Button)findViewById(R.id.info_save_button);
        my_info_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstname = mFirstname.getText().toString();
                lastname = mLastname.getText().toString();
                phone = mPhone.getText().toString();
                address = mAddress.getText().toString() ;
                city = mCity.getText().toString();
                state = mState.getText().toString();
                country = mCountry.getText().toString();

                org = mOrg.getText().toString();
                orgaddress = mOrgAddress.getText().toString();
                orgcity = mOrgCity.getText().toString();
                orgcountry = mOrgCountry.getText().toString();
                orgprofile = mOrgProfile.getText().toString();

                facebook = mFacebook.getText().toString();
                twitter = mTwitter.getText().toString();
                linkedin = mLinkedIn.getText().toString();
                instagram = mInstagram.getText().toString();
                google = mGoogle.getText().toString();
                fbpage = mFBPage.getText().toString();
                git = mGit.getText().toString();

                // Only first name, last name, phone, address, state and country are required; city
                // and the organisation and social fields may be blank. A field holding only spaces
                // counts as filled, because it is compared to "" without trimming.
                if (firstname.compareTo("") != 0 && lastname.compareTo("") != 0 && phone.compareTo("") != 0 && address.compareTo("") != 0 && state.compareTo("") != 0 && country.compareTo("") != 0 )
                   savePersonalInfo() ;
                else Utility.dispDialogOk(MyDetails.this,"Please Fill otu all fields before you can save") ;

            }
        }) ;

        mLogo = (ImageView) findViewById(R.id.logo_image);
        mSignature = (ImageView) findViewById(R.id.signature_image);

        mLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 }
        }) ;

        mSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              }
        }) ;

        // This is the same TabHost as infolayout. setup() must be called before addTab when the
        // host is not inside a TabActivity.
        TabHost host = (TabHost)findViewById(R.id.info_layout);
        host.setup();
        //Personal Tab
        TabHost.TabSpec spec = host.newTabSpec("Personal");
        // Each tab's content is an existing child layout in the activity's layout, chosen by id.
        spec.setContent(R.id.personalLayout);
        spec.setIndicator("Personal");
        host.addTab(spec);

        //Organisation Tab
        spec = host.newTabSpec("Organisation");
        spec.setContent(R.id.orgLayout);
        spec.setIndicator("Organisation");
        host.addTab(spec);

        //Social Tab
        spec = host.newTabSpec("Social");
        spec.setContent(R.id.socialLayout);
        spec.setIndicator("Social");
        host.addTab(spec);

        // Asynchronous: it returns at once, and the form is filled later in the response callback.
        getImages() ;

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent imageReturnedIntent){
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A cancelled pick gives a result other than RESULT_OK, or a null intent, and leaves the
        // current image and imageBase64 unchanged.
        if (requestCode == SELECT_LOGO && resultCode == RESULT_OK && null != imageReturnedIntent) {
            Uri pickedImage = imageReturnedIntent.getData();
            // Let's read picked image path using content resolver
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            cursor.close();
            // Create bitmap.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // ARGB_8888 decodes at full colour depth. decodeFile returns null when the file cannot
            // be decoded, and the next line then stops with a toast before anything is uploaded.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, o);
            if (bitmap == null) { Toast.makeText(this, "Error Reading Image", Toast.LENGTH_LONG).show(); return; }
            // The view gets a copy no larger than 200x200. uploadImage reads its bitmap back from
            // this view, so the uploaded image is this scaled version, not the original file.
            mLogo.setImageBitmap(resize(bitmap, 200, 200)) ;

            // Fills imageBase64 from the logo view. imgtype is set just after this, which is still
            // early enough, because saveImages' request reads both fields only when Volley sends
            // it.
            uploadImage(1);
            imgtype = "LOGO" ;
            uploadReady=true;
            saveImages() ;
       }
        else if (requestCode == SELECT_SIGN && resultCode == RESULT_OK && null != imageReturnedIntent) {
            Uri pickedImage = imageReturnedIntent.getData();
            // Let's read picked image path using content resolver
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            cursor.close();
            // Create bitmap.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, o);
            if (bitmap == null) { Toast.makeText(this, "Error Reading Image", Toast.LENGTH_LONG).show(); return; }

            mSignature.setImageBitmap(resize(bitmap, 200, 200)) ;

            // Same steps as the logo branch, but for the signature view and with imgtype
            // "SIGNATURE".
            uploadImage(2);
            imgtype = "SIGNATURE" ;
            uploadReady=true;
            saveImages() ;
        }

    }

    /**
     * Copies the stored identity into fields; any missing key gives an empty string. The login
     * flag is returned but does not affect anything done here.
     */
    public boolean getLoginStatus() {
        final SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
        boolean islogin=settings.getBoolean("IsLogin", false);
        owner_id=settings.getString("UserID","");
        username=settings.getString("PersonUsername","");
        personemail=settings.getString("PersonEmail","");
        personPhotoURL=settings.getString("PersonPhotoURL","");
        return islogin ;
    }

    private  void setPhoto(final Bitmap  bitmap){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 80, then Base64.DEFAULT, which wraps the output with line breaks.
            // Any exception is only printed, so imageBase64 keeps its previous value.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            imageBase64 = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
       } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 selects the logo view and 2 the signature view; any other value does nothing. The cast to
     * BitmapDrawable holds because onActivityResult has just called setImageBitmap on that view.
     */
    public void uploadImage(int img) {
        if (img == 1) {
            final ImageView mImg1 = (ImageView) findViewById(R.id.logo_image) ;
            Drawable d = mImg1.getDrawable();
            Bitmap bitmapOrg = ((BitmapDrawable)d).getBitmap();
            setPhoto(bitmapOrg);
        }
        else if (img == 2){
            final ImageView mImg1 = (ImageView) findViewById(R.id.signature_image) ;
            Drawable d = mImg1.getDrawable();
            Bitmap bitmapOrg = ((BitmapDrawable)d).getBitmap();
            setPhoto(bitmapOrg);
        }
    };

    /**
     * Scales the image to fit inside maxWidth by maxHeight while keeping its aspect ratio, so one
     * side equals its limit. Example with 200x200: an 800x400 image has ratio 2.0, which is not
     * below 1.0, so its height becomes 200/2 = 100 and the result is 200x100. A 300x600 image has
     * ratio 0.5, its width becomes 200*0.5 = 100, and the result is 100x200. Small images are
     * scaled up too. If either limit is zero or less, the image is returned unchanged.
     */
    private static Bitmap resize(final Bitmap image, final int maxWidth, final int maxHeight) {

        if (maxHeight > 0 && maxWidth > 0) {
            final int width = image.getWidth();
            final int height = image.getHeight();
            final float ratioBitmap = width / (float) height;
            final float ratioMax = maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        } else {
            return image;
        }
    }

    /**
     * Posts the current imageBase64 and imgtype. The progress bar is shown here and hidden in both
     * the success and the error callback.
     */
    public void saveImages() {
         final ProgressBar  mProg = (ProgressBar) findViewById(R.id.progressBar) ;
        mProg.setVisibility(View.VISIBLE);

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = urlprefix+"authrest/upload-new-image/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                webstr = response;
                try {
                    JSONObject data_obj = new JSONObject(webstr) ;
                    String result = data_obj.getString("status");
                    // The reply must be JSON with a "status" key equal to "success", ignoring
                    // surrounding whitespace. Any other status, or a body that isn't such JSON,
                    // shows the failure toast.
                    if (result.trim().compareTo("success") == 0)
                        Toast.makeText(MyDetails.this, "Image Uploaded Successfully", Toast.LENGTH_LONG).show();
                    else Toast.makeText(MyDetails.this, "Error Uploading Image", Toast.LENGTH_LONG).show();
                 } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyDetails.this, "Error Uploading Image", Toast.LENGTH_LONG).show();
                }
                mProg.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyDetails.this, "Bad Internet Connection", Toast.LENGTH_LONG).show() ;
                mProg.setVisibility(View.GONE);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                int randN = new Random().nextInt(5000) ;
                String randNstr = Integer.toString(randN) ;
                params.put("owner_id", owner_id);
                params.put("username", username );
                params.put("app_token", app_token);
                params.put("image", imageBase64);
                params.put("imgtype", imgtype) ;
                return params;
            }
        };
        // 45-second timeout with one retry. Volley's backoff adds timeout times 1.0, so the retry
        // waits up to 90 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Fetches the stored profile. The reply must hold "status", an "images" object with every key
     * read below, and a top-level "baseurl".
     */
    public void getImages() {
        final ProgressBar  mProg = (ProgressBar) findViewById(R.id.progressBar) ;
        mProg.setVisibility(View.VISIBLE);

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = urlprefix+"authrest/get-my-images/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                webstr = response;
                try {
                    JSONObject userObj = new JSONObject(webstr);
                    String result = userObj.getString("status");
                    // Every key is read with getString, so one missing key throws JSONException:
                    // none of the later fields are set, loadImages is skipped and the form stays
                    // hidden.
                    if (result.trim().compareTo("success") == 0)  {
                        JSONObject imgObj = userObj.getJSONObject("images") ;
                        logo_pic = imgObj.getString("logo_pic");
                        signature_pic = imgObj.getString("signature_pic");
                        firstname = imgObj.getString("first_name");
                        lastname = imgObj.getString("last_name");
                        phone = imgObj.getString("phone");
                        address = imgObj.getString("address");
                        city = imgObj.getString("city");
                        state = imgObj.getString("state");
                        country = imgObj.getString("country");

                        org = imgObj.getString("organisation");
                        orgaddress = imgObj.getString("orgaddress");
                        orgcity = imgObj.getString("orgcity");
                        orgcountry = imgObj.getString("orgcountry");
                        orgprofile = imgObj.getString("profile_text");

                        facebook = imgObj.getString("facebookid");
                        twitter = imgObj.getString("twitterid");
                        linkedin = imgObj.getString("linkedinid");
                        instagram = imgObj.getString("instagram");
                        google = imgObj.getString("googleid");
                        fbpage = imgObj.getString("fbpage");
                        git = imgObj.getString("git");

                        // Prefix that loadImages puts before the logo and signature file names to
                        // build their URLs.
                        baseurl = userObj.getString("baseurl");

                        loadImages() ;
                    }
                    else Toast.makeText(MyDetails.this, "Error loading Images", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyDetails.this, "Error loading Images", Toast.LENGTH_LONG).show();
                }
                mProg.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyDetails.this, "Bad Internet Connection", Toast.LENGTH_LONG).show() ;
                mProg.setVisibility(View.GONE);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("owner_id", owner_id);
                // This request identifies the user by email, while the upload sends the username
                // instead.
                params.put("email", personemail );
                params.put("app_token", app_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Runs only after a successful getImages reply. It pushes the fetched values into the views
     * and then reveals the form and image area.
     */
    void loadImages() {
        // Picasso shows the loading drawable while it fetches, and the select_logo drawable if the
        // fetch fails, for example when no logo is stored yet. resize(200, 0) sets the width to
        // 200 and scales the height to keep the aspect ratio.
        Picasso.with(this).load(baseurl+logo_pic).placeholder(R.drawable.image_loading).error(R.drawable.select_logo).resize(200,0).into(mLogo);
        // Same as the logo line, but the select_sign drawable is shown on failure.
        Picasso.with(this).load(baseurl+signature_pic).placeholder(R.drawable.image_loading).error(R.drawable.select_sign).resize(200, 0).into(mSignature);
        mFirstname.setText(firstname);
        mLastname.setText(lastname);
        mPhone.setText(phone);
        mAddress.setText(address);
        mCity.setText(city);
        mState.setText(state);
        mCountry.setText(country);

        mOrg.setText(org);
        mOrgAddress.setText(orgaddress);
        mOrgCity.setText(orgcity);
        mOrgCountry.setText(orgcountry);
        mOrgProfile.setText(orgprofile);

        mFacebook.setText(facebook);
        mTwitter.setText(twitter);
        mLinkedIn.setText(linkedin);
        mInstagram.setText(instagram);
        mGoogle.setText(google);
        mFBPage.setText(fbpage);
        mGit.setText(git);

        infolayout.setVisibility(View.VISIBLE) ;
        loadimglayout.setVisibility(View.VISIBLE) ;
    }

    /**
     * Called only after the save button's check passes. It sends the strings the click handler
     * just copied from the fields, not the server values loaded earlier.
     */
    public  void savePersonalInfo() {
        final ProgressBar  mProg = (ProgressBar) findViewById(R.id.progressBar) ;
        mProg.setVisibility(View.VISIBLE);

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = urlprefix+"authrest/save-personal-info/";
        // The reply is handled like an upload reply: a "status" of "success" shows the saved
        // toast, and anything else shows an error.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                webstr = response;
                try {
                    JSONObject data_obj = new JSONObject(webstr) ;
                    String result = data_obj.getString("status");
                    if (result.trim().compareTo("success") == 0)
                        Toast.makeText(MyDetails.this, "Info Saved Successfully", Toast.LENGTH_LONG).show();
                    else Toast.makeText(MyDetails.this, "Error Saving Info", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyDetails.this, "Error Saving Info", Toast.LENGTH_LONG).show();
                }
                mProg.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyDetails.this, "Bad Internet Connection", Toast.LENGTH_LONG).show() ;
                mProg.setVisibility(View.GONE);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // The keys here differ from the names in the getImages reply, for example
                // "firstname" against "first_name" and "facebook" against "facebookid", so the two
                // lists cannot be swapped for each other.
                Map<String, String> params = new HashMap<String, String>();
                params.put("owner_id", owner_id);
                params.put("app_token", app_token);
                params.put("firstname", firstname);
                params.put("lastname", lastname);
                params.put("phone", phone);
                params.put("address", address);
                params.put("city", city);
                params.put("state", state);
                params.put("country", country);

                params.put("org", org);
                params.put("orgaddress", orgaddress);
                params.put("orgcity", orgcity);
                params.put("orgcountry",orgcountry);
                params.put("orgprofile", orgprofile);

                params.put("facebook", facebook);
                params.put("twitter", twitter);
                params.put("linkedin", linkedin);
                params.put("instagram", instagram);
                params.put("google", google);
                params.put("fbpage", fbpage);
                params.put("git", git);

                return params;
            }
        };
        // Same 45-second timeout and single retry as the other two requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 1, 1.0f));
        queue.add(stringRequest);
    }

}
