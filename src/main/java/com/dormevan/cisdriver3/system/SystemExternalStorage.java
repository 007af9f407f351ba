/*
 * Keeps an ordered list of candidate storage directories, the app's private internal directory and
 * then a named folder under the app's external pictures directory when external storage is
 * mounted. It offers listing, counting, lookup and deletion of files across all of them.
 * getWritableStorageDirectory picks the first writable directory with enough free space,
 * rebuilding the list first whenever the external-write permission state differs from the last
 * check. Most methods hold the shared lock while walking the list, and the nested StorageHelper
 * locates, creates and tests the directories.
 */
package com.dormevan.cisdriver3.system;

import android.content.Context;
import android.os.Environment;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.DiskUtil;
import com.dormevan.cisdriver3.util.IOUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SystemExternalStorage {

    /**
     * Kept in insertion order, private directory first and external second, either one left out
     * when it could not be obtained; that order decides which directory lookups and writes prefer.
     */
    private List<File> storageDirs = new ArrayList<>();
    protected final Object lock = new Object();
    final protected Context context;
    final protected String dirName;
    /**
     * Last-seen permission state, compared against the current one on each writable-directory
     * lookup.
     */
    boolean externalWritePermissionGranted = false;
    /**
     * Held in bytes; the two-argument constructor passes 10 MB, which gives 10485760.
     */
    final long minimumStorageFreeSpace;
    protected final StorageHelper storageHelper;

    public SystemExternalStorage( Context ctx, String dirName){
        this(ctx, dirName, 10);
    }


    /**
     * Directories are found and logged before the permission state is recorded, so construction
     * performs file-system work and logging.
     */
    public  SystemExternalStorage( Context ctx,String dirName, int minimumStorageFreeSpaceMb){
        this.context=ctx;
        this.dirName=dirName;
        this.minimumStorageFreeSpace = minimumStorageFreeSpaceMb * 1024 * 1024;

        storageHelper = new StorageHelper(ctx);

        initDirs();

        initCheckExternalStoragePermssion();

    }


    /**
     * Appends to the list without clearing it, so it relies on the list being empty: the
     * constructor calls it on a new list and the permission check clears it first.
     */
    protected void initDirs(){
        synchronized (lock) {

            File d = storageHelper.getAppPrivateDirectory( dirName);

            File exp = storageHelper.getExternalStorage( dirName);

            addStorageDir(d);
            addStorageDir(exp);

        }
    }


    protected void initCheckExternalStoragePermssion(){
        synchronized (lock) {
            externalWritePermissionGranted = SystemPermissionHelper.instance.isExternalStorageWritePermissionGranted();
        }
    }


    /**
     * Re-initialises the storage dirs when the external storage write permission has changed.
     */
    protected boolean isExternalWritePermissionChanged(){
        synchronized (lock) {

            boolean granted = SystemPermissionHelper.instance.isExternalStorageWritePermissionGranted();
            // On a change the new state is recorded, the list is emptied and rebuilt; initDirs
            // takes the lock again reentrantly.
            if (externalWritePermissionGranted != granted) {
                DriverConnect.Loggers.getIO().Write("External storage write permission is changed, will re-initialise all storage dirs");

                externalWritePermissionGranted = granted;
                storageDirs.clear();

                initDirs();

                return true;
            }
        }
        return false;
    }


    /**
     * Not synchronized itself; callers reach it through initDirs, which holds the lock. A null
     * directory is skipped and reported as false.
     */
    protected boolean addStorageDir( File dir) {
        if (dir != null) {
            storageDirs.add(dir);

            if (dir.canWrite()) {
                String space = DiskUtil.convertBytesToHumanReadableString(dir.getUsableSpace());
                DriverConnect.Loggers.getIO().Write("Available WRITABLE Storage: " + dir + " space: " + space);
            } else {
                DriverConnect.Loggers.getIO().Write("Available READONLY Storage: " + dir);
            }
            return true;
        }

        return false;
    }


    public List<File> getStorageDirs() {
        // Returns a read-only view of the live list, so a later rebuild after a permission change
        // shows through it.
        return Collections.unmodifiableList(storageDirs);
    }

    /**
     * Builds text such as "2 [/a (Writable), /b (ReadOnly)]"; an empty list gives "[]" with no
     * count.
     */
    public String getStorageDirsSummary() {

        StringBuilder sb = new StringBuilder();

        int size = storageDirs.size();

        if (size > 0)
            sb.append(size).append(" ");

        sb.append("[");

        boolean start = true;
        synchronized (lock) {
        for (File d : storageDirs) {

            if (start)
                start = false;
            else
                sb.append(", ");

            sb.append(d).append(" (");

            if (d.canWrite())
                sb.append("Writable");
            else
                sb.append("ReadOnly");

            sb.append(")");
        }
        }


        sb.append("]");

        return sb.toString();
    }

    /**
     * Counts direct entries of each directory, subfolders included; a directory that cannot be
     * listed adds 0.
     */
    public int countFiles() {
        int count = 0;
        synchronized (lock) {
        for (File f : storageDirs) {
            File[] matchingFiles = f.listFiles();
            if (matchingFiles != null) {
                count += matchingFiles.length;
            }

        }
        }
        return count;
    }

    /**
     * Counts only entries for which IOUtil.deleteFile reports success.
     */
    public int deleteAllFiles() {
        int count = 0;
        synchronized (lock) {
        for (File f : storageDirs) {
            File[] matchingFiles = f.listFiles();
            if (matchingFiles != null) {
                for (File rf : matchingFiles) {
                    if (IOUtil.deleteFile(rf))
                        count++;
                }
            }

        }
        }
        return count;
    }


    protected List<File> getFiles(final String filenamePrefix) {
        return this.getFiles(filenamePrefix, true);
    }

    /**
     * A blank prefix lists every entry; otherwise names must start with the prefix, ignoring case
     * by default, so "sig" matches "SIG_1.png" only when ignoreCases is true.
     */
    protected List<File> getFiles(final String filenamePrefix, final boolean ignoreCases) {
        File[] files;

        List<File> returnFiles = new ArrayList<>();
        synchronized (lock) {
        for (File f : storageDirs) {
            if (StringUtils.isBlank(filenamePrefix)) {
                files = f.listFiles();
            } else {
                files = f.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {

                        return ignoreCases ? StringUtils.startsWithIgnoreCase(filename, filenamePrefix) : StringUtils.startsWith(filename, filenamePrefix);
                    }
                });
            }

            if(files!=null && files.length>0)
            {   for(File ff:files)
                returnFiles.add(ff);
            }

        }
        }
        return returnFiles;
    }


    /**
     * Rank is zero-based in list order; a rank at or past the end returns null, while a negative
     * rank passes the size check and makes get throw.
     */
    public File getStorageDirectory(int rank) {

        synchronized (lock) {
        if (storageDirs.size() > rank)
            return storageDirs.get(rank);
        }

        return null;
    }

    /**
     * @return the first writable storage directory with at least the minimum free space,
     * otherwise the last writable one found below the minimum, or null.
     */
    public File getWritableStorageDirectory() {
        // Stays null unless some writable directory was found below the minimum, in which case it
        // holds the last such directory.
        File dir = null;

        if(this.isExternalWritePermissionChanged())
             System.err.println("ExternalWritePermission changed.");

        synchronized (lock) {
        // With a 10 MB minimum and directories A (5 MB free) then B (50 MB free), A is skipped and
        // B is returned; if B had only 3 MB, B is returned as the last below-minimum fallback.
        // Directories failing canWrite are passed over.
        for (File d : storageDirs) {
            if (storageHelper.canWrite(d)) {
                long freeSpace = d.getUsableSpace();
                System.err.println("signature path: " + d + " Free space: " + freeSpace);
                if (freeSpace < minimumStorageFreeSpace) {
                    dir = d;
                    DriverConnect.Loggers.getError().Write("Storage: " + dir + " is below minimum free space. (Free Space: " + freeSpace);
                    continue;
                }
                return d;
            }
        }
        }
        return dir;
    }

    /**
     * @param filename
     * @return A File object with a constructed full file path, or null if no writable storage directory exists.
     */
    public File getFullFilePath(String filename) {
        // The lookup may rebuild the directory list if the permission state changed.
        File dir = this.getWritableStorageDirectory();

        if (dir != null) {
            return new File(dir, filename);
        }
        return null;
    }

    /**
     * @param filename
     * @return A File object with a constructed full file path, a File object will be returned only if the file exists,
     * otherwise, a null will be returned.
     */
    public File getExistingFile(String filename) {
        File f = null;
        // Directories are tried in list order, so a file in an earlier directory hides one of the
        // same name in a later directory.
        for (File d : storageDirs) {
            f = new File(d, filename);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }


    /**
     * Applies the keep rule to every directory; a null or empty set deletes nothing at all rather
     * than everything.
     */
    public List<File> deleteFiles(Set<String> keepFileIncludedWildCosts) {

        List<File> deleted = new ArrayList<>();
        for (File d : storageDirs) {
            deleted.addAll(deleteFiles(d, keepFileIncludedWildCosts));
        }

        return deleted;
    }

    /**
     * will delete all files from this folder, except those whose names start with one of keepFileWords
     *
     * @param dir
     * @return Files deleted in this process
     */
    private List<File> deleteFiles(File dir, Set<String> keepFileWords) {
        List<File> deletedFiles = new ArrayList<>();
        List<File> filesNeedToDelete = new ArrayList<>();
        // Without at least one keep word the method does nothing and returns an empty list.
        if (keepFileWords != null && keepFileWords.size() > 0 && dir != null && dir.exists()) {

            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    boolean keep = false;
                    String name = f.getName();
                    for (String s : keepFileWords) {
                        // indexOf(s) == 0 is a case-sensitive prefix test and blank words are
                        // ignored: with {"sig"}, "sig_1.png" is kept and "Sig_1.png" is deleted.
                        if (StringUtils.isNotBlank(s) && name.indexOf(s) == 0) {
                            keep = true;
                            break;
                        }
                    }
                    if (!keep)
                        filesNeedToDelete.add(f);
                }
            }

            // Deletion runs only after the listing pass has finished, and only files whose
            // deletion succeeds are reported.
            if (filesNeedToDelete.size() > 0) {
                for (File f : filesNeedToDelete) {
                    if (IOUtil.deleteFile(f)) {
                        deletedFiles.add(f);
                    }
                }
            }

        }
        return deletedFiles;
    }

    public static class StorageHelper {
        final Context context;

        public StorageHelper(Context ctx) {
            this.context = ctx;
        }

        /**
         * Only the fully mounted state counts as writable; a read-only mount returns false here.
         */
        public boolean isExternalStorageWritable() {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
        }


        public boolean isExternalStorageReadable() {

            return isExternalStorageWritable() || isExternalStorageReadOnly();
        }

        public boolean isExternalStorageReadOnly() {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state);
        }

        /**
         * A null or missing directory returns false without logging; an existing but unwritable
         * one is logged as an error.
         */
        public boolean canWrite(File d) {
            boolean can = false;

            if (d != null && d.exists()) {
                can = d.canWrite();

                if (!can) {
                    DriverConnect.Loggers.getError().Write("Storage: " + d + " is not writable.");
                }
            }

            return can;
        }


        public File getAppPrivateDirectory(String dirname) {
            // getDir returns the app's internal data directory of this name, creating it when
            // absent; if it is still missing, mkdirs is tried and failure gives null.
            File dir = this.context.getDir(dirname, Context.MODE_PRIVATE);

            if (!dir.exists()) {
                return dir.mkdirs() ? dir : null;
            }

            return dir;
        }

        /**
         * Needs mounted external storage and the app-specific pictures directory; returns the
         * named subfolder, or null when storage is unavailable or the folder cannot be created.
         */
        public File getExternalStorage(String dirname) {

            if (this.isExternalStorageWritable()) {

                File externalStorage = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (externalStorage == null) {
                    return null;
                }


                if (!externalStorage.exists()) {
                    externalStorage.mkdirs();
                }

                if (externalStorage.exists()) {
                    File dir = new File(externalStorage, dirname);
                    if (!dir.exists()) {
                        return dir.mkdirs() ? dir : null;
                    }

                    return dir;
                }
            }

            return null;
        }


        @Deprecated
        public File getExternalStoragePublic(String dirname) {

            if (!SystemPermissionHelper.instance.isExternalStorageWritePermissionGranted())
                return null;


            File externalStorage = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);

            if (!externalStorage.exists() && !externalStorage.mkdirs()) {
                return null;
            }

            File dir = new File(externalStorage, dirname);
            if (!dir.exists()) {
                return dir.mkdirs() ? dir : null;
            }
            return dir;
        }

    }
}
