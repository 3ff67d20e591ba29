/*
 * Shows one stored form response as read-only text. It loads the catalog and response named by the
 * intent, plus the response's product or category when their ids are positive, then parses the
 * response's question list and answer JSON into QuestionData and AnswerData. fillQuestions must
 * run before fillAnswers because it fills mapInputType, which fillAnswers uses to decide how each
 * answer array is flattened into strings. configView shows a logo-and-title header for the product
 * or category and puts the text from getQuestionAnswerText into one TextView. Tapping the header
 * opens that product or category in the catalog's theme.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboxActivity extends BaseTheme1Activity {

    /**
     * Tag passed to setupActivity together with the layout and the analytics page.
     */
    private static final String LOG_CLASS = "OutboxActivity";

    /**
     * Read from the "catalogId" extra; it is 0 when the extra is absent.
     */
    private int catalogId;
    private DBCatalogModel catalog;

    /**
     * Read from the "form_response_id" extra; it is 0 when the extra is absent.
     */
    private int formResponseId;
    private DBFormResponseModel formResponse;

    // Extra Info
    private DBProductModel product;
    /**
     * Like product above, this is loaded only when the response's id for it is positive. When both
     * stay null, configView hides the logo-title header.
     */
    private DBCategoryModel category;

    /**
     * Layout id
     */

    private ImageView ivLogo;

    /**
     * Header row that holds ivLogo and tvTitle; it is also the click target set up in setListener.
     */
    private LinearLayout llLogoTitle;
    private TextView tvTitle;

    /**
     * Receives the whole question-and-answer text built by getQuestionAnswerText.
     */
    private TextView tvText;

    /**
     * Extra Fields
     */

    private ArrayList<QuestionData> questions = new ArrayList<>();
    /**
     * Answers keyed by question id. A question with no entry here shows only its title (and its
     * row labels, for a grid).
     */
    private HashMap<Integer, AnswerData> mapQuestionAnswer = new HashMap<>();

    // For Checking input type
    private HashMap<Integer, String> mapInputType = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_outbox, theme, AnalyticsConstants.PAGE.OUTBOX);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        this.catalogId = intent.getIntExtra("catalogId", 0);

        this.formResponseId = intent.getIntExtra("form_response_id", 0);
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, this.catalogId);
        this.formResponse = DatabaseClient.getFormResponse(mContext, this.formResponseId);

        // A missing response leaves questions and answers empty, and isValidActivity then reports
        // the screen invalid.
        if (this.formResponse != null) {
            if (this.formResponse.category_id > 0) {
                this.category = DatabaseClient.getCategory(mContext, this.formResponse.category_id);
            }

            if (this.formResponse.product_id > 0) {
                this.product = DatabaseClient.getProduct(mContext, this.formResponse.product_id);
            }

            // A JSON parse failure is only logged. The screen keeps whatever questions were added
            // before the error, unsorted, and an error in fillQuestions also skips fillAnswers.
            try {
                fillQuestions(this.formResponse.questionsInfo);
                fillAnswers(this.formResponse.response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the question array into questions, sorted ascending by the value read from
     * "form_question_version_id". It also records each question's "inputTypeName" in mapInputType
     * under the question id. It clears questions first but not mapInputType.
     */
    private void fillQuestions(String jsonQuestions) throws JSONException {
        this.questions.clear();

        JSONArray jArr = new JSONArray(jsonQuestions);

        if (jArr != null && jArr.length() > 0) {
            int len = jArr.length();

            for (int i = 0; i < len; i++) {
                JSONObject jQuestion = JSONReader.getJSONObject(jArr, i);

                if (jQuestion != null) {
                    int id = JSONReader.getInt(jQuestion, "form_question_id");
                    int rank = JSONReader.getInt(jQuestion, "form_question_version_id");
                    String title = JSONReader.getString(jQuestion, "form_question_title");

                    // Row labels for grid questions. An empty list marks a plain question in
                    // getQuestionAnswerText.
                    ArrayList<String> rows = new ArrayList<>();

                    JSONArray jRows = JSONReader.getJSONArray(jQuestion, "rows");

                    if (jRows != null && jRows.length() > 0) {
                        int rowLen = jRows.length();

                        for (int j = 0; j < rowLen; j++) {
                            rows.add(JSONReader.getString(jRows, j));
                        }
                    }

                    QuestionData questionData = new QuestionData(id, rank, title, rows);
                    this.questions.add(questionData);

                    String inputTypeName = JSONReader.getString(jQuestion, "inputTypeName");
                    this.mapInputType.put(id, inputTypeName);
                }
            }
        }

        // Example: ranks 7, 3, 5 come out in the order 3, 5, 7.
        Collections.sort(this.questions, new Comparator<QuestionData>() {
            @Override
            public int compare(QuestionData o1, QuestionData o2) {
                return o1.rank - o2.rank;
            }
        });
    }

    /**
     * Reads the "form_question_responses" array and stores one AnswerData per question id. A later
     * entry with the same id replaces the earlier one.
     */
    private void fillAnswers(String jsonQuestionResponses) throws JSONException {
        JSONObject jObj = new JSONObject(jsonQuestionResponses);

        if (jObj != null) {
            JSONArray jArr = JSONReader.getJSONArray(jObj, "form_question_responses");

            if (jArr != null && jArr.length() > 0) {
                int len = jArr.length();

                for (int i = 0; i < len; i++) {
                    JSONObject jAnswer = JSONReader.getJSONObject(jArr, i);

                    if (jAnswer != null) {
                        int id = JSONReader.getInt(jAnswer, "form_question_id");

                        JSONArray jArrAnswer = JSONReader.getJSONArray(jAnswer, "response");

                        ArrayList<String> answer = new ArrayList<>();
                        // The input type comes from mapInputType, so this depends on fillQuestions
                        // having run for the same response.
                        getAnswer(jArrAnswer, answer, FormUtils.FormInputType.getByName(mapInputType.get(id)));

                        this.mapQuestionAnswer.put(id, new AnswerData(answer));
                    }
                }
            }
        }
    }

    /**
     * Flattens one answer array into list according to the input type. A null or empty array adds
     * nothing, so AnswerData.getAnswer on the result returns an empty string.
     */
    private void getAnswer(JSONArray jArrAnswer, ArrayList<String> list, FormUtils.FormInputType inputType) throws JSONException {
        if (jArrAnswer != null && jArrAnswer.length() > 0) {
            int len = jArrAnswer.length();

            switch (inputType) {
                case SHORT_TEXT:
                case LONG_TEXT:
                case NUMBER:
                case EMAIL:
                case WEB_URL:
                case DATE:
                case TIME:
                case MULTIPLE_CHOICE:
                case DROPDOWN:
                case LINEAR_SCALE:
                case PHONE:
                // Single-value types keep only the first element; any later elements are ignored.
                case NONE:
                    if (len > 0) {
                        String text = jArrAnswer.getString(0);
                        list.add(text);
                    }

                    break;

                // Example: ["Red", "Blue", "Green"] becomes the single entry "Red, Blue, Green".
                // Because the check is on the accumulated string, leading empty elements vanish,
                // so ["", "x"] gives "x".
                case CHECKBOX: {
                    // Combine answer using , symbol
                    String answer = "";

                    for (int i = 0; i < len; i++) {
                        String text = jArrAnswer.getString(i);

                        if (TextUtils.isEmpty(answer)) {
                            // We have first entry
                            answer = text;
                        } else {
                            // Apply , before any other text
                            answer += ", " + text;
                        }
                    }

                    list.add(answer);
                }
                break;

                // Each element is one row's choice, so list index i lines up with q.rows index i
                // in getQuestionAnswerText.
                case MULTIPLE_CHOICE_GRID: {
                    // One answer per row
                    for (int i = 0; i < len; i++) {
                        String text = jArrAnswer.getString(i);

                        list.add(text);
                    }
                }
                break;

                // Each element must itself be an array, or getJSONArray throws. Example:
                // [["a","b"],[]] gives the two entries "a, b" and "", which keeps the row indexes
                // aligned.
                case CHECKBOX_GRID: {
                    // One array per row; combine each row's answers using , symbol
                    for (int i = 0; i < len; i++) {
                        JSONArray jArrChild = jArrAnswer.getJSONArray(i);

                        if (jArrChild != null && jArrChild.length() > 0) {
                            String answer = "";

                            int childLen = jArrChild.length();

                            for (int j = 0; j < childLen; j++) {
                                String text = jArrChild.getString(j);

                                if (TextUtils.isEmpty(answer)) {
                                    // We have first entry
                                    answer = text;
                                } else {
                                    // Apply , before any other text
                                    answer += ", " + text;
                                }
                            }

                            list.add(answer);
                        } else {
                            list.add("");
                        }
                    }
                }
                break;

                // Input types not listed above add nothing to list.
                default:
                    break;
            }
        }
    }

    /**
     * Both models are needed, because configData and configView read catalog and formResponse
     * without null checks.
     */
    @Override
    public boolean isValidActivity() {
        return (this.catalog != null && this.formResponse != null);
    }

    @Override
    public void configData() {
        // Theme colours come from the catalog, not from the response.
        this.mColorBG = this.catalog.theme_bg_color;
        this.mColorText = this.catalog.theme_text_color;
        this.mColorScreen = this.catalog.theme_screen_color;

        // Page Title
        this.mPageTitle = this.formResponse.title;
    }

    @Override
    public void findView() {
        // Logo Title Layout
        llLogoTitle = (LinearLayout) findViewById(R.id.logo_title_layout);

        ivLogo = (ImageView) llLogoTitle.findViewById(R.id.logo);
        tvTitle = (TextView) llLogoTitle.findViewById(R.id.title);

        // Text
        tvText = (TextView) findViewById(R.id.text);
    }

    /**
     * Header rule: a product wins over a category. Within either case, the item's own logo is used
     * and the catalog logo is only the fallback.
     */
    @Override
    public void configView() {
        DBImageModel logo = null;
        String title = "";

        if (this.product != null) {
            llLogoTitle.setVisibility(View.VISIBLE);

            // Start from the catalog logo, then let the product logo replace it when the product
            // has one.
            logo = this.catalog.hasLogo() ? this.catalog.logo() : null;
            logo = this.product.hasLogo() ? this.product.logo() : logo;

            title = this.product.title;
        } else if (this.category != null) {
            llLogoTitle.setVisibility(View.VISIBLE);

            logo = this.catalog.hasLogo() ? this.catalog.logo() : null;
            // Same fallback as for products. The title rule below shows the catalog title when
            // this category is the catalog's root category.
            logo = this.category.hasLogo() ? this.category.logo() : logo;

            // If catalog is selected as category then show catalog name instead of category
            // by checking if they're same or not
            title = this.catalog.root_category_id == this.category.id ? this.catalog.title : this.category.title;
        } else {
            // With neither a product nor a category there is nothing to show or open, so the
            // header is removed from the layout.
            llLogoTitle.setVisibility(View.GONE);
        }

        // With no logo, ivLogo is left as the layout sets it; the same holds for tvTitle when
        // title is empty.
        if (logo != null) {
            ImageUtils.setImage(mContext, ivLogo, logo);
        }

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        tvText.setText(getQuestionAnswerText());
    }

    @Override
    public void setListener() {
        // The listener reads product and category at click time and follows the same priority as
        // configView. When both are null the header is hidden, and a click would do nothing.
        llLogoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null) {
                    // We launch in this same theme of catalog
                    IntentUtils.launchProductActivity(OutboxActivity.this, mTheme, mPage,
                            catalogId, product, catalog.theme);
                } else if (category != null) {
                    // Track Analytic: CATEGORY / LIST
                    AnalyticsUtils.logEvent(
                            mContext,
                            new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.LIST),
                            category
                    );

                    // Opens the category in the catalog's theme, passing its id as "categoryId".
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                    intent.putExtra("categoryId", category.id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    @Override
    public void updateUI() {

    }

    /**
     * Builds the display text. Each question gives its title, then either its single answer or,
     * for a grid, each row's label and answer after a blank line. Question blocks are joined by a
     * blank line. Example: "Size" answered "M" gives "Size\nM"; a grid "Q" with rows R1, R2
     * answered a, b gives "Q\n\nR1\na\n\nR2\nb".
     */
    public String getQuestionAnswerText() {
        String text = "";

        if (this.questions != null && !this.questions.isEmpty()) {
            // Loop question.
            for (QuestionData q : this.questions) {
                // Question Title
                String qa = q.title + "\n";
                AnswerData answerData = this.mapQuestionAnswer.get(q.id);

                if (q.rows != null && !q.rows.isEmpty()) {
                    // Have Rows like Grid Type Question.
                    int len = q.rows.size();

                    for (int i = 0; i < len; i++) {
                        // Row title
                        qa += "\n";
                        qa += q.rows.get(i) + "\n";

                        // Answer
                        if (answerData != null) {
                            // getAnswer returns "" when the answer list is shorter than the rows,
                            // so a missing row answer shows as an empty line.
                            qa += answerData.getAnswer(i);
                        } else {
                            qa = "" + qa;
                        }

                        // No newline follows the last row, so the block ends on its last answer
                        // before the "\n\n" separator is added.
                        if (i < len - 1) {
                            qa += "\n";
                        }
                    }
                } else {
                    // Normal answer
                    if (answerData != null) {
                        qa += answerData.getAnswer(0);
                    } else {
                        qa = "" + qa;
                    }
                }

                // Append record into text
                if (TextUtils.isEmpty(text)) {
                    text = qa;
                } else {
                    text += "\n\n" + qa;
                }
            }
        }

        return text;
    }

    /**
     * Parsed question. id links it to its AnswerData in mapQuestionAnswer, rank sets the display
     * order, and rows is non-empty only for grid questions.
     */
    private static class QuestionData {
        private int id;
        private int rank;
        private String title;
        private ArrayList<String> rows;

        public QuestionData(int id, int rank, String title, ArrayList<String> rows) {
            this.id = id;
            this.rank = rank;
            this.title = title;
            this.rows = rows;
        }
    }

    /**
     * Flattened answer strings: index 0 for plain questions, one index per row for grids.
     */
    private static class AnswerData {
        private ArrayList<String> answer;

        public AnswerData(ArrayList<String> answer) {
            this.answer = answer;
        }

        /**
         * Returns "" for a null list or an out-of-range index instead of throwing.
         */
        public String getAnswer(int index) {
            return (this.answer != null && index >= 0 && index < this.answer.size()) ? this.answer.get(index) : "";
        }
    }
}
