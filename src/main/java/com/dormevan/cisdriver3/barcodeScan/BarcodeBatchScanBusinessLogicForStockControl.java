/*
 * Runs the stock-control batch barcode screen: it lists barcodes for the scan mode carried in the
 * launching intent, and lets the user un-scan a row, enter a barcode by hand, clean all new
 * barcodes, or complete the batch. Each change ends in refreshBarcodeList, which updates the
 * continue button and the list on the UI thread and then, in delivery mode, may offer to go
 * straight to the batch delivery action. Completion sends newly added pickup or depot barcodes and
 * deletes them locally, then opens leg selection for legs whose barcodes are all scanned, and
 * finishes the screen. The nested class handles each scanned value in the background through
 * doBarcodeProcess, which manual entry reuses.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.dormevan.cisdriver3.activity.BatchLegSelectionActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanProcessActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.barcode.BarcodeManager;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.AlertHelper;
import com.dormevan.cisdriver3.util.IntentUtil;
import com.dormevan.cisdriver3.util.UIViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

public class BarcodeBatchScanBusinessLogicForStockControl extends BarcodeScanBusinessLogicProtocol {

	/**
	 * Read once from the activity's intent data; it chooses which barcodes are listed, whether
	 * completion sends barcodes, and which leg-selection mode is opened.
	 */
	final JobBarcodeBatchScanActivity.BatchScanModes batchScanMode;

	public BarcodeBatchScanBusinessLogicForStockControl(JobBarcodeScanActivity activity) {
		super(activity);

		batchScanMode = IntentUtil.BarcodeData.getScanMode(activity);
	}

	@Override
	public void onResume() {
		refreshBarcodeList();
	}

	@Override
	public List<OMBarcode> getBarcodes() {
		// Any mode not matched below returns this empty list.
		List<OMBarcode> result = new ArrayList<>();

		if (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan ||
				batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDeliveryScan) {
			result = DriverConnect.getInstance(activity.getApplicationContext()).barcodeManager.getBarcodes(batchScanMode);
		} else if (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan) {
			// Depot mode lists only newly added barcodes, while pickup and delivery list every
			// barcode stored for the mode.
			result = DriverConnect.getInstance(activity.getApplicationContext()).barcodeManager.getNewlyAddedBarcodes(JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan);
		}

		return result;
	}

	@Override
	public OMLeg getLeg() {
		// Batch screens mix barcodes from many legs, so there is no single leg; each barcode's own
		// leg is read through getLeg instead.
		throw new NotImplementedException("Should not use this function.");
	}

	@Override
	public void refreshBarcodeList() {
		//Run on UI thread
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toggleButtons();
				activity.notifyDataSetChanged();
			}
		});

		showAlertIfNoMoreToScan();
	}

	protected void showAlertIfNoMoreToScan() {
		if (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDeliveryScan) {
			List<OMBarcode> barcodes = getBarcodes();

			// Stays false for an empty list, so no alert. Example: barcodes A (newly added), B
			// (leg AllBarcodesScanned) and C (leg partly scanned) give false at C. Only newly
			// added or leg-less barcodes leave it true.
			boolean allBarcodesScannedOrNoBarcodesToScan = false;

			if (barcodes.size() > 0) {
				allBarcodesScannedOrNoBarcodesToScan = true;

				for (OMBarcode barcode : barcodes) {
					if (BarcodeManager.isNewlyAddedBarcode(barcode)) {
						//There are newly added barcodes that haven't been uploaded
						continue;
					}

					OMLeg leg = barcode.getLeg();
					if (leg != null && leg.getBarcodeScanStatus() != OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned) {
						allBarcodesScannedOrNoBarcodesToScan = false;
						break;
					}
				}
			}

			if (allBarcodesScannedOrNoBarcodesToScan) {
				//All barcodes scanned
				//Show alert so user can go to next step
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder
						.setTitle("Barcode Scan Completed")
						.setMessage("You have now scanned all barcodes, do you want to perform batch delivery action?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Passes the continue button itself, so "Yes" follows exactly the
								// same path as pressing Continue.
								activity.onContinueClick(activity.getBinding().buttonContinue);
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//Do nothing
							}
						})
						.show();
			}
		}
	}

	@Override
	public void onTableRowSelected(int position) {
		// Tapping a row is the un-scan gesture; a position with no barcode is ignored.
		OMBarcode barcode = activity.getSelectedBarcode(position);

		if (barcode != null) {
			unscanBarcode(barcode);
		}
	}

	private void unscanBarcode(final OMBarcode barcode) {
		if (barcode == null) {
			return;
		}

		JobBarcodeBatchScanActivity.BatchScanModes batchScanMode = IntentUtil.BarcodeData.getScanMode(this.activity);

		// Depot rows cannot be un-scanned here; only cleaning all removes them.
		if (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan) {
			//Deleting barcode of type depot scan is not allowed from this screen
			return;
		}

		// Only barcodes completed for the mode's default status can be un-scanned; any other row
		// is ignored without a message.
		if (!barcode.isScanCompleted(batchScanMode.defaultScanStatus)) {
			//Barcode wasn't scanned so no need to do anything
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder
				.setTitle("Un-scan Barcode?")
				.setMessage("Are you sure you want to un-scan this barcode: " + barcode.getBarcodeValue() + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// The un-scan runs off the UI thread, and any exception becomes a failure
						// message. onPostExecute then shows the result, refreshes the list (which
						// can re-trigger the completion alert) and closes the dialog.
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								try {
									DriverConnect.getInstance(activity).barcodeManager.actionUnscanBarcode(barcode, true);
									return "Barcode: " + barcode.getBarcodeValue() + " is un-scanned successfully.";
								} catch (Exception e) {
									return "Failed to un-scan barcode: " + barcode.getBarcodeValue();
								}
							}

							@Override
							protected void onPostExecute(String message) {
								activity.setStatusInfo(message);
								refreshBarcodeList();
								dialog.dismiss();
							}
						}.execute();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Do nothing
					}
				})
				.show();
	}

	/**
	 * Returns true as soon as any barcode still needs sending or any leg is fully scanned; an
	 * empty list gives false.
	 */
	private boolean shouldEnableContinueButton() {
		List<OMBarcode> barcodes = getBarcodes();
		for (OMBarcode barcode : barcodes) {
			OMLeg leg;

			if (BarcodeManager.isNewlyAddedBarcode(barcode)) {
				//Found newly added barcode, should enable continue button so user can upload the barcodes
				return true;
			}

			leg = barcode.getLeg();
			if (leg != null && leg.getBarcodeScanStatus() == OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned) {
				//Found a leg with all its barcodes scanned, so enable continue button to allow user to go on
				return true;
			}
		}

		return false;
	}

	private void toggleButtons() {
		Button buttonContinue = activity.getBinding().buttonContinue;
		// Resetting to hidden first means a previously enabled button never stays visible once the
		// condition no longer holds.
		buttonContinue.setEnabled(false);
		buttonContinue.setVisibility(View.GONE);
		if (shouldEnableContinueButton()) {
			buttonContinue.setEnabled(true);
			buttonContinue.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCompleteButtonClickEvent() {
		DriverConnect connect = DriverConnect.getInstance(activity);

		// Reads the manager's full list for the mode directly rather than through getBarcodes, so
		// depot mode here sees every depot barcode, not only the newly added ones.
		List<OMBarcode> barcodes = connect.barcodeManager.getBarcodes(batchScanMode);

		List<OMBarcode> barcodesToUpload = new ArrayList<>();
		// Keyed by leg unique id, so a leg shared by several barcodes is kept once in first-seen
		// order; three barcodes on L1 and one on L2 give [L1, L2].
		Map<String, OMLeg> legs = new LinkedHashMap<>();

		for (OMBarcode barcode : barcodes) {
			if (BarcodeManager.isNewlyAddedBarcode(barcode)) {
				//This is a newly added barcode that needs to be uploaded
				barcodesToUpload.add(barcode);
			} else {
				OMLeg leg = barcode.getLeg();
				if (leg != null) {
					legs.put(leg.getUniqueId(), leg);
				}
			}
		}

		OMSystem system = OMSystem.getInstance(activity);

		// Only pickup and depot modes send newly added barcodes; in delivery mode they are neither
		// sent nor deleted here.
		if (barcodesToUpload.size() > 0 && (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan ||
				batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan)) {
			String scanAccount = system.appSettings.getScanAccount();

			for (OMBarcode barcodeToUpload : barcodesToUpload) {
				// Each barcode is sent and then deleted locally, one at a time, on the thread that
				// called this method rather than in a background task.
				connect.barcodeManager.sendBarcodeForRequestJobAllocation(barcodeToUpload, scanAccount);

				//Remove the sent barcode from the local database
				connect.getDbHandler().barcodeHandler.deleteBarcode(barcodeToUpload, true);
			}
		}

		if (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDeliveryScan ||
				batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan) {
			List<OMLeg> allBatchedLegs = new ArrayList<>(legs.values());

			// Delivery is the default; pickup mode switches it below.
			BatchLegSelectionActivity.Modes mode = BatchLegSelectionActivity.Modes.DeliveryLegs;

			if (batchScanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan) {
				mode = BatchLegSelectionActivity.Modes.PickupLegs;
			}

			//Remove legs whose barcodes are not all scanned
			Iterator<OMLeg> iterator = allBatchedLegs.iterator();
			while (iterator.hasNext()) {
				OMLeg leg = iterator.next();

				if (leg.getBarcodeScanStatus() != OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned) {
					iterator.remove();
				}
			}

			//Now start batch leg activity
			if (allBatchedLegs.size() > 0) {
				connect.getFormController().startBatchLegActionActivity(activity, mode, allBatchedLegs, true);
			}
		}

		// The screen closes in every mode, even when nothing was sent and no leg activity was
		// started.
		activity.finish();
	}

	@Override
	public void onScanButtonClickedEvent() {
		// Scanning happens in a separate process activity that is given the same scan mode.
		activity.getFormController().startJobBarcodeBatchScanProcessActivity(activity, IntentUtil.BarcodeData.getScanMode(activity));
	}

	@Override
	public void onCancelButtonClickedEvent() {
		activity.finish();
	}

	@Override
	public void onEnterBarcodeClickedEvent(final String barcode) {
		// A blank or whitespace-only entry is rejected with a status message, before any dialog is
		// shown.
		if (StringUtils.isBlank(barcode)) {
			activity.setStatusInfo("Barcode is empty.");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder
				.setTitle("Confirm Enter Barcode Manually")
				.setMessage("Warning: Only use this function when barcode is not scannable!\n\n" +
						"Are you sure you want to append this barcode: \"" + barcode + "\"?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								// Manual entry goes through the same doBarcodeProcess as scanned
								// values, so both follow the same rules for known, unknown and
								// not-allowed barcodes.
								return BarcodeBatchScanProcessBusinessLogicForStockControl.doBarcodeProcess(DriverConnect.getInstance(activity), barcode, activity);
							}

							@Override
							protected void onPostExecute(String message) {
								activity.setStatusInfo(message);
								// The field is cleared and the keyboard hidden after every
								// attempt, whether it succeeded or not.
								activity.getBinding().editTextEnterBarcode.setText("");

								UIViewHelper.hideKeyboard(activity);

								refreshBarcodeList();
								dialog.dismiss();
							}
						}.execute();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Do nothing
					}
				})
				.show();
	}

	@Override
	public void onCleanAllClickedEvent() {
		// If another alert is already showing, this confirmation is queued behind it. Only newly
		// added barcodes are deleted; the rest stay listed.
		new AlertHelper(activity)
				.showAlert("Confirm?", "Are you sure you want to clean all scanned barcodes?",
						new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								//Clean all function will clean all newly added barcodes from the database
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(Void... params) {
										DriverConnect connect = DriverConnect.getInstance(activity);

										// Deletion runs in the background, and the list is
										// refreshed only after all deletes finish.
										for (OMBarcode barcode : connect.barcodeManager.getNewlyAddedBarcodes(activity)) {
											//Delete the barcode in db so it won't be uploaded
											connect.getDbHandler().barcodeHandler.deleteBarcode(barcode, true);
										}

										return null;
									}

									@Override
									protected void onPostExecute(Void aVoid) {
										refreshBarcodeList();
									}
								}.execute();

								return null;
							}
						},
						new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								//Do nothing
								return null;
							}
						},
						AlertHelper.AlertOption.EnqueueIfAlertIsShowing, false);
	}

	@Override
	public void onCreate() {
	}

	public static class BarcodeBatchScanProcessBusinessLogicForStockControl extends BarcodeScanBusinessLogicProtocol.BarcodeScanProcessBusinessLogicProtocol {

		public BarcodeBatchScanProcessBusinessLogicForStockControl(JobBarcodeBatchScanProcessActivity activity) {
			super(activity);
		}

		/**
		 * Turns one barcode value into a user-facing status message, with the allow-new flag and
		 * scan mode read from the activity's intent data. Both callers run it off the UI thread,
		 * because it scans or adds the barcode and plays the feedback sound.
		 */
		public static String doBarcodeProcess(DriverConnect connect, String barcodeValue, Activity activity) {
			//
			// Step 1: check allow to add new barcode (if it does not exist in database)
			//
			boolean allowToAddNewBarcode = IntentUtil.BarcodeData.isAllowToAddNewBarcode(activity);

			//
			// Step 2: get BatchScanMode
			//
			JobBarcodeBatchScanActivity.BatchScanModes batchScanMode = IntentUtil.BarcodeData.getScanMode(activity);

			//
			// Step 3: find existing barcode
			//
			OMBarcode barcode = connect.barcodeManager.getBarcode(barcodeValue, batchScanMode);
			OMBarcode.BarcodeScanResults scanResult = OMBarcode.BarcodeScanResults.UnknownError;

			// A known barcode is scanned against its own leg; an unknown one is added with the
			// mode's default leg id and default status only when adding is allowed, and otherwise
			// reported as NotFound.
			if (barcode != null) {
				//Barcode exists
				//Scan this barcode
				OMLeg leg = barcode.getLeg();

				if (leg != null) {
					scanResult = connect.barcodeManager.actionScanBarcode(barcode.getBarcodeValue(), leg, false);
				} else {
					//Barcode without a leg is reported as already scanned
					scanResult = OMBarcode.BarcodeScanResults.AlreadyScanned;
				}
			} else {
				if (allowToAddNewBarcode) {
					//Continue adding this barcode
					JobBarcodeBatchScanActivity.BatchScanModes newBarcodeScanMode = IntentUtil.BarcodeData.getScanMode(activity);

					OMBarcode.BarcodeStatuses unknownBarcodeStatus = newBarcodeScanMode.defaultScanStatus;

					scanResult = connect.barcodeManager.actionScanUnknownBarcode(barcodeValue, newBarcodeScanMode.defaultLegId, unknownBarcodeStatus, false);
				} else {
					//No new barcode is allowed to be added
					scanResult = OMBarcode.BarcodeScanResults.NotFound;
				}
			}

			//Play barcode scanned sound for feedback
			connect.barcodeManager.playScanBeep(true, scanResult);

			String message = "";
			// A null result gives an empty message instead of an exception.
			if (scanResult != null) {
				message = scanResult.formatMessage(barcodeValue);
			}

			return message;
		}

		@Override
		public void processBarcode(final String barcode) {
			// The work runs in doInBackground, off the UI thread, and only the status message is
			// shown when it returns.
			new BarcodeScanHandlingTask<Void, Void, String>(this.activity) {
				@Override
				protected void onPreExecute() {

				}

				@Override
				protected String doInBackground(Void... params) {
					return BarcodeBatchScanProcessBusinessLogicForStockControl.doBarcodeProcess(DriverConnect.getInstance(activity), barcode, activity);
				}

				@Override
				protected void onPostExecute(String message) {
					activity.setStatusInfo(message);

					DriverConnect.getInstance(activity);
				}
			}.execute();
		}
	}
}
