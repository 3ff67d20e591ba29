/*
 * Shows one message thread of a catalog as a chat and lets the user reply. Stored and unsent
 * (temporary) messages for the thread are read from the database, merged and sorted by creation
 * time. They are laid out in messagesUI after a header of the thread's non-empty details, and the
 * chat adapter shows that list. A reply is added to messagesUI, saved as a temporary row and
 * posted through APIClient. The MESSAGE_REPLY callback then either reloads everything from storage
 * or marks the matching message as failed so that a tap can resend it; the message_sending_state
 * values 1 and 2 set here drive that resend path.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.MessageChatAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MessageActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static final String LOG_CLASS = "MessageActivity";
    //vars
    private APIClientCallBack apiClientCallBack = this;
    /**
     * Scopes the thread lookup, the database message reads and the reply API call; the catalog id
     * is used for the catalog lookup and the message fetch in callApi.
     */
    private int messageThreadId;
    private int catalogId;
    private DBCatalogModel catalog;
    private DBMessageThreadModel messageThread;
    private DBAddressModel address;
    private DBProductModel product;
    private DBCategoryModel category;
    /**
     * Messages from storage in ascending creation order, rebuilt on every loadFromStorage call.
     */
    private ArrayList<DBMessageModel> messages = new ArrayList<>();
    /**
     * Rows handed to the chat adapter: header strings first, then DBMessageModel items. New
     * replies are appended here directly so they show before the next reload.
     */
    private ArrayList<Object> messagesUI = new ArrayList<>();
    /**
     * Parses created_at in the server's layout for sorting; the created_at text sent with a reply
     * is also what a failure callback returns to identify it.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //helper
    private MessageChatAdapter adapter;
    //Views
    private ListView lvMessages;
    private TextView tvEmptyMsg;
    private EditText etMessage;
    private TextView tvSend;

    /**
     * Orders messages oldest first by parsed created_at. For two times on the same day, 10:00:05
     * and 10:00:03, the first parses to the larger value, compare returns 1 and it is placed
     * after. A value that fails to parse makes the pair compare as 0.
     */
    private Comparator<DBMessageModel> comparator = new Comparator<DBMessageModel>() {
        @Override
        public int compare(DBMessageModel o1, DBMessageModel o2) {
            try {
                long createdAt1 = sdfServer.parse(o1.created_at).getTime();
                long createdAt2 = sdfServer.parse(o2.created_at).getTime();
                if (createdAt1 > createdAt2) {
                    return 1;
                } else if (createdAt1 < createdAt2) {
                    return -1;
                }
            } catch (ParseException ignore) {
            }
            return 0;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_message, theme, AnalyticsConstants.PAGE.MESSAGE_DETAIL);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // Both extras read as 0 when they are missing from the intent.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        messageThreadId = getIntent().getIntExtra("message_thread_id", 0);
    }

    @Override
    public void loadFromStorage() {
        // Loads the catalog and thread, then only the product, category and address that the
        // thread links to. An id of 0 or less means no link, so that lookup is skipped and the
        // field keeps its earlier value.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        messageThread = DatabaseClient.getMessageThread(mContext, messageThreadId);
        if (messageThread != null) {
            if (messageThread.product_id > 0) {
                product = DatabaseClient.getProduct(mContext, messageThread.product_id);
            }
            if (messageThread.category_id > 0) {
                category = DatabaseClient.getCategory(mContext, messageThread.category_id);
            }
            if (messageThread.catalog_address_id > 0) {
                address = DatabaseClient.getAddress(mContext, messageThread.catalog_address_id);
            }
        }
        // Clearing first stops repeated loads, such as the one after a successful reply, from
        // duplicating messages; stored rows are appended before temporary ones.
        messages.clear();
        addInMessages(false);
        addInMessages(true);

        //Sort message
        DBMessageModel[] sortArray = new DBMessageModel[messages.size()];
        for (int i = 0, len = messages.size(); i < len; ++i) {
            sortArray[i] = messages.get(i);
        }
        Arrays.sort(sortArray, comparator);
        messages.clear();
        for (DBMessageModel sortedMessage : sortArray) {
            messages.add(sortedMessage);
        }
    }

    /**
     * Appends the thread's messages from one database set: stored ones when isTempMessage is
     * false, locally saved temporary ones when true. A null or empty result adds nothing.
     */
    private void addInMessages(boolean isTempMessage) {
        ArrayList<DBMessageModel> dbMessages = DatabaseClient.getMessages(mContext, messageThreadId, isTempMessage);
        if (dbMessages != null && !dbMessages.isEmpty()) {
            for (DBMessageModel message : dbMessages) {
                if (isTempMessage) {
                    // 2 marks a message that is not yet delivered and can be resent
                    message.message_sending_state = 2;
                }
                messages.add(message);
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // Only the catalog is required, because configData reads its theme colours; a missing
        // thread only changes the page title to the updating text.
        return catalog != null;
    }

    @Override
    public void configData() {
        super.configData();
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = messageThread == null ? LocalizeStringUtils.getString(mContext, R.string.msg_updating) : messageThread.title;
    }

    @Override
    public void findView() {
        lvMessages = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
        etMessage = findViewById(R.id.et_message);
        tvSend = findViewById(R.id.btn_send);
    }

    @Override
    public void configView() {
        // Configure Listview
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_message));
        // The adapter is created only while the list view has none, and it is given messagesUI.
        // Later calls only refresh the chat colours.
        if (lvMessages.getAdapter() == null) {
            adapter = new MessageChatAdapter(mContext, messagesUI, new MessageChatAdapter.MessageTextClickListener() {
                @Override
                public void onClick(DBMessageModel message) {
                    // Only the user's own messages in state 2 are resent. The existing object is
                    // passed with isChanged false, so its positive id is reused rather than a new
                    // temporary row being inserted.
                    if (message.creator_user_id == SettingHelper.getUserId(mContext)
                            && message.message_sending_state == 2) {
                        if (WifiUtils.isInternetAccess(mContext)) {
                            sendMessageToServer(message, false);
                        } else {
                            AlertMessageDialog.showNoInternet(dialogContextWrapper);
                        }
                    }
                }
            });
            lvMessages.setAdapter(adapter);
        }
        adapter.setChatBgColors(getThemeBGColor(), getThemeTextColor());

        //configure send button
        ViewUtils.setThemeProperty(tvSend, LocalizeStringUtils.getString(mContext, R.string.txt_send), getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiUtils.isInternetAccess(mContext)) {
                    // Logged for every tap made with connectivity, whether or not the text then
                    // passes validation.
                    AnalyticsUtils.logEventMessageThread(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_REPLY, mPage, AnalyticsConstants.TRIGGER.BUTTON), messageThreadId);

                    createMessage();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    /**
     * <p>check for validation and call API if data is valid
     */
    private void createMessage() {
        String message = etMessage.getText().toString();
        // Empty text shows an error on the input field and sends nothing.
        if (TextUtils.isEmpty(message)) {
            etMessage.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_message));
        } else {
            long time = System.currentTimeMillis();
            // Taken from the current time in the server's format; this text later matches a
            // failure callback back to this message.
            String created_at = adapter.getTimeInServerFormat(time);
            DBMessageModel dbMessageModel = new DBMessageModel();
            dbMessageModel.creator_user_id = SettingHelper.getUserId(mContext);
            dbMessageModel.source_type = AppUtils.getSourceType(mContext);
            dbMessageModel.created_at = created_at;
            dbMessageModel.message = message;
            dbMessageModel.message_thread_id = messageThreadId;
            // -1 marks a message with no database row yet, which makes sendMessageToServer insert
            // it as a temporary row.
            dbMessageModel.id = -1;

            // Added to messagesUI only, not messages, so it shows at once; a successful reply
            // later rebuilds messagesUI from storage.
            messagesUI.add(dbMessageModel);
            etMessage.getText().clear();
            sendMessageToServer(dbMessageModel, true);
        }
    }

    /**
     * <p>send message to server
     *
     * @param dbMessageModel DBMessageModel
     * @param isChanged      boolean
     */
    private void sendMessageToServer(DBMessageModel dbMessageModel, boolean isChanged) {
        // 1 marks a message that is being sent
        dbMessageModel.message_sending_state = 1;
        // State 1 is set before the request is made, and the current location text is sent along
        // with it.
        String latitude = CurrentLocation.getInstance(mContext).getLatitudeText();
        String longitude = CurrentLocation.getInstance(mContext).getLongitudeText();
        long tempDbId = dbMessageModel.id;
        // A negative id means this is the first send, so the message is stored as a temporary row
        // and takes the returned row id. A resend keeps its positive id, so no second row is
        // written.
        if (tempDbId < 0) {
            tempDbId = DatabaseClient.insertTempMessage(mContext, dbMessageModel);
        }
        dbMessageModel.id = (int) tempDbId;
        Bundle bundle = new Bundle();
        // temp_db_id and created_at travel with the request; on failure the callback's result is
        // compared against created_at.
        bundle.putLong("temp_db_id", tempDbId);
        bundle.putString("message", dbMessageModel.message);
        bundle.putString("source", AppUtils.getSourceType(mContext));
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("created_at", dbMessageModel.created_at);
        APIClient.createNewMessage(mContext, apiClientCallBack, catalogId, messageThreadId, bundle);
        notifyAdapter(isChanged);
    }

    private void notifyAdapter(boolean isChanged) {
        // A new message (isChanged true) triggers notifyDataSetChanged; a resend passes false and
        // invalidates the list instead.
        if (isChanged) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
        // Scrolls to the last row so the newest message is visible.
        lvMessages.setSelection(lvMessages.getCount() - 1);
    }

    @Override
    public void updateUI() {
        populateMessage();
    }

    private void populateMessage() {
        // Rebuilds messagesUI from up to seven header strings, each kept only if non-empty,
        // followed by every non-null message. With no thread and no linked records only messages
        // appear, and with nothing at all the empty text replaces the list.
        if (messages != null) {
            messagesUI.clear();
            String messageTitle = "";
            String aName = "";
            String aEmail = "";
            String productTitle = product == null ? "" : product.title;
            String categoryTitle = category == null ? "" : category.title;
            String addressTitle = address == null ? "" : address.title;
            String createdAt = "";
            if (messageThread != null) {
                messageTitle = messageThread.title;
                aName = messageThread.alternate_name;
                aEmail = messageThread.alternate_email;
                createdAt = TimeUtils.getTimeInFormat(messageThread.created_at);
            }
            String[] fields = new String[]{messageTitle, aName, aEmail, productTitle, categoryTitle, addressTitle, createdAt};
            for (String field : fields) {
                if (!TextUtils.isEmpty(field)) {
                    messagesUI.add(field);
                }
            }
            for (DBMessageModel message : messages) {
                if (message != null) {
                    messagesUI.add(message);
                }
            }
            adapter.setChatBgColors(getThemeBGColor(), getThemeTextColor());
            notifyAdapter(true);
            if (messagesUI == null || messagesUI.isEmpty()) {
                lvMessages.setVisibility(View.GONE);
                tvEmptyMsg.setVisibility(View.VISIBLE);
            } else {
                lvMessages.setVisibility(View.VISIBLE);
                tvEmptyMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // GET_MESSAGES results go to the base class first. If the catalog is now loaded, the theme
        // colours, title and action bar are set again.
        if (isValidApiTag(tag)) {
            super.onApiClientSuccess(result, tag);
            if (isValidActivity()) {
                configData();
                customActionBar();
            }
        } else if (tag == APITag.MESSAGE_REPLY) {
            // On success the stored and temporary messages are reloaded and the list is rebuilt on
            // the UI thread, so the sent message's state comes from the database.
            if (result.equalsIgnoreCase("api_client_success")) {
                //reload messages from database and update ui thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFromStorage();
                        updateUI();
                    }
                });
            } else {
                // on failure the result holds the created_at of the failed message
                for (Object mes : messagesUI) {
                    if (mes instanceof DBMessageModel) {
                        final DBMessageModel message = (DBMessageModel) mes;
                        // The first message in list order whose created_at equals result goes back
                        // to state 2, and the list is invalidated on the UI thread. Two messages
                        // carrying the same timestamp text would both point to that first one.
                        if (!TextUtils.isEmpty(message.created_at) && message.created_at.equals(result)) {
                            message.message_sending_state = 2;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyAdapter(false);
                                }
                            });
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void callApi() {
        super.callApi();
        // Requests the catalog's messages with the flag false, where MessagesActivity passes true.
        APIClient.getMessages(mContext, apiClientCallBack, catalogId, false);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        return tag == APITag.GET_MESSAGES;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // Only the exact string "api_client_success" counts here, while the reply branch compares
        // ignoring case.
        return "api_client_success".equals(result);
    }

    @Override
    protected int getCatalogId() {
        // -1 while the catalog is not loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The thread id serves as this screen's type id.
        return messageThreadId;
    }
}
