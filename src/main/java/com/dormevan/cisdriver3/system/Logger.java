/*
 * Appends timestamped entries to a per-name log file inside the app's private "logs" directory,
 * keeping one backup file for rotation. Each Logger owns a subfolder named by logName that holds
 * log.txt and log.back.txt. Every Write runs init until that folder exists, then checks rotation
 * and appends the entry, all under the instance's locker. The log folder is resolved once and
 * cached in a static field shared by all instances. It needs the context stored by
 * ApplicationContextProvider, so messages written before that context exists are dropped.
 */
package com.dormevan.cisdriver3.system;

import android.content.Context;
import android.content.ContextWrapper;

import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    static final String LOG_DIR_PATH = "/cisdriver3/logs";
    static final String FORMAT_DATE_TIME_FOR_DISPLAY = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Rotation threshold: 1024 * 512 = 524288 bytes.
     */
    static final int MAX_FILE_SIZE = 1024 * 512;
    static final String NEW_LINE = "\r\n";
    final String logName;
    /**
     * Set only once the folder exists; a null context or a failed mkdirs leaves it null, so the
     * next call tries again.
     */
    static File internalLogFolder;

    public static File getLogFolder() {
        if (internalLogFolder != null) {
            return internalLogFolder;
        }

        try {
            Context context = ApplicationContextProvider.getContext();

            if (context != null) {
                File path = new ContextWrapper(context).getDir("logs", Context.MODE_PRIVATE);

                if (!path.exists()) {
                    path.mkdirs();
                }

                if (path.exists()) {
                    internalLogFolder = path;
                    return path;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Stays false until the subfolder exists. Until then every Write retries init and drops its
     * message.
     */
    boolean canWrite = false;

    File logPath = null;

    public Logger(String logName) {
        this.logName = logName;
    }

    /**
     * Guards init, rotation and writing. Write already holds it when it calls init and
     * checkLogFileSize, which is fine because Java monitors are reentrant.
     */
    final Object locker = new Object();

    private void init() {
        synchronized (locker) {
            if (!canWrite) {
                File path = getLogFolder();

                if (path != null) {
                    File logPath = new File(path.getPath(), this.logName);

                    // A failed mkdirs leaves canWrite false, so the folder is tried again on the
                    // next Write.
                    if (logPath.exists() || logPath.mkdirs()) {
                        this.logPath = logPath;
                        // Because lastCheckFileSize starts at 0, this first rotation check always
                        // runs.
                        checkLogFileSize();
                        canWrite = true;
                    }
                }
            }
        }
    }

    long lastCheckFileSize = 0;

    File getLogFile() {
        File logFile = new File(this.logPath, "log.txt");

        // Recreates the folder if it was removed after init, so that FileWriter can create the
        // file again.
        if (!this.logPath.exists()) {
            this.logPath.mkdirs();
        }

        return logFile;
    }

    File getBackupLogFile() {
        return new File(this.logPath, "log.back.txt");
    }

    void checkLogFileSize() {
        synchronized (locker) {
            // Rotate the log file at most once every four hours
            if (System.currentTimeMillis() - lastCheckFileSize > 1000 * 60 * 60 * 4) {
                try {
                    File logFile = getLogFile();

                    // Rotates only once log.txt reaches 524288 bytes, replacing any older backup,
                    // so just one backup is kept. Since the check runs at most every four hours,
                    // log.txt can grow past the limit in between.
                    if (logFile.exists() && logFile.length() >= MAX_FILE_SIZE) {
                        File backLogFile = getBackupLogFile();

                        if (backLogFile.exists()) {
                            backLogFile.delete();
                        }

                        logFile.renameTo(backLogFile);
                    }
                } catch (Exception ignored) {
                } finally {
                    // Set in finally so that even a failed rotation waits the full four hours
                    // before the next try.
                    lastCheckFileSize = System.currentTimeMillis();
                }
            }
        }
    }

    public void Write(String msg) {
        // All overloads end in the four-argument Write; a missing class, throwable or printToErr
        // defaults to null, null or false.
        Write(null, msg, (Throwable) null);
    }

    public void Write(String msg, boolean printToErr) {
        Write(null, msg, null, printToErr);
    }

    public void Write(String msg, Throwable ex) {
        Write(null, msg, ex);
    }

    public void Write(Class objectClass, String msg) {
        Write(objectClass, msg, (Throwable) null);
    }

    public void Write(Class objectClass, String msg, Throwable ex) {
        Write(objectClass, msg, ex, false);
    }

    public void Write(Class objectClass, String msg, Throwable ex, boolean printToErr) {
        synchronized (locker) {
            // A null message becomes an empty text after the timestamp.
            if (msg == null) {
                msg = "";
            }

            init();

            // If the folder could not be prepared, the message is dropped and is not echoed even
            // when printToErr is set.
            if (canWrite) {
                checkLogFileSize();

                File logFile = getLogFile();

                StringBuilder builder = new StringBuilder();

                BufferedWriter writer = null;

                try {
                    // The file is opened in append mode and closed on every call, so nothing stays
                    // open between writes. The entry is the timestamp, an optional class name, the
                    // message and an optional stack trace, with each part ending in CRLF.
                    writer = new BufferedWriter(new FileWriter(logFile, true));
                    builder.append(DateTimeUtil.toString(DateTimeUtil.now(), FORMAT_DATE_TIME_FOR_DISPLAY)).append(": ");
                    if (objectClass != null) {
                        builder.append(objectClass.getName()).append(" - ");
                    }
                    builder.append(msg).append(NEW_LINE);

                    if (ex != null) {
                        builder.append(Logger.getStackTrace(ex)).append(NEW_LINE);
                    }
                    String str = builder.toString();
                    writer.write(str);

                } catch (FileNotFoundException fnfe) {
                    System.err.println("ex: " + fnfe);

                } catch (IOException ioe) {
                    System.err.println("ex: " + ioe);

                } finally {
                    // Echoes to standard error even when writing failed; the builder may then be
                    // empty or only partly filled.
                    if (printToErr) {
                        System.err.println(builder.toString());
                    }

                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns stack trace of a throwable
     *
     * @param throwable The throwable
     * @return The Stack trace
     */
    public static String getStackTrace(Throwable throwable) {
        // Captures the same text that printStackTrace prints, including the cause chain, by
        // sending it to an in-memory writer.
        PrintWriter printWriter = null;

        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
}
