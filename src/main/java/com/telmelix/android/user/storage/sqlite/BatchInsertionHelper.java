package com.telmelix.android.user.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Helper class to insert rows as a batch into sqlite.
 *
 **/
public class BatchInsertionHelper {
	/**
	 * Only static methods are used, so no instances are created.
	 */
	private BatchInsertionHelper() {
	}

	/**
	 * Inserts rows as a batch.
	 *
	 * @return the number of rows whose insert returned a positive row id
	 */
	public static int insertBatch(SQLiteDatabase db,
	                              BatchInterface batchInterface) {
		// A null interface inserts nothing, opens no transaction and returns 0.
		if (batchInterface == null) {
			return 0;
		}

		String tableName = batchInterface.getTableName();
		String[] columns = batchInterface.getColumns();
		// Start the transaction
		db.beginTransaction();
		batchInterface.getRows().size();
		int rowsAdded = 0;
		SQLiteStatement sqliteInsert = null;

		try {
			// Prepare the statement for execution
			String sqlStatement = "INSERT OR REPLACE INTO " + tableName + "("
					+ getCommaSepValues(columns) + ") VALUES("
					+ getEmptyValues(columns.length) + ")";
			// Compiled once and reused for every row. For example, columns {"id","name"} on table
			// t give "INSERT OR REPLACE INTO t(id,name) VALUES(?,?)".
			sqliteInsert = db.compileStatement(sqlStatement);

			// Bind the values of each data row to the prepared statement,
			// execute it and count the rows whose insert returned a positive
			// row id
			int index = 0;
			ArrayList dataRows = batchInterface.getRows();
			ArrayList<BindData> bindDataList = new ArrayList<BindData>();
			for (Object dataRow : dataRows) {
				// SQLite bind indexes start at 1, so each row restarts at 1. Values must be added
				// in the same order as getColumns().
				index = 1;
				// The list is reused across rows, so it is cleared to keep the previous row's
				// values from carrying over.
				bindDataList.clear();
				// add data row by data row values into the bindDataList
				batchInterface.addValuesIntoBindDataList(bindDataList, dataRow);
				for (BindData bindData : bindDataList) {
					BindData.insert(sqliteInsert, index++, bindData);
				}
				// With OR REPLACE, a replaced row also returns a positive row id, so replacements
				// are counted as added.
				long retVal = sqliteInsert.executeInsert();
				if (retVal > 0)
					rowsAdded++;
			}
			// This is only marked after every row has run. If any row throws, endTransaction rolls
			// back the whole batch.
			db.setTransactionSuccessful();
		} finally {
			if (sqliteInsert != null)
				sqliteInsert.close();
			db.endTransaction();
		}
		return rowsAdded;
	}

	/**
	 * Builds the comma separated "?" placeholders for the given count.
	 */
	private static String getEmptyValues(int countValue) {
		String returnValue = "";

		for (int index = 0; index < countValue; index++) {
			// For example, countValue 3 gives "?,?,?" and 0 gives "".
			returnValue += "?" + ((index != countValue - 1) ? "," : "");
		}
		return returnValue;
	}

	/**
	 * Joins the given column names with commas.
	 */
	private static String getCommaSepValues(String[] columnList) {
		String returnValue = "";

		// A null or empty column list gives "".
		if (columnList == null || columnList.length < 1) {
			return returnValue;
		}

		int length = columnList.length;
		for (int index = 0; index < length; index++) {
			returnValue += columnList[index] + ((index != length - 1) ? "," : "");
		}

		return returnValue;
	}

	/**
	 * This class holds the information to do a batch insertion into sqlite. All
	 * the represented knowledge we need here is how to bind values into
	 * SQLiteStatement
	 */
	public static class BindData {
		// type of data
		BindDataType type;
		// value if type is string
		String valueStr;
		// value if type is long
		long valueLong;

		// value if the type is blob
		byte[] valueBlob;

		// Initialize this bind data with a string value
		public BindData(String value) {
			this.type = BindDataType.STRING;
			this.valueStr = value;
		}

		// Initialize this bind data with a long value
		public BindData(long value) {
			this.type = BindDataType.LONG;
			this.valueLong = value;
		}

		// Initialize this bind data with double data
		public BindData(double value) {
			// The double is bound as its string form, for example 1.5 becomes "1.5".
			this(String.valueOf(value));
		}

		// Initialize the blob type
		public BindData(int index, byte[] value) {
			this.type = BindDataType.BLOB;
			this.valueBlob = value;
		}

		/**
		 * Performs insertion to the sqlite statement at the given index using
		 * BindData
		 */
		static void insert(SQLiteStatement sqliteInsert, int index,
		                          BindData data) {
			if (data == null)
				return;
			switch (data.type) {
				case STRING:
					// A null or empty string is both bound as "", never as SQL NULL.
					sqliteInsert.bindString(index, TextUtils.isEmpty(data.valueStr) ? "" : data.valueStr);
					break;
				case BLOB:
					sqliteInsert.bindBlob(index, data.valueBlob);
					break;
				case LONG:
					sqliteInsert.bindLong(index, data.valueLong);
					break;
				case NULL:
					sqliteInsert.bindNull(index);
					break;
			}
		}
	}

	/**
	 * This is the core of the BatchInsertionHelper. This is the interface that
	 * exposes the required methods a client needs to implement to facilitate
	 * batch insertion. Below is the list of needs to be implemented by the
	 * client.
	 * <p/>
	 * 1. Return the list of data rows.
	 * <p/>
	 * 2. Returns the table in which the data rows needs to be inserted into.
	 * <p/>
	 * 3. The list of columns are needed. This is needed for creating the SQL
	 * insert statement.
	 * <p/>
	 * 4. Maps a data row into a BindData
	 */
	public static interface BatchInterface<T> {
		// returns the list of data rows that needs to be inserted
		ArrayList<T> getRows();

		// returns the table in which data rows are inserted into
		String getTableName();

		// returns the columns in which data rows are inserted into
		String[] getColumns();

		// helper method to help in populating the bindDataList
		public void addValuesIntoBindDataList(ArrayList<BindData> bindDataList, T data);
	}

	/**
	 * This enum holds the type of data that can be bind into the sqlitestatement
	 */
	private enum BindDataType {
		STRING, BLOB, LONG, NULL
	}
}
