/*
 * Binds a list of invoices to list rows showing a cleaned-up description, a currency-prefixed
 * amount from Utility.calcAmount, the customer name, a sent or accepted status mark, and a colored
 * circle holding the description's first letter. The constructor stores the list and the
 * currencyType preference. getView reuses or inflates a row and fills the cached ViewHolder views,
 * then looks up the circle and first-letter views directly. The circle color depends only on the
 * description text, so rows whose descriptions start alike get the same color.
 */
package com.ixtezo.mobo;

import android.content.Context;
import android.content.SharedPreferences;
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

public class InvoicesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The invoices this adapter shows.
     */
    private ArrayList<invoices> invoicesArrayList;
    String urlprefix = "";
    /**
     * Set from the currencyType preference in the constructor, default N, and placed before each
     * amount with a space.
     */
    String currType = "N";
    private ImageLoader mImageLoader;
    MyCustomUtils mcu;
    Context ctx;

    public InvoicesAdapter(Context context, ArrayList<invoices> results) {
        invoicesArrayList = results;
        mInflater = LayoutInflater.from(context);
        ctx = context;
        urlprefix = ctx.getString(R.string.urlPrefixStr);

        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(ctx);
        currType = settings.getString("currencyType", "N");
    }
    @Override
    public int getCount() {
        return invoicesArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return invoicesArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.invoices_view, null);
            holder = new ViewHolder();
            holder.txtDescription = (TextView) convertView.findViewById(R.id.description);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.amount);
            holder.txtCname = (TextView) convertView.findViewById(R.id.customer);
            holder.txtAccept = (TextView) convertView.findViewById(R.id.accept_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        float amnt = Float.valueOf(invoicesArrayList.get(position).getAmount());
        String amntStr = String.format("%,.2f", amnt);

        // Pipes and underscores become spaces for display only; calcAmount below still receives
        // the raw description.
        String currentdesc = invoicesArrayList.get(position).getDescription();
        currentdesc = currentdesc.replace("|", " ");
        currentdesc = currentdesc.replace("_", " ");
        holder.txtDescription.setText(currentdesc);
        holder.txtAmount.setText(currType + " " + Utility.calcAmount(invoicesArrayList.get(position).getDescription(),
                invoicesArrayList.get(position).getTax(), invoicesArrayList.get(position).getDiscount()));
        holder.txtCname.setText(invoicesArrayList.get(position).getCname());

        // A sent invoice gets a grey check. The acceptance test after this overrides it with a
        // blue check for 1 or a red cross for 2, and any other acceptance value keeps the sent
        // result.
        if (invoicesArrayList.get(position).getIssent().compareTo("1") == 0) {
            holder.txtAccept.setText("✓");
            holder.txtAccept.setTextColor(Color.parseColor("#A4A4A4"));
        } else {
            holder.txtAccept.setText("");
        }

        if (invoicesArrayList.get(position).getAcceptance().compareTo("1") == 0) {
            holder.txtAccept.setText("✓");
            holder.txtAccept.setTextColor(Color.parseColor("#0288D1"));
        } else if (invoicesArrayList.get(position).getAcceptance().compareTo("2") == 0) {
            holder.txtAccept.setText("✗");
            holder.txtAccept.setTextColor(Color.parseColor("#FF0000"));
        }

        // This layout and the first-letter TextView are looked up on every call instead of being
        // kept in the ViewHolder.
        RelativeLayout circlelayout = (RelativeLayout) convertView.findViewById(R.id.circle_Layout);

        // Circle color is derived from the first characters of the description
        String compactDesc = holder.txtDescription.getText().toString().trim().replace(" ", "");
        // Spaces are stripped before taking up to five characters, so an empty description hashes
        // the fixed suffix alone.
        String txtToColor = compactDesc.substring(0, Math.min(5, compactDesc.length()));
        txtToColor += "J48XOHJAS9J92";

        Random rnd = new Random();
        // Only the low 24 bits of the hash are kept, behind an FF alpha, so negative hashes still
        // give an opaque color: a hash of -1 becomes FFFFFFFF, opaque white.
        int color = txtToColor.hashCode();
        String hexColor = String.format("FF%06X", (0xFFFFFF & color));

        circlelayout.setBackgroundColor(Color.parseColor("#" + hexColor));
        // Reading the color back from the ColorDrawable yields the int just parsed. It feeds a
        // two-stop gradient of one color, which gives a solid oval that replaces the square
        // background.
        ColorDrawable viewColor = (ColorDrawable)circlelayout.getBackground();
        int circleColor = viewColor.getColor();

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {circleColor , circleColor});
        gradient.setShape(GradientDrawable.OVAL);
        circlelayout.setBackgroundDrawable(gradient);

        String trimmedDesc = holder.txtDescription.getText().toString().trim();
        // Math.min keeps substring in range, so a blank description shows an empty letter.
        String firstchartxt = trimmedDesc.substring(0, Math.min(1, trimmedDesc.length()));
        TextView firstchar = (TextView) convertView.findViewById(R.id.first_char_textview);
        firstchar.setText(firstchartxt);

        return convertView;
    }
    /**
     * Holds row views found once per inflated row; getView sets only txtDescription, txtAmount,
     * txtCname and txtAccept.
     */
    static class ViewHolder {
        TextView txtDescription;
        TextView txtAmount;
        TextView txtBalance;
        TextView txtCname;
        TextView txtCemail;
        TextView txtRemark;
        TextView txtPaid;
        TextView txtStatus;
        NetworkImageView image;
        TextView txtAccept;
    }
}
