/*
 * Builds one scrollable, styled table view from a parsed DataSet and appends it to a given
 * LinearLayout. addDataSet inflates a section layout and tints its heading shadow, edge fades and
 * dividers with the product's or the catalog's screen colour. It then inflates one TableRow per
 * data row and one cell per value. Each cell's width, content kind, alignment, colours and font
 * style come from the combined row and column config. Email, phone and web cells become tappable
 * icons that log an analytics event before launching an intent, and the horizontal scroll bar is
 * enabled only when some row's column percentages add up to more than 100.
 */
package com.telmelix.android.user.misc.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.DataSetParser;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class DataSetUtils {

    /**
     * Requires dataSet.rowConfigs to hold an entry for every row index, and dataSet.colConfigs an
     * entry for every column index of the longest row, since both are read by position; product
     * and catalog must be non-null because their theme colours are read before any other check.
     */
    public static void addDataSet(final BaseActivity activity, LinearLayout llSectionDataSets, DataSetParser.DataSet dataSet,
                                  final DBCatalogModel catalog, final DBProductModel product, DBCurrencyModel currency,
                                  final AnalyticsConstants.THEME mTheme, final AnalyticsConstants.PAGE mPage) {

        // Nothing is added to the layout when there is no data set or it has no rows.
        if (dataSet == null || dataSet.rows == null || dataSet.rows.isEmpty()) return;

        // A non-empty product theme colour wins over the catalog's; the chosen string is resolved
        // by the activity with vp_theme_screen as the fallback resource.
        String mColor = TextUtils.isEmpty(product.theme_screen_color) ?
                catalog.theme_screen_color : product.theme_screen_color;
        int screenColor = activity.getColor(mColor, R.color.vp_theme_screen);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.layout_data_set, llSectionDataSets, false);

        TextView tvHeading = view.findViewById(R.id.heading);
        tvHeading.setEnabled(false);
        tvHeading.setText(dataSet.header);

        View vShadow = view.findViewById(R.id.shadow);
        activity.setThemeBGColor(vShadow);

        HorizontalScrollView hsv = view.findViewById(R.id.horizontal_scrollview);
        View vLeftShadow = view.findViewById(R.id.left_shadow);
        View vRightShadow = view.findViewById(R.id.right_shadow);

        // White at alpha 0 and at alpha 255 are the fallback fade endpoints, kept if building the
        // screen-colour versions below throws.
        int transparentColorStart = Color.argb(0,
                Color.red(Color.WHITE),
                Color.green(Color.WHITE),
                Color.blue(Color.WHITE));

        int transparentColorEnd = Color.argb(255,
                Color.red(Color.WHITE),
                Color.green(Color.WHITE),
                Color.blue(Color.WHITE));

        int color = screenColor;
        try {
            // These use the same RGB as the screen colour, fully transparent at one end and fully
            // opaque at the other, so the edge overlays blend into the themed background.
            transparentColorStart = Color.argb(0,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color));
            transparentColorEnd = Color.argb(255,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color));
        } catch (Exception e) {
        }

        // The left and right overlays use mirrored orientations with the same colour pair, so both
        // fade symmetrically at the scroll view's edges.
        ViewUtils.setGradient(vLeftShadow, GradientDrawable.Orientation.RIGHT_LEFT,
                transparentColorStart,
                transparentColorEnd);

        ViewUtils.setGradient(vRightShadow, GradientDrawable.Orientation.LEFT_RIGHT,
                transparentColorStart,
                transparentColorEnd);

        TableLayout tb = view.findViewById(R.id.table_layout);
        // Table and row divider drawables are tinted with the screen colour so the grid lines
        // match the theme.
        activity.setColorFilterOnDrawable(tb.getDividerDrawable(), screenColor);

        ArrayList<ArrayList<String>> rows = dataSet.rows;
        int rowCount = rows.size();
        // Tracks the widest row's summed column percentage, which decides at the end whether the
        // horizontal scroll bar is enabled.
        float maxWidthPercentage = 0F;
        for (int j = 0; j < rowCount; j++) {
            ArrayList<String> row = rows.get(j);
            // The row config is looked up by row index and combined with each column's config for
            // every cell in this row.
            DataSetParser.DataSetConfig rowConfig = dataSet.rowConfigs.get(j);
            TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.layout_table_row, null, false);
            activity.setColorFilterOnDrawable(tableRow.getDividerDrawable(), screenColor);
            // availableWidth is the screen width passed through ViewUtils.getPxToDp, minus two
            // shadow widths, one per edge overlay.
            int margin = (int) activity.getResources().getDimension(R.dimen.data_set_shadow_width) * 2;
            int availableWidth = Math.round(ViewUtils.getPxToDp(activity, DeviceUtils.getPhoneWidth(activity))) - margin;
            int colCount = row.size();
            float totalWidthPercentage = 0F;
            // The first pass sums the width percentages of only the cells actually present in this
            // row, so a row shorter than the column config list is sized by its own total.
            for (int i = 0; i < colCount; i++) {
                DataSetParser.DataSetConfig colConfig = dataSet.colConfigs.get(i);
                DataSetParser.DataSetConfig config = DataSetParser.DataSetConfig.getPriorityDataSetConfig(rowConfig, colConfig);
                totalWidthPercentage = totalWidthPercentage + config.widthInPercentage;
            }
            if (totalWidthPercentage > maxWidthPercentage) {
                maxWidthPercentage = totalWidthPercentage;
            }

            // Stretch columns to fill the width when they add up to less than 100%
            float widthFactor = 100F / totalWidthPercentage;
            // The factor is clamped to 1, so rows over 100% are never shrunk; e.g. columns of 30%
            // and 20% sum to 50, giving factor 2 and widths of 60% and 40%, while 80% and 70% sum
            // to 150, the factor stays 1, and the row overflows into horizontal scroll.
            if (widthFactor <= 1F) {
                widthFactor = 1F;
            }

            for (int i = 0; i < colCount; i++) {
                DataSetParser.DataSetConfig colConfig = dataSet.colConfigs.get(i);
                DataSetParser.DataSetConfig config = DataSetParser.DataSetConfig.getPriorityDataSetConfig(rowConfig, colConfig);
                float widthPx = Math.max(1F, widthFactor) * config.widthInPercentage;
                // The percentage becomes a width taken from availableWidth; e.g. 400 available and
                // a 60% cell gives round(400 * 60 / 100) = 240.
                int colWidth = Math.round((availableWidth * widthPx) / 100F);

                // Held final so the click listeners below can capture the raw cell text.
                final String col = row.get(i);

                TableRow.LayoutParams params = new TableRow.LayoutParams(colWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                View tableCol = layoutInflater.inflate(R.layout.layout_table_row_item, null, false);
                ImageView iv = tableCol.findViewById(R.id.image);
                TextView tvTitle = tableCol.findViewById(R.id.title);
                tvTitle.setEnabled(false);
                // Each type decides whether the cell shows text or the image view; when a value
                // cannot be parsed or validated, the raw text is shown instead, so malformed data
                // never drops a cell.
                switch (config.type) {
                    case TEXT:
                        tvTitle.setText(col);
                        break;
                    case COLOR:
                        try {
                            tvTitle.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            // Whitespace is stripped before parsing, so "#FF 00 00" is read as
                            // "#FF0000"; Color.parseColor throws on anything it cannot read, which
                            // lands in the text fallback.
                            int retColor = Color.parseColor(col.replaceAll("\\s", ""));
                            iv.setBackgroundColor(retColor);
                        } catch (Exception e) {
                            tvTitle.setVisibility(View.VISIBLE);
                            iv.setVisibility(View.GONE);
                            tvTitle.setText(col);
                        }
                        break;
                    case CURRENCY:
                        try {
                            // Spaces and thousands commas are removed before parsing, so
                            // "1,250.50" becomes 1250.5 and is formatted with the given currency;
                            // a non-numeric value throws and the text is shown as is.
                            tvTitle.setText(StringUtils.getAmount(currency, Double.parseDouble(col.replaceAll("[\\s,]", ""))));
                        } catch (Exception e) {
                            tvTitle.setText(col);
                        }
                        break;
                    case NUMBER:
                        try {
                            // Uses the same cleaning and parse as CURRENCY, formatted through the
                            // overload that takes the extra false argument.
                            tvTitle.setText(StringUtils.getAmount(currency, Double.parseDouble(col.replaceAll("[\\s,]", "")), false));
                        } catch (Exception e) {
                            tvTitle.setText(col);
                        }
                        break;
                    case EMAIL:
                        // A valid address becomes a mail icon; a tap logs CONTACT_EMAIL with the
                        // theme, page and DATASETS trigger against the product, then opens a mail
                        // intent with the data set header passed alongside the address.
                        if (ContactUtil.isEmailValid(col)) {
                            tvTitle.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            iv.setImageResource(R.drawable.icon_mail_black);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage, AnalyticsConstants.TRIGGER.DATASETS),
                                            product);
                                    IntentUtils.launchMailIntent(
                                            activity,
                                            col,
                                            dataSet.header
                                    );
                                }
                            });
                        } else {
                            iv.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(col);
                        }
                        break;
                    case PHONE:
                        // A valid number follows the same pattern: a phone icon whose tap logs
                        // CONTACT_PHONE and then launches a call intent.
                        if (ContactUtil.isValidNumber(col)) {
                            tvTitle.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            iv.setImageResource(R.drawable.icon_phone_black);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.DATASETS),
                                            product);
                                    IntentUtils.launchCallIntent(activity, col);
                                }
                            });
                        } else {
                            iv.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(col);
                        }
                        break;
                    case WEB:
                        // URLUtil.isValidUrl decides whether a web icon is shown; its tap logs WEB
                        // and then opens the URL.
                        if (URLUtil.isValidUrl(col)) {
                            tvTitle.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            iv.setImageResource(R.drawable.icon_web_black);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.WEB, mPage, AnalyticsConstants.TRIGGER.DATASETS),
                                            product);
                                    IntentUtils.launchUrlIntent(activity, col);
                                }
                            });
                        } else {
                            iv.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(col);
                        }
                        break;
                    // Other types, including NONE, keep the inflated layout's default visibility
                    // and set no text.
                    default:
                        break;
                }

                // The icon's existing FrameLayout params object is edited in place by the
                // alignment switches below.
                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
                // The horizontal gravity is remembered here so the vertical switch can OR it in;
                // with no horizontal alignment it stays 0, and only the vertical flag is applied.
                int gravity = 0;
                switch (config.align) {
                    case LEFT:
                        gravity = Gravity.LEFT;
                        tvTitle.setGravity(Gravity.LEFT);
                        iconParams.gravity = Gravity.LEFT;
                        break;
                    case RIGHT:
                        gravity = Gravity.RIGHT;
                        tvTitle.setGravity(Gravity.RIGHT);
                        iconParams.gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        gravity = Gravity.CENTER_HORIZONTAL;
                        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    default:
                        break;
                }

                // When no vertical alignment matches, the horizontal-only gravity set above
                // remains.
                switch (config.vertical) {
                    case TOP:
                        tvTitle.setGravity(gravity | Gravity.TOP);
                        iconParams.gravity = gravity | Gravity.TOP;
                        break;
                    case CENTER:
                        tvTitle.setGravity(gravity | Gravity.CENTER_VERTICAL);
                        iconParams.gravity = gravity | Gravity.CENTER_VERTICAL;
                        break;
                    case BOTTOM:
                        tvTitle.setGravity(gravity | Gravity.BOTTOM);
                        iconParams.gravity = gravity | Gravity.BOTTOM;
                        break;
                    default:
                        break;
                }

                tvTitle.setTextColor(ViewUtils.getColorInt(config.color, ContextCompat.getColor(activity, R.color.vp_soft_black)));
                // COLOR cells are skipped so the parsed swatch colour on the image view is not
                // overwritten; other icon cells get the configured background and a tint from the
                // text colour, defaulting to white and soft black.
                if (!(config.type == DataSetParser.DataSetType.COLOR || config.type == DataSetParser.DataSetType.NONE)) {
                    iv.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(activity, R.color.vp_white)));
                    iv.setColorFilter(ViewUtils.getColorInt(config.color, ContextCompat.getColor(activity, R.color.vp_soft_black)));
                }
                tableCol.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(activity, R.color.vp_white)));
                tvTitle.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(activity, R.color.vp_white)));
                // The current typeface family is kept, and only its style changes.
                Typeface typeface = tvTitle.getTypeface();
                switch (config.style) {
                    case NORMAL:
                        tvTitle.setTypeface(typeface, Typeface.NORMAL);
                        break;
                    case BOLD:
                        tvTitle.setTypeface(typeface, Typeface.BOLD);
                        break;
                    case ITALIC:
                        tvTitle.setTypeface(typeface, Typeface.ITALIC);
                        break;
                    case BOLD_ITALIC:
                        tvTitle.setTypeface(typeface, Typeface.BOLD_ITALIC);
                        break;
                    default:
                        break;
                }

                // Each cell is added with its computed fixed width and the full row height.
                tableRow.addView(tableCol, params);
            }
            tb.addView(tableRow);
        }
        // The scroll bar is enabled only when the widest row exceeds 100%; when no row does, the
        // bar is disabled and left to fade.
        if (maxWidthPercentage <= 100F) {
            hsv.setScrollbarFadingEnabled(true);
            hsv.setHorizontalScrollBarEnabled(false);
        } else {
            hsv.setScrollbarFadingEnabled(false);
            hsv.setHorizontalScrollBarEnabled(true);
        }

        // The section is attached only after all of its rows are built.
        llSectionDataSets.addView(view);
    }
}
