/*
 * Runs a barcode-capture screen for one job leg and hands each recognised barcode to a processing
 * strategy chosen from the leg's job scan mode. onCreate puts the autofocus and torch settings on
 * the intent before the base class is created, then loads the leg and closes the screen with a
 * toast if it is missing. The strategy is built on the first recognised barcode and then reused.
 * Strategies receive this activity and report progress through setStatusInfo, which moves the
 * update onto the UI thread.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dormevan.cisdriver3.activity.base.BarcodeCaptureChildActivity;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForAirportRetrieval;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForMAWB;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForStockControl;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForStockControlAllowToAddBarcodes;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicProtocol;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerProtocol;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.IntentUtil;

public class JobBarcodeScanProcessActivity extends BarcodeCaptureChildActivity {

	OMLeg leg = null;
	BarcodeScanBusinessLogicProtocol.BarcodeScanProcessBusinessLogicProtocol _scanProcessImpl = null;
	public OMLeg getLeg() { return leg; }

	/**
	 * Builds the strategy once and caches it in _scanProcessImpl; leg must already be loaded
	 * because leg.job is read. When the scan mode is none of StockControl, AirportRetrieval or
	 * MAWB, null is returned and nothing is cached, so the choice is made again on the next call.
	 */
	BarcodeScanBusinessLogicProtocol.BarcodeScanProcessBusinessLogicProtocol getScanProcessImpl() {

		if (_scanProcessImpl != null) {
			return _scanProcessImpl;
		}

		if (this.leg.job.getScanMode() == OMJob.ScanModes.StockControl) {

			// Stock control has two variants, split on whether the job allows barcodes to be
			// added.
			if (this.leg.job.isAllowToAddBarcode()) {
				
				_scanProcessImpl = new BarcodeScanBusinessLogicForStockControlAllowToAddBarcodes
						       .BarcodeScanProcessBusinessLogicForStockControlAllowAddBarcodes(this);
			}
			else {
				
				_scanProcessImpl =
				new BarcodeScanBusinessLogicForStockControl
				    .BarcodeScanProcessBusinessLogicForStockControl(this);
			}
			
		}
		else if (this.leg.job.getScanMode() ==  OMJob.ScanModes.AirportRetrieval) {
			
			_scanProcessImpl = new BarcodeScanBusinessLogicForAirportRetrieval
					       .BarcodeScanProcessBusinessLogicForAirportRetrieval(this);
		}
		else if (this.leg.job.getScanMode() ==  OMJob.ScanModes.MAWB) {

			_scanProcessImpl = new BarcodeScanBusinessLogicForMAWB
					       .BarcodeScanProcessBusinessLogicForMAWB(this);
		}
		
		return _scanProcessImpl;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		OMSystem.getInstance(this);
		// Called before super.onCreate so the intent already carries the scanner settings when the
		// base class's creation runs.
		BarcodeScannerProtocol.passIntent(getIntent(),
										  OMSystem.getInstance(this).appSettings.getBarcodeScanAutoFocus(),
										  OMSystem.getInstance(this).appSettings.getBarcodeScanUseTorch());

		
		this.disableScreenOrientation();
		super.onCreate(savedInstanceState);
		
		leg = IntentUtil.loadLeg(this, true);
		// finish() does not stop onCreate itself, but nothing after this block uses the leg.
		if (leg == null) {
			
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Leg is not found.", Toast.LENGTH_LONG);
			finish();
		}
	}

	@Override
	protected void onBarcodeRecognised(final String barcode) {
		
		getScanProcessImpl().processBarcode(barcode);
	}
	
	/**
	 * May be called from a worker thread by the strategy, so the update is posted to the UI
	 * thread, where views must be changed.
	 */
	public void setStatusInfo(final String msg) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				barcodeScanController.setStatusInfo(msg);
			}
		});
	}
	
	public void onCancelClick(View v) {
		finish();
	}
}
