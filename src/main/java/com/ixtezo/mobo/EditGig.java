/*
 * Lets a signed-in user change or delete one existing gig. The gig's title, description, price and
 * id arrive as intent extras, are shown in editable fields, and are posted back to the server.
 * onCreate first loads the user's id and email from the "AppState0" preferences through
 * getLoginStatus and sends a signed-out user to SignIn; initCategories then binds the views and
 * buttons. Picking a photo shows a copy scaled to fit 400x400, and that copy is stored as JPEG
 * Base64 in imageBase64, which saveGig sends with the text fields; without a pick it stays
 * "noimage". saveGig and delGig each send a POST through the shared Volley queue and close the
 * activity when the reply's status is "success".
 */
package com.ixtezo.mobo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGig extends ActionBarActivity {


	LinearLayout gigLayout;
	EditText mTitle, mDescription, mPrice; 
	String gigTypeStr = "Product,Service";
	String categoryStr;
	String groupStr = "Personal,Business";
	String privacyStr = "Public,Private";
	String[] gigTypeArray, categoryArray, groupArray, privacyArray;
	Button my_upload_but, mGigSaveBut;
	String urlprefix = "";
	/**
	 * Filled from the intent extras and replaced by the field contents on each save click;
	 * getParams reads them when Volley builds the request body.
	 */
	String webstr, title, description, price, owner_id, gigid;
	String personnames, personemail;
	ImageView gigimage;
	String imagePath = "";
	String app_token = "";
	String filename;	
	/**
	 * Request code that ties the gallery pick started by the upload button to its branch in
	 * onActivityResult; results with any other code are ignored there.
	 */
	private static final int SELECT_PHOTO = 12345;	
	RadioGroup myPrivacyGroup;
	String defaultCurrency = "N";	
	/**
	 * Sent as the "image" parameter. It holds "noimage" until setPhoto encodes a picked photo, and
	 * if several photos are picked it keeps the last one encoded.
	 */
	String imageBase64 = "noimage";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_gig);
		urlprefix = getString(R.string.urlPrefixStr);
        app_token = getString(R.string.app_token);		
		// resources are only available once the activity is attached
		categoryStr = getString(R.string.gigs_categories);
		gigTypeArray = Utility.stringToArray(gigTypeStr, ",");
		categoryArray = Utility.stringToArray(categoryStr, ",");
		groupArray = Utility.stringToArray(groupStr, ",");
		privacyArray = Utility.stringToArray(privacyStr, ",");	

		//Check if user is login
		if (getLoginStatus() == false) {
			// getLoginStatus also fills owner_id, personnames and personemail, which saveGig and
			// delGig send. finish() only ends the activity later, so the lines below still run in
			// this call.
			Intent i = new Intent(this, SignIn.class);
			startActivity(i);
			finish();
		}
		
		//Get Default currency
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		defaultCurrency = sp.getString("currencyType", "N");

		initCategories();
	}
	
	
	public void initCategories() {
		
		gigLayout = (LinearLayout) findViewById(R.id.items_layout);
		
		mTitle = (EditText) findViewById(R.id.title);
		mDescription =(EditText) findViewById(R.id.description);
		mPrice = (EditText) findViewById(R.id.price);
		
		//setup display fields from intent extras
		
		Intent i = getIntent();
	    // The caller supplies the extras "title", "description", "price" and "id"; a missing
	    // string key yields null. gigid is what save and delete use to name the gig on the server.
	    Bundle bndl = getIntent().getExtras();
	    description = bndl.getString("description");
	    title = bndl.getString("title");
	    price = bndl.getString("price");
	    gigid = bndl.getString("id");
	    mTitle.setText(title);
	    mDescription.setText(description);
	    mPrice.setText(price);	  	 
	    
		my_upload_but = (Button)findViewById(R.id.upload_button);
		

		// clicking the upload button picks an image from the gallery
		
		my_upload_but.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				// ACTION_PICK with an image type lets the user choose from the gallery, and the
				// choice comes back in onActivityResult under SELECT_PHOTO.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);


			}
		});
		
		//save button
		
		gigimage = (ImageView) findViewById(R.id.gig_image);
		mGigSaveBut = (Button) findViewById(R.id.gigSaveBut);
		
		mGigSaveBut.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				title = mTitle.getText().toString();
				description = mDescription.getText().toString();
				price = mPrice.getText().toString();
				// All three fields must be non-blank after trimming, so a price of only spaces is
				// rejected; any other text passes this check.
				if (description.trim().compareTo("") == 0 || title.trim().compareTo("") == 0 || price.trim().compareTo("") == 0) {
		               Utility.dispDialogOk(EditGig.this, "You must fill the Title, Description and Price fields");
		    	}
				else {
					    // Builds the upload name from the title: " Red Shoe " is lowercased,
					    // trimmed and its spaces turned into underscores, giving "red_shoe.jpg".
					    // Only spaces are replaced, so two spaces in a row become two underscores.
					    filename = title.toLowerCase().trim().replace(" ", "_") + ".jpg";
					    saveGig();
				}			
				
			}
		}); 		

	}




	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edit_gig, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Returning true marks the item as handled; ids not listed here go to the superclass.
		switch (id) {
              case R.id.action_del:
            	 askDelGig();
            	 break;
              case R.id.action_send:
            	 break;
              default:
            	 return super.onOptionsItemSelected(item);
		}
		return true;
	}	
	
	private void askDelGig() {
         // Deletion starts only from the YES button. Cancel has an empty listener, so the dialog
         // just closes.
         new AlertDialog.Builder(this)
        .setIcon(R.drawable.white_logo50)
        .setTitle(R.string.delete_gig)
        .setMessage(R.string.want_delete_gig)
        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {	
            	delGig();
            }
        })	        
        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })	           
	    .show();			
	}
	
	// get the selected image
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) { 
		case SELECT_PHOTO:
		   // Only a successful pick that returns data is handled. A cancelled pick leaves the
		   // shown image and imageBase64 as they were.
		   if(resultCode == RESULT_OK){  
		       if (data != null) {
		             Uri pickedImage = data.getData();		             

		             // The DATA column gives the picked image's file path on the device, which
		             // decodeFile below needs.
		             String[] filePathColumn = { MediaStore.Images.Media.DATA };

		             Cursor cursor = getContentResolver().query(pickedImage, filePathColumn, null, null, null);
				     cursor.moveToFirst();
				
				     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				     imagePath = cursor.getString(columnIndex);
				
				     BitmapFactory.Options options = new BitmapFactory.Options();
				     options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
				     // Decodes the full-size file; the 400x400 limit applies only to the displayed
				     // copy. With no file path, or a file that does not decode, bitmap is null and
				     // the pick is passed over.
				     Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				     if (bitmap != null) {
					     // The scaled copy must be shown before uploadImage runs, because
					     // uploadImage reads the bitmap back from this ImageView; the encoded
					     // photo is therefore at most 400x400, not full size.
					     gigimage.setImageBitmap(resize(bitmap, 400, 400));			
						 uploadImage();
				     }
				     // Closed only after the path has been read from it.
				     cursor.close();
		       }

		   }
		}
	}	

	
	/**
	 * Returns the stored login flag, which is false when it was never set. As a side effect it
	 * loads the user id, name and email that the server requests use; missing values become empty
	 * strings.
	 */
	public boolean getLoginStatus() {
	      SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
	      boolean islogin = settings.getBoolean("IsLogin", false);
	      owner_id = settings.getString("UserID", "");
	      personnames = settings.getString("PersonNames", "");
	      personemail = settings.getString("PersonEmail", "");
	      
	      return islogin ;		
	}	
	
	//save this gig
		
	public void saveGig() {
	 
	   // The same progress bar is used by delGig, and every response path below hides it again.
	   final ProgressBar mProg = (ProgressBar) findViewById(R.id.progressBar2);
	   
       mProg.setVisibility(View.VISIBLE);	   
	      
	   RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
	   String url = urlprefix + "gigsrest/update-current-gig/";

	   StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
		   		new Response.Listener<String>() {
	    	   
		        @Override
		        public void onResponse(String response) {
		           webstr = response;
		           String result = "";
		        	
	               try {	
	             		// A reply that is not JSON, or lacks "status", lands in the catch, which
	             		// shows the save error; the progress bar is hidden either way.
	             		JSONObject reader = new JSONObject(webstr);
                        result=reader.getString("status");
						
						// Only a trimmed status of exactly "success" closes the screen. Any other
						// status keeps the edits on screen so the user can try again.
						if (result.trim().compareTo("success") == 0) {
					      Toast.makeText(EditGig.this, R.string.gig_save_success, Toast.LENGTH_LONG).show();
					      finish();
		          
						}
						else {
						  Toast.makeText(EditGig.this, R.string.error_saving_gig, Toast.LENGTH_LONG).show();
						};	
			
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(EditGig.this, R.string.error_saving_gig, Toast.LENGTH_LONG).show();
					}
	    			mProg.setVisibility(View.GONE);
		        }
	    }, 
	    new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	    			Toast.makeText(EditGig.this, getString(R.string.oops_internet_conn), Toast.LENGTH_LONG).show();
	    		    mProg.setVisibility(View.GONE);		        	
	        }
	    }) {
	        // Volley calls this while building the POST body, so it sends the field values set by
	        // the last save click.
	        @Override
	        protected Map<String, String> getParams() {
	        	Map<String, String>  params = new HashMap<String, String>();
	        	Random ran = new Random();
	        	
	        	int randN = ran.nextInt(5000);
	        	String ranStr = Integer.toString(randN);
	        	// gigid tells the server which gig to update, and filename is sent both as the
	        	// upload name and as the image link.
	        	params.put("gigid", gigid);
	        	params.put("title", title);
	        	params.put("description", description);
	        	params.put("price", price);	
		        params.put("owner_id", owner_id);
		        params.put("email", personemail);
	        	params.put("app_token", app_token);
	        	params.put("image", imageBase64);
	        	params.put("filename", filename);
	        	params.put("imglink", filename);
	      
	            return params;
	        }
	    };	
	    
	    // Waits 45 seconds and retries once. With a multiplier of 1, Volley doubles the timeout
	    // for the retry to 90 seconds before the error listener runs.
	    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	            45000, 1, 1f));
	    
	    queue.add(stringRequest);
    }    	
	
	//delete this gig
	
	public void delGig() {
		 
		   final ProgressBar mProg = (ProgressBar) findViewById(R.id.progressBar2);
		   
	       mProg.setVisibility(View.VISIBLE);	   
		      
		   RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
		   String url = urlprefix + "gigsrest/delete-current-gig/";

		   StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
			   		new Response.Listener<String>() {
		    	   
			        @Override
			        public void onResponse(String response) {
			           webstr = response;
			           String result = "";
			        	
		               try {	
		             		JSONObject reader = new JSONObject(webstr);
	                        result=reader.getString("status");
							
							if (result.trim().compareTo("success") == 0) {
						      Toast.makeText(EditGig.this, "Gig Deleted Successfully", Toast.LENGTH_LONG).show();
						      finish();
			          
							}
							else {
							  // The raw reply is shown, so the user can see the status the server
							  // returned.
							  Toast.makeText(EditGig.this, "Error Deleting Gig: " + webstr, Toast.LENGTH_LONG).show();
							};	
				
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(EditGig.this, "Error Deleting Gig: " + webstr, Toast.LENGTH_LONG).show();
						}
		    			mProg.setVisibility(View.GONE);
			        }
		    }, 
		    new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        		// Network failures show the Volley error text here, where saveGig shows a
		        		// fixed message instead.
		        		Toast.makeText(EditGig.this, error.toString(), Toast.LENGTH_LONG).show();
		    		    mProg.setVisibility(View.GONE);		        	
		        }
		    }) {
		        @Override
		        protected Map<String, String> getParams() {
		        	Map<String, String>  params = new HashMap<String, String>();
		        	
		        	// The delete request carries the gig id with the owner's id, email and app
		        	// token.
		        	params.put("id", gigid);
			        params.put("owner_id", owner_id);
			        params.put("email", personemail);
		        	params.put("app_token", app_token);
		   		
		            return params;
		        }
		    };	
		    
		    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
		            45000, 1, 1f));
		    
		    queue.add(stringRequest);
	    }    		
	
	
	/**
	 * Compresses the bitmap to JPEG at quality 80 and stores it Base64-encoded with the default
	 * flags, which wrap lines. If encoding throws, imageBase64 keeps its previous value.
	 */
	private void setPhoto(Bitmap bitmap)
	{
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	//encodes the displayed image so it is sent along with the gig
	public void uploadImage()
	{
		// define the image view

		ImageView mImg1 = (ImageView) findViewById(R.id.gig_image);
		//loading the image from the image view onto the bitmap
				
		Drawable d = mImg1.getDrawable();
		// The cast holds because onActivityResult filled this view with setImageBitmap just
		// before, so the bitmap read back is the scaled copy.
		Bitmap bitmapOrg = ((BitmapDrawable)d).getBitmap();		
		
		//sending our image to our method.
		setPhoto(bitmapOrg);	
	}
	
	/**
	 * Scales the image to fit inside maxWidth by maxHeight and keeps its aspect ratio; small
	 * images are scaled up too. For 800x600 into 400x400, the ratio 1.33 is not below 1.0, so the
	 * height becomes 400/1.33 = 300, giving 400x300. For 600x800 the ratio is 0.75, so the width
	 * becomes 400*0.75 = 300, giving 300x400. A limit of zero or less returns the image unchanged.
	 */
	static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
	    if (maxHeight > 0 && maxWidth > 0) {
	        int width = image.getWidth();
	        int height = image.getHeight();
	        float ratioBitmap = (float) width / (float) height;
	        float ratioMax = (float) maxWidth / (float) maxHeight;

	        int finalWidth = maxWidth;
	        int finalHeight = maxHeight;
	        if (ratioMax > ratioBitmap) {
	            finalWidth = (int) (maxHeight * ratioBitmap);
	        } else {
	            finalHeight = (int) (maxWidth / ratioBitmap);
	        }
	        image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
	        return image;
	    } else {
	        return image;
	    }
	}	
	

}
