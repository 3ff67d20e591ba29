/*
 * Binds a chat thread to a list that mixes two kinds of item. String entries become header rows
 * and DBMessageModel entries become message bubbles. getView picks and recycles the right layout
 * by tag, decides from the stored user id and the message source which side a bubble goes on, and
 * fills in time, text and sending state. Server timestamps are parsed in UTC and shown in the
 * device's default zone through two shared SimpleDateFormat fields. Taps on a bubble's text area
 * go to the MessageTextClickListener given at construction.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MessageChatAdapter extends BaseAdapter {
    /**
     * View tags that record which layout a recycled row was inflated from.
     */
    private static final int TAG_MESSAGE = 1;
    private static final int TAG_MESSAGE_HEADER = 2;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Object> list;
    private int userId;
    private MessageTextClickListener listener;
    private int chatBgColor;
    private int chatTextColor;
    /**
     * Shared parser for server timestamps. Its zone is set to UTC each time before use, while
     * sdfDisplay keeps the device's default zone.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdfDisplay = new SimpleDateFormat("MMM dd, yyyy HH:mm");

    public MessageChatAdapter(Context context, ArrayList<Object> list, MessageTextClickListener listener) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Read once at construction, so a later change to the stored user id is not seen by this
        // adapter.
        userId = SettingHelper.getUserId(context);
        this.listener = listener;
        chatBgColor = ContextCompat.getColor(context, R.color.vp_blue);
        chatTextColor = ContextCompat.getColor(context, R.color.message_right_title);
    }

    /**
     * Colors are read only in getView, so rows already on screen keep the old tint until they are
     * bound again.
     */
    public void setChatBgColors(int chatBgColor, int chatTextColor) {
        this.chatBgColor = chatBgColor;
        this.chatTextColor = chatTextColor;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final Object object = this.getItem(i);
        // BaseAdapter reports one view type by default, so the list may pass back a row of either
        // layout. The Integer tag set at inflation tells which layout it is, and a mismatch
        // inflates a fresh view instead of reusing the wrong one.
        if (object instanceof String) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_chat_header, viewGroup, false);
                convertView.setTag(TAG_MESSAGE_HEADER);
            } else {
                int tag = (int) convertView.getTag();
                if (tag != TAG_MESSAGE_HEADER) {
                    convertView = inflater.inflate(R.layout.message_chat_header, viewGroup, false);
                    convertView.setTag(TAG_MESSAGE_HEADER);
                }
            }
        } else if (object instanceof DBMessageModel) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_chat, viewGroup, false);
                convertView.setTag(TAG_MESSAGE);
            } else {
                int tag = (int) convertView.getTag();
                if (tag != TAG_MESSAGE) {
                    convertView = inflater.inflate(R.layout.message_chat, viewGroup, false);
                    convertView.setTag(TAG_MESSAGE);
                }
            }
        }

        if (object instanceof String) {
            String header = (String) object;
            TextView tvHeader = (TextView) convertView.findViewById(R.id.message_header_text);
            // An empty header string hides the text view. A recycled header row is made visible
            // again when its text is non-empty.
            if (TextUtils.isEmpty(header)) {
                tvHeader.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.VISIBLE);
                tvHeader.setText(header);
            }
        } else if (object instanceof DBMessageModel) {
            final DBMessageModel message = (DBMessageModel) object;

            FrameLayout flLeftMessage = (FrameLayout) convertView.findViewById(R.id.layout_left_message);
            FrameLayout flRightMessage = (FrameLayout) convertView.findViewById(R.id.layout_right_message);

            TextView tvTime;
            TextView tvMessage;
            TextView tvSendingState;
            LinearLayout llMessageText;

            // A message counts as the user's own only when a non-zero user id is stored and it
            // equals creator_user_id. With userId 0, every message goes on the left.
            boolean isMyMessage = false;
            if (userId != 0 && message.creator_user_id == userId) {
                isMyMessage = true;
                // Messages sent from a business source are shown on the other side
                if (!TextUtils.isEmpty(message.source_type)
                        && ("telmelix_business".equals(message.source_type)
                        || "business_app_android".equals(message.source_type)
                        || "business_app_ios".equals(message.source_type))) {
                    isMyMessage = false;
                }
            }
            // Both frames exist in every message row and one is hidden per bind, so the visibility
            // of both must be set each time a view is reused.
            if (isMyMessage) {
                flLeftMessage.setVisibility(View.GONE);
                flRightMessage.setVisibility(View.VISIBLE);

                llMessageText = (LinearLayout) convertView.findViewById(R.id.layout_right_message_text);
                Drawable background = llMessageText.getBackground();
                if (background != null) {
                    // SRC_ATOP tints the bubble drawable's shape with chatBgColor while keeping
                    // its transparent areas.
                    background.setColorFilter(chatBgColor, PorterDuff.Mode.SRC_ATOP);
                }
                tvTime = (TextView) convertView.findViewById(R.id.right_time);
                tvMessage = (TextView) convertView.findViewById(R.id.right_message);
                tvMessage.setTextColor(chatTextColor);
                tvSendingState = (TextView) convertView.findViewById(R.id.right_message_state);
            } else {
                flLeftMessage.setVisibility(View.VISIBLE);
                flRightMessage.setVisibility(View.GONE);

                llMessageText = (LinearLayout) convertView.findViewById(R.id.layout_left_message_text);
                tvTime = (TextView) convertView.findViewById(R.id.left_time);
                tvMessage = (TextView) convertView.findViewById(R.id.left_message);
                tvSendingState = (TextView) convertView.findViewById(R.id.left_message_state);
            }

            // setText hides the time when getTimeInFormat returns an empty string for a missing or
            // unparsable timestamp.
            setText(tvTime, getTimeInFormat(message.created_at));
            setText(tvMessage, message.message);

            // Hidden first because a recycled row may still show the state of an earlier message.
            tvSendingState.setVisibility(View.GONE);
            // Sending state: 1 = sending, 2 = failed
            if (isMyMessage && (message.message_sending_state != 0)) {
                // For a state other than 1 or 2 the text stays empty, so setText hides the label
                // again right after it is made visible, and colorId -1 leaves the text color
                // unchanged.
                String stateText = "";
                int colorId = -1;
                if (message.message_sending_state == 1) {
                    colorId = R.color.vp_white;
                    stateText = LocalizeStringUtils.getString(context, R.string.msg_sending);
                } else if (message.message_sending_state == 2) {
                    colorId = R.color.vp_red;
                    stateText = LocalizeStringUtils.getString(context, R.string.txt_retry);
                }
                tvSendingState.setVisibility(View.VISIBLE);
                setText(tvSendingState, stateText);
                if (colorId > 0) {
                    tvSendingState.setTextColor(ContextCompat.getColor(context, colorId));
                }
            }

            // A new listener is set on every bind so that a recycled row reports the message it
            // now shows, not the one captured earlier.
            llMessageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(message);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Parses the value with the server pattern in UTC and reformats it with the display pattern in
     * the default zone, so the shown hour shifts by the device's offset. Null, empty or unparsable
     * input gives an empty string.
     */
    public String getTimeInFormat(String timeInServerFormat) {
        String time = "";
        try {
            if (!TextUtils.isEmpty(timeInServerFormat)) {
                sdfServer.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                time = sdfDisplay.format(sdfServer.parse(timeInServerFormat));
            }
        } catch (ParseException e) {

        }
        return time;
    }

    /**
     * Formats epoch milliseconds as a UTC string in the server pattern, the same shape that
     * getTimeInFormat parses back.
     */
    public String getTimeInServerFormat(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        calendar.setTimeInMillis(timeInMillis);
        sdfServer.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return sdfServer.format(calendar.getTime());
    }

    /**
     * Despite the parameter names, this is used for any label. Null or empty text hides the view,
     * and any other text is set and shown.
     */
    private void setText(TextView tvTime, String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeText);
        }
    }

    /**
     * Receives the tapped message model. The adapter calls it only when a listener was supplied.
     */
    public interface MessageTextClickListener {
        public void onClick(DBMessageModel model);
    }
}
