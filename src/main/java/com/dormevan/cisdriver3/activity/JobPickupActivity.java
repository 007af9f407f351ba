/*
 * Pickup screen for one job leg, looked up from the "jobId" and "lineNo" intent extras. The driver
 * can record arrival or wait time, adjust the item count, confirm a pickup or give a no-pickup
 * reason, and open the barcode scan or dimensions screens. Business-logic settings from OMSystem
 * decide which controls are shown and whether the Pickup button is enabled. toggleButtons
 * recomputes that state on resume, on each item-count edit and after arrival. Both pickup paths
 * set fields on the leg, call actionLegActionTimeWithWaitCheck and close the screen.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.LegActionChildActivity;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.camera.CameraLegActionButton;
import com.dormevan.cisdriver3.dialog.WaitTimeDialog;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JobPickupActivity extends LegActionChildActivity {
    Button pickupButt;
    Button noPickupButt;
    RelativeLayout noPickupPanel;
    Spinner noPickupReasonsSpinner;
    EditText noPickupReasonText;
    RelativeLayout barcodeScanPanel;
    Button barcodeScanButt;
    EditText pickupItems;
    Button arriveButt;

    /**
     * Views are bound and listeners wired before loadData runs, because loadData fills
     * pickupItems, and that text change fires the watcher that calls toggleButtons.
     */
    protected void initLayout() {
        setContentView(R.layout.activity_job_pickup);

        pickupItems = (EditText) findViewById(R.id.editTextItems);
        final Button dimsButt = (Button) findViewById(R.id.buttonDimens);
        pickupButt = (Button) findViewById(R.id.buttonPickup);
        // Wraps the Pickup button so it can act as a camera trigger until a required photo is
        // taken.
        camera.cameraLegActionButton = new CameraLegActionButton(this, pickupButt);
        Button cancelButt = (Button) findViewById(R.id.buttonCancel);
        arriveButt = (Button) findViewById(R.id.buttonArrived);
        noPickupPanel = (RelativeLayout) findViewById(R.id.panelNoPickup);
        noPickupReasonsSpinner = (Spinner) findViewById(R.id.spinnerNoPickupReasons);
        noPickupReasonText = (EditText) findViewById(R.id.editTextNoPickupReason);
        noPickupButt = (Button) findViewById(R.id.buttonNoPickup);

        //Barcode scanner
        barcodeScanPanel = (RelativeLayout) findViewById(R.id.panel_barcodeScan);
        barcodeScanButt = (Button)findViewById(R.id.button_barcodeScan);

        // Both panels start hidden, and loadData shows them only for extended pickups or when
        // barcode scanning applies.
        noPickupPanel.setVisibility(View.GONE);
        barcodeScanPanel.setVisibility(View.GONE);

        if (!getOMSystem().getSpecificSystemSettings().getBusinessLogic().isShowDimsButtonOnPickupScreen()) {
            dimsButt.setVisibility(View.INVISIBLE);
        }

        cancelButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without changing the leg.
                finish();
            }
        });

        barcodeScanButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // leg can be null when loadData found no matching leg, so the scan is only started
                // for a loaded leg.
                if (leg != null) {
                    getDriverConnect().getFormController().startJobBarcodeScanActivity(leg);
                }
            }
        });

        // This runs before loadData, which enables the field again for extended pickups.
        if (getOMSystem().getSpecificSystemSettings().getBusinessLogic().isDoNotAllowToChangePickupItems()) {
            pickupItems.setEnabled(false);
        }

        noPickupReasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Position 0 is the prompt entry that loadData inserts. A real reason is copied
                // into the text field and the spinner is reset to the prompt, and the selection
                // event from that reset is ignored by this same check.
                if (position > 0) {
                    try {
                        String text = parent.getItemAtPosition(position).toString();
                        noPickupReasonText.setText(text);
                        noPickupReasonsSpinner.setSelection(0);
                    } catch (Exception e) {
                        System.err.println("ex: " + e);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        noPickupButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String noPickupReason = noPickupReasonText.getText().toString();
                // An empty or whitespace-only reason shows an error instead of the confirmation.
                if (StringUtils.isNotBlank(noPickupReason)) {
                    new AlertDialog.Builder(JobPickupActivity.this)
                            .setTitle("No Pickup Confirm")
                            .setMessage("Are you sure you want to continue?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    doNoPickup(noPickupReason);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                } else {
                    alertHelper.showAlert("Error", "Please enter reason for no pickup.");
                }
            }
        });

        arriveButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With a wait time already on the leg, the dialog is shown. Otherwise the wait
                    // time is recorded through the driver connection, and toggleButtons then
                    // refreshes the Arrive label and the Pickup state. Any failure is shown as a
                    // toast and logged.
                    if (leg.getWaitTime() != null) {
                        WaitTimeDialog waitTimeDialog = new WaitTimeDialog(JobPickupActivity.this, leg);
                        waitTimeDialog.show();
                    } else {
                        getDriverConnect().actionLegWaitTime(leg);
                    }
                    toggleButtons();
                } catch (Exception e) {
                    DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, e.getMessage(), DriverConnect.Toast.LENGTH_LONG);
                    DriverConnect.Loggers.getError().Write("err", e);
                }
            }
        });

        pickupButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a photo must be captured first, this click only starts the capture, and the
                // pickup happens on a later click.
                if (camera.cameraLegActionButton.shouldStartPhotoCapture()) return;
                // An unparsable count becomes 0.
                final int actionItems = getPickupItems();

                // A count that differs from the leg always asks for confirmation, whatever the
                // confirmation setting. For example, an expected 3 with 2 entered shows "Job
                // details indicate 3 items… entered 2". A matching count asks only when
                // isShowConfirmation is on, and otherwise picks up at once.
                if (leg.getItems() != actionItems) {
                    new AlertDialog.Builder(JobPickupActivity.this)
                            .setTitle("Pickup Confirm")
                            .setMessage("Job details indicate " + leg.getItems()
                                    + " items for pick up. You have entered " + actionItems
                                    + " items were picked up. Is this correct?")

                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    doPickup(actionItems);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (getOMSystem().getSpecificSystemSettings().getBusinessLogic().isShowConfirmation()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobPickupActivity.this);

                    builder.setMessage("Pickup?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    doPickup(actionItems);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            });

                    builder.show();
                } else {
                    doPickup(actionItems);
                }
            }
        });

        pickupItems.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleButtons();
            }
        });

        // Runs after the text watcher is attached, so prefilling the item count also updates the
        // Pickup button.
        loadData();

        // Prevent button to be clicked twice accidentally.
        ClickGuard.guard(pickupButt);
        ClickGuard.guard(arriveButt);

    }

    public static boolean isVisiable(){
        // Reports whether this screen is currently visible according to the shared activity status
        // manager.
        return  ManagedActivity.ActivityStatusManager.instance.isVisible(JobPickupActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();
        showDriverInstructions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the barcode scan screen is shown instead, this screen closes, although
        // toggleButtons still runs after finish is requested.
        if (showBarcodeScanIfRequired(leg)) {
            // The barcode scan is shown instead, so close this one.
            finish();
        }

        toggleButtons();
    }

    public void onDimensButtonClick(View view) {
        Intent intent = new Intent(getApplicationContext(), JobUpdateDimensActivity.class);
        intent.putExtra("jobId", leg.job.getJobId());
        startActivity(intent);
    }

    /**
     * A no-pickup is stored as zero items, the POD text "Not Picked Up" and the driver's reason as
     * the receive info.
     */
    void doNoPickup(String reason) {
        leg.setActionItems(0);
        leg.setPod("Not Picked Up");
        leg.setRecvInfo(reason);
        actionLegActionTimeWithWaitCheck(leg);
        finish();
    }

    void doPickup(int items) {
        leg.setActionItems(items);

        // POD and receive info are set only when the count differs from the leg; for example, 5
        // expected and 4 picked gives "4 items picked up". A matching count leaves both unchanged.
        if (leg.getItems() != items) {
            leg.setPod("Picked up");
            leg.setRecvInfo(items + " items picked up");
        }

        actionLegActionTimeWithWaitCheck(leg);
        finish();
    }

    protected int getPickupItems() {
        try {
            // Empty or non-numeric text gives 0, while negative numbers are returned as parsed.
            return Integer.parseInt(pickupItems.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }

    boolean loadData() {
        Intent intent = getIntent();
        // Missing extras default to -1 for both the job id and the line number.
        int jobId = intent.getIntExtra("jobId", -1);
        int lineNo = intent.getIntExtra("lineNo", -1);
        leg = getDriverConnect().getJobStore().getLeg(jobId, lineNo);
        // Extended pickups always allow editing the item count and offer the no-pickup panel.
        if (leg != null && leg.job.isExtendedPickup()) {
            pickupItems.setEnabled(true);
            noPickupPanel.setVisibility(View.VISIBLE);

            // The preset options are copied into a new list so that inserting the prompt does not
            // change the settings' own list.
            List<String> noPickupReasons = new ArrayList<>(OMSystem.getInstance(getApplicationContext()).getSpecificSystemSettings().getPresetNoPickupOptions());
            noPickupReasons.add(0, "Select No Pickup Reason:");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, noPickupReasons);
            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_long_text_item);
            noPickupReasonsSpinner.setAdapter(dataAdapter);

        }

        // A missing or already completed leg closes the screen; initLayout ignores the returned
        // flag.
        if (leg != null && !leg.isCompleted()) {
            initJobSummary(leg);

            // Prefills the expected item count and puts the cursor at the end for editing.
            pickupItems.setText("" + leg.getItems());
            pickupItems.setSelection(pickupItems.length());
            toggleButtons();

            // The scan panel is shown for airport-retrieval scan mode or when the leg allows
            // adding barcodes.
            if (leg.job.getScanMode() == OMJob.ScanModes.AirportRetrieval || leg.isAllowToAddBarcode()) {
                barcodeScanPanel.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            finish();
            return false;
        }
    }

    void toggleButtons() {
        // When arrival is mandatory, the Pickup button needs the arrival first and, if required, items above zero.

        if (hasWaitTime()) {
            arriveButt.setText("Elapsed");
        } else {
            arriveButt.setText("Arrive");
        }

        // && binds tighter than ||, so with mandatory arrival the button is disabled when there is
        // no wait time, or when positive items are required and the count is 0 or less. For
        // example, with arrival recorded and the field showing "0" under that rule, the button is
        // disabled.
        boolean enable = true;
        boolean arriveIsMandatoryBeforePickup = omsystem.getSpecificSystemSettings().getBusinessLogic().isArriveIsMandatoryBeforePickup();

        if (arriveIsMandatoryBeforePickup && (!hasWaitTime()
                || omsystem.getSpecificSystemSettings().getBusinessLogic().isPickupItemsShouldBeGreaterThanZero() && getPickupItems() <= 0)) {
            enable = false;
        }

        // if camera needed
        if (leg != null && camera.cameraLegActionButton != null) {
            if (camera.cameraLegActionButton.shouldSwitchToCameraButton()) {
                // The button acts as the camera button, so it stays enabled.
                enable = true;
            }
        }

        // The button is enabled whenever arrival is not mandatory, unless the camera check above
        // has already forced it on.
        pickupButt.setEnabled(enable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
