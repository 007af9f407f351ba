/*
 * Abstract base for activities that take photos through CameraControl. startTakePhoto records the
 * job, leg or file name for the photo, resets temporary storage, checks the camera and
 * permissions, and then requests permissions or launches the camera into a temp file. When
 * permissions are granted later, onRequestPermissionsResult launches the camera. onActivityResult
 * post-processes the temp file: either the attached CameraLegActionButton saves it, or it is
 * scaled, stamped with the time, saved under a generated name and deleted. Subclasses get the
 * saved file, or null, through onTakePhotoResult.
 */
package com.dormevan.cisdriver3.activity.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dormevan.cisdriver3.camera.CameraLegActionButton;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.IOUtil;
import com.dormevan.cisdriver3.util.ImgUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public abstract class TakePhotoSupportActivity extends ManagedActivity {

    /**
     * Created in the constructor, so each activity has its own capture state.
     */
    public final CameraControl camera;

    /**
     * The type parameter only types tag, a value set by callers.
     */
    public static class CameraControl<E> {
        final TakePhotoSupportActivity activity;
        public CameraControl(TakePhotoSupportActivity activeActivity) {
            this.activity = activeActivity;
        }

        /**
         * Must match the case in onRequestPermissionsResult, which launches the camera once
         * permissions are granted.
         */
        private static final int REQUEST_CODE_STORAGE_PERMS = 0x141; // Can be any integer
        /**
         * Must match the check in onActivityResult, which starts post-processing.
         */
        private static final int CAMERA_REQUEST_CODE = 1134; // Can be any integer

        /**
         * Set when the temp file is generated and read by postProcessImageFile() after the camera
         * returns.
         */
        public String mCurrentPhotoPath;

        /**
         * Naming state for the saved photo, reset by each startTakePhoto(jobId, legId) call.
         */
        private long photoJobId = 0;
        private Integer photoLegId = null;
        private String targetPhotoFilename = null;

        public File genTempImageFilePath() throws IOException {
            File temporaryImg = this.activity.getDriverConnect().photoStorage.temporaryPhotoStorage.genTempImageFilePath();
            mCurrentPhotoPath = temporaryImg.getAbsolutePath();
            return temporaryImg;
        }

        public CameraLegActionButton cameraLegActionButton = null;
        public E tag = null;

        /**
         * False when no CameraLegActionButton is attached; otherwise the button decides.
         */
        public boolean shouldStartPhotoCapture() {
            return (cameraLegActionButton != null) && cameraLegActionButton.shouldStartPhotoCapture();
        }

        public void startTakePhoto() {
            // Job 0 and no leg, so the photo is named from job 0 alone unless a file name is set.
            startTakePhoto(0);
        }

        public void startTakePhoto(int jobId){startTakePhoto(jobId, null);}

        /**
         * A later capture started without a file name clears this name. While set, it takes
         * precedence over job and leg ids.
         */
        public void startTakePhoto(String targetPhotoFilename) {
            startTakePhoto();

            // Set after startTakePhoto() because that call clears the name. It is read only when
            // the camera result arrives, so setting it after dispatch still names the photo.
            this.targetPhotoFilename = targetPhotoFilename;
        }

        public void startTakePhoto(long jobId, Integer legId) {
            // Keep these for naming the saved photo once the camera returns
            photoJobId = jobId;
            photoLegId = legId;
            targetPhotoFilename = null;
            // Clear old values from last use (if any)
            this.activity.getDriverConnect().photoStorage.temporaryPhotoStorage.reinitialise(photoJobId);

            // FEATURE_CAMERA_ANY covers both front and back cameras, unlike FEATURE_CAMERA
            if (!this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                Toast.makeText(this.activity, "Camera not supported", Toast.LENGTH_LONG).show();
                return;
            }

            // Camera exists? Then proceed...


            if (!hasPermissions()) {
                int duration = 10;
                DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Take photo cannot be performed, please make sure you give permissions for both Camera and storage under system settings -> Apps -> cisdriver3 -> Permissions.", duration);
                // After the user answers, onRequestPermissionsResult launches the camera if
                // everything was granted, so no second tap is needed.
                requestNecessaryPermissions();
            } else {
                dispatchTakePictureIntent();
            }
        }

        private void dispatchTakePictureIntent() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = genTempImageFilePath();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("lpl", ex.getMessage());
                    DriverConnect.Loggers.getError().Write("Failed to generate a temp image file path for taking photo.", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI;

                    if (Build.VERSION_CODES.N<=Build.VERSION.SDK_INT) {
                        photoURI = FileProvider.getUriForFile(this.activity,
                                "com.direct.cisdriver3.fileprovider",
                                photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    this.activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                }
            } else {
                DriverConnect.Loggers.getError().Write("Failed to return an activity component to handle camera action");
            }
        }

        /**
         * Used by both the check and the request so they ask for the same set; from API 33 only
         * the camera is needed.
         */
        String[] necessaryPermissions() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    new String[]{Manifest.permission.CAMERA} :
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        private boolean hasPermissions() {
           for (String perm : necessaryPermissions()) {
                int res = this.activity.checkCallingOrSelfPermission(perm);
                if (!(res == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns null when the temp file does not exist, for example when the camera app wrote
         * nothing.
         */
        private File postProcessImageFile() throws Exception {
            File imgFile = new File(mCurrentPhotoPath);

            if (imgFile.exists()) {
                if (null != this.cameraLegActionButton) {
                    // Has cameraLegActionButton
                    return this.cameraLegActionButton.savePhoto(imgFile);
                } else {
                    // Scaling bitmap to save both storage and upline data-usage.
                    Bitmap bmp = ImgUtil.scaleImageFile(imgFile, OMSystem.getInstance(this.activity).getSpecificSystemSettings().getPhotoMaxWidth());

                    // Always adding time stamp text
                    bmp = ImgUtil.addCurrentTimeText(this.activity, bmp);

                    File targetFile;
                    // A file name wins over ids. Example: startTakePhoto(42, 3) names from job 42
                    // and leg 3, startTakePhoto(42) from job 42 only, and startTakePhoto("x") from
                    // "x".
                    if (StringUtils.isNotBlank(targetPhotoFilename)) {
                        targetFile = this.activity.getDriverConnect().photoStorage.generateImageFileName(targetPhotoFilename);
                    } else if (photoLegId != null) {
                        targetFile = this.activity.getDriverConnect().photoStorage.generateImageFileName(photoJobId, photoLegId);
                    } else {
                        targetFile = this.activity.getDriverConnect().photoStorage.generateImageFileName(photoJobId);
                    }

                    ImgUtil.saveImage(bmp, targetFile, Bitmap.CompressFormat.JPEG);

                    // The bitmap is freed only after it has been written to targetFile.
                    bmp.recycle();
                    // Delete temp image file. Do this when it is confirmed that new image is saved
                    IOUtil.deleteFile(imgFile);
                    return targetFile;
                }
            }

            return null;
        }

        private void requestNecessaryPermissions() {
            String[] permissions = necessaryPermissions();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this.activity, permissions, REQUEST_CODE_STORAGE_PERMS);
            }
        }
    }

    public TakePhotoSupportActivity() {
        // Hands over this before subclass constructors run; CameraControl only stores the
        // reference.
        camera = new CameraControl(this);
    }

    public DriverConnect getDriverConnect() {
        return DriverConnect.getInstance(this);
    }

    /**
     * Called when taking a photo has finished.
     *
     * @param photoFile The saved photo. If no photo => NULL.
     */
    abstract boolean onTakePhotoResult(File photoFile);

    //--- Permission methods

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is called first so that AppCompat can still pass the result on to fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allowed = true;
        switch (requestCode) {

            case CameraControl.REQUEST_CODE_STORAGE_PERMS:
                for (int res : grantResults) {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                allowed = false;
                break;
        }

        if (allowed) {
            // The permission request came from startTakePhoto, so granting it continues straight
            // to the camera.
            camera.dispatchTakePictureIntent();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    //user denied without Never ask again
                    Toast.makeText(this, "Camera Permissions denied", Toast.LENGTH_SHORT).show();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Storage Permissions denied", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraControl.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                File imgFile = camera.postProcessImageFile();
                // The callback gets only a file that is really on disk.
                if (imgFile != null && imgFile.exists()) {
                    onTakePhotoResult(imgFile);
                    // The return keeps the null callback below from also running.
                    return;
                }
            } catch (Exception ex) {
                DriverConnect.Loggers.getError().Write("error on postProcessImageFile()", ex);
            }
        }
        // Reached on cancel, on a result for any other request code, when no file was saved and
        // when post-processing throws, so subclasses get a null callback in each of these cases.
        onTakePhotoResult(null);
    }
}
