/*
 * Shows a captured photo so the driver can keep it, discard it or take it again. onCreate reads
 * the job id and image path from the intent extras, then either shows the file scaled to the
 * screen or finishes with a toast when the file is missing. Keeping renames the file in its own
 * folder with a job-id or "general" prefix, queues the new path for sending, and clears imageFile.
 * onDestroy deletes whatever imageFile still points at, so after cancel or recapture the shown
 * file is removed.
 */
package com.dormevan.cisdriver3.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;

public class ConfirmPhotoActivity extends ChildActivity {

	/**
	 * Intent extra key under which the caller passes the photo file's path.
	 */
	public static final String EXTRA_IMAGE_PATH = "imagePath";
	String imagePath = "";
	/**
	 * 0 means no job, and onKeepClick then uses the "general" prefix instead of the id.
	 */
	int jobId = 0;
	/**
	 * Stays null when the extras or the path are missing, and becomes null again after a
	 * successful keep.
	 */
	File imageFile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_photo);
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			// A missing jobId falls back to 0.
			jobId = extras.getInt("jobId", 0);
			imagePath = extras.getString(EXTRA_IMAGE_PATH); 
	        if (StringUtil.isNotBlank(imagePath)) {
	        	imageFile = new File(imagePath); 
	        	if (imageFile.exists()) {
	        		
	        		ImageView imageView = (ImageView) findViewById(R.id.imageView_photo);
	        		setPic(imageFile, imageView);
	        		
	        	} else {
	        		DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "No photo found", DriverConnect.Toast.LENGTH_LONG);
	        		finish();
	        	}
	        }
		}
		
	}

	/**
	 * Decodes in two passes: the first reads only the bitmap's size, and the second decodes pixels
	 * at a reduced sample size. For a 3000x4000 photo on a 1080x1920 screen, min(3000/1080,
	 * 4000/1920) = min(2, 2) = 2, so the bitmap is decoded at 1500x2000.
	 */
	protected void setPic(File file, ImageView imageView) {
		// ensure that the image can fit on the screen (the view is not laid out yet in onCreate).
		int targetW = getResources().getDisplayMetrics().widthPixels;
		int targetH = getResources().getDisplayMetrics().heightPixels;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = 1;
		if (targetW > 0 || targetH > 0) {
			// Integer division rounds down, so a photo smaller than the screen gives 0, and
			// BitmapFactory treats any sample size below 1 as 1.
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		// BitmapFactory rounds a sample size that is not a power of two down to the nearest power
		// of two; 3 acts as 2.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), bmOptions);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.confirm_photo, menu);
		return true;
	}
	
	public void onCancelClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteTemporaryImageFile();
	}
	
	/**
	 * The button is disabled first so a second tap cannot rename the file again. With job 42 and a
	 * file named PREFIX_TMP + "abc.jpg", the new name is "42_abc.jpg". replace drops every
	 * occurrence of the prefix, not only a leading one. If the rename fails, only a toast appears,
	 * and imageFile still names the unrenamed file, which onDestroy later deletes.
	 */
	public void onKeepClick(View view) {
		// rename photo file name
		
		view.setEnabled(false);
		
		// queue photo for sending
		
		File newFile;
		
		if (jobId > 0) {
			newFile  = new File(imageFile.getParentFile().getPath(), 
					jobId + "_" + imageFile.getName().replace(CameraCustomActivity.PREFIX_TMP, "")
					);
		} else {
			newFile  = new File(imageFile.getParentFile().getPath(), 
					"general" + "_" + imageFile.getName().replace(CameraCustomActivity.PREFIX_TMP, "")
					);
		}
		
		if (!imageFile.renameTo(newFile)) {
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error occurred for saving photo", DriverConnect.Toast.LENGTH_LONG);
		} else {
			getDriverConnect().photoStorage.temporaryPhotoStorage.addTempJobPhoto(newFile.getPath());
			
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Photo is now placed in the sending queue.", DriverConnect.Toast.LENGTH_LONG);
			
			// onDestroy now skips deletion, because the old path no longer exists after the
			// rename.
			imageFile = null;
			
			finish();
		}
		
	}
	
	
	/**
	 * Deletes the file at imageFile's path; the result of delete is not checked.
	 */
	protected void deleteTemporaryImageFile() {
		if (imageFile != null) {
			imageFile.delete();
		}
	}

	/**
	 * Opens a new capture for the same job, then closes this screen. Closing it triggers
	 * onDestroy, which deletes the photo shown here.
	 */
	public void onRecaptureClick(View view) {
		getFormController().startTakePhotoActivity(jobId);
		
		finish();
	}
	
	
}
