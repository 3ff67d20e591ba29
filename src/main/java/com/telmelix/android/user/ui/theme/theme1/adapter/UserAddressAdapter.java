/*
 * Lists saved user addresses, each with a title, a formatted address and a Remove button. Tapping
 * Remove passes that row's address to the OnRemoveClickListener, if there is one. The adapter
 * never changes its own list, so whatever handles the removal must update the data and refresh the
 * view.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

public class UserAddressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DBUserAddressModel> list;
    private LayoutInflater inflater;
    /**
     * May be null; it is checked at click time, so a null listener makes Remove do nothing.
     */
    private OnRemoveClickListener removeListener;

    public UserAddressAdapter(Context context, ArrayList<DBUserAddressModel> list, OnRemoveClickListener removeListener) {
        this.context = context;
        this.list = list;
        this.removeListener = removeListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public DBUserAddressModel getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Final so the click listener can capture the address shown in this row.
        final DBUserAddressModel userAddress = this.getItem(i);
        View vi = view;

        if (vi == null) {
            vi = this.inflater.inflate(R.layout.user_address_header, viewGroup,false);
        }

        TextView tvTitle = vi.findViewById(R.id.title);
        this.setText(tvTitle, userAddress.title);

        TextView tvAddress = vi.findViewById(R.id.address);
        this.setText(tvAddress, userAddress.getAddressText());

        TextView tvRemove = vi.findViewById(R.id.remove);
        tvRemove.setText(LocalizeStringUtils.getString(this.context, R.string.txt_remove));
        // A new listener is attached on every bind, so a recycled row reports the address of its
        // current position, not the one it showed before.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onRemove(userAddress);
                }
            }
        });

        return vi;
    }

    /**
     * Hides empty or null text so a missing title or address leaves no blank line.
     */
    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Receives the address whose Remove button was tapped; removing it from the data is up to the
     * implementer.
     */
    public interface OnRemoveClickListener {

        void onRemove(DBUserAddressModel userAddress);
    }
}
