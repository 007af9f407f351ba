/*
 * Extends the stock-control list logic for legs where the driver may add barcodes. A footer entry
 * field is shown on create. A typed value is confirmed, then scanned through the shared static
 * doProcessBarcode on a background thread, after which the field, keyboard and list are reset.
 * Tapping a user-created barcode offers to un-scan it when the leg allows adding barcodes. The
 * completion alert is suppressed, and the nested process class keeps the scan screen open on such
 * legs so more barcodes can be added.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.UIViewHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BarcodeScanBusinessLogicForStockControlAllowToAddBarcodes
		extends BarcodeScanBusinessLogicForStockControl
{

	public BarcodeScanBusinessLogicForStockControlAllowToAddBarcodes(
			JobBarcodeScanActivity activity)
	{
		super(activity);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Shows the footer entry area; the parent's onCreate leaves its visibility unchanged.
		activity.getBinding().footerEnterBarcode.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTableRowSelected(int selectedRowNum)
	{
		final OMBarcode barcode = activity.getSelectedBarcode(selectedRowNum);
		// Replaces the parent's behaviour: unscanned rows no longer open the manual entry dialog,
		// and only user-created barcodes respond, by offering to un-scan.
		if (barcode != null
				&& barcode.getBarcodeTypeEnum() == OMBarcode.BarcodeTypes.UserCreated)
		{
			final OMLeg leg = activity.getLeg();
			if (leg != null)
			{
				// Un-scanning depends on the leg's allow-to-add flag, so on other legs tapping a
				// row does nothing.
				boolean allowUnscan = leg.isAllowToAddBarcode();
				if (allowUnscan)
				{
					List<?> statuses = barcode
							.getBarcodeStatuses();
					System.err.println("" + statuses);

					new AlertDialog.Builder(activity)
							.setTitle("Un-scan Barcode?")
							.setMessage(
									"Do you want to un-scan this barcode: "
											+ barcode.getBarcodeValue() + "?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										final DialogInterface dialog, int which)
								{
									// The barcode should be processed
									// background thread
									new AsyncTask<Void, Void, String>()
									{
										@Override
										protected String doInBackground(
												Void... params)
										{
											try
											{
												// Any exception from the un-scan becomes a failure
												// message, so the status line is still updated and
												// the dialog still closed.
												DriverConnect
														.getInstance(activity).barcodeManager
														.actionUnscanBarcode(
																barcode, true);

												return "Barcode: "
														+ barcode
																.getBarcodeValue()
														+ " is un-scanned successfully.";
											}
											catch (Exception e)
											{
												return "Failed to un-scan barcode: "
														+ barcode
																.getBarcodeValue();
											}
										}

										protected void onPostExecute(
												String result)
										{
											activity.setStatusInfo(result);

											// Re-evaluates the Continue button, since un-scanning
											// can change the leg's scan status.
											refreshBarcodeList();

											dialog.dismiss();
										}
									}.execute();
								}
							})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
										}
									}).show();
				}
			}
		}
	}

	@Override
	public void onCleanAllClickedEvent()
	{
	}

	@Override
	public void onCompleteButtonClickEvent()
	{
		activity.finish(true);
	}

	@Override
	public void onCancelButtonClickedEvent()
	{
		activity.finish();
	}

	@Override
	public void onEnterBarcodeClickedEvent(final String barcodeEntry)
	{
		// isBlank treats null, empty and whitespace-only input alike; for example "   " only sets
		// this message and no dialog appears.
		if (StringUtils.isBlank(barcodeEntry))
		{
			activity.setStatusInfo("Barcode is empty.");
		}
		else
		{
			new AlertDialog.Builder(activity)
					.setTitle("Confirm Enter Barcode Manually")
					.setMessage(
							"Warning: Only use this function when barcode is not scannable!"
									+ "\n\nAre you sure you want to append this barcode: \""
									+ barcodeEntry + "\"?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										final DialogInterface dialog, int which)
								{
									// The barcode should be processed
									// background thread
									new AsyncTask<Void, Void, String>()
									{
										@Override
										protected String doInBackground(
												Void... params)
										{
											// Uses the scan screen's static scan call, so typed
											// and scanned barcodes take the same path.
											return BarcodeScanProcessBusinessLogicForStockControl
													.doProcessBarcode(activity,
															getLeg(),
															barcodeEntry);
										}

										protected void onPostExecute(
												String result)
										{
											activity.setStatusInfo(result);

											// The field is cleared and the keyboard hidden only
											// after the scan finishes, so the entry stays visible
											// while it is processed.
											activity.getBinding().editTextEnterBarcode
													.setText("");

											UIViewHelper
													.hideKeyboard(activity);

											refreshBarcodeList();

											dialog.dismiss();
										}
									}.execute();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							}).show();
		}
	}

	/**
	 * refreshBarcodeList still updates the Continue button and the list; only the completion
	 * prompt is skipped.
	 */
	@Override
	protected void showAlertForCompletingScan()
	{
		// NOTE: The alert will be avoided if allow to add barcode.
	}

	/**
	 * Scan-screen logic for the same legs; it scans exactly as the parent does and differs only in
	 * when the screen closes.
	 */
	public static class BarcodeScanProcessBusinessLogicForStockControlAllowAddBarcodes
			extends BarcodeScanProcessBusinessLogicForStockControl
	{

		public BarcodeScanProcessBusinessLogicForStockControlAllowAddBarcodes(
				JobBarcodeScanProcessActivity activity)
		{
			super(activity);
		}

		@Override
		protected void shouldCloseActivity()
		{
			OMLeg leg = getLeg();
			if (leg != null)
			{
				// On legs that allow adding, a fully scanned status does not close the screen; for
				// example, with all barcodes scanned and adding allowed, the driver stays on the
				// scan screen.
				if (!leg.isAllowToAddBarcode()
						&& leg.getBarcodeScanStatus() == OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned)
				{
					activity.finish();
				}
			}
		}
	}
}
