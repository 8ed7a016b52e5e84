/*
 * Binds a list of invoice line items to list rows, showing each item's description, rate, quantity
 * and a line amount that getView works out as rate times quantity. The constructor stores the list
 * and reads the currency preference. getCount, getItem and getItemId index that list by position.
 * getView fills a recycled or newly inflated row through a ViewHolder.
 */
package com.ixtezo.mobo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class InvoiceItemsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Static, so each new adapter replaces the list that every instance reads from.
     */
    private static ArrayList<invoiceitems> invoiceitemsArrayList;
    String urlprefix = "";
    String currType = "N";
    private ImageLoader mImageLoader;
    MyCustomUtils mcu;
    Context ctx;

    /**
     * The string resource and the currencyType preference are read only here, so a later change to
     * either is not seen by this adapter.
     */
    public InvoiceItemsAdapter(Context context, ArrayList<invoiceitems> results) {
        invoiceitemsArrayList = results;
        mInflater = LayoutInflater.from(context);
        ctx = context;
        urlprefix = ctx.getString(R.string.urlPrefixStr);

        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(ctx);
        currType = settings.getString("currencyType", "N");
    }
    @Override
    public int getCount() {
        return invoiceitemsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return invoiceitemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        double amnt = 0;
        double rate = 0;
        double qty = 0;
        // A row is inflated only when no recycled view is passed in; its four TextViews are found
        // once and kept in the holder set as the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.invoice_items_view, null);
            holder = new ViewHolder();
            holder.txtDescription = (TextView) convertView.findViewById(R.id.description);
            holder.txtRate = (TextView) convertView.findViewById(R.id.rate);
            holder.txtQuantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The amount is derived here, not read from the item: rate 1234.5 and quantity 2 show as
        // 1,234.50, 2.00 and 2,469.00, with grouping and decimal marks from the default locale.
        rate = Double.valueOf(invoiceitemsArrayList.get(position).getRate());
        String pstr = String.format("%,.2f", rate);
        qty = Double.valueOf(invoiceitemsArrayList.get(position).getQuantity());
        String qstr = String.format("%,.2f", qty);
        amnt = rate * qty;
        String astr = String.format("%,.2f", amnt);

        holder.txtDescription.setText(invoiceitemsArrayList.get(position).getDescription());
        holder.txtRate.setText(pstr);
        holder.txtQuantity.setText(qstr);
        holder.txtAmount.setText(astr);
        return convertView;
    }
    static class ViewHolder {
        TextView txtDescription;
        TextView txtRate;
        TextView txtQuantity;
        TextView txtAmount;
    }
}
