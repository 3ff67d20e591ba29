/*
 * Shows each setting as a single row whose title is the localized string for that setting's name
 * resource.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.ui.UISettingModel;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<UISettingModel> {

    private Context mContext;
    /**
     * Holds the same list that is passed to ArrayAdapter, so the count from the base class and the
     * lookups in getView read one list.
     */
    private ArrayList<UISettingModel> settingItems = new ArrayList<>();

    public SettingAdapter(Context context, ArrayList<UISettingModel> settingItems) {
        super(context, R.layout.layout_setting_item, settingItems);
        this.mContext = context;
        this.settingItems = settingItems;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each call inflates a new row and sets only its title.
        UISettingModel setting = this.settingItems.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View vi = inflater.inflate(R.layout.layout_setting_item, parent, false);

        TextView tvTitle = vi.findViewById(R.id.title);
        // setting_name_resource is a string resource id, resolved through LocalizeStringUtils
        // rather than directly from the context.
        tvTitle.setText(LocalizeStringUtils.getString(this.mContext, setting.setting_name_resource));

        return vi;
    }
}
