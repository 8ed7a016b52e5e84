/*
 * Turns a list of gigs objects into rows of the gigs_view layout, one row per entry, with the
 * position used as the id. Rows are recycled: a new row keeps its looked-up views in a ViewHolder
 * tag, and every getView call rewrites each shown field, including the phone's visibility, so a
 * reused row keeps nothing from its previous gig. Prices carry the currency read from the default
 * preferences when the adapter is built. Each image is fetched with Picasso from the server prefix
 * plus the gig's image path and scaled to half the screen width.
 */
package com.ixtezo.mobo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GigsAdapter extends BaseAdapter {
	  /**
	   * The list passed to this instance's constructor.
	   */
	  private ArrayList<gigs> gigsArrayList;
	  private LayoutInflater mInflater;
	  Context ctx;
	  private ImageLoader mImageLoader;
	  MyCustomUtils mcu;
	  String urlprefix = "";
	  String currType = "N";

	
	  public GigsAdapter(Context context, ArrayList<gigs> results) {
	     gigsArrayList = results;
	     mInflater = LayoutInflater.from(context);
	     ctx = context;
	     urlprefix = ctx.getString(R.string.urlPrefixStr);
	     
	     //get current currency type
	     SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        // Read once here, so a later currency change shows only in adapters built after it.
	        currType = sp.getString("currencyType", "N");
	  }

	  public int getCount() {
	     return gigsArrayList.size();
	  }

	  public Object getItem(int position) {
	     return gigsArrayList.get(position);
	  }

	  public long getItemId(int position) {
	     return position;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    
	    if (convertView == null) {
	      convertView = mInflater.inflate(R.layout.gigs_view, null);
	      holder = new ViewHolder();
	      holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
	      holder.txtGigtype = (TextView) convertView.findViewById(R.id.gigtype);
	      holder.txtDescription = (TextView) convertView.findViewById(R.id.description);
	      holder.txtCategory = (TextView) convertView.findViewById(R.id.category);
	      holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
	      holder.txtOwner = (TextView) convertView.findViewById(R.id.owner);
	      holder.txtPhone = (TextView) convertView.findViewById(R.id.phone); 
	      holder.gigImage = (ImageView) convertView.findViewById(R.id.gigImageView);
	      
	      convertView.setTag(holder);
	      
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }
	    
	    // getPrice must hold a number, because text that does not parse makes Float.valueOf throw.
	    float  price = Float.valueOf(gigsArrayList.get(position).getPrice());
	    // Grouped with two decimals in the default locale, e.g. 1234.5 gives "1,234.50". The
	    // zero check below formats 0 the same way, so it holds whatever the decimal separator.
	    String pstr = String.format("%,.2f", price);
	    
	    holder.txtTitle.setText(gigsArrayList.get(position).getTitle());
	    holder.txtDescription.setText(gigsArrayList.get(position).getDescription());		
	    // A gig type of "1" shows as a service; every other value, including an empty one, shows
	    // as a product.
	    if (gigsArrayList.get(position).getGigtype().compareTo("1") == 0) {
	       holder.txtGigtype.setText("Service");
	    }
	    else {
		       holder.txtGigtype.setText("Product");
		}

	    holder.txtCategory.setText(gigsArrayList.get(position).getCategory());
	    //  If no price then display "Flexible"
	    
	    holder.txtOwner.setText(gigsArrayList.get(position).getOwner());
	    holder.txtPhone.setText(gigsArrayList.get(position).getPhone());
	    
	    // Visibility is set both ways because a recycled row may have hidden the phone for an
	    // earlier gig.
	    if (gigsArrayList.get(position).getPhone().compareTo("") == 0) {
		 holder.txtPhone.setVisibility(TextView.GONE);
	    }
	    else {
	         holder.txtPhone.setVisibility(TextView.VISIBLE);		    	
	    }	    
	    
	    
	    // A price that rounds to zero counts as none: 0.004 formats as "0.00" and shows
	    // "Flexible", while 12 shows as "N 12.00" under the default currency.
	    if (pstr.compareTo(String.format("%,.2f", 0f)) == 0) {
	        holder.txtPrice.setText("Flexible");
	    }
	    else {
	    	holder.txtPrice.setText(currType + " "+ pstr);
	    }

	    String url = urlprefix + gigsArrayList.get(position).getImageurl();
	    
	    //Here we load image via Picasso
	    
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // set to half of width
        int thisWidth = width/2;
        
        // A height of 0 makes Picasso keep the image's aspect ratio, so on a 1080-pixel-wide
        // screen the image is 540 pixels wide. The placeholder shows while the image loads, and
        // default_product shows if the load fails.
        Picasso
         .with(ctx)
         .load(url)
        .placeholder(R.drawable.image_loading)
          .error(R.drawable.default_product)
        .resize(thisWidth, 0)
        .into(holder.gigImage);
	  
	    return convertView;
	  }

	  /**
	   * Holds the views found once when a row is inflated; it is stored as the row's tag so
	   * recycled rows skip the lookups.
	   */
	  static class ViewHolder {
	    TextView txtTitle;
	    TextView txtGigtype;
	    TextView txtDescription;
	    TextView txtCategory;
	    TextView txtPrice;
	    TextView txtOwner;
	    TextView txtPhone;
	    ImageView gigImage;
	    TextView txtImageurl;
	    TextView txtLikes;
	    TextView txtFavorites;
	  }
	  
	  
	  
	}
