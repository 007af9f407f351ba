/*
 * Lets a WebView page pick an image for a file input, offering the gallery chooser with a camera
 * capture as an extra option, and sends page console output to the log. openFileChooser stores the
 * page's callback and starts the chooser for a result; the hosting activity must pass its
 * onActivityResult on to this class, which answers the callback once and clears it.
 * mCapturedImageURI and mUploadMessage carry the state between those two calls.
 */
package com.dormevan.cisdriver3.activity.entensions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;

public class UploadHandleChromeClient extends WebChromeClient {


    public UploadHandleChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set before the chooser starts, so a camera shot can be returned when the result carries no
     * data URI.
     */
    private Uri mCapturedImageURI = null;
    final Activity activity;
    /**
     * The page's pending callback between starting the chooser and receiving its result; null
     * means no request is waiting.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that ties the chooser's result back to this client.
     */
    private final static int FILECHOOSER_RESULTCODE = 2888;

    // openFileChooser with an accept type
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        try {
            /**
             * Capture image and store it in mCapturedImageURI.
             * */

            Intent captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // Photos go to a browser-photos folder under the public DCIM directory; mkdirs does
            // nothing if it exists, and its result is not checked.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "browser-photos");
            file.mkdirs();

            // The current time in milliseconds names the file, so each capture gets a new name
            // unless two start within the same millisecond.
            String path = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            File newFile = new File(path);

            mCapturedImageURI = Uri.fromFile(newFile);

            // EXTRA_OUTPUT tells the camera app to write its photo to this file rather than return
            // it in the result.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);


            // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), "Image Chooser");

            // Set camera intent to file chooser
            chooserIntent.putExtra
                            (
                                    Intent.EXTRA_INITIAL_INTENTS
                                    , new Parcelable[]{captureIntent}
                            );

            // On select image call onActivityResult method of activity
            activity.startActivityForResult
                    (
                            chooserIntent
                            , FILECHOOSER_RESULTCODE
                    );
        } catch (Exception e) {
            // Any failure while setting up is shown as a toast; the stored callback is not
            // answered here, so the page's request stays pending.
            Toast.makeText(activity.getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
        }

    }

    // The activity hands on the chooser's result: the picked image, else the camera's photo; a
    // cancelled choice hands the page null, which ends its upload request.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null)
            return;
        // Example: OK with a gallery URI returns that URI; OK with no data, as after a camera
        // shot, returns mCapturedImageURI; a cancel returns null.
        Uri result = resultCode != Activity.RESULT_OK ? null
                : data != null && data.getData() != null ? data.getData() : mCapturedImageURI;
        mUploadMessage.onReceiveValue(result);
        // Cleared so a later result with the same request code fails the check above.
        mUploadMessage = null;
    }

    // openFileChooser without an accept type
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The two-argument version does not use the accept type, so each overload opens the same
        // image chooser.
        openFileChooser(uploadMsg, "");
    }

    // openFileChooser with an accept type and capture hint
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType,
                                String capture) {


        // The capture hint is not used either.
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        // Returning true marks the message handled; it is logged at debug level through the
        // three-argument overload.
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.d("androidruntime", "www.example.com"  +  ": " + message);
    }
}
