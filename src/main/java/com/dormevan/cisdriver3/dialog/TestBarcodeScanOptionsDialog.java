/*
 * Offers a choice between two test barcode capture screens, plus a close button. Each capture
 * button starts its activity through the context passed to the constructor and then dismisses the
 * dialog, so the dialog is not left open behind the new screen.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.TestGmsBarcodeCaptureActivity;
import com.dormevan.cisdriver3.activity.TestZxingBarcodeCaptureActivity;

public class TestBarcodeScanOptionsDialog extends Dialog {

    public TestBarcodeScanOptionsDialog(final Context context) {
        super(context);

        this.setContentView(R.layout.dialog_test_barcode_scan_options);
        this.setTitle("Test Barcode Scan Options");

        // One variable is reused for all three buttons; each listener is attached before the
        // variable is reassigned, so any reordering must keep each lookup next to its listener.
        Button button;

        button = findViewById(R.id.button_testBarcodeScanZXing);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built with the application context but started from the given
                // context; without FLAG_ACTIVITY_NEW_TASK, starting from a non-activity context
                // fails, so callers should pass an activity.
                Intent intent = new Intent(context.getApplicationContext(), TestZxingBarcodeCaptureActivity.class);
                context.startActivity(intent);
                TestBarcodeScanOptionsDialog.this.dismiss();
            }
        });

        button = findViewById(R.id.button_testBarcodeScanGMS);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context.getApplicationContext(), TestGmsBarcodeCaptureActivity.class);
                context.startActivity(intent);
                TestBarcodeScanOptionsDialog.this.dismiss();
            }
        });

        button = findViewById(R.id.button_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestBarcodeScanOptionsDialog.this.dismiss();
            }
        });
    }

}
