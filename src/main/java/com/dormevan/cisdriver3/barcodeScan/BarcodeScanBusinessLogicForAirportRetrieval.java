/*
 * Runs the barcode list screen for airport retrieval legs, plus the scan screen that feeds it.
 * Saves, removals and manual entries all end in refreshBarcodeList. It reloads the job's barcode
 * statuses on a worker thread, then redraws the list on the UI thread, updates the Continue button
 * and shows the total. Tapping a row opens a details dialog that saves an item count and weight,
 * or removes the barcode after a second confirmation. Manual entry and the nested scan class both
 * pass the raw text to actionScanBarcode for the current leg and show its formatted result.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.dialog.EnterBarcodeAdditionalDetailsDialog;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.UIViewHelper;

import org.apache.commons.lang3.StringUtils;

public class BarcodeScanBusinessLogicForAirportRetrieval extends BarcodeScanBusinessLogicProtocol {
    public BarcodeScanBusinessLogicForAirportRetrieval(JobBarcodeScanActivity activity) {
        super(activity);
    }

    /**
     * Only the manual entry footer is made visible in this mode; the clear-all action below does
     * nothing here.
     */
    public void onCreate() {
        this.activity.getBinding().footerEnterBarcode.setVisibility(View.VISIBLE);
    }

    /**
     * Reloading on every resume makes barcodes added on the scan process screen appear when the
     * user comes back to this list.
     */
    public void onResume() {
        this.refreshBarcodeList();
    }

    /**
     * The reload runs in doInBackground. The list, button and status label are touched only in
     * onPostExecute, which runs on the UI thread.
     */
    public void refreshBarcodeList() {
        final BarcodeScanBusinessLogicForAirportRetrieval self = this;
        (new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                DriverConnect.getInstance(self.activity).barcodeManager.reloadJobBarcodeStatuses(self.getLeg().job);
                return null;
            }

            protected void onPostExecute(Void result) {
                self.activity.notifyDataSetChanged();
                // The count comes from the leg after the reload. For example, 0 barcodes disables
                // Continue and shows "Total Scanned: 0", while 3 enables it and shows "Total
                // Scanned: 3".
                int barcodeTotalCount = self.getLeg().getBarcodes().size();
                if (barcodeTotalCount > 0) {
                    self.activity.enableContinueButton(true);
                } else {
                    self.activity.enableContinueButton(false);
                }

                self.setStatusInfo("Total Scanned: " + barcodeTotalCount);
            }
        }).execute();
    }

    /**
     * A null barcode for the tapped index means no dialog is shown.
     */
    public void onTableRowSelected(final int index) {
        final OMBarcode barcode = this.activity.getSelectedBarcode(index);
        if (barcode != null) {
            final BarcodeScanBusinessLogicForAirportRetrieval self = this;
            (new EnterBarcodeAdditionalDetailsDialog(self.activity, barcode) {
                public void onCancelClickedEvent(View v) {
                    this.dismiss();
                }

                public void onSaveClickedEvent(View v) {
                    int items = this.getItems();
                    double weightY = this.getWeight();
                    // The dialog closes as soon as the background save starts. A failed save is
                    // reported later by performUpdateBarcode's own alert.
                    self.performUpdateBarcode(barcode, items, weightY);
                    this.dismiss();
                }

                public void onRemoveClickedEvent(View v) {
                    // The details dialog is captured here because inside the click listener below,
                    // this refers to the listener.
                    final EnterBarcodeAdditionalDetailsDialog mainDialog = this;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(self.activity);
                    builder.setTitle("Remove This Barcode").setMessage("Are you sure you want to remove this barcode: " + barcode.getBarcodeValue() + "?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int whichButton) {
                            self.performDeleteBarcode(barcode);
                            // The details dialog closes only when removal is confirmed; answering
                            // No leaves it open for further edits.
                            mainDialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int whichButton) {
                        }
                    });
                    builder.show();
                }
            }).show();
        }
    }

    /**
     * Writes the new item count and weight, then refetches the job's barcodes and statuses, both
     * on a worker thread. Any exception from either call becomes false.
     */
    private void performUpdateBarcode(final OMBarcode barcode, final int items, final double weight) {
        final BarcodeScanBusinessLogicForAirportRetrieval self = this;
        (new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                try {
                    DatabaseHandler dbHandler = DriverConnect.getInstance(activity).getDbHandler();
                    dbHandler.barcodeHandler.updateBarcodeAdditionalDetails(barcode, items, weight);
                    // The refetch shares the write's try block, so an exception during the refetch
                    // also produces the "Update Failed" alert.
                    dbHandler.barcodeHandler.refetchJobBarcodesAndStatuses(self.getLeg().job);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            protected void onPostExecute(Boolean success) {
                if (!success) {
                    (new AlertDialog.Builder(self.activity)).setTitle("Update Failed").setMessage("The details for barcode " + barcode.getBarcodeValue() + " could not be saved.").setPositiveButton("OK", null).show();
                }
                // The refresh runs whether or not the save succeeded, so the list always reflects
                // what is stored.
                self.refreshBarcodeList();
            }
        }).execute();
    }

    /**
     * Same flow as performUpdateBarcode, except that it deletes the barcode and shows a "Remove
     * Failed" alert when an exception occurs.
     */
    private void performDeleteBarcode(final OMBarcode barcode) {
        final BarcodeScanBusinessLogicForAirportRetrieval self = this;
        (new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                try {
                    DatabaseHandler dbHandler = DriverConnect.getInstance(activity).getDbHandler();
                    dbHandler.barcodeHandler.deleteBarcode(barcode, true);
                    dbHandler.barcodeHandler.refetchJobBarcodesAndStatuses(self.getLeg().job);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            protected void onPostExecute(Boolean success) {
                if (!success) {
                    (new AlertDialog.Builder(self.activity)).setTitle("Remove Failed").setMessage("Barcode " + barcode.getBarcodeValue() + " could not be removed.").setPositiveButton("OK", null).show();
                }
                self.refreshBarcodeList();
            }
        }).execute();
    }

    public void onCompleteButtonClickEvent() {
        OMLeg leg = this.getLeg();
        // The message screen receives the leg and a count summary; for example, 5 barcodes gives
        // "5 barcodes scanned.". This screen then finishes.
        DriverConnect.getInstance(this.activity).getFormController().startMessageActivity(this.activity, leg, leg.getBarcodes().size() + " barcodes scanned.", true);
        this.activity.finish();
    }

    public void onScanButtonClickedEvent() {
        // Opens the scan process screen for the same leg. New scans reach this list through
        // onResume.
        this.activity.getFormController().startJobBarcodeScanProcessActivity(this.getLeg(), this.activity);
    }

    public void onCancelButtonClickedEvent() {
        this.activity.finish();
    }

    public void onEnterBarcodeClickedEvent(final String barcodeEntry) {
        // Null, empty or whitespace-only input never reaches the confirmation dialog and only sets
        // the status text.
        if (!StringUtils.isBlank(barcodeEntry)) {
            final BarcodeScanBusinessLogicForAirportRetrieval self = this;
            (new AlertDialog.Builder(this.activity)).setTitle("Confirm Enter Barcode Manually").setMessage("Warning: Only use this funcion when barcode is not scannable!\n\nAre you sure you want to append this barcode: \"" + barcodeEntry + "\"?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    (new AsyncTask<Void, Void, String>() {
                        protected String doInBackground(Void... params) {
                            String barcodeCopy = barcodeEntry;
                            // Manual entry goes through the same actionScanBarcode call as camera
                            // scans, with the same leg and the same third argument.
                            OMBarcode.BarcodeScanResults scanResult = DriverConnect.getInstance(self.activity).barcodeManager.actionScanBarcode(barcodeCopy, self.getLeg(), true);
                            // A null scan result becomes an empty status message instead of a
                            // formatted one.
                            return scanResult != null ? scanResult.formatMessage(barcodeCopy) : "";
                        }

                        protected void onPostExecute(String message) {
                            // After the background scan finishes, the result is shown, the input
                            // field is cleared, the keyboard is hidden and the list is reloaded
                            // before the confirmation dialog closes.
                            self.activity.setStatusInfo(message);
                            self.activity.getBinding().editTextEnterBarcode.setText("");
                            UIViewHelper.hideKeyboard(self.activity);
                            self.refreshBarcodeList();
                            dialog.dismiss();
                        }
                    }).execute();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int whichButton) {
                }
            }).show();
        } else {
            this.activity.setStatusInfo("Barcode is empty.");
        }
    }

    public void onCleanAllClickedEvent() {
    }

    /**
     * Backs the scan process screen. Each scanned string is handled on its own, and the only
     * visible effect here is the status text.
     */
    public static class BarcodeScanProcessBusinessLogicForAirportRetrieval extends BarcodeScanBusinessLogicProtocol.BarcodeScanProcessBusinessLogicProtocol {
        public BarcodeScanProcessBusinessLogicForAirportRetrieval(JobBarcodeScanProcessActivity activity) {
            super(activity);
        }

        public void processBarcode(final String barcode) {
            final BarcodeScanProcessBusinessLogicForAirportRetrieval self = this;
            (new AsyncTask<Void, Void, String>() {
                protected void onPreExecute() {
                }

                protected String doInBackground(Void... params) {
                    String barcodeCopy = barcode;
                    OMBarcode.BarcodeScanResults scanResult = DriverConnect.getInstance(self.activity).barcodeManager.actionScanBarcode(barcodeCopy, self.getLeg(), true);
                    // A null result from actionScanBarcode shows an empty status instead of a
                    // formatted message.
                    return scanResult != null ? scanResult.formatMessage(barcodeCopy) : "";
                }

                protected void onPostExecute(String message) {
                    self.activity.setStatusInfo(message);
                }
            }).execute();
        }
    }
}
