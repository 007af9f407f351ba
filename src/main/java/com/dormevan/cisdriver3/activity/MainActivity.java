/*
 * This is the main screen. It keeps its latest instance in a static field for app-wide context
 * access, shows a three-page pager of job and message views, starts background services, and runs
 * a chain of disclosure, permission, version and login checks. onCreate starts the exit detection
 * service and installs a logging uncaught-exception handler on the current thread. It then builds
 * the pager and calls init(), which starts data fetching off the UI thread. onStart loads omsystem
 * before running the check chain, so that field is set before the chain, _refreshAppIcon and
 * onDestroy read it. onResume schedules the auto-routing check and onPause cancels it.
 */
package com.dormevan.cisdriver3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.activity.entensions.JobListActivity;
import com.dormevan.cisdriver3.activity.entensions.MessageLogActivity;
import com.dormevan.cisdriver3.activity.entensions.OldJobListActivity;
import com.dormevan.cisdriver3.dialog.LoginDialog;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.receiver.DeviceBootReceiver;
import com.dormevan.cisdriver3.routing.AutoRoutingHelper;
import com.dormevan.cisdriver3.service.DataFetchService;
import com.dormevan.cisdriver3.service.ExitDetectionService;
import com.dormevan.cisdriver3.system.ActivityHelper;
import com.dormevan.cisdriver3.system.SystemHelper;
import com.dormevan.cisdriver3.util.AlertHelper;

import java.util.Date;
import java.util.concurrent.Callable;

public class MainActivity extends MainActivityLocationBase
{
	final int UID = 5003002;
	/**
	 * Assigned in the constructor to the most recently constructed MainActivity and read by the
	 * static helpers below.
	 */
	static MainActivity _instance;
	static public synchronized MainActivity getInstance() {
		return _instance;
	}

	/**
	 * Returns the application context of the current instance, or null when there is none. It also
	 * returns null if getApplicationContext throws because the activity has no base context
	 * attached yet.
	 */
	public static Context getContext()
	{
		MainActivity activity = _instance;
		if(activity != null)
		{
			try
			{
				return activity.getApplicationContext();
			}
			catch(NullPointerException ex)
			{
				return null;
			}
		}
		return null;
	}

	public MainActivity()
	{
		super();
		_instance = this;
	}

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;

	String[] menus = null;
	OMSystem omsystem = null;
	Object locker = new Object();
	@Override
	protected void onCreate(Bundle a)
	{
		super.onCreate(a);
		this.disableScreenOrientation();
		this.setContentView(R.layout.activity_main);
		try
		{
			Intent work = new Intent(this, ExitDetectionService.class);
			ActivityHelper.startService(getContext(), work);
		}
		catch(Exception ex)
		{
			DriverConnect.Loggers.getFatalError().Write("error occurred: ", ex);
			ex.printStackTrace();
		}
		// Marks the app as not terminated in the shared system state on every creation of this
		// activity.
		OMSystem.getInstance(this).systemInfo.serverComm.setAppTerminated(false);
		// This applies to the current thread only. The handler logs and then delegates to the
		// default handler, so the platform's crash handling still runs for this thread.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{
				DriverConnect.Loggers.getFatalError().Write(thread + ": uncaught Exception", ex);
				ex.printStackTrace();
				if(defaultHandler != null)
					defaultHandler.uncaughtException(thread, ex);
			}
		});

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Create the adapter that will return a fragment for each of the three
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Runs after the pager is set up, so the background work in init() starts only once the
		// views exist.
		init();
	}
	/**
	 * Can be called from any thread, because the work is posted to the UI thread, where the action
	 * bar has to be changed.
	 */
	public void refreshAppIcon()
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				_refreshAppIcon(); 
			}
		});
	}
	private void _refreshAppIcon()
	{
		// Any exception, such as a missing action bar, is swallowed and leaves the logo unchanged.
		try
		{
			// setup actionbar
			ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeButtonEnabled(true);
			int id = omsystem.getSpecificSystemSettings().getAppIcon();
			actionBar.setLogo(id);
		}
		catch(Exception ex)
		{

		}

	}
	void init()
	{
		// doInBackground runs off the UI thread and starts the data fetch and repeat services.
		// onPostExecute then runs on the UI thread, so the Play services check happens only after
		// those services were started.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
				{
			@Override
			protected Void doInBackground(Void... v) 
			{
				DriverConnect.Loggers.getApp().Write("initialised MainActivity");
				//force load of DriverConnect
				DriverConnect.getInstance(MainActivity.this.getApplicationContext());
				
				Intent work = new Intent(MainActivity.this.getApplicationContext(), DataFetchService.class);
				ActivityHelper.startService(MainActivity.getContext(), work);
				
				DeviceBootReceiver.startRepeatService(MainActivity.this.getApplicationContext());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				SystemHelper.checkPlayServices(MainActivity.this);
			}
		};
		task.execute();
	}

    /**
     * Binds the location updates service and then shows the network and GPS dialogs, in that
     * order, once creation has finished.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
		doBindService();

		showNetworkDialog();

		showGpsDialog();
    }
    
	@Override
	protected void onSaveInstanceState(Bundle b)
	{
		super.onSaveInstanceState(b);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle b)
	{
		super.onRestoreInstanceState(b);
	}
	
	@Override
	public void onConfigurationChanged(Configuration a_newConfig)
	{
	    super.onConfigurationChanged(a_newConfig);
	}   
	
	@Override
	public void onResume()
	{
		super.onResume();

		this.refreshAppIcon();

		//forcibly check notification to see if there are any
		if(driverConnect != null && driverConnect.isInitialised())
			driverConnect.getNotificationQueue().checkNotification();
		// Schedules the auto-routing check after 10000 ms (10 s). onPause cancels it, so the check
		// is only pending while the activity is resumed.
		AutoRoutingHelper.getInstance(this).scheduleCheckAutoRouting(10000L);
	}

	private boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}
	/**
	 * Holds the dialog most recently shown by a step of the check chain. While it is showing, the
	 * chain returns it at once instead of stacking another dialog.
	 */
	private Dialog dialog = null;
	/**
	 * Runs its steps in a fixed order and stops at the first one that shows a dialog or starts a
	 * permission request: location disclosure, first location permission request, mandatory login
	 * settings, app version check, then the base checks and the login prompt. It returns the
	 * showing dialog, or null while waiting on a permission request or the login dialog. For
	 * example, on a first launch without permission the disclosure dialog is returned. Dismissing
	 * it requests permission, and the result callback reruns this chain.
	 */
	@Override
	protected Dialog onCheckPermissions() {

		if(isDialogShowing())
			return dialog;

		FusedLocationServiceHelper helper = FusedLocationServiceHelper.getInstance(this);

		dialog = locationPermissionHandler.showLocationAccessDisclosure();
		if(isDialogShowing())
			return dialog;

		if(helper.requestLocationPermissions(this, false).requestingPermission)
			return null;

		if(omsystem.isMandatoryLoginSettingsRequired())
		{
			// The login dialog is stored so that a later pass returns early while it is still
			// showing.
			dialog = driverConnect.getFormController().showLoginDialog(this, LoginDialog.Modes.RequireMandatorySettings);
			return null;
		}

		dialog = showCheckAppVersionDialog();
		if(isDialogShowing())
			return dialog;

		// Short-circuits, so a user who is not logged in never triggers the second permission
		// request here.
		if(!omsystem.userLogonStatus.isLoggedIn() || !helper.requestLocationPermissions(this, true).requestingPermission)
		{
			dialog = super.onCheckPermissions();
			if(isDialogShowing())
				return dialog;

			checkIfShouldLogin();
		}

		return null;
	}
	/**
	 * Returns true only when it actually shows the prompt. It returns false if logon is already
	 * active, the connection is not authorised, auto login is on or the outbox is empty. For
	 * example, with 3 queued messages the prompt reads "...outgoing messages (3)...".
	 */
	private boolean checkIfShouldLogin()
	{
		if(omsystem.userLogonStatus.islogonActionActivated())
			return false;

		//ensure that we have been authorised
		if(!omsystem.systemInfo.serverComm.wasConnectionAuthorised())
			return false;

		//skip when auto login is on
		if(omsystem.appSettings.isTriggerAutoLogin())
			return false;

		//only trigger login if we have an outbox of messages
		int outboxCount = driverConnect.getMsgCentre().getOutboxSize();
		if(outboxCount <= 0)
			return false;


		String message = "Login is required in order to send out outgoing messages (" + outboxCount + "), do you want to login now?";
		alertHelper.showAlert("Login Is Required", message,
				new Callable<Void>()
				{
					@Override
					public Void call() throws Exception {
						//we might have logged in by now
						if(!omsystem.userLogonStatus.islogonActionActivated())
							loginDialog.show();
						return null;
					}
				},
				new Callable<Void>()
				{
					// Declining does nothing, so the prompt can reappear on the next check pass.
					@Override
					public Void call() throws Exception {

						return null;
					}
				},
				AlertHelper.AlertOption.IgnoreIfAlertIsShowing,
				true
		);

		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AutoRoutingHelper.getInstance(this).cancelCheckAutoRouting();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// Must be assigned before onCheckPermissions, which dereferences omsystem on several
		// steps.
		omsystem = OMSystem.getInstance(this.getApplicationContext());
		onCheckPermissions();
	}
	
	@Override
	protected void onDestroy()
	{
		// Relies on omsystem having been set by onStart.
		omsystem.systemInfo.setAppEndedTime(new Date());
		doUnbindService();
		DriverConnect.Loggers.getApp().Write("cisdriver3 stopped");
		super.onDestroy();    
	}
	
	/**
	 * Reruns the whole check chain after any permission result, so a chain paused on a permission
	 * request carries on from where it stopped.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onCheckPermissions();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Uses the instance's runtime class when one exists and falls back to MainActivity.class
	 * otherwise.
	 */
	public static boolean isActive()
	{
		MainActivity activity = getInstance();
		if(activity != null)
			return ManagedActivity.ActivityStatusManager.instance.isVisible(activity.getClass());
		else
			return ManagedActivity.ActivityStatusManager.instance.isVisible(MainActivity.class);
	}
	public static boolean isDisposed()
	{
		return ManagedActivity.ActivityStatusManager.instance.isDestroyed(MainActivity.class);
	}
	
	/**
	 * Finishes the current instance and starts a new activity of the same runtime class; does
	 * nothing when no instance exists.
	 */
	public static void restartApp()
	{
		MainActivity instance = MainActivity.getInstance();
		if(instance != null)
		{
			instance.finish();
			Class<?> cls = instance.getClass();
			instance.startActivity(new Intent(instance, cls));
		}
	}


	/**
	 * Maps pager positions 0 to 2 to section numbers 1 to 3. getPageTitle returns null for any
	 * other position.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a PlaceholderFragment (defined as a static inner class below).
			return PlaceholderFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "Jobs";
				case 1:
					return "Completed Jobs";
				case 2:
					return "Messages";
			}
			return null;
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment
	{
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Each field holds the view wrapper built by the latest onCreateView for its section and
		 * is overwritten whenever that page's view is recreated.
		 */
		public static JobListActivity jobListActivity = null;
		public static MessageLogActivity msgLogActivity = null;
		public static OldJobListActivity oldJobListActivity = null;

		public PlaceholderFragment() {

		}

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			// The fragment is attached inside onCreateView, so getActivity returns its host here.
			Context context = getActivity().getApplicationContext();

			View rootView = null;
			// The section number comes from newInstance. A value outside 1 to 3 leaves rootView
			// null.
			int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
			switch(sectionNumber)
			{
				case 1:
					rootView = inflater.inflate(R.layout.activity_job, container, false);
					jobListActivity = new JobListActivity(rootView, context);
					break;
				case 2:
					// The completed-jobs page reuses the job list layout but binds it to
					// OldJobListActivity.
					rootView = inflater.inflate(R.layout.activity_job, container, false);
					oldJobListActivity = new OldJobListActivity(rootView, context);
					break;
				case 3:
					//sectionNumber messages
					rootView = inflater.inflate(R.layout.activity_msg_log, container, false);
					msgLogActivity = new MessageLogActivity(rootView, context);
					msgLogActivity.loadRecentMessages();
					break;
			}

			return rootView;
		}
	}

}
