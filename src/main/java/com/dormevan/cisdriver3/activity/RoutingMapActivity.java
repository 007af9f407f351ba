/*
 * Shows the driver's active stops in routed order and runs a routing request from two dialogs.
 * onResume and a successful return from the web routing screen both rebuild the stop list through
 * showRoutedStops, which reads its legs from getRoutingLegs. The address-check dialog reads the
 * same legs to count those without coordinates, and it may clear the routing order before
 * redrawing. The options dialog saves the routing options and the auto-routing flag to
 * omsystem.routeSettings, then starts the routing screen through AutoRoutingHelper.
 * SendPredictiveRoutingRequestTask sends a predictive request off the main thread, keeps the
 * routing-request-sent flag in routeSettings in step with the outcome, and redraws this screen if
 * it is still open.
 */
package com.dormevan.cisdriver3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.maps.model.LatLng;
import com.dormevan.cisdriver3.activity.base.RoutingBaseActivity;
import com.dormevan.cisdriver3.data.RoutingAddressAdapter;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.RoutingAddress;
import com.dormevan.cisdriver3.domain.RoutingOptions;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.routing.AutoRoutingHelper;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.routing.SortOrderDisplayHelper;
import com.dormevan.cisdriver3.routing.DriverTrack.PredictiveRoutingHelper;
import com.dormevan.cisdriver3.routing.DriverTrack.RoutingHelper;
import com.dormevan.cisdriver3.system.ApplicationContextProvider;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3universal.databinding.ActivityRoutingMapBinding;
import com.dormevan.cisdriver3universal.databinding.DialogRoutingCheckAddressesBinding;
import com.dormevan.cisdriver3universal.databinding.DialogRoutingOptionsBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The Routing screen: lists the active stops in their routed order, lets the driver check which
 * addresses can be located, set the routing options and ask DriverTrack for a new route.
 */
public class RoutingMapActivity extends RoutingBaseActivity
{
    /**
     * View binding inflated in onCreate; showRoutedStops and both dialogs read their views through
     * it, so none of them may run before onCreate has set it.
     */
    ActivityRoutingMapBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate runs first and creates drivertrackRoutingHelper; it sets no content
        // view, so the binding below becomes the screen's only content.
        super.onCreate(savedInstanceState);

        binding = ActivityRoutingMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle("Routing");

        binding.buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        binding.buttonRouting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showRoutingOptionsDialog();
            }
        });
        binding.buttonCheckAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCheckAddressesDialog();
            }
        });
        // Both buttons that open a dialog are passed to ClickGuard; the close button is not.
        ClickGuard.guard(binding.buttonRouting, binding.buttonCheckAddress);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list is rebuilt on every resume, so changes made while the screen was hidden show up
        // when the driver returns.
        showRoutedStops();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // the web routing screen (AutoRoutingHelper.startRoutingActivity)
        if (requestCode == RoutingWebBrowserActivity.INTENT_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // The job list is refreshed before the redraw so the stops reflect what the routing
            // screen produced; a cancelled result or any other request code leaves the list as it
            // is.
            getDriverConnect().refreshJobList();
            showRoutedStops();
        }
    }

    /**
     * The legs a routing request is made for.
     */
    List<OMLeg> getRoutingLegs()
    {
        // The DriverTrack data helper is told whether predictive routing is in use; this one list
        // backs both the stop list and the address check.
        return new RoutingHelper.DataHelper(this).getActiveLegs(omsystem.routeSettings.isPredictiveRoutingVersion());
    }

    /**
     * One line per stop in routed order: the stop number, or "-" for a stop without one.
     */
    void showRoutedStops()
    {
        List<OMLeg> legs = getRoutingLegs();
        // With no legs, the status text says so and the counting below is skipped.
        if (legs.isEmpty())
        {
            binding.textViewStatusMessage.setText("There are no active jobs to route.");
            return;
        }

        // Display numbers are computed from the legs in their original order; the loop then walks
        // them in the order returned by JobSortingHelper.sortLegs.
        SortOrderDisplayHelper<OMLeg> displayHelper = new SortOrderDisplayHelper<>(legs);
        StringBuilder text = new StringBuilder();
        int routed = 0;
        for (OMLeg leg : JobSortingHelper.sortLegs(legs))
        {
            // A display number of 0 means the stop has none, and it is shown as "-".
            int number = displayHelper.getDisplayNumber(leg);
            // A stop counts as routed only when it carries a routing order; its display number
            // plays no part in this count.
            if (leg.sortOrderInfo.getRoutingOrder() != null)
            {
                routed++;
            }
            // Each stop starts a new line, such as "3. <job no> <action> <address>", so the first
            // line stays free for the summary inserted after the loop.
            text.append('\n').append(number != 0 ? String.valueOf(number) : "-").append(". ")
                .append(leg.job.getJobNo()).append(' ').append(leg.getActionType()).append(' ')
                .append(leg.getFullAddress(true, true, ", "));
        }
        // The summary is inserted at the front once the loop has counted; with 5 legs of which 3
        // have a routing order, it reads "3 of 5 stops are routed." above the five stop lines.
        text.insert(0, routed + " of " + legs.size() + " stops are routed.");
        binding.textViewStatusMessage.setText(text.toString());
    }

    void showRoutingOptionsDialog()
    {
        final DialogRoutingOptionsBinding dialogBinding = DialogRoutingOptionsBinding.inflate(getLayoutInflater());
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogBinding.getRoot()).create();

        // The options are loaded once when the dialog opens, and this same object is updated and
        // saved only by the start button, so Close discards any check boxes the driver changed.
        final RoutingOptions options = omsystem.routeSettings.loadRoutingOptions();
        dialogBinding.checkBoxAvoidMotorways.setChecked(options.isAvoidMotorways());
        dialogBinding.checkBoxAvoidTollRoads.setChecked(options.isAvoidTollRoads());
        dialogBinding.checkBoxIncludeCasualReturns.setChecked(options.isIncludeCasualReturns());
        dialogBinding.checkBoxAutomateRouting.setChecked(omsystem.routeSettings.isAutoRoutingEnabled());

        dialogBinding.buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialogBinding.buttonStartRouting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                options.setAvoidMotorways(dialogBinding.checkBoxAvoidMotorways.isChecked());
                options.setAvoidTollRoads(dialogBinding.checkBoxAvoidTollRoads.isChecked());
                options.setIncludeCasualReturns(dialogBinding.checkBoxIncludeCasualReturns.isChecked());
                // The options and the auto-routing flag are stored first; only then does the
                // dialog close and the routing screen start, and its result comes back through
                // onActivityResult.
                omsystem.routeSettings.saveRoutingOptions(options);
                omsystem.routeSettings.setAutoRoutingEnabled(dialogBinding.checkBoxAutomateRouting.isChecked());

                dialog.dismiss();
                AutoRoutingHelper.getInstance(RoutingMapActivity.this).startRoutingActivity(RoutingMapActivity.this);
            }
        });
        // Only the start button is passed to ClickGuard.
        ClickGuard.guard(dialogBinding.buttonStartRouting);
        dialog.show();
    }

    void showCheckAddressesDialog()
    {
        final DialogRoutingCheckAddressesBinding dialogBinding = DialogRoutingCheckAddressesBinding.inflate(getLayoutInflater());
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogBinding.getRoot()).create();
        final RoutingAddressAdapter adapter = new RoutingAddressAdapter(this);
        dialogBinding.listViewAddresses.setAdapter(adapter);

        // A stop is located when the job gave its coordinates.
        final List<RoutingAddress> addresses = new ArrayList<>();
        // Holds the addresses without coordinates; it shares the same RoutingAddress objects with
        // addresses, so the show-all check box only swaps which list the adapter displays.
        final List<RoutingAddress> unrecognised = new ArrayList<>();
        for (OMLeg leg : getRoutingLegs())
        {
            // latLng starts as null, so a leg whose coordinates fail to parse is counted as
            // unrecognised.
            LatLng latLng = null;
            try
            {
                // A NumberFormatException while parsing leaves latLng null, and a null return has
                // the same effect.
                latLng = leg.getGoogleLatLng();
            }
            catch (NumberFormatException e)
            {
                // not coordinates
            }
            // Each address keeps the parsed position, the display text, the leg's own coordinates
            // and the leg itself.
            RoutingAddress address = new RoutingAddress(latLng, leg.getFullAddress(true, true, ", "), leg.getLatLng(), leg);
            addresses.add(address);
            if (latLng == null)
            {
                unrecognised.add(address);
            }
        }
        // For example, with 8 legs of which 2 have no coordinates, this reads "2 of 8 addresses
        // are unrecognisable."
        dialogBinding.textViewStatusInfo.setText(unrecognised.size() + " of " + addresses.size() + " addresses are unrecognisable.");

        dialogBinding.checkBoxShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                adapter.refreshData(isChecked ? addresses : unrecognised);
            }
        });
        // The list is filled once for the starting state of the check box, because the listener
        // fires only when that state changes.
        adapter.refreshData(dialogBinding.checkBoxShowAll.isChecked() ? addresses : unrecognised);

        dialogBinding.buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The routing order is cleared only when Close is pressed with this box ticked,
                // and the stop list is then redrawn; the dialog closes either way.
                if (dialogBinding.checkBoxClearRoutingOrder.isChecked())
                {
                    JobSortingHelper.getInstance(RoutingMapActivity.this).clearRoutingOrder();
                    showRoutedStops();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the active stops to DriverTrack's predictive routing. A completed route is applied at
     * once (which also sends the RoutingOrder message); otherwise the order arrives later in a
     * SortLegs message. A manual request shows its progress and outcome.
     */
    public static class SendPredictiveRoutingRequestTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * May be null when the request is made without a screen; every use of it checks for null
         * first.
         */
        final Activity activity;
        final boolean manual;
        /**
         * All background work uses this context, so the task runs the same with or without an
         * activity.
         */
        final Context context;
        /**
         * Set only in onPreExecute, and only for a manual request from a screen that is not
         * finishing.
         */
        ProgressDialog progress = null;
        /**
         * Set in doInBackground when sending throws; onPostExecute reads it on the main thread to
         * choose the message.
         */
        Exception error = null;

        /**
         * @param activity the screen asking (may be null)
         * @param manual   true when the driver asked for it
         */
        public SendPredictiveRoutingRequestTask(Activity activity, boolean manual)
        {
            this.activity = activity;
            this.manual = manual;
            this.context = activity != null ? activity.getApplicationContext() : ApplicationContextProvider.getContext();
        }

        @Override
        protected void onPreExecute()
        {
            // The progress dialog needs a live activity, and automatic requests show nothing at
            // all.
            if (manual && activity != null && !activity.isFinishing())
            {
                progress = ProgressDialog.show(activity, "Routing", "Sending routing request...", true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            OMSystem omsystem = OMSystem.getInstance(context);
            // Set before sending: a route applied at once clears it again.
            omsystem.routeSettings.setRoutingRequestSent(true);
            try
            {
                boolean accepted = new PredictiveRoutingHelper(context).sendPredictiveRoutingRequest();
                // A refused request resets the flag, so the flag stays set only for an accepted
                // request whose route has not been applied yet.
                if (!accepted)
                {
                    omsystem.routeSettings.setRoutingRequestSent(false);
                }
                return accepted;
            }
            catch (Exception e)
            {
                // Any exception is logged, resets the flag and is kept for the message; the task
                // then returns false.
                DriverConnect.Loggers.getRouting().Write("Predictive routing request failed.", e);
                omsystem.routeSettings.setRoutingRequestSent(false);
                error = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean accepted)
        {
            // The progress dialog is dismissed first, and only if it is still showing, before any
            // toast appears.
            if (progress != null && progress.isShowing())
            {
                progress.dismiss();
            }

            // Only manual requests produce a toast, and the order of the checks decides which
            // message is shown.
            if (manual)
            {
                String message;
                if (error != null)
                {
                    message = "Routing request failed: " + error.getMessage();
                }
                else if (!accepted)
                {
                    message = "Routing request was not accepted.";
                }
                else if (OMSystem.getInstance(context).routeSettings.wasRoutingRequestSent())
                {
                    // Accepted with the flag still set means the route was not applied at once and
                    // will arrive later in a SortLegs message.
                    message = "Routing request is sent. The route will follow.";
                }
                else
                {
                    // Accepted with the flag cleared means the route was applied while the request
                    // was being sent.
                    message = "Routing calculation is completed.";
                }
                DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, message, DriverConnect.Toast.LENGTH_LONG);
            }

            // The stop list is redrawn only when the requesting screen is this activity and is
            // still open; instanceof is false for null.
            if (activity instanceof RoutingMapActivity && !activity.isFinishing())
            {
                ((RoutingMapActivity) activity).showRoutedStops();
            }
        }
    }
}
