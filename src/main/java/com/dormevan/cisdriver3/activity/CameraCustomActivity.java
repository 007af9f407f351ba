/*
 * Shows a full-screen camera preview for a job and takes a photo. The photo is rotated, stamped
 * with the current date and time, and saved as a JPEG in the app's writable photo storage. The
 * saved file is then handed to the photo confirmation screen. onCreate reads the job id and
 * reinitialises temporary photo storage for it before building the preview. onCaptureClick chooses
 * a picture size from the configured maximum width and triggers takePicture, and the JPEG callback
 * does the rotation, stamping, compression and writing. A failure while setting up the capture or
 * saving the file logs the error, shows a toast and closes the activity.
 */
package com.dormevan.cisdriver3.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.camera.CameraSurfaceView;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Deprecated
public class CameraCustomActivity extends AppCompatActivity {
    private static final String TAG = "CamTestActivity";

    CameraSurfaceView cameraSurfaceView;
    ImageButton buttonClick;

    public static String PREFIX_TMP = "TMP_";
    static final int IMAGE_QUALITY = 80;

    /**
     * Stays 0 when there are no extras or no jobId. It is passed to storage reinitialisation and
     * to the confirmation screen.
     */
    Integer jobId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            this.jobId =  extras.getInt("jobId", 0);
        }

        DriverConnect.getInstance(this).photoStorage.temporaryPhotoStorage.reinitialise(jobId);

        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_custom);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.camera_preview);
        // The preview view is created in code and placed inside the layout's camera_preview frame.
        cameraSurfaceView = new CameraSurfaceView(this);
        frameLayout.addView(cameraSurfaceView);

        buttonClick = (ImageButton) findViewById(R.id.button_capture);
        ClickGuard.guard(buttonClick);

        ImageButton buttonBack = (ImageButton) findViewById(R.id.button_back);
        ClickGuard.guard(buttonBack);

        // Storage permission matters because the captured photo is written to a file.
        SystemPermissionHelper.instance.checkStoragePermission(this);
    }


    /**
     * Opens the default camera and turns any failure into a null return after printing the stack
     * trace.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();

        }
        return c; // returns null if camera is unavailable
    }

    /**
     * The name is PREFIX_TMP plus a yyyyMMdd_HHmmss local timestamp plus ".jpg", placed in the
     * writable storage directory.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = DriverConnect.getInstance(this).photoStorage.getWritableStorageDirectory();

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

        File mediaFile = new File(mediaStorageDir.getPath(), PREFIX_TMP + timeStamp + ".jpg");
        return mediaFile;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.camera_test2, menu);
        return true;
    }

    /**
     * FEATURE_CAMERA_ANY counts front, back and external cameras.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Returns the display's Surface rotation constant, not an angle in degrees.
     */
    int getScreenOrientation() {
        return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onCaptureClick(View view) {
        try {

            Camera camera = cameraSurfaceView.getCamera();

            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

            Camera.Size bestSize = null;

            int maxWidth = OMSystem.getInstance(getApplicationContext()).getSpecificSystemSettings().getPhotoMaxWidth();
            // Keeps the widest supported size that does not exceed the limit. With a limit of 1600
            // and sizes 640, 1280 and 1920, 1280 wins.
            for (Camera.Size size:sizes) {
                if (size.width <= maxWidth) {
                    if(bestSize == null || bestSize.width < size.width){
                        bestSize = size;
                    }
                }
            }

            // If no size fits the maximum width, the smallest supported size is used.
            if (bestSize == null) {
                // With a limit of 320 and sizes 640 and 1280, nothing fits, so 640 is used.
                for (Camera.Size size:sizes) {
                    if (bestSize == null || size.width < bestSize.width) {
                        bestSize = size;
                    }
                }
            }

            // The parameters must be applied to the camera before takePicture for the chosen size
            // to take effect.
            parameters.setPictureSize(bestSize.width, bestSize.height);
            camera.setParameters(parameters);

            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            camera.takePicture(null, null, this.jpegCallback);
        }
        catch (Exception e){
            System.err.println("e: " + e);
            e.printStackTrace();

            DriverConnect.Loggers.getError().Write(this.getClass(), "error", e);

            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
                    "Failed to initialise camera: " + e.getMessage(),
                    Toast.LENGTH_LONG);

            // Any setup failure ends the screen after logging and showing the error.
            finish();
        }
    }


    /**
     * Shared failure path for the JPEG callback: log, tell the driver, close the screen.
     */
    private void onPictureSaveFailed(Exception e) {
        DriverConnect.Loggers.getError().Write(this.getClass(), "error", e);
        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
                "Failed to save photo: " + e.getMessage(),
                Toast.LENGTH_LONG);
        finish();
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            FileOutputStream outStream = null;
            try {
                File pictureFile = getOutputMediaFile();
                // When the bytes cannot be decoded, the bitmap is null and the else branch writes
                // the raw bytes unchanged.
                Bitmap immutableBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                if(immutableBitmap != null) {

                    int width = immutableBitmap.getWidth();
                    int height = immutableBitmap.getHeight();
                    Matrix m = new Matrix();
                    // The rotation angle comes from calOrientationForCamera, and createBitmap
                    // applies it with filtering. A 90 or 270 degree turn swaps width and height.
                    int rotation = CameraSurfaceView.calOrientationForCamera(getApplicationContext());
                    m.postRotate(rotation);
                    Bitmap newBitmap = null;
                    try {
                        newBitmap = Bitmap.createBitmap(immutableBitmap, 0, 0, width, height, m, true);
                    }catch(Exception e){
                        System.err.println("e: " + e);
                        e.printStackTrace();
                    }


                    Bitmap.Config bitmapConfig = newBitmap.getConfig();
                    // set default bitmap config if none
                    if(bitmapConfig == null) {
                        bitmapConfig = Bitmap.Config.ARGB_8888;
                    }

                    // resource bitmaps are imutable,
                    // so we need to convert it to mutable one
                    Bitmap bitmap = newBitmap.copy(bitmapConfig, true);
                    Canvas canvas = new Canvas(bitmap);
                    String timestamp = DateTimeUtil.toString(new Date(), "dd/MM/yyyy HH:mm:ss");

                    // The text size scales with screen density, so 14 at density 2.0 gives 28
                    // pixels.
                    float scale =CameraCustomActivity.this.getResources().getDisplayMetrics().density;
                    // paint defines the text color,
                    // stroke width, size
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.rgb(61, 61, 61));
                    // text size in pixels

                    paint.setTextSize((int) (14 * scale));
                    // text shadow
                    paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

                    Rect bounds = new Rect();

                    paint.getTextBounds(timestamp, 0, timestamp.length(), bounds);

                    // draw text near the bottom-right corner of the Canvas
                    int x = (bitmap.getWidth() - bounds.width());
                    // The timestamp's bounds place the text against the right edge, with its
                    // baseline one text height above the bottom. A 1280-wide image with
                    // 200-pixel-wide text starts the text at x 1080.
                    int y = (bitmap.getHeight() - bounds.height());

                    canvas.drawText(timestamp, x, y, paint);



                    //Write file
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 80 out of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, stream);
                    byte[] imageInByte = stream.toByteArray();


                    outStream = new FileOutputStream(String.format(pictureFile.getPath(), System.currentTimeMillis()));
                    outStream.write(imageInByte);
                    outStream.close();

                }else{

                    outStream = new FileOutputStream(String.format(pictureFile.getPath(), System.currentTimeMillis()));
                    outStream.write(data);
                    outStream.close();
                }

                Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length);

                // The activity finishes first, then the confirmation screen is started with the
                // saved file and the job id.
                finish();

                DriverConnect.getInstance(getApplicationContext()).getFormController().startConfirmPhotoActivity(pictureFile, jobId,-1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                onPictureSaveFailed(e);
            } catch (IOException e) {
                e.printStackTrace();
                onPictureSaveFailed(e);
            } catch (Exception e) {
                e.printStackTrace();
                onPictureSaveFailed(e);
            } finally {
                // Covers exceptions thrown after the stream opened but before its own close call.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
