/*
 * This layer adds location-permission handling and a connection to LocationUpdatesService; its
 * lifecycle overrides only delegate to the superclass. LocationPermissionHandler shows a
 * location-access disclosure, at most until it is first dismissed, before permission is requested.
 * On permission results it starts or stops fused location updates. onRequestPermissionsResult
 * passes results to the superclass, then to the SystemPermissionHelper wrapper, then to the
 * handler, in that order. The connection callbacks keep mService and mBound in step with the
 * service binding.
 */
package com.dormevan.cisdriver3.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.dormevan.cisdriver3.dialog.PermissionAccessDisclosureDialog;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.service.LocationUpdatesService;
import com.dormevan.cisdriver3.system.SharedPreferencesHelper;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;

public class MainActivityLocationBase extends MainActivityBase
{

	private static final String TAG = "MainActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created during field initialisation, so the handler and its permission helper exist before
	 * onCreate runs.
	 */
	protected final LocationPermissionHandler locationPermissionHandler = new LocationPermissionHandler(this);

	public static class LocationPermissionHandler
	{
		final Activity activity;

		final SystemPermissionHelper.LocationPermission locationPermission;

		public LocationPermissionHandler(Activity a_activity)
		{
			activity = a_activity;
			locationPermission = new SystemPermissionHelper.LocationPermission(activity);
		}

		PermissionAccessDisclosureDialog disclosureDialog = null;
		/**
		 * Returns null when permission is already enabled, when the stored flag (default true)
		 * says the disclosure was already shown, or when it is already showing; otherwise it shows
		 * the dialog and returns it. Any dismissal clears the flag so the disclosure is not shown
		 * again, and then requests location permissions.
		 */
		protected Dialog showLocationAccessDisclosure()
		{
			OMSystem omsystem = OMSystem.getInstance(activity);
			FusedLocationServiceHelper fusedLocationServiceHelper = FusedLocationServiceHelper.getInstance(activity);

			if(fusedLocationServiceHelper.isLocationPermissionEnabled())
				return null;

			boolean shouldShow = omsystem.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.SAVE_SHOW_LOCATION_ACCESS_DISCLOSURE, true);

			if (!shouldShow)
				return null;

			if(disclosureDialog != null && disclosureDialog.isShowing())
				return null;

			disclosureDialog = new PermissionAccessDisclosureDialog(this.activity, PermissionAccessDisclosureDialog.Disclosures.LocationAccess);
			disclosureDialog.setOnDismissListener(
					new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					omsystem.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.SAVE_SHOW_LOCATION_ACCESS_DISCLOSURE, false);
					fusedLocationServiceHelper.requestLocationPermissions(activity, false);
				}
			});
			disclosureDialog.show();

			return disclosureDialog;
		}

		/**
		 * Walks the paired arrays and skips entries without a matching grant result; only fine or
		 * coarse location entries have any effect. When both appear, each one acts in turn, so the
		 * last decides. For example, fine denied then coarse granted first removes updates and
		 * then requests them again.
		 */
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
		{
			if(permissions.length > 0 && grantResults.length > 0)
			{
				for (int i = 0; i < permissions.length; i++ )
				{
					String permission = permissions[i];
					if(grantResults.length > i)
					{
						int grantResult = grantResults[i];

						if(Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission)
								|| Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission))
						{
							if(grantResult == PackageManager.PERMISSION_GRANTED)
							{
								FusedLocationServiceHelper.getInstance(activity).requestLocationUpdates();
							}
							else
							{
								FusedLocationServiceHelper.getInstance(activity).removeLocationUpdates();
							}
						}
					}
				}
			}

		}
	}

	private LocationUpdatesService mService = null;

	// Tracks the bound state of the service.
	private boolean mBound = false;

	// Monitors the state of the connection to the service.
	private final ServiceConnection mServiceConnection = new ServiceConnection() 
	{

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// The cast holds only for the local binder returned by LocationUpdatesService
				// running in this process.
				LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
				mService = binder.getService();
				mBound = true;
			}
	
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// The platform calls this when the service connection is lost, not on a normal
				// unbind.
				mService = null;
				mBound = false;
			}
		};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		locationPermissionHandler.locationPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		locationPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
