/*
 * Shows script titles in a list, one row per script, and forwards a row tap to a listener that can
 * be attached at any time through setOnClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ScriptAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DBScriptModel> list;
    private LayoutInflater layoutInflater;
    /**
     * Null until setOnClickListener is called; taps made before then do nothing.
     */
    private OnClickListener listener;

    public ScriptAdapter(Context context, ArrayList<DBScriptModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.layout_script_list_item, parent, false);

        return new ScriptHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fetched before the holder check; onCreateViewHolder only produces ScriptHolder rows, so
        // the check always passes here.
        final DBScriptModel scriptModel = list.get(position);

        if (holder instanceof ScriptHolder) {
            ScriptHolder vh = (ScriptHolder) holder;

            ViewUtils.setText(vh.tvTitle, scriptModel.title);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives the tap.
                    if (listener != null) {
                        listener.onViewClick(scriptModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ScriptHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;

        public ScriptHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.title);
        }
    }


    public interface OnClickListener {
        void onViewClick(DBScriptModel scriptModel);
    }

    /**
     * Replaces any previous listener; passing null turns tap handling off.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
