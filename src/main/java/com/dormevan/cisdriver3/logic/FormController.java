/*
 * Central launcher for screens and dialogs, plus the login state switches. Most starters fetch the
 * MainActivity singleton, do nothing if it is null, and post intent building onto its UI thread so
 * background code can call them; a few run directly on a caller-supplied Activity. Screens receive
 * their job through "jobId" and "lineNo" extras. setLoginStatus, activateLoginAction, login,
 * logoff and disconnectAll all serialize on one locker monitor, and login and disconnectAll
 * re-enter it through nested calls.
 */
package com.dormevan.cisdriver3.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dormevan.cisdriver3.activity.AllDayHireActivity;
import com.dormevan.cisdriver3.activity.BatchLegDeliveryActivity;
import com.dormevan.cisdriver3.activity.BatchLegPickupActivity;
import com.dormevan.cisdriver3.activity.BatchLegSelectionActivity;
import com.dormevan.cisdriver3.activity.CameraCustomActivity;
import com.dormevan.cisdriver3.activity.ConfirmPhotoActivity;
import com.dormevan.cisdriver3.activity.DriverUploadActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanProcessActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.activity.JobDeliveryActivity;
import com.dormevan.cisdriver3.activity.JobDetailsActivity;
import com.dormevan.cisdriver3.activity.JobNotificationActivity;
import com.dormevan.cisdriver3.activity.JobPhotoResendActivity;
import com.dormevan.cisdriver3.activity.JobPickupActivity;
import com.dormevan.cisdriver3.activity.JobUpdateDimensActivity;
import com.dormevan.cisdriver3.activity.LineHaulActivity;
import com.dormevan.cisdriver3.activity.MAWBDetailsEntryActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.MessageActivity;
import com.dormevan.cisdriver3.activity.MessageNotificationActivity;
import com.dormevan.cisdriver3.activity.RoutingMapActivity;
import com.dormevan.cisdriver3.activity.SystemNotificationActivity;
import com.dormevan.cisdriver3.activity.SystemSettingsActivity;
import com.dormevan.cisdriver3.activity.WaitSignatureActivity;
import com.dormevan.cisdriver3.activity.WarehouseHireActivity;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.dialog.BatchBarcodeScanDialog;
import com.dormevan.cisdriver3.dialog.LoginDialog;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.SendGcmTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.IntentUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FormController extends ContextBase
{
    /**
     * Monitor shared by the login/logoff methods. Java monitors are reentrant, so disconnectAll
     * calling activateLoginAction and setLoginStatus while it holds the lock does not deadlock.
     */
    final Object locker = new Object();
    /**
     * Cached at construction and read by the dialog and login methods; setLoginStatus looks up
     * OMSystem again through getInstance instead of using this field.
     */
    OMSystem omsystem;

    //region Context

    public FormController(Context context)
    {
        super(context);
        omsystem = OMSystem.getInstance(context);
    }

    //endregion

    //region Activities start

	public static boolean isNotificationActive() {
		// True when any one of the three notification screens is currently visible, according to
		// the shared ActivityStatusManager instance.
		ManagedActivity.ActivityStatusManager manager = ManagedActivity.ActivityStatusManager.instance;
		return manager.isVisible(JobNotificationActivity.class)
				|| manager.isVisible(MessageNotificationActivity.class)
				|| manager.isVisible(SystemNotificationActivity.class);
	}

    public void startLineHaulActivity()
    {
        final MainActivity main = MainActivity.getInstance();
        if (main != null)
        {
            // Posting to the UI thread lets this be called from worker threads; if MainActivity
            // has no live instance, the request is silently dropped.
            main.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent(main.getApplicationContext(), LineHaulActivity.class);
                    main.startActivity(intent);
                }
            });
        }
    }

    public void startJobUpdateActivity(final int jobId)
    {
        final MainActivity main = MainActivity.getInstance();
        if (main != null)
        {
            main.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent(main.getApplicationContext(), JobUpdateDimensActivity.class);
                    intent.putExtra("jobId", jobId);
                    main.startActivity(intent);
                }
            });
        }
    }

	public void startLegActionActivity(OMLeg leg)
	{
		startLegActionActivity(leg, true);
	}

	/**
	 * Chooses the screen for a leg. Warehouse-hire or all-day-hire jobs use the hire screens, but
	 * only on their first leg or their last incomplete leg, and warehouse hire wins if both apply.
	 * Every other leg goes to pickup or delivery according to its action. For example, a middle
	 * pickup leg of an all-day hire job opens JobPickupActivity.
	 */
	public void startLegActionActivity(OMLeg leg, boolean autoShowBarcodeScanIfRequired)
	{
		// Parameters are copied into finals so the anonymous Runnable can capture them.
		final OMLeg theLeg = leg;
		final boolean _autoShowBarcodeScanIfRequired = autoShowBarcodeScanIfRequired;
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if ((theLeg.job.isAllDayHire() || theLeg.job.isWarehouseHire())
						&& (theLeg.isFirstLeg()
						|| theLeg.isLastIncompleteLeg()))
					{
						if (theLeg.job.isWarehouseHire())
						{
							startWarehouseHireActivity(theLeg);
						}
						else
						{
							startAllDayHireActivity(theLeg);
						}
					}
					else
						if (theLeg.isPickupAction())
						{
							startJobPickupActivity(theLeg, _autoShowBarcodeScanIfRequired);
						}
						else
						{
							startJobDeliveryActivity(theLeg, _autoShowBarcodeScanIfRequired);
						}
				}
			});
		}
	}

	protected void startJobPickupActivity(OMLeg leg)
	{
		startJobPickupActivity(leg, true);
	}

	/**
	 * No UI-thread post here, because startLegActionActivity calls this from inside its own UI
	 * runnable; the flag is forwarded as the "autoShowBarcodeScanIfRequired" extra.
	 */
	protected void startJobPickupActivity(OMLeg leg, boolean autoShowBarcodeScanIfRequired)
	{
		MainActivity main = MainActivity.getInstance();
		Intent intent = new Intent(main.getApplicationContext(), JobPickupActivity.class);
		intent.putExtra("jobId", leg.job.getJobId());
		intent.putExtra("lineNo", leg.getLineNo());
		intent.putExtra("autoShowBarcodeScanIfRequired", autoShowBarcodeScanIfRequired);
		main.startActivity(intent);
	}

	protected void startJobDeliveryActivity(OMLeg leg)
	{
		startJobDeliveryActivity(leg, true);
	}

	/**
	 * Same extras as the pickup starter; it differs only in the target screen.
	 */
	protected void startJobDeliveryActivity(OMLeg leg, boolean autoShowBarcodeScanIfRequired)
	{
		MainActivity main = MainActivity.getInstance();
		Intent intent = new Intent(main.getApplicationContext(), JobDeliveryActivity.class);
		intent.putExtra("jobId", leg.job.getJobId());
		intent.putExtra("lineNo", leg.getLineNo());
		intent.putExtra("autoShowBarcodeScanIfRequired", autoShowBarcodeScanIfRequired);
		main.startActivity(intent);
	}

	public void startJobBarcodeScanActivity(OMLeg leg)
	{
		// Runs on the calling thread and launches through MainActivity's application context,
		// unlike the process variant below, which uses the given activity.
		MainActivity main = MainActivity.getInstance();
		Intent intent = new Intent(main.getApplicationContext(), JobBarcodeScanActivity.class);
		intent.putExtra("jobId", leg.job.getJobId());
		intent.putExtra("lineNo", leg.getLineNo());
		main.startActivity(intent);
	}

	public void startJobBarcodeScanProcessActivity(OMLeg leg, Activity activity)
	{
		Intent intent = new Intent(activity, JobBarcodeScanProcessActivity.class);
		intent.putExtra("jobId", leg.job.getJobId());
		intent.putExtra("lineNo", leg.getLineNo());
		activity.startActivity(intent);
	}
	
	public void startDriverUploadActivity(Activity activity)
	{
		activity.startActivity(new Intent(activity, DriverUploadActivity.class));
	}
	
	public void startMessageActivity(Activity activity)
	{
		// The shorter overloads all end in the four-argument form, with null leg, null message and
		// false airport flag as defaults.
		startMessageActivity(activity, null, null);
	}

	public void startMessageActivity(Activity activity, OMLeg leg)
	{
		startMessageActivity(activity, leg, null);
	}

	public void startMessageActivity(Activity activity, OMLeg leg, String message)
	{
		startMessageActivity(activity, leg, message, false);
	}

	public void startMessageActivity(Activity activity, OMLeg leg, String message, boolean performAirportRetrievalLogic)
	{
		Intent intent = new Intent(activity.getApplicationContext(), MessageActivity.class);
		// The leg, which may be null from the shorter overloads, is written by IntentUtil.
		IntentUtil.passLegToIntent(leg, intent);
		// The message extra is added only for non-blank text, so a blank message leaves the intent
		// without a "message" key.
		if (StringUtil.isNotBlank(message))
		{
			intent.putExtra("message", message);
		}
		// The airport flag extra is only present when true; a false call adds no key at all.
		if (performAirportRetrievalLogic != false)
		{
			intent.putExtra("performAirportRetrievalLogic", performAirportRetrievalLogic);
		}
		activity.startActivity(intent);
	}

	public void startJobDetailActivity(OMJob job)
	{
		startJobDetailActivity(job, false);
	}

	public void startJobDetailActivity(OMJob job, boolean hideActionButton)
	{
		final OMJob myJob = job;
		final boolean _hideActionButton = hideActionButton;
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Unlike most starters, the intent is built on MainActivity itself rather than
					// its application context.
					Intent intent = new Intent(main, JobDetailsActivity.class);
					intent.putExtra("jobId", myJob.getJobId());
					intent.putExtra("hideActionButton", _hideActionButton);
					main.startActivity(intent);
				}
			});
		}
	}

	public void startWaitSignatureActivity(OMLeg leg)
	{
		final OMLeg theLeg = leg;
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(main.getApplicationContext(), WaitSignatureActivity.class);
					intent.putExtra("jobId", theLeg.job.getJobId());
					intent.putExtra("lineNo", theLeg.getLineNo());
					main.startActivity(intent);
				}
			});
		}
	}

	public void startConfirmPhotoActivity(File image, int jobId, int atPos)
	{
		final File myImage = image;
		final int _jobId = jobId;
		final int _atPos = atPos;
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(main.getApplicationContext(), ConfirmPhotoActivity.class);
					intent.putExtra("imagePath", myImage.getPath());
					intent.putExtra("jobId", _jobId);
					intent.putExtra("atPos", _atPos);
					main.startActivity(intent);
				}
			});
		}
	}

	public void startJobPhotoResendActivity(File image, int jobId)
	{
		final File myImage = image;
		final int _jobId = jobId;
		// The resend screen always receives atPos -1, whereas the confirm screen gets the caller's
		// position.
		final int _atPos = -1;
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(main.getApplicationContext(), JobPhotoResendActivity.class);
					intent.putExtra("imagePath", myImage.getPath());
					intent.putExtra("jobId", _jobId);
					intent.putExtra("atPos", _atPos);
					main.startActivity(intent);
				}
			});
		}
	}

	@Deprecated
	public void startTakePhotoActivity(int jobId)
	{
		final int _jobId = jobId;
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(main.getApplicationContext(), CameraCustomActivity.class);
					intent.putExtra("jobId", _jobId);
					main.startActivity(intent);
				}
			});
		}
	}

	public void startBatchLegActionActivity(Activity activity, BatchLegSelectionActivity.Modes mode, List<OMLeg> selectedLegs, boolean singleLegAutoStart)
	{
		// With the auto-start flag on and exactly one leg selected, the batch screen is skipped
		// and the single-leg router runs with barcode auto-show on. One leg with the flag off
		// still opens the batch screen.
		if (singleLegAutoStart != false && selectedLegs.size() == 1)
		{
			startLegActionActivity(selectedLegs.get(0));
		}
		else
		{
			startBatchLegActionActivity(activity, mode, selectedLegs);
		}
	}

	public void startBatchLegActionActivity(Activity activity, BatchLegSelectionActivity.Modes mode, List<OMLeg> selectedLegs)
	{
		Intent intent;
		// Only PickupLegs selects the pickup screen; any other mode value falls through to
		// delivery.
		if (mode == BatchLegSelectionActivity.Modes.PickupLegs)
		{
			intent = new Intent(activity, BatchLegPickupActivity.class);
		}
		else
		{
			intent = new Intent(activity, BatchLegDeliveryActivity.class);
		}
		ArrayList selectedLegIDs = new ArrayList();
		for (OMLeg leg : selectedLegs)
		{
			// Each leg is encoded as "jobId:legId", e.g. job 120 leg 3 becomes "120:3".
			selectedLegIDs.add(leg.getJobId() + ":" + leg.getLegId());
		}
		intent.putStringArrayListExtra("selectedLegs", selectedLegIDs);
		// Started for a result, so the calling activity receives the outcome under this fixed
		// request code.
		activity.startActivityForResult(intent, 37701);
	}

	public void startBatchBarcodeScanActivity()
	{
		MainActivity main = MainActivity.getInstance();
		// Builds and shows the dialog on the calling thread, using the MainActivity instance.
		new BatchBarcodeScanDialog(main).show();
	}

	public void startJobBarcodeBatchScanProcessActivity(Activity activity, JobBarcodeBatchScanActivity.BatchScanModes mode)
	{
		// The allow-new-barcode setting is read from the launching activity and copied onto the
		// new intent together with the scan mode, so the process screen inherits it.
		boolean allowToAddNewBarcode = IntentUtil.BarcodeData.isAllowToAddNewBarcode(activity);
		Intent intent = new Intent(activity, JobBarcodeBatchScanProcessActivity.class);
		IntentUtil.BarcodeData.setScanMode(intent, mode);
		IntentUtil.BarcodeData.setAllowToAddNewBarcode(intent, allowToAddNewBarcode);
		activity.startActivity(intent);
	}

	public void showJobSortingOptionsAlert()
	{
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			// Local copies for capture by the dialog callbacks; the DriverConnect is fetched on
			// the calling thread before the post.
			final OMSystem omsystem = this.omsystem;
			final DriverConnect dc = getDriverConnect();
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(main);
					builder.setTitle("How do you want to sort job list?");

					final String[] choices = { "Sorted by time received (Default Sort)", "Sorted by suburb", "Cancel" };

					// Pre-selects row 1 only when the stored sort is Suburb; every other setting
					// shows the default row 0 as checked.
					int checkedItem = 0;
					switch (omsystem.appSettings.getJobListSortedBy())
					{
						case Suburb:
							checkedItem = 1;
							break;

						default:
							break;
					}

					builder.setSingleChoiceItems(choices, checkedItem, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Rows 0 and 1 store the sort and refresh the job list even if that
							// row was already chosen, while Cancel (row 2) only closes. The
							// explicit dismiss is needed because tapping a single-choice item does
							// not close an AlertDialog by itself.
							switch (which)
							{
								case 0:
									omsystem.appSettings.setJobListSortedBy(JobSortingHelper.SortedBy.TimeReceived);
									dc.refreshJobList();
									break;

								case 1:
									omsystem.appSettings.setJobListSortedBy(JobSortingHelper.SortedBy.Suburb);
									dc.refreshJobList();
									break;

								default:
									break;
							}

							// remember to dismiss to my dialog
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
	}

	public void startTakeBreakDialog()
	{
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog alert = new AlertDialog.Builder(main).create();
					alert.setTitle("Send Take Break Request");
					alert.setMessage("");

					alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					// Only Yes sends the take-break request, and the dialog is dismissed before
					// sending.
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							getDriverConnect().sendTakeBreakRequestMessage();
						}
					});

					alert.show();
				}
			});
		}
	}

	public enum BreakTypes
	{
		Start,
		Finish;
	}

	public void showTimedBreakDialog(final BreakTypes type)
	{
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Builds the message piece by piece; if there is no elapsed break and no
					// accumulated time, the dialog shows an empty message.
					String dialogTitle = type == BreakTypes.Start ? "Start Break" : "Finish Break";
					String dialogText = "";

					// When finish break, i will show current break time elapsed if any
					if (type == BreakTypes.Finish)
					{
						long breakStartedTimeElapsed = omsystem.systemInfo.breakStatus.getBreakStartedTimeElapsed();
						// The current break's elapsed time is shown only when finishing a break
						// and only when it is above zero.
						if (breakStartedTimeElapsed > 0)
						{
							dialogText += "Your current elapsed break time: " + OMSystem.BreakStatus.formatElapsedTime(breakStartedTimeElapsed) + "\n\n";
						}
					}

					long breakAccumulatedTime = omsystem.systemInfo.breakStatus.getBreakAccumulatedTime();
					// The accumulated total is added only when above zero, with the last login
					// time appended when it is known. A Finish with both values set and a known
					// login therefore shows all three parts.
					if (breakAccumulatedTime > 0)
					{
						dialogText += "Your total accumulated break time is " + OMSystem.BreakStatus.formatElapsedTime(breakAccumulatedTime);

						Date loggedInAt = omsystem.userLogonStatus.getLoggedInAt();
						if (loggedInAt != null)
						{
							dialogText += " since last logged on at: " + DateTimeUtil.toString(loggedInAt, "dd/MM/yyyy HH:mm:ss");
						}
					}

					AlertDialog alert = new AlertDialog.Builder(main).create();
					alert.setTitle(dialogTitle);
					alert.setMessage(dialogText);

					alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// Yes sends a timed-break message carrying the same Start or Finish
							// type that titled the dialog.
							getDriverConnect().sendTimedBreakMessage(type);
						}
					});

					alert.show();
				}
			});
		}
	}

	public void startBatchLegSelectionDialog()
	{
		final MainActivity main = MainActivity.getInstance();
		if (main != null)
		{
			main.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// One intent is shared by both buttons: Batch Pickup starts it with no mode
					// extra, while Batch Delivery first adds mode "DeliveryLegs".
					final Intent intent = new Intent(main.getApplicationContext(), BatchLegSelectionActivity.class);
					AlertDialog alert = new AlertDialog.Builder(main).create();
					alert.setTitle("Batch Legs Action");
					alert.setMessage("How do you want to perform batch leg action?");
					// The negative button is labelled Batch Pickup and the positive one Batch
					// Delivery.
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Batch Pickup", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							main.startActivity(intent);
						}
					});
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Batch Delivery", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							intent.putExtra("mode", "DeliveryLegs");
							main.startActivity(intent);
						}
					});
					alert.show();
				}
			});
		}
	}

    public void startRoutingMapActivity()
    {
        final MainActivity main = MainActivity.getInstance();
        if (main != null)
        {
            main.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent(main.getApplicationContext(), RoutingMapActivity.class);
                    main.startActivity(intent);
                }
            });
        }
    }

	/**
	 * Like the pickup and delivery starters, the two hire starters run directly because
	 * startLegActionActivity calls them from its UI runnable.
	 */
	protected void startAllDayHireActivity(OMLeg leg)
	{
		MainActivity main = MainActivity.getInstance();
		Intent intent = new Intent(main.getApplicationContext(), AllDayHireActivity.class);
		intent.putExtra("jobId", leg.job.getJobId());
		intent.putExtra("lineNo", leg.getLineNo());
		main.startActivity(intent);
	}

	protected void startWarehouseHireActivity(OMLeg leg)
	{
		MainActivity main = MainActivity.getInstance();
		Intent intent = new Intent(main.getApplicationContext(), WarehouseHireActivity.class);
		intent.putExtra("jobId", leg.job.getJobId());
		intent.putExtra("lineNo", leg.getLineNo());
		main.startActivity(intent);
	}

    //endregion

    //region Login/Logon

	public void startMAWBDetailsEntryActivity(MAWBDetailsRequest mawbDetailsRequest)
	{
		// Runs on the calling thread and passes the whole request object to the entry screen as a
		// single extra.
		MainActivity main = MainActivity.getInstance();
		Intent intent = new Intent(main.getApplicationContext(), MAWBDetailsEntryActivity.class);
		intent.putExtra("mawbDetailsRequest", mawbDetailsRequest);
		main.startActivity(intent);
	}
    
    public void setLoginStatus(boolean loggedIn, boolean refreshIcons)
    {
        // Lock all other calls from performing similar action at the same time
        synchronized (locker)
        {
            OMSystem omsystem = OMSystem.getInstance(context);

            // The logged-in flag is stored before the try, so it stays set even if the later
            // scheduling or icon refresh throws.
            omsystem.userLogonStatus.setLoggedIn(loggedIn);
            try
            {
                if (loggedIn == true)
                {
                    // reset GCM so it is sent again after a fresh login
                    omsystem.systemInfo.gcmRegistration.setLastSent(null);
                    // Clearing the last-sent marker, then scheduling SendGcmTask with a delay
                    // argument of 5000, makes the registration go out again after each login.
                    CentralTaskManager.getInstance(context).scheduleOneTimeTask(SendGcmTask.class, 5000);
                }

                // refreshIcons is passed through as refreshStatusIcons' showLoginActivity
                // argument.
                refreshStatusIcons(refreshIcons);
            }
            catch (Exception ex)
            {
                // Failures are logged and swallowed, so callers never see an exception from this
                // method.
                DriverConnect.Loggers.getError().Write("err", ex);
            }
        }
    }

    /**
     * Returns true only when MainActivity existed and refreshIconStatus returned normally; a null
     * instance or an exception gives false.
     */
    public boolean refreshStatusIcons(boolean showLoginActivity)
    {
        boolean triedRefreshed = false;

        try
        {
            MainActivity main = MainActivity.getInstance();
            if (main != null)
            {
                main.refreshIconStatus(showLoginActivity);
                triedRefreshed = true;
            }
        }
        catch (Exception ex)
        {
            DriverConnect.Loggers.getError().Write("err", ex);
        }

        return triedRefreshed;
    }

    public void activateLoginAction(boolean activated)
    {
        // Lock all other calls from performing similar action at the same time
        synchronized (locker)
        {
            // Sets only the logon-action flag; the logged-in state is handled separately by
            // setLoginStatus.
            omsystem.userLogonStatus.setLogonActionActivated(activated);
        }
    }

    public void login()
    {
        // Lock all other calls from performing similar action at the same time
        synchronized (locker)
        {
            if (omsystem.systemInfo.serverComm.isUnauthorised())
            {
                // if unauthorised, set it as disconnect so login bypass unauthorised status
                omsystem.systemInfo.serverComm.setConnectionStatus(ServerCommTask.ConnectionStatuses.Disconnected);
            }

            // The logon-action flag is set before the login message is sent, and the toast is
            // shown whatever the send outcome.
            activateLoginAction(true);
            getDriverConnect().sendLoginMessage();
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Send Login Message...", DriverConnect.Toast.LENGTH_SHORT);
        }
    }

	public void logoff()
	{
		// Lock all other calls from performing similar action at the same time
		synchronized (locker)
		{
			if (omsystem.systemInfo.serverComm.isUnauthorised())
			{
				// if unauthorised, set it as disconnect so logoff bypass unauthorised status
				omsystem.systemInfo.serverComm.setConnectionStatus(ServerCommTask.ConnectionStatuses.Disconnected);
			}

            // Unlike login, logoff touches neither the logon-action flag nor the logged-in state;
            // it only sends the message and shows a toast.
            getDriverConnect().sendLogoffMessage();
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Send Logoff Message...", DriverConnect.Toast.LENGTH_SHORT);	
		}
	}

	public void disconnectAll()
	{
		// Lock all other calls from performing similar action at the same time
        synchronized (locker)
		{
            // 1. turn off logon action flag & set logged out
            activateLoginAction(false);
            // Passing true also refreshes the status icons through MainActivity, with
            // showLoginActivity set.
            setLoginStatus(false, true);

            // 2. set connection status
            omsystem.systemInfo.serverComm.setConnectionStatus(false, ServerCommTask.ConnectionStatuses.Disconnected, false);
		}
	}

	public LoginDialog showLoginDialog(Context context, LoginDialog.Modes mode)
	{
		// The dialog is returned after show() so the caller can keep a handle to it.
		LoginDialog dialog = new LoginDialog(context, mode);
		dialog.show();
		return dialog;
	}

	public void showSystemSettingsActivity(Context context)
	{
		// Started from the caller's context rather than MainActivity.
		Intent intent = new Intent(context, SystemSettingsActivity.class);
		context.startActivity(intent);
	}

    //endregion
}
