/*
 * Lets a driver pick several active legs, either pickup or delivery legs depending on the "mode"
 * intent extra, so that one batch action can be applied to all of them. Tapping a row toggles its
 * selection. A row is only selected if it matches every already selected leg under the restriction
 * level from app settings and its barcodes are scanned when its job requires scanning. The
 * selection assistant dialog auto-selects the unselected legs that match the first selected leg.
 * Continue hands two or more selected legs to the form controller, and a RESULT_OK for
 * REQUEST_BATCH_ACTION_ACTIVITY_CODE closes the screen. The helper reads m_adapter from the
 * activity, so it works only after loadListViewRows has built the adapter.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.data.BatchLegSelectionAdapter;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BatchLegSelectionActivity extends ChildActivity {
    /**
     * Checked in onActivityResult; a result carrying this code and RESULT_OK closes this screen.
     */
    public static final int REQUEST_BATCH_ACTION_ACTIVITY_CODE = 37701;

    public enum Modes{
        PickupLegs,
        DeliveryLegs
    }

    /**
     * Decides which legs loadListViewRows keeps; onCreate sets it from the intent before the list
     * is loaded.
     */
    Modes mode = Modes.PickupLegs;


    ListView listView;
    protected BatchLegSelectionAdapter m_adapter;

    /**
     * Replaced as a whole by loadListViewRows, and the adapter is built over this same list.
     */
    protected ArrayList<OMLeg> m_legs = new ArrayList<>();
    protected BatchSelectionHelper batchSelectionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_leg_selection);
        // The helper stores the restriction level once here, so manual taps are checked against
        // the level that was in effect when the screen opened.
        batchSelectionHelper = new BatchSelectionHelper(this);

        // Any value other than DeliveryLegs, compared ignoring case, falls back to pickup mode.
        if(StringUtil.equalsIgnoreCase("DeliveryLegs", getIntent().getStringExtra("mode"))){
            mode = Modes.DeliveryLegs;
        }else{
            mode = Modes.PickupLegs;
        }


        listView = (ListView) findViewById(R.id.listView_legs);

        // Must run after mode is set and listView is found, because it filters by mode and
        // attaches the adapter to listView.
        loadListViewRows();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Validation only runs when a row is about to be selected; deselecting a row that
                // is already selected skips every check.
                if (m_adapter.isSelected(i) == false){
                    OMLeg m = m_adapter.getLeg(i);
                    BatchSelectionHelper.LegSelectionValidationResult result = batchSelectionHelper.validateLegSelection(m);
                    // A failed check shows its reason and returns before the toggle, so the
                    // selection stays unchanged.
                    if (result.validate == false){
                        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, result.errorMessage, Toast.LENGTH_LONG);
                        return;
                    }
                }

                BatchLegSelectionAdapter.BatchLegSelectionViewHolder h = (BatchLegSelectionAdapter.BatchLegSelectionViewHolder) view.getTag();
                // The value returned by toggleSelected is passed straight to the row highlight,
                // keeping the visible row in step with the adapter.
                h.setHighlightBackgroundColor(m_adapter.toggleSelected(i));
            }
        });

        ClickGuard.guard((Button)findViewById(R.id.button_continue));
    }

    void loadListViewRows() {
        List<OMLeg> legs = DriverConnect.getInstance(getApplicationContext()).getJobStore().getActiveLegs();
        ArrayList<OMLeg> objectsLegs = new ArrayList<>();
        // Delivery mode keeps legs that are delivery or both pickup and delivery; pickup mode
        // keeps legs for which isPickupAction is true.
        if(mode == Modes.DeliveryLegs){
            for (OMLeg leg : legs) {
                if (leg.isBothPickupAndDeliveryAction() || leg.isDeliveryAction() ) {
                    objectsLegs.add(leg);
                }
            }
        }else{
            for (OMLeg leg : legs) {
                if (leg.isPickupAction()) {
                    objectsLegs.add(leg);
                }
            }
        }

        m_legs = objectsLegs;
        // A new adapter is created on every call rather than refreshing the existing one.
        m_adapter = new BatchLegSelectionAdapter(this, R.layout.list_jobs, m_legs);
        listView.setAdapter(m_adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the rules for matching a pair of legs and the auto-selection that grows the selection
     * from its first leg.
     */
    static class BatchSelectionHelper{

        final BatchLegSelectionActivity activity;
        final BatchLegsActionRestrictions batchLegsActionRestriction;

        public BatchSelectionHelper(BatchLegSelectionActivity activity){
            this.activity = activity;
            // Read once per helper; autoBatchSelect takes its level as an argument instead of
            // using this field.
            this.batchLegsActionRestriction = activity.getOMSystem().appSettings.getBatchLegsActionRestriction();
        }

        /**
         * Pairs a pass flag with the message to show; the no-argument form means failed with an
         * empty message.
         */
        static class LegSelectionValidationResult{
            final boolean validate;
            final String errorMessage;

            public LegSelectionValidationResult(boolean validate, String errorMessage) {
                this.validate = validate;
                this.errorMessage = errorMessage;
            }

            public LegSelectionValidationResult(){
                this(false, "");
            }
        }


        /**
         * The trimmed locations, compared ignoring case, must match at every level, so "North "
         * and "north" pass this first test. SuburbLevel stops there. AddressLevel then compares
         * getFullAddress with a false first flag, and CompanyLevel compares it with a true first
         * flag. Each failure returns its own message.
         */
        private LegSelectionValidationResult isMatchedForBatchSelection(OMLeg leg1, OMLeg leg2, BatchLegsActionRestrictions level) {
            if (StringUtils.equalsIgnoreCase(StringUtils.trim(leg1.getLocation()), StringUtils.trim(leg2.getLocation())) == false){
                return new LegSelectionValidationResult(false, "You cannot select leg that is not of the same suburb.");
            }
            if (level == BatchLegsActionRestrictions.AddressLevel) {
                if (StringUtils.equalsIgnoreCase(leg1.getFullAddress(false, false, " "), leg2.getFullAddress(false, false, " ")) == false) {
                    return new LegSelectionValidationResult(false,"You cannot select leg that is not of the same address.");
                }
            } else if (level == BatchLegsActionRestrictions.CompanyLevel) {
                if (StringUtils.equalsIgnoreCase(leg1.getFullAddress(true, false, " "), leg2.getFullAddress(true, false, " ")) == false){
                    return new LegSelectionValidationResult(false, "You cannot select leg that is not of the same company and address.");
                }
            }
            return new LegSelectionValidationResult(true, "");
        }

        public LegSelectionValidationResult validateLegSelection(OMLeg m) {

            // The candidate is compared with every selected leg, and the first mismatch is
            // returned. The candidate itself is skipped by reference.
            for (OMLeg leg : activity.m_adapter.getSelectedLegs()) {
                if (leg != m) {

                    LegSelectionValidationResult result = isMatchedForBatchSelection(leg, m, batchLegsActionRestriction);
                    if(result.validate == false) {
                        return result;
                    }
                }
            }

            // When nothing is selected yet, this scan rule is the only check. A job with any scan
            // mode other than None needs all of the leg's barcodes scanned.
            if ( m.job.getScanMode() != OMJob.ScanModes.None
                    && m.getBarcodeScanStatus() != OMLeg.LegBarcodeScanStatuses.AllBarcodesScanned) {
                return new LegSelectionValidationResult(false, "Barcode scan is required for this leg.");
            }

            return new LegSelectionValidationResult(true, "");
        }

        /**
         * Keys are row positions in the adapter's leg list, so they can be passed to setSelected.
         * LinkedHashMap keeps list order, and membership is tested by reference, not equals.
         */
        private Map<Integer, OMLeg> getUnselectedLegs() {
            Map<Integer, OMLeg> unselectedLegs = new LinkedHashMap<>();
            List<OMLeg> selectedLegs = activity.m_adapter.getSelectedLegs();
            int i = 0;
            for (OMLeg m : activity.m_adapter.getLegs()) {
                boolean selected = false;
                for (OMLeg selectedLeg : selectedLegs) {
                    if (selectedLeg == m) {
                        selected = true;
                        break;
                    }
                }
                if (!selected) {
                    unselectedLegs.put(i, m);
                }
                i++;
            }
            return unselectedLegs;
        }

        /**
         * The first selected leg is the anchor, and each unselected leg is matched only against
         * it, at the level chosen in the dialog. For example, at AddressLevel every unselected leg
         * with the anchor's location and address gets selected.
         */
        public void autoBatchSelect(BatchLegsActionRestrictions batchLegsActionRestriction) {
            int newSelected = 0;
            List<OMLeg> selectedLegs = activity.m_adapter.getSelectedLegs();
            if (selectedLegs.size() > 0) {

                OMLeg anchorLeg = selectedLegs.get(0);

                for(Map.Entry<Integer, OMLeg> entry  : getUnselectedLegs().entrySet()) {
                    int index = entry.getKey();
                    OMLeg m = entry.getValue();
                    if(m != anchorLeg){
                        LegSelectionValidationResult result = isMatchedForBatchSelection(anchorLeg, m, batchLegsActionRestriction);
                        if(result.validate == true ){
                            activity.m_adapter.setSelected(index, true);
                            newSelected++;
                        }
                    }
                }
                // The list is redrawn only when at least one row changed.
                if(newSelected > 0){
                    activity.m_adapter.notifyDataSetChanged();
                }

                // The count is reported even when it is zero, for example "0 additional legs are
                // now selected."
                DriverConnect.Toast.showToastAlways(newSelected + " additional legs are now selected.", Toast.LENGTH_LONG);
            }else {
                DriverConnect.Toast.showToastAlways("At least one leg pre-selected is required.", Toast.LENGTH_LONG);
            }
        }


    }

    /**
     * Each level carries an int code that convert maps back. AddressLevel and CompanyLevel add
     * their own address comparison on top of the location check.
     */
    public enum BatchLegsActionRestrictions {
        SuburbLevel(1),
        AddressLevel(2),
        CompanyLevel(3);

        public final int value;
        BatchLegsActionRestrictions(int value) {
            this.value = value;
        }

        public static BatchLegsActionRestrictions convert(int i){
            for(BatchLegsActionRestrictions r: values()){
                if(r.value == i){
                    return r;
                }
            }
            // An unmatched code such as 0 or 4 falls back to SuburbLevel, which only compares
            // location.
            return BatchLegsActionRestrictions.SuburbLevel;
        }

    }

    public void onSelectAssistantClick(View view){

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_MaterialComponents_Light_DarkActionBar));
        builder.setTitle("Select other legs based on: ");

        // The setting is read again on every click, so the offered choices follow the current
        // restriction level.
        final SelectionAssistant selectionAssistant = new SelectionAssistant(omsystem.appSettings.getBatchLegsActionRestriction());

        builder.setItems(selectionAssistant.toAlertDialogItems(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SelectionAssistant.Choices choice = selectionAssistant.getChoice(which);
                // getChoice returns null for an index past the end of its list, and the dialog
                // then does nothing.
                if (choice == null) {
                    return;
                }
                switch (choice){
                    case TheSameCompanyAndAddress:
                        batchSelectionHelper.autoBatchSelect(BatchLegsActionRestrictions.CompanyLevel);
                        break;
                    case TheSameAddress:
                        batchSelectionHelper.autoBatchSelect(BatchLegsActionRestrictions.AddressLevel);
                        break;
                    case TheSameSuburb:
                        batchSelectionHelper.autoBatchSelect(BatchLegsActionRestrictions.SuburbLevel);
                        break;
                }
            }
        });
        final AlertDialog alert = builder.create();

        alert.show();
    }

    public static class SelectionAssistant{
        public enum Choices{
            TheSameCompanyAndAddress("the same company/address"),
            TheSameAddress("the same address"),
            TheSameSuburb("the same suburb");

            public final String desc;
            Choices(String desc) {
                this.desc = desc;
            }
        }

        List<Choices> choices = new ArrayList<>();
        final String[] items;

        /**
         * Only choices at least as strict as the configured level are offered. CompanyLevel offers
         * one, AddressLevel two, and SuburbLevel all three.
         */
        public SelectionAssistant(BatchLegsActionRestrictions restraint) {
            switch (restraint){
                case CompanyLevel:
                    addChoice(Choices.TheSameCompanyAndAddress);
                    break;
                case AddressLevel:
                    addChoice(Choices.TheSameCompanyAndAddress);
                    addChoice(Choices.TheSameAddress);
                    break;
                case SuburbLevel:
                    addChoice(Choices.TheSameCompanyAndAddress);
                    addChoice(Choices.TheSameAddress);
                    addChoice(Choices.TheSameSuburb);
                    break;
            }

            // Items are built in the same order as choices, so the dialog's "which" index maps
            // straight back through getChoice.
            items = new String[choices.size()];
            for(int i = 0; i < choices.size(); ++i){
                items[i] = choices.get(i).desc;
            }
        }

        private void addChoice(Choices choice){
            choices.add(choice);
        }

        public String[] toAlertDialogItems(){
            return items;
        }

        public Choices getChoice(int i){
            if(choices.size() > i){
                return choices.get(i);
            }
            return null;
        }
    }

    public void onCancelClick(View view) {
        finish();
    }

    public void onContinueClick(View view) {
        List<OMLeg> selectedLegs = m_adapter.getSelectedLegs();
        // Debug trace of the chosen legs, printed to standard error as job number/leg id.
        System.err.println("selected Legs:");
        for (OMLeg leg:selectedLegs){
            System.err.println("leg: " + leg.getJobNo() + "/" + leg.getLegId());
        }

        DriverConnect driverConnect = DriverConnect.getInstance(getApplicationContext());

        // A batch needs at least two legs; with zero or one the driver gets a message and stays on
        // this screen.
        if (selectedLegs.size() <= 1){
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Please select two or more legs.", Toast.LENGTH_LONG);
        }else {
            // The mode goes along so the batch screen knows whether the legs are pickups or
            // deliveries.
            driverConnect.getFormController().startBatchLegActionActivity(this, mode, selectedLegs);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Close once the batch action activity returns successfully
        if (requestCode == REQUEST_BATCH_ACTION_ACTIVITY_CODE) {
            // Any other result, such as a cancel, keeps this screen open with its selection.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
