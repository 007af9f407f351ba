/*
 * Describes the local database as ten table definitions, each a TableBase subclass whose public
 * final TableColumn fields are built by InitColumn from a column name, a DataTypes value and,
 * optionally, a size and extra SQL text. Java runs the TableBase constructor first, then each
 * subclass's field initializers, then the rest of its constructor body. That order lets key and
 * constraint calls in a constructor body already use the columns. A DatabaseSchema instance
 * creates one of each table under a fixed name. getTables collects them back by reflection over
 * the public fields, so code that needs every table can iterate that list instead of naming each
 * one.
 */
package com.dormevan.cisdriver3.database;

import com.dormevan.cisdriver3.database.DatabaseSchemaBase.TableBase;
import com.dormevan.cisdriver3.database.DatabaseSchemaBase.TableColumn;
import com.dormevan.cisdriver3.database.DatabaseSchemaBase.TableColumn.DataTypes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one instance of each table definition; the instance fields are created when a
 * DatabaseSchema is constructed, so each schema object has its own set of TableBase objects.
 */
public class DatabaseSchema {

	/**
	 * Main job row: job_id is the only primary key, declared through the extra text passed to
	 * InitColumn rather than through addPrimaryKey, so this table needs no constructor body.
	 */
	public static class JobTable extends TableBase {

        /**
         * Column name constants used by the COL_ fields below; the SQL name is the string value,
         * which can differ from the constant's name, as ACCEPT_TIME_OUT maps to accept_timeout.
         */
        public static class Columns {
            public static String DRIVER_NO = "driver_no";
            public static String CONNOTE = "connote";
            public static String JOB_ID = "job_id";
            public static String JOB_NO = "job_no";
            public static String STATUS = "status";
            public static String CLIENT_NAME = "client_name";
            public static String CLIENT_PHONE = "client_phone";
            public static String CLIENT_CONTACT = "client_contact";
            public static String JOB_DATE = "job_date";
            public static String VEHICLE_TYPE = "vehicle_type";
            public static String READY_TIME = "ready_time";
            public static String SERVICE_CODE = "service_code";
            public static String EXTRA_INFO = "extra_info";
            public static String DELIVER_BY = "deliver_by";
            public static String BOND_COUNT = "bond_count";
            public static String BOND_NAME = "bond_name";
            public static String GOODS_DESC = "goods_desc";
            public static String MESG_TEXT = "mesg_text";
            public static String ACCEPT_TIME_OUT = "accept_timeout";
            public static String LAST_UPDATED = "last_updated";
            public static String JOB_ITEMS = "job_items";
            public static String JOB_WEIGHT = "job_weight";
            public static String JOB_CUBIC = "job_cubic";
            public static String TOTAL_WEIGHT = "total_weight";
            public static String PCL_SCAN = "pcl_scan";
            public static String PCL_SCAN_COMPLETED = "pcal_scan_completed";
            public static String PRIORITY = "priority";
            public static String CHANGE_LOGS = "change_logs";
            public static String DATE_CREATED = "date_created";
        }

        /**
         * Only the job table takes its names from the Columns constants; the other tables pass
         * literal strings, so renaming a column there means editing its InitColumn call.
         */
        public final TableColumn COL_JOB_ID = InitColumn(Columns.JOB_ID, DataTypes.Interger, "NOT NULL PRIMARY KEY");
        public final TableColumn COL_JOB_NO = InitColumn(Columns.JOB_NO, DataTypes.Interger);
        /**
         * NVarchar columns pass a size as the third argument (1 here), while other types pass
         * either nothing more or only extra SQL text.
         */
        public final TableColumn COL_STATUS = InitColumn(Columns.STATUS, DataTypes.NVarchar, 1);
        public final TableColumn COL_CLIENT_NAME = InitColumn(Columns.CLIENT_NAME, DataTypes.NVarchar, 40);
        public final TableColumn COL_CLIENT_PHONE = InitColumn(Columns.CLIENT_PHONE, DataTypes.NVarchar, 15);
        public final TableColumn COL_CLIENT_CONTACT = InitColumn(Columns.CLIENT_CONTACT, DataTypes.NVarchar, 60);
        public final TableColumn COL_DRIVER_NO = InitColumn(Columns.DRIVER_NO, DataTypes.NVarchar, 10);
        /**
         * Job date, ready time and deliver-by are NVarchar(16), not DateTime, so they are held as
         * text; in this table only last_updated and date_created use DateTime.
         */
        public final TableColumn COL_JOB_DATE = InitColumn(Columns.JOB_DATE, DataTypes.NVarchar, 16);
        public final TableColumn COL_VEHICLE_TYPE = InitColumn(Columns.VEHICLE_TYPE, DataTypes.NVarchar, 10);
        public final TableColumn COL_READY_TIME = InitColumn(Columns.READY_TIME, DataTypes.NVarchar, 16);
        public final TableColumn COL_DELIVER_BY = InitColumn(Columns.DELIVER_BY, DataTypes.NVarchar, 16);
        public final TableColumn COL_SERVICE_CODE = InitColumn(Columns.SERVICE_CODE, DataTypes.NVarchar, 20);
        public final TableColumn COL_EXTRA_INFO = InitColumn(Columns.EXTRA_INFO, DataTypes.Text);
        public final TableColumn COL_BOND_COUNT = InitColumn(Columns.BOND_COUNT, DataTypes.Interger);
        public final TableColumn COL_BOND_NAME = InitColumn(Columns.BOND_NAME, DataTypes.NVarchar, 50);
        public final TableColumn COL_GOODS_DESC = InitColumn(Columns.GOODS_DESC, DataTypes.NVarchar, 100);
        public final TableColumn COL_MESG_TEXT = InitColumn(Columns.MESG_TEXT, DataTypes.Text);
        public final TableColumn COL_ACCEPT_TIME_OUT = InitColumn(Columns.ACCEPT_TIME_OUT, DataTypes.Interger);
        public final TableColumn COL_LAST_UPDATED = InitColumn(Columns.LAST_UPDATED, DataTypes.DateTime);
        public final TableColumn COL_JOB_ITEMS = InitColumn(Columns.JOB_ITEMS, DataTypes.Interger);
        public final TableColumn COL_JOB_WEIGHT = InitColumn(Columns.JOB_WEIGHT, DataTypes.Real);
        public final TableColumn COL_JOB_CUBIC = InitColumn(Columns.JOB_CUBIC, DataTypes.Real);
        public final TableColumn COL_TOTAL_WEIGHT = InitColumn(Columns.TOTAL_WEIGHT, DataTypes.Real);
        public final TableColumn COL_PCL_SCAN = InitColumn(Columns.PCL_SCAN, DataTypes.NVarchar, 5);
        /**
         * Boolean flags get the extra text default 0, so a row inserted without them starts with
         * 0.
         */
        public final TableColumn COL_PCL_SCAN_COMPLETED = InitColumn(Columns.PCL_SCAN_COMPLETED, DataTypes.Boolean, "default 0");
        public final TableColumn COL_PRIORITY = InitColumn(Columns.PRIORITY, DataTypes.Boolean, "default 0");
        public final TableColumn COL_CHANGE_LOGS = InitColumn(Columns.CHANGE_LOGS, DataTypes.NVarchar, 1000);
        public final TableColumn COL_CONNOTE = InitColumn(Columns.CONNOTE, DataTypes.NVarchar, 30);
        /**
         * date_created defaults to CURRENT_TIMESTAMP, so the database fills it in when an insert
         * leaves it out.
         */
        public final TableColumn COL_DATE_CREATED = InitColumn(Columns.DATE_CREATED, DataTypes.DateTime, "default CURRENT_TIMESTAMP");

        /**
         * The name goes straight to TableBase; the COL_ fields are initialised only after super
         * returns, so the TableBase constructor runs before any of them exists.
         */
        public JobTable(String name) {
            super(name);
        }
    }

    /**
     * Key/value attributes attached to a job and a leg: each row holds one key of NVarchar size 20
     * and a Text value. The composite key allows one value per key for a given job and leg.
     */
    public static class JobExtTable extends TableBase {

        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger, "NOT NULL");
        public final TableColumn COL_LEG_ID = InitColumn("leg_id", DataTypes.Interger, "NOT NULL");
        public final TableColumn COL_KEY = InitColumn("key", DataTypes.NVarchar, 20);
        public final TableColumn COL_VALUE = InitColumn("val", DataTypes.Text);

        public JobExtTable(String name) {
            super(name);
            // Runs after the field initializers, so all three columns are already set, and each is
            // turned into text through its string form. The clause starts with a comma, so it is
            // written to follow other definitions rather than stand alone. For job 5, leg 2 and
            // key ref, a second row with those same three values would break the key.
            constraints.add(", PRIMARY KEY (" + COL_JOB_ID + ", " + COL_LEG_ID + ", " + COL_KEY + ")");
        }
    }

    /**
     * Legs of a job, one row per pair of job_id and line_no.
     */
    public static class LegTable extends TableBase {

        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger, "NOT NULL");
        public final TableColumn COL_LINE_NO = InitColumn("line_no", DataTypes.Interger, "NOT NULL");
        public final TableColumn COL_FOLLOW_ID = InitColumn("follow_id", DataTypes.Interger);
        public final TableColumn COL_SERVICE_CODE = InitColumn("service_code", DataTypes.NVarchar, 20);
        public final TableColumn COL_LOCATION = InitColumn("location", DataTypes.NVarchar, 60);
        public final TableColumn COL_COMPANY = InitColumn("company", DataTypes.NVarchar, 60);
        public final TableColumn COL_ADDRESS1 = InitColumn("address1", DataTypes.NVarchar, 100);
        public final TableColumn COL_ADDRESS2 = InitColumn("address2", DataTypes.NVarchar, 100);
        public final TableColumn COL_ADDRESS3 = InitColumn("address3", DataTypes.NVarchar, 100);
        public final TableColumn COL_CLIENT_CONTACT = InitColumn("client_contact", DataTypes.NVarchar, 60);
        public final TableColumn COL_CLIENT_PHONE = InitColumn("client_phone", DataTypes.NVarchar, 15);
        public final TableColumn COL_ACTION_TYPE = InitColumn("action_type", DataTypes.NVarchar, 2);
        public final TableColumn COL_ACTION_ITEMS = InitColumn("action_items", DataTypes.Interger);
        public final TableColumn COL_ACTION_BY_TIME = InitColumn("action_by_time", DataTypes.NVarchar, 16);
        public final TableColumn COL_ITEMS = InitColumn("items", DataTypes.Interger);
        public final TableColumn COL_WEIGHT = InitColumn("weight", DataTypes.Real);
        public final TableColumn COL_CUBIC_VOL = InitColumn("cubic_vol", DataTypes.Real);
        /**
         * Unlike the DateTime last_updated of the job table, the leg column is NVarchar(16), so
         * code that reads both must treat them as different types.
         */
        public final TableColumn COL_LAST_UPDATED = InitColumn("last_updated", DataTypes.NVarchar, 16);
        public final TableColumn COL_ACTION_TIME = InitColumn("action_time", DataTypes.DateTime);
        public final TableColumn COL_WAIT_TIME = InitColumn("wait_time", DataTypes.DateTime);
        public final TableColumn COL_WAIT_NAME = InitColumn("wait_name", DataTypes.NVarchar, 40);
        public final TableColumn COL_POD = InitColumn("pod", DataTypes.NVarchar, 40);
        public final TableColumn COL_RECV_INFO = InitColumn("RecvInfo", DataTypes.NVarchar, 150);
        public final TableColumn COL_SIGNATURE_FILE = InitColumn("signature_file", DataTypes.NVarchar, 60);
        public final TableColumn COL_WAIT_SIGNATURE_FILE = InitColumn("wait_signature_file", DataTypes.NVarchar, 60);
        public final TableColumn COL_CONNOTE = InitColumn("connote", DataTypes.NVarchar, 100);
        public final TableColumn COL_PRIORITY = InitColumn("priority", DataTypes.Boolean, "default 0");
        public final TableColumn COL_DRIVER_INSTRUCTIONS = InitColumn("driver_instr", DataTypes.NVarchar, 512);
        public final TableColumn COL_REFERENCES = InitColumn("leg_refs", DataTypes.NVarchar, 512);
        public final TableColumn COL_LATLNG = InitColumn("latlng", DataTypes.NVarchar, 50);

        public LegTable(String name) {
            super(name);
            // Composite primary key declared through addPrimaryKey instead of a raw constraint
            // string; the columns are passed in key order, job_id then line_no.
            addPrimaryKey(COL_JOB_ID, COL_LINE_NO);
        }

    }

    /**
     * Typed extra values per job and follow_id, with an integer slot and a string slot in each
     * row.
     */
    public static class LegMiscTable extends TableBase {

        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger, "NOT NULL");
        public final TableColumn COL_FOLLOW_ID = InitColumn("follow_id", DataTypes.Interger, "NOT NULL");
        public final TableColumn COL_DATA_TYPE = InitColumn("data_type", DataTypes.NVarchar, 50);
        public final TableColumn COL_DATA_SUBTYPE = InitColumn("data_subtype", DataTypes.NVarchar, 50);
        public final TableColumn COL_DATA_VALUE_INT = InitColumn("value_int", DataTypes.Interger);
        public final TableColumn COL_DATA_VALUE_STR = InitColumn("value_str", DataTypes.NVarchar, 100);

        public LegMiscTable(String name) {
            super(name);
            // The key is data_type, data_subtype, job_id, follow_id in that order, so each
            // combination of the four holds at most one row.
            addPrimaryKey(COL_DATA_TYPE, COL_DATA_SUBTYPE, COL_JOB_ID, COL_FOLLOW_ID);
        }

    }

    /**
     * Named integer counters: counter_name is the primary key, so each name has at most one row,
     * and value can't be null.
     */
    public static class CounterTable extends TableBase {

        /**
         * This is the only column here that passes both a size and extra SQL text, using the
         * four-argument form of InitColumn.
         */
        public final TableColumn COL_COUNTER_NAME = InitColumn("counter_name", DataTypes.NVarchar, 20, "NOT NULL PRIMARY KEY");
        public final TableColumn COL_VALUE = InitColumn("value", DataTypes.Interger, "NOT NULL");

        public CounterTable(String name) {
            super(name);
        }
    }

    /**
     * Incoming messages keyed by id; job_id and driver_no carry no constraints, so the schema does
     * not tie a message row to an existing job.
     */
    public static class MessageTable extends TableBase {

        public final TableColumn COL_ID = InitColumn("id", DataTypes.Interger, "PRIMARY KEY");
        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger);
        public final TableColumn COL_DRIVER_NO = InitColumn("driver_no", DataTypes.NVarchar, 10);
        public final TableColumn COL_MESSAGE_TYPE = InitColumn("message_type", DataTypes.NVarchar, 1);
        public final TableColumn COL_MESSAGE_TIME = InitColumn("message_time", DataTypes.DateTime);
        public final TableColumn COL_MESSAGE_TEXT = InitColumn("message_text", DataTypes.Text);
        public final TableColumn COL_MESSAGE_OWNER = InitColumn("message_owner", DataTypes.NVarchar, 20);
        public final TableColumn COL_MESSAGE_CATEGORY = InitColumn("message_category", DataTypes.NVarchar, 2);
        public final TableColumn COL_MESSAGE_ID = InitColumn("message_id", DataTypes.Interger);
        /**
         * notified has no default, unlike the Boolean flags in other tables, so an insert that
         * leaves it out stores null.
         */
        public final TableColumn COL_NOTIFIED = InitColumn("notified", DataTypes.Boolean);

        public MessageTable(String name) {
            super(name);
        }
    }

    /**
     * Queue of outgoing data: each row carries the payload, its data type and port, and the times,
     * flags and counters that track sending.
     */
    public static class MessageOutTable extends TableBase {

        public final TableColumn COL_ID = InitColumn("id", DataTypes.Interger, "PRIMARY KEY");
        public final TableColumn COL_DATA = InitColumn("data", DataTypes.Text);
        public final TableColumn COL_DATA_TYPE = InitColumn("data_type", DataTypes.Interger);
        public final TableColumn COL_PORT = InitColumn("port", DataTypes.Interger);
        public final TableColumn COL_CREATE_TIME = InitColumn("create_time", DataTypes.DateTime, "DEFAULT CURRENT_TIMESTAMP");
        public final TableColumn COL_SENT_TIME = InitColumn("sent_time", DataTypes.DateTime);
        public final TableColumn COL_RESEND_INTERVAL = InitColumn("resend_interval", DataTypes.Interger);
        public final TableColumn COL_BRANCH_CODE = InitColumn("branch_code", DataTypes.NVarchar, 3);
        /**
         * sent_flag, ack_flag and retries all default to 0, and create_time is set by the
         * database. A newly queued row therefore starts unsent, unacknowledged and with no
         * retries.
         */
        public final TableColumn COL_SENT_FLAG = InitColumn("sent_flag", DataTypes.Boolean, "DEFAULT 0");
        public final TableColumn COL_ACK_FLAG = InitColumn("ack_flag", DataTypes.Boolean, "DEFAULT 0");
        public final TableColumn COL_RETRIES = InitColumn("retries", DataTypes.Interger, "DEFAULT 0");
        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger);
        public final TableColumn COL_ATPOS = InitColumn("atpos", DataTypes.Interger);

        public MessageOutTable(String name) {
            super(name);
        }
    }

    /**
     * Item dimensions of a job, one row per line; id is the primary key, and job_id with line_no
     * must be unique as a pair.
     */
    public static class DimensionTable extends TableBase {

        public final TableColumn COL_ID = InitColumn("id", DataTypes.Interger, "PRIMARY KEY");
        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger);
        public final TableColumn COL_QTY = InitColumn("qty", DataTypes.Interger);
        public final TableColumn COL_HEIGHT = InitColumn("height", DataTypes.Real);
        public final TableColumn COL_WIDTH = InitColumn("width", DataTypes.Real);
        public final TableColumn COL_DEPTH = InitColumn("depth", DataTypes.Real);
        public final TableColumn COL_LINE_NO = InitColumn("line_no", DataTypes.Interger);

        public DimensionTable(String name) {
            super(name);
            constraints.add(", UNIQUE (" + COL_JOB_ID + ", " + COL_LINE_NO + ")");
        }
    }

    /**
     * Barcode values per job leg; barcode_type defaults to the text SC when an insert does not
     * give one.
     */
    public static class BarcodeTable extends TableBase {

        public final TableColumn COL_LINE_NO = InitColumn("line_no", DataTypes.Interger);
        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger);
        public final TableColumn COL_LEG_ID = InitColumn("leg_id", DataTypes.Interger);
        public final TableColumn COL_BARCODE_VALUE = InitColumn("barcode_value", DataTypes.NVarchar, 100);
        public final TableColumn COL_BARCODE_TYPE = InitColumn("barcode_type", DataTypes.NVarchar, 50, "DEFAULT 'SC'");
        public final TableColumn COL_ITEMS = InitColumn("items", DataTypes.Interger);
        public final TableColumn COL_WEIGHT = InitColumn("weight", DataTypes.Real);

        public BarcodeTable(String name) {
            super(name);
            // The key leaves out line_no, so a barcode value can appear only once per job and leg,
            // whatever its line number.
            addPrimaryKey(COL_JOB_ID, COL_LEG_ID, COL_BARCODE_VALUE);
        }
    }

    /**
     * Status rows for barcodes, keyed on the same three columns as the barcode table plus status.
     */
    public static class BarcodeStatusTable extends TableBase {
        public final TableColumn COL_JOB_ID = InitColumn("job_id", DataTypes.Interger);
        public final TableColumn COL_LEG_ID = InitColumn("leg_id", DataTypes.Interger);
        public final TableColumn COL_BARCODE_VALUE = InitColumn("barcode_value", DataTypes.NVarchar, 100);
        public final TableColumn COL_DATETIME = InitColumn("datetime", DataTypes.DateTime);
        public final TableColumn COL_STATUS = InitColumn("status", DataTypes.NVarchar, 30);

        public BarcodeStatusTable (String name) {
            super(name);
            // Because status is part of the key, one barcode on a leg can hold several rows, one
            // per distinct status, each with its own datetime.
            addPrimaryKey(COL_JOB_ID, COL_LEG_ID, COL_BARCODE_VALUE, COL_STATUS);
        }
    }

	/**
	 * Job table
	 */
	public final JobTable job = new JobTable("job");

    /**
     * Extended attribute table for Job & Leg
     */
    public final JobExtTable jobExt = new JobExtTable ("jobExt");

    /**
     * Leg details for a job
     */
    public final LegTable leg = new LegTable ("leg");

    /**
     * Leg miscellaneous data
     */
    public final LegMiscTable legMisc = new LegMiscTable ("legMisc");

	/**
	 * Counter name/val table
	 */
	public final CounterTable counter = new CounterTable("counter");

    /**
     * Messages table
     */
    public final MessageTable message = new MessageTable("message");

    /**
     * Outgoing messages table
     */
    public final MessageOutTable msgOut = new MessageOutTable("msgOut");

    /**
     * Dimension table for a job
     */
    public final DimensionTable dimension = new DimensionTable("dimension");

    /**
     * Barcode table
     */
    public final BarcodeTable barcode = new BarcodeTable ("barcode");

    /**
     * Barcode status table
     */
    public final BarcodeStatusTable barcodeStatus = new BarcodeStatusTable ("barcodeStatus");


	/**
	 * Builds a new list on each call by reading every public field of the runtime class and
	 * keeping the values that are TableBase instances; for this class those are the ten table
	 * fields. Class.getFields returns fields in no particular order, so callers must not rely on
	 * the order of the list.
	 */
	public List<TableBase> getTables() {
		List<TableBase> tables = new ArrayList<TableBase>();

		// getFields covers only public fields, including inherited ones and any declared by a
		// subclass, so a table field made private or protected would drop out of the list.
		Field[] fields = this.getClass().getFields();
		int len = fields.length;

		for (int i = 0; i < len; ++i) {
			Field field = fields[i];

			Object value = null;
			try {
				// Reads the field on this instance; if the read throws, the error is printed and
				// the field is skipped, because value stays null.
				value = field.get(this);
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// The null check and the instanceof test filter out any public field that isn't a
			// table, so adding a public field of another type does not change the result.
			if (value != null && value instanceof TableBase)
				tables.add((TableBase)value);
		}

		return tables;
	}
}
