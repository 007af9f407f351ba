/*
 * Scanning screen for one job leg. It lists the leg's barcodes and sends every button tap,
 * list-row tap and resume to a business-logic object chosen by the job's scan mode. onCreate binds
 * the layout, wires the buttons and calls the overridable onInit, which loads the leg and adapter.
 * Only when a leg is present does it start the logic, request camera permission and possibly ask
 * whether the driver has arrived. The options menu stores which scanner library to use in app
 * settings and keeps its checkmarks in step with that setting.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.LegActionChildActivity;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForAirportRetrieval;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForMAWB;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForStockControl;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicForStockControlAllowToAddBarcodes;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicProtocol;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerProtocol;
import com.dormevan.cisdriver3.data.BarcodeScanAdapter;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.system.SystemHelper;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.IntentUtil;
import com.dormevan.cisdriver3universal.databinding.ActivityJobBarcodeScanBinding;

public class JobBarcodeScanActivity extends LegActionChildActivity {
	
	protected ActivityJobBarcodeScanBinding binding;
	protected BarcodeScanAdapter m_adapter;
    /**
     * Cached scan logic, filled by getBarcodeScanImpl; subclasses override the getter to store
     * their own type here.
     */
    protected BarcodeScanBusinessLogicProtocol _barcodeScanImpl = null;

	protected RelativeLayout jobDetailSummaryView;

	public BarcodeScanBusinessLogicProtocol getBarcodeScanImpl() {
		if (_barcodeScanImpl != null) {
			return _barcodeScanImpl;
		}

		// Stock control picks one of two classes, depending on whether the job allows adding
		// barcodes. For any other scan mode the field stays null, and since null is not cached,
		// the mode is checked again on the next call.
		if (leg.job.getScanMode() == OMJob.ScanModes.StockControl) {
			if (leg.job.isAllowToAddBarcode()) {
				_barcodeScanImpl = new BarcodeScanBusinessLogicForStockControlAllowToAddBarcodes(this);
			} else {
				_barcodeScanImpl = new BarcodeScanBusinessLogicForStockControl(this);
			}
		} else if (leg.job.getScanMode() == OMJob.ScanModes.AirportRetrieval) {
			_barcodeScanImpl = new BarcodeScanBusinessLogicForAirportRetrieval(this);
		} else if (leg.job.getScanMode() == OMJob.ScanModes.MAWB) {
			_barcodeScanImpl = new BarcodeScanBusinessLogicForMAWB(this);
		}

		return _barcodeScanImpl;
	}
	
	@Override
	public OMLeg getLeg() {
		return leg;
	}
	
	/**
	 * position is an index into the adapter's current rows.
	 */
	public OMBarcode getSelectedBarcode(int position) {
		return m_adapter.getItem(position);
	}

	/**
	 * Subclasses override this to hand the adapter a fresh list.
	 */
	public void notifyDataSetChanged() {
	    m_adapter.notifyDataSetChanged();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sets the content view and returns the binding; every later binding access depends on
		// this running first.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_job_barcode_scan);
		jobDetailSummaryView = (RelativeLayout) findViewById(R.id.tableLayout_jobAddressDetails);

		binding.buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancelClick(v);
			}
		});
		binding.buttonClearAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClearAllClick(v);
			}
		});
		binding.buttonContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onContinueClick(v);
			}
		});
		binding.buttonEnterBarcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onEnterBarcodeClick(v);
			}
		});
		binding.buttonStartScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStartScanClick(v);
			}
		});

		// Cancel, start scan and continue are passed to ClickGuard; Clear All and Enter are not.
		ClickGuard.guard(binding.buttonCancel);
		ClickGuard.guard(binding.buttonStartScan);
		ClickGuard.guard(binding.buttonContinue);

		// Default visibility, set before onInit so a subclass's onInit can show these views again.
		binding.footerEnterBarcode.setVisibility(View.GONE);
		binding.buttonClearAll.setVisibility(View.INVISIBLE);

		// When onInit leaves no leg, the base version has already called finish, and the steps
		// below are skipped.
		onInit();
		if (leg == null) {
			return;
		}
		getBarcodeScanImpl().onCreate();

		// 2 is the request code for the camera permission request.
		SystemPermissionHelper.instance.requestCameraPermission(this, 2);

		binding.listViewBarcodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getBarcodeScanImpl().onTableRowSelected(position);
			}
		});

		// Called last, so the list and the logic are ready before the dialog appears.
		showArriveConfirmation();
	}
	
	/**
	 * Closes this screen, then optionally reopens the leg action screen for the same leg. It skips
	 * this when that screen type is marked suspended or when there is no leg.
	 */
	public void finish(boolean startLegActionActivity) {
		super.finish();

		if (startLegActionActivity) {
			if (!ManagedActivity.ActivityStatusManager.instance.isSuspended(LegActionChildActivity.class)) {
				OMLeg leg = getLeg();
				if (leg != null) {
					getDriverConnect().getFormController()
							.startLegActionActivity(leg, false);
					
				}
			}
		}
		
	}
	
	protected void onInit() {
		// The true flag is passed through to IntentUtil.loadLeg.
		leg = IntentUtil.loadLeg(this, true);

        if (leg == null) {
            finish();
            return;
        }


		m_adapter = new BarcodeScanAdapter(this, leg);
		binding.listViewBarcodes.setAdapter(m_adapter);

		initJobSummary(leg);
	}

	/**
	 * These handlers forward to the scan logic without a null check, so the job's scan mode must
	 * be one of the three handled in getBarcodeScanImpl.
	 */
	public void onCancelClick(View view) {
        getBarcodeScanImpl().onCancelButtonClickedEvent();
	}

	public void onContinueClick(View view) {
        getBarcodeScanImpl().onCompleteButtonClickEvent();
	}
	
	public void onEnterBarcodeClick(View view) {
		// The typed text is passed on unchanged, including when it is empty; the logic decides
		// what to do with it.
		String barcodeNumber = binding.editTextEnterBarcode.getText().toString();
		
		getBarcodeScanImpl().onEnterBarcodeClickedEvent(barcodeNumber);
	}
	
	public void onClearAllClick(View view) {
        getBarcodeScanImpl().onCleanAllClickedEvent();
	}


	/**
	 * The dialog pop up to ensure driver has arrived at the place.
	 */
	private void showArriveConfirmation() {
		final OMLeg leg = getLeg();

		if (leg != null) {
            // Asks only when the job requires it and the leg has no wait time recorded yet. Yes
            // records the wait time and shows any exception as a toast; No does nothing.
            boolean askArriveBeforeScan = leg.job.isAskArriveBeforeScan() && leg.getWaitTime() == null;
            if (askArriveBeforeScan) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
						.setTitle("Arrive Confirmation")
						.setMessage("Mark as arrive?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									getDriverConnect().actionLegWaitTime(leg);
								} catch (Exception e) {
									DriverConnect.Toast.showToastAlways("Error: " + e.getMessage(), DriverConnect.Toast.LENGTH_LONG);
								}
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				builder.show();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // When onCreate has called finish, Android skips onResume, so this runs only after a
        // normal start.
        getBarcodeScanImpl().onResume();
	}

	public void onStartScanClick(View view) {
        // Permission is checked at each tap. Without it, a mandatory-policy dialog points the
        // driver to the app's details settings.
        if (SystemPermissionHelper.instance.isCameraPermissionGranted()) {
            getBarcodeScanImpl().onScanButtonClickedEvent();

        } else {
            SystemHelper.showPermissionRequestDialog(this
                    , "Camera Permission for cisdriver3 is Required"
                    , "Barcode scan cannot be performed as you have not given permission to use Camera."
                            + " Please allow Camera access on Settings -> Apps -> cisdriver3 -> Permissions."
                    , SystemHelper.AppSettings.Details_Settings
                    , OMSystem.AppSettings.PermissionEnforcementPolicies.Mandatory
            );
        }
	}

	public ActivityJobBarcodeScanBinding getBinding() {
		return binding;
	}

	/**
	 * Lets the scan logic enable or disable Continue, for example while the list is incomplete.
	 */
	public void enableContinueButton(boolean isEnable) {
		binding.buttonContinue.setEnabled(isEnable);
	}

	/**
	 * Held so refreshMenus can update the checkmarks after a selection; it is null until
	 * onCreateOptionsMenu runs.
	 */
	Menu menu;

	/**
	 * Posted through runOnUiThread so any thread can update the status text.
	 */
	public void setStatusInfo(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.textViewStatusInfo.setText(msg);
            }
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_job_barcode_scan, menu);

		this.menu = menu;

		refreshMenus();

		return true;
	}

	/**
	 * Both items are unchecked first, then the one matching the stored scanner is checked. Any
	 * other stored value leaves neither checked.
	 */
	private void refreshMenus() {
		if (menu != null) {
			OMSystem omSystem = OMSystem.getInstance(getApplicationContext());
			MenuItem itemGms = menu.findItem(R.id.menu_useGmsScan);
			MenuItem itemZxing = menu.findItem(R.id.menu_useZxingScan);

			itemZxing.setChecked(false);
			itemGms.setChecked(false);

			if (omSystem.appSettings.getSelectedBarcodeScanner()
					== BarcodeScannerProtocol.BarcodeScannerOptions.Gms) {
				itemGms.setChecked(true);
			} else if (omSystem.appSettings.getSelectedBarcodeScanner()
					== BarcodeScannerProtocol.BarcodeScannerOptions.Zxing) {
				itemZxing.setChecked(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		boolean isProcessed = true;

		// The choice is saved to settings first, and refreshMenus then re-reads it, so the
		// checkmarks always show the stored value. Other items go to super, and the refresh still
		// runs.
		int id = item.getItemId();

		if (id == R.id.menu_useGmsScan) {
			getOMSystem().appSettings
					.setSelectedBarcodeScanner(BarcodeScannerProtocol.BarcodeScannerOptions.Gms);
		} else if (id == R.id.menu_useZxingScan) {
			getOMSystem().appSettings
					.setSelectedBarcodeScanner(BarcodeScannerProtocol.BarcodeScannerOptions.Zxing);
		} else{
			isProcessed = super.onOptionsItemSelected(item);
		}

		refreshMenus();

		return isProcessed;
	}
}
