/*
 * Reuses the photo confirmation screen to resend an existing job photo. The recapture button is
 * hidden, the keep button becomes "Resend" and its click queues the photo for sending. The
 * temporary-file cleanup is turned off so the image file is kept.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class JobPhotoResendActivity extends ConfirmPhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button buttonRecapture = (Button) findViewById(R.id.button_recapture);
        buttonRecapture.setVisibility(View.INVISIBLE);

        Button buttonKeepImage = (Button) findViewById(R.id.button_keep);
        buttonKeepImage.setText("Resend");
    }

    @Override
    public void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onKeepClick(View view) {
        // The boolean result only picks which toast to show; the screen closes in both cases.
        if( getDriverConnect().sendJobPhoto(jobId, -1, imagePath) ){
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Job photo is now placed into sending queue.", DriverConnect.Toast.LENGTH_LONG);
        }
        else{
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "No photo found", DriverConnect.Toast.LENGTH_LONG);
        }
        finish();
    }


    /**
     * Overridden as a no-op so the image at imagePath is not removed after use.
     */
    @Override
    protected void deleteTemporaryImageFile() {
        // Do nothing cause need to keep the image.
    }
}
