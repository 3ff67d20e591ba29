/*
 * Adapts a list of CountryInfo to a spinner, showing a flag image from assets beside the dialling
 * code. The closed spinner and the drop-down rows both go through initView, each with its own
 * layout. Only drop-down rows also show the country name and a divider. Flags are decoded from
 * assets on every bind, and a bundled drawable stands in when the file is missing or cannot be
 * decoded.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountrySpinnerAdapter extends BaseAdapter {

    private ArrayList<CountryInfo> list;
    private Context context;
    private AssetManager assetManager;
    private LayoutInflater layoutInflater;

    public CountrySpinnerAdapter(Context context, ArrayList<CountryInfo> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.assetManager = context.getAssets();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CountryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions rather than ids identify countries.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent, R.layout.layout_country_flag, false);
    }

    @NonNull
    private View initView(int position, View convertView, ViewGroup parent, int layoutId, boolean isDropDown) {
        // Inflates only when no recycled view is offered; a recycled view is rebound in full
        // below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutId, parent, false);
        }


        CountryInfo countryInfo = getItem(position);
        ImageView ivCountryFlag = (ImageView) convertView.findViewById(R.id.country_flag);

        Bitmap bitmap = null;
        // The asset path is built from the alpha code as stored, e.g. "in" opens
        // "CountryFlag/flag_in.png"; a missing file throws IOException and leaves bitmap null.
        try {
            // get input stream
            InputStream ims = assetManager.open("CountryFlag/flag_" + countryInfo.getCountryIsoAlphaCode() + ".png");
            // decode image as Bitmap
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Covers both a missing asset and a file BitmapFactory could not decode.
        if (bitmap == null) {
            ivCountryFlag.setImageResource(R.drawable.vp_logo);
        } else {
            ivCountryFlag.setImageBitmap(bitmap);
        }

        TextView tvCountryIsoNumericCode = (TextView) convertView.findViewById(R.id.country_iso_numeric_code);
        tvCountryIsoNumericCode.setText(countryInfo.getCountryIsoNumericCode());

        // Only drop-down rows look up country_name, so the closed layout need not contain that
        // view.
        if (isDropDown) {
            TextView countryName = (TextView) convertView.findViewById(R.id.country_name);
            countryName.setText(countryInfo.getCountryName());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = initView(position, convertView, parent, R.layout.layout_country_flag_drop_down, true);
        View divider = view.findViewById(R.id.divider);
        // Hides the divider under the last row only: with 5 countries, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE. Setting it on every call resets recycled rows.
        int visibility = position == (getCount() - 1) ? View.GONE : View.VISIBLE;
        divider.setVisibility(visibility);
        return view;
    }
}
