/*
 * Turns a list of products into a comparison grid and renders that grid as a horizontally
 * scrollable table. CompareProductData.fillData builds rows of CompareData cells: a header row of
 * products, one row per package title (price) and per specification title (text), and a final row
 * of remove buttons. addCompareProducts then reads those rows and inflates a cell view for each
 * cell by its type, sizing columns from a nominal percentage. fillData must run before
 * addCompareProducts, because its isUpdateScreen flag decides whether the table is rebuilt at all.
 * Remove clicks are passed back through RemoveCallback with the product of that column.
 */
package com.telmelix.android.user.misc.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

/**
 * Static helper with no instances; the grid model and cell types are nested inside it.
 */
public class CompareProductsUtil {
    /**
     * Nominal width of one column as a percentage of the available width, so two columns (80%) fit
     * on screen and three (120%) overflow.
     */
    private static final float DEFAULT_WIDTH_PERCENTAGE = 40f;

    /**
     * Private so the class is used only through its static members and nested types.
     */
    private CompareProductsUtil() {
    }

    /**
     * Replaces the contents of llCompare with one inflated table built from
     * compareProductData.rows, tinting shadows and dividers with the catalog's screen colour, and
     * wiring remove buttons to callback. Does nothing when the data is null or fillData left
     * isUpdateScreen false, so the old table stays on screen.
     */
    public static void addCompareProducts(BaseActivity activity, LinearLayout llCompare, CompareProductData compareProductData, DBCatalogModel catalog, RemoveCallback callback) {
        if (compareProductData != null && compareProductData.isUpdateScreen) {
            llCompare.removeAllViews();
            // Views are already cleared at this point, so an empty grid leaves llCompare empty.
            if (compareProductData.rows == null || compareProductData.rows.isEmpty()) {
                return;
            }

            int screenColor = activity.getColor(catalog.theme_screen_color, R.color.vp_theme_screen);

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View view = layoutInflater.inflate(R.layout.layout_data_set, llCompare, false);
            // The data-set layout is reused without its header section.
            view.findViewById(R.id.layout_header_container).setVisibility(View.GONE);

            HorizontalScrollView hsv = (HorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);

            View vLeftShadow = view.findViewById(R.id.left_shadow);
            View vRightShadow = view.findViewById(R.id.right_shadow);
            // Default shadow gradient runs from fully transparent white (alpha 0) to opaque white
            // (alpha 255).
            int sColor = Color.WHITE;
            int sStartColor = Color.argb(0, Color.red(sColor), Color.green(sColor), Color.blue(sColor));
            int sEndColor = Color.argb(255, Color.red(sColor), Color.green(sColor), Color.blue(sColor));
            sColor = screenColor;
            // Recomputes the same transparent-to-opaque pair from the screen colour; if that
            // throws, the white pair from above is kept.
            try {
                sStartColor = Color.argb(0, Color.red(sColor), Color.green(sColor), Color.blue(sColor));
                sEndColor = Color.argb(255, Color.red(sColor), Color.green(sColor), Color.blue(sColor));
            } catch (Exception e) {
            }
            // The two edge shadows use mirrored orientations, so each one fades toward the inside
            // of the table.
            ViewUtils.setGradient(vLeftShadow, GradientDrawable.Orientation.RIGHT_LEFT, sStartColor, sEndColor);
            ViewUtils.setGradient(vRightShadow, GradientDrawable.Orientation.LEFT_RIGHT, sStartColor, sEndColor);

            TableLayout tb = (TableLayout) view.findViewById(R.id.table_layout);
            activity.setColorFilterOnDrawable(tb.getDividerDrawable(), screenColor);

            ArrayList<ArrayList<CompareData>> rows = compareProductData.rows;
            final int rowCount = rows.size();
            // Tracks the widest row's total percentage, which decides at the end whether the
            // horizontal scrollbar is shown.
            float maxWidthPercentage = 0;
            for (int j = 0; j < rowCount; j++) {
                ArrayList<CompareData> rowCols = rows.get(j);

                // Inflated without a parent; the row is attached by tb.addView below and each cell
                // gets explicit layout params.
                TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.layout_table_row, null, false);
                activity.setColorFilterOnDrawable(tableRow.getDividerDrawable(), screenColor);

                // Room for both edge shadows. The dimension is cast to int before it is doubled.
                int margin = (int) activity.getResources().getDimension(R.dimen.data_set_shadow_width) * 2;
                int availableWidth = Math.round(ViewUtils.getPxToDp(activity, DeviceUtils.getPhoneWidth(activity))) - margin;

                float totalWidthPercentage = 0;
                final int colCount = rowCols.size();
                int i;
                // Sums 40 per cell, so the total is colCount × 40, e.g. 3 columns give 120.
                for (i = 0; i < colCount; i++) {
                    totalWidthPercentage += DEFAULT_WIDTH_PERCENTAGE;
                }

                if (totalWidthPercentage > maxWidthPercentage) {
                    maxWidthPercentage = totalWidthPercentage;
                }

                // Stretches columns only when the row fits. For 2 columns, 100/80 = 1.25, so each
                // cell takes 50% and the row fills the width. For 3 columns, 100/120 ≈ 0.83 is
                // raised to 1, so each stays at 40% and the row overflows into the scroll view.
                float factor = 100f / totalWidthPercentage;
                if (factor <= 1) {
                    factor = 1;
                }

                for (i = 0; i < colCount; i++) {
                    float widthPercentage = DEFAULT_WIDTH_PERCENTAGE * factor;
                    // Example: with availableWidth 300 and factor 1.25, each column is round(300 ×
                    // 50 / 100) = 150.
                    int colWidth = Math.round(availableWidth * widthPercentage / 100);

                    CompareData compareData = rowCols.get(i);

                    TableRow.LayoutParams params = new TableRow.LayoutParams(colWidth, TableRow.LayoutParams.MATCH_PARENT);

                    View tableCol;
                    // Picks a cell layout by the runtime type of the cell; key cells are bold and
                    // value cells plain, but both use the title layout.
                    if (compareData instanceof EmptyCompareData) {
                        tableCol = layoutInflater.inflate(R.layout.layout_compare_table_row_item_empty, null, false);
                    } else if (compareData instanceof KeyCompareData) {
                        KeyCompareData keyCompareData = (KeyCompareData) compareData;
                        tableCol = layoutInflater.inflate(R.layout.layout_compare_table_row_item_title, null, false);
                        TextView tvTitle = (TextView) tableCol.findViewById(R.id.title);
                        tvTitle.setText(keyCompareData.key);
                        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
                        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.vp_soft_black));
                    } else if (compareData instanceof ValueCompareData) {
                        ValueCompareData valueCompareData = (ValueCompareData) compareData;
                        tableCol = layoutInflater.inflate(R.layout.layout_compare_table_row_item_title, null, false);
                        TextView tvTitle = (TextView) tableCol.findViewById(R.id.title);
                        tvTitle.setText(valueCompareData.value);
                        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.vp_soft_black));
                    } else if (compareData instanceof ProductCompareData) {
                        ProductCompareData productCompareData = (ProductCompareData) compareData;

                        DBProductModel product = productCompareData.product;

                        tableCol = layoutInflater.inflate(R.layout.layout_compare_table_row_item_product_info, null, false);
                        ImageView ivLogo = (ImageView) tableCol.findViewById(R.id.logo);
                        TextView tvTitle = (TextView) tableCol.findViewById(R.id.title);

                        ivLogo.setTag(1);
                        DBImageModel logo = null;
                        // Logo falls back from the product's own logo to the catalog logo; with
                        // neither, the image view is hidden.
                        if (product.hasLogo()) {
                            logo = product.logo();
                        } else if (catalog.hasLogo()) {
                            logo = catalog.logo();
                        }

                        if (logo == null) {
                            ivLogo.setVisibility(View.GONE);
                        } else {
                            ivLogo.setVisibility(View.VISIBLE);
                            ImageUtils.setImageLarge(activity, ivLogo, logo);
                        }

                        tvTitle.setText(product.title);
                    } else if (compareData instanceof RemoveCompareData) {
                        // Held final so the click listener can reach the product of this column.
                        final RemoveCompareData removeCompareData = (RemoveCompareData) compareData;
                        tableCol = layoutInflater.inflate(R.layout.layout_compare_table_row_item_btn, null, false);

                        TextView tvTitle = (TextView) tableCol.findViewById(R.id.title);

                        tvTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_remove));
                        ViewUtils.setThemeProperty(tvTitle, LocalizeStringUtils.getString(activity, R.string.txt_remove),
                                activity.getThemeBGColor(), activity.getThemeTextColor(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A null callback makes the button a no-op.
                                        if (callback != null) {
                                            callback.remove(removeCompareData.productCompareData.product);
                                        }
                                    }
                                });
                    } else {
                        // Any other CompareData implementation renders as a blank cell so column
                        // counts stay aligned.
                        tableCol = layoutInflater.inflate(R.layout.layout_compare_table_row_item_empty, null, false);
                    }


                    tableRow.addView(tableCol, params);
                }
                tb.addView(tableRow);
            }

            // 100% or less means every row fits, so the scrollbar is hidden; wider rows keep it
            // visible.
            if (maxWidthPercentage <= 100) {
                hsv.setScrollbarFadingEnabled(true);
                hsv.setHorizontalScrollBarEnabled(false);
            } else {
                hsv.setScrollbarFadingEnabled(false);
                hsv.setHorizontalScrollBarEnabled(true);
            }
            llCompare.addView(view);
        }
    }

    /**
     * Marker type for one grid cell; the renderer branches on the concrete class.
     */
    public interface CompareData {
    }

    /**
     * Grid model: rows[0] is the header, rows in between are comparison rows, and the last row
     * holds remove buttons. Every row has one leading cell plus one cell per non-null product.
     */
    public static class CompareProductData {
        /**
         * Set by fillData and read by addCompareProducts; false means the shown table already
         * matches and need not be rebuilt.
         */
        private boolean isUpdateScreen;
        public ArrayList<ArrayList<CompareData>> rows = new ArrayList<>();

        /**
         * Rebuilds rows from products plus per-product-id package and specification lists, unless
         * every product is already in the header row and isForceUpdate is false. Package prices
         * are formatted with currency.
         */
        public void fillData(DBCurrencyModel currency, LinkedList<DBProductModel> products, HashMap<Integer, ArrayList<DBSpecificationModel>> mapSpecificationModel, HashMap<Integer, ArrayList<DBPackageModel>> mapPackageModel, boolean isForceUpdate) {
            isUpdateScreen = true;
            // With no products the grid is emptied but still flagged for update, so the renderer
            // clears the screen.
            if (products == null || products.isEmpty()) {
                this.rows.clear();
            } else if (isAllProductsSame(products) && !isForceUpdate) {
                isUpdateScreen = false;
            } else {
                this.rows.clear();

                ArrayList<CompareData> productsRow = new ArrayList<>();
                // Top-left corner cell; it also marks the key column for addRows and the remove
                // row.
                productsRow.add(new EmptyCompareData());

                // TreeMaps keep row titles in alphabetical order; each inner map stores one
                // product id → display value.
                TreeMap<String, HashMap<Integer, String>> keysTreeSpec = new TreeMap<>();
                TreeMap<String, HashMap<Integer, String>> keysTreePackage = new TreeMap<>();

                for (DBProductModel product : products) {
                    // Null products are skipped, so they get no column in any row.
                    if (product != null) {
                        productsRow.add(new ProductCompareData(product));
                        for (DBPackageModel p : mapPackageModel.get(product.id)) {
                            if (p.title == null) {
                                continue;
                            }
                            HashMap<Integer, String> mapValue;

                            // Products sharing a title write into the same inner map, so their
                            // values end up on one row.
                            if (keysTreePackage.containsKey(p.title)) {
                                mapValue = keysTreePackage.get(p.title);
                            } else {
                                mapValue = new HashMap<>();
                            }

                            // A product with two packages of the same title keeps only the later
                            // price, since the product id is the map key.
                            mapValue.put(product.id, StringUtils.getAmount(currency, p.price));
                            keysTreePackage.put(p.title, mapValue);
                        }

                        for (DBSpecificationModel s : mapSpecificationModel.get(product.id)) {
                            if (s.title == null) {
                                continue;
                            }
                            HashMap<Integer, String> mapValue;

                            if (keysTreeSpec.containsKey(s.title)) {
                                mapValue = keysTreeSpec.get(s.title);
                            } else {
                                mapValue = new HashMap<>();
                            }

                            mapValue.put(product.id, s.specification);
                            keysTreeSpec.put(s.title, mapValue);
                        }
                    }
                }

                // Row order: header, then sorted package rows, then sorted specification rows,
                // then the remove row. Two products with packages "Basic" and "Pro" and a spec
                // "Color" give 5 rows.
                this.rows.add(productsRow);

                addRows(productsRow, keysTreePackage);
                addRows(productsRow, keysTreeSpec);

                // Mirrors the header: a blank under the corner and a remove button under each
                // product, in the same column order.
                ArrayList<CompareData> compareRow = new ArrayList<>();
                for (CompareData compareData : productsRow) {
                    if (compareData instanceof EmptyCompareData) {
                        compareRow.add(new EmptyCompareData());
                    } else if (compareData instanceof ProductCompareData) {
                        ProductCompareData productCompareData = (ProductCompareData) compareData;
                        compareRow.add(new RemoveCompareData(productCompareData));
                    }
                }
                rows.add(compareRow);
            }
        }

        /**
         * Appends one row per non-empty title: the title in the key column and, for each product
         * column of firstRow, that product's value or "" when it has none.
         */
        private void addRows(ArrayList<CompareData> firstRow, TreeMap<String, HashMap<Integer, String>> keysTree) {
            Set<String> keys = keysTree.keySet();
            for (String key : keys) {
                // Titles that are empty strings produce no row.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                HashMap<Integer, String> mapValues = keysTree.get(key);
                ArrayList<CompareData> row = new ArrayList<>();
                for (CompareData compareData : firstRow) {
                    if (compareData instanceof EmptyCompareData) {
                        row.add(new KeyCompareData(key));
                    } else if (compareData instanceof ProductCompareData) {
                        ProductCompareData productCompareData = (ProductCompareData) compareData;

                        String value;
                        if (mapValues == null) {
                            value = "";
                        } else {
                            value = mapValues.get(productCompareData.product.id);
                            if (TextUtils.isEmpty(value)) {
                                value = "";
                            }
                        }
                        row.add(new ValueCompareData(value));
                    }
                }
                rows.add(row);
            }
        }

        /**
         * True only when every given product id already appears in the current header row; an
         * empty grid makes any non-empty list count as new.
         */
        private boolean isAllProductsSame(LinkedList<DBProductModel> products) {
            for (DBProductModel product : products) {
                if (!isProductAlreadyExist(product.id)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Looks only at the header row, where product cells live.
         */
        private boolean isProductAlreadyExist(int productId) {
            if (!rows.isEmpty()) {
                ArrayList<CompareData> firstRow = rows.get(0);
                for (CompareData compareData : firstRow) {
                    if (compareData instanceof ProductCompareData) {
                        ProductCompareData productCompareData = (ProductCompareData) compareData;
                        DBProductModel product = productCompareData.product;
                        if (product.id == productId) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Dumps the grid to standard output, one line per row with tab-separated cells, using each
         * cell's toString.
         */
        public void print() {
            int len = rows.size();
            for (int i = 0; i < len; i++) {
                ArrayList<CompareData> listCompareData = rows.get(i);
                for (CompareData compareData : listCompareData) {
                    System.out.print(compareData.toString() + "\t\t");
                }
                System.out.println();
            }
        }
    }

    /**
     * Blank cell: the grid corner and the first cell of the remove row.
     */
    private static class EmptyCompareData implements CompareData {
    }

    /**
     * Row title in the key column, drawn bold.
     */
    private static class KeyCompareData implements CompareData {
        private String key;

        private KeyCompareData(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    /**
     * One product's value for a row, already formatted; "" when the product lacks that title.
     */
    private static class ValueCompareData implements CompareData {
        private String value;

        public ValueCompareData(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Header cell for one product; the renderer shows its title and logo and other rows look up
     * values by its id.
     */
    private static class ProductCompareData implements CompareData {
        private DBProductModel product;

        public ProductCompareData(DBProductModel product) {
            this.product = product;
        }

        @Override
        public String toString() {
            return product.title;
        }
    }

    /**
     * Remove button cell that keeps its header cell so a click can report that column's product.
     */
    private static class RemoveCompareData implements CompareData {
        private ProductCompareData productCompareData;

        public RemoveCompareData(ProductCompareData productCompareData) {
            this.productCompareData = productCompareData;
        }
    }

    /**
     * Receives the product whose remove button was clicked.
     */
    public interface RemoveCallback {
        void remove(DBProductModel product);
    }
}
