/*
 * Lets the driver pick a document type, enter a description, photograph the document and upload
 * the photo. loadData fills the spinner from the system's preset driver-upload document types. The
 * confirm button builds a file name from the branch code, driver number and a timestamp, then
 * starts the inherited camera helper. The captured file comes back through onTakePhotoResult,
 * which reads the type and description on the main thread and uploads on an AsyncTask. The local
 * file is deleted after any upload attempt; the screen finishes on success and shows a toast on
 * failure.
 */
package com.dormevan.cisdriver3.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.logic.NetSenderProcess;
import com.dormevan.cisdriver3.service.UploadFileIntentService;
import com.dormevan.cisdriver3.util.IOUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This activity will be used by cisdriver3 to upload driver upload into server
 */
public class DriverUploadActivity extends ChildActivity {
	
	/**
	 * Views looked up once in onCreate and kept for the activity's life.
	 */
	TextView titleTextView;
	Spinner docTypesSpinner;
	TextView docDescTextView;
    TextView yourDescTitleTextView;
	EditText yourDescEditText;
    Button cancelButton;
    Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_upload);
        titleTextView = (TextView) findViewById(R.id.textView_title);
        docTypesSpinner = (Spinner) findViewById(R.id.spinner_docTypes);
        docDescTextView = (TextView) findViewById(R.id.textView_docDescription);
        yourDescTitleTextView = (TextView) findViewById(R.id.textView_yourDescription);
        yourDescEditText = (EditText) findViewById(R.id.editText_yourDescription);
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                OMSystem omSystem = getOMSystem();

                // Use branchCode_driverNo_timestamp as file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                String photoName = omSystem.getBranchCode() + "_" + omSystem.getDriverNo() + "_" + timeStamp + ".jpg";

                // The capture result comes back through onTakePhotoResult.
                DriverUploadActivity.this.camera.startTakePhoto(photoName);
            }
        });
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        docTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored. For other positions the item's text is read inside a try,
                // and a failure is only printed to stderr.
                if (position > 0) {
                    try {
                        Object selectedValue = parent.getItemAtPosition(position);
                        String docType = selectedValue.toString();
                    } catch (Exception e) {
                        System.err.println("ex: " + e);
                    }

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Runs after the listener is attached. Setting the adapter selects position 0, which the
        // listener above ignores.
        loadData();
	}


	private void loadData() {
		OMSystem omSystem = getOMSystem();
		
		// This list is used directly as the adapter's data. The closed spinner uses the platform
		// item layout, while the dropdown uses the app's long-text row.
		List<String> documentTypes = omSystem.getSpecificSystemSettings().getPresetDriverUploadDocTypes();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, documentTypes);
		adapter.setDropDownViewResource(R.layout.simple_spinner_long_text_item);
		docTypesSpinner.setAdapter(adapter);
	}


	@Override
	protected boolean onTakePhotoResult(final File imageFile) {

		if (imageFile != null) {

			// The type and description are read here, on the main thread, because views must not
			// be touched from doInBackground.
			final String docType = docTypesSpinner.getSelectedItem().toString();
			final String docDesc = yourDescEditText.getText().toString();

			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					// The type and description travel as form fields next to the file, under the
					// keys docType and docDesc.
					Map<String, String> params2 = new HashMap<String, String>();
					params2.put("docType", docType);
					params2.put("docDesc", docDesc);

					boolean result = UploadFileIntentService.uploadOtherFileToServer(
							DriverUploadActivity.this, NetSenderProcess.FileTypes.Other,
							imageFile, params2);

					// The file is deleted whether or not the upload succeeded, so a failed upload
					// needs a new photo.
					IOUtil.deleteFile(imageFile);

					return result;
				}
				@Override
				protected void onPostExecute(Boolean uploadResult) {
					if (uploadResult) {
						DriverConnect.Toast.showToastAlways("Driver document is uploaded", DriverConnect.Toast.LENGTH_LONG);
						DriverUploadActivity.this.finish();
					} else {
						DriverConnect.Toast.showToastAlways("Failed to upload driver document.", DriverConnect.Toast.LENGTH_LONG);
					}

				}
			}.execute();
			
			return true;
		} else {
			return false;
		}
	}
}
