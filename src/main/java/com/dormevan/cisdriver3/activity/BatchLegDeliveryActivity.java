/*
 * Delivers a batch of legs at once, reusing JobDeliveryActivity's layout and flow but acting on
 * every leg supplied by BatchLegs. loadData sums items, cubic volume and weight across the legs
 * into one summary, or closes the screen when the batch is empty. Arrival either opens a wait-time
 * dialog for the leg with the earliest wait time or records wait time on every leg. Delivery
 * checks the camera and the signature, optionally confirms, and sendPod then writes the same POD
 * name and signature to each leg and sets RESULT_OK.
 */
package com.dormevan.cisdriver3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dormevan.cisdriver3.activity.base.BatchActionBaseActivity;
import com.dormevan.cisdriver3.camera.CameraBatchLegActionButton;
import com.dormevan.cisdriver3.dialog.WaitTimeDialog;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.BatchLegs;
import com.dormevan.cisdriver3.logic.DriverConnect;

import java.io.File;
import java.util.List;

public class BatchLegDeliveryActivity extends JobDeliveryActivity implements BatchActionBaseActivity {
    BatchLegs batchLegs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initLayout() {
        super.initLayout();
        // Swaps in the batch camera button bound to the delivered button; it must follow
        // super.initLayout so deliveredButt already exists.
        camera.cameraLegActionButton = new CameraBatchLegActionButton(this, deliveredButt);
    }

    @Override
    protected boolean loadData() {
        batchLegs = new BatchLegs(this);
        // Totals are summed per leg, e.g. legs of 3 and 2 items with cubic volumes 0.5 and 1.0
        // give a summary of 5 items and 1.5.
        if (batchLegs.getLegs().size() > 0) {
            int totalItems = 0;
            double totalCubicVol = 0;
            double totalWeight = 0;
            for (OMLeg leg : batchLegs.getLegs()) {
                totalItems += leg.getItems();
                totalCubicVol += leg.getCubicVol();
                totalWeight += leg.getWeight();
            }

            initJobSummary("Multiple Delivery", "Multi", totalItems, totalCubicVol, totalWeight);
            loadReceivedInfo();
            return true;
        }
        // An empty batch closes the screen and reports failure.
        finish();
        return false;
    }

    @Override
    protected void loadReceivedInfo() {
        if(receivedInfo != null){
            // The screen shows the batch total; sendPod generates a separate text per leg from
            // that leg's own item count.
            receivedInfo.setText(generatePodReceivedInfo(batchLegs.getTotalItems()));
        }
    }

    @Override
    public boolean hasWaitTime() {
        return batchLegs.hasWaitTime();
    }

    @Override
    public void onArrivedClick(View v) {
        // If the earliest leg has a wait time, the dialog handles that leg; otherwise wait time is
        // recorded on every leg. Any exception is shown as a toast and logged, and the arrive
        // button is then not toggled.
        OMLeg leg = batchLegs.findEarliestWaitTime();
        try {
            if (leg != null && leg.getWaitTime() != null) {
                WaitTimeDialog dialog = new WaitTimeDialog(this, leg);
                dialog.show();
            } else {
                for (OMLeg legWT : batchLegs.getLegs()) {
                    getDriverConnect().actionLegWaitTime(legWT);
                }
            }
            toggleArriveButton();
        } catch (Exception e) {
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, e.getMessage(), DriverConnect.Toast.LENGTH_LONG);
            DriverConnect.Loggers.getError().Write("err", e);
        }
    }

    @Override
    public void onDeliveredClick(View v) {
        // The camera check comes first; when it starts a photo capture, delivery waits for a later
        // click.
        if(camera.shouldStartPhotoCapture()){
            return;
        }

        Log.v("log_tag", "Panel Saved");
        if(verifySignature()){
            return;
        }

        if(getOMSystem().getSpecificSystemSettings().getBusinessLogic().isShowConfirmation()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Send POD?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendPodWithProgress();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.show();
        }else{
            sendPodWithProgress();
        }
    }

    @Override
    protected boolean sendPod() {
        // The signature is saved once per leg, each at that leg's own path; if any save fails the
        // method returns false, and legs earlier in the loop have already been actioned.
        boolean shouldSaveSign = signatureHelper.getPointDrew() > 0;

        for (OMLeg leg : batchLegs.getLegs()) {
            File file = null;
            if(shouldSaveSign) {
                File sigFP = getDriverConnect().signatureStorage.getSignatureFullPath(leg);
                file = saveSignature(sigFP);
            }
            // With no signature drawn the leg is still delivered, just without a signature file.
            if (file == null && shouldSaveSign) {
                DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error on saving signature.", DriverConnect.Toast.LENGTH_LONG);
                return false;
            }
            leg.setPod(podNameEditText.getText().toString());
            if(receivedInfo != null) {
                leg.setRecvInfo(generatePodReceivedInfo(leg.getItems()));
            }
            leg.setActionItems(leg.getItems());

            if(file != null) {
                leg.setSignatureFile(file.getPath());
            }
            actionLegActionTime(leg);
        }
        // RESULT_OK is set only after every leg in the loop has been actioned.
        BatchLegDeliveryActivity.this.setResult(Activity.RESULT_OK);
        return true;
    }


    @Override
    public List<OMLeg> getLegs() {
        return batchLegs.getLegs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera button state is rechecked each time the screen resumes.
        if (camera.cameraLegActionButton != null) {
            camera.cameraLegActionButton.shouldSwitchToCameraButton();
        }
    }
}
