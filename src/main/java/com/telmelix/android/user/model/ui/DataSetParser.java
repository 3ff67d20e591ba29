/*
 * Turns a JSON object of named tables into DataSet objects and works out the formatting for each
 * cell. Each key of the object is a table header, and its value is an array of rows. The first row
 * carries column config strings, and the first cell of every later row carries that row's config
 * string. DataSetConfig parses config strings such as "type:number|align:right" into enum and
 * colour fields. getPriorityDataSetConfig merges a column config and a row config over fixed
 * defaults to give the settings for one cell. The enums map lowercase text tokens to values and
 * fall back to NONE for unknown text.
 */
package com.telmelix.android.user.model.ui;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSetParser {

    /**
     * Formatting options for a row, a column or a resolved cell. A null enum, NONE, a zero width
     * or an empty colour string each mean "not set", and fillValues uses that to decide whether a
     * value overrides.
     */
    public static class DataSetConfig {

        public DataSetType type;
        public DataSetAlignment align;
        public DataSetVertical vertical;
        public float widthInPercentage;
        public String color;
        public String background;
        public DataSetStyle style;

        /**
         * Sets every field directly; getPriorityDataSetConfig uses it to build the default base
         * config.
         */
        public DataSetConfig(DataSetType type, DataSetAlignment align, DataSetVertical vertical, float widthInPercentage,
                             String color, String background, DataSetStyle style) {
            this.type = type;
            this.align = align;
            this.vertical = vertical;
            this.widthInPercentage = widthInPercentage;
            this.color = color;
            this.background = background;
            this.style = style;
        }

        /**
         * A null or empty string leaves every field unset (null enums, width 0, null colours), so
         * this config overrides nothing when merged.
         */
        public DataSetConfig(String configs) {
            if (!TextUtils.isEmpty(configs)) {
                // The pipe is escaped because split takes a regular expression, and a bare | would
                // match the empty string between every character.
                parseConfig(configs.split("\\|"));
            }
        }

        /**
         * Lists only the values that are set, separated by |, with no keys and two tabs at the
         * end; print uses it to dump tables. parseConfig would ignore this output because its
         * entries have no colon. For example, TEXT, LEFT, width 25 and colour #FF0000 give
         * "text|left|25.0% |#FF0000|" followed by two tabs.
         */
        @Override
        public String toString() {
            String dataSetType = "";
            String dataSetAlignment = "";
            String dataSetVertical = "";
            String width = "";
            String color = "";
            String background = "";
            String dataSetStyle = "";

            if ((type != null) && (type != DataSetType.NONE)) {
                dataSetType = type.name + "|";
            }
            if ((align != null) && (align != DataSetAlignment.NONE)) {
                dataSetAlignment = align.name + "|";
            }
            if ((vertical != null) && (vertical != DataSetVertical.NONE)) {
                dataSetVertical = vertical.name + "|";
            }
            if (widthInPercentage != 0f) {
                width = widthInPercentage + "% |";
            }
            if (!TextUtils.isEmpty(this.color)) {
                color = this.color + "|";
            }
            if (!TextUtils.isEmpty(this.background)) {
                background = this.background + "|";
            }
            if ((style != null) && (style != DataSetStyle.NONE)) {
                dataSetStyle = style.name;
            }

            return dataSetType + dataSetAlignment + dataSetVertical + width + color + background +
                    dataSetStyle + "\t\t";
        }

        /**
         * Fallback values. The colours replace colour values that don't parse. The width is both
         * the base width and the result when a width doesn't parse; widths that do parse are
         * clamped to 10–100.
         */
        private static final String DEFAULT_TEXT_COLOR = "#252525";
        private static final String DEFAULT_BG_COLOR = "#FFFFFF";
        private static final float DEFAULT_WIDTH_PERCENTAGE = 40.0f;
        private static final float MIN_WIDTH_PERCENTAGE = 10.0f;
        private static final float MAX_WIDTH_PERCENTAGE = 100f;

        private void parseConfig(String[] configs) {
            if ((configs != null) && (configs.length > 0)) {
                for (String config : configs) {
                    // An entry needs exactly one colon. "color:red" gives a key and a value, while
                    // "width" or "a:b:c" is skipped. An entry with an empty value, such as
                    // "align:", also splits into one part and is skipped.
                    String[] keyValues = config.split("\\:");
                    if ((keyValues != null) && (keyValues.length == 2)) {
                        String key = keyValues[0];
                        String value = keyValues[1];

                        if (!TextUtils.isEmpty(key)) {
                            // Keys are trimmed and matched without regard to case. An unknown key
                            // becomes NONE, which no case handles, so the entry is ignored.
                            DataSetKey dataSetKey = DataSetKey.getDataSetKey(key.toLowerCase().trim());
                            value = value.trim();
                            switch (dataSetKey) {
                                case TYPE:
                                    // Enum lookups ignore case and give NONE for unknown text,
                                    // which later counts as unset.
                                    this.type = DataSetType.getDataSetType(value);
                                    break;
                                case ALIGN:
                                    this.align = DataSetAlignment.getDataSetAlignment(value);
                                    break;
                                case VERTICAL:
                                    this.vertical = DataSetVertical.getDataSetVertical(value);
                                    break;
                                case WIDTH:
                                    try {
                                        // Everything before a % sign is the number; with no %
                                        // sign, or one at the start, the whole value is used.
                                        // "25%" gives 25, "5%" is raised to 10 and "150" is
                                        // lowered to 100. "wide" or "%" fails to parse and gives
                                        // 40.
                                        int percentageIndex = value.indexOf("%");
                                        if (percentageIndex <= 0) {
                                            percentageIndex = value.length();
                                        }
                                        String widthPercentage = value.substring(0, percentageIndex);
                                        this.widthInPercentage = Float.parseFloat(widthPercentage);
                                        if (this.widthInPercentage < MIN_WIDTH_PERCENTAGE) {
                                            this.widthInPercentage = MIN_WIDTH_PERCENTAGE;
                                        } else if (this.widthInPercentage > MAX_WIDTH_PERCENTAGE) {
                                            this.widthInPercentage = MAX_WIDTH_PERCENTAGE;
                                        }
                                    } catch (Exception e) {
                                        this.widthInPercentage = DEFAULT_WIDTH_PERCENTAGE;
                                    }
                                    break;
                                case COLOR:
                                    try {
                                        // parseColor only checks the text, and the original string
                                        // is what gets stored. An invalid colour stores the
                                        // default rather than staying unset, so in a merge it
                                        // still overrides a colour from the other config.
                                        Color.parseColor(value);
                                        this.color = value;
                                    } catch (Exception ex) {
                                        this.color = DEFAULT_TEXT_COLOR;
                                    }
                                    break;
                                case BACKGROUND:
                                    try {
                                        Color.parseColor(value);
                                        this.background = value;
                                    } catch (Exception ex) {
                                        this.background = DEFAULT_BG_COLOR;
                                    }
                                    break;
                                case STYLE:
                                    this.style = DataSetStyle.getDataSetStyle(value);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Resolves the settings for one cell. The defaults are TEXT, CENTER vertical, width 40,
         * dark text on white and NORMAL style. The column config is applied first and the row
         * config second. The row therefore wins for alignment, vertical position, colours and
         * style, while type and width come only from the column. Either config may be null.
         */
        public static DataSetConfig getPriorityDataSetConfig(DataSetConfig rowConfig, DataSetConfig colConfig) {
            DataSetConfig priorityDataSetConfig = new DataSetConfig(
                    DataSetType.TEXT, DataSetAlignment.NONE, DataSetVertical.CENTER, DEFAULT_WIDTH_PERCENTAGE,
                    DEFAULT_TEXT_COLOR, DEFAULT_BG_COLOR, DataSetStyle.NORMAL
            );
            fillValues(priorityDataSetConfig, colConfig, true);
            fillValues(priorityDataSetConfig, rowConfig, false);

            // When neither config sets an alignment, it follows the type: TEXT and NONE align
            // left, the other types right. For example, a column "type:currency" and a row
            // "color:#FF0000" give CURRENCY, RIGHT and red text.
            if ((priorityDataSetConfig.align == null) || (priorityDataSetConfig.align == DataSetAlignment.NONE)) {
                switch (priorityDataSetConfig.type) {
                    case TEXT:
                        priorityDataSetConfig.align = DataSetAlignment.LEFT;
                        break;
                    case NONE:
                        priorityDataSetConfig.align = DataSetAlignment.LEFT;
                        break;
                    case COLOR:
                    case NUMBER:
                    case CURRENCY:
                    case PHONE:
                    case EMAIL:
                    case WEB:
                        priorityDataSetConfig.align = DataSetAlignment.RIGHT;
                        break;
                }
            }
            return priorityDataSetConfig;
        }

        private static void fillValues(DataSetConfig priorityDataSetConfig, DataSetConfig config, boolean isOnlyColConfig) {
            if ((priorityDataSetConfig != null) && (config != null)) {
                // Only the column pass may change the type, so a type entry in a row config has no
                // effect on the merged result.
                if (isOnlyColConfig && (config.type != null) && (config.type != DataSetType.NONE)) {
                    priorityDataSetConfig.type = config.type;
                }
                if ((config.align != null) && (config.align != DataSetAlignment.NONE)) {
                    priorityDataSetConfig.align = config.align;
                }
                if ((config.vertical != null) && (config.vertical != DataSetVertical.NONE)) {
                    priorityDataSetConfig.vertical = config.vertical;
                }
                // Width also comes only from columns. Any positive width replaces the default, and
                // a width set by parsing is already within 10–100.
                if (isOnlyColConfig && (config.widthInPercentage > 0)) {
                    priorityDataSetConfig.widthInPercentage = config.widthInPercentage;
                }

                if (!TextUtils.isEmpty(config.color)) {
                    priorityDataSetConfig.color = config.color;
                }
                if (!TextUtils.isEmpty(config.background)) {
                    priorityDataSetConfig.background = config.background;
                }

                if ((config.style != null) && (config.style != DataSetStyle.NONE)) {
                    priorityDataSetConfig.style = config.style;
                }
            }
        }
    }

    /**
     * One parsed table: its header, the cell rows without their config cells, and the row and
     * column configs. rows and rowConfigs share indexes because parse appends to both together.
     */
    public static class DataSet {

        public String header;
        public ArrayList<ArrayList<String>> rows;
        public ArrayList<DataSetConfig> rowConfigs;
        public ArrayList<DataSetConfig> colConfigs;
        /**
         * Cell count of the widest row, never below 1, so a table whose rows hold zero or one cell
         * reports 1.
         */
        public int maxColumnCount = 1;

        public DataSet(String header, ArrayList<ArrayList<String>> rows, ArrayList<DataSetConfig> rowConfig,
                       ArrayList<DataSetConfig> colConfig) {
            this.header = header;
            this.rows = rows;
            this.rowConfigs = rowConfig;
            this.colConfigs = colConfig;
            // rows must not be null, because it is iterated here.
            for (ArrayList<String> row : rows) {
                int columnCount = row.size();
                if (this.maxColumnCount < columnCount) {
                    this.maxColumnCount = columnCount;
                }
            }
        }

        /**
         * Writes the table to standard output: the header, the column configs on one line, then
         * each row config followed by its cells. Rows are looked up by their rowConfigs index,
         * which relies on the two lists having the same length.
         */
        private void print() {
            System.out.println("\t\t\t\t" + this.header);

            System.out.println(
                    "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
            );

            System.out.print("\t\t");
            for (DataSetConfig config : this.colConfigs) {
                System.out.print(config.toString());
            }
            System.out.println();

            for (int row = 0, len = this.rowConfigs.size(); row < len; row++) {
                DataSetConfig config = this.rowConfigs.get(row);
                System.out.print(config.toString());

                ArrayList<String> rowData = this.rows.get(row);
                for (String columnData : rowData) {
                    System.out.print(columnData + "\t\t");
                }
                System.out.println();
            }

            System.out.println(
                    "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
            );
        }
    }

    /**
     * A null or empty list prints nothing.
     */
    public static void printDataSets(ArrayList<DataSet> dataSets) {
        if ((dataSets != null) && !dataSets.isEmpty()) {
            for (DataSet dataSet : dataSets) {
                dataSet.print();
            }
        }
    }

    /**
     * Returns true for null or empty text, invalid JSON, or an object with no keys. It checks only
     * the key count. An object whose arrays hold no rows still counts as non-empty here, even
     * though parse returns no table for it.
     */
    public static boolean isEmptyDataSet(String jDataSets) {
        if (!TextUtils.isEmpty(jDataSets)) {
            try {
                JSONObject jDataSet = new JSONObject(jDataSets);
                return !((jDataSet != null) && (jDataSet.length() > 0));
            } catch (JSONException e) {
            }
        }
        return true;
    }

    /**
     * Never returns null; JSON that doesn't parse gives an empty list. Tables come in the key
     * order of the JSONObject iterator. Headers that are empty, or whose arrays are empty, are
     * skipped.
     */
    public static ArrayList<DataSet> parse(String jDataSets) {
        ArrayList<DataSet> dataSets = new ArrayList<>();

        try {
            JSONObject jDataSet = new JSONObject(jDataSets);
            if ((jDataSet != null) && (jDataSet.length() >= 1)) {

                Iterator<String> headers = jDataSet.keys();
                while (headers.hasNext()) {
                    String header = headers.next();
                    if (!TextUtils.isEmpty(header)) {
                        // A value that is not an array throws here. The outer catch then ends the
                        // whole loop, so tables for later keys are dropped and only the tables
                        // already added are returned.
                        JSONArray jRows = jDataSet.getJSONArray(header);
                        if ((jRows != null) && (jRows.length() > 0)) {
                            ArrayList<ArrayList<String>> rows;
                            ArrayList<DataSetConfig> rowConfigs = new ArrayList<>();
                            ArrayList<DataSetConfig> colConfigs = new ArrayList<>();
                            int rowsCount = jRows.length();
                            // This is only a capacity hint; rowsCount is at least 1 here, so the
                            // value is never negative.
                            rows = new ArrayList<>(rowsCount - 1);

                            // The first row holds the column configs; the first column of each other row holds its row config
                            for (int rowNumber = 0; rowNumber < rowsCount; rowNumber++) {
                                // A row that is not an array is skipped on its own, and the rest
                                // of the table is still read.
                                try {
                                    JSONArray jRowsData = jRows.getJSONArray(rowNumber);
                                    // An empty row adds neither a config nor a row, which keeps
                                    // rows and rowConfigs the same length.
                                    if ((jRowsData != null) && (jRowsData.length() > 0)) {
                                        int columnCount = jRowsData.length();
                                        if (columnCount > 0) {
                                            if (rowNumber == 0) {
                                                for (int columnNumber = 0; columnNumber < columnCount; columnNumber++) {
                                                    String column = jRowsData.optString(columnNumber, "");
                                                    // The first cell of the header row sits above the
                                                    // row config column and is discarded, so index i in
                                                    // colConfigs matches cell i of each row.
                                                    if (columnNumber > 0) {
                                                        colConfigs.add(new DataSetConfig(column));
                                                    }
                                                }
                                            } else {
                                                ArrayList<String> row = new ArrayList<>();
                                                for (int columnNumber = 0; columnNumber < columnCount; columnNumber++) {
                                                    String column = jRowsData.optString(columnNumber, "");
                                                    if (columnNumber == 0) {
                                                        // Cell 0 of a data row is always taken as its
                                                        // config, even when it is empty.
                                                        rowConfigs.add(new DataSetConfig(column));
                                                    } else {
                                                        row.add(column);
                                                    }
                                                }
                                                rows.add(row);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            // A table is kept only if it has at least one data row.
                            if (!rows.isEmpty()) {
                                DataSet dataSet = new DataSet(header, rows, rowConfigs, colConfigs);

                                // A table with at most one cell per row is kept only if the first
                                // cell of its first row has text. This drops tables such as
                                // [["h"],["cfg"]] or [["h"],["cfg",""]].
                                if (dataSet.maxColumnCount == 1) {
                                    ArrayList<String> row = rows.get(0);
                                    if (((row != null) && !row.isEmpty())) {
                                        if (!TextUtils.isEmpty(row.get(0))) {
                                            dataSets.add(dataSet);
                                        }
                                    }
                                } else {
                                    dataSets.add(dataSet);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataSets;
    }

    /**
     * Keys recognised in a config entry; NONE stands for any unknown key.
     */
    public enum DataSetKey {

        TYPE("type"),
        ALIGN("align"),
        VERTICAL("vertical"),
        WIDTH("width"),
        COLOR("color"),
        BACKGROUND("background"),
        STYLE("style"),
        NONE("na");

        public String name;

        DataSetKey(String name) {
            this.name = name;
        }

        /**
         * Searches the values one by one, ignoring case; no match gives NONE.
         */
        public static DataSetKey getDataSetKey(String name) {
            DataSetKey[] dataSetKeys = DataSetKey.values();
            for (DataSetKey dataSetKey : dataSetKeys) {
                if (dataSetKey.name.equalsIgnoreCase(name)) {
                    return dataSetKey;
                }
            }
            return DataSetKey.NONE;
        }
    }

    /**
     * Content kinds of a cell. When no alignment is set, getPriorityDataSetConfig aligns TEXT and
     * NONE left and the other types right.
     */
    public enum DataSetType {

        TEXT("text"),
        COLOR("color"),
        CURRENCY("currency"),
        NUMBER("number"),
        EMAIL("email"),
        PHONE("phone"),
        WEB("web"),
        NONE("na");

        public String name;

        DataSetType(String name) {
            this.name = name;
        }

        public static DataSetType getDataSetType(String name) {
            DataSetType[] dataSetTypes = DataSetType.values();
            for (DataSetType dataSetType : dataSetTypes) {
                if (dataSetType.name.equalsIgnoreCase(name)) {
                    return dataSetType;
                }
            }
            return DataSetType.NONE;
        }
    }

    /**
     * Horizontal alignment; NONE means unset and is replaced during merging.
     */
    public enum DataSetAlignment {

        LEFT("left"),
        RIGHT("right"),
        CENTER("center"),
        NONE("na");

        public String name;

        DataSetAlignment(String name) {
            this.name = name;
        }

        public static DataSetAlignment getDataSetAlignment(String name) {
            DataSetAlignment[] dataSetAlignments = DataSetAlignment.values();
            for (DataSetAlignment dataSetAlignment : dataSetAlignments) {
                if (dataSetAlignment.name.equalsIgnoreCase(name)) {
                    return dataSetAlignment;
                }
            }
            return DataSetAlignment.NONE;
        }
    }

    /**
     * Vertical position within a cell; the merged default is CENTER.
     */
    public enum DataSetVertical {

        TOP("top"),
        BOTTOM("bottom"),
        CENTER("center"),
        NONE("na");

        public String name;

        DataSetVertical(String name) {
            this.name = name;
        }

        public static DataSetVertical getDataSetVertical(String name) {
            DataSetVertical[] dataSetVerticals = DataSetVertical.values();
            for (DataSetVertical dataSetVertical : dataSetVerticals) {
                if (dataSetVertical.name.equalsIgnoreCase(name)) {
                    return dataSetVertical;
                }
            }
            return DataSetVertical.NONE;
        }
    }

    /**
     * Text style; the token for BOLD_ITALIC is "bold-italic", with a hyphen.
     */
    public enum DataSetStyle {

        NORMAL("normal"),
        BOLD("bold"),
        ITALIC("italic"),
        BOLD_ITALIC("bold-italic"),
        NONE("na");

        public String name;

        DataSetStyle(String name) {
            this.name = name;
        }

        public static DataSetStyle getDataSetStyle(String name) {
            DataSetStyle[] dataSetStyles = DataSetStyle.values();
            for (DataSetStyle dataSetStyle : dataSetStyles) {
                if (dataSetStyle.name.equalsIgnoreCase(name)) {
                    return dataSetStyle;
                }
            }
            return DataSetStyle.NONE;
        }
    }

}
