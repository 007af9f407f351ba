/*
 * Runs the barcode list screen used to collect MAWB numbers, plus the scan screen that feeds it.
 * Saves, removals, clear-all and manual entries all end in refreshBarcodeList. It reads the leg's
 * barcodes from the database on a worker thread, stores them on the job, then redraws the list and
 * the total on the UI thread. Tapping a row only offers removal. Completing the screen needs at
 * least one barcode and a confirmation before actionSendMAWBNumbers is called.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.UIViewHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BarcodeScanBusinessLogicForMAWB extends BarcodeScanBusinessLogicProtocol {
    public BarcodeScanBusinessLogicForMAWB(JobBarcodeScanActivity activity) {
        super(activity);
    }

    /**
     * Unlike airport retrieval, this mode also shows the clear-all button, hides the job summary
     * and gives Continue the initial focus.
     */
    public void onCreate() {
        this.activity.getBinding().footerEnterBarcode.setVisibility(View.VISIBLE);
        this.activity.getBinding().buttonClearAll.setVisibility(View.VISIBLE);
        this.activity.hideJobSummarySection();
        this.activity.getBinding().buttonContinue.requestFocus();
    }

    public void onResume() {
        this.refreshBarcodeList();
    }

    public void refreshBarcodeList() {
        final BarcodeScanBusinessLogicForMAWB self = this;
        (new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                OMLeg leg = self.getLeg();
                // Barcodes are selected by the leg's job id and leg id, with a null third
                // argument. The result then replaces the job's barcode list, so the table shows
                // the stored rows.
                List<OMBarcode> barcodes = DriverConnect.getInstance(self.activity).getDbHandler().barcodeHandler.selectBarcodes(leg.getJobId(), Integer.valueOf(leg.getLegId()), null);
                leg.job.setBarcodes(barcodes);
                return null;
            }

            protected void onPostExecute(Void result) {
                self.activity.notifyDataSetChanged();
                // The count is read through the leg after the job's list is replaced. For example,
                // 2 rows enables Continue and shows "Total Scanned: 2".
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
     * There is no details dialog in this mode; a tapped row leads only to a remove confirmation.
     */
    public void onTableRowSelected(final int index) {
        final OMBarcode barcode = this.activity.getSelectedBarcode(index);
        if (barcode != null) {
            final BarcodeScanBusinessLogicForMAWB self = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("Remove This Barcode").setMessage("Are you sure you want to remove this barcode: " + barcode.getBarcodeValue() + "?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int whichButton) {
                    self.performDeleteBarcode(barcode);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int whichButton) {
                }
            });
            builder.show();
        }
    }

    /**
     * Writes the item count and weight on a worker thread without refetching statuses. The success
     * flag is ignored, and the list reloads either way.
     */
    private void performUpdateBarcode(final OMBarcode barcode, final int items, final double weight) {
        final BarcodeScanBusinessLogicForMAWB self = this;
        (new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                try {
                    DatabaseHandler dbHandler = DriverConnect.getInstance(activity).getDbHandler();
                    dbHandler.barcodeHandler.updateBarcodeAdditionalDetails(barcode, items, weight);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            protected void onPostExecute(Boolean success) {
                self.refreshBarcodeList();
            }
        }).execute();
    }

    /**
     * Deletes the barcode and refetches the job's barcodes and statuses in one try block, so an
     * exception in either call counts as a failure.
     */
    private void performDeleteBarcode(final OMBarcode barcode) {
        final BarcodeScanBusinessLogicForMAWB self = this;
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
                    // A failure here is reported with a long toast rather than an alert dialog,
                    // and the refresh below still runs.
                    DriverConnect.Toast.showToastAlways("Unable to remove barcode: " + barcode.getBarcodeValue(), DriverConnect.Toast.LENGTH_LONG);
                }
                self.refreshBarcodeList();
            }
        }).execute();
    }

    public void onCompleteButtonClickEvent() {
        OMLeg leg = this.getLeg();
        // With no barcodes on the job, a toast is shown and no confirmation appears.
        if (leg.job.getBarcodes().size() == 0) {
            DriverConnect.Toast.showToastAlways("Please enter at least one MAWB.", DriverConnect.Toast.LENGTH_LONG);
        } else {
            final BarcodeScanBusinessLogicForMAWB self = this;
            (new AlertDialog.Builder(this.activity)).setTitle("Send MAWB?").setMessage("Are you sure you want to send " + leg.job.getBarcodes().size() + " MAWB?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int whichButton) {
                    DriverConnect.getInstance(self.activity).actionSendMAWBNumbers();
                    // The screen finishes right after actionSendMAWBNumbers returns, on the UI
                    // thread that handled the click.
                    self.activity.finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int whichButton) {
                }
            }).show();
        }

    }

    public void onScanButtonClickedEvent() {
        this.activity.getFormController().startJobBarcodeScanProcessActivity(this.getLeg(), this.activity);
    }

    public void onCancelButtonClickedEvent() {
        this.activity.finish();
    }

    public void onEnterBarcodeClickedEvent(final String barcodeEntry) {
        // Null, empty or whitespace-only input only sets the status text. Any other input is shown
        // back in quotes for confirmation before it is scanned.
        if (!StringUtils.isBlank(barcodeEntry)) {
            final BarcodeScanBusinessLogicForMAWB self = this;
            (new AlertDialog.Builder(this.activity)).setTitle("Confirm Enter Barcode Manually").setMessage("Warning: Only use this funcion when barcode is not scannable!\n\nAre you sure you want to append this barcode: \"" + barcodeEntry + "\"?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    (new AsyncTask<Void, Void, String>() {
                        protected String doInBackground(Void... params) {
                            String barcodeCopy = barcodeEntry;
                            // Manual entry uses the same actionScanBarcode call as the scan
                            // screen. A null result becomes an empty status message.
                            OMBarcode.BarcodeScanResults scanResult = DriverConnect.getInstance(self.activity).barcodeManager.actionScanBarcode(barcodeCopy, self.getLeg(), true);
                            return scanResult != null ? scanResult.formatMessage(barcodeCopy) : "";
                        }

                        protected void onPostExecute(String message) {
                            // After the background scan, the result is shown, the field is
                            // cleared, the keyboard is hidden and the list is reloaded before the
                            // confirmation dialog closes.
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

    /**
     * Deletes every barcode stored for the leg on a worker thread without asking first, then
     * reloads the list; Continue becomes disabled once the count reads zero.
     */
    public void onCleanAllClickedEvent() {
        final BarcodeScanBusinessLogicForMAWB self = this;
        (new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                DriverConnect.getInstance(self.activity).getDbHandler().barcodeHandler.deleteAllBarcodes(self.getLeg());
                return null;
            }

            protected void onPostExecute(Void result) {
                self.refreshBarcodeList();
            }
        }).execute();
    }

    /**
     * Backs the scan process screen in MAWB mode. Each scanned string goes through
     * actionScanBarcode for the leg, and only the status text changes; the list updates when its
     * screen resumes.
     */
    public static class BarcodeScanProcessBusinessLogicForMAWB extends BarcodeScanBusinessLogicProtocol.BarcodeScanProcessBusinessLogicProtocol {
        public BarcodeScanProcessBusinessLogicForMAWB(JobBarcodeScanProcessActivity activity) {
            super(activity);
        }

        public void processBarcode(final String barcode) {
            final BarcodeScanProcessBusinessLogicForMAWB self = this;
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
