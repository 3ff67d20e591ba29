/*
 * Renders a dynamic form question by question into a caller's LinearLayout and tracks every answer
 * in one static map keyed by form_question_archive_id. addQuestion first makes sure a map entry
 * exists, then calls a type-specific builder that restores the saved value, attaches a
 * card-colouring callback and installs listeners that rewrite the entry on each edit. addFooter
 * checks the current page with isValidPage before running the caller's next or submit action.
 * readAnswers and writeAnswers move the map to and from draft JSON. submitForm builds the
 * submission JSON, clears the map, queues the record in the database and starts uploading pending
 * responses.
 */
package com.telmelix.android.user.misc.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.contact.CountryInfo;
import com.telmelix.android.user.contact.CountrySpinnerAdapter;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared answer map, so all rendering, validation and serialization of
 * one form goes through these static methods, and only one form's answers can be held at a time.
 */
public class FormUtils {

    /**
     * Parses the min and max bounds in a date question's config; openDateDialog uses the parsed
     * values only as picker limits.
     */
    private final static SimpleDateFormat sdfDateServer = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the date the user picks, so the stored and submitted answer reads like "Mar 05,
     * 2021", not the server's yyyy-MM-dd form.
     */
    private final static SimpleDateFormat sdfDateDisplay = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * Parses a time question's min and max bounds, which getTimeInMillis then moves onto today's
     * date.
     */
    private final static SimpleDateFormat sdfTimeServer = new SimpleDateFormat("HH:mm:ss");
    /**
     * Formats a picked time with the same pattern as the config bounds, so 14:05 picked in the
     * dialog is stored as "14:05:00".
     */
    private final static SimpleDateFormat sdfTimeDisplay = new SimpleDateFormat("HH:mm:ss");
    /**
     * The single source of answer state: builders read it to prefill views, listeners write into
     * it, isValidPage and submitForm read it, and writeAnswers serializes it. Entries are created
     * by getFormAnswer or readAnswers and are removed only by clearAnswers, which submitForm calls
     * after a successful build.
     */
    private final static HashMap<Integer, FormAnswer> mapQuestionAnswers = new HashMap<>();

    /**
     * Returns null, not an empty array, when the key is missing or the array has no elements,
     * which is why every caller checks both null and length; element order follows the JSON array.
     */
    private static String[] getStringArrayFromJsonArray(JSONObject jsonObject, String jsonArrayName) {
        String result[] = null;

        JSONArray jOptions = JSONReader.getJSONArray(jsonObject, jsonArrayName);
        if (jOptions != null && jOptions.length() > 0) {
            int len = jOptions.length();
            result = new String[len];
            for (int i = 0; i < len; i++) {
                result[i] = JSONReader.getString(jOptions, i);
            }
        }

        return result;
    }

    /**
     * Does nothing unless the layout, question and type are all non-null. Each question gets its
     * own card: a title with "* " in front when required, an optional description, then one input
     * widget picked from the type slug. The answer entry is created before the builder runs
     * because every builder looks it up and attaches its callback only if it exists. An unknown
     * slug maps to NONE, which has no builder case, so that card shows only its text.
     */
    public static void addQuestion(Context ctx, LinearLayout mainLayout, DBFormQuestionModel question, DBTypeModel type) {
        if (mainLayout != null && question != null && type != null) {
            FormInputType inputType = FormInputType.getByName(type.slug);
            // Called for its side effect of putting an answer object into the map; the returned
            // value is not needed here.
            getFormAnswer(question, inputType);

            LayoutInflater inflater = LayoutInflater.from(ctx);
            View view = inflater.inflate(R.layout.form_qa_item, mainLayout, false);
            CardView cardView = view.findViewById(R.id.card_view);
            LinearLayout llMain = view.findViewById(R.id.main_layout);

            TextView tvTitle = (TextView) inflater.inflate(R.layout.form_textview, llMain, false);
            // A required question titled "Email" is shown as "* Email"; an optional one keeps its
            // title as is.
            tvTitle.setText((question.is_required ? "* " : "") + question.title);
            tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.vp_black));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            llMain.addView(tvTitle);

            if (!TextUtils.isEmpty(question.description)) {
                TextView tvDescription = (TextView) inflater.inflate(R.layout.form_textview, llMain, false);
                tvDescription.setText(question.description);
                tvDescription.setTextColor(ContextCompat.getColor(ctx, R.color.vp_grey));
                tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                llMain.addView(tvDescription);
            }

            // With an empty config string no input widget is added, yet the card with its title
            // and description is still appended below.
            if (!TextUtils.isEmpty(question.config)) {
                switch (inputType) {
                    case SHORT_TEXT:
                        addShortText(question, ConfigShortText.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case LONG_TEXT:
                        addLongText(question, ConfigLongText.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case NUMBER:
                        addNumber(question, ConfigNumber.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case EMAIL:
                        addEmail(question, ConfigEmail.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case PHONE:
                        addPhoneNumber(ctx, question, ConfigPhoneNumber.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case WEB_URL:
                        addWebUrl(question, ConfigWebUrl.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case DATE:
                        addDate(ctx, question, ConfigDate.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case TIME:
                        addTime(ctx, question, ConfigTime.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case MULTIPLE_CHOICE:
                        addMultiChoice(question, ConfigMultiChoice.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case CHECKBOX:
                        addCheckbox(question, ConfigCheckBox.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case DROPDOWN:
                        addDropDown(ctx, question, ConfigDropDown.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case LINEAR_SCALE:
                        addLinearScale(ctx, question, ConfigLinearScale.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case MULTIPLE_CHOICE_GRID:
                        addMultiChoiceGrid(ctx, question, ConfigMultipleChoiceGrid.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                    case CHECKBOX_GRID:
                        addCheckboxGrid(ctx, question, ConfigCheckBoxGrid.parse(question.config), inflater, mainLayout, cardView, llMain);
                        break;
                }
            }

            // The card goes into the page only after all its children are built, so it appears
            // complete.
            mainLayout.addView(view);
        }
    }

    /**
     * Reuses an existing entry so answers restored by readAnswers, or typed before a page change,
     * survive rebuilding the view. The answer class is chosen only when there is no entry: a
     * single text for text-like and single-choice inputs, a phone answer for phone, a text list
     * for checkboxes and a row map for both grid types. A restored entry of another class is kept
     * unchanged, and the builders' instanceof checks then skip it.
     */
    private static FormAnswer getFormAnswer(DBFormQuestionModel question, FormInputType inputType) {
        int id = question.form_question_archive_id;
        FormAnswer formAnswer = mapQuestionAnswers.get(id);
        if (formAnswer == null) {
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
                    formAnswer = new SingleTextAnswer();
                    break;
                case PHONE:
                    formAnswer = new PhoneNumberAnswer();
                    break;
                case CHECKBOX:
                    formAnswer = new MultipleTextAnswer();
                    break;
                case MULTIPLE_CHOICE_GRID:
                case CHECKBOX_GRID:
                    formAnswer = new MultipleTextArrayAnswer();
                    break;
                case NONE:
                    formAnswer = new SingleTextAnswer();
                    break;
            }
            mapQuestionAnswers.put(id, formAnswer);
        }
        return formAnswer;
    }

    /**
     * Single-line plain-text field; the config's min and max become the length check and the hard
     * length filter.
     */
    private static void addShortText(DBFormQuestionModel question, ConfigShortText config, LayoutInflater inflater, LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain) {
        addEditText(question, inflater, mainLayout, mainCardView, llMain, config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Uses the multiline layout and leaves its input type as the layout defines it. The line count
     * comes from config and defaults to 3. No extra validator is passed, so any trimmed text of at
     * least min characters counts as valid.
     */
    private static void addLongText(DBFormQuestionModel question, ConfigLongText config, LayoutInflater inflater, LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain) {
        EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text_multiline, llMain, false);
        addEditText(editText, question, mainLayout, mainCardView, llMain, config.placeholder, config.lines, config.min, config.max, null);
    }

    /**
     * Overload without a validator, so only the empty and minimum-length checks decide validity.
     */
    private static void addEditText(DBFormQuestionModel question, LayoutInflater inflater, LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain, String placeholder, int lines, int minLength, int maxLength, int inputType) {
        addEditText(question, inflater, mainLayout, mainCardView, llMain, placeholder, lines, minLength, maxLength, inputType, null);
    }

    /**
     * Inflates the single-line field and sets its input type before the shared setup, which
     * applies lines, hint, filters and listeners.
     */
    private static void addEditText(DBFormQuestionModel question, LayoutInflater inflater, LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain, String placeholder, int lines, int minLength, int maxLength, int inputType, final ValidationCallback callCallback) {
        EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text, llMain, false);
        editText.setInputType(inputType);
        addEditText(editText, question, mainLayout, mainCardView, llMain, placeholder, lines, minLength, maxLength, callCallback);
    }

    /**
     * Shared setup for every typed text field. It prefills from the stored answer, installs the
     * callback that isValidPage calls, and recomputes text, reason and isValid after every edit.
     * It also hides the keyboard on focus loss and caps the length when maxLength is positive.
     * Validation runs in a fixed order (empty, too short, then the optional validator), and the
     * first failure sets the reason.
     */
    private static void addEditText(final EditText editText, final DBFormQuestionModel question, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain, String placeholder, int lines, final int minLength, int maxLength, final ValidationCallback callCallback) {
        editText.setLines(lines);
        editText.setMaxLines(lines);
        editText.setHint(placeholder);

        int questionArchiveId = question.form_question_archive_id;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            final SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
            if (singleTextAnswer != null) {
                String text = singleTextAnswer.text;
                if (!TextUtils.isEmpty(text)) {
                    editText.setText(text);
                    // Moves the cursor to the end of the restored text. The text watcher is added
                    // further down, so this prefill does not re-run validation, and the restored
                    // isValid and reason stay as they were saved.
                    editText.setSelection(text.length());
                }
            }

            // Replaces any callback from an earlier rendering, so isValidPage always colours the
            // card and sets the error on the views of the current page.
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    String reason = singleTextAnswer.reason;
                    // Falls back to the generic "no field" message when validation left no reason,
                    // for example for a required field that was never touched.
                    editText.setError(TextUtils.isEmpty(reason) ? LocalizeStringUtils.getString(editText.getContext(), R.string.msg_no_field) : reason);
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                }
            };
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed value is what gets stored and validated: "  abc " is saved as "abc",
                // and text made only of spaces counts as empty.
                String text = editText.getText().toString().trim();
                int questionArchiveId = question.form_question_archive_id;
                FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
                SingleTextAnswer singleTextAnswer = null;
                if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                    singleTextAnswer = (SingleTextAnswer) formAnswer;
                }
                singleTextAnswer.text = text;
                // Clears the previous result first, so a field that was too short and is now long
                // enough loses its old reason.
                singleTextAnswer.reason = "";
                singleTextAnswer.isValid = false;

                // Empty input sets only the reason; isValid stays false from the reset above.
                if (TextUtils.isEmpty(text)) {
                    formAnswer.reason = LocalizeStringUtils.getString(editText.getContext(), R.string.msg_no_field);
                } else {
                    // Counts characters of the trimmed text: with min 3, "ab" gets err_min_limit
                    // and the validator is skipped. A min of 0 lets any non-empty text through to
                    // the next step.
                    if (text.length() < minLength) {
                        formAnswer.reason = LocalizeStringUtils.getString(editText.getContext(), R.string.err_min_limit);
                    } else {
                        // The type-specific check runs only on text that passed the length rules,
                        // and it may write its own reason into the answer.
                        if (callCallback != null) {
                            singleTextAnswer.isValid = callCallback.isValid(singleTextAnswer);
                        } else {
                            singleTextAnswer.isValid = true;
                        }
                    }
                }
            }
        });

        // Hides the soft keyboard as soon as the field loses focus, including focus moved away by
        // removeFocus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ViewUtils.hideSoftKey(editText.getContext(), editText.getWindowToken());
                }
            }
        });

        // A max of 0 from config means no limit, so no filter is installed.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Lets a tap on the page background drop this field's focus. Each call sets a fresh touch
        // listener on mainLayout, replacing the one set for the field built before.
        removeFocus(mainLayout, editText);
        llMain.addView(editText);
    }

    /**
     * On ACTION_DOWN, if the field holds focus, focus moves to the layout, which triggers the
     * field's focus listener and hides the keyboard. Down and up are consumed by returning true;
     * other actions return false.
     */
    private static void removeFocus(final LinearLayout mainLayout, final EditText editText) {
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (editText.hasFocus()) {
                            editText.clearFocus();
                            mainLayout.requestFocus();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                }
                return false;
            }
        });
    }

    private static void addNumber(final DBFormQuestionModel question, final ConfigNumber config, LayoutInflater inflater, final LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain) {
        // The minimum length is the digit count of the min bound: min 10 gives 2, so a single
        // typed digit fails the length check with err_min_limit before any numeric comparison.
        int minLength = String.valueOf(config.min).length();
        // maxLength becomes a hard LengthFilter in addEditText, so typing is capped at the number
        // of characters in the max bound. A max of 0 means no max, so no cap is set.
        int maxLength = config.max != 0 ? String.valueOf(config.max).length() : 0;

        // The validator below applies the numeric bounds. With min 10 and max 500, "600" is
        // stopped at three characters by the filter and then gets err_invalid_number, "250" is
        // valid, and text that Integer.parseInt rejects stays invalid with no reason, so onError
        // shows the generic message.
        addEditText(question, inflater, mainLayout, mainCardView, llMain, config.placeholder, 1, minLength, maxLength, InputType.TYPE_CLASS_NUMBER, new ValidationCallback() {
            @Override
            public boolean isValid(FormAnswer answer) {
                boolean valid = false;
                if (answer instanceof SingleTextAnswer) {
                    SingleTextAnswer singleTextAnswer = (SingleTextAnswer) answer;
                    String text = singleTextAnswer.text;
                    int number;
                    try {
                        number = Integer.parseInt(text);

                        // The upper bound applies only when max is non-zero; with max 0 any value
                        // at or above min passes.
                        if (number < config.min || (config.max != 0 && number > config.max)) {
                            singleTextAnswer.reason = LocalizeStringUtils.getString(mainLayout.getContext(), R.string.err_invalid_number);
                        } else {
                            valid = true;
                        }
                    } catch (NumberFormatException e) {
                        // not a number: stays invalid
                    }
                }
                return valid;
            }
        });

    }

    /**
     * Plain text field that first passes the shared length checks, then ContactUtil.isEmailValid.
     * A failure stores err_invalid_email as the reason, which the callback shows as the field
     * error.
     */
    private static void addEmail(final DBFormQuestionModel question, final ConfigEmail config, LayoutInflater inflater, final LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain) {
        addEditText(question, inflater, mainLayout, mainCardView, llMain, config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_TEXT, new ValidationCallback() {
            @Override
            public boolean isValid(FormAnswer answer) {
                boolean valid = false;
                if (answer instanceof SingleTextAnswer) {
                    SingleTextAnswer singleTextAnswer = (SingleTextAnswer) answer;
                    String email = singleTextAnswer.text;

                    if (!ContactUtil.isEmailValid(email)) {
                        singleTextAnswer.reason = LocalizeStringUtils.getString(mainLayout.getContext(), R.string.err_invalid_email);
                    } else {
                        valid = true;
                    }
                }
                return valid;
            }
        });
    }

    /**
     * Builds a country spinner and a number field that share one phone answer. The spinner writes
     * the chosen country into the answer, and each edit of the number runs validatePhoneNumber.
     * The answer keeps country and number apart, and they are only joined for validation and
     * submission.
     */
    private static void addPhoneNumber(final Context ctx, final DBFormQuestionModel question, ConfigPhoneNumber config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        final LinearLayout llPhoneNumber = (LinearLayout) inflater.inflate(R.layout.form_phone_number, llMain, false);
        final Spinner sCountry = llPhoneNumber.findViewById(R.id.spinner_country);
        final EditText etNumber = llPhoneNumber.findViewById(R.id.et_number);

        // Country preselected when the stored answer has no country; a saved country's alpha code
        // replaces it.
        String defCountryIsoAlphaCode = "IN";
        int questionArchiveId = question.form_question_archive_id;
        final PhoneNumberAnswer phoneNumberAnswer;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        if (formAnswer != null && formAnswer instanceof PhoneNumberAnswer) {
            phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
            if (phoneNumberAnswer.countryInfo != null) {
                defCountryIsoAlphaCode = phoneNumberAnswer.countryInfo.getCountryIsoAlphaCode();
            }
            // Prefills before the text watcher is attached, so a restored number keeps its saved
            // validity until it is edited.
            etNumber.setText(phoneNumberAnswer.number);

            phoneNumberAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    // Validation runs again before the error is shown, so the reason reflects the
                    // current number and the selected country.
                    validatePhoneNumber(etNumber, question);
                    String reason = phoneNumberAnswer.reason;
                    etNumber.setError(TextUtils.isEmpty(reason) ? LocalizeStringUtils.getString(ctx, R.string.msg_no_field) : reason);
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(etNumber.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                }
            };
        } else {
            phoneNumberAnswer = null;
        }

        // The spinner lists countries in the order CountryUtil returns them; getCountryInFo
        // searches this same list to find the initial position.
        final CountryUtil countryUtil = CountryUtil.getInstance(ctx);
        final ArrayList<CountryInfo> countryList = countryUtil.getList();
        sCountry.setAdapter(new CountrySpinnerAdapter(ctx, countryList));
        sCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = sCountry.getItemAtPosition(position);
                if (itemAtPosition != null && itemAtPosition instanceof CountryInfo) {
                    CountryInfo countryInfo = (CountryInfo) itemAtPosition;
                    PhoneNumberAnswer phoneNumberAnswer = null;
                    int questionArchiveId = question.form_question_archive_id;
                    FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
                    if (formAnswer != null && formAnswer instanceof PhoneNumberAnswer) {
                        phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
                    }
                    // Only the country changes here; the number and isValid are recomputed on the
                    // next edit or when onError runs.
                    phoneNumberAnswer.countryInfo = countryInfo;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the saved or default country without animation; a code that is not in the list
        // selects the first entry.
        setCountry(sCountry, defCountryIsoAlphaCode, countryList);

        etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        etNumber.setLines(1);
        etNumber.setMaxLines(1);
        etNumber.setHint(config.placeholder);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Revalidates after every change, storing the trimmed number and its result in the
                // shared answer.
                validatePhoneNumber(etNumber, question);
            }
        });

        etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ViewUtils.hideSoftKey(etNumber.getContext(), etNumber.getWindowToken());
                }
            }
        });

        removeFocus(mainLayout, etNumber);
        llMain.addView(llPhoneNumber);
    }

    /**
     * Resets the reason and validity, then requires a selected country. It stores the raw trimmed
     * number and validates the country's numeric code followed by the number using
     * ContactUtil.isValidNumber. With code "12" and typed "3456789", the string checked is
     * "123456789", while the answer keeps only "3456789".
     */
    private static void validatePhoneNumber(EditText etNumber, DBFormQuestionModel question) {
        String countryNumericCode;
        String number = etNumber.getText().toString().trim();

        int questionArchiveId = question.form_question_archive_id;
        PhoneNumberAnswer phoneNumberAnswer = null;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        if (formAnswer != null && formAnswer instanceof PhoneNumberAnswer) {
            phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
        }

        phoneNumberAnswer.reason = "";
        phoneNumberAnswer.isValid = false;
        Context ctx = etNumber.getContext();
        if (phoneNumberAnswer.countryInfo == null) {
            phoneNumberAnswer.reason = LocalizeStringUtils.getString(ctx, R.string.err_select_country);
        } else {
            countryNumericCode = phoneNumberAnswer.countryInfo.getCountryIsoNumericCode();
            // The answer holds the number without the country code; submitForm and getJSONObject
            // store the two parts separately and join them only when sending.
            phoneNumberAnswer.number = number;
            number = countryNumericCode + phoneNumberAnswer.number;

            if (TextUtils.isEmpty(number)) {
                phoneNumberAnswer.reason = LocalizeStringUtils.getString(ctx, R.string.msg_no_field);
            } else {
                if (!ContactUtil.isValidNumber(number)) {
                    phoneNumberAnswer.reason = LocalizeStringUtils.getString(ctx, R.string.err_invalid_phone);
                } else {
                    phoneNumberAnswer.isValid = true;
                }
            }
        }

    }

    /**
     * Uses setSelection with animate false so the initial country appears without a scroll
     * animation.
     */
    private static void setCountry(Spinner sCountry, String countryIsoAlphaCode, ArrayList<CountryInfo> countries) {
        int position = getCountryInFo(countryIsoAlphaCode, countries);
        if (position > -1) {
            sCountry.setSelection(position, false);
        }
    }

    /**
     * Case-insensitive linear scan: "in" matches an entry whose alpha code is "IN". Both a missing
     * code and an empty code give 0, the first country, so callers always get a usable index.
     */
    private static int getCountryInFo(String countryIsoAlphaCode, ArrayList<CountryInfo> countryList) {
        if (!TextUtils.isEmpty(countryIsoAlphaCode)) {
            int len = countryList.size();
            for (int i = 0; i < len; i++) {
                CountryInfo c = countryList.get(i);
                if (c.getCountryIsoAlphaCode().equalsIgnoreCase(countryIsoAlphaCode)) {
                    return i;
                }
            }

            return 0;
        }

        return 0;
    }

    private static void addWebUrl(final DBFormQuestionModel question, final ConfigWebUrl config, LayoutInflater inflater, final LinearLayout mainLayout, CardView mainCardView, LinearLayout llMain) {
        addEditText(question, inflater, mainLayout, mainCardView, llMain, config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, new ValidationCallback() {
            @Override
            public boolean isValid(FormAnswer answer) {
                boolean valid = false;
                if (answer != null && answer instanceof SingleTextAnswer) {
                    SingleTextAnswer singleTextAnswer = (SingleTextAnswer) answer;
                    String webUrl = singleTextAnswer.text;
                    if (!URLUtil.isValidUrl(webUrl)) {
                        singleTextAnswer.reason = LocalizeStringUtils.getString(mainLayout.getContext(), R.string.err_invalid_url);
                    } else {
                        valid = true;
                    }
                }
                return valid;
            }
        });
    }

    /**
     * Read-only date field: with input type TYPE_NULL no keyboard opens, and its text changes only
     * through the picker or the "not applicable" text. It prefills from the stored answer and
     * installs the callback that isValidPage uses to colour the card and set the field error.
     */
    private static void addDate(final Context ctx, final DBFormQuestionModel question, final ConfigDate config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        final EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text, llMain, false);
        editText.setInputType(InputType.TYPE_NULL);

        String answerText = "";
        int questionArchiveId = question.form_question_archive_id;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            final SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;

            answerText = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    String reason = singleTextAnswer.reason;
                    editText.setError(TextUtils.isEmpty(reason) ? LocalizeStringUtils.getString(ctx, R.string.msg_no_field) : reason);
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                }
            };
        }

        editText.setText(answerText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the field holds focus. The first click also installs
                // a focus listener once, and from then on each focus gain opens the picker too.
                openDateDialog(question, editText.hasFocus(), ctx, config, editText);
                if (editText.getOnFocusChangeListener() == null) {
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            openDateDialog(question, hasFocus, ctx, config, editText);
                        }
                    });
                }
            }
        });
        llMain.addView(editText);
    }

    /**
     * Works with today at midnight so the comparisons ignore the time of day. If today lies before
     * a parsed min and future dates are not allowed, or after a parsed max and past dates are not
     * allowed, the field is set to the localized "not applicable" text and no picker opens.
     * Otherwise past=false raises the lower limit to today and future=false lowers the upper limit
     * to today.
     */
    private static void openDateDialog(final DBFormQuestionModel question, boolean hasFocus, final Context ctx, final ConfigDate config, final EditText editText) {
        if (hasFocus) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date currentDate = cal.getTime();
            // Bounds that cannot be parsed come back as null and leave that side of the picker
            // open.
            Date minDate = getDate(sdfDateServer, config.min);
            Date maxDate = getDate(sdfDateServer, config.max);

            boolean isNA = false;
            // Today falls before the earliest allowed date: the only possible answers lie in the
            // future, so the question is not applicable when future dates are disallowed.
            if (minDate != null && currentDate.before(minDate)) {
                isNA = !config.future;
            } else if (maxDate != null && currentDate.after(maxDate)) {
                isNA = !config.past;
            } else {
                // Reached only when today is within the configured range or a bound is missing;
                // here the past and future flags narrow the range around today.
                if (!config.past) {
                    minDate = currentDate;
                }
                if (!config.future) {
                    maxDate = currentDate;
                }
            }

            if (isNA) {
                // setDate also marks the answer valid, so a not-applicable date passes a required
                // check.
                setDate(question, ctx, editText, LocalizeStringUtils.getString(ctx, R.string.txt_na));
            } else {
                // The picker opens on today's date; the chosen day is stored in display form
                // through setDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Date currentTime = cal.getTime();

                        String text = sdfDateDisplay.format(currentTime);
                        setDate(question, ctx, editText, text);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // Limits are applied only when they are known, so a missing or unparseable bound
                // leaves the picker open on that side.
                if (minDate != null) {
                    datePicker.setMinDate(minDate.getTime());
                }
                if (maxDate != null) {
                    datePicker.setMaxDate(maxDate.getTime());
                }
                datePickerDialog.show();
            }
        }
    }

    /**
     * Returns null after logging the stack trace when the text does not match the given pattern;
     * callers treat null as "no bound".
     */
    private static Date getDate(SimpleDateFormat sdfServer, String dateStr) {
        Date date = null;
        try {
            date = sdfServer.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Puts the same text into the field and the answer and marks it valid without setting a
     * reason; the value comes only from the picker or the not-applicable text.
     */
    private static void setDate(DBFormQuestionModel question, Context ctx, EditText editText, String text) {
        int questionArchiveId = question.form_question_archive_id;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        SingleTextAnswer singleTextAnswer = null;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
        }

        editText.setText(text);
        singleTextAnswer.text = text;
        singleTextAnswer.isValid = true;
    }

    /**
     * Same structure as addDate: a read-only field that opens a 24-hour time picker on focus. The
     * chosen time is checked against the config bounds in setTime, and only a time within bounds
     * changes the stored answer.
     */
    private static void addTime(final Context ctx, final DBFormQuestionModel question, final ConfigTime config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        final EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text, llMain, false);
        editText.setInputType(InputType.TYPE_NULL);

        String answerText = "";
        int questionArchiveId = question.form_question_archive_id;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            final SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;

            answerText = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    String reason = singleTextAnswer.reason;
                    editText.setError(TextUtils.isEmpty(reason) ? LocalizeStringUtils.getString(ctx, R.string.msg_no_field) : reason);
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.vp_white));
                }
            };
        }

        editText.setText(answerText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeDialog(question, editText.hasFocus(), ctx, config, editText);
                if (editText.getOnFocusChangeListener() == null) {
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            openTimeDialog(question, hasFocus, ctx, config, editText);
                        }
                    });
                }

            }
        });
        llMain.addView(editText);
    }

    /**
     * Starts the picker at the current hour and minute. The bounds are parsed when a time is
     * chosen, so they are compared with today's date at that moment.
     */
    private static void openTimeDialog(final DBFormQuestionModel question, boolean hasFocus, final Context ctx, final ConfigTime config, final EditText editText) {
        if (hasFocus) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    long minTime = getTimeInMillis(config.min);
                    long maxTime = getTimeInMillis(config.max);

                    setTime(question, ctx, editText, hourOfDay, minute, 0, minTime, maxTime);
                }
            }, hour, minute, true);
            timePickerDialog.show();
        }
    }

    /**
     * Returns 0 when the text cannot be parsed, and setTime treats 0 as "no bound". Otherwise the
     * parsed time of day is moved onto today's date, so "09:30:00" becomes today at 09:30:00.000
     * in epoch milliseconds and can be compared with a picked time.
     */
    private static long getTimeInMillis(String timeStr) {
        Date date = null;
        try {
            date = sdfTimeServer.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return 0;
        } else {
            Calendar calNow = Calendar.getInstance();

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.YEAR, calNow.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, calNow.get(Calendar.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, calNow.get(Calendar.DAY_OF_MONTH));

            return cal.getTimeInMillis();
        }
    }

    /**
     * Builds today at the chosen hour, minute and second, then compares it with the bounds, where
     * 0 means none. With min 09:00:00, picking 08:45 sets err_min_time and isValid false but
     * leaves the earlier text in place. A time within bounds is formatted, shown and stored as
     * valid.
     */
    private static void setTime(DBFormQuestionModel question, Context ctx, EditText editText, int hour, int minute, int second, long minTime, long maxTime) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        long currentTime = cal.getTimeInMillis();

        int questionArchiveId = question.form_question_archive_id;
        SingleTextAnswer singleTextAnswer = null;
        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
        }

        if (minTime > 0 && currentTime < minTime) {
            editText.setError(LocalizeStringUtils.getString(ctx, R.string.err_min_time));
            singleTextAnswer.isValid = false;
        } else if (maxTime > 0 && currentTime > maxTime) {
            editText.setError(LocalizeStringUtils.getString(ctx, R.string.err_max_time));
            singleTextAnswer.isValid = false;
        } else {
            // The long is boxed to Long, which DateFormat.format(Object) takes as epoch
            // milliseconds.
            String text = sdfTimeDisplay.format(currentTime);
            editText.setText(text);
            singleTextAnswer.text = text;
            singleTextAnswer.isValid = true;
        }
    }

    /**
     * A radio group with one button per non-empty option. A button's id is its option index plus
     * one, so for options "Red", "", "Blue" the ids are 1 and 3. Restoring and checking use exact
     * string equality with the stored text, and checking a button stores its option and marks the
     * answer valid.
     */
    private static void addMultiChoice(final DBFormQuestionModel question, ConfigMultiChoice config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        String answerText = "";
        FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
            answerText = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                }
            };
        }

        final String[] options = config.options;
        if (options != null && options.length > 0) {
            RadioGroup radioGroup = (RadioGroup) inflater.inflate(R.layout.form_radio_group, llMain, false);

            int len = options.length;
            for (int i = 0; i < len; i++) {
                final String option = options[i];
                if (!TextUtils.isEmpty(option)) {
                    final int id = i + 1;

                    RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_radio_button, radioGroup, false);
                    radioButton.setId(id);
                    radioButton.setText(option);
                    radioGroup.addView(radioButton);

                    if (option.equals(answerText)) {
                        // The restored choice is checked before this button's listener is
                        // attached, so restoring does not rewrite the answer.
                        radioGroup.check(id);
                    }

                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Radio groups also report the previously checked button as unchecked;
                            // only the newly checked side updates the answer.
                            if (isChecked) {
                                SingleTextAnswer singleTextAnswer = null;
                                FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
                                if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                                    singleTextAnswer = (SingleTextAnswer) formAnswer;
                                    singleTextAnswer.text = option;
                                }
                                singleTextAnswer.isValid = true;
                            }
                        }
                    });
                }
            }

            llMain.addView(radioGroup);
        }

    }

    /**
     * One checkbox per non-empty option, added straight into the card. The answer holds the
     * checked options without duplicates, in the order they were checked, and it is valid while at
     * least one is checked.
     */
    private static void addCheckbox(final DBFormQuestionModel question, ConfigCheckBox config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        MultipleTextAnswer multipleTextAnswer = null;
        FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
        if (formAnswer != null && formAnswer instanceof MultipleTextAnswer) {
            multipleTextAnswer = (MultipleTextAnswer) formAnswer;
            multipleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                }
            };
        }

        final String[] options = config.options;
        if (options != null && options.length > 0) {
            for (final String option : options) {
                if (!TextUtils.isEmpty(option)) {
                    CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.form_check_box, llMain, false);
                    checkBox.setText(option);
                    // The restored state is set before the listener is attached, so restoring does
                    // not change the answer list.
                    checkBox.setChecked(multipleTextAnswer == null ? checkBox.isSelected() : multipleTextAnswer.contains(option));
                    llMain.addView(checkBox);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            MultipleTextAnswer multipleTextAnswer = null;
                            FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
                            if (formAnswer != null && formAnswer instanceof MultipleTextAnswer) {
                                multipleTextAnswer = (MultipleTextAnswer) formAnswer;
                            }

                            if (isChecked) {
                                multipleTextAnswer.add(option);
                            } else {
                                multipleTextAnswer.remove(option);
                            }

                            // Validity follows the list after each change: unchecking the last box
                            // makes the answer invalid again.
                            multipleTextAnswer.isValid = !(multipleTextAnswer.textList.isEmpty());
                        }
                    });
                }
            }
        }
    }

    /**
     * A spinner over the raw option array, shown only when there is at least one option. A stored
     * answer that equals an option selects it, and any selection stores that option's text and
     * marks the answer valid.
     */
    private static void addDropDown(final Context ctx, final DBFormQuestionModel question, ConfigDropDown config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        final String[] options = config.options;

        if (options != null && options.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, android.R.id.text1, options);
            final Spinner spinner = (Spinner) inflater.inflate(R.layout.form_spinner, llMain, false);
            spinner.setAdapter(adapter);
            llMain.addView(spinner);

            int questionArchiveId = question.form_question_archive_id;
            FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
            if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                int position = -1;
                String text = singleTextAnswer.text;

                int len = options.length;
                for (int i = 0; i < len; i++) {
                    String option = options[i];
                    if (option.equals(text)) {
                        position = i;
                        break;
                    }
                }

                // A stored text that matches no option leaves the spinner at its default position.
                if (position >= 0) {
                    spinner.setSelection(position);
                }

                singleTextAnswer.callback = new FormAnswerValidationCallback() {
                    @Override
                    public void onError() {
                        mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                    }

                    @Override
                    public void onSuccess() {
                        mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                    }
                };
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Object itemAtPosition = spinner.getItemAtPosition(position);
                    if (itemAtPosition != null && itemAtPosition instanceof String) {
                        String text = (String) itemAtPosition;
                        SingleTextAnswer singleTextAnswer = null;
                        int questionArchiveId = question.form_question_archive_id;
                        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
                        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                            singleTextAnswer = (SingleTextAnswer) formAnswer;
                        }

                        singleTextAnswer.isValid = true;
                        singleTextAnswer.text = text;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * A row of numbered radio buttons between two labels, running from 0 or 1 up to end inclusive.
     * With start_with_zero and end 5 the labels are 0 to 5 with ids 1 to 6; without it they are 1
     * to 5 with ids 1 to 5, keeping every id at 1 or above. An end below the start value produces
     * no buttons.
     */
    private static void addLinearScale(final Context ctx, final DBFormQuestionModel question, ConfigLinearScale config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        View view = inflater.inflate(R.layout.form_linear_scale, llMain, false);

        String answerText = "";
        FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
            answerText = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                }
            };
        }

        TextView tvMin = view.findViewById(R.id.min);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        TextView tvMax = view.findViewById(R.id.max);

        ViewUtils.setText(tvMin, config.start_label);
        ViewUtils.setText(tvMax, config.end_label);

        for (int i = (config.start_with_zero ? 0 : 1); i <= config.end; i++) {
            String option = String.valueOf(i);

            // Shifting by one when counting from 0 keeps the id of the "0" button at 1.
            final int id = config.start_with_zero ? (i + 1) : i;

            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_radio_button_top, radioGroup, false);
            radioButton.setId(id);
            radioButton.setText(option);
            radioGroup.addView(radioButton);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The label text itself, such as "4", becomes the answer; the unchecked side
                    // of a switch is ignored.
                    if (isChecked) {
                        String text = buttonView.getText().toString();
                        SingleTextAnswer singleTextAnswer = null;
                        int questionArchiveId = question.form_question_archive_id;
                        FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
                        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                            singleTextAnswer = (SingleTextAnswer) formAnswer;
                        }

                        singleTextAnswer.text = text;
                        singleTextAnswer.isValid = true;
                    }
                }
            });

            // Unlike addMultiChoice, the listener is already attached here, so restoring a value
            // runs it and writes the same text and valid state back.
            if (option.equals(answerText)) {
                radioGroup.check(id);
            }
        }

        llMain.addView(view);
    }

    /**
     * Needs both rows and columns, otherwise nothing is drawn. Each row is its own radio group
     * over the columns, and the answer keeps at most one value per row. The answer becomes valid
     * only once every row key has a value, and on every change the rows are checked again and
     * err_all_field_required is set while any row is empty.
     */
    private static void addMultiChoiceGrid(final Context ctx, final DBFormQuestionModel question, ConfigMultipleChoiceGrid config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        if (config.rows != null && config.rows.length > 0 && config.columns != null && config.columns.length > 0) {
            MultipleTextArrayAnswer multipleTextArrayAnswer = null;
            FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
            if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
                multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                multipleTextArrayAnswer.callback = new FormAnswerValidationCallback() {
                    @Override
                    public void onError() {
                        mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                    }

                    @Override
                    public void onSuccess() {
                        mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                    }
                };
            }

            int len = config.rows.length;
            // Single-value mode with one key per row: for 3 rows the map gets keys 1, 2 and 3,
            // each null until answered, so unanswered rows make the page invalid.
            multipleTextArrayAnswer.init(1, len);

            for (int i = 0; i < len; i++) {
                final String subQuestion = config.rows[i];
                if (!TextUtils.isEmpty(subQuestion)) {
                    final int groupId = i + 1;
                    // Row ids start at 1 to match the keys created by init, and the listener
                    // captures its row id so a click updates only that row.
                    addMultiChoice(ctx, inflater, llMain, subQuestion, config.columns, multipleTextArrayAnswer, groupId, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                String text = buttonView.getText().toString();
                                MultipleTextArrayAnswer multipleTextArrayAnswer = null;
                                int questionArchiveId = question.form_question_archive_id;
                                FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
                                if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
                                    multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                                }

                                // In single-value mode this replaces the row's earlier choice
                                // instead of adding to it.
                                multipleTextArrayAnswer.add(groupId, text);
                                boolean isValid = true;
                                // Rows are checked in ascending key order and the loop stops at
                                // the first empty row: with rows 1 and 2 answered and row 3 still
                                // null, isValid becomes false.
                                Set<Integer> keySet = multipleTextArrayAnswer.mapTextList.keySet();
                                for (Integer i : keySet) {
                                    ArrayList<String> texts = multipleTextArrayAnswer.mapTextList.get(i);
                                    if (texts == null || texts.isEmpty()) {
                                        isValid = false;
                                        break;
                                    }
                                }
                                multipleTextArrayAnswer.isValid = isValid;
                                if (!isValid) {
                                    multipleTextArrayAnswer.reason = LocalizeStringUtils.getString(ctx, R.string.err_all_field_required);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Draws one grid row: a subtitle above a radio group of the columns. Button ids are the column
     * index plus one within this group. The shared listener is attached before a restored choice
     * is checked, so restoring runs it and writes the same value back.
     */
    private static void addMultiChoice(final Context ctx, LayoutInflater inflater, LinearLayout llMain, String subQuestion, final String[] options, MultipleTextArrayAnswer multipleTextArrayAnswer, int groupId, CompoundButton.OnCheckedChangeListener listener) {
        if (!TextUtils.isEmpty(subQuestion) && options != null && options.length >= 1) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.form_linear_layout, llMain, false);

            TextView tvTitle = (TextView) inflater.inflate(R.layout.form_textview, linearLayout, false);
            tvTitle.setText(subQuestion);
            tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.vp_soft_black));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            linearLayout.addView(tvTitle);

            RadioGroup radioGroup = (RadioGroup) inflater.inflate(R.layout.form_radio_group, linearLayout, false);

            int len = options.length;
            for (int i = 0; i < len; i++) {
                String option = options[i];
                if (!TextUtils.isEmpty(option)) {
                    final int id = i + 1;
                    RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_radio_button, radioGroup, false);
                    radioButton.setId(id);
                    radioButton.setText(option);
                    radioGroup.addView(radioButton);
                    radioButton.setOnCheckedChangeListener(listener);

                    if (multipleTextArrayAnswer != null && multipleTextArrayAnswer.contains(groupId, option)) {
                        radioGroup.check(id);
                    }
                }
            }

            linearLayout.addView(radioGroup);
            llMain.addView(linearLayout);
        }
    }

    /**
     * Same layout as the multiple-choice grid, but each row is a set of checkboxes. Because init
     * is given the column count, a row can hold several values, and unchecking the last box in a
     * row puts that row back to null. As with the radio grid, validity requires every row to hold
     * at least one value.
     */
    private static void addCheckboxGrid(final Context ctx, final DBFormQuestionModel question, ConfigCheckBoxGrid config, LayoutInflater inflater, final LinearLayout mainLayout, final CardView mainCardView, LinearLayout llMain) {
        if (config.rows != null && config.rows.length > 0 && config.columns != null && config.columns.length > 0) {
            MultipleTextArrayAnswer multipleTextArrayAnswer = null;
            FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);
            if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
                multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                multipleTextArrayAnswer.callback = new FormAnswerValidationCallback() {
                    @Override
                    public void onError() {
                        mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_red));
                    }

                    @Override
                    public void onSuccess() {
                        mainCardView.setCardBackgroundColor(ContextCompat.getColor(mainCardView.getContext(), R.color.vp_white));
                    }
                };
            }

            int len = config.rows.length;
            // Passing the column count switches the answer to multi-value mode; with a single
            // column, submitForm writes the rows as a flat array.
            multipleTextArrayAnswer.init(config.columns.length, len);
            for (int i = 0; i < len; i++) {
                final String subQuestion = config.rows[i];
                if (!TextUtils.isEmpty(subQuestion)) {
                    final int groupId = i + 1;
                    addCheckBox(ctx, inflater, llMain, subQuestion, config.columns, multipleTextArrayAnswer, groupId, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Handles both checking and unchecking, unlike the radio grid, since
                            // checkboxes in a row are independent.
                            String text = buttonView.getText().toString();
                            MultipleTextArrayAnswer multipleTextArrayAnswer = null;
                            int questionArchiveId = question.form_question_archive_id;
                            FormAnswer formAnswer = mapQuestionAnswers.get(questionArchiveId);
                            if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
                                multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                            }

                            if (isChecked) {
                                multipleTextArrayAnswer.add(groupId, text);
                            } else {
                                multipleTextArrayAnswer.remove(groupId, text);
                            }


                            boolean isValid = true;
                            Set<Integer> keySet = multipleTextArrayAnswer.mapTextList.keySet();
                            for (Integer i : keySet) {
                                ArrayList<String> texts = multipleTextArrayAnswer.mapTextList.get(i);
                                if (texts == null || texts.isEmpty()) {
                                    isValid = false;
                                    break;
                                }
                            }
                            multipleTextArrayAnswer.isValid = isValid;
                            if (!isValid) {
                                multipleTextArrayAnswer.reason = LocalizeStringUtils.getString(ctx, R.string.err_all_field_required);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Draws one checkbox-grid row: a subtitle, then one checkbox per non-empty column. The
     * restored state is set before the shared listener is attached, so restoring does not change
     * the answer.
     */
    private static void addCheckBox(Context ctx, LayoutInflater inflater, LinearLayout llMain, String subQuestion, String[] options, MultipleTextArrayAnswer multipleTextArrayAnswer, int groupId, CompoundButton.OnCheckedChangeListener listener) {
        if (!TextUtils.isEmpty(subQuestion) && options != null && options.length >= 1) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.form_linear_layout, llMain, false);

            TextView tvTitle = (TextView) inflater.inflate(R.layout.form_textview, linearLayout, false);
            tvTitle.setText(subQuestion);
            tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.vp_soft_black));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            linearLayout.addView(tvTitle);

            for (String option : options) {
                if (!TextUtils.isEmpty(option)) {
                    CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.form_check_box, linearLayout, false);
                    checkBox.setText(option);
                    checkBox.setChecked(multipleTextArrayAnswer == null ? checkBox.isSelected() : multipleTextArrayAnswer.contains(groupId, option));
                    linearLayout.addView(checkBox);
                    checkBox.setOnCheckedChangeListener(listener);
                }
            }
            llMain.addView(linearLayout);
        }
    }

    /**
     * Builds the form card and the page card, colouring the form title with the theme colour. Each
     * card is hidden when neither of its two text views is VISIBLE after ViewUtils.setText, so a
     * page with no title or description shows no empty card.
     */
    public static void addHeader(Context ctx, LinearLayout mainLayout, DBFormModel form, DBFormPageModel formPage, int themeBgColor) {
        if (mainLayout != null) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.form_header, mainLayout, false);

            CardView cvForm = view.findViewById(R.id.card_view_form);
            TextView tvFormTitle = view.findViewById(R.id.form_title);
            TextView tvFormDescription = view.findViewById(R.id.form_description);
            CardView cvFormPage = view.findViewById(R.id.card_view_form_page);
            TextView tvFormPageTitle = view.findViewById(R.id.form_page_title);
            TextView tvFormPageDescription = view.findViewById(R.id.form_page_description);

            ViewUtils.setText(tvFormTitle, form.title);
            tvFormTitle.setTextColor(themeBgColor);

            ViewUtils.setText(tvFormDescription, form.description);
            ViewUtils.setText(tvFormPageTitle, formPage.title);
            ViewUtils.setText(tvFormPageDescription, formPage.description);

            cvForm.setVisibility(tvFormTitle.getVisibility() != View.VISIBLE && tvFormDescription.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
            cvFormPage.setVisibility(tvFormPageTitle.getVisibility() != View.VISIBLE && tvFormPageDescription.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);

            mainLayout.addView(view);
        }
    }

    /**
     * Page index is zero-based. With pageCount 3, page 0 shows only Next, page 1 shows Back and
     * Next, and page 2 shows Back and Submit; with pageCount 1 only Submit appears. Next and
     * Submit share one listener that runs onNextClick only if isValidPage finds no failing
     * question. Otherwise it shows err_invalid_input followed by the failing question's title.
     */
    public static void addFooter(final Context ctx, final ArrayList<DBFormQuestionModel> questions, LinearLayout mainLayout, String submitBtnText, int themeBgColor, int themeTextColor, int currentPageId, int pageCount, View.OnClickListener onBackClick, final View.OnClickListener onNextClick) {
        if (mainLayout != null) {
            boolean hasBackBtn = (currentPageId > 0);
            boolean hasNextBtn = (currentPageId < pageCount - 1);
            boolean hasSubmitBtn = (currentPageId == pageCount - 1);

            View view = LayoutInflater.from(ctx).inflate(R.layout.form_footer, mainLayout, false);
            final TextView tvErrorMsg = view.findViewById(R.id.error_msg);
            tvErrorMsg.setVisibility(View.GONE);

            TextView tvBack = view.findViewById(R.id.back);
            if (hasBackBtn) {
                tvBack.setVisibility(View.VISIBLE);
                ViewUtils.setThemeProperty(tvBack, LocalizeStringUtils.getString(ctx, R.string.txt_back), themeTextColor, themeBgColor, onBackClick);
            } else {
                tvBack.setVisibility(View.GONE);
            }

            TextView tvNext = view.findViewById(R.id.next);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBFormQuestionModel q = isValidPage(questions);
                    if (q == null) {
                        if (onNextClick != null) {
                            onNextClick.onClick(v);
                        }
                    } else {
                        tvErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(LocalizeStringUtils.getString(ctx, R.string.err_invalid_input) + ":\n" + q.title);
                    }
                }
            };

            if (hasSubmitBtn) {
                tvNext.setVisibility(View.VISIBLE);
                // submitBtnText is passed to StringUtils with R.string.txt_submit as the fallback.
                // The Submit button also receives the two theme colours in the opposite order from
                // Next and Back.
                ViewUtils.setThemeProperty(tvNext, StringUtils.getStringWithFallbacks(ctx, submitBtnText, submitBtnText, R.string.txt_submit), themeBgColor, themeTextColor, clickListener);
            } else if (hasNextBtn) {
                tvNext.setVisibility(View.VISIBLE);
                ViewUtils.setThemeProperty(tvNext, LocalizeStringUtils.getString(ctx, R.string.txt_next), themeTextColor, themeBgColor, clickListener);
            } else {
                tvNext.setVisibility(View.GONE);
            }

            mainLayout.addView(view);
        }
    }

    /**
     * Returns the first failing question or null. A question with no answer entry fails. A
     * required question fails when its answer is not valid. An optional text-type question fails
     * only when it has text that did not validate, so an empty optional email passes and "abc"
     * fails. A failing question's onError runs, each passing question's onSuccess resets its card,
     * and checking stops at the first failure.
     */
    private static DBFormQuestionModel isValidPage(ArrayList<DBFormQuestionModel> questions) {
        if (questions != null && !(questions.isEmpty())) {
            FormAnswer formAnswer;
            for (DBFormQuestionModel q : questions) {
                formAnswer = mapQuestionAnswers.get(q.form_question_archive_id);
                if (formAnswer == null) {
                    return q;
                } else if (q.is_required) {
                    if (!formAnswer.isValid) {
                        if (formAnswer.callback != null) {
                            formAnswer.callback.onError();
                        }
                        return q;
                    }
                } else if (formAnswer instanceof SingleTextAnswer) {
                    SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                    if (!TextUtils.isEmpty(singleTextAnswer.text) && !singleTextAnswer.isValid) {
                        if (formAnswer.callback != null) {
                            formAnswer.callback.onError();
                        }
                        return q;
                    }
                }

                if (formAnswer.callback != null) {
                    formAnswer.callback.onSuccess();
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Returns INVALID_DATA when the form, type or question list is missing or the list is empty.
     * It builds two JSON strings: the submission, with form metadata and one response array per
     * question, and a question summary with titles, grid rows and input type names. If every
     * question that has an answer is invalid, it returns INVALID_FIELD and keeps the answers.
     * Otherwise it stores the record, clears the answer map, removes the saved draft and starts
     * uploading pending responses.
     */
    public static SubmitResult submitForm(Context ctx, int id, EnquiryType type, DBFormModel form, String mode, ArrayList<DBFormQuestionModel> questions, HashMap<Integer, DBTypeModel> mapQuestionTypes) {
        if (form == null || questions == null || questions.isEmpty() || type == null) {
            return SubmitResult.INVALID_DATA;
        }

        int product_id = 0;
        int category_id = 0;

        long utcTime = System.currentTimeMillis();
        String apiJson;
        String questionJson;

        try {
            JSONObject jResponse = new JSONObject();
            JSONArray jArrQuestion = new JSONArray();

            JSONObject jFormResponse = new JSONObject();
            jFormResponse.accumulate("form_id", form.id);
            jFormResponse.accumulate("form_version_id", form.version_id);
            jFormResponse.accumulate("source", AppUtils.getSourceType(ctx));
            jFormResponse.accumulate("user_id", SettingHelper.getUserId(ctx));
            // The id goes into category_id or product_id according to the enquiry type, and the
            // other field stays 0 in both the JSON and the stored model.
            switch (type) {
                case CATEGORY:
                    jFormResponse.accumulate("category_id", category_id = id);
                    break;
                case PRODUCT:
                    jFormResponse.accumulate("product_id", product_id = id);
                    break;
            }
            // utcTime is captured once, so the text timestamp in the JSON and the model's
            // submitted_at come from the same moment.
            jFormResponse.accumulate("submitted_at", TimeUtils.getMillisAsGmtText(utcTime, TimeUtils.Pattern.PATTERN_1));
            jFormResponse.accumulate("bundle_package", ctx.getPackageName());
            jFormResponse.accumulate("device_udid", DeviceUtils.getDeviceUID(ctx));
            jFormResponse.accumulate("mode", TextUtils.isEmpty(mode) ? "" : mode);

            String latitude = CurrentLocation.getInstance(ctx).getLatitudeText();
            String longitude = CurrentLocation.getInstance(ctx).getLongitudeText();

            jFormResponse.accumulate("latitude", latitude);
            jFormResponse.accumulate("longitude", longitude);

            JSONArray jFormQuestionResponses = new JSONArray();
            int questionCount = questions.size();
            int inValidCount = 0;
            for (DBFormQuestionModel question : questions) {
                // The type map is keyed by form_question_type_id; the slug found there also
                // decides which answer class getFormAnswer created.
                DBTypeModel questionType = mapQuestionTypes.get(question.form_question_type_id);
                FormInputType inputType = FormInputType.getByName(questionType.slug);
                String inputTypeName = inputType.getName();
                String rows[] = null;
                // Only grid questions send their row labels, so the summary can label each element
                // of a grid response; other questions send an empty rows array.
                if (inputType == FormInputType.CHECKBOX_GRID) {
                    ConfigCheckBoxGrid configCheckBoxGrid = ConfigCheckBoxGrid.parse(question.config);
                    rows = configCheckBoxGrid.rows;
                } else if (inputType == FormInputType.MULTIPLE_CHOICE_GRID) {
                    ConfigMultipleChoiceGrid configMultipleChoiceGrid = ConfigMultipleChoiceGrid.parse(question.config);
                    rows = configMultipleChoiceGrid.rows;
                }

                JSONObject jQuestion = new JSONObject();
                jQuestion.accumulate("form_question_id", question.id);
                jQuestion.accumulate("form_question_title", question.title);
                jQuestion.accumulate("form_question_version_id", question.form_question_version_id);

                JSONArray jArrRows = new JSONArray();
                if (rows != null && rows.length > 0) {
                    int len = rows.length;
                    for (int i = 0; i < len; i++) {
                        jArrRows.put(rows[i]);
                    }
                }
                jQuestion.accumulate("rows", jArrRows);
                jQuestion.accumulate("inputTypeName", inputTypeName);

                jArrQuestion.put(jQuestion);

                JSONObject jFormQuestionResponse = new JSONObject();
                jFormQuestionResponse.accumulate("form_question_id", question.id);
                jFormQuestionResponse.accumulate("form_question_version_id", question.form_question_version_id);
                jFormQuestionResponse.accumulate("form_question_archive_id", question.form_question_archive_id);

                JSONArray jArrQuestionResponse = new JSONArray();
                FormAnswer formAnswer = mapQuestionAnswers.get(question.form_question_archive_id);

                if (formAnswer != null) {
                    // Only questions that have a map entry are counted, so a question with no
                    // entry never adds to the invalid count.
                    inValidCount += formAnswer.isValid ? 0 : 1;

                    if (formAnswer instanceof SingleTextAnswer) {
                        SingleTextAnswer answer = (SingleTextAnswer) formAnswer;
                        String text = answer.text;
                        // A null text is sent as "", so every single-value question contributes
                        // one element.
                        if (text == null) {
                            text = "";
                        }
                        jArrQuestionResponse.put(text);
                    } else if (formAnswer instanceof PhoneNumberAnswer) {
                        PhoneNumberAnswer answer = (PhoneNumberAnswer) formAnswer;
                        String text = "";
                        // Sends the country's numeric code joined with the number, or "" when
                        // either part is missing.
                        if (answer.countryInfo != null && !TextUtils.isEmpty(answer.number)) {
                            text = answer.countryInfo.getCountryIsoNumericCode() + answer.number;
                        }
                        jArrQuestionResponse.put(text);
                    } else if (formAnswer instanceof MultipleTextAnswer) {
                        MultipleTextAnswer answer = (MultipleTextAnswer) formAnswer;
                        ArrayList<String> textList = answer.textList;
                        if (textList != null && !(textList.isEmpty())) {
                            for (String text : textList) {
                                jArrQuestionResponse.put(text);
                            }
                        }

                        // An empty selection is sent as [""] rather than [], keeping one element
                        // per question.
                        if (jArrQuestionResponse.length() < 1) {
                            jArrQuestionResponse.put("");
                        }
                    } else if (formAnswer instanceof MultipleTextArrayAnswer) {
                        MultipleTextArrayAnswer answer = (MultipleTextArrayAnswer) formAnswer;

                        TreeMap<Integer, ArrayList<String>> mapTextList = answer.mapTextList;
                        Set<Integer> keySet = mapTextList.keySet();
                        // A checkbox grid with more than one column sends one nested array per
                        // row; otherwise each row is one string. For three rows with values A,
                        // none and B, a multiple-choice grid sends ["A","","B"], and a checkbox
                        // grid with A and C in row 1 sends [["A","C"],[""],["B"]].
                        boolean hasSubJsonArray = answer.textArrayLen > 1;

                        if (keySet != null && !keySet.isEmpty()) {
                            for (Integer i : keySet) {
                                ArrayList<String> textList = mapTextList.get(i);

                                if (hasSubJsonArray) {
                                    JSONArray jSubAnswers = new JSONArray();
                                    if (textList != null && !(textList.isEmpty())) {
                                        for (String text : textList) {
                                            jSubAnswers.put(text);
                                        }
                                    }

                                    if (jSubAnswers.length() < 1) {
                                        jSubAnswers.put("");
                                    }
                                    jArrQuestionResponse.put(jSubAnswers);
                                } else {
                                    jArrQuestionResponse.put(textList != null && !(textList.isEmpty()) ? textList.get(0) : "");
                                }
                            }
                        }
                    }
                }

                jFormQuestionResponse.accumulate("response", jArrQuestionResponse);
                jFormQuestionResponses.put(jFormQuestionResponse);
            }
            jResponse.accumulate("form_response", jFormResponse);
            jResponse.accumulate("form_question_responses", jFormQuestionResponses);

            apiJson = jResponse.toString();
            questionJson = jArrQuestion.toString();

            // Checked after both JSON strings are built but before anything is stored, so a
            // rejected submit keeps the answers and the draft.
            if (inValidCount == questionCount) {
                return SubmitResult.INVALID_FIELD;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return SubmitResult.JSON_ERROR;
        }

        DBFormResponseModel model = new DBFormResponseModel();
        model.catalog_id = form.catalog_id;
        model.form_id = form.id;
        model.title = form.title;
        model.product_id = product_id;
        model.category_id = category_id;
        model.submitted_at = utcTime;
        model.response = apiJson;
        model.questionsInfo = questionJson;

        // The answers are cleared before the database writes, so a form opened after this starts
        // empty.
        clearAnswers();

        // The response is stored first and then uploaded from storage, so a failed upload leaves
        // it pending for a later attempt.
        DatabaseClient.insertFormResponse(ctx, model);
        DatabaseClient.removeFormAnswer(ctx, form.id);
        submitAllPendingForms(ctx, form.catalog_id);

        return SubmitResult.SUCCESS;
    }

    /**
     * Variant without a completion callback, used right after a form is stored.
     */
    public static void submitAllPendingForms(final Context ctx, final int catalog_id) {
        submitAllPendingForms(ctx, catalog_id, null);
    }

    /**
     * On the main thread the upload moves to the APIThread sync thread, with 3 passed as its
     * second argument. On any other thread it runs directly, so callers off the main thread block
     * until all requests are sent.
     */
    public static void submitAllPendingForms(final Context ctx, final int catalog_id, final APIClientCallBack callBack) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTaskSubmitForm(ctx, catalog_id, callBack);
                }
            }, 3, APIThread.THREAD_TYPE.SYNC_THREAD);
        } else {
            doTaskSubmitForm(ctx, catalog_id, callBack);
        }
    }

    /**
     * Loads the pending responses for the catalog and sends each one with a non-empty payload. A
     * Bundle shared by all request callbacks counts processed and successfully submitted
     * responses. When the processed count reaches the total, the caller gets "api_client_success"
     * if all were submitted and "api_client_failed" otherwise. With no pending responses the
     * caller gets "api_client_failed" at once.
     */
    private static void doTaskSubmitForm(final Context ctx, int catalog_id, final APIClientCallBack callBack) {
        ArrayList<DBFormResponseModel> responses = DatabaseClient.getPendingFormResponses(ctx, catalog_id);
        if (responses != null && !responses.isEmpty()) {
            final Bundle bInfo = new Bundle();
            bInfo.putInt("response_count", responses.size());
            bInfo.putInt("response_process_count", 0);
            bInfo.putInt("response_submit_count", 0);

            final APIClientCallBack reqCallBack = new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String json, APITag tag) {
                    int response_count = bInfo.getInt("response_count");
                    // Counts this response; with 3 pending responses the third callback sees 3 ==
                    // 3 and reports the result, so the stored count is only updated while
                    // responses are still outstanding.
                    int response_process_count = bInfo.getInt("response_process_count") + 1;
                    int response_submit_count = bInfo.getInt("response_submit_count");

                    if (response_process_count == response_count) {
                        if (response_submit_count == response_count) {
                            if (callBack != null) {
                                callBack.onApiClientSuccess("api_client_success", APITag.CATALOG_FORM_RESPONSE);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onApiClientSuccess("api_client_failed", APITag.CATALOG_FORM_RESPONSE);
                            }
                        }
                    } else {
                        bInfo.putInt("response_process_count", response_process_count);
                    }
                }
            };

            for (final DBFormResponseModel response : responses) {
                if (response != null && !TextUtils.isEmpty(response.response)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSameThread", true);
                    bundle.putString("response", response.response);
                    bundle.putInt("catalog_id", response.catalog_id);
                    bundle.putInt("form_id", response.form_id);

                    APIClient.submitFormResponse(ctx, new APIClientCallBack() {
                        @Override
                        public void onApiClientSuccess(String json, APITag tag) {
                            // A transport failure keeps the record and saves the failure text as
                            // its status for a later retry.
                            if ("api_client_failed".equalsIgnoreCase(json)) {
                                DatabaseClient.updateStatusFormResponse(ctx, response.id, json);
                            } else {
                                JSONObject jResponse = JSONReader.getJSONObject(json);
                                // A body that does not parse as a JSON object is saved verbatim as
                                // the status, and the record stays pending.
                                if (jResponse == null) {
                                    DatabaseClient.updateStatusFormResponse(ctx, response.id, json);
                                } else {
                                    String status = JSONReader.getString(jResponse, "status");
                                    String message = JSONReader.getString(jResponse, "message");
                                    // Both "success" and "fail" from the server remove the local
                                    // record and count as submitted, so a rejected response is not
                                    // retried. Any other status keeps the record with the server's
                                    // message.
                                    if ("success".equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)) {
                                        DatabaseClient.removeFormResponse(ctx, response.id);
                                        int response_submit_count = bInfo.getInt("response_submit_count");
                                        bInfo.putInt("response_submit_count", response_submit_count + 1);
                                    } else {
                                        DatabaseClient.updateStatusFormResponse(ctx, response.id, message);
                                    }
                                }
                            }
                            // The aggregate counter runs after the database update, so its final
                            // report reflects the stored outcome of every response.
                            reqCallBack.onApiClientSuccess(json, tag);
                        }
                    }, bundle);
                }
            }
        } else {
            if (callBack != null) {
                callBack.onApiClientSuccess("api_client_failed", APITag.CATALOG_FORM_RESPONSE);
            }
        }
    }

    /**
     * Drops every answer, including callbacks that still point at views of the previous form.
     */
    public static void clearAnswers() {
        mapQuestionAnswers.clear();
    }

    /**
     * Loads a draft written by writeAnswers: a JSON object whose keys are archive ids and whose
     * values carry a "type" of 1 to 4 that picks the answer class. Each restored answer overwrites
     * any entry with the same id, and an unknown type is skipped. Callbacks are not restored,
     * since the builders attach them when the views are drawn. A key that Integer.parseInt cannot
     * read ends the method with a NumberFormatException.
     */
    public static void readAnswers(Context ctx, DBFormAnswerModel formAnswerModel) {
        if (formAnswerModel != null && !TextUtils.isEmpty(formAnswerModel.answers)) {
            JSONObject jFormAnswer = JSONReader.getJSONObject(formAnswerModel.answers);
            if (jFormAnswer != null) {
                Iterator<String> keys = jFormAnswer.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    JSONObject jValue = JSONReader.getJSONObject(jFormAnswer, key);

                    int questionArchiveId = Integer.parseInt(key);
                    FormAnswer formAnswer = null;

                    int type = JSONReader.getInt(jValue, "type");
                    switch (type) {
                        case 1:
                            SingleTextAnswer singleTextAnswer = new SingleTextAnswer();
                            singleTextAnswer.isValid = JSONReader.getBoolean(jValue, "isValid");
                            singleTextAnswer.reason = JSONReader.getString(jValue, "reason");
                            singleTextAnswer.text = JSONReader.getString(jValue, "text");

                            formAnswer = singleTextAnswer;
                            break;
                        case 2:
                            PhoneNumberAnswer phoneNumberAnswer = new PhoneNumberAnswer();
                            phoneNumberAnswer.isValid = JSONReader.getBoolean(jValue, "isValid");
                            phoneNumberAnswer.reason = JSONReader.getString(jValue, "reason");

                            String countryName = JSONReader.getString(jValue, "countryName");
                            String countryIsoAlphaCode = JSONReader.getString(jValue, "countryIsoAlphaCode");
                            String countryIsoNumericCode = JSONReader.getString(jValue, "countryIsoNumericCode");
                            String countryCodeIdentifyNumber = JSONReader.getString(jValue, "countryCodeIdentifyNumber");
                            // The country is rebuilt from its four saved fields rather than taken
                            // from the country list; addPhoneNumber then uses only its alpha code
                            // to select the spinner entry.
                            phoneNumberAnswer.countryInfo = new CountryInfo(countryName, countryIsoAlphaCode, countryIsoNumericCode, countryCodeIdentifyNumber);
                            phoneNumberAnswer.number = JSONReader.getString(jValue, "number");

                            formAnswer = phoneNumberAnswer;
                            break;
                        case 3:
                            MultipleTextAnswer multipleTextAnswer = new MultipleTextAnswer();
                            multipleTextAnswer.isValid = JSONReader.getBoolean(jValue, "isValid");
                            multipleTextAnswer.reason = JSONReader.getString(jValue, "reason");

                            JSONArray jArrTextList = JSONReader.getJSONArray(jValue, "textList");
                            if (jArrTextList != null) {
                                int len = jArrTextList.length();
                                for (int i = 0; i < len; i++) {
                                    // Goes through add, so duplicate entries in the saved list are
                                    // dropped.
                                    multipleTextAnswer.add(JSONReader.getString(jArrTextList, i));
                                }
                            }

                            formAnswer = multipleTextAnswer;
                            break;
                        case 4:
                            MultipleTextArrayAnswer multipleTextArrayAnswer = new MultipleTextArrayAnswer();
                            multipleTextArrayAnswer.isValid = JSONReader.getBoolean(jValue, "isValid");
                            multipleTextArrayAnswer.reason = JSONReader.getString(jValue, "reason");
                            // textArrayLen is restored before any values are added, so add applies
                            // the same single- or multi-value rule as when the answer was built.
                            multipleTextArrayAnswer.textArrayLen = JSONReader.getInt(jValue, "textArrayLen");

                            JSONObject jMapTextList = JSONReader.getJSONObject(jValue, "mapTextList");
                            if (jMapTextList != null) {
                                int id;
                                String mapKey;
                                Iterator<String> mapKeys = jMapTextList.keys();
                                while (mapKeys.hasNext()) {
                                    mapKey = mapKeys.next();
                                    id = Integer.parseInt(mapKey);
                                    jArrTextList = JSONReader.getJSONArray(jMapTextList, mapKey);
                                    if (jArrTextList != null) {
                                        int len = jArrTextList.length();
                                        for (int i = 0; i < len; i++) {
                                            // Rows saved with no values are not recreated here;
                                            // init adds them back as null when the grid is drawn.
                                            multipleTextArrayAnswer.add(id, JSONReader.getString(jArrTextList, i));
                                        }
                                    }
                                }
                            }

                            formAnswer = multipleTextArrayAnswer;
                            break;
                    }

                    if (formAnswer != null) {
                        mapQuestionAnswers.put(questionArchiveId, formAnswer);
                    }
                }
            }
        }
    }

    /**
     * Creates a model with the given ids only when none is passed in; an existing model keeps its
     * own ids. An empty map gives an empty answers string. Answers whose getJSONObject returns
     * null are left out, so empty fields are not saved. A JSONException stops the loop, and the
     * entries added before it are still written.
     */
    public static DBFormAnswerModel writeAnswers(DBFormAnswerModel formAnswerModel, int catalog_id, int form_id) {
        if (formAnswerModel == null) {
            formAnswerModel = new DBFormAnswerModel();
            formAnswerModel.catalog_id = catalog_id;
            formAnswerModel.form_id = form_id;
        }

        if (mapQuestionAnswers == null || mapQuestionAnswers.isEmpty()) {
            formAnswerModel.answers = "";
        } else {
            JSONObject jFormAnswer = new JSONObject();

            Set<Integer> set = mapQuestionAnswers.keySet();
            try {
                int questionArchiveId;
                FormAnswer formAnswer;
                JSONObject jAnswer;
                for (Integer i : set) {
                    questionArchiveId = i;

                    formAnswer = mapQuestionAnswers.get(questionArchiveId);
                    if (formAnswer != null) {
                        jAnswer = formAnswer.getJSONObject();
                        if (jAnswer != null) {
                            jFormAnswer.accumulate(String.valueOf(questionArchiveId), jAnswer);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            formAnswerModel.answers = jFormAnswer.toString();
        }

        return formAnswerModel;
    }

    /**
     * Email config: placeholder plus min and max character counts for the shared length rules.
     */
    public static class ConfigEmail {
        public String placeholder;
        public int min;
        public int max;

        public static ConfigEmail parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigEmail config = new ConfigEmail();
            config.placeholder = JSONReader.getString(jsonObject, "placeholder");
            config.min = JSONReader.getInt(jsonObject, "min");
            config.max = JSONReader.getInt(jsonObject, "max");

            return config;
        }
    }

    /**
     * Linear-scale config: whether counting starts at 0, the last value and the labels shown at
     * each end.
     */
    public static class ConfigLinearScale {
        public boolean start_with_zero;
        public int end;
        public String start_label;
        public String end_label;


        public static ConfigLinearScale parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigLinearScale config = new ConfigLinearScale();

            config.start_with_zero = JSONReader.getBoolean(jsonObject, "start_with_zero");
            config.end = JSONReader.getInt(jsonObject, "end");
            config.start_label = JSONReader.getString(jsonObject, "start_label");
            config.end_label = JSONReader.getString(jsonObject, "end_label");

            return config;
        }
    }

    /**
     * Drop-down options in display order; null when the config has no options, in which case no
     * spinner is drawn.
     */
    public static class ConfigDropDown {
        public String[] options;

        public static ConfigDropDown parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigDropDown config = new ConfigDropDown();
            config.options = getStringArrayFromJsonArray(jsonObject, "options");

            return config;
        }
    }

    /**
     * Row labels become sub-questions and column labels become the radio choices in every row.
     */
    public static class ConfigMultipleChoiceGrid {
        public String[] rows;
        public String[] columns;

        public static ConfigMultipleChoiceGrid parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigMultipleChoiceGrid config = new ConfigMultipleChoiceGrid();
            config.rows = getStringArrayFromJsonArray(jsonObject, "rows");
            config.columns = getStringArrayFromJsonArray(jsonObject, "columns");

            return config;
        }
    }

    /**
     * Same shape as the multiple-choice grid; the column count also sets how many values a row may
     * hold.
     */
    public static class ConfigCheckBoxGrid {
        public String[] rows;
        public String[] columns;

        public static ConfigCheckBoxGrid parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigCheckBoxGrid config = new ConfigCheckBoxGrid();
            config.rows = getStringArrayFromJsonArray(jsonObject, "rows");
            config.columns = getStringArrayFromJsonArray(jsonObject, "columns");

            return config;
        }
    }

    /**
     * Checkbox labels; an empty label is skipped when drawing.
     */
    public static class ConfigCheckBox {
        public String[] options;

        public static ConfigCheckBox parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigCheckBox config = new ConfigCheckBox();
            config.options = getStringArrayFromJsonArray(jsonObject, "options");

            return config;
        }
    }

    /**
     * Radio option labels; a button's id comes from the option's index, so blank entries leave
     * gaps in the ids.
     */
    public static class ConfigMultiChoice {
        public String[] options;

        public static ConfigMultiChoice parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigMultiChoice config = new ConfigMultiChoice();
            config.options = getStringArrayFromJsonArray(jsonObject, "options");

            return config;
        }
    }

    /**
     * Time bounds as HH:mm:ss text; text that cannot be parsed means no bound on that side.
     */
    public static class ConfigTime {
        public String min;
        public String max;

        public static ConfigTime parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigTime config = new ConfigTime();
            config.min = JSONReader.getString(jsonObject, "min");
            config.max = JSONReader.getString(jsonObject, "max");

            return config;
        }
    }

    /**
     * Date bounds as yyyy-MM-dd text plus past and future flags. The flags are private, and the
     * outer class reads them in openDateDialog to narrow the range around today.
     */
    public static class ConfigDate {
        public String min;
        public String max;
        private boolean past;
        private boolean future;

        public static ConfigDate parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigDate config = new ConfigDate();
            config.min = JSONReader.getString(jsonObject, "min");
            config.max = JSONReader.getString(jsonObject, "max");
            config.past = JSONReader.getBoolean(jsonObject, "past");
            config.future = JSONReader.getBoolean(jsonObject, "future");

            return config;
        }
    }

    public static class ConfigWebUrl {
        public String placeholder;
        public int min;
        public int max;

        public static ConfigWebUrl parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigWebUrl config = new ConfigWebUrl();
            config.placeholder = JSONReader.getString(jsonObject, "placeholder");
            config.min = JSONReader.getInt(jsonObject, "min");
            config.max = JSONReader.getInt(jsonObject, "max");

            return config;
        }
    }

    public static class ConfigPhoneNumber {
        public String placeholder;

        public static ConfigPhoneNumber parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigPhoneNumber config = new ConfigPhoneNumber();
            config.placeholder = JSONReader.getString(jsonObject, "placeholder");

            return config;
        }
    }

    /**
     * min and max here are numeric bounds, not lengths; addNumber turns their digit counts into
     * length rules and treats a max of 0 as no upper bound.
     */
    public static class ConfigNumber {
        public String placeholder;
        public int min;
        public int max;

        public static ConfigNumber parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigNumber config = new ConfigNumber();
            config.placeholder = JSONReader.getString(jsonObject, "placeholder");
            config.min = JSONReader.getInt(jsonObject, "min");
            config.max = JSONReader.getInt(jsonObject, "max");

            return config;
        }
    }

    /**
     * Unlike the other text configs, lines has an explicit default of 3 when the key is missing.
     */
    public static class ConfigLongText {
        public String placeholder;
        public int min;
        public int max;
        public int lines;

        public static ConfigLongText parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigLongText config = new ConfigLongText();
            config.placeholder = JSONReader.getString(jsonObject, "placeholder");
            config.lines = JSONReader.getInt(jsonObject, "lines", 3);
            config.min = JSONReader.getInt(jsonObject, "min");
            config.max = JSONReader.getInt(jsonObject, "max");

            return config;
        }
    }

    /**
     * Short-text config; min feeds the minimum-length check and a positive max becomes a hard
     * input filter.
     */
    public static class ConfigShortText {
        public String placeholder;
        public int min;
        public int max;

        public static ConfigShortText parse(String jsonStr) {
            JSONObject jsonObject = JSONReader.getJSONObject(jsonStr);
            ConfigShortText config = new ConfigShortText();
            config.placeholder = JSONReader.getString(jsonObject, "placeholder");
            config.min = JSONReader.getInt(jsonObject, "min");
            config.max = JSONReader.getInt(jsonObject, "max");

            return config;
        }
    }

    /**
     * A type-specific check that runs only after the empty and minimum-length checks pass; it
     * returns the validity and may set the answer's reason.
     */
    private interface ValidationCallback {
        boolean isValid(FormAnswer answer);
    }

    /**
     * Base for all answer kinds held in the map. callback is a UI hook replaced each time the
     * question is drawn and is not serialized; isValid and reason are saved to drafts and read by
     * isValidPage and submitForm.
     */
    private static abstract class FormAnswer {
        public FormAnswerValidationCallback callback;
        public boolean isValid;
        public String reason;

        /**
         * Returns null when there is nothing worth saving, and writeAnswers then leaves the
         * question out of the draft.
         */
        abstract JSONObject getJSONObject() throws JSONException;
    }

    /**
     * Answer for every single-value input, stored as text. Serialized with type 1, and only when
     * the text is non-empty, so a blank field is absent from a restored draft.
     */
    private static class SingleTextAnswer extends FormAnswer {
        public String text;

        @Override
        JSONObject getJSONObject() throws JSONException {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(text)) {
                jsonObject = null;
            } else {
                jsonObject = new JSONObject();
                jsonObject.accumulate("isValid", isValid);
                if (!TextUtils.isEmpty(reason)) {
                    jsonObject.accumulate("reason", reason);
                }
                jsonObject.accumulate("type", 1);
                jsonObject.accumulate("text", text);
            }

            return jsonObject;
        }
    }

    /**
     * Phone answer with country and number kept apart. Serialized with type 2 only when a number
     * is present; the country's four fields are written only if a country is set.
     */
    private static class PhoneNumberAnswer extends FormAnswer {
        public CountryInfo countryInfo;
        public String number;

        @Override
        JSONObject getJSONObject() throws JSONException {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(number)) {
                jsonObject = null;
            } else {
                jsonObject = new JSONObject();
                jsonObject.accumulate("isValid", isValid);
                if (!TextUtils.isEmpty(reason)) {
                    jsonObject.accumulate("reason", reason);
                }
                jsonObject.accumulate("type", 2);
                if (countryInfo != null) {
                    jsonObject.accumulate("countryName", countryInfo.getCountryName());
                    jsonObject.accumulate("countryIsoAlphaCode", countryInfo.getCountryIsoAlphaCode());
                    jsonObject.accumulate("countryIsoNumericCode", countryInfo.getCountryIsoNumericCode());
                    jsonObject.accumulate("countryCodeIdentifyNumber", countryInfo.getCountryCodeIdentifyNumber());
                }
                jsonObject.accumulate("number", number);
            }

            return jsonObject;
        }
    }

    /**
     * Checkbox answer: the checked labels without duplicates, in the order they were checked; type
     * 3 in drafts.
     */
    private static class MultipleTextAnswer extends FormAnswer {
        public ArrayList<String> textList = new ArrayList<>();

        /**
         * Null labels and labels already present are ignored, so checking the same box twice keeps
         * one entry.
         */
        public void add(String text) {
            if (text != null && !contains(text)) {
                textList.add(text);
            }
        }

        /**
         * Removes one matching label; a missing or null label leaves the list unchanged.
         */
        public void remove(String text) {
            if (text != null && contains(text)) {
                textList.remove(text);
            }
        }

        private boolean contains(String text) {
            for (String t : textList) {
                if (t.equals(text)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        JSONObject getJSONObject() throws JSONException {
            JSONObject jsonObject;
            if (textList.isEmpty()) {
                jsonObject = null;
            } else {
                jsonObject = new JSONObject();
                jsonObject.accumulate("isValid", isValid);
                if (!TextUtils.isEmpty(reason)) {
                    jsonObject.accumulate("reason", reason);
                }
                jsonObject.accumulate("type", 3);

                JSONArray jArrTextList = new JSONArray();
                for (String text : textList) {
                    jArrTextList.put(text);
                }
                jsonObject.accumulate("textList", jArrTextList);
            }

            return jsonObject;
        }
    }

    /**
     * Grid answer: a TreeMap from row id, counting from 1, to that row's values, so rows are
     * visited in order. A null value marks an unanswered row. textArrayLen 1 means one value per
     * row; a larger value allows several.
     */
    private static class MultipleTextArrayAnswer extends FormAnswer {
        public TreeMap<Integer, ArrayList<String>> mapTextList = new TreeMap<>();
        public int textArrayLen;

        /**
         * Sets the mode and adds missing rows as null while keeping existing ones: with 2 rows and
         * {1:[A]} the map becomes {1:[A], 2:null}, so restored answers survive.
         */
        public void init(int textArrayLen, int rows) {
            this.textArrayLen = textArrayLen;
            for (int i = 0; i < rows; i++) {
                int id = i + 1;
                if (!(mapTextList.containsKey(id))) {
                    mapTextList.put(id, null);
                }
            }
        }

        /**
         * The first value creates the row's list. In single-value mode a later value replaces it,
         * so adding B to [A] gives [B]; otherwise duplicates are skipped.
         */
        public void add(int id, String text) {
            if (text != null) {
                ArrayList<String> textList = mapTextList.get(id);
                if (textList == null) {
                    textList = new ArrayList<>(textArrayLen);
                    textList.add(text);
                    mapTextList.put(id, textList);
                } else if (textArrayLen == 1) {
                    textList.clear();
                    textList.add(text);
                } else if (!(contains(textList, text))) {
                    textList.add(text);
                }
            }
        }

        public void remove(int id, String text) {
            if (text != null) {
                ArrayList<String> textList = mapTextList.get(id);
                if (textList != null && contains(textList, text)) {
                    textList.remove(text);
                    if (textList.isEmpty()) {
                        // keep the row so it still counts as unanswered
                        mapTextList.put(id, null);
                    }
                }
            }
        }

        /**
         * Looks up the row's list; an unknown row gives null and so false.
         */
        private boolean contains(int groupId, String text) {
            return contains(mapTextList.get(groupId), text);
        }

        /**
         * False for a null or empty list and for empty text; otherwise exact, case-sensitive
         * equality.
         */
        private boolean contains(ArrayList<String> textList, String text) {
            if (textList != null && !(textList.isEmpty()) && !TextUtils.isEmpty(text)) {
                for (String t : textList) {
                    if (t.equals(text)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns null only when no rows exist at all. Rows without values are left out of
         * mapTextList, so {1:[A], 2:null} is saved as {"1":["A"]} along with textArrayLen and type
         * 4.
         */
        @Override
        JSONObject getJSONObject() throws JSONException {
            JSONObject jsonObject;
            if (mapTextList.isEmpty()) {
                jsonObject = null;
            } else {
                jsonObject = new JSONObject();
                jsonObject.accumulate("isValid", isValid);
                if (!TextUtils.isEmpty(reason)) {
                    jsonObject.accumulate("reason", reason);
                }
                jsonObject.accumulate("type", 4);
                jsonObject.accumulate("textArrayLen", textArrayLen);

                JSONObject jMapTextList = new JSONObject();

                JSONArray jArrTextList;
                Set<Integer> keys = mapTextList.keySet();

                for (Integer i : keys) {
                    ArrayList<String> textList = mapTextList.get(i);
                    if (textList != null && !(textList.isEmpty())) {
                        jArrTextList = new JSONArray();
                        for (String text : textList) {
                            jArrTextList.put(text);
                        }
                        jMapTextList.accumulate(String.valueOf(i), jArrTextList);
                    }
                }

                jsonObject.accumulate("mapTextList", jMapTextList);
            }

            return jsonObject;
        }
    }

    /**
     * The UI side of validation: onError marks the question's card red and may set a field error,
     * and onSuccess turns the card white again. isValidPage is the only caller.
     */
    private interface FormAnswerValidationCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Each constant carries the slug that DBTypeModel.slug uses. getName sends the same slug as
     * inputTypeName in the question summary.
     */
    public enum FormInputType {
        SHORT_TEXT("short.text"),
        LONG_TEXT("long.text"),
        NUMBER("number"),
        EMAIL("email"),
        PHONE("phone"),
        WEB_URL("website"),
        DATE("date"),
        TIME("time"),
        MULTIPLE_CHOICE("multiple.choice"),
        CHECKBOX("checkbox"),
        DROPDOWN("dropdown"),
        LINEAR_SCALE("linear.scale"),
        MULTIPLE_CHOICE_GRID("multiple.choice.grid"),
        CHECKBOX_GRID("checkbox.grid"),
        NONE("none");

        private String name;

        FormInputType(String name) {
            this.name = name;
        }

        /**
         * Exact, case-sensitive match on the slug. An unknown or null name returns NONE, since
         * equals with null is false.
         */
        public static FormInputType getByName(String name) {
            FormInputType[] values = FormInputType.values();
            for (FormInputType type : values) {
                if (type.name.equals(name)) {
                    return type;
                }
            }

            return NONE;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Outcome of submitForm: missing inputs, a JSON build error, every answered question invalid,
     * or stored and queued for upload.
     */
    public enum SubmitResult {
        INVALID_DATA,
        JSON_ERROR,
        INVALID_FIELD,
        SUCCESS
    }
}
