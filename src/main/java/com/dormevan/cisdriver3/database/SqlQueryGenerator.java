/*
 * Builds SQLite statement text by string concatenation and reads typed values back out of an
 * Android Cursor. The insert and select methods take table and column objects from the
 * DatabaseSchema given to the constructor and drive a SqlBuilder. SqlBuilder appends keywords,
 * column names, separators and quoted, escaped literals into one StringBuilder that toString
 * returns. StringTools does the cutting and quote doubling for text values. DataReader is the read
 * side: it looks each column up by name and turns SQL NULL or a missing column into a default,
 * while DateTimeConverter holds standalone formatting and parsing helpers with fixed patterns and
 * locales.
 */
package com.dormevan.cisdriver3.database;

import android.database.Cursor;

import com.dormevan.cisdriver3.database.DatabaseSchemaBase.TableBase;
import com.dormevan.cisdriver3.database.DatabaseSchemaBase.TableColumn;
import com.dormevan.cisdriver3.database.SqlQueryGenerator.SqlBuilder.Operators;
import com.dormevan.cisdriver3.database.SqlQueryGenerator.SqlBuilder.StatementsType;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SqlQueryGenerator {

	/**
	 * Source of the table names and column objects for every query method except the static CREATE
	 * TABLE builder; it must be non-null before any of those methods is called.
	 */
	DatabaseSchema dbSchema;

	public SqlQueryGenerator(DatabaseSchema dbSchema) {
		this.dbSchema = dbSchema;
	}

	/**
	 * Joins the column definitions with commas, then appends each constraint string as is with no
	 * separator, so a constraint has to start with its own comma for the SQL to stay valid. With
	 * columns a and b and constraint ",PRIMARY KEY(a)" the result is CREATE TABLE
	 * t(a-def,b-def,PRIMARY KEY(a)); an empty column list gives CREATE TABLE t().
	 */
	public static String generateCreateTableQuery(TableBase table) {
		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE ").append(table.tableName).append("(");

		// Keeps the comma off the first column, so commas only go between definitions.
		boolean isFirst = true;

		for (TableColumn column : table.columns) {

			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(",");
			}

			sb.append(column.getColumnDefinition());
		}

		for (String constraint : table.constraints) {
			sb.append(constraint);
		}

		sb.append(")");

		return sb.toString();
	}

	/**
	 * Produces one INSERT with four columns matched by position to four values. The key and value
	 * strings are cut to their column lengths and escaped, while the two ids are written as bare
	 * integers; for job 5, leg 2, key k and value v the text ends in VALUES  (5,2,'k','v') .
	 */
	public String getInsertJobAdditionalPropertyQuery(int jobId, int legId,
			String key, String value) {

		SqlBuilder sb = new SqlBuilder(StatementsType.Insert);

		sb.Append(dbSchema.jobExt.tableName);
		sb.Bracket().Open();

		// Every entry but the last passes true so a comma follows it; the column list and the
		// value list below must keep the same count and order.
		sb.AppendColumn(dbSchema.jobExt.COL_JOB_ID, true);
		sb.AppendColumn(dbSchema.jobExt.COL_LEG_ID, true);
		sb.AppendColumn(dbSchema.jobExt.COL_KEY, true);
		sb.AppendColumn(dbSchema.jobExt.COL_VALUE, false);

		sb.Bracket().Close();

		sb.AppendOperator(Operators.Values);
		sb.Bracket().Open();

		sb.AppendValue(jobId, true);
		sb.AppendValue(legId, true);
		sb.AppendValue(key, true, dbSchema.jobExt.COL_KEY);
		sb.AppendValue(value, false, dbSchema.jobExt.COL_VALUE);

		sb.Bracket().Close();

		return sb.toString();
	}

	/**
	 * Writes 29 leg columns and 29 values matched by position, so a new column needs a column line
	 * and a value line at the same place in both lists, with only the final entry passing false.
	 * The leg's own id fills the follow-id column and its parent job supplies the job id, so
	 * leg.job must be set.
	 */
	public String getInsertLegQuery(OMLeg leg) {

		SqlBuilder sb = new SqlBuilder(StatementsType.Insert);

		sb.Append(dbSchema.leg.tableName);
		sb.Bracket().Open();

		sb.AppendColumn(dbSchema.leg.COL_FOLLOW_ID, true);
		sb.AppendColumn(dbSchema.leg.COL_JOB_ID, true);
		sb.AppendColumn(dbSchema.leg.COL_LINE_NO, true);
		sb.AppendColumn(dbSchema.leg.COL_SERVICE_CODE, true);
		sb.AppendColumn(dbSchema.leg.COL_LOCATION, true);
		sb.AppendColumn(dbSchema.leg.COL_COMPANY, true);
		sb.AppendColumn(dbSchema.leg.COL_ADDRESS1, true);
		sb.AppendColumn(dbSchema.leg.COL_ADDRESS2, true);
		sb.AppendColumn(dbSchema.leg.COL_ADDRESS3, true);
		sb.AppendColumn(dbSchema.leg.COL_CLIENT_CONTACT, true);
		sb.AppendColumn(dbSchema.leg.COL_CLIENT_PHONE, true);
		sb.AppendColumn(dbSchema.leg.COL_ACTION_TYPE, true);
		sb.AppendColumn(dbSchema.leg.COL_ACTION_BY_TIME, true);
		sb.AppendColumn(dbSchema.leg.COL_ITEMS, true);
		sb.AppendColumn(dbSchema.leg.COL_WEIGHT, true);
		sb.AppendColumn(dbSchema.leg.COL_CUBIC_VOL, true);
		sb.AppendColumn(dbSchema.leg.COL_LAST_UPDATED, true);
		sb.AppendColumn(dbSchema.leg.COL_ACTION_TIME, true);
		sb.AppendColumn(dbSchema.leg.COL_WAIT_TIME, true);
		sb.AppendColumn(dbSchema.leg.COL_POD, true);
		sb.AppendColumn(dbSchema.leg.COL_RECV_INFO, true);
		sb.AppendColumn(dbSchema.leg.COL_SIGNATURE_FILE, true);
		sb.AppendColumn(dbSchema.leg.COL_WAIT_SIGNATURE_FILE, true);
		sb.AppendColumn(dbSchema.leg.COL_WAIT_NAME, true);
		sb.AppendColumn(dbSchema.leg.COL_PRIORITY, true);
		sb.AppendColumn(dbSchema.leg.COL_DRIVER_INSTRUCTIONS, true);
		sb.AppendColumn(dbSchema.leg.COL_REFERENCES, true);
		sb.AppendColumn(dbSchema.leg.COL_LATLNG, true);
		sb.AppendColumn(dbSchema.leg.COL_CONNOTE, false);

		sb.Bracket().Close();

		sb.AppendOperator(Operators.Values);
		sb.Bracket().Open();

		sb.AppendValue(leg.getLegId(), true);
		sb.AppendValue(leg.job.getJobId(), true);
		sb.AppendValue(leg.getLineNo(), true);
		sb.AppendValue(leg.getServiceCode(), true,
				dbSchema.leg.COL_SERVICE_CODE);
		sb.AppendValue(leg.getLocation(), true, dbSchema.leg.COL_LOCATION);
		sb.AppendValue(leg.getCompany(), true, dbSchema.leg.COL_COMPANY);
		sb.AppendValue(leg.getAddress1(), true, dbSchema.leg.COL_ADDRESS1);
		sb.AppendValue(leg.getAddress2(), true, dbSchema.leg.COL_ADDRESS2);
		sb.AppendValue(leg.getAddress3(), true, dbSchema.leg.COL_ADDRESS3);
		sb.AppendValue(leg.getClientContact(), true,
				dbSchema.leg.COL_CLIENT_CONTACT);
		sb.AppendValue(leg.getClientPhone(), true, dbSchema.leg.COL_CLIENT_PHONE);
		sb.AppendValue(leg.getActionType(), true, dbSchema.leg.COL_ACTION_TYPE);
		sb.AppendValue(leg.getActionByTime(), true,
				dbSchema.leg.COL_ACTION_BY_TIME);
		// Items, weight, cubic volume, action time, wait time and priority go through the
		// overloads that take no column, so they are never truncated.
		sb.AppendValue(leg.getItems(), true);
		sb.AppendValue(leg.getWeight(), true);
		sb.AppendValue(leg.getCubicVol(), true);
		sb.AppendValue(leg.getLastUpdated(), true,
				dbSchema.leg.COL_LAST_UPDATED);
		sb.AppendValue(leg.getActionTime(), true);
		sb.AppendValue(leg.getWaitTime(), true);
		sb.AppendValue(leg.getPod(), true, dbSchema.leg.COL_POD);
		sb.AppendValue(leg.getRecvInfo(), true, dbSchema.leg.COL_RECV_INFO);
		sb.AppendValue(leg.getSignatureFile(), true,
				dbSchema.leg.COL_SIGNATURE_FILE);
		sb.AppendValue(leg.getWaitSignatureFile(), true,
				dbSchema.leg.COL_WAIT_SIGNATURE_FILE);
		sb.AppendValue(leg.getWaitName(), true, dbSchema.leg.COL_WAIT_NAME);
		sb.AppendValue(leg.isPriority(), true);
		sb.AppendValue(leg.getDriverInstructions(), true,
				dbSchema.leg.COL_DRIVER_INSTRUCTIONS);
		sb.AppendValue(leg.getReferences(), true, dbSchema.leg.COL_REFERENCES);
		sb.AppendValue(leg.getLatLng(), true, dbSchema.leg.COL_LATLNG);
		sb.AppendValue(leg.getConNote(), false, dbSchema.leg.COL_CONNOTE);

		sb.Bracket().Close();

		return sb.toString();
	}

	/**
	 * Selects job ids in ascending id order. When the flag is true it keeps only jobs whose status
	 * equals the COMPLETED code; otherwise it keeps every job whose status differs from it. Under
	 * SQL comparison rules a row with a NULL status matches neither query.
	 */
	public String getListJobIdsQuery(boolean onlyCompletedJobs) {

		SqlBuilder sb = new SqlBuilder(StatementsType.Select);
		sb.AppendColumn(dbSchema.job.COL_JOB_ID, false);
		sb.AppendOperator(Operators.From);
		sb.Append(dbSchema.job.tableName).Append(" WHERE ");

		sb.AppendColumn(dbSchema.job.COL_STATUS, false);

		if (onlyCompletedJobs) {
			sb.Append(" = ");
			sb.AppendValue(OMJob.JobStatuses.COMPLETED.code, false,
					dbSchema.job.COL_STATUS);
		} else {

			sb.Append(" <> ");
			sb.AppendValue(OMJob.JobStatuses.COMPLETED.code, false,
					dbSchema.job.COL_STATUS);
		}

		sb.AppendOperator(Operators.OrderBy);
		// ORDER BY takes the bare name from getName, while AppendColumn writes the column object
		// through its string form.
		sb.Append(dbSchema.job.COL_JOB_ID.getName());

		return sb.toString();
	}

	/**
	 * Sets the passed job's last-updated value to the current time before building the INSERT, so
	 * the caller's object is changed. The SQL fills that column with the database's
	 * CURRENT_TIMESTAMP rather than with the stamped value. The column list and the value list
	 * both have 26 entries, matched by position.
	 */
	public String getInsertJobQuery(OMJob job) {

		// Stamp the job's last-updated time
		job.setLastUpdated(DataTypeConverter.convertDateTime(DateTimeUtil
				.now()));

		SqlBuilder sb = new SqlBuilder(StatementsType.Insert);

		sb.Append(dbSchema.job.tableName);
		sb.Bracket().Open();

		sb.AppendColumn(dbSchema.job.COL_JOB_NO, true);
		sb.AppendColumn(dbSchema.job.COL_JOB_ID, true);
		sb.AppendColumn(dbSchema.job.COL_JOB_DATE, true);
		sb.AppendColumn(dbSchema.job.COL_READY_TIME, true);
		sb.AppendColumn(dbSchema.job.COL_DELIVER_BY, true);
		sb.AppendColumn(dbSchema.job.COL_DRIVER_NO, true);
		sb.AppendColumn(dbSchema.job.COL_SERVICE_CODE, true);
		sb.AppendColumn(dbSchema.job.COL_CLIENT_CONTACT, true);
		sb.AppendColumn(dbSchema.job.COL_CLIENT_PHONE, true);
		sb.AppendColumn(dbSchema.job.COL_CLIENT_NAME, true);

		sb.AppendColumn(dbSchema.job.COL_VEHICLE_TYPE, true);
		sb.AppendColumn(dbSchema.job.COL_JOB_ITEMS, true);
		sb.AppendColumn(dbSchema.job.COL_JOB_WEIGHT, true);
		sb.AppendColumn(dbSchema.job.COL_JOB_CUBIC, true);

		sb.AppendColumn(dbSchema.job.COL_BOND_NAME, true);
		sb.AppendColumn(dbSchema.job.COL_BOND_COUNT, true);
		sb.AppendColumn(dbSchema.job.COL_GOODS_DESC, true);
		sb.AppendColumn(dbSchema.job.COL_LAST_UPDATED, true);
		sb.AppendColumn(dbSchema.job.COL_EXTRA_INFO, true);
		sb.AppendColumn(dbSchema.job.COL_MESG_TEXT, true);
		sb.AppendColumn(dbSchema.job.COL_STATUS, true);
		sb.AppendColumn(dbSchema.job.COL_ACCEPT_TIME_OUT, true);
		sb.AppendColumn(dbSchema.job.COL_PRIORITY, true);
		sb.AppendColumn(dbSchema.job.COL_CHANGE_LOGS, true);
		sb.AppendColumn(dbSchema.job.COL_CONNOTE, true);
		sb.AppendColumn(dbSchema.job.COL_PCL_SCAN, false);

		sb.Bracket().Close();

		sb.AppendOperator(Operators.Values);
		sb.Bracket().Open();

		sb.AppendValue(job.getJobNo(), true);
		sb.AppendValue(job.getJobId(), true);
		sb.AppendValue(job.getJobDate(), true, dbSchema.job.COL_JOB_DATE);
		sb.AppendValue(job.getReadyTime(), true, dbSchema.job.COL_READY_TIME);
		sb.AppendValue(job.getDeliverBy(), true, dbSchema.job.COL_DELIVER_BY);
		sb.AppendValue(job.getDriverNo(), true, dbSchema.job.COL_DRIVER_NO);
		sb.AppendValue(job.getServiceCode(), true, dbSchema.job.COL_SERVICE_CODE);
		sb.AppendValue(job.getClientContact(), true,
				dbSchema.job.COL_CLIENT_CONTACT);
		sb.AppendValue(job.getClientPhone(), true, dbSchema.job.COL_CLIENT_PHONE);
		sb.AppendValue(job.getClientName(), true, dbSchema.job.COL_CLIENT_NAME);

		sb.AppendValue(job.getVehicleType(), true, dbSchema.job.COL_VEHICLE_TYPE);
		sb.AppendValue(job.getJobItems(), true);
		sb.AppendValue(job.getJobWeight(), true);
		sb.AppendValue(job.getJobCubic(), true);
		sb.AppendValue(job.getBondName(), true, dbSchema.job.COL_BOND_NAME);
		sb.AppendValue(job.getBondCount(), true);
		sb.AppendValue(job.getGoodsDesc(), true, dbSchema.job.COL_GOODS_DESC);
		// Last-updated column is filled from the database clock
		sb.Append("CURRENT_TIMESTAMP").Append(",");
		sb.AppendValue(job.getExtraInfo(), true, dbSchema.job.COL_EXTRA_INFO);
		sb.AppendValue(job.getMesgText(), true, dbSchema.job.COL_MESG_TEXT);
		sb.AppendValue(job.getStatus(), true, dbSchema.job.COL_STATUS);
		sb.AppendValue(job.getAcceptTimeout(), true);
		sb.AppendValue(job.isPriority(), true);
		sb.AppendValue(job.getChangeLogs(), true, dbSchema.job.COL_CHANGE_LOGS);
		sb.AppendValue(job.getConnote(), true, dbSchema.job.COL_CONNOTE);
		sb.AppendValue(job.getPclScan(), false, dbSchema.job.COL_PCL_SCAN);

		sb.Bracket().Close();

		return sb.toString();
	}

	/**
	 * Picks a SQL literal by the column's declared type, compared ignoring case. Null gives NULL
	 * for any column and booleans give 1 or 0. Datetimes become quoted text from
	 * DataTypeConverter, integers and reals use their plain string form, and nvarchar and text are
	 * quoted with single quotes doubled. Any other type falls back to the plain string form. The
	 * value must match the type, since boolean and datetime columns cast it to Boolean or Date.
	 */
	String convertValue(Object value, TableColumn column) {
		if (value == null) {
			return "NULL";
		}

		if (column.getType().equalsIgnoreCase(TableColumn.TYPE_BOOLEAN)) {
			if ((Boolean) value == true)
				return "1";
			else
				return "0";

		} else if (column.getType().equalsIgnoreCase(TableColumn.TYPE_DATETIME)) {
			// Unlike SqlBuilder's Date overload, which writes epoch milliseconds, this path writes
			// the converter's text form.
			return "'" + DataTypeConverter.convertDateTime((Date) value) + "'";

		} else if (column.getType().equalsIgnoreCase(TableColumn.TYPE_INTEGER)) {
			return String.valueOf(value);

		} else if (column.getType()
				.equalsIgnoreCase(TableColumn.TYPE_NVARCHAR)) {
			return "'" + StringTools.StringEscape(String.valueOf(value)) + "'";

		} else if (column.getType().equalsIgnoreCase(TableColumn.TYPE_REAL)) {
			return String.valueOf(value);

		} else if (column.getType().equalsIgnoreCase(TableColumn.TYPE_TEXT)) {
			return "'" + StringTools.StringEscape(String.valueOf(value)) + "'";

		} else {
			return String.valueOf(value);
		}
	}

	/**
	 * Fixed-pattern date and time helpers; each call builds a new SimpleDateFormat with a fixed
	 * locale, so output and parsing do not follow the device language.
	 */
	public static class DateTimeConverter {

		public static final String FORMAT_TIME = "HH:mm";
		public static final String FORMAT_LONG_TIME = "HH:mm:ss";
		public static final String FORMAT_DATE = "yyyy-MM-dd";

		/**
		 * Formats on a 24-hour clock as hours and minutes. A null date gives the empty string, as
		 * does any exception, which is logged first; the other formatting helpers below follow the
		 * same rule.
		 */
		public static String ConvertTimeToString(Date date) {
			if (date == null)
				return "";

			try {
				SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME,
						Locale.US);
				String actionByTime = format.format(date);
				return actionByTime;
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("Error", e);
				return "";
			}

		}

		public static String ConvertDateToString(Date date) {
			if (date == null)
				return "";

			try {
				SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE,
						Locale.US);

				String actionByTime = format.format(date);
				return actionByTime;
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("Error", e);
				return "";
			}
		}

		public static String ConvertDateTimeToString(Date date) {
			if (date == null)
				return "";

			try {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm", Locale.US);

				String actionByTime = format.format(date);
				return actionByTime;
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("Error", e);
				return "";
			}
		}

		/**
		 * The caller supplies the pattern. An invalid pattern makes the SimpleDateFormat
		 * constructor throw IllegalArgumentException, which is caught, logged and turned into the
		 * empty string.
		 */
		public static String ConvertDateTimeToString(Date date, String format) {
			if (date == null)
				return "";

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
				String actionByTime = sdf.format(date);
				return actionByTime;
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("Error", e);
				return "";
			}
		}

		/**
		 * Parses the date-only pattern from the trimmed text. A null argument fails at trim, and
		 * that or any parse error is logged and returns null. SimpleDateFormat.parse reads from
		 * the start of the string, so text after a valid date is ignored.
		 */
		public static Date ConvertToDate(String date) {

			try {
				date = date.trim();
				SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE,
						Locale.ENGLISH);
				Date OMActionDate = format.parse(date);
				return OMActionDate;
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("Error", e);

				return null;
			}
		}

		/**
		 * The text must include seconds. Null, blank and unparseable input all give null, and
		 * failures here are not logged.
		 */
		public static Date ConvertToDateTime(String time) {
			if (time == null)
				return null;

			try {
				time = time.trim();
				if (StringUtil.isBlank(time))
					return null;

				SimpleDateFormat format1 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				Date date = format1.parse(time);
				return date;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * Parses hours and minutes only, so the returned Date carries that time of day on the
		 * formatter's default date fields. Failures, including null input, are logged and give
		 * null.
		 */
		public static Date ConvertToTime(String time) {
			try {
				time = time.trim();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						FORMAT_TIME, Locale.ENGLISH);
				Date actionByTime = simpleDateFormat.parse(time);
				return actionByTime;
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("Error", e);
				return null;
			}
		}
	}

	/**
	 * Wraps a Cursor already positioned by the caller. Each read looks the column up by name, and
	 * getColumnIndex returns -1 for a name not in the result. SQL NULL and missing columns both
	 * map to a per-type default.
	 */
	public static class DataReader {
		final Cursor cursor;

		public DataReader(Cursor cursor) {
			this.cursor = cursor;
		}

		/**
		 * Only a stored 1 is true; NULL, 0, any other number such as 2, and a missing column all
		 * give false.
		 */
		public boolean ReadBoolean(TableColumn column) {
			int index = cursor.getColumnIndex(column.getName());

			if (index >= 0 && cursor.isNull(index)) {
				return false;
			} else if (index >= 0
					&& cursor.getInt(cursor.getColumnIndex(column.getName())) == 1) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * NULL and a missing column both give defaultValue, so a caller cannot tell them from a
		 * stored value equal to the default.
		 */
		public int ReadInt(TableColumn column, int defaultValue) {
			int index = cursor.getColumnIndex(column.getName());

			if (index >= 0 && cursor.isNull(index)) {
				return defaultValue;
			} else if (index >= 0) {
				return cursor.getInt(cursor.getColumnIndex(column.getName()));
			} else {
				return defaultValue;
			}
		}

		public int ReadInt(TableColumn column) {
			return ReadInt(column, 0);
		}

		public long ReadLong(TableColumn column) {
			int index = cursor.getColumnIndex(column.getName());

			if (index >= 0 && cursor.isNull(index)) {
				return 0L;
			} else if (index >= 0) {
				return cursor.getLong(cursor.getColumnIndex(column.getName()));
			}
			return 0L;
		}

		/**
		 * Three outcomes: SQL NULL gives null and a missing column gives the empty string. A
		 * stored value comes back trimmed, so "  AB " reads as "AB".
		 */
		public String ReadString(TableColumn column) {
			int index = cursor.getColumnIndex(column.getName());

			if (index >= 0 && cursor.isNull(index)) {
				return null;
			} else if (index >= 0) {
				return cursor.getString(cursor.getColumnIndex(column.getName()))
						.trim();
			} else {
				return "";
			}
		}

		public double ReadDouble(TableColumn column) {
			int index = cursor.getColumnIndex(column.getName());

			if (index >= 0 && cursor.isNull(index)) {
				return 0.0D;
			} else if (index >= 0) {
				return cursor.getDouble(cursor.getColumnIndex(column.getName()));
			}
			return 0.0D;
		}

		/**
		 * Reads the column as a long of epoch milliseconds, the form SqlBuilder's Date overload
		 * writes; NULL and a missing column give null.
		 */
		public Date ReadDateTime(TableColumn column) {
			int index = cursor.getColumnIndex(column.getName());

			if (index >= 0 && cursor.isNull(index)) {
				return null;
			} else if (index >= 0) {
				long utc = cursor.getLong(cursor.getColumnIndex(column
						.getName()));
				return new Date(utc);
			} else {
				return null;
			}
		}

	}

	/**
	 * Accumulates one statement in a single StringBuilder. The caller sets the order of calls and
	 * passes setSeparator true on every list entry except the last. The bracket helper writes into
	 * the same buffer, so Bracket().Open() and Close() interleave with the Append calls in
	 * sequence.
	 */
	public static class SqlBuilder {
		StringBuilder sb = new StringBuilder();
		BracketOperator m_bracket = null;

		public SqlBuilder() {
			this.m_bracket = new BracketOperator(this.sb);
		}

		/**
		 * Insert starts the text with INSERT INTO and Select with SELECT; the no-argument
		 * constructor starts empty.
		 */
		public SqlBuilder(StatementsType type) {
			this.m_bracket = new BracketOperator(this.sb);

			if (type == StatementsType.Insert)
				this.sb.append("INSERT INTO ");
			else if (type == StatementsType.Select)
				this.sb.append("SELECT ");

		}

		public BracketOperator Bracket() {
			return m_bracket;
		}

		/**
		 * Each keyword is padded with spaces on both sides so it can follow a name or bracket
		 * directly. With Close ending in a space, the text holds doubled spaces, which SQL
		 * ignores.
		 */
		public SqlBuilder AppendOperator(Operators operator) {
			switch (operator) {
			case AND:
				this.sb.append(" AND ");
				break;
			case OR:
				this.sb.append(" OR ");
				break;
			case Where:
				this.sb.append(" WHERE ");
				break;
			case OrderBy:
				this.sb.append(" ORDER BY ");
				break;
			case Values:
				this.sb.append(" VALUES ");
				break;
			case From:
				this.sb.append(" FROM ");
				break;
			}

			return this;
		}

		public SqlBuilder Append(String query) {
			this.sb.append(query);
			return this;
		}

		/**
		 * Appends the column object through StringBuilder.append(Object), so the text written is
		 * whatever TableColumn.toString returns.
		 */
		public SqlBuilder AppendColumn(TableColumn columnName,
				boolean setSeparator) {

			this.sb.append(columnName);
			if (setSeparator)
				this.sb.append(",");

			return this;
		}

		public SqlBuilder AppendValue(boolean value, boolean setSeparator) {
			if (value)
				this.sb.append(1);
			else
				this.sb.append(0);

			if (setSeparator)
				this.sb.append(",");

			return this;
		}

		public SqlBuilder AppendValue(int value, boolean setSeparator) {
			this.sb.append(value);
			if (setSeparator)
				this.sb.append(",");

			return this;
		}

		public SqlBuilder AppendValue(double value, boolean setSeparator) {
			this.sb.append(value);
			if (setSeparator)
				this.sb.append(",");

			return this;
		}

		/**
		 * Writes the Date as its epoch milliseconds inside single quotes, so one second after the
		 * epoch gives '1000'; a null Date gives NULL.
		 */
		public SqlBuilder AppendValue(Date value, boolean setSeparator) {
			if (value != null) {
				this.sb.append("'");
				this.sb.append(value.getTime());
				this.sb.append("'");
			} else {
				this.sb.append("NULL");
			}

			if (setSeparator)
				this.sb.append(",");

			return this;
		}

		/**
		 * The column is not used; the value is written exactly as the two-argument form writes it.
		 */
		public SqlBuilder AppendValue(Date value, boolean setSeparator,
				TableColumn column) {

			return AppendValue(value, setSeparator);
		}

		/**
		 * Builds column = value with no separator. Strings are quoted with single quotes doubled,
		 * so O'Brien becomes col = 'O''Brien', and other values use their string form, so 5 gives
		 * col = 5.
		 */
		public SqlBuilder AppendEquation(TableColumn column, Object value) {

			if (value instanceof String) {
				this.Append(column + " = " + "'"
						+ StringTools.StringEscape((String) value) + "'");
			} else {
				this.Append(column + " = " + value);
			}

			return this;
		}

		/**
		 * The value is cut to the column length when that length is positive, and then escaped,
		 * so a cut never splits a doubled quote; a zero or negative length keeps the whole
		 * string. A null value is written as NULL.
		 */
		public SqlBuilder AppendValue(String value, boolean setSeparator,
				TableColumn column) {

			if (value == null) {
				this.sb.append("NULL");
			} else {
				this.sb.append("'");

				if (column.getLength() > 0) {

					// Cut first, then escape: with length 3, O'Brien is cut to O'B and escaped to
					// O''B, four characters inside the quotes.
					this.sb.append(StringTools.StringEscape(StringTools.Truncate(value, column.getLength())));

				} else {
					this.sb.append(StringTools.StringEscape(value));
				}

				this.sb.append("'");
			}

			if (setSeparator)
				this.sb.append(",");

			return this;
		}

		/**
		 * Holds its own reference to the builder's buffer; Open writes a space before the bracket
		 * and Close writes a space after it.
		 */
		public class BracketOperator {

			StringBuilder sb;

			public BracketOperator(StringBuilder builder) {
				sb = builder;
			}

			public void Open() {
				sb.append(" (");
			}

			public void Close() {
				sb.append(") ");
			}
		}

		@Override
		public String toString() {
			return this.sb.toString();
		}

		public enum Operators {
			Values, From, Where, OrderBy, AND, OR
		}

		public enum StatementsType {
			Insert, Select
		}

	}

	/**
	 * Truncate returns null, empty and whitespace-only strings unchanged and otherwise keeps the
	 * first length characters, so "abcdef" with 3 gives "abc". A negative length reaches substring
	 * and throws, and the String AppendValue only calls it for positive lengths.
	 */
	public static class StringTools {
		public static String Truncate(String value, int length) {

			if (StringUtil.isBlank(value))
				return value;

			if (value.length() <= length)
				return value;
			else
				return value.substring(0, length);
		}

		/**
		 * Doubles each single quote, which is how SQL puts a quote inside a quoted literal, so
		 * it's becomes it''s; null passes through as null.
		 */
		public static String StringEscape(String value) {
			if (value == null)
				return value;
			else
				return value.replaceAll("'", "''");
		}

	}
}
