/*
 * Drives the stock-control barcode list screen and its companion scan screen. The activity reports
 * lifecycle and button events through the protocol's callbacks. On resume, and after a manual
 * entry finishes, refreshBarcodeList sets the Continue button from the leg's scan status on the UI
 * thread. Once every barcode is scanned, it also offers to go straight on to the pickup or
 * delivery action. Tapping an unscanned row opens a manual entry dialog whose value is scanned on
 * a background thread, after which the status line and list are refreshed. The nested process
 * class scans barcodes for the scan screen and closes it once the leg is fully scanned.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class BarcodeScanBusinessLogicForStockControl extends
		BarcodeScanBusinessLogicProtocol
{

	public BarcodeScanBusinessLogicForStockControl(JobBarcodeScanActivity activity)
	{
		super(activity);
	}

	@Override
	public void onCreate()
	{
	}

	public void onResume()
	{
		// Scans made on the process screen opened by onScanButtonClickedEvent show up here,
		// because the list and Continue button are refreshed whenever this screen comes back to
		// the front.
		refreshBarcodeList();
	}

	@Override
	public void refreshBarcodeList()
	{
		// View updates are posted to the UI thread, but the alert below runs on the caller's
		// thread; both callers shown, onResume and onPostExecute, are on the UI thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				toggleButtons();

				activity.notifyDataSetChanged();
			}
		});

		// Show alert message if user already finish barcode scanning, and
		// encourage user finish the job
		showAlertForCompletingScan();
	}

	protected void showAlertForCompletingScan()
	{
		final OMLeg leg = getLeg();
		if (leg != null)
		{
			// Only the fully scanned status prompts; partial or optional statuses enable Continue
			// in toggleButtons but show no alert.
			if (leg.getBarcodeScanStatus() == OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned)
			{
				String message = "";
				if (leg.isPickupAction())
				{
					message = "You have now scanned all barcodes, do you want to perform pickup action?";
				}
				else
				{
					message = "You have now scanned all barcodes, do you want to perform delivery action?";
				}

				new AlertDialog.Builder(activity)
						.setTitle("Barcode Scan Completed")
						.setMessage(message)
						.setPositiveButton(
								"Yes",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										// Yes runs the same handler as tapping Continue, passing
										// that button as the clicked view.
										activity.onContinueClick(activity
												.getBinding().buttonContinue);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								}).show();
			}
		}
	}

	@Override
	public void onTableRowSelected(int selectedRowNum)
	{
		final OMBarcode barcode = activity.getSelectedBarcode(selectedRowNum);

		// Only show dialog when barcode not scanned yet
		if (barcode != null)
		{
			// A null barcode, or one already scanned for this leg, gets no dialog.
			if (!barcode.isScanCompleted(getLeg()))
			{
				showBarcodeManualEntry(barcode);
			}
		}
	}

	private void showBarcodeManualEntry(final OMBarcode barcode)
	{
		// Inflated without a parent because the dialog attaches the view itself through setView.
		View promptsView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_manual_barcode_entry, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder.setView(promptsView);

		TextView textView_title = (TextView) promptsView
				.findViewById(R.id.textView_title);
		TextView textView_message = (TextView) promptsView
				.findViewById(R.id.textView_message);

		textView_title.setText("Enter Barcode Manually");
		textView_message
				.setText("Warning: Only use this funcion when barcode is not scannable!"
						+ "\n\nBARCODE: " + barcode.getBarcodeValue());

		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editText_barcodeEntry);

		final DriverConnect dc = DriverConnect.getInstance(activity);

		// set dialog message
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener()
						{
							// With setCancelable(false), only OK or Cancel closes this dialog. The
							// typed text is read here on the UI thread, before the worker thread
							// starts.
							public void onClick(final DialogInterface dialog, int id)
							{
								final String barcodeVal = userInput.getText()
										.toString();

								// The barcode should be processed background
								// thread
								new AsyncTask<Void, Void, OMBarcode.BarcodeScanResults>()
								{
									@Override
									protected OMBarcode.BarcodeScanResults doInBackground(
											Void... params)
									{
										// Runs on a worker thread so the scan call stays off the
										// UI thread; the leg is read at that moment.
										return dc.barcodeManager
												.actionScanBarcode(barcodeVal,
														getLeg());
									}

									protected void onPostExecute(
											OMBarcode.BarcodeScanResults scanResult)
									{
										// A null scan result leaves the status line blank instead
										// of showing a message.
										setStatusInfo(scanResult != null ? scanResult
												.formatMessage(barcodeVal) : "");

										// If this entry scanned the last barcode, the refresh also
										// brings up the completion alert.
										refreshBarcodeList();

										dialog.cancel();
									}
								}.execute();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	private void toggleButtons()
	{
		Button buttonContinue = activity.getBinding().buttonContinue;

		// Starts disabled, so a null leg or any status not listed below leaves Continue off.
		buttonContinue.setEnabled(false);

		OMLeg leg = getLeg();
		if (leg != null)
		{
			OMLeg.LegBarcodeScanStatuses scanStatus = leg.getBarcodeScanStatus();

			switch (scanStatus)
			{
				// All three cases fall through to the same enable branch.
				case AllBarcodesScanned:
				case PartiallyScannedAndLegActionCanBePerformedIfRequired:
				case ScanIsOptionalAndLegActionCanBePerformedIfRequired:
				{
					buttonContinue.setEnabled(true);
				}
					break;
				default:
					break;

			}

		}
	}

	@Override
	public void onCleanAllClickedEvent()
	{
	}

	@Override
	public void onEnterBarcodeClickedEvent(String barcodeEntry)
	{
	}

	@Override
	public void onCompleteButtonClickEvent()
	{
		// Complete and Cancel both close the screen; they differ only in the argument passed to
		// finish.
		activity.finish(true);
	}

	@Override
	public void onCancelButtonClickedEvent()
	{
		activity.finish();
	}

	@Override
	public void onScanButtonClickedEvent()
	{
		// Opens the process screen for the current leg; its results are shown through onResume on
		// return.
		activity.getFormController().startJobBarcodeScanProcessActivity(
				getLeg(), activity);
	}

	/**
	 * Logic for the scan screen: each barcode passed to processBarcode is scanned in the
	 * background, the result is shown, and the screen closes once the leg is fully scanned.
	 */
	public static class BarcodeScanProcessBusinessLogicForStockControl extends
			BarcodeScanProcessBusinessLogicProtocol
	{

		public BarcodeScanProcessBusinessLogicForStockControl(
				JobBarcodeScanProcessActivity activity)
		{
			super(activity);
		}

		@Override
		public void processBarcode(final String barcode)
		{
			new AsyncTask<Void, Void, String>()
			{
				@Override
				protected void onPreExecute()
				{
				}

				@Override
				protected String doInBackground(Void... params)
				{
					// getLeg is read on the worker thread when the task runs, not when it is
					// created.
					return doProcessBarcode(activity, getLeg(), barcode);
				}

				@Override
				protected void onPostExecute(String result)
				{
					activity.setStatusInfo(result);

					// Checked after every scan, so the screen closes as soon as the final barcode
					// is scanned.
					shouldCloseActivity();
				}
			}.execute();
		}

		protected void shouldCloseActivity()
		{
			OMLeg leg = getLeg();
			if (leg != null)
			{
				// Partially scanned and optional statuses keep the screen open for more scans.
				if (leg.getBarcodeScanStatus() == OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned)
				{
					activity.finish();
				}
			}
		}

		/**
		 * Scans the barcode for the leg and returns the formatted result
		 * message, or an empty string when there is no result.
		 */
		public static String doProcessBarcode(Activity activity, OMLeg leg,
				String barcode)
		{
			// Static and needing only an Activity, so the add-barcodes subclass reuses it from its
			// own background task; it passes true as a third argument, unlike the two-argument
			// scan used by this file's manual entry dialog.
			OMBarcode.BarcodeScanResults scanResult = DriverConnect
					.getInstance(activity).barcodeManager.actionScanBarcode(
							barcode, leg, true);

			if (scanResult != null)
			{
				return scanResult.formatMessage(barcode);
			}

			return "";
		}
	}
}
