/*
 * AsyncTask that packs the app's log folder into a zip for sending. It first writes a
 * sys-info.html system report into the log folder, then collects every file under that folder
 * recursively into fileList. It then writes them into a zip named after the driver UID, under the
 * files directory's /cisdriver3/email subfolder. The zip File is returned, or null on any failure,
 * after a toast and an error log. fileList is only appended to, so each instance should build its
 * list once.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevan.cisdriver3.activity.SystemInfoActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.system.Logger;
import com.dormevan.cisdriver3.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SendSystemLogsAsycTask extends AsyncTask<Void, String, File> {

    protected final Context context;

    public SendSystemLogsAsycTask(Context context) {
        this.context = context;
    }

    public String getLogDir() {
        return Logger.getLogFolder().getPath();
    }

    public static final String ZIP_OUTPUT_FILENAME = "logs.zip";
    public static final String ZIP_OUTPUT_PATH = "/cisdriver3/email";
    File outputZipFilePath = null;

    List<File> fileList = new ArrayList<File>();


    /**
     * Returns null when the app files directory is missing or not writable; otherwise it returns
     * the email subfolder, creating it when absent.
     */
    public static File getOutputDirectory(Context context) {

        OMSystem.getInstance(context);

        File f = context.getFilesDir();

        File outputPath = null;

        if ( f.exists() && f.canWrite()) {
            outputPath = new File(f.getPath(), ZIP_OUTPUT_PATH);

            if ( ! outputPath.exists())
                outputPath.mkdirs();

        }

        return outputPath;
    }

    @Override
    protected File doInBackground(Void... params) {
        outputZipFilePath = zipSystemLogs();
         return outputZipFilePath;
    }


    public File zipSystemLogs() {

        try {
            File outputDir = getOutputDirectory(context);

            OMSystem sys = OMSystem.getInstance(context);

            File outputFile = null;

            // For a driver UID of "D42" the archive is named "D42_logs.zip".
            if (outputDir != null)
                outputFile = new File(outputDir.getPath(), sys.getDriverUID() + "_" + ZIP_OUTPUT_FILENAME);


            if (outputFile == null)
                return null;

            File file = new File(getLogDir());

            if (file.exists()) {

                String appInfo = SystemInfoActivity.generateSystemInfo(context);
                // The report is written into the log folder before the file list is built, so it
                // is included in the archive.
                IOUtil.writeTextFile(new File(file.getPath(), "sys-info.html"), appInfo);

                generateFileList(file);
                zipIt(outputFile, file, fileList);

                return outputFile;
            } else {
                // A missing log folder produces a toast and falls through to return null.
                DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "System Logs directory does not exist.", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // Any exception during report writing or zipping is logged and shown as a toast, and
            // null is returned.
            String msg = "Error on compressing logs: " + e.getMessage();
            DriverConnect.Loggers.getError().Write(msg, e);
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, msg, Toast.LENGTH_LONG);

        }

        return null;
    }

    /**
     * Walks the tree depth first and adds only regular files; each directory contributes just its
     * children.
     */
    public void generateFileList(File node)
    {
        //add file only
        if(node.isFile())
        {
            fileList.add(node);
        }

        if(node.isDirectory())
        {
            String[] subNote = node.list();
            for(String filename : subNote)
            {
                generateFileList(new File(node, filename));
            }
        }
    }

    public void zipIt(File zipFile,
                      File sourcePath,
                      List<File> inputFileList) throws IOException {

        // Files are copied into the archive in 1 KB chunks.
        byte[] buffer = new byte[1024];
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        try {

            // Any earlier archive at the same path is removed before writing starts.
            if (zipFile.exists() )
                zipFile.delete();

            fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);

            System.out.println("Output to Zip : " + zipFile);


            for (File inputFile : inputFileList) {


                System.out.println("Add File to zip : " + inputFile);

                // Each file sends a progress message through AsyncTask's progress mechanism before
                // it is compressed.
                super.publishProgress("Compressing " + inputFile + "...");

                // Entry names are relative to the source folder; for example, "/x/logs/a/b.txt"
                // under "/x/logs" becomes "a/b.txt".
                String compressedFilename = inputFile.getPath().replaceFirst(sourcePath.getPath() + "/", "");
                ZipEntry ze = new ZipEntry(compressedFilename);
                zos.putNextEntry(ze);
                FileInputStream in =
                        new FileInputStream(inputFile);

                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }

            System.out.println("Done");
        } finally {
            // The zip stream is finished and closed before the underlying file stream.
            if (zos != null) {
                zos.closeEntry();
                zos.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

    }

}
