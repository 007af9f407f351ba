/*
 * Base for screens that act on one leg: it holds the leg, exposes its job and supplies the steps
 * these screens share. These steps are opening barcode scanning when stock-control barcodes remain
 * unscanned, recording the leg's action time (via the wait-signature screen first when one is
 * required), deciding from the system setting whether to pop up driver instructions, and filling
 * the job summary views. Location updates are stored in the system GPS state, and the options menu
 * shows a barcode-scan item only when the job allows adding barcodes.
 */
package com.dormevan.cisdriver3.activity.base;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.dormevan.cisdriver3.activity.WaitSignatureActivity;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.util.AlertHelper;
import com.dormevan.cisdriver3.util.HtmlTextUtil;
import com.dormevan.cisdriver3.util.IntentUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class LegActionChildActivity extends ChildActivity
{
    // ------------------------------ FIELDS ------------------------------

    final ExpandableLegSummaryDetails expandableLegSummaryDetails = new ExpandableLegSummaryDetails(this);
    protected OMLeg leg = null;
    /**
     * Read from the intent in onCreate; false when the extra is absent.
     */
    protected boolean autoShowBarcodeScanIfRequired = false;

// --------------------- GETTER / SETTER METHODS ---------------------

    public OMLeg getLeg()
    {
        return leg;
    }

    public OMJob getJob()
    {
        if (this.leg != null)
        {
            return this.leg.job;
        }

        return null;
    }

// ------------------------ CANONICAL METHODS ------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        autoShowBarcodeScanIfRequired = getIntent().getBooleanExtra("autoShowBarcodeScanIfRequired", false);
    }

// -------------------------- OTHER METHODS --------------------------


    protected boolean showBarcodeScanIfRequired(OMLeg leg)
    {
        if (!autoShowBarcodeScanIfRequired)
        {
            return false;
        }

        // should only show if we haven't scanned all barcodes
        if (leg != null
            && leg.job.getScanMode() == OMJob.ScanModes.StockControl
            && leg.getBarcodes().size() > 0
            && leg.getBarcodeScanStatus() != OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned)
        {
            // All four conditions must hold: a stock-control job whose leg has 3 barcodes, not all
            // scanned, opens scanning and returns true; an empty barcode list returns false.
            getFormController().startJobBarcodeScanActivity(leg);

            return true;
        }

        return false;
    }

    protected void actionLegActionTimeWithWaitCheck(OMLeg leg)
    {
        // When a wait signature is required the signature screen opens instead, and the action
        // time is not recorded here.
        if (WaitSignatureActivity.isWaitSignatureRequired(leg, getApplicationContext()))
        {
            getFormController().startWaitSignatureActivity(leg);
        }
        else
        {
            actionLegActionTime(leg);
        }
    }

    protected void actionLegActionTime(OMLeg leg)
    {
        // A null arrival time is passed on to DriverConnect.
        actionLegActionTime(leg, null);
    }

    protected void actionLegActionTime(OMLeg leg, Date arrivalAtDateTime)
    {
        try
        {
            getDriverConnect().actionLegActionTime(leg, arrivalAtDateTime);
        } catch (Exception ex)
        {
            // Errors are logged, toasted and queued as a notification rather than thrown.
            handleException(ex, "Error on recoding action time");
        }
    }

    public boolean hasWaitTime()
    {
        // True only when a leg is set and it carries a wait time.
        return leg != null && leg.getWaitTime() != null;
    }

    protected void showDriverInstructions()
    {
        boolean showInstructionsForLeg = false;

        String instructions = "";

        // Nothing is shown unless the job's extra info is non-blank, even when the leg has its own
        // driver instructions.
        if (leg != null && leg.job != null)
        {
            if (StringUtil.isNotBlank(leg.job.getExtraInfo()))
            {
                instructions = leg.job.getExtraInfo();

                if (org.apache.commons.lang3.StringUtils.isNotBlank(leg.getDriverInstructions()))
                {
                    // Leg-specific instructions replace the job's extra info and are shown under
                    // any setting except None.
                    if (omsystem.getSpecificSystemSettings().getShowDriverInstructions() != OMSystem.ShowDriverInstructionsOptions.None)
                    {
                        instructions = leg.getDriverInstructions();
                        showInstructionsForLeg = true;
                    }
                }
                else if (org.apache.commons.lang3.StringUtils.isNotBlank(instructions))
                {
                    // Otherwise the extra info is shown under Always, or on the first pickup leg
                    // for Pickup or PickupAndDelivery, or on the first delivery leg for Delivery
                    // or PickupAndDelivery.
                    if (omsystem.getSpecificSystemSettings().getShowDriverInstructions() == OMSystem.ShowDriverInstructionsOptions.Always)
                    {
                        showInstructionsForLeg = true;
                    }
                    else if (omsystem.getSpecificSystemSettings().getShowDriverInstructions() != OMSystem.ShowDriverInstructionsOptions.None)
                    {
                        // A leg that is neither the first pickup nor the first delivery leg shows
                        // nothing under these settings.
                        if (leg.isFirstPickupLeg())
                        {
                            if (omsystem.getSpecificSystemSettings().getShowDriverInstructions() == OMSystem.ShowDriverInstructionsOptions.Pickup ||
                                omsystem.getSpecificSystemSettings().getShowDriverInstructions() == OMSystem.ShowDriverInstructionsOptions.PickupAndDelivery)
                            {
                                showInstructionsForLeg = true;
                            }
                        }
                        else if (leg.isFirstDeliveryLeg())
                        {
                            if (omsystem.getSpecificSystemSettings().getShowDriverInstructions() == OMSystem.ShowDriverInstructionsOptions.Delivery ||
                                omsystem.getSpecificSystemSettings().getShowDriverInstructions() == OMSystem.ShowDriverInstructionsOptions.PickupAndDelivery)
                            {
                                showInstructionsForLeg = true;
                            }
                        }
                    }
                }
            }
        }
        if (showInstructionsForLeg)
        {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(leg.getReferences()))
            {
                String references = "REFERENCES: " + leg.getReferences();

                // References are appended after four spaces only when the exact "REFERENCES: ..."
                // text is not already present, so they are never doubled.
                if (!instructions.contains(references))
                {
                    instructions += "    " + references;
                }
            }

            // HTML is reduced to plain text before both the alert and the summary panel receive
            // it.
            instructions = HtmlTextUtil.convertToPureText(instructions);

            alertHelper.showAlert("Driver Instructions", instructions);
        }

        if (showInstructionsForLeg)
        {
            expandableLegSummaryDetails.setInstructions(instructions);
        }
        else
        {
            // Clearing the text also disables the expansion panel.
            expandableLegSummaryDetails.setInstructions("");
        }
    }

    protected void initJobSummary(OMLeg leg)
    {
        StringBuilder addressBuilder = new StringBuilder();

        appendAddress(leg.getCompany(), addressBuilder);
        appendAddress(leg.getAddress1(), addressBuilder);
        appendAddress(leg.getAddress2(), addressBuilder);
        appendAddress(leg.getAddress3(), addressBuilder);
        appendAddress(leg.getLocation(), addressBuilder);

        String jobNo = "" + leg.job.getJobNo();

        initJobSummary(addressBuilder.toString(), jobNo, leg.getItems(), leg.getCubicVol(), leg.getWeight());
    }

    protected void initJobSummary(String address, String jobNo, int items, double cubicVol, double weight)
    {
        TextView txtView = setTextView(address, R.id.textView_address);
        // Phone numbers inside the address become tappable links.
        Linkify.addLinks(txtView, Linkify.PHONE_NUMBERS);

        setTextView(jobNo, R.id.textView_jobNo);
        setTextView("" + items, R.id.textView_items);
        // Numbers are rendered by string concatenation, so a cubic volume of 2 shows as 2.0.
        setTextView("" + cubicVol, R.id.textView_cubics);
        setTextView("" + weight, R.id.textView_weight);
    }

    public void hideJobSummarySection()
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.tableLayout_jobAddressDetails);

        // Layouts without this section are left as they are.
        if (layout != null)
        {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * For example parts "Acme", blank and "1 Main St" build Acme, a newline, then 1 Main St; blank
     * parts add neither text nor separator.
     */
    protected StringBuilder appendAddress(String part, StringBuilder sb)
    {
        if (StringUtil.isNotBlank(part))
        {
            if (sb.length() > 0)
            {
                sb.append("\n");
            }

            sb.append(part);
        }

        return sb;
    }

    protected TextView setTextView(String text, int viewId)
    {
        TextView view = (TextView) findViewById(viewId);

        // Returns null when the layout lacks the view, leaving the text unset.
        if (view != null)
        {
            view.setText(text);
        }

        return view;
    }

    protected OMLeg loadLegFromIntent()
    {
        return IntentUtil.loadLeg(this);
    }

    public void onLocationUpdateReceived(Location location)
    {
        // Records the fix as the system's last GPS location.
        omsystem.systemInfo.gps.setLastLocation(location);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuItem = menu.findItem(R.id.menu_scanBarcode);

        if (menuItem != null)
        {
            // The scan item is hidden when no leg is loaded or the job does not allow adding
            // barcodes.
            menuItem.setVisible(leg != null && leg.job.isAllowToAddBarcode());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_scanBarcode:

                // Opens barcode scanning for the current leg; without a leg an alert is shown
                // instead, and either way the selection is reported as handled.
                if (leg != null)
                {
                    getFormController().startJobBarcodeScanActivity(leg);
                }
                else
                {
                    AlertHelper.showAlert(this, "Leg Not Found Error", "Cannot start barcode scanning.");
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

// -------------------------- INNER CLASSES --------------------------

    static class ExpandableLegSummaryDetails
    {
        final Activity activity;

        public ExpandableLegSummaryDetails(Activity activity)
        {
            this.activity = activity;
        }

        public void setInstructions(String instructions)
        {
            // Does nothing when the layout has no instructions view.
            TextView txtView = (TextView) activity.findViewById(R.id.textView_legInstructions);

            if (txtView != null)
            {
                boolean isEmpty;

                // Blank text, including whitespace only, clears the view and disables the
                // expansion layout; any other text enables it.
                if (StringUtils.isNotBlank(instructions))
                {
                    txtView.setText(instructions);
                    isEmpty = false;
                }
                else
                {
                    txtView.setText("");
                    isEmpty = true;
                }

                ExpansionLayout expansionLayout = (ExpansionLayout) activity.findViewById(R.id.expansionLayout);
                if (expansionLayout != null)
                {
                    expansionLayout.setEnabled(!isEmpty);
                }
            }
        }
    }
}
