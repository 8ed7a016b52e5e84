/*
 * Collects a gig form, lets the user pick a gallery image, and on save POSTs the form to the
 * server. A picked image is scaled, shown in the preview and kept as a Base64 JPEG.
 * getLoginStatus, called in onCreate, fills owner_id and personemail; getParams reads these later,
 * so it must run before any save. A "success" status closes the screen; any other status shows a
 * toast and keeps the form.
 */
package com.ixtezo.mobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EditGig's form for a new gig: title, description, price, gig type and category, with an
 * optional picked image sent as Base64 ("noimage" when none), posted to gigsrest/add-new-gig/.
 */
public class NewGig extends ActionBarActivity {

	EditText mTitle, mDescription, mPrice;
	Spinner mGigType, mCategory;
	ImageView gigimage;
	String urlprefix = "", app_token = "";
	/**
	 * The form values are copied on the save click and read later by getParams. The owner fields
	 * come from getLoginStatus.
	 */
	String title, description, price, gigtype, category, filename, owner_id, personnames, personemail;
	/**
	 * Sent unchanged when no image was picked or the picked file did not decode.
	 */
	String imageBase64 = "noimage";
	/**
	 * Lets onActivityResult recognise the result of this screen's own picker request.
	 */
	private static final int SELECT_PHOTO = 12345;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_gig);
		urlprefix = getString(R.string.urlPrefixStr);
		app_token = getString(R.string.app_token);

		//Check if user is login
		if (getLoginStatus() == false) {
			// SignIn opens on top, but this screen is not finished; it is still set up underneath
			// and shows again when SignIn returns.
			Intent i = new Intent(this, SignIn.class);
			startActivity(i);
		}

		mTitle = (EditText) findViewById(R.id.title);
		mDescription = (EditText) findViewById(R.id.description);
		mPrice = (EditText) findViewById(R.id.price);
		gigimage = (ImageView) findViewById(R.id.gig_image);
		mGigType = (Spinner) findViewById(R.id.gig_type_spinner);
		// The spinner position is sent as gig_type, so reordering these two entries changes what
		// saved gigs mean.
		mGigType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				Utility.stringToArray("Product,Service", ",")));
		mCategory = (Spinner) findViewById(R.id.category_spinner);
		// Category is sent as the displayed text of the chosen entry from the comma-separated
		// resource, not as its position.
		mCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				Utility.stringToArray(getString(R.string.gigs_categories), ",")));

		((Button) findViewById(R.id.upload_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			}
		});

		((Button) findViewById(R.id.gigSaveBut)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title = mTitle.getText().toString();
				description = mDescription.getText().toString();
				price = mPrice.getText().toString();
				// "0" for Product, "1" for Service, as GigsAdapter reads gig_type.
				gigtype = Integer.toString(mGigType.getSelectedItemPosition());
				category = mCategory.getSelectedItem().toString();
				// trim is used only for this check; the untrimmed text is what gets sent.
				if (description.trim().compareTo("") == 0 || title.trim().compareTo("") == 0 || price.trim().compareTo("") == 0) {
					Utility.dispDialogOk(NewGig.this, "You must fill the Title, Description and Price fields");
				} else {
					// For example, the title "My Gig" gives "my_gig.jpg". Only spaces are
					// replaced, so any other characters pass into the name, which is sent as both
					// filename and imglink.
					filename = title.toLowerCase().trim().replace(" ", "_") + ".jpg";
					saveGig();
				}
			}
		});
	}

	// get the selected image, show it and keep it as a Base64 JPEG
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			Uri pickedImage = data.getData();
			// The MediaStore DATA column gives the picked image's file path, which decodeFile then
			// reads.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(pickedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			Bitmap bitmap = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
			cursor.close();
			// No file path, or a file that does not decode: the pick is passed over.
			if (bitmap == null) return;
			// EditGig.resize runs before both the preview and the encoding, so the preview shows
			// exactly the image that gets uploaded.
			bitmap = EditGig.resize(bitmap, 400, 400);
			gigimage.setImageBitmap(bitmap);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG quality is 80. Base64.DEFAULT inserts line breaks into the encoded text, and
			// form encoding of the POST body escapes them.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
	}

	/**
	 * Returns the IsLogin flag and, as a side effect, loads the owner fields used by saveGig; each
	 * defaults to "" or false when absent.
	 */
	public boolean getLoginStatus() {
		SharedPreferences settings = getSharedPreferences("AppState0", MODE_PRIVATE);
		boolean islogin = settings.getBoolean("IsLogin", false);
		owner_id = settings.getString("UserID", "");
		personnames = settings.getString("PersonNames", "");
		personemail = settings.getString("PersonEmail", "");
		return islogin;
	}

	//save the new gig
	public void saveGig() {
		final ProgressBar mProg = (ProgressBar) findViewById(R.id.progressBar2);
		mProg.setVisibility(View.VISIBLE);

		RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
		String url = urlprefix + "gigsrest/add-new-gig/";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject reader = new JSONObject(response);
					// The status is trimmed before comparison, so a reply of "success" followed by
					// a newline still counts as success.
					if (reader.getString("status").trim().compareTo("success") == 0) {
						Toast.makeText(NewGig.this, R.string.gig_save_success, Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(NewGig.this, R.string.error_saving_gig, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every branch; on success finish() has already been called, so hiding
				// the bar here does no harm.
				mProg.setVisibility(View.GONE);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(NewGig.this, getString(R.string.oops_internet_conn), Toast.LENGTH_LONG).show();
				mProg.setVisibility(View.GONE);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("title", title);
				params.put("description", description);
				params.put("price", price);
				params.put("gig_type", gigtype);
				params.put("category", category);
				params.put("owner_id", owner_id);
				params.put("email", personemail);
				params.put("app_token", app_token);
				params.put("image", imageBase64);
				params.put("filename", filename);
				params.put("imglink", filename);
				return params;
			}
		};

		// One retry with a backoff multiplier of 1: the first attempt waits 45000 ms, and the
		// retry waits 45000 + 45000 × 1 = 90000 ms. A retry uploads the whole image again.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 1, 1f));
		queue.add(stringRequest);
	}
}
