/*
 * Builds one list row per receipt: description, customer name, amount and balance (each prefixed
 * with the currency code), and a mark for the acceptance state. Rows are recycled through a
 * ViewHolder tag. A round badge shows the description's first character. Its color comes from a
 * hash of the description, so equal descriptions always get the same badge color.
 */
package com.ixtezo.mobo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Random;

public class ReceiptsAdapter extends BaseAdapter {
	/**
	 * The receipts this adapter shows.
	 */
	private ArrayList<receipts> receiptsArrayList;
	private ImageLoader mImageLoader;
    MyCustomUtils mcu;
    String urlprefix = "";
    /**
     * Currency prefix put before both amounts. It is read once in the constructor from the
     * currencyType preference, falling back to "N", so a later preference change shows only in a
     * newly built adapter.
     */
    String currType = "N";
	 
	private LayoutInflater mInflater;
	Context ctx;
 
	/**
	 * Keeps the caller's list object itself rather than a copy, so getCount and getView always
	 * read whatever that list holds at the time.
	 */
	public ReceiptsAdapter(Context context, ArrayList<receipts> results) {
		receiptsArrayList = results;
		mInflater = LayoutInflater.from(context);
		ctx=context;
		urlprefix = ctx.getString(R.string.urlPrefixStr);
		currType = PreferenceManager.getDefaultSharedPreferences(ctx).getString("currencyType", "N");
	}
 
	 
	@Override
	public int getCount() {
		return receiptsArrayList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return receiptsArrayList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when items are inserted or removed.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;		
		// Only new rows are inflated and have their views looked up; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.receipts_view, null);
			holder = new ViewHolder();
			holder.txtDescription = (TextView) convertView.findViewById(R.id.description);
			holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
			holder.txtCname = (TextView) convertView.findViewById(R.id.customer);	
			holder.txtBalance = (TextView) convertView.findViewById(R.id.balance);
			holder.txtAccept = (TextView) convertView.findViewById(R.id.accept_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		
		// Float.valueOf throws NumberFormatException for a non-numeric amount or balance. With the
		// default locale's grouping, an amount of 1234.5 becomes "1,234.50", shown as "N
		// 1,234.50".
		float amnt = Float.valueOf(receiptsArrayList.get(position).getAmount());
		String astr = String.format("%,.2f", amnt);
		
		float bala = Float.valueOf(receiptsArrayList.get(position).getBalance());
		String bstr = String.format("%,.2f", bala);
		
		holder.txtDescription.setText(receiptsArrayList.get(position).getDescription());
		holder.txtAmount.setText(currType + " " + astr);
		holder.txtCname.setText(receiptsArrayList.get(position).getCname());
		holder.txtBalance.setText(currType + " " + bstr);
		
		// Acceptance values other than "1" or "2" clear accept_txt, so a recycled row does not
		// keep the mark of the row it last showed.
		if(receiptsArrayList.get(position).getAcceptance().compareTo("1") == 0) {
			
			holder.txtAccept.setText("\u2713");
			holder.txtAccept.setTextColor(Color.parseColor("#0288D1"));
		}
		else if(receiptsArrayList.get(position).getAcceptance().compareTo("2") == 0) {
			holder.txtAccept.setText("\u2717");
			holder.txtAccept.setTextColor(Color.parseColor("#FF0000"));
		}
		else {
			holder.txtAccept.setText("");
		}
        
        //Set Color of circleImageView
        RelativeLayout circlelayout = (RelativeLayout)convertView.findViewById(R.id.circle_Layout);
        //remove spaces and take the first five characters (or fewer) to make color
        String noSpaces = holder.txtDescription.getText().toString().trim().replace(" ","");
        // Example: the description "Rent due" becomes "Rentdue", which is cut to "Rentd" before
        // the fixed suffix is appended.
        String txtToColor = noSpaces.substring(0, Math.min(5, noSpaces.length()));
        txtToColor += "J48XOHJAS9J92";
        Random rand = new Random();
        // The mask keeps the low 24 bits of the hash, which also drops the sign of a negative
        // hash, and %06X pads to six hex digits. A hash of 0x12ABCDEF gives "FFABCDEF", an opaque
        // color.
        String hexColor = String.format("FF%06X",0xFFFFFF & txtToColor.hashCode());
        circlelayout.setBackgroundColor(Color.parseColor("#"+hexColor));

        //turn the background into an oval of the same color
        ColorDrawable viewColor = (ColorDrawable) circlelayout.getBackground();
        int circleColor = viewColor.getColor();
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {circleColor,circleColor});
        gradient.setShape(GradientDrawable.OVAL);
        circlelayout.setBackgroundDrawable(gradient);

        //Set First text of the  circleImageView
        String trimmedDescription = holder.txtDescription.getText().toString().trim();
        // An empty or all-space description leaves the badge text empty instead of failing in
        // substring.
        String firstchartxt = trimmedDescription.isEmpty() ? "" : trimmedDescription.substring(0,1);
        TextView firstchar = (TextView)convertView.findViewById(R.id.first_char_textview);
        firstchar.setText(firstchartxt);

		
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtRemark;
		TextView txtPaid;
		TextView txtCname;
		TextView txtCemail;
		TextView txtAmount;
		TextView txtDescription;
		TextView txtBalance;
		TextView txtStatus;
		TextView txtAccept;
		NetworkImageView image;
	}
}
