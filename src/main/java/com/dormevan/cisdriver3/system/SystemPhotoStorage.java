package com.dormevan.cisdriver3.system;

import android.content.Context;

import com.dormevan.cisdriver3.activity.CameraCustomActivity;
import com.dormevan.cisdriver3.activity.base.TakePhotoActivity;
import com.dormevan.cisdriver3.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Job photo files. A photo's name starts with its job id, so the job's photos are found by that
 * prefix and kept by cleanSignatureAndPhotoFolders while the job exists:
 * "{jobId}_{time}.jpg" for a job photo and "{jobId}_L{legId, 2 digits}_{time}.jpg" for a leg
 * photo, e.g. "1234_20250314_173000123.jpg" and "1234_L02_20250314_173000123.jpg".
 */
public class SystemPhotoStorage extends SystemExternalStorage {

    static final String IMAGE_EXTENSION = ".jpg";

    public final TemporaryPhotoStorage temporaryPhotoStorage = new TemporaryPhotoStorage();

    public SystemPhotoStorage(Context context) {
        super(context, TakePhotoActivity.PHOTO_DIR_NAME);
    }

    static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH).format(new Date());
    }

    static String jobPrefix(long jobId) {
        return jobId + "_";
    }

    static String legPrefix(long jobId, int legId) {
        return jobPrefix(jobId) + "L" + String.format(Locale.ENGLISH, "%02d", legId) + "_";
    }

    /**
     * Every photo in the storage dirs, job or not. Never null.
     */
    public List<File> getJobPhotos() {
        return sorted(getFiles(null));
    }

    /**
     * The job's photos, its legs' included. Never null.
     */
    public List<File> getJobPhotos(long jobId) {
        return sorted(getFiles(jobPrefix(jobId)));
    }

    /**
     * The photos of one leg of the job. Never null.
     */
    public List<File> getJobPhotos(long jobId, int legId) {
        return sorted(getFiles(legPrefix(jobId, legId)));
    }

    static List<File> sorted(List<File> files) {
        List<File> photos = new ArrayList<>();
        for (File f : files) {
            if (f.isFile()) photos.add(f);
        }
        Collections.sort(photos);
        return photos;
    }

    /**
     * The file a photo with this name is saved to, or null without writable storage.
     */
    public File generateImageFileName(String filename) {
        return getFullFilePath(filename);
    }

    public File generateImageFileName(long jobId) {
        return generateImageFileName(jobPrefix(jobId) + timeStamp() + IMAGE_EXTENSION);
    }

    /**
     * A null legId gives a job photo.
     */
    public File generateImageFileName(long jobId, Integer legId) {
        if (legId == null) return generateImageFileName(jobId);
        return generateImageFileName(legPrefix(jobId, legId) + timeStamp() + IMAGE_EXTENSION);
    }

    /**
     * The photos taken for one job (or questionnaire) that wait to be sent or discarded. The pool
     * is kept while reinitialise is called with the same job id, and emptied for another one.
     */
    public class TemporaryPhotoStorage {
        private long jobId = 0;
        private final List<String> photos = Collections.synchronizedList(new ArrayList<String>());

        public synchronized void reinitialise(long jobId) {
            if (this.jobId != jobId) {
                this.jobId = jobId;
                photos.clear();
            }
        }

        /**
         * A new empty file for the camera to write into, in the cache folder "{cacheDir}/{dirName}"
         * (shared with the camera app through the FileProvider). The capture is saved as a photo
         * and this file deleted once the camera returns.
         */
        public File genTempImageFilePath() throws IOException {
            File dir = new File(context.getCacheDir(), dirName);
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            return File.createTempFile(CameraCustomActivity.PREFIX_TMP + timeStamp() + "_", IMAGE_EXTENSION, dir);
        }

        public void addTempJobPhoto(String path) {
            photos.add(path);
        }

        /**
         * The live list of photo paths.
         */
        public List<String> getTempJobPhotos() {
            return photos;
        }

        public int size() {
            return photos.size();
        }

        /**
         * Deletes the pool's files and empties it; returns the number of files deleted.
         */
        public synchronized int deleteAllCurrentTempPhotoFiles() {
            int count = 0;
            synchronized (photos) {
                for (String path : photos) {
                    if (IOUtil.deleteFile(new File(path))) count++;
                }
                photos.clear();
            }
            return count;
        }
    }
}
