/*
 * Standalone, deprecated activity that takes one photo and shows it in its own ImageView. A tap
 * checks for a camera and the needed permissions; if any is missing it requests them, and the
 * permission result either launches the camera or shows a denial toast. The camera app writes into
 * a temp file exposed through a FileProvider URI. On a successful result the file is decoded at
 * reduced size into the view. mCurrentPhotoPath links createImageFile() and setPic(), so a file
 * must have been created before the camera result comes back.
 */
package com.dormevan.cisdriver3.activity.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.direct.cisdriver3.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <strong>TakePhotoActivity is deprecated.</strong><br>
 * Use {@link com.dormevan.cisdriver3.activity.base.TakePhotoSupportActivity} instead.
 */
@Deprecated
public class TakePhotoActivity extends AppCompatActivity {

    private final int CAMERA_RESULT = 1;
      final int CAMERA_REQUEST_CODE = 1134;
    public static final String PHOTO_DIR_NAME = "cisdriver3_photo";

    private final int REQUEST_CODE_STORAGE_PERMS = 0x141;
    /**
     * Set by createImageFile() and read by setPic() when the camera returns.
     */
    public String mCurrentPhotoPath;

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        imageView = findViewById(R.id.imageView_photo);
    }

    /**
     * Entry point for a capture: camera hardware is checked before permissions, so a device
     * without a camera never sees a permission request.
     */
    public void onTakePhotoClick(View view) {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, "Camera not supported", Toast.LENGTH_LONG).show();
            return;
        }
        // Camera exists? Then proceed...
        if (!hasPermissions()) {
            requestNecessaryPermissions();
        }else{
            dispatchTakePictureIntent();
        }
    }


    private boolean hasPermissions() {
        int res = 0;

        // Both permissions are needed, only the camera from Android 13 on. The first one not
        // granted ends the check with false.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        for (String perm : perms) {
            res = checkCallingOrSelfPermission(perm);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Runtime permission requests exist only from API 23; below that permissions are granted at
     * install, so nothing is requested.
     */
    private void requestNecessaryPermissions() {

        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(permissions, REQUEST_CODE_STORAGE_PERMS);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allowed = true;

        switch (requestCode) {

            // Every requested permission must be granted; one denial makes allowed false.
            case REQUEST_CODE_STORAGE_PERMS:
                for (int res : grantResults) {

                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                // A result for any other request code is handled as a denial.
                allowed = false;
                break;
        }

        if (allowed) {
            dispatchTakePictureIntent();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The rationale check is true when the user denied without choosing not to be
                // asked again; if it is false for both permissions no toast appears.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "Camera Permissions denied", Toast.LENGTH_SHORT).show();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Storage Permissions denied", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    private void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("lpl", ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.direct.cisdriver3.fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera app writes the full image into photoURI, and the result comes back to
                // onActivityResult under CAMERA_REQUEST_CODE.
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * The photo is loaded at reduced size for display, reading only its bounds first. Example: a
     * 4000x3000 photo in an 800x600 view gives min(5, 5) = 5, which the decoder rounds down to the
     * power of two 4, giving a 1000x750 bitmap.
     */
    private void setPic() throws Exception {
        // Get the dimensions of the View
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        imageView.setImageBitmap(bitmap);
    }


    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = new File(Environment.getExternalStorageDirectory(), "test");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                new File(Environment.getExternalStorageDirectory() + "/test")      /* directory */
        );

        // Remember the path so setPic() can load the captured photo
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code leaves the view unchanged.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                setPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
