/*
 * Shows a stored form one page at a time, submits the answers of every page, and keeps partly
 * filled answers across pauses. readIntent takes the catalog, target and form ids, and
 * loadFromStorage loads the catalog, the category or product, the form, its pages, its questions
 * by page, and the question types. loadFromStorage also flattens all questions in page order and
 * loads saved answers into FormUtils, which holds them while pages are drawn and until onPause
 * writes them back. configData dereferences catalog and form, so it relies on isValidActivity
 * having returned true. Footer buttons move currentPageId and redraw, and the last page's button
 * submits.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FormActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "FormActivity";

    private LinearLayout llSections;

    private ScrollView svSections;

    private LinearLayout llSubmitMessage;

    private TextView tvSubmitTitle;

    private TextView tvSubmitDesc;

    private int catalogId;

    private DBCatalogModel catalog;

    private DBProductModel product;

    private DBCategoryModel category;

    /**
     * Category or product id, chosen by type, and also passed to submitForm.
     */
    private int id;

    private int formId;

    private String mode;

    /**
     * Decides in loadFromStorage and configData whether id names a category or a product.
     */
    private EnquiryType type;

    private DBFormModel form;

    private DBFormAnswerModel formAnswer;

    /**
     * Pages in display order; currentPageId indexes this list.
     */
    private ArrayList<DBFormPageModel> pages;
    /**
     * Questions keyed by page id; a page with no entry has no questions.
     */
    private HashMap<Integer, ArrayList<DBFormQuestionModel>> mapQuestions;
    /**
     * Question types keyed by form_question_type_id, looked up per question when it is drawn and
     * on submit.
     */
    private HashMap<Integer, DBTypeModel> mapQuestionTypes;

    /**
     * Position in pages, not a page's database id; 0 opens the first page.
     */
    private int currentPageId = 0;

    private SectionsOrderParser.SectionsOrder sectionsOrder;

    /**
     * Questions of every page, in page order, so submit sees questions from pages not currently on
     * screen.
     */
    private ArrayList<DBFormQuestionModel> allQuestions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_form, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.FORM);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Preserve form data
        formAnswer = FormUtils.writeAnswers(formAnswer, catalogId, formId);
        DatabaseClient.insertFormAnswer(mContext, formAnswer);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        if(intent != null) {
            // Missing extras default to 0.
            catalogId = intent.getIntExtra("catalogId", 0);
            id = intent.getIntExtra("id", 0);
            int type_id = intent.getIntExtra("typeId", 0);
            type = EnquiryType.getById(type_id);
            formId = intent.getIntExtra("formId", 0);
            mode = intent.getStringExtra("mode");
        }
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        // Only CATEGORY and PRODUCT load an entity; any other type leaves both null, and
        // configData then keeps the catalog colours.
        switch (type) {
            case CATEGORY:
                category = DatabaseClient.getCategory(mContext, id);
                break;

            case PRODUCT:
                product = DatabaseClient.getProduct(mContext, id);
                break;
        }
        form = DatabaseClient.getForm(mContext, formId);

        if(catalog != null)
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);

        pages = DatabaseClient.getFormPages(mContext, formId);
        mapQuestions = DatabaseClient.getFormQuestions(mContext, formId);
        mapQuestionTypes = DatabaseClient.getFormQuestionTypes(mContext);

        // Cleared first so a second load does not append duplicates. For example, pages [p1, p2]
        // with map {p1: [q1, q2]} give [q1, q2], and p2 adds nothing.
        allQuestions.clear();
        if(pages != null && !pages.isEmpty()) {
            if(mapQuestions != null) {
                for(DBFormPageModel page: pages) {
                    ArrayList<DBFormQuestionModel> listQ = mapQuestions.get(page.id);
                    if(listQ != null) {
                        allQuestions.addAll(listQ);
                    }
                }
            }
        }

        formAnswer = DatabaseClient.getFormAnswer(mContext, catalogId, formId);
        // Clearing first keeps answers from a previously opened form out of this one before the
        // saved answers are read in.
        FormUtils.clearAnswers();
        FormUtils.readAnswers(mContext, formAnswer);
    }

    @Override
    public boolean isValidActivity() {
        // Category and product may still be null here; configData handles that.
        return catalog != null && form != null;
    }

    @Override
    public void configData() {
        super.configData();

        // Catalog colours are set first, so they stay in force when there is no category or
        // product.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        switch (type) {
            case CATEGORY:
                if(category != null) {
                    // Each colour passes the category's value together with the catalog's value,
                    // which is given as the fallback.
                    mColorBG = StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color);
                    mColorText = StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color);
                    mColorScreen = StringUtils.getThemeColor(category.theme_screen_color, catalog.theme_screen_color);
                }
                break;

            case PRODUCT:
                if(product != null) {
                    mColorBG = StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color);
                    mColorText = StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color);
                    mColorScreen = StringUtils.getThemeColor(product.theme_screen_color, catalog.theme_screen_color);
                }
                break;
        }

        mPageTitle = form.title;
    }

    @Override
    public void findView() {
        svSections = (ScrollView) findViewById(R.id.scroll_view_sections);
        llSections = (LinearLayout) findViewById(R.id.layout_sections);

        llSubmitMessage = (LinearLayout) findViewById(R.id.layout_submit_message);
        tvSubmitTitle = (TextView) findViewById(R.id.submit_title);
        tvSubmitDesc = (TextView) findViewById(R.id.submit_description);
    }

    @Override
    public void configView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {
        populateQuestionAnwser();
    }

    private void populateQuestionAnwser() {
        // Each page starts scrolled to the top, and the old page's views are removed before the
        // new ones are added.
        svSections.scrollTo(0, 0);
        llSections.removeAllViews();

        if(pages != null && !pages.isEmpty()) {
            // An index outside pages draws nothing, leaving the section area empty.
            if(currentPageId >= 0 && currentPageId < pages.size()) {
                DBFormPageModel page =  pages.get(currentPageId);
                ArrayList<DBFormQuestionModel> questions = mapQuestions.get(page.id);

                FormUtils.addHeader(mContext, llSections, form, page, getThemeBGColor());

                if(questions != null && !questions.isEmpty()) {
                    for(DBFormQuestionModel question : questions) {
                        FormUtils.addQuestion(mContext, llSections, question, mapQuestionTypes.get(question.form_question_type_id));
                    }
                }
                FormUtils.addFooter(mContext,
                        questions,
                        llSections,
                        form.button_submit,
                        getThemeBGColor(), getThemeTextColor(),
                        currentPageId,
                        pages.size(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Goes back one page and redraws the whole page from scratch.
                                currentPageId--;
                                updateUI();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With 3 pages, indexes 0 and 1 advance to the next page, and
                                // index 2 submits.
                                if(currentPageId < pages.size() - 1) {
                                    currentPageId++;
                                    updateUI();
                                } else {
                                    // Submits allQuestions, not just the current page, using the
                                    // answers FormUtils holds.
                                    FormUtils.SubmitResult submitResult =
                                            FormUtils.submitForm(mContext,
                                                    id,
                                                    type,
                                                    form,
                                                    mode,
                                                    allQuestions,
                                                    mapQuestionTypes);
                                    switch (submitResult) {
                                        case INVALID_DATA:
                                            toast(R.string.err_something_went_wrong);
                                            break;

                                        case JSON_ERROR:
                                            toast(R.string.err_something_went_wrong);
                                            break;

                                        // Shows an alert with a localized OK button and no second
                                        // button.
                                        case INVALID_FIELD:
                                            AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
                                                    R.string.msg_no_field,
                                                    R.string.msg_empty_form,
                                                    LocalizeStringUtils.getString(mContext, R.string.txt_ok), "",
                                                    null, null);
                                            break;

                                        case SUCCESS:
                                            // On success the form is hidden and the thank-you
                                            // block takes its place. The title falls back to the
                                            // txt_thank_you string.
                                            svSections.setVisibility(View.GONE);
                                            llSubmitMessage.setVisibility(View.VISIBLE);

                                            tvSubmitTitle.setText(StringUtils.getStringWithFallbacks(
                                                    mContext,
                                                    form.thankyou_title,
                                                    form.thankyou_title,
                                                    R.string.txt_thank_you));
                                            ViewUtils.setText(tvSubmitDesc, form.thankyou_message);

                                            // Logged only on success, with the button as trigger.
                                            AnalyticsUtils.logEvent(
                                                    mContext,
                                                    new AnalyticsModel(
                                                            mTheme,
                                                            AnalyticsConstants.EVENT.SUBMIT_FORM,
                                                            mPage,
                                                            AnalyticsConstants.TRIGGER.BUTTON
                                                    )
                                            );

                                            break;
                                    }
                                }
                            }
                        }
                );
            }
        }
    }
}
