/*
 * Stores a driver app's jobs, legs, dimensions, barcodes, barcode statuses, inbound and outbound
 * messages, leg ordering records and a message counter in one SQLite database, and rebuilds the
 * database from the schema when the version changes. One handler instance owns the open helper.
 * Most public methods lock the shared lockDB monitor, open a database, pass it to a package-level
 * worker that takes the SQLiteDatabase as a parameter, and close it in a finally block. Because
 * the workers share a connection, they can be chained inside one transaction, as replacing or
 * deleting a job does. Two inner handlers group the leg ordering and barcode work, a helper turns
 * cursor rows into domain objects, and a small holder reports today's job counts.
 */
package com.dormevan.cisdriver3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMBarcodeStatus;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMJobDimension;
import com.dormevan.cisdriver3.domain.OMJobProperty;
import com.dormevan.cisdriver3.domain.OMJobUpdate;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMLegMisc;
import com.dormevan.cisdriver3.domain.OMMesg;
import com.dormevan.cisdriver3.domain.OMOutMessage;
import com.dormevan.cisdriver3.logic.AuditUtil;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate for a file with no schema version and
 * onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Set to true only at the end of a successful onUpgrade and never reset in this class, so
     * other code can check whether a rebuild ran in this process.
     */
    public static boolean databaseUpdated;//for database upgrade
    /**
     * Raising this number makes the next open run onUpgrade. That rebuilds every schema table and
     * keeps the data in columns that the old and new layouts share.
     */
    public static final int DATABASE_VERSION = 43;
    protected static final String DATABASE_NAME = "cisdriver3.db";
    /**
     * The name of the single counter row that holds the message index, used both to update and to
     * read it.
     */
    private static final String COUNTER_NAME_MSG_INDEX = "MsgIndex";
    /**
     * Created lazily by getInstance and reused afterwards. Subclasses can also assign it, because
     * it is protected.
     */
    protected static DatabaseHandler _instance;

    /**
     * The schema supplies table names, column names and create statements, and sqlGen builds its
     * SQL from the same schema object, so both always describe the same tables.
     */
    protected DatabaseSchema dbSchema = new DatabaseSchema();
    protected SqlQueryGenerator sqlGen = new SqlQueryGenerator(dbSchema);
    protected DatabaseHelper databaseHelper;
    /**
     * Nearly every data method synchronizes on this object. Java monitors are reentrant, so a
     * locked public method can call locked workers on the same thread without deadlocking.
     */
    protected final Object lockDB = new Object();
    /**
     * These are inner-class instances bound to this handler, so they use its lockDB,
     * databaseHelper and open/close methods.
     */
    public final LegMiscHandler legMiscHandler;
    public final BarcodeHandler barcodeHandler;

    /**
     * Kept so that resetDatabase can delete the database file through the context.
     */
    Context context;

    /**
     * Lets subclasses choose the file name and version. The inner helpers are built after super(),
     * so they exist before any query runs.
     */
    protected DatabaseHandler(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        databaseHelper = new DatabaseHelper();
        this.legMiscHandler = new LegMiscHandler();
        this.barcodeHandler = new BarcodeHandler();
    }

    protected DatabaseHandler(Context context) {
        this(context,
                DATABASE_NAME,
                DATABASE_VERSION);
    }

    /**
     * Synchronized on the class, so two threads cannot create two instances. Only the first
     * caller's context is stored, and later context arguments are ignored.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new DatabaseHandler(context);
        }
        return _instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        List<DatabaseSchemaBase.TableBase> tables = dbSchema.getTables();
        for (DatabaseSchemaBase.TableBase table : tables) {
            db.execSQL(table.getCreateTableQuery());
        }
    }

    /**
     * Drops only the tables the schema lists. Other tables in the file stay in place.
     */
    void dropAllTabls(SQLiteDatabase db) {
        List<DatabaseSchemaBase.TableBase> tables = dbSchema.getTables();
        for (DatabaseSchemaBase.TableBase table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table.tableName);
        }
    }

    public List<String> getColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<>();
        String query = "PRAGMA table_info(" + tableName + ")";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                columns.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return columns;
    }

    /**
     * Renames through SQLite's ALTER TABLE, quoting only the new name.
     */
    void renameTable(SQLiteDatabase db, String fromTable, String toTable) {
        String query = "ALTER table " + fromTable + " RENAME TO '" + toTable + "'";
        db.execSQL(query);
    }

    /**
     * Looks the name up in sqlite_master and closes the cursor on both the found and the not-found
     * paths before returning.
     */
    boolean isTableExist(SQLiteDatabase db, DatabaseSchemaBase.TableBase table) {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table.tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Rebuilds one table while keeping its data. Example: old columns id, name, weight and new
     * columns id, name, phone. The table is renamed to tmp_, recreated, then id and name are
     * copied across. The phone column is filled by its create-statement default, and weight is
     * dropped together with the temporary table.
     */
    void recreateTableWithData(SQLiteDatabase db, DatabaseSchemaBase.TableBase table) {
        if (isTableExist(db, table)) {
            String tableName = table.tableName;
            // The steps must run in this order (rename, create, copy, drop): the new table can
            // only take the original name once the old one has moved aside.
            String tmpTableName = "tmp_" + tableName;
            renameTable(db, tableName, tmpTableName);
            db.execSQL(table.getCreateTableQuery());
            // Both column lists are read after the new table exists, so they reflect the file as
            // it is now rather than the schema objects.
            List<String> currentCols = getColumns(db, tableName);
            List<String> oldCols = getColumns(db, tmpTableName);
            List<String> sameCols = new ArrayList<String>();
            // Matching ignores case and keeps the old table's spelling. SQLite resolves column
            // names case-insensitively, so the copy statement still finds them in the new table.
            for (String s : oldCols) {
                for (String t : currentCols) {
                    if (s.equalsIgnoreCase(t)) {
                        sameCols.add(s);
                        break;
                    }
                }
            }
            String columns = StringUtil.join(sameCols, ",");
            // The same comma-joined list is used for both the target and the SELECT, so each value
            // lands in the column of the same name.
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM %s", tableName, columns, columns, tmpTableName));
            db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
        } else {
            db.execSQL(table.getCreateTableQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (lockDB) {
            List<DatabaseSchemaBase.TableBase> tables = dbSchema.getTables();
            for (DatabaseSchemaBase.TableBase table : tables) {
                try {
                    recreateTableWithData(db, table);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
            System.err.println("test");
            // Set only after every table has been rebuilt without an exception.
            databaseUpdated = true;
        }
    }

    /**
     * Closes the current connection first so the file can be deleted. The next getWritableDatabase
     * then creates a fresh file through onCreate. Returns the result of the context's
     * deleteDatabase call.
     */
    public boolean resetDatabase() {
        synchronized (lockDB) {
            getWritableDatabase().close();
            return context.deleteDatabase(DATABASE_NAME);
        }
    }

    /**
     * Inserts a new job, or falls back to replacing it. The status is forced to NEW and the insert
     * runs in its own transaction. A constraint violation ends that transaction without marking it
     * successful, which rolls back any rows the attempt wrote. The job is then marked UPDATED and
     * passed to replaceJob, which merges it with the stored copy.
     */
    public boolean insertJob(OMJob job) throws Exception {
        synchronized (lockDB) {
            SQLiteDatabase db = getWritableDatabase();
            boolean jobAlreadyExists = false;
            db.beginTransaction();
            try {
                job.setStatus(OMJob.JobStatuses.NEW);
                insertJob(job, db);
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException e) {
                jobAlreadyExists = true;
            } finally {
                db.endTransaction();
                closeDatabase(db);
            }
            // The replace runs in a second transaction, opened only after the first has ended and
            // the database has closed.
            if (jobAlreadyExists) {
                job.setStatus(OMJob.JobStatuses.UPDATED);//should be update since already exists
                replaceJob(job);
            }
            // Every normal exit returns true. Failures reach the caller as exceptions instead.
            return true;
        }
    }

    /**
     * Worker that removes a job and its dependent rows on the caller's connection, usually inside
     * the caller's transaction. If no job row matches, it throws before touching any other table.
     * Messages are not deleted here; the public deleteJob removes them separately.
     */
    protected int deleteJob(int jobId, SQLiteDatabase db) throws Exception {
        synchronized (lockDB) {
            int rows_deleted = db.delete(dbSchema.job.tableName, dbSchema.job.COL_JOB_ID + "=" + jobId, null);
            if (rows_deleted <= 0)
                throw new Exception("Cannot delete job which does not exist in the database (JobId: " + jobId + ")");

            // The cascade covers legs, dimensions, job-level extra properties, barcodes, barcode
            // statuses and the job's leg ordering records, which are removed by
            // deleteJobOrderingInfo.
            int legRows = db.delete(dbSchema.leg.tableName, dbSchema.leg.COL_JOB_ID + "=" + jobId, null);
            int dimensionsRow = db.delete(dbSchema.dimension.tableName, dbSchema.dimension.COL_JOB_ID + "=" + jobId, null);
            int rowAdditionalProp = db.delete(dbSchema.jobExt.tableName, dbSchema.jobExt.COL_JOB_ID + "=" + jobId, null);
            db.delete(dbSchema.barcode.tableName, dbSchema.barcode.COL_JOB_ID + "=" + jobId, null);
            db.delete(dbSchema.barcodeStatus.tableName, dbSchema.barcodeStatus.COL_JOB_ID + "=" + jobId, null);

            //delete job's ordering information
            int legMiscDeleted = legMiscHandler.deleteJobOrderingInfo(jobId, db);
            System.err.println("deleted legMisc: " + legMiscDeleted);

            System.err.println("Delete job (" + jobId + ") with legRows: " + legRows + ", dimens: " + dimensionsRow + ", additionalProps: " + rowAdditionalProp);
            // Returns the number of job rows removed, which is at least one on this path.
            return rows_deleted;
        }
    }

    /**
     * Worker that swaps a stored job for a new copy without losing work already done on the
     * device. It loads the saved job, fills in change logs only when the incoming job has none,
     * deletes the stored rows, merges the saved barcode statuses and leg action data into the new
     * object, and inserts it with status UPDATED.
     */
    protected void replaceJob(OMJob job, SQLiteDatabase db) throws Exception {
        synchronized (lockDB) {
            // The saved copy is needed both for comparing the two jobs and for restoring
            // device-side data after the delete, so it must be loaded first.
            OMJob jobSaved = selectJobWithLegs(job.getJobId(), db);
            if (jobSaved == null)
                throw new Exception("Cannot replace this job as it does not exist in the database (JobId: " + job.getJobId() + ")");

            //compare with existing
            if (StringUtil.isBlank(job.getChangeLogs()))
                job.setChangeLogs(AuditUtil.CompareJobs(jobSaved, job));

            //remove and re-add job
            deleteJob(job.getJobId(), db);

            // deleteJob has already removed the status rows, so the saved statuses must be merged
            // into the new object before insertJob writes job.getBarcodeStatuses(). Otherwise
            // recorded scans would be lost.
            job.addAllBarcodeStatusesWithoutDuplicates(jobSaved.getBarcodeStatuses());

            //copy back the actions from the previous job
            for (OMLeg newLeg : job.getLegs()) {
                // Legs are paired by leg id. A new leg with no matching old leg keeps only the
                // data it arrived with.
                for (OMLeg oldLeg : jobSaved.getLegs()) {
                    if (newLeg.getLegId() != oldLeg.getLegId())
                        continue;

                    // If both copies have an action time, the new leg keeps its own time but takes
                    // the old leg's items, POD, receiver info, signature files, wait name and wait
                    // time. Example: new 10:05, old 10:00 gives 10:05 plus the old details.
                    if (newLeg.getActionTime() != null) {
                        newLeg.setActionItems(oldLeg.getActionItems());
                        newLeg.setPod(oldLeg.getPod());
                        newLeg.setRecvInfo(oldLeg.getRecvInfo());
                        newLeg.setSignatureFile(oldLeg.getSignatureFile());
                        newLeg.setWaitSignatureFile(oldLeg.getWaitSignatureFile());
                        newLeg.setWaitName(oldLeg.getWaitName());
                        newLeg.setWaitTime(oldLeg.getWaitTime());
                    } else if (oldLeg.getActionTime() != null) {
                        newLeg.setActionTime(oldLeg.getActionTime());
                        newLeg.setActionItems(oldLeg.getActionItems());
                        newLeg.setPod(oldLeg.getPod());
                        newLeg.setRecvInfo(oldLeg.getRecvInfo());
                        newLeg.setSignatureFile(oldLeg.getSignatureFile());
                        newLeg.setWaitSignatureFile(oldLeg.getWaitSignatureFile());
                        newLeg.setWaitName(oldLeg.getWaitName());
                        newLeg.setWaitTime(oldLeg.getWaitTime());
                    }
                }
            }

            // Make sure reloading job has status UPDATED
            job.setStatus(OMJob.JobStatuses.UPDATED);

            //insert replacement job
            if (insertJob(job, db) != 1)
                throw new Exception("Error on inserting job: " + job.getJobId());
        }
    }

    /**
     * Runs the replace worker in one transaction. If the worker throws, the transaction is not
     * marked successful, so the delete is rolled back together with the failed insert.
     */
    protected void replaceJob(OMJob job) throws Exception {
        synchronized (lockDB) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                replaceJob(job, db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                closeDatabase(db);
            }
        }
    }

    /**
     * Writes only the total weight column for the job's id. Returns the number of rows changed,
     * which is zero when no job matches. Errors are logged and rethrown after the database is
     * closed.
     */
    public int updateJobTotalWeight(OMJob job) throws Exception {
        synchronized (lockDB) {
            int result = 0;
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(dbSchema.job.COL_TOTAL_WEIGHT.toString(), job.getTotalWeight());
                result = db.update(dbSchema.job.tableName, values, dbSchema.job.COL_JOB_ID + "=" + job.getJobId(), null);
            } catch (Exception e) {
                DriverConnect.Loggers.getDb().Write(getClass(), "error", e);
                throw e;
            } finally {
                closeDatabase(db);
            }
            return result;
        }
    }

    /**
     * Changes the in-memory status only when a row was updated. If no job matches, the object
     * keeps its old status and no exception is thrown.
     */
    public void updateJobStatus(OMJob job, OMJob.JobStatuses status) throws Exception {
        synchronized (lockDB) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(dbSchema.job.COL_STATUS.toString(), status.code);
                if (db.update(dbSchema.job.tableName, values, dbSchema.job.COL_JOB_ID + "=" + job.getJobId(), null) > 0) {
                    job.setStatus(status);
                }
            } catch (Exception e) {
                DriverConnect.Loggers.getDb().Write(getClass(), "error", e);
                throw e;
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Worker that writes a job and its children in this order: job row, extra properties, legs,
     * barcodes, barcode statuses. The status check comes first, so an invalid job writes nothing.
     * Every normal exit returns 1, and replaceJob treats any other value as failure.
     */
    int insertJob(OMJob job, SQLiteDatabase db) throws Exception {
        synchronized (lockDB) {
            if (!job.hasValidStatus())
                throw new Exception("Job has invalid status: " + job.getStatus() + " jobId: " + job.getJobId());

            db.execSQL(sqlGen.getInsertJobQuery(job));

            int additionalPropertyRows = insertJobAdditionalProperties(job, db);
            System.err.println("inserted Props: " + additionalPropertyRows);

            int rows = 0;
            for (OMLeg leg : job.getLegs()) {
                db.execSQL(sqlGen.getInsertLegQuery(leg));
                rows++;
            }

            System.err.println("inserted legs: " + rows);

            //barcode
            for (OMBarcode omBarcode : job.getBarcodes()) {
                barcodeHandler.createNewBarcode(omBarcode, db);
            }

            for (OMBarcodeStatus omBarcodeStatus : job.getBarcodeStatuses()) {
                barcodeHandler.createNewBarcodeStatuses(omBarcodeStatus, db);
            }
        }
        return 1;
    }

    /**
     * Writes one row per map entry with leg id -1, which marks the row as job-level.
     * selectAdditionalPropertiesForJob reads back only rows with a negative leg id. Each value is
     * cast to String, so a non-string value throws ClassCastException. A null job or null map
     * writes nothing and returns 0.
     */
    private int insertJobAdditionalProperties(OMJob job, SQLiteDatabase db) {
        //insert additional properties
        synchronized (lockDB) {
            int rows = 0;
            if (job != null && job.getAdditionalProperties() != null) {
                for (String key : job.getAdditionalProperties().keySet()) {
                    String value = (String) job.getAdditionalProperties().get(key);
                    String query = sqlGen.getInsertJobAdditionalPropertyQuery(job.getJobId(), -1, key, value);
                    db.execSQL(query);
                    rows++;
                }
            }
            return rows;
        }
    }

    /**
     * Acts as an upsert: it first updates the counter row by name, and inserts the row only when
     * the update matched nothing. Calling it twice with the same value therefore leaves one row.
     */
    void updateMsgIndexToCounter(long value, SQLiteDatabase db) {
        synchronized (lockDB) {
            ContentValues values = new ContentValues();
            values.put(dbSchema.counter.COL_VALUE.toString(), value);

            //update the counter value, or insert the counter if it does not exist
            String where = dbSchema.counter.COL_COUNTER_NAME + " = ?";
            String[] whereArgs = new String[]{COUNTER_NAME_MSG_INDEX};
            int rows = db.update(dbSchema.counter.tableName, values, where, whereArgs);
            if (rows == 0)//no value found, insert new counter
            {
                ContentValues _values = new ContentValues();
                _values.put(dbSchema.counter.COL_COUNTER_NAME.toString(), COUNTER_NAME_MSG_INDEX);
                _values.put(dbSchema.counter.COL_VALUE.toString(), value);
                long insertId = db.insert(dbSchema.counter.tableName, null, _values);
                System.err.println("insertedId: " + insertId);
            }
        }
    }

    /**
     * Returns the number of ids getJobIds gives for the flag true, or 0 after logging any error.
     */
    public int countCompletedJobs() {
        synchronized (lockDB) {
            try {
                return getJobIds(true, this.getReadableDatabase()).size();
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
            return 0;
        }
    }

    /**
     * Returns an empty list instead of throwing when the query fails. The error is logged.
     */
    public List<Integer> getJobIds(boolean onlyCompletedJobs) {
        synchronized (lockDB) {
            try {
                return getJobIds(onlyCompletedJobs, this.getReadableDatabase());
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Errors are logged and swallowed, so a failed counter write does not reach the caller.
     */
    public void updateMsgIndexToCounter(long value) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                //update counter
                updateMsgIndexToCounter(value, db);
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Returns 0 when the counter row is missing or its value cannot be read. The cursor is closed
     * in both cases.
     */
    long getMsgIndexFromCounter(SQLiteDatabase db) {
        synchronized (lockDB) {
            long value = 0;
            String[] columns = new String[]{dbSchema.counter.COL_COUNTER_NAME.toString(), dbSchema.counter.COL_VALUE.toString()};
            String where = dbSchema.counter.COL_COUNTER_NAME + " = ?";
            String[] whereArgs = new String[]{COUNTER_NAME_MSG_INDEX};

            Cursor cursor = db.query(dbSchema.counter.tableName, columns, where, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    value = new SqlQueryGenerator.DataReader(cursor).ReadLong(dbSchema.counter.COL_VALUE);
                } catch (Exception e) {
                    DriverConnect.Loggers.getError().Write("err", e);
                }
            }
            if (cursor != null)
                cursor.close();
            return value;
        }
    }

    /**
     * Falls back to 0 after logging any failure to open or read the database.
     */
    public long getMsgIndexFromCounter() {
        synchronized (lockDB) {
            try {
                return getMsgIndexFromCounter(this.getReadableDatabase());
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
            return 0;
        }
    }

    /**
     * The SQL text comes from sqlGen, which decides which jobs count for the flag. Ids are read
     * from the job id column in the order the query returns them, and the cursor is closed even if
     * a read throws.
     */
    protected List<Integer> getJobIds(boolean onlyCompletedJobs, SQLiteDatabase db) throws Exception {
        List<Integer> jobIds = new ArrayList<Integer>();
        String query = sqlGen.getListJobIdsQuery(onlyCompletedJobs);
        synchronized (lockDB) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    do {
                        int id = new SqlQueryGenerator.DataReader(cursor).ReadInt(dbSchema.job.COL_JOB_ID);
                        jobIds.add(id);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return jobIds;
    }

    /**
     * Passes ignoreCompleted unchanged as getJobIds' onlyCompletedJobs argument, then loads each
     * job fully with separate queries. Ids whose job no longer loads (null) are skipped, so the
     * result can be shorter than the id list.
     */
    protected List<OMJob> selectAllJobs(boolean ignoreCompleted, SQLiteDatabase db) throws Exception {
        synchronized (lockDB) {
            List<OMJob> resultJobs = new ArrayList<>();

            List<Integer> jobIds = getJobIds(ignoreCompleted, db);
            if (jobIds.size() <= 0)//no jobs
                return resultJobs;

            for (Integer id : jobIds) {
                OMJob jb = selectJobWithLegs(id, db);
                if (jb != null)
                    resultJobs.add(jb);
            }
            return resultJobs;
        }
    }

    /**
     * Logs any failure with this class as the source and rethrows it to the caller.
     */
    public List<OMJob> selectAllJobs(boolean ignoreCompleted) throws Exception {
        synchronized (lockDB) {
            SQLiteDatabase db = this.getReadableDatabase();
            try {
                return selectAllJobs(ignoreCompleted, db);
            } catch (Exception e) {
                DriverConnect.Loggers.getDb().Write(getClass(), "error", e);
                throw e;
            }
        }
    }

    /**
     * Returns the ids of jobs whose job date is on or before validDate. The date is formatted as
     * yyyy-MM-dd and compared as text, which sorts in the same order as calendar dates for that
     * format.
     */
    public List<Integer> selectJobIdsForDeletion(Date validDate) {
        synchronized (lockDB) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                String[] columns = new String[]{dbSchema.job.COL_JOB_ID.toString()};
                String where = dbSchema.job.COL_JOB_DATE + " <= ? ";
                String[] args = new String[]{DateTimeUtil.toString(validDate, "yyyy-MM-dd")};
                cursor = db.query(dbSchema.job.tableName, columns, where, args, null, null, null);

                //get list of job ids
                List<Integer> jobIds = new ArrayList<Integer>();
                if (cursor.moveToFirst()) {
                    do {
                        int id = new SqlQueryGenerator.DataReader(cursor).ReadInt(dbSchema.job.COL_JOB_ID);
                        jobIds.add(id);
                    } while (cursor.moveToNext());
                }
                return jobIds;

            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Returns COMPLETED jobs whose date lies between historyCutofDate and date, both ends
     * included. Each job gets its properties, legs and, when scanning is on, its barcodes.
     * Dimensions are not attached here, unlike in selectJobWithLegs.
     */
    public List<OMJob> selectCompletedJobs(Date date, Date historyCutofDate) {
        synchronized (lockDB) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                //fetch completed jobs
                String where = dbSchema.job.COL_STATUS + " = ? AND " + dbSchema.job.COL_JOB_DATE + " <= ? AND " + dbSchema.job.COL_JOB_DATE + " >= ? ";
                String[] args = new String[]{OMJob.JobStatuses.COMPLETED.code, DateTimeUtil.toString(date, "yyyy-MM-dd"), DateTimeUtil.toString(historyCutofDate, "yyyy-MM-dd")};

                cursor = db.query(dbSchema.job.tableName, null, where, args, null, null, null);
                //get list of jobs
                List<OMJob> jobs = new ArrayList<OMJob>();
                if (cursor.moveToFirst()) {
                    do {
                        // The extra queries run on the same connection while this cursor is still
                        // open, because each job's info is fetched as its row is read.
                        OMJob jb = databaseHelper.ConvertToJob(cursor, dbSchema);
                        jobs.add(jb);
                        //fetch additional properties, legs and barcodes
                        selectJobAdditionalInfo(jb, db);
                    } while (cursor.moveToNext());
                }
                return jobs;

            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Stamps the leg with the current time before writing, so the stored value matches the object.
     * The row is found by job id and line number. On any failure the in-memory wait time is reset
     * to null rather than to its earlier value, and 0 is returned.
     */
    public int updateLegWaitTime(OMLeg leg) {
        synchronized (lockDB) {
            int rows = 0;
            SQLiteDatabase db = null;
            try {
                leg.setWaitTime(DateTimeUtil.now());
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                databaseHelper.addValue(values, dbSchema.leg.COL_WAIT_TIME, leg.getWaitTime());
                String where = dbSchema.leg.COL_JOB_ID + " = ? AND " + dbSchema.leg.COL_LINE_NO + " = ? ";
                String[] args = new String[]{String.valueOf(leg.job.getJobId()), String.valueOf(leg.getLineNo())};
                rows = db.update(dbSchema.leg.tableName, values, where, args);
                return rows;
            } catch (Exception e) {
                leg.setWaitTime(null);
            } finally {
                closeDatabase(db);
            }
            return rows;
        }
    }

    /**
     * Returns true and copies latLng into the leg only when a row with the leg's job id and line
     * number was updated.
     */
    public boolean updateLegForLatLng(OMLeg leg, String latLng) {
        synchronized (lockDB) {
            boolean result = false;
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(dbSchema.leg.COL_LATLNG.toString(), latLng);
                String where = dbSchema.leg.COL_JOB_ID + " = ? AND " + dbSchema.leg.COL_LINE_NO + " = ? ";
                String[] args = new String[]{String.valueOf(leg.job.getJobId()), String.valueOf(leg.getLineNo())};
                int rows = db.update(dbSchema.leg.tableName, values, where, args);
                if (rows > 0) {
                    leg.setLatLng(latLng);
                    result = true;
                }
            } finally {
                closeDatabase(db);
            }
            return result;
        }
    }

    /**
     * Writes the leg's action time, action items, POD, signature file, wait signature file and
     * receiver info; wait name and wait time are not written here. Null values become SQL NULL
     * through addValue. Exceptions reach the caller after the database is closed.
     */
    public int updateLegActionTime(OMLeg leg) throws Exception {
        synchronized (lockDB) {
            int rows = 0;
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                databaseHelper.addValue(values, dbSchema.leg.COL_ACTION_TIME, leg.getActionTime());
                databaseHelper.addValue(values, dbSchema.leg.COL_ACTION_ITEMS, leg.getActionItems());
                databaseHelper.addValue(values, dbSchema.leg.COL_POD, leg.getPod());
                databaseHelper.addValue(values, dbSchema.leg.COL_SIGNATURE_FILE, leg.getSignatureFile());
                databaseHelper.addValue(values, dbSchema.leg.COL_WAIT_SIGNATURE_FILE, leg.getWaitSignatureFile());
                databaseHelper.addValue(values, dbSchema.leg.COL_RECV_INFO, leg.getRecvInfo());
                String where = dbSchema.leg.COL_JOB_ID + " = ? AND " + dbSchema.leg.COL_LINE_NO + " = ? ";
                String[] args = new String[]{String.valueOf(leg.job.getJobId()), String.valueOf(leg.getLineNo())};
                rows = db.update(dbSchema.leg.tableName, values, where, args);
                return rows;
            } finally {
                closeDatabase(db);
            }
        }
    }


    /**
     * Any exception while loading is treated as "not found" and returns null. Callers cannot tell
     * a missing job from a failed read.
     */
    public OMJob selectJobWithLegs(int jobId) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                return selectJobWithLegs(jobId, db);
            } catch (Exception e) {
                //job could not be loaded, treated as not found
            } finally {
                closeDatabase(db);
            }
            return null;
        }
    }

    /**
     * A null job means messages from every job. A take of zero or less gives an empty limit, which
     * means no LIMIT clause. Rows are ordered by id, highest first, so take 5 returns the five
     * newest rows.
     */
    List<OMMesg> selectMessages(int take, OMJob job, SQLiteDatabase db) {
        synchronized (lockDB) {
            List<OMMesg> msgList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String where = null;
                if (job != null)
                    where = dbSchema.message.COL_JOB_ID + " = " + job.getJobId();
                String orderBy = dbSchema.message.COL_ID.toString() + " DESC";
                String tableName = dbSchema.message.tableName;
                String limit = take > 0 ? String.valueOf(take) : "";

                cursor = db.query(tableName, null, where, null, "", "", orderBy, limit);

                if (cursor.moveToFirst()) {
                    do {
                        msgList.add(databaseHelper.ConvertToMsg(cursor, dbSchema));
                    } while (cursor.moveToNext());
                }
            } finally {
                closeCursor(cursor);
            }
            return msgList;
        }
    }

    /**
     * Rethrows any failure as an unchecked exception carrying only the original message.
     */
    public List<OMMesg> selectMessages(int take, OMJob job) {
        synchronized (lockDB) {
            try {
                return selectMessages(take, job, this.getReadableDatabase());
            } catch (Exception e) {
                System.err.println("ex: " + e);
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    public List<OMMesg> selectMessages(int take) {
        //select newest first
        return selectMessages(take, null);
    }

    /**
     * Writes the message's notified flag by its row id. If no row matches, it throws, so the
     * caller knows the id was not stored.
     */
    public void updateMessageNotifiedStatus(OMMesg omMesg) throws Exception {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(dbSchema.message.COL_NOTIFIED.toString(), omMesg.notified);
                String where = dbSchema.message.COL_ID + " = " + omMesg.id;
                if (db.update(dbSchema.message.tableName, values, where, null) == 0) {
                    throw new Exception("Failed to update message Notified status");
                }
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Selects rows whose notified column is 0, in ascending id order, so the oldest unnotified
     * message comes first.
     */
    public List<OMMesg> selectUnnotifiedMessages() {
        synchronized (lockDB) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                //fetch messages not yet notified
                List<OMMesg> msgList = new ArrayList<>();
                String where = dbSchema.message.COL_NOTIFIED + " = 0 ";
                String orderBy = dbSchema.message.COL_ID.toString() + " ";
                cursor = db.query(dbSchema.message.tableName, null, where, null, "", "", orderBy, "");
                if (cursor.moveToFirst()) {
                    do {
                        msgList.add(databaseHelper.ConvertToMsg(cursor, dbSchema));
                    } while (cursor.moveToNext());
                }
                return msgList;

            } catch (Exception e) {
                System.err.println("ex: " + e);
                throw new RuntimeException(e.getMessage());
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Returns outbound messages with id strictly greater than idAfter, in ascending order.
     * Example: idAfter 10 returns 11, 12 and so on, so a caller that passes the last id it handled
     * receives only newer rows.
     */
    List<OMOutMessage> selectAllMessageOut(SQLiteDatabase db, int idAfter) {
        synchronized (lockDB) {
            List<OMOutMessage> list = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append(dbSchema.msgOut.tableName)
                    .append(" WHERE ").append(dbSchema.msgOut.COL_ID).append(" > ").append(idAfter)
                    .append(" ORDER BY ").append(dbSchema.msgOut.COL_ID);
            Cursor c = null;
            try {
                c = db.rawQuery(sb.toString(), null);
                if (c.moveToFirst()) {
                    do {
                        list.add(databaseHelper.ConvertToOutMsg(c, dbSchema));
                    } while (c.moveToNext());
                }
            } finally {
                closeCursor(c);
            }
            return list;
        }
    }

    /**
     * Opens a readable database and does not close it afterwards, unlike most public methods here.
     */
    public List<OMOutMessage> selectAllMessageOut(int idAfter) throws Exception {
        synchronized (lockDB) {
            SQLiteDatabase db = this.getReadableDatabase();
            return selectAllMessageOut(db, idAfter);
        }
    }

    /**
     * Loads a job row with LIMIT 1 and closes its cursor before running the follow-up queries. It
     * then attaches properties, legs, barcodes and dimensions. Returns null when no job row has
     * this id.
     */
    protected OMJob selectJobWithLegs(int jobId, SQLiteDatabase db) throws Exception {
        synchronized (lockDB) {
            SqlQueryGenerator.SqlBuilder sb = new SqlQueryGenerator.SqlBuilder(SqlQueryGenerator.SqlBuilder.StatementsType.Select);

            sb.Append(" * ");
            sb.Append(" FROM " + dbSchema.job.tableName);
            sb.Append(" WHERE " + dbSchema.job.COL_JOB_ID + " = " + jobId);
            sb.Append(" LIMIT 1");

            String query = sb.toString();
            Cursor cursor = null;
            OMJob job = null;
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                job = databaseHelper.ConvertToJob(cursor, dbSchema);
            }
            closeCursor(cursor);

            //set job properties and legs for the job
            if (job != null) {
                selectJobAdditionalInfo(job, db);

                //dimension will be set into job update and use job update's dimension regardless updated or not
                List<OMJobDimension> dimensions = selectDimensions(jobId, db);
                // An empty dimension list leaves the dimensions already on the job update
                // untouched instead of clearing them.
                if (dimensions.size() > 0)
                    job.getJobUpdate().setDimensions(dimensions);
            }
            return job;
        }
    }

    /**
     * Clears the map first, so a reload does not mix old and new entries. Rows with a leg id of 0
     * or more are skipped; only job-level properties (negative leg id) are kept.
     */
    void selectAdditionalPropertiesForJob(OMJob job, SQLiteDatabase db) {
        synchronized (lockDB) {
            job.clearAdditionalProperties();
            SqlQueryGenerator.SqlBuilder sb = new SqlQueryGenerator.SqlBuilder(SqlQueryGenerator.SqlBuilder.StatementsType.Select);
            sb.Append(" * FROM " + dbSchema.jobExt.tableName);
            sb.Append(" WHERE " + dbSchema.jobExt.COL_JOB_ID + " = " + job.getJobId());

            String query = sb.toString();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        OMJobProperty property = databaseHelper.convertToJobAdditionalProperty(cursor, dbSchema);
                        if (property.getLegId() < 0)
                            job.putAdditionalProperty(property.getKey(), property.getValue());
                    } while (cursor.moveToNext());
                }
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Loads in a fixed order: properties, then legs, then barcodes. Barcodes and their statuses
     * are read only when the job's scan mode is not None; otherwise the job's barcode lists are
     * left as they were.
     */
    void selectJobAdditionalInfo(OMJob job, SQLiteDatabase db) {
        synchronized (lockDB) {

            selectAdditionalPropertiesForJob(job, db);

            //legs
            selectLegsForJob(job, db);

            //barcode/pcl/pin
            if (job.getScanMode() != OMJob.ScanModes.None) {
                job.setBarcodes(barcodeHandler._selectBarcodes(job.getJobId(), null, null, db));
                job.setBarcodeStatuses(barcodeHandler._selectBarcodeStatuses(job.getJobId(), db));
            }
        }
    }

    /**
     * Legs are read in line-number order and each one is attached through bindLegToJob, so the
     * job's legs follow the stored line order.
     */
    void selectLegsForJob(OMJob job, SQLiteDatabase db) {
        synchronized (lockDB) {
            SqlQueryGenerator.SqlBuilder sb = new SqlQueryGenerator.SqlBuilder(SqlQueryGenerator.SqlBuilder.StatementsType.Select);
            sb.Append(" * FROM " + dbSchema.leg.tableName);
            sb.Append(" WHERE " + dbSchema.leg.COL_JOB_ID + " = " + job.getJobId());
            sb.Append(" ORDER BY " + dbSchema.leg.COL_JOB_ID);
            sb.Append(", " + dbSchema.leg.COL_LINE_NO);

            String query = sb.toString();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        OMLeg leg = databaseHelper.ConvertToLeg(job, cursor, dbSchema);
                        job.bindLegToJob(leg);
                    } while (cursor.moveToNext());
                }
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no outbound message has that id.
     */
    public int deleteMessageOut(int omOutMessageId) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                int resultInt = db.delete(dbSchema.msgOut.tableName, dbSchema.msgOut.COL_ID + " = " + omOutMessageId, null);
                return resultInt;
            } finally {

                closeDatabase(db);
            }
        }
    }

    /**
     * Deletes a job, its dependent rows and its messages in one transaction. Returns false if the
     * job cannot be loaded, if nothing was deleted, or if any step throws; each of these exits
     * skips setTransactionSuccessful, so the finally block rolls back every change.
     */
    public boolean deleteJob(int jobId) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                //check job object
                OMJob jb = selectJobWithLegs(jobId, db);
                if (jb == null)
                    return false;

                //delete job (job, leg, dimension)
                int resultInt = deleteJob(jobId, db);
                if (resultInt <= 0)
                    return false;

                //delete messages
                int deletedMessages = deleteMessage(jobId, db);
                System.err.println("deleted msgs: " + deletedMessages);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
                return false;
            } finally {
                db.endTransaction();
                closeDatabase(db);
            }
            return true;
        }
    }

    /**
     * Synchronized on the handler instance rather than lockDB. A failure to close is logged
     * instead of thrown, so the finally blocks that call this always complete.
     */
    protected synchronized void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
        }
    }

    /**
     * Same pattern as closeCursor: close errors are logged and not rethrown.
     */
    protected synchronized void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
        }
    }

    /**
     * Returns 0 after logging when the delete fails, so the public deleteJob can still commit.
     */
    private int deleteMessage(int jobId, SQLiteDatabase db) {
        synchronized (lockDB) {
            try {
                int resultInt = db.delete(dbSchema.message.tableName, dbSchema.message.COL_JOB_ID + "=" + jobId, null);
                return resultInt;
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
                return 0;
            }
        }
    }

    /**
     * Moves the cutoff to 23:59:59.000 of the given day in the device's default time zone.
     * Example: a time of 08:15 on some day deletes every message up to the end of that day.
     * Messages store their time as epoch milliseconds, so the comparison is numeric. Returns 0
     * after logging on failure.
     */
    public int deleteMessages(Date time) {
        //delete up to the end of the given day
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);

        time = cal.getTime();

        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                int resultInt = db.delete(dbSchema.message.tableName, dbSchema.message.COL_MESSAGE_TIME + "<=" + time.getTime(), null);
                return resultInt;
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
                return 0;
            } finally {

                closeDatabase(db);
            }
        }
    }

    /**
     * Stores the message time as epoch milliseconds, which deleteMessages and the readers expect.
     * The generated row id is written back into message.id, and is -1 when SQLite's insert fails.
     */
    void insertMessage(OMMesg message, SQLiteDatabase db) {
        synchronized (lockDB) {
            ContentValues values = new ContentValues();
            values.put(dbSchema.message.COL_JOB_ID.toString(), message.job_id);
            values.put(dbSchema.message.COL_DRIVER_NO.toString(), message.driver_no);
            values.put(dbSchema.message.COL_MESSAGE_TYPE.toString(), message.mesg_type);
            values.put(dbSchema.message.COL_MESSAGE_TIME.toString(), message.mesg_time.getTime());
            values.put(dbSchema.message.COL_MESSAGE_TEXT.toString(), message.mesg_text);
            values.put(dbSchema.message.COL_MESSAGE_OWNER.toString(), message.mesg_owner);
            values.put(dbSchema.message.COL_MESSAGE_CATEGORY.toString(), message.mesg_category);
            values.put(dbSchema.message.COL_MESSAGE_ID.toString(), message.mesg_id);
            values.put(dbSchema.message.COL_NOTIFIED.toString(), message.notified);
            long insertId = db.insert(dbSchema.message.tableName, null, values);
            message.id = (int) insertId;
        }
    }

    public void insertMessage(OMMesg message) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                insertMessage(message, db);
            } finally {
                closeDatabase(db);
            }
        }
    }

    void insertMessageOut(OMOutMessage message, SQLiteDatabase db) {
        synchronized (lockDB) {
            ContentValues values = new ContentValues();
            values.put(dbSchema.msgOut.COL_DATA.toString(), message.getData());
            // Stores the enum's ordinal. ConvertToOutMsg maps it back by position, so reordering
            // the MessageType constants would change the meaning of rows already stored.
            values.put(dbSchema.msgOut.COL_DATA_TYPE.toString(), message.data_type.ordinal());//mapped message type
            values.put(dbSchema.msgOut.COL_PORT.toString(), message.port);
            values.put(dbSchema.msgOut.COL_RESEND_INTERVAL.toString(), message.resend_interval);
            values.put(dbSchema.msgOut.COL_BRANCH_CODE.toString(), message.branch_code);
            values.put(dbSchema.msgOut.COL_CREATE_TIME.toString(), message.create_time.getTime());
            values.put(dbSchema.msgOut.COL_RETRIES.toString(), message.retries);
            values.put(dbSchema.msgOut.COL_JOB_ID.toString(), message.jobId);
            values.put(dbSchema.msgOut.COL_ATPOS.toString(), message.atPosition);
            long insertId = db.insert(dbSchema.msgOut.tableName, null, values);
            // Writes the new row id back into the message, so later deleteMessageOut calls can
            // address it.
            message.id = (int) insertId;
        }
    }

    public void insertMessageOut(OMOutMessage message) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                insertMessageOut(message, db);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Passing -1 turns off the job filter, so every dimension row is returned.
     */
    List<OMJobDimension> selectAllDimensions(SQLiteDatabase db) {
        return selectDimensions(-1, db);
    }

    /**
     * A negative jobId means no WHERE clause. Rows are ordered by line number, so the list follows
     * the order in which updateJobDimensions numbered them.
     */
    List<OMJobDimension> selectDimensions(int jobId, SQLiteDatabase db) {
        synchronized (lockDB) {
            List<OMJobDimension> dimensions = new ArrayList<>();
            Cursor cursor = null;
            try {
                String where = null;
                if (jobId >= 0)
                    where = dbSchema.dimension.COL_JOB_ID + "=" + jobId;
                String orderBy = dbSchema.dimension.COL_LINE_NO.toString();
                String tableName = dbSchema.dimension.tableName;

                cursor = db.query(tableName, null, where, null, "", "", orderBy, "");

                if (cursor.moveToFirst()) {
                    do {
                        dimensions.add(databaseHelper.ConvertToDimension(cursor, dbSchema));
                    } while (cursor.moveToNext());
                }
            } finally {
                closeCursor(cursor);
            }
            return dimensions;
        }
    }

    public void updateJobDimensions(OMJob job) {
        synchronized (lockDB) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                //delete existing dimension from db
                int rows = db.delete(dbSchema.dimension.tableName, dbSchema.dimension.COL_JOB_ID + "=" + job.getJobId(), null);
                System.err.println("deleted dimension rows: " + rows);
                int lineNo = 1;
                for (OMJobDimension jobDimension : job.getJobUpdate().getDimensions()) {
                    insertDimension(job.getJobId(), lineNo, jobDimension, db);
                    lineNo++;
                }
                db.setTransactionSuccessful();
            } finally {

                db.endTransaction();
                closeDatabase(db);
            }
        }
    }

    /**
     * Writes jobId, lineNo and the generated row id back into the dimension object. The length is
     * stored in the height column, and ConvertToDimension reads the height column back into
     * length, so a save-and-load round trip is consistent.
     */
    void insertDimension(int jobId, int lineNo, OMJobDimension dimension, SQLiteDatabase db) {
        synchronized (lockDB) {
            dimension.jobId = jobId;
            dimension.lineNo = lineNo;

            ContentValues values = new ContentValues();
            values.put(dbSchema.dimension.COL_HEIGHT.toString(), dimension.length);
            values.put(dbSchema.dimension.COL_WIDTH.toString(), dimension.width);
            values.put(dbSchema.dimension.COL_DEPTH.toString(), dimension.depth);
            values.put(dbSchema.dimension.COL_QTY.toString(), dimension.item);
            values.put(dbSchema.dimension.COL_JOB_ID.toString(), dimension.jobId);
            values.put(dbSchema.dimension.COL_LINE_NO.toString(), dimension.lineNo);
            long insertId = db.insert(dbSchema.dimension.tableName, null, values);
            dimension.id = (int) insertId;
        }
    }

    /**
     * Lists every table name in sqlite_master. On error the names read so far are returned after
     * the error is logged.
     */
    public List<String> listAllTables() {
        List<String> tables = new ArrayList<>();
        synchronized (lockDB) {
            try {
                Cursor cursor = this.getReadableDatabase().rawQuery(" SELECT name FROM sqlite_master  WHERE type='table' ", null);
                if (cursor.moveToFirst()) {
                    do {
                        tables.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                closeCursor(cursor);
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
        }
        return tables;
    }

    /**
     * A COUNT(*) query returns exactly one row, so the loop ends with that value. Returns 0 after
     * logging when the table cannot be queried.
     */
    public int countRows(String tableName) {
        int count = 0;
        synchronized (lockDB) {
            try {
                Cursor cursor = this.getReadableDatabase().rawQuery(" SELECT count(*) FROM " + tableName, null);
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                closeCursor(cursor);
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
        }
        return count;
    }

    /**
     * Active jobs are the ids getJobIds returns for the flag false. Completed-today jobs are those
     * whose highest-numbered leg has an action time at or after local midnight. Example: for a job
     * with legs 1, 2 and 3, only leg 3 is checked. If it was actioned at 09:00 today, the job
     * counts.
     */
    public Data.TodayJobsInfo countTodayJobInfo() {
        Data data = new Data();
        Data.TodayJobsInfo info = data.new TodayJobsInfo();
        synchronized (lockDB) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                int activeJobs;
                try {
                    activeJobs = getJobIds(false, db).size();
                } catch (Exception e) {
                    e.printStackTrace();
                    activeJobs = 0;
                }

                //count jobs whose last leg has been actioned today
                SqlQueryGenerator.SqlBuilder sb = new SqlQueryGenerator.SqlBuilder(SqlQueryGenerator.SqlBuilder.StatementsType.Select);
                // Gets today's local midnight by formatting the current date without its time and
                // parsing it back.
                Date today = DateTimeUtil.toDate(DateTimeUtil.toString(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
                sb.Append(" COUNT(leg1." + dbSchema.leg.COL_JOB_ID + ") AS COUNT_LEGS ");
                // The subquery leg2 holds each job's highest line number. Joining it with leg1
                // keeps exactly one row per job: its last leg.
                sb.Append(" FROM " + dbSchema.leg.tableName + " leg1, (");
                sb.Append(" SELECT " + dbSchema.leg.COL_JOB_ID + ", ");
                sb.Append(" MAX(" + dbSchema.leg.COL_LINE_NO + ") AS " + dbSchema.leg.COL_LINE_NO);
                sb.Append(" FROM " + dbSchema.leg.tableName);
                sb.Append(" GROUP BY " + dbSchema.leg.COL_JOB_ID);
                sb.Append(") leg2 ");
                sb.Append(" WHERE leg1." + dbSchema.leg.COL_JOB_ID).Append(" = ")
                        .Append(" leg2." + dbSchema.leg.COL_JOB_ID);
                sb.Append(" AND leg1." + dbSchema.leg.COL_LINE_NO).Append(" = ")
                        .Append(" leg2." + dbSchema.leg.COL_LINE_NO);
                sb.Append(" AND leg1." + dbSchema.leg.COL_ACTION_TIME + " IS NOT NULL ");
                // Action times are stored as epoch milliseconds through addValue, so they can be
                // compared directly with midnight's millisecond value.
                sb.Append(" AND leg1." + dbSchema.leg.COL_ACTION_TIME + " >= " + today.getTime());

                cursor = db.rawQuery(sb.toString(), null);
                int completedJobs = 0;
                if (cursor.moveToFirst()) {
                    do {
                        completedJobs = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                System.err.println("dd" + activeJobs + completedJobs);
                info.activeJobs = activeJobs;
                info.completedJobs = completedJobs;
                return info;
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * The private constructor means only the enclosing handler creates this object. All of its
     * methods share the outer lockDB and connection helpers.
     */
    public class LegMiscHandler {
        private LegMiscHandler() {
        }

        //region LegMisc
        public void insertOrUpdateLegMisc(OMLegMisc legMisc) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    _insertOrUpdateLegMisc(legMisc, db);
                } finally {
                    closeDatabase(db);
                }
            }
        }
        //endregion

        //region Query
        public List<OMLegMisc> selectLegMiscs(OMLegMisc.DataTypes dataType, OMLegMisc.DataSubTypes dataSubType, Integer jobId, Integer followId) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                try {
                    db = getReadableDatabase();
                    return _selectLegMiscs(dataType, dataSubType, jobId, followId, db);
                } finally {

                    closeDatabase(db);
                }
            }
        }

        /**
         * The data type is bound as the only query argument, and the other filters are appended
         * through the builder's equations. Each null filter is left out, so passing only a data
         * type returns every subtype for every job and follow id.
         */
        private List<OMLegMisc> _selectLegMiscs(OMLegMisc.DataTypes dataType, OMLegMisc.DataSubTypes dataSubType, Integer jobId, Integer followId, SQLiteDatabase db) {
            synchronized (lockDB) {
                List<OMLegMisc> legMiscList = new ArrayList<OMLegMisc>();

                SqlQueryGenerator.SqlBuilder sb = new SqlQueryGenerator.SqlBuilder(SqlQueryGenerator.SqlBuilder.StatementsType.Select);

                sb.Append(" * ");
                sb.Append(" FROM " + dbSchema.legMisc.tableName);
                sb.Append(" WHERE " + dbSchema.legMisc.COL_DATA_TYPE + " = ? ");
                if (dataSubType != null)//if null, all subtypes will be included
                {
                    sb.AppendOperator(SqlQueryGenerator.SqlBuilder.Operators.AND);
                    sb.AppendEquation(dbSchema.legMisc.COL_DATA_SUBTYPE, dataSubType.value);
                }
                if (jobId != null)//if null, all jobs will be included
                {
                    sb.AppendOperator(SqlQueryGenerator.SqlBuilder.Operators.AND);
                    sb.AppendEquation(dbSchema.legMisc.COL_JOB_ID, jobId);
                }
                if (followId != null)//if null, all followId will be included
                {
                    sb.AppendOperator(SqlQueryGenerator.SqlBuilder.Operators.AND);
                    sb.AppendEquation(dbSchema.legMisc.COL_FOLLOW_ID, followId);
                }

                String query = sb.toString();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(query, new String[]{dataType.value});

                    if (cursor.moveToFirst()) {
                        do {
                            OMLegMisc item = databaseHelper.ConvertToLegMisc(cursor, dbSchema);
                            legMiscList.add(item);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    closeCursor(cursor);
                }
                return legMiscList;
            }
        }

        /**
         * Within one transaction, deletes every row of this type and subtype for all jobs, then
         * inserts the given list. Each item is first forced to that type and subtype, so the
         * stored set always matches the arguments. Any failure rolls back to the previous rows.
         */
        public void resaveAllLegMiscs(OMLegMisc.DataTypes dataType, OMLegMisc.DataSubTypes dataSubType, List<OMLegMisc> legMiscList) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    db.beginTransaction();

                    //delete records with specified type
                    int rowsDeleted = deleteAllLegMisc(dataType, dataSubType, db);
                    System.err.println("deleted legMisc: " + rowsDeleted);

                    //add latest records
                    int rows = 0;
                    for (OMLegMisc omSortOrder : legMiscList) {
                        //make sure it's persisted with correct type and subtype
                        omSortOrder.setDataType(dataType.value);
                        omSortOrder.setDataSubType(dataSubType.value);
                        //insert
                        _insertOrUpdateLegMisc(omSortOrder, db);
                        rows++;
                    }
                    db.setTransactionSuccessful();
                    System.err.println("inserted legMisc: " + rows);
                } finally {
                    db.endTransaction();
                    closeDatabase(db);
                }
            }
        }

        /**
         * Removes the job's rows for four LegSortOrder subtypes and returns the total number of
         * rows deleted. deleteJob calls it so ordering data does not outlive its job.
         */
        public int deleteJobOrderingInfo(int jobId, SQLiteDatabase db) {
            int count = 0;
            count += deleteLegMisc(jobId, OMLegMisc.DataTypes.LegSortOrder, OMLegMisc.DataSubTypes.PriorityOrder, db);
            count += deleteLegMisc(jobId, OMLegMisc.DataTypes.LegSortOrder, OMLegMisc.DataSubTypes.ApprovedRoutingSort, db);
            count += deleteLegMisc(jobId, OMLegMisc.DataTypes.LegSortOrder, OMLegMisc.DataSubTypes.ManualSort, db);
            count += deleteLegMisc(jobId, OMLegMisc.DataTypes.LegSortOrder, OMLegMisc.DataSubTypes.RoutingSort, db);
            return count;
        }

        /**
         * A null jobId leaves out the job condition, so the delete applies to every job with this
         * type and subtype. Type and subtype are always required.
         */
        public int deleteLegMisc(Integer jobId, OMLegMisc.DataTypes dataType, OMLegMisc.DataSubTypes dataSubType, SQLiteDatabase db) {
            synchronized (lockDB) {
                String where = "";
                if (jobId != null) {
                    where = dbSchema.legMisc.COL_JOB_ID + " = " + jobId + " AND ";
                }
                where += dbSchema.legMisc.COL_DATA_TYPE + " = ? AND ";
                where += dbSchema.legMisc.COL_DATA_SUBTYPE + " = ? ";

                String[] whereArgs = new String[]{
                        dataType.value,
                        dataSubType.value};
                int rowsaffected = db.delete(dbSchema.legMisc.tableName, where, whereArgs);
                return rowsaffected;
            }
        }

        /**
         * Runs the delete in its own transaction and returns the number of rows removed.
         */
        public int deleteAllLegMisc(OMLegMisc.DataTypes dataType, OMLegMisc.DataSubTypes dataSubType) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                int rowsaffected = 0;
                try {
                    db = getWritableDatabase();
                    db.beginTransaction();

                    rowsaffected = deleteAllLegMisc(dataType, dataSubType, db);
                    db.setTransactionSuccessful();

                    System.err.println("deleted legMisc: " + rowsaffected);
                } finally {
                    db.endTransaction();
                    closeDatabase(db);
                }
                return rowsaffected;
            }
        }

        public int deleteAllLegMisc(OMLegMisc.DataTypes dataType, OMLegMisc.DataSubTypes dataSubType, SQLiteDatabase db) {
            return deleteLegMisc(null, dataType, dataSubType, db);
        }
        //endregion

        private void _insertOrUpdateLegMisc(OMLegMisc legMisc, SQLiteDatabase db) {
            // Despite the method name, this only inserts. Whether an existing row is replaced
            // depends on the legMisc table's constraints. The leg id is stored in the follow id
            // column, which ConvertToLegMisc reads back as followId.
            synchronized (lockDB) {
                ContentValues values = new ContentValues();
                values.put(dbSchema.legMisc.COL_JOB_ID.toString(), legMisc.getJobId());
                values.put(dbSchema.legMisc.COL_FOLLOW_ID.toString(), legMisc.getLegId());
                values.put(dbSchema.legMisc.COL_DATA_TYPE.toString(), legMisc.getDataType());
                values.put(dbSchema.legMisc.COL_DATA_SUBTYPE.toString(), legMisc.getDataSubType());
                values.put(dbSchema.legMisc.COL_DATA_VALUE_INT.toString(), legMisc.getValueInt());
                values.put(dbSchema.legMisc.COL_DATA_VALUE_STR.toString(), legMisc.getValue());

                db.insert(dbSchema.legMisc.tableName, null, values);
            }
        }
    }

    /**
     * Groups barcode and barcode-status reads and writes. It uses the outer lock, schema and row
     * converters.
     */
    public class BarcodeHandler {
        //region Barcode Statuses
        public List<OMBarcodeStatus> selectBarcodeStatuses(int jobId) {
            return selectBarcodeStatuses(jobId, null);
        }

        /**
         * A blank or null barcode returns every status for the job.
         */
        public List<OMBarcodeStatus> selectBarcodeStatuses(int jobId, String barcode) {
            synchronized (lockDB) {
                try {
                    return _selectBarcodeStatuses(jobId, barcode, getReadableDatabase());
                } finally {
                    closeCursor(null);
                }
            }
        }

        /**
         * Ignores the db argument and reads through the public selector, which opens its own
         * readable database. It keeps statuses with the same barcode value. When the barcode has a
         * positive leg id, it also requires the status's action leg to match; otherwise statuses
         * for all legs are kept.
         */
        List<OMBarcodeStatus> _selectBarcodeStatuses(OMBarcode omBarcode, SQLiteDatabase db) {
            List<OMBarcodeStatus> returnObjects = new ArrayList<>();
            List<OMBarcodeStatus> jobLevelBarcodeStatuses = selectBarcodeStatuses(omBarcode.getJobId());
            for (OMBarcodeStatus omBarcodeStatus : jobLevelBarcodeStatuses) {
                //barcodevalue
                if (StringUtils.equals(omBarcode.getBarcodeValue(), omBarcodeStatus.getBarcodeValue())) {
                    //match leg id
                    if (omBarcode.getLegId() > 0) {
                        if (omBarcodeStatus.getActionLegId() == omBarcode.getLegId())
                            returnObjects.add(omBarcodeStatus);
                    } else
                        returnObjects.add(omBarcodeStatus);
                }
            }
            return returnObjects;
        }

        List<OMBarcodeStatus> _selectBarcodeStatuses(int jobId, SQLiteDatabase db) {
            return _selectBarcodeStatuses(jobId, null, db);
        }

        /**
         * Statuses are ordered by their datetime column, oldest first. createNewBarcodeStatuses
         * relies on this when it walks the list backwards to find the newest entry.
         */
        List<OMBarcodeStatus> _selectBarcodeStatuses(int jobId, String barcode, SQLiteDatabase db) {
            synchronized (lockDB) {
                List<OMBarcodeStatus> barcodes = new ArrayList<>();
                Cursor cursor = null;
                try {
                    String where = dbSchema.barcodeStatus.COL_JOB_ID + "=" + jobId;
                    String[] whereArgs = null;
                    if (StringUtils.isNotBlank(barcode)) {
                        where += " AND " + dbSchema.barcodeStatus.COL_BARCODE_VALUE + "= ?";
                        whereArgs = new String[]{barcode};
                    }

                    String orderBy = dbSchema.barcodeStatus.COL_DATETIME.toString();
                    String tableName = dbSchema.barcodeStatus.tableName;

                    cursor = db.query(tableName, null, where, whereArgs, "", "", orderBy, "");

                    if (cursor.moveToFirst()) {
                        do {
                            barcodes.add(databaseHelper.ConvertToBarcodeStatus(cursor, dbSchema));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    closeCursor(cursor);
                }
                return barcodes;
            }
        }

        /**
         * Reloads both lists from storage, replacing whatever the job object held. Unlike
         * selectJobAdditionalInfo, it does not check the scan mode.
         */
        public void refetchJobBarcodesAndStatuses(OMJob job) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                try {
                    db = getReadableDatabase();
                    job.setBarcodes(_selectBarcodes(job.getJobId(), null, null, db));
                    job.setBarcodeStatuses(_selectBarcodeStatuses(job.getJobId(), db));
                } finally {
                    closeDatabase(db);
                }
            }
        }
        //endregion

        public List<OMBarcode> selectBarcodes(int jobId) {
            return selectBarcodes(jobId, null);
        }

        public List<OMBarcode> selectBarcodes(int jobId, Integer legId) {
            return selectBarcodes(jobId, legId, null);
        }

        /**
         * When requested, attaches statuses to barcodes by barcode value only. Example: two
         * barcodes with value X on legs 1 and 2 both receive every status recorded for X, whatever
         * leg those statuses were recorded on.
         */
        public List<OMBarcode> selectBarcodes(int jobId, Integer legId, String barcodeValue, boolean selectBarcodesStatus) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                try {
                    db = getReadableDatabase();
                    List<OMBarcode> barcodes = _selectBarcodes(jobId, legId, barcodeValue, db);
                    if (selectBarcodesStatus) {
                        List<OMBarcodeStatus> barcodeStatuses = _selectBarcodeStatuses(jobId, db);
                        //combine barcode with their statuses
                        for (OMBarcode omBarcode : barcodes) {
                            for (OMBarcodeStatus omBarcodeStatus : barcodeStatuses) {
                                //barcodevalue
                                if (StringUtils.equals(omBarcode.getBarcodeValue(), omBarcodeStatus.getBarcodeValue())) {
                                    omBarcode.getBarcodeStatuses().add(omBarcodeStatus);
                                }
                            }
                        }
                    }
                    return barcodes;
                } finally {
                    closeCursor(null);
                    closeDatabase(db);
                }
            }
        }

        public List<OMBarcode> selectBarcodes(int jobId, Integer legId, String barcodeValue) {
            synchronized (lockDB) {
                return selectBarcodes(jobId, legId, barcodeValue, false);
            }
        }

        /**
         * A null legId includes barcodes for all legs, and a blank value includes all values.
         * Results are ordered by line number.
         */
        private List<OMBarcode> _selectBarcodes(int jobId, Integer legId, String barcodeValue, SQLiteDatabase db) {
            synchronized (lockDB) {
                List<OMBarcode> barcodes = new ArrayList<>();
                Cursor cursor = null;
                try {
                    String where = dbSchema.barcode.COL_JOB_ID + "=" + jobId;
                    if (legId != null) {
                        where += " AND " + dbSchema.barcode.COL_LEG_ID + "=" + legId;
                    }
                    String[] whereArgs = null;
                    if (StringUtils.isNotBlank(barcodeValue)) {
                        where += " AND " + dbSchema.barcode.COL_BARCODE_VALUE + "= ?";
                        whereArgs = new String[]{barcodeValue};
                    }

                    String orderBy = dbSchema.barcode.COL_LINE_NO.toString();
                    String tableName = dbSchema.barcode.tableName;

                    cursor = db.query(tableName, null, where, whereArgs, "", "", orderBy, "");

                    if (cursor.moveToFirst()) {
                        do {
                            barcodes.add(databaseHelper.ConvertToBarcode(cursor, dbSchema));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    closeCursor(cursor);
                }

                //TODO: Barcode statuses
                return barcodes;
            }
        }

        //region Create BarcodeStatus
        protected long createNewBarcodeStatuses(OMBarcodeStatus barcodeStatus, SQLiteDatabase db) {
            // Stores the datetime as epoch milliseconds. Returns SQLite's row id, or -1 when the
            // insert fails, for example on a constraint conflict.
            synchronized (lockDB) {
                ContentValues values = new ContentValues();
                values.put(dbSchema.barcodeStatus.COL_JOB_ID.toString(), barcodeStatus.getJobId());
                values.put(dbSchema.barcodeStatus.COL_LEG_ID.toString(), barcodeStatus.getActionLegId());
                values.put(dbSchema.barcodeStatus.COL_BARCODE_VALUE.toString(), barcodeStatus.getBarcodeValue());
                values.put(dbSchema.barcodeStatus.COL_DATETIME.toString(), barcodeStatus.getDatetime().getTime());
                values.put(dbSchema.barcodeStatus.COL_STATUS.toString(), barcodeStatus.getStatus());

                return db.insert(dbSchema.barcodeStatus.tableName, null, values);
            }
        }
        //endregion

        public OMBarcode selectActualBarcode(String barcode, int jobId, int legId) {
            //getActual barcode without including barcode status
            synchronized (lockDB) {
                // A barcode for the requested leg wins and stops the search. If none exists, the
                // last job-level barcode found (leg id 0 or below) is returned. If neither is
                // found, the result is null. Example: rows for leg 0 and leg 4 with legId 4 return
                // the leg 4 row.
                OMBarcode actualBarcode = null;
                for (OMBarcode barcodeObj : selectBarcodes(jobId, null, barcode)) {
                    if (barcodeObj.getLegId() <= 0)//get job level barcode
                    {
                        actualBarcode = barcodeObj;
                    } else if (barcodeObj.getLegId() == legId) {
                        actualBarcode = barcodeObj;
                        break;
                    }
                }
                return actualBarcode;
            }
        }

        /**
         * Records a scan change in one transaction. Unscanned removes the newest matching status
         * instead of storing a new row, while other statuses insert a row. The returned object is
         * always the newly built status; on the Unscanned path it is never stored.
         */
        public OMBarcodeStatus createNewBarcodeStatuses(OMBarcode barcode, OMBarcode.BarcodeStatuses status) {
            synchronized (lockDB) {
                OMBarcodeStatus barcodeStatus;
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    db.beginTransaction();
                    barcodeStatus = new OMBarcodeStatus(barcode, barcode.getLegId(), status);
                    // On the Unscanned path, a pickup leg undoes the newest PickedUp status, any
                    // other leg undoes the newest Delivered status, and a barcode with no leg
                    // undoes whichever of the two is newest.
                    if (status == OMBarcode.BarcodeStatuses.Unscanned)//delete row if statuses is unscanned instead of inserting
                    {
                        OMLeg omLeg = barcode.getLeg();
                        List<OMBarcodeStatus> barcodeStatuses = _selectBarcodeStatuses(barcode, db);
                        barcode.setBarcodeStatuses(barcodeStatuses);
                        //delete last found row
                        for (int i = barcode.getBarcodeStatuses().size() - 1; i >= 0; i--) {
                            // The list is ordered by datetime, so walking it from the end visits
                            // the newest status first. The loop stops after the first successful
                            // delete, so at most one status is undone per call.
                            OMBarcodeStatus _barcodeStatus = barcode.getBarcodeStatuses().get(i);
                            if (omLeg != null) {
                                if (omLeg.isPickupAction()) {
                                    if (_barcodeStatus.getStatusEnum() == OMBarcode.BarcodeStatuses.PickedUp)
                                        if (_deleteBarcodeStatus(_barcodeStatus, db) > 0) {
                                            barcode.getBarcodeStatuses().remove(_barcodeStatus);
                                            break;
                                        }
                                } else {
                                    if (_barcodeStatus.getStatusEnum() == OMBarcode.BarcodeStatuses.Delivered) {
                                        if (_deleteBarcodeStatus(_barcodeStatus, db) > 0) {
                                            barcode.getBarcodeStatuses().remove(_barcodeStatus);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                //delete last pickUp or delivered
                                if (_barcodeStatus.getStatusEnum() == OMBarcode.BarcodeStatuses.PickedUp || _barcodeStatus.getStatusEnum() == OMBarcode.BarcodeStatuses.Delivered) {
                                    if (_deleteBarcodeStatus(_barcodeStatus, db) > 0) {
                                        barcode.getBarcodeStatuses().remove(_barcodeStatus);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        //insert new row with any status
                        long rowid = createNewBarcodeStatuses(barcodeStatus, db);
                        // A -1 row id is taken to mean the status row already exists. The caller
                        // sees this through the status object's already-exist flag rather than an
                        // exception.
                        if (rowid == -1)//row already exist
                            barcodeStatus.setAlreadyExist(true);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    closeDatabase(db);
                }
                return barcodeStatus;
            }
        }

        //region CreateBarcode
        public long createNewBarcode(OMBarcode barcode) {
            // Returns -1 on any exception. The transaction is then not marked successful, so no
            // partial row remains.
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                long result;
                try {
                    db = getWritableDatabase();
                    db.beginTransaction();

                    result = createNewBarcode(barcode, db);

                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    return -1;
                } finally {
                    db.endTransaction();
                    closeDatabase(db);
                }
                return result;
            }
        }

        /**
         * Writes the barcode row on the caller's connection and returns the row id, or -1 on
         * failure.
         */
        long createNewBarcode(OMBarcode barcode, SQLiteDatabase db) {
            synchronized (lockDB) {
                ContentValues values = new ContentValues();
                values.put(dbSchema.barcode.COL_LINE_NO.toString(), barcode.getLineNo());
                values.put(dbSchema.barcode.COL_JOB_ID.toString(), barcode.getJobId());
                values.put(dbSchema.barcode.COL_LEG_ID.toString(), barcode.getLegId());
                values.put(dbSchema.barcode.COL_BARCODE_VALUE.toString(), barcode.getBarcodeValue());
                values.put(dbSchema.barcode.COL_BARCODE_TYPE.toString(), barcode.getBarcodeType());
                values.put(dbSchema.barcode.COL_ITEMS.toString(), barcode.getItems());
                values.put(dbSchema.barcode.COL_WEIGHT.toString(), barcode.getWeight());

                long insertId = db.insert(dbSchema.barcode.tableName, null, values);
                return insertId;
            }
        }
        //endregion

        public void updateBarcodeAdditionalDetails(OMBarcode barcode, int items, double weight) throws Exception {
            // The row is found by job id, leg id and barcode value. If no row matches, it throws
            // before touching the object; the in-memory items and weight change only after a
            // successful update.
            synchronized (lockDB) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put(dbSchema.barcode.COL_ITEMS.toString(), items);
                    values.put(dbSchema.barcode.COL_WEIGHT.toString(), weight);

                    String where = dbSchema.barcode.COL_JOB_ID + " = ? AND " + dbSchema.barcode.COL_LEG_ID + " = ? AND " + dbSchema.barcode.COL_BARCODE_VALUE + " = ?";
                    String[] args = new String[]{String.valueOf(barcode.getJobId()), String.valueOf(barcode.getLegId()), String.valueOf(barcode.getBarcodeValue())};
                    int rows = db.update(dbSchema.barcode.tableName, values, where, args);
                    if (rows <= 0)
                        throw new Exception("Barcode: " + barcode.getBarcodeValue() + " does not exist.");

                    barcode.setItems(items);
                    barcode.setWeight(weight);
                } catch (Exception e) {
                    DriverConnect.Loggers.getDb().Write(getClass(), "error", e);
                    throw e;
                } finally {

                    closeDatabase(db);
                }
            }
        }

        /**
         * Deletes the barcode row that matches job, leg and value. With deleteStatuses, every
         * status for that job and value is also removed, whatever leg it was recorded on. Returns
         * only the barcode rows removed.
         */
        public int deleteBarcode(OMBarcode barcode, boolean deleteStatuses) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                int rowsaffected = 0;
                try {
                    db = getWritableDatabase();
                    String where = dbSchema.barcode.COL_JOB_ID + " = ? AND " + dbSchema.barcode.COL_LEG_ID + " = ? AND " + dbSchema.barcode.COL_BARCODE_VALUE + " = ?";
                    String[] whereArgs = new String[]{String.valueOf(barcode.getJobId()), String.valueOf(barcode.getLegId()), String.valueOf(barcode.getBarcodeValue())};
                    rowsaffected = db.delete(dbSchema.barcode.tableName, where, whereArgs);

                    if (deleteStatuses) {
                        int rows = _deleteBarcodeStatuses(barcode.getJobId(), barcode.getBarcodeValue(), null, db);
                        System.err.println("deletedStatuses: " + rows);
                    }
                    return rowsaffected;
                } finally {

                    closeDatabase(db);
                }
            }
        }

        /**
         * Deletes all barcodes on the given leg and leaves their status rows in place. Returns the
         * number of barcode rows removed.
         */
        public int deleteAllBarcodes(OMLeg leg) {
            synchronized (lockDB) {
                SQLiteDatabase db = null;
                int rowsaffected = 0;
                try {
                    db = getWritableDatabase();
                    String where = dbSchema.barcode.COL_JOB_ID + " = ? AND " + dbSchema.barcode.COL_LEG_ID + " = ? ";
                    String[] whereArgs = new String[]{String.valueOf(leg.getJobId()), String.valueOf(leg.getLegId())};
                    rowsaffected = db.delete(dbSchema.barcode.tableName, where, whereArgs);

                    return rowsaffected;
                } finally {

                    closeDatabase(db);
                }
            }
        }

        //region Delete BarcodeStatuses
        int _deleteBarcodeStatuses(int jobId, SQLiteDatabase db) {
            return _deleteBarcodeStatuses(jobId, null, null, db);
        }

        /**
         * Value and status are optional filters added only when not blank. With both blank, every
         * status row for the job is deleted.
         */
        int _deleteBarcodeStatuses(int jobId, String barcodeValue, String status, SQLiteDatabase db) {
            synchronized (lockDB) {
                String where = dbSchema.barcodeStatus.COL_JOB_ID + " = " + jobId;
                List<String> whereArgs = new ArrayList<>();
                if (StringUtils.isNotBlank(barcodeValue)) {
                    where = where + " AND " + dbSchema.barcodeStatus.COL_BARCODE_VALUE + " = ?";
                    whereArgs.add(barcodeValue);
                }

                if (StringUtils.isNotBlank(status)) {
                    where = where + " AND " + dbSchema.barcodeStatus.COL_STATUS + " = ?";
                    whereArgs.add(status);
                }

                return db.delete(dbSchema.barcodeStatus.tableName, where, whereArgs.toArray(new String[0]));
            }
        }

        /**
         * Matches job, action leg, barcode value and status, so duplicate rows with the same four
         * values are all removed in one call.
         */
        int _deleteBarcodeStatus(OMBarcodeStatus barcodeStatus, SQLiteDatabase db) {
            synchronized (lockDB) {
                String where = dbSchema.barcodeStatus.COL_JOB_ID + " = " + barcodeStatus.getJobId();
                where = where + " AND " + dbSchema.barcodeStatus.COL_LEG_ID + " = " + barcodeStatus.getActionLegId();
                where = where + " AND " + dbSchema.barcodeStatus.COL_BARCODE_VALUE + " = ?";
                where = where + " AND " + dbSchema.barcodeStatus.COL_STATUS + " = ?";
                String[] whereArgs = new String[]{
                        String.valueOf(barcodeStatus.getBarcodeValue()),
                        String.valueOf(barcodeStatus.getStatus())};

                return db.delete(dbSchema.barcodeStatus.tableName, where, whereArgs);
            }
        }
        //endregion

    }

    /**
     * Converts between domain objects and table rows. Every read goes through the query
     * generator's DataReader, keyed by schema column objects.
     */
    public class DatabaseHelper {
        /**
         * Null becomes SQL NULL. Otherwise the value is cast according to the column's declared
         * type: booleans through DataTypeConverter, dates to epoch milliseconds. A wrong Java type
         * throws ClassCastException, and an unrecognised column type adds nothing.
         */
        public ContentValues addValue(ContentValues values, DatabaseSchemaBase.TableColumn col, Object value) {
            if (value == null)
                values.putNull(col.getName());
            else if (col.getType().equalsIgnoreCase(DatabaseSchemaBase.TableColumn.TYPE_BOOLEAN)) {
                int flag = DataTypeConverter.convertBoolean((Boolean) value);
                values.put(col.getName(), flag);
            } else if (col.getType().equalsIgnoreCase(DatabaseSchemaBase.TableColumn.TYPE_DATETIME))
                values.put(col.getName(), ((Date) value).getTime());
            else if (col.getType().equalsIgnoreCase(DatabaseSchemaBase.TableColumn.TYPE_INTEGER))
                values.put(col.getName(), (Integer) value);
            else if (col.getType().equalsIgnoreCase(DatabaseSchemaBase.TableColumn.TYPE_NVARCHAR))
                values.put(col.getName(), (String) value);
            else if (col.getType().equalsIgnoreCase(DatabaseSchemaBase.TableColumn.TYPE_REAL))
                values.put(col.getName(), (Double) value);
            else if (col.getType().equalsIgnoreCase(DatabaseSchemaBase.TableColumn.TYPE_TEXT))
                values.put(col.getName(), (String) value);
            return values;
        }

        public OMMesg ConvertToMsg(Cursor cursor, DatabaseSchema schema) {
            OMMesg msg = new OMMesg();
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);

            msg.id = reader.ReadInt(schema.message.COL_ID);
            msg.job_id = reader.ReadInt(schema.message.COL_JOB_ID);
            msg.driver_no = reader.ReadString(schema.message.COL_DRIVER_NO);
            msg.mesg_category = reader.ReadString(schema.message.COL_MESSAGE_CATEGORY);
            msg.mesg_owner = reader.ReadString(schema.message.COL_MESSAGE_OWNER);
            msg.mesg_time = reader.ReadDateTime(schema.message.COL_MESSAGE_TIME);
            msg.mesg_type = reader.ReadString(schema.message.COL_MESSAGE_TYPE);
            msg.mesg_text = reader.ReadString(schema.message.COL_MESSAGE_TEXT);
            msg.mesg_id = reader.ReadInt(schema.message.COL_MESSAGE_ID);
            msg.notified = reader.ReadBoolean(schema.message.COL_NOTIFIED);
            return msg;
        }

        /**
         * Reads the height column back into length, matching how insertDimension stores it.
         * Dimensions are created through the job update's factory method.
         */
        public OMJobDimension ConvertToDimension(Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            OMJobDimension dimension = OMJobUpdate.getDimensionInstance();
            dimension.id = reader.ReadInt(schema.dimension.COL_ID);
            dimension.length = reader.ReadDouble(schema.dimension.COL_HEIGHT);
            dimension.width = reader.ReadDouble(schema.dimension.COL_WIDTH);
            dimension.depth = reader.ReadDouble(schema.dimension.COL_DEPTH);
            dimension.item = reader.ReadInt(schema.dimension.COL_QTY);
            dimension.lineNo = reader.ReadInt(schema.dimension.COL_LINE_NO);
            dimension.jobId = reader.ReadInt(schema.dimension.COL_JOB_ID);
            return dimension;
        }

        /**
         * Rebuilds a status from its stored job, leg, value, datetime and status text.
         */
        public OMBarcodeStatus ConvertToBarcodeStatus(Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            int jobId = reader.ReadInt(schema.barcodeStatus.COL_JOB_ID);
            int legId = reader.ReadInt(schema.barcodeStatus.COL_LEG_ID);
            String barcodeValue = reader.ReadString(schema.barcodeStatus.COL_BARCODE_VALUE);
            Date dateTime = reader.ReadDateTime(schema.barcodeStatus.COL_DATETIME);
            String status = reader.ReadString(schema.barcodeStatus.COL_STATUS);

            return new OMBarcodeStatus(
                    jobId, legId, barcodeValue, dateTime, status);
        }

        /**
         * Rebuilds a barcode from its stored columns through the full constructor, without
         * statuses.
         */
        public OMBarcode ConvertToBarcode(Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            int lineNo = reader.ReadInt(schema.barcode.COL_LINE_NO);
            int jobId = reader.ReadInt(schema.barcode.COL_JOB_ID);
            int legId = reader.ReadInt(schema.barcode.COL_LEG_ID);
            String barcodeValue = reader.ReadString(schema.barcode.COL_BARCODE_VALUE);
            String barcodeType = reader.ReadString(schema.barcode.COL_BARCODE_TYPE);
            int items = reader.ReadInt(schema.barcode.COL_ITEMS);
            double weight = reader.ReadDouble(schema.barcode.COL_WEIGHT);

            return new OMBarcode(lineNo, jobId, legId, barcodeValue, barcodeType, items, weight);
        }

        public OMOutMessage ConvertToOutMsg(Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            int id = reader.ReadInt(schema.msgOut.COL_ID);
            String data = reader.ReadString(schema.msgOut.COL_DATA);
            // Maps the stored ordinal back to a MessageType by array position. An ordinal outside
            // the current enum range throws ArrayIndexOutOfBoundsException.
            OMOutMessage.MessageType dataType = OMOutMessage.MessageType.values()[reader.ReadInt(schema.msgOut.COL_DATA_TYPE)];
            int port = reader.ReadInt(schema.msgOut.COL_PORT);
            Date sentTime = reader.ReadDateTime(schema.msgOut.COL_SENT_TIME);
            Date createTime = reader.ReadDateTime(schema.msgOut.COL_CREATE_TIME);
            long resendInterval = reader.ReadLong(schema.msgOut.COL_RESEND_INTERVAL);
            String branchCode = reader.ReadString(schema.msgOut.COL_BRANCH_CODE);
            boolean sent = reader.ReadBoolean(schema.msgOut.COL_SENT_FLAG);
            boolean ack = reader.ReadBoolean(schema.msgOut.COL_ACK_FLAG);

            // Only id, sent time, create time, the ack flag and the sent flag are restored after
            // construction. Other stored columns, such as retries, are not read here.
            OMOutMessage message = new OMOutMessage(port, data, dataType, resendInterval, branchCode);
            message.id = id;
            message.sent_time = sentTime;
            message.create_time = createTime;
            message.ack = ack;
            message.sent = sent;

            return message;
        }

        public OMLegMisc ConvertToLegMisc(Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);

            int jobId = reader.ReadInt(schema.legMisc.COL_JOB_ID);
            // The second argument, -1, is passed to the reader as the fallback for the follow id.
            int followId = reader.ReadInt(schema.legMisc.COL_FOLLOW_ID, -1);

            // Job and follow id go through the constructor; type, subtype and the two values are
            // set afterwards.
            OMLegMisc legMisc = new OMLegMisc(jobId, followId);
            legMisc.setDataType(reader.ReadString(schema.legMisc.COL_DATA_TYPE));
            legMisc.setDataSubType(reader.ReadString(schema.legMisc.COL_DATA_SUBTYPE));
            legMisc.setValue(reader.ReadString(schema.legMisc.COL_DATA_VALUE_STR));
            legMisc.setValueInt(reader.ReadInt(schema.legMisc.COL_DATA_VALUE_INT));

            return legMisc;
        }

        /**
         * Builds a job from its row only. Legs, properties, barcodes and dimensions are attached
         * later by selectJobAdditionalInfo and selectJobWithLegs.
         */
        public OMJob ConvertToJob(Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            OMJob job = new OMJob(reader.ReadInt(schema.job.COL_JOB_ID));
            job.setJobNo(reader.ReadInt(schema.job.COL_JOB_NO));
            job.setJobDate(reader.ReadString(schema.job.COL_JOB_DATE));
            job.setReadyTime(reader.ReadString(schema.job.COL_READY_TIME));
            job.setDeliverBy(reader.ReadString(schema.job.COL_DELIVER_BY));
            job.setDriverNo(reader.ReadString(schema.job.COL_DRIVER_NO));
            job.setServiceCode(reader.ReadString(schema.job.COL_SERVICE_CODE));
            job.setClientContact(reader.ReadString(schema.job.COL_CLIENT_CONTACT));
            job.setClientPhone(reader.ReadString(schema.job.COL_CLIENT_PHONE));
            job.setClientName(reader.ReadString(schema.job.COL_CLIENT_NAME));
            job.setVehicleType(reader.ReadString(schema.job.COL_VEHICLE_TYPE));
            job.setJobItems(reader.ReadInt(schema.job.COL_JOB_ITEMS));
            job.setJobWeight(reader.ReadDouble(schema.job.COL_JOB_WEIGHT));
            job.setJobCubic(reader.ReadDouble(schema.job.COL_JOB_CUBIC));
            job.setBondName(reader.ReadString(schema.job.COL_BOND_NAME));
            job.setBondCount(reader.ReadInt(schema.job.COL_BOND_COUNT));
            job.setGoodsDesc(reader.ReadString(schema.job.COL_GOODS_DESC));
            job.setAcceptTimeout(reader.ReadInt(schema.job.COL_ACCEPT_TIME_OUT));
            job.setLastUpdated(reader.ReadString(schema.job.COL_LAST_UPDATED));
            job.setExtraInfo(reader.ReadString(schema.job.COL_EXTRA_INFO));
            job.setMesgText(reader.ReadString(schema.job.COL_MESG_TEXT));
            // The status is restored from its stored text code, the same code that updateJobStatus
            // writes.
            job.setStatus(reader.ReadString(schema.job.COL_STATUS));
            job.setPriority(reader.ReadBoolean(schema.job.COL_PRIORITY));
            job.setTotalWeight(reader.ReadDouble(schema.job.COL_TOTAL_WEIGHT));
            job.setConnote(reader.ReadString(schema.job.COL_CONNOTE));
            job.setChangeLogs(reader.ReadString(schema.job.COL_CHANGE_LOGS));
            job.setPclScan(reader.ReadString(schema.job.COL_PCL_SCAN));
            return job;
        }

        /**
         * Reads one extra-property row, including its leg id, so the caller can keep only
         * job-level entries.
         */
        public OMJobProperty convertToJobAdditionalProperty(Cursor cursor, DatabaseSchema schema) {
            OMJobProperty property = new OMJobProperty();
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            property.setJobId(reader.ReadInt(schema.jobExt.COL_JOB_ID));
            property.setLegId(reader.ReadInt(schema.jobExt.COL_LEG_ID));
            property.setKey(reader.ReadString(schema.jobExt.COL_KEY));
            property.setValue(reader.ReadString(schema.jobExt.COL_VALUE));
            return property;
        }

        /**
         * The leg is created through the job with its follow id, then every stored column is
         * copied in. Action and wait times come back as dates from epoch milliseconds.
         */
        public OMLeg ConvertToLeg(OMJob job, Cursor cursor, DatabaseSchema schema) {
            SqlQueryGenerator.DataReader reader = new SqlQueryGenerator.DataReader(cursor);
            OMLeg leg = job.newOMLegInstance(reader.ReadInt(schema.leg.COL_FOLLOW_ID));

            leg.setLineNo(reader.ReadInt(schema.leg.COL_LINE_NO));
            leg.setServiceCode(reader.ReadString(schema.leg.COL_SERVICE_CODE));
            leg.setLocation(reader.ReadString(schema.leg.COL_LOCATION));
            leg.setCompany(reader.ReadString(schema.leg.COL_COMPANY));
            leg.setAddress1(reader.ReadString(schema.leg.COL_ADDRESS1));
            leg.setAddress2(reader.ReadString(schema.leg.COL_ADDRESS2));
            leg.setAddress3(reader.ReadString(schema.leg.COL_ADDRESS3));
            leg.setClientContact(reader.ReadString(schema.leg.COL_CLIENT_CONTACT));
            leg.setClientPhone(reader.ReadString(schema.leg.COL_CLIENT_PHONE));
            leg.setActionType(reader.ReadString(schema.leg.COL_ACTION_TYPE));
            leg.setActionByTime(reader.ReadString(schema.leg.COL_ACTION_BY_TIME));
            leg.setItems(reader.ReadInt(schema.leg.COL_ITEMS));
            leg.setWeight(reader.ReadDouble(schema.leg.COL_WEIGHT));
            leg.setCubicVol(reader.ReadDouble(schema.leg.COL_CUBIC_VOL));
            leg.setLastUpdated(reader.ReadString(schema.leg.COL_LAST_UPDATED));

            leg.setActionItems(reader.ReadInt(schema.leg.COL_ACTION_ITEMS));
            leg.setActionTime(reader.ReadDateTime(schema.leg.COL_ACTION_TIME));
            leg.setWaitTime(reader.ReadDateTime(schema.leg.COL_WAIT_TIME));

            leg.setPod(reader.ReadString(schema.leg.COL_POD));
            leg.setRecvInfo(reader.ReadString(schema.leg.COL_RECV_INFO));
            leg.setSignatureFile(reader.ReadString(schema.leg.COL_SIGNATURE_FILE));
            leg.setWaitSignatureFile(reader.ReadString(schema.leg.COL_WAIT_SIGNATURE_FILE));
            leg.setWaitName(reader.ReadString(schema.leg.COL_WAIT_NAME));
            leg.setConNote(reader.ReadString(schema.leg.COL_CONNOTE));
            leg.setDriverInstructions(reader.ReadString(schema.leg.COL_DRIVER_INSTRUCTIONS));
            leg.setReferences(reader.ReadString(schema.leg.COL_REFERENCES));
            leg.setLatLng(reader.ReadString(schema.leg.COL_LATLNG));
            leg.setPriority(reader.ReadBoolean(schema.leg.COL_PRIORITY));
            return leg;
        }
    }

    /**
     * An instance is needed only because TodayJobsInfo is an inner class; countTodayJobInfo
     * creates one for each call.
     */
    public class Data {
        /**
         * Filled directly by countTodayJobInfo through package-level fields, and read through the
         * getters.
         */
        public class TodayJobsInfo {
            int activeJobs = 0;
            int completedJobs = 0;

            public int getActiveJobs() {
                return activeJobs;
            }

            public int getCompletedJobs() {
                return completedJobs;
            }

            /**
             * The total is the sum of the two separately counted figures. A job counted as active
             * and also completed today is counted twice.
             */
            public int getTotalJobs() {
                return activeJobs + completedJobs;
            }
        }
    }
}
