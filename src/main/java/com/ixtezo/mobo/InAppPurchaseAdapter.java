/*
 * Supplies list rows for in-app purchase items: each row shows an item's title, author, amount and
 * a struck-through real amount, plus an image fetched over the network. The image URL is built
 * from urlprefix and the item's title, and loading goes through the ImageLoader from
 * CustomVolleyRequestQueue. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.ixtezo.mobo;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class InAppPurchaseAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares the list most recently passed to a constructor.
     */
    private static ArrayList<inAppItems> inItemsArrayList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    MyCustomUtils mcu;
    Context ctx;
    String urlprefix = "http://www.app-host.example/android/";
    public InAppPurchaseAdapter(Context context, ArrayList<inAppItems> results) {
    	 inItemsArrayList = results;
    	 mInflater = LayoutInflater.from(context);
         ctx = context;
    }

    public int getCount() {
        return inItemsArrayList.size();
    }

    public Object getItem(int position) {
        return inItemsArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
    	
        // Inflates and caches the child views only for new rows; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.in_app_view, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.description);
            holder.txtAuthor = (TextView) convertView.findViewById(R.id.author);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
            holder.txtRealAmount = (TextView) convertView.findViewById(R.id.realamount);
            holder.image = (NetworkImageView) convertView.findViewById(R.id.imageView2);
            // Strike-through is set once at inflation, and recycled rows keep the flag.
            holder.txtRealAmount.setPaintFlags(holder.txtRealAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(inItemsArrayList.get(position).getTitle());
        // Image file name is derived from the lower-cased title with spaces as underscores
        String image_name = holder.txtTitle.getText().toString().trim().toLowerCase();
        image_name = image_name.replace(" ","_");
        holder.txtAuthor.setText(inItemsArrayList.get(position).getAuthor());
        holder.txtAmount.setText(inItemsArrayList.get(position).getAmount());
        holder.txtRealAmount.setText(inItemsArrayList.get(position).getRealAmount());

        String url = urlprefix + image_name + ".jpg";
        mImageLoader = CustomVolleyRequestQueue.getInstance(ctx).getImageLoader();
        // The listener shows empty until the image arrives and the system alert icon if loading
        // fails.
        mImageLoader.get(url, ImageLoader.getImageListener(holder.image, R.drawable.empty, android.R.drawable.ic_dialog_alert));
        try {
            holder.image.setImageUrl(url, mImageLoader);
        }catch (Exception e){
            // If setImageUrl throws, the row falls back to the empty drawable.
            holder.image.setImageResource(R.drawable.empty) ;
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtDescription;
        TextView txtAuthor;
        TextView txtTitle;
        TextView txtAmount;
        TextView txtRealAmount;
        TextView txtSKU;
        NetworkImageView image;
    }
}
