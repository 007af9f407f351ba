/*
 * Base types for the barcode screens' logic. The list logic receives lifecycle and button events
 * from JobBarcodeScanActivity through abstract callbacks, and the process logic receives each
 * scanned barcode from JobBarcodeScanProcessActivity. Both look up the leg from their activity on
 * every call rather than caching it, so each status check sees the activity's current leg. A
 * generic AsyncTask base also holds a process activity reference for task subclasses.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.os.AsyncTask;

import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.List;

public abstract class BarcodeScanBusinessLogicProtocol
{

	/**
	 * Package-private, so subclasses in this package use it directly for views, dialogs and
	 * navigation.
	 */
	final JobBarcodeScanActivity activity;

	public BarcodeScanBusinessLogicProtocol(JobBarcodeScanActivity activity)
	{
		this.activity = activity;
	}

	public abstract void onCreate();

	public abstract void onResume();

	public abstract void refreshBarcodeList();

	public abstract void onTableRowSelected(int selectedRowNum);

	public abstract void onCleanAllClickedEvent();

	public abstract void onEnterBarcodeClickedEvent(String barcodeEntry);

	public abstract void onCompleteButtonClickEvent();

	public abstract void onCancelButtonClickedEvent();

	public abstract void onScanButtonClickedEvent();

	public List<OMBarcode> getBarcodes()
	{
		return getLeg().getBarcodes();
	}

	public OMLeg getLeg()
	{
		return activity.getLeg();
	}

	public void setStatusInfo(String message)
	{
		// Changes a view, so it must be called on the UI thread, as the onPostExecute callers do.
		activity.getBinding().textViewStatusInfo.setText(message);
	}

	public void initTitle()
	{
		getLeg();
	}

	public static abstract class BarcodeScanProcessBusinessLogicProtocol
	{

		public final JobBarcodeScanProcessActivity activity;

		public BarcodeScanProcessBusinessLogicProtocol(
				JobBarcodeScanProcessActivity activity)
		{
			// Public final, so outside callers and subclasses can reach the scan screen but not
			// replace it.
			this.activity = activity;
		}

		public abstract void processBarcode(String barcode);

		public OMLeg getLeg()
		{
			return activity.getLeg();
		}
	}

	public static abstract class BarcodeScanHandlingTask<Params, Progress, Result>
			extends AsyncTask<Params, Progress, Result>
	{

		final JobBarcodeScanProcessActivity activity;

		public BarcodeScanHandlingTask(
				JobBarcodeScanProcessActivity activity)
		{
			this.activity = activity;
		}
	}
}
