/*
 * Picks up a batch of legs at once, replacing JobPickupActivity's layout with one that lists the
 * legs in a WebView and shows their total items read-only. initLayout builds BatchLegs and sets
 * the summary toggle, and onResume and toggle clicks regenerate the leg HTML from it. Pickup runs
 * a camera check, an optional confirmation, then doPickup, which records items and action time on
 * each leg, sets RESULT_OK and finishes. Arrival either opens a wait-time dialog for the earliest
 * leg or records wait time on every leg.
 */
package com.dormevan.cisdriver3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.BatchActionBaseActivity;
import com.dormevan.cisdriver3.camera.CameraBatchLegActionButton;
import com.dormevan.cisdriver3.dialog.WaitTimeDialog;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.BatchLegs;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class BatchLegPickupActivity extends JobPickupActivity implements BatchActionBaseActivity {

    WebView webView;
    ToggleButton toggleButton;
    EditText itemsField;
    BatchLegs batchLegs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_batch_job_pickup);
        webView = (WebView)findViewById(R.id.webView_legDetails);
        toggleButton = (ToggleButton)findViewById(R.id.toggleButton_showSummaryLegDetails);
        itemsField = (EditText)findViewById(R.id.editText_items);
        Button dimensionsButt = (Button) findViewById(R.id.button_dimens);
        dimensionsButt.setVisibility(View.INVISIBLE);

        arriveButt = (Button) findViewById(R.id.button_arrived);
        pickupButt = (Button) super.findViewById(R.id.button_pickup);

        // The batch camera button is bound to the pickup button, so camera capture can gate
        // pickup.
        camera.cameraLegActionButton = new CameraBatchLegActionButton(this, pickupButt);

        // loadData must run before the size check and getPickupItems below, since both read
        // batchLegs.
        loadData();

        // When consolidating leaves the leg count unchanged there is nothing to sum up, so the
        // toggle is disabled; e.g. three legs consolidating to two leave the toggle checked,
        // showing the summary first.
        if(batchLegs.getLegs().size() == batchLegs.consolidatedLegs().size()) {
            toggleButton.setEnabled(false);
        }else{
            toggleButton.setChecked(true);
        }
        // Concatenation turns the int into text; setText with a bare int would be taken as a
        // string resource id.
        itemsField.setText("" + getPickupItems());

        ViewHelper.setEditTextReadonly(itemsField);

        toggleButtons();
    }

    /**
     * Only builds BatchLegs and always returns true; an empty batch does not close the screen
     * here.
     */
    @Override
    boolean loadData(){
        batchLegs = new BatchLegs(this);

        return true;
    }

    void refreshWebView(){
        // A checked toggle requests the summed-up HTML; unchecked lists legs individually.
        boolean sumUp = toggleButton.isChecked();
        String html = batchLegs.generateLegDetailsHTMLContents(sumUp, true);
        String mime = "text/html";
        String encoding = "utf-8";
        webView.loadDataWithBaseURL("fake://not/needed", html, mime, encoding, "");
    }
    public void onToggleButtonClicked(View v){
        refreshWebView();
    }

    @Override
    protected int getPickupItems() {
        return batchLegs.getTotalItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(camera.cameraLegActionButton != null){
            camera.cameraLegActionButton.shouldSwitchToCameraButton();
        }
        // The HTML is regenerated on every resume, which also covers the first display after
        // initLayout.
        refreshWebView();
    }

    // ================ EVENTS ==================================
    public void onCancelClicked(View v){
        finish();
    }

    public void onPickupClicked(View v){
        if(camera.shouldStartPhotoCapture()){
            return;
        }
        if(getOMSystem().getSpecificSystemSettings().getBusinessLogic().isShowConfirmation()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Pickup?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            doPickup();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.show();
        }else{
            doPickup();
        }
    }

    /**
     * No signature or item entry is taken: each leg's action items are set to its full item count
     * before its action time is recorded.
     */
    void doPickup() {
        for(OMLeg leg : batchLegs.getLegs()){
            leg.setActionItems(leg.getItems());
            actionLegActionTime(leg);
        }
        BatchLegPickupActivity.this.setResult(Activity.RESULT_OK);

        finish();
    }

    @Override
    public boolean hasWaitTime() {
        return batchLegs.hasWaitTime();
    }

    public void onArriveClicked(View v){
        // Same rule as arrival on delivery; an exception is shown as a toast and logged, and the
        // buttons are then not toggled.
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
            toggleButtons();
        } catch (Exception e) {
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, e.getMessage(), DriverConnect.Toast.LENGTH_LONG);
            DriverConnect.Loggers.getError().Write("err", e);
        }
    }

    public void onDimensClicked(View v) {

    }

    @Override
    public List<OMLeg> getLegs() {
        // batchLegs is null until initLayout has run; an empty list is returned instead so callers
        // can always iterate.
        if (batchLegs != null) {
            return batchLegs.getLegs();
        }
        return new ArrayList<>();
    }


}
