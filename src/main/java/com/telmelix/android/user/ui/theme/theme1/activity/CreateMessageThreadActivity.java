/*
 * Shows a form where the user writes a subject and a message about a catalog, a category or a
 * product, then sends it to the server as a new message thread. readIntent reads the catalog id,
 * the item id and the enquiry type. loadFromStorage uses them to load the database models.
 * isValidActivity requires the model that matches the type, and configView and createMessageThread
 * read that model without null checks. The Send button makes the API call with this activity as
 * callback, and onApiClientSuccess re-enables the button and closes the screen on success.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

public class CreateMessageThreadActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static final String LOG_CLASS = "CreateMessageThreadActivity";

    /**
     * Passed to APIClient so that request results come back to onApiClientSuccess in this
     * activity.
     */
    private APIClientCallBack apiClientCallBack = this;

    /**
     * id is a category id for CATEGORY and a product id for PRODUCT, and it is ignored for
     * CATALOG.
     */
    private int catalogId, id;
    private EnquiryType type;
    private View layoutLogo;
    private ImageView ivLogo;
    private TextView tvTitle, tvSend;
    private EditText etSubject, etMessage;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private DBProductModel product;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_message_enquiry, theme, AnalyticsConstants.PAGE.MESSAGE_NEW);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // Missing extras default to 0, which is then used as the lookup id.
        catalogId = intent.getIntExtra("catalogId", 0);
        id = intent.getIntExtra("id", 0);

        int type_id = intent.getIntExtra("typeId", 0);
        type = EnquiryType.getById(type_id);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        // The catalog is always loaded; only the category or product named by id is fetched on top
        // of it.
        switch (type) {
            case CATALOG:
                break;
            case CATEGORY:
                category = DatabaseClient.getCategory(mContext, id);
                break;
            case PRODUCT:
                product = DatabaseClient.getProduct(mContext, id);
                break;
        }
    }

    @Override
    public boolean isValidActivity() {
        // The catalog is required, and so is the category or product that the type points to.
        return catalog != null
                && (type != EnquiryType.CATEGORY || category != null)
                && (type != EnquiryType.PRODUCT || product != null);
    }

    @Override
    public void configData() {
        // Takes the screen colours from the loaded catalog, so this relies on catalog being
        // non-null.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_enquiry);
    }

    @Override
    public void findView() {
        layoutLogo = findViewById(R.id.layout_logo);
        ivLogo = layoutLogo.findViewById(R.id.logo);
        tvTitle = layoutLogo.findViewById(R.id.title);

        etSubject = findViewById(R.id.et_subject);
        etMessage = findViewById(R.id.et_message);
        tvSend = findViewById(R.id.send);
    }

    @Override
    public void configView() {
        etSubject.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_subject));
        etMessage.setHint(LocalizeStringUtils.getString(mContext, R.string.msg_enter_your_message));
        ViewUtils.setThemeProperty(tvSend, LocalizeStringUtils.getString(mContext, R.string.txt_send), getThemeBGColor(), getThemeTextColor(), null);

        // The catalog logo is the fallback, and a category or product logo replaces it when one
        // exists; for example, a product without a logo shows the catalog's logo.
        DBImageModel logo = null;
        if (catalog.hasLogo())
            logo = catalog.logo();

        String title = "";
        // The header with logo and title is hidden for catalog enquiries and shown for category
        // and product enquiries.
        switch (type) {
            case CATALOG:
                layoutLogo.setVisibility(View.GONE);
                break;
            case CATEGORY:
                layoutLogo.setVisibility(View.VISIBLE);
                // The root category stands for the whole catalog, so its enquiry shows the catalog
                // title; with root_category_id 5 and category.id 5, the title is catalog.title.
                if (catalog.root_category_id == category.id)
                    title = catalog.title;
                else
                    title = category.title;
                if (category.hasLogo())
                    logo = category.logo();
                break;
            case PRODUCT:
                layoutLogo.setVisibility(View.VISIBLE);
                title = product.title;
                if (product.hasLogo())
                    logo = product.logo();
                break;
        }
        // Visibility was set by the switch above, so this branch runs only for CATEGORY and
        // PRODUCT.
        if (layoutLogo.getVisibility() == View.VISIBLE) {
            ViewUtils.setText(tvTitle, title);
            // The default drawable is set first so that it stays in place when there is no logo to
            // load.
            ivLogo.setImageResource(R.drawable.vp_default);
            if (logo != null) {
                ivLogo.setTag(Integer.valueOf(1));
                ImageUtils.setImage(mContext, ivLogo, logo);
            }
        }
    }

    @Override
    public void setListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields are validated, so with no connection
                // the dialog appears even if both fields are empty.
                if (WifiUtils.isInternetAccess(mContext))
                    createMessageThread();
                else
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        });
    }

    @Override
    public void updateUI() {

    }

    private void createMessageThread() {
        String title = etSubject.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so a subject made only of
        // spaces still passes; an empty field shows an error and returns before any request or
        // analytics event.
        if (TextUtils.isEmpty(title)) {
            etSubject.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_subject));
            return;
        }
        String message = etMessage.getText().toString();
        if (TextUtils.isEmpty(message)) {
            etMessage.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_message));
            return;
        }

        // The request always carries title and message, and only the category and product cases
        // add an id field.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);

        // Logs the create event against the model that matches the type, and for CATEGORY or
        // PRODUCT adds id as a string under category_id or product_id; catalogId is sent as a
        // separate argument.
        switch (type) {
            case CATALOG:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                break;
            case CATEGORY:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), category);
                bundle.putString("category_id", String.valueOf(id));
                break;
            case PRODUCT:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), product);
                bundle.putString("product_id", String.valueOf(id));
                break;
        }

        // The button is disabled right after the request is issued, which stops repeated taps from
        // creating duplicate threads.
        APIClient.createMessageThread(mContext, apiClientCallBack, catalogId, bundle);

        // Re-enabled once the API call returns
        tvSend.setEnabled(false);

        hideSoftKey();
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {

        // runOnUiThread posts the re-enable to the main thread whatever thread the callback runs
        // on, and this happens for failures as well as successes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSend.setEnabled(true);
            }
        });

        // A failed request is reported by the literal result "api_client_failed", matched ignoring
        // case; successful results with any tag other than MESSAGE_CREATE do nothing.
        if (result.equalsIgnoreCase("api_client_failed"))
            toast(R.string.err_something_went_wrong);
        else if (tag == APITag.MESSAGE_CREATE) {
            // The success toast is shown before finish() closes the form and returns to the
            // previous screen.
            toast(R.string.msg_enquiry_send_successfully);
            finish();
        }
    }
}
