/*
 * Keeps each active leg's sort state in step with the stored LegSortOrder records, and orders legs
 * for the job list. The writers (applyManualOrder, applyRoutingOrder, clearRoutingOrder) rewrite
 * the stored records per subtype. reloadAllSortingInfo then copies those records back onto every
 * active leg's sortOrderInfo through applyLegSortingInfo, and the job list is refreshed. sortLegs
 * and JobLegSortingComparator read that sortOrderInfo to build the display order and display
 * numbers. handleJobChanged reacts to a single job changing: it reloads that job's legs and clears
 * the whole routing order when the job no longer fits it.
 */
package com.dormevan.cisdriver3.routing;

import android.content.Context;

import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.domain.JobOrderInfo;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMLegMisc;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.base.ContextBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Process-wide singleton that holds the shared helpers it needs for its whole lifetime.
 */
public class JobSortingHelper extends ContextBase {

    static JobSortingHelper _instance;
    final OMSystem omsystem;
    final RoutingDataHelper routingDataHelper;

    /**
     * Lazily creates the one instance, and is synchronized so two threads cannot each build one;
     * later calls ignore their context argument.
     */
    public static synchronized JobSortingHelper getInstance(Context context) {
        if (_instance == null) {

            _instance = new JobSortingHelper(context);
        }
        return _instance;
    }

    private JobSortingHelper(Context context) {
        super(context);
        // Both collaborators are fetched once here and kept for the life of this helper.
        this.omsystem = OMSystem.getInstance(context);
        this.routingDataHelper = RoutingDataHelper.getInstance(context);
    }

    /**
     * Collects the active legs that the routing options cover, keyed by unique id, so a later leg
     * with the same id replaces an earlier one. In the predictive routing version, the job store
     * call gets an extra true flag.
     */
    private Map<String, OMLeg> retrieveActiveLegsMap() {
        boolean includeCasualReturns = this.omsystem.routeSettings.loadRoutingOptions()
                .isIncludeCasualReturns();

        List<OMLeg> activeLegs = this.omsystem.routeSettings.isPredictiveRoutingVersion() ?
                getDriverConnect().getJobStore().getActiveLegsInUnsortedOrder(includeCasualReturns, true) :
                getDriverConnect().getJobStore().getActiveLegsInUnsortedOrder(includeCasualReturns);
        Map<String, OMLeg> activeLegsMap = new HashMap<>();
        for (OMLeg leg : activeLegs) {
            activeLegsMap.put(leg.getUniqueId(), leg);
        }
        return activeLegsMap;
    }

    /**
     * Goes through the full applyRoutingOrder path with an empty JSON string: it deletes approved
     * records, resaves plain routing records, reloads, refreshes and sends. The request-sent reset
     * and the job list refresh are then repeated here.
     */
    public void clearRoutingOrder() {
        applyRoutingOrder("");
        this.omsystem.routeSettings.setRoutingRequestSent(false);
        DriverConnect.getInstance(context).refreshJobList();
    }

    /**
     * Returns how many stored records were applied across the legs of all active jobs, counted the
     * way applyLegSortingInfo counts them.
     */
    public int reloadAllSortingInfo() {

        final int legs = this.loadSortingInfoFor(DriverConnect.getInstance(this.context).getJobStore().getActiveJobs());

        return legs;
    }

    /**
     * Returns true as soon as any active leg carries a routing order, approved or not; unlike
     * containRoutingInfo, completed legs are not excluded here.
     */
    public boolean isRoutingOrderPresent() {

        final List<OMLeg> list = DriverConnect.getInstance(this.context).getJobStore().getActiveLegs();
        for (OMLeg leg : list) {
            if (leg.sortOrderInfo.getRoutingOrder() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads every LegSortOrder record once and lets applyLegSortingInfo match them to each leg in
     * memory, so the cost grows with legs times records. Each leg is reset first, so a leg with no
     * records ends in its reset state.
     */
    public int loadSortingInfoFor(List<OMJob> updatedActiveJobList) {
        List<OMLegMisc> omLegMiscs = DriverConnect.getInstance(this.context).getDbHandler().legMiscHandler
                .selectLegMiscs(OMLegMisc.DataTypes.LegSortOrder, null, null, null);

        int processCount = 0;
        for (OMJob activeJob : updatedActiveJobList) {
            List<OMLeg> activeLegs = activeJob.getLegs();
            for (OMLeg activeLeg : activeLegs) {
                processCount += applyLegSortingInfo(activeLeg, omLegMiscs);
            }
        }
        return processCount;
    }

    /**
     * Works like the list overload for a single leg, but the database query is narrowed by both
     * job id and leg id.
     */
    public void loadSortingInfoFor(OMLeg activeLeg) {
        List<OMLegMisc> omLegMiscs = DriverConnect.getInstance(this.context).getDbHandler().legMiscHandler
                .selectLegMiscs(OMLegMisc.DataTypes.LegSortOrder, null, activeLeg.getJobId(), activeLeg.getLegId());
        applyLegSortingInfo(activeLeg, omLegMiscs);
    }


    /**
     * The query is narrowed by job id only; each leg of the job then picks out its own records.
     */
    public void loadSortingInfoFor(OMJob activeJob) {
        List<OMLegMisc> omLegMiscs = DriverConnect.getInstance(this.context).getDbHandler().legMiscHandler
                .selectLegMiscs(OMLegMisc.DataTypes.LegSortOrder, null, activeJob.getJobId(), null);

        List<OMLeg> activeLegs = activeJob.getLegs();
        for (OMLeg activeLeg : activeLegs) {
            applyLegSortingInfo(activeLeg, omLegMiscs);
        }
    }

    /**
     * Reloads the changed job's sort info first, because the checks below read it. If the job is
     * cancelled or updated and any open leg holds a routing order (for example routing order 3),
     * the whole routing order is cleared. Otherwise, in the predictive routing version, a single
     * open leg without a valid order is enough to clear it. Null input does nothing.
     */
    public void handleJobChanged(OMJob updatedJob) {

        if (null != updatedJob) {

            JobSortingHelper sortingHelper = JobSortingHelper.getInstance(context);

            sortingHelper.loadSortingInfoFor(updatedJob);

            boolean containRoutingInfo = (updatedJob.isCancelled() || updatedJob.isUpdated()) ? containRoutingInfo(updatedJob) : false;
            if (containRoutingInfo) {
                sortingHelper.clearRoutingOrder();
            } else if (omsystem.routeSettings.isPredictiveRoutingVersion()) {

                boolean containFullRoutingOrPresortingInfo = containFullRoutingOrPresortingInfo(updatedJob);
                if (!containFullRoutingOrPresortingInfo) {
                    sortingHelper.clearRoutingOrder();
                }
            }
        }
    }


    /**
     * Completed legs are ignored, so a job with no open legs returns false.
     */
    public boolean containRoutingInfo(OMJob searchingJob) {

        List<OMLeg> activeLegs = searchingJob.getLegs();
        for (OMLeg activeLeg : activeLegs) {
            if (!activeLeg.isCompleted() && activeLeg.sortOrderInfo.getRoutingOrder() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns false at the first open leg that lacks a valid order; a job whose legs are all
     * completed, or that has no legs, returns true.
     */
    public boolean containFullRoutingOrPresortingInfo(OMJob searchingJob) {

        List<OMLeg> activeLegs = searchingJob.getLegs();
        for (OMLeg activeLeg : activeLegs) {
            if (!activeLeg.isCompleted() && !activeLeg.sortOrderInfo.hasValidSortingOrderInLeg()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resets the sorting info of the leg and applies the matching sort order records.
     *
     * @param omLeg      leg to update
     * @param omLegMiscs stored sort order records
     * @return number of records applied to the leg
     */
    private int applyLegSortingInfo(OMLeg omLeg, List<OMLegMisc> omLegMiscs) {

        // The reset runs before matching, on every call, so a leg with no matching records is left
        // in its reset state.
        omLeg.sortOrderInfo.resetAllSortingInfo();


        int processCount = 0;
        for (OMLegMisc omLegMisc : omLegMiscs) {
            // Records belonging to other legs are skipped, which lets one list of records serve
            // many legs.
            if (omLegMisc.getJobId() == omLeg.getJobId()
                    && omLegMisc.getLegId() == omLeg.getLegId()) {

                // Subtype names match case-insensitively. An approved routing order beats a plain
                // one whichever record comes first in the list: ApprovedRoutingSort overwrites
                // without condition, while RoutingSort is skipped once the approved flag is set.
                if (OMLegMisc.DataSubTypes.ManualSort.equalsIgnoreCase(omLegMisc.getDataSubType())) {
                    omLeg.sortOrderInfo.setManualOrder(omLegMisc.getValueInt());
                } else if (OMLegMisc.DataSubTypes.ApprovedRoutingSort.equalsIgnoreCase(omLegMisc.getDataSubType())) {
                    omLeg.sortOrderInfo.setRoutingOrder(omLegMisc.getValueInt());
                    omLeg.sortOrderInfo.setApprovedRoutingOrder(true);
                } else if (OMLegMisc.DataSubTypes.RoutingSort.equalsIgnoreCase(omLegMisc.getDataSubType())) {
                    if (!omLeg.sortOrderInfo.isApprovedRoutingOrder()) {
                        // only set when routing order are not set by DataSubTypes.ApprovedRoutingSort
                        omLeg.sortOrderInfo.setRoutingOrder(omLegMisc.getValueInt());
                    }
                } else if (OMLegMisc.DataSubTypes.PriorityOrder.equalsIgnoreCase(omLegMisc.getDataSubType())) {
                    omLeg.sortOrderInfo.setPriorityOrder(omLegMisc.getValueInt());
                } else {
                    // Records with an unknown subtype are not counted.
                    continue;
                }

                // A RoutingSort record that was ignored because an approved order exists is still
                // counted here.
                processCount++;
            }
        }

        return processCount;
    }


    /**
     * Builds an unsaved LegSortOrder record for one leg, with the given subtype and integer value.
     */
    private OMLegMisc convertToOMLegMisc(JobOrderInfo jobOrderInfo, OMLegMisc.DataSubTypes forSubType, int sortOrder) {
        final int jobId = jobOrderInfo.getJobId();
        final int legId = jobOrderInfo.getLegId();
        OMLegMisc omLegMisc = new OMLegMisc(jobId, legId);
        omLegMisc.setDataType(OMLegMisc.DataTypes.LegSortOrder.value);
        omLegMisc.setDataSubType(forSubType.value);
        omLegMisc.setValueInt(sortOrder);
        return omLegMisc;
    }

    /**
     * Keys entries by unique id; when two entries share an id, the later one in the list wins.
     */
    public static Map<String, JobOrderInfo> convertToMap(List<JobOrderInfo> jobOrderInfoList) {
        Map<String, JobOrderInfo> newOrderMap = new HashMap<>();
        for (JobOrderInfo jobOrder : jobOrderInfoList) {
            newOrderMap.put(jobOrder.getUniqueId(), jobOrder);
        }
        return newOrderMap;
    }


    public void applyManualOrder(List<JobOrderInfo> newOrderList) {

        applyManualOrder(convertToMap(newOrderList));
    }


    /**
     * Each non-null field of each entry becomes its own record: order as ManualSort, priority
     * order as PriorityOrder and route order as ApprovedRoutingSort, so one entry can yield up to
     * three records. Each of these subtypes is resaved with its full list, and RoutingSort with an
     * empty one. Saving must come before reloadAllSortingInfo, which reads back from the database;
     * the refresh then shows the new order.
     */
    public void applyManualOrder(Map<String, JobOrderInfo> map) {

        DriverConnect driverConnect = DriverConnect.getInstance(this.context);
        DatabaseHandler dbHandler = driverConnect.getDbHandler();
        List<OMLegMisc> manualDbOrderList = new ArrayList<>();
        List<OMLegMisc> priorityDbOrderList = new ArrayList<>();
        List<OMLegMisc> approveRouteOrderList = new ArrayList<>();

        for (JobOrderInfo newOrder : map.values()) {

            if (newOrder.getOrder() != null) {
                OMLegMisc omLegMisc = convertToOMLegMisc(newOrder, OMLegMisc.DataSubTypes.ManualSort, newOrder.getOrder());

                manualDbOrderList.add(omLegMisc);
            }

            if (newOrder.getPriorityOrder() != null) {
                OMLegMisc omLegMisc = convertToOMLegMisc(newOrder, OMLegMisc.DataSubTypes.PriorityOrder, newOrder.getPriorityOrder());
                priorityDbOrderList.add(omLegMisc);
            }

            if (newOrder.getRouteOrder() != null) {
                OMLegMisc omLegMisc = convertToOMLegMisc(newOrder, OMLegMisc.DataSubTypes.ApprovedRoutingSort, newOrder.getRouteOrder());
                approveRouteOrderList.add(omLegMisc);
            }
        }


        dbHandler.legMiscHandler.resaveAllLegMiscs(OMLegMisc.DataTypes.LegSortOrder,
                OMLegMisc.DataSubTypes.ManualSort, manualDbOrderList);

        dbHandler.legMiscHandler.resaveAllLegMiscs(OMLegMisc.DataTypes.LegSortOrder,
                OMLegMisc.DataSubTypes.PriorityOrder, priorityDbOrderList);

        dbHandler.legMiscHandler.resaveAllLegMiscs(OMLegMisc.DataTypes.LegSortOrder,
                OMLegMisc.DataSubTypes.ApprovedRoutingSort, approveRouteOrderList);

        dbHandler.legMiscHandler.resaveAllLegMiscs(OMLegMisc.DataTypes.LegSortOrder,
                OMLegMisc.DataSubTypes.RoutingSort, new ArrayList<OMLegMisc>());

        reloadAllSortingInfo();

        driverConnect.refreshJobList();
    }

    /**
     * Entry point for JSON input. A string that fails to parse gives an empty map, and the map
     * overload's delete and resave still run with it.
     */
    public void applyRoutingOrder(String jobOrderJsonStr) {

        Map<String, JobOrderInfo> jobOrderInfoMap = this.routingDataHelper.parseJobOrderJsonString(jobOrderJsonStr);
        applyRoutingOrder(jobOrderInfoMap);
    }


    public void applyRoutingOrder(List<JobOrderInfo> newOrderList) {

        applyRoutingOrder(convertToMap(newOrderList));
    }


    /**
     * remove all approved routing order and replace with this
     *
     * @param newOrderList
     */
    public void applyRoutingOrder(Map<String, JobOrderInfo> newOrderList) {
        DriverConnect driverConnect = DriverConnect.getInstance(this.context);
        DatabaseHandler dbHandler = driverConnect.getDbHandler();

        List<OMLegMisc> existingDbOrderList = new ArrayList<>();

        // Route order is preferred over order, and both are stored as plain RoutingSort, so
        // nothing written here is approved. For example, {routeOrder 4, order 2} stores 4 and
        // {order 2} stores 2; entries with neither value are dropped.
        for (JobOrderInfo newOrder : newOrderList.values()) {

            OMLegMisc omLegMisc = null;

            if (newOrder.getRouteOrder() != null) {
                omLegMisc = convertToOMLegMisc(newOrder, OMLegMisc.DataSubTypes.RoutingSort, newOrder.getRouteOrder());
            } else if (newOrder.getOrder() != null) {
                omLegMisc = convertToOMLegMisc(newOrder, OMLegMisc.DataSubTypes.RoutingSort, newOrder.getOrder());
            }

            if (null != omLegMisc) {
                existingDbOrderList.add(omLegMisc);
            }
        }


        // Approved records are deleted before the resave because applyLegSortingInfo skips
        // RoutingSort records on any leg that still has an approved order.
        dbHandler.legMiscHandler.deleteAllLegMisc(OMLegMisc.DataTypes.LegSortOrder,
                OMLegMisc.DataSubTypes.ApprovedRoutingSort);

        dbHandler.legMiscHandler.resaveAllLegMiscs(OMLegMisc.DataTypes.LegSortOrder,
                OMLegMisc.DataSubTypes.RoutingSort, existingDbOrderList);


        // Reloads after saving so legs pick up the new records, then refreshes and sends the
        // order; the request-sent flag is reset last.
        reloadAllSortingInfo();

        driverConnect.refreshJobList();


        driverConnect.sendRoutingOrderInfo();
        this.omsystem.routeSettings.setRoutingRequestSent(false);
    }

    /**
     * Sorts a copy in natural order and leaves the input collection unchanged.
     */
    public <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
        List<T> list = new ArrayList<T>(c);
        java.util.Collections.sort(list);
        return list;
    }


    /**
     * Returns true only when every leg from retrieveActiveLegsMap has a valid sorting order; with
     * no active legs it returns true.
     */
    public boolean isLastRoutingStillValid() {

        Map<String, OMLeg> activeLegMap = retrieveActiveLegsMap();

        for (OMLeg activeLeg : activeLegMap.values()) {

            if (!activeLeg.sortOrderInfo.hasValidSortingOrderInLeg()) {
                return false;
            }
        }

        return true;
    }


    /**
     * The app-wide sort setting, read through MainActivity's instance, chooses the path. Any mode
     * other than TimeReceived sorts a copy by location alone and assigns no display numbers.
     * TimeReceived splits legs into priority-job legs, casual returns without a valid order, and
     * the rest; only the rest are sorted, and the other two groups keep their input order. The
     * result is priority, then normal, then casual, numbered in that order.
     */
    public static List<OMLeg> sortLegs(List<OMLeg> legs) {
        SortedBy jobListSortedBy = OMSystem.getInstance(MainActivity.getInstance()).appSettings.getJobListSortedBy();

        if (jobListSortedBy != SortedBy.TimeReceived) {
            List<OMLeg> resultLegs = new ArrayList<>();
            resultLegs.addAll(legs);
            Collections.sort(resultLegs,
                    new JobLegSortingComparator(jobListSortedBy));
            return resultLegs;
        }

        List<OMLeg> priorityJobLegs = new ArrayList<>();
        List<OMLeg> normalLegs = new ArrayList<>();
        List<OMLeg> casualLegs = new ArrayList<>();

        for (OMLeg activeLeg : legs) {

            // ************************** PRIORITY ********************************
            if (activeLeg.job.isPriority()) {

                priorityJobLegs.add(activeLeg);
            }

            // ************************ CASUAL RETURN *****************************
            else if (activeLeg.isCasualReturnLeg() && !activeLeg.sortOrderInfo.hasValidSortingOrderInLeg()) {

                casualLegs.add(activeLeg);
            }

            // ************************** NORMAL **********************************
            else {
                normalLegs.add(activeLeg);
            }

        }

        // Collections.sort is stable, so legs that the comparator ties keep their input order.
        Collections.sort(normalLegs,
                new JobLegSortingComparator());


        List<OMLeg> resultLegs = new ArrayList<>();
        resultLegs.addAll(priorityJobLegs);
        resultLegs.addAll(normalLegs);
        resultLegs.addAll(casualLegs);

        initDisplayOrderNumber(resultLegs);


        return resultLegs;
    }

    /**
     * Older ordering: priority-job legs, legs with non-negative manual order, routed legs, legs
     * without a valid order, legs with negative manual order, then casual returns. Casual returns
     * are split off only when the routing options exclude them. Each group taken from
     * hasSortingLegs keeps the compareSortOrder order it was sorted into.
     */
    @Deprecated
    List<OMLeg> _sortLegs(List<OMLeg> legs) {
        List<OMLeg> resultLegs = new ArrayList<>();
        List<OMLeg> noSortLegs = new ArrayList<>();
        List<OMLeg> hasSortingLegs = new ArrayList<>();
        List<OMLeg> casualLegs = new ArrayList<>();

        boolean includeCasualReturns = OMSystem.getInstance(context).routeSettings.loadRoutingOptions()
                .isIncludeCasualReturns();

        for (OMLeg activeLeg : legs) {

            if (!includeCasualReturns && activeLeg.isCasualReturnLeg()) {

                casualLegs.add(activeLeg);
            } else {
                if (!activeLeg.sortOrderInfo.hasValidSortingOrderInLeg()) {
                    noSortLegs.add(activeLeg);
                } else {
                    hasSortingLegs.add(activeLeg);
                }
            }
        }

        Collections.sort(hasSortingLegs, new Comparator<OMLeg>() {
            @Override
            public int compare(OMLeg leftLeg, OMLeg rightLeg) {
                return leftLeg.sortOrderInfo.compareSortOrder(rightLeg.sortOrderInfo);
            }
        });


        // at this point, all legs with routing or manual order are in hasSortingLegs
        List<OMLeg> priorityLegs = new ArrayList<>();
        List<OMLeg> positiveManualOrderLegs = new ArrayList<>();
        List<OMLeg> negativeManualOrderLegs = new ArrayList<>();

        // move priority and manual orders into separated list,
        // and remaining legs in hasSortingLegs will be all legs with route order.
        for (Iterator<OMLeg> iter = hasSortingLegs.iterator(); iter.hasNext(); ) {

            OMLeg activeLeg = iter.next();

            // Iterator.remove drops the leg without the ConcurrentModificationException that
            // removing inside a for-each would throw.
            if (activeLeg.sortOrderInfo.isPriorityJob()) {
                priorityLegs.add(activeLeg);
                iter.remove();
            } else if (activeLeg.sortOrderInfo.getManualOrder() != null
                    && activeLeg.sortOrderInfo.getManualOrder() >= 0) {

                positiveManualOrderLegs.add(activeLeg);
                iter.remove();
            } else if (activeLeg.sortOrderInfo.getManualOrder() != null
                    && activeLeg.sortOrderInfo.getManualOrder() < 0) {
                negativeManualOrderLegs.add(activeLeg);
                iter.remove();
            }
        }


        // include priority + manual sort order into the body of result legs.
        resultLegs.addAll(priorityLegs);
        resultLegs.addAll(positiveManualOrderLegs);
        resultLegs.addAll(hasSortingLegs);
        resultLegs.addAll(noSortLegs);
        resultLegs.addAll(negativeManualOrderLegs);
        resultLegs.addAll(casualLegs);


        initDisplayOrderNumber(resultLegs);


        return resultLegs;
    }


    /**
     * Numbers legs in list order. Priority-job legs get no number. A leg with a priority,
     * non-negative manual or routing order (checked in that order) takes the next positive number,
     * and a negative manual order takes the next negative one. For example, [priority job,
     * priority 2, manual 5, manual -1, routing 7, none] gets null, 1, 2, -1, 3, null: the number
     * reflects position, not the stored value.
     */
    private static void initDisplayOrderNumber(List<OMLeg> resultLegs) {

        int routingOrderNum = 0;
        int negativeManualOrder = 0;
        for (OMLeg legToDisplay : resultLegs) {
            // Cleared first, so a leg that lost its order does not keep an old number.
            legToDisplay.setSortOrder(null);

            if (legToDisplay.sortOrderInfo.isPriorityJob()) {
                // priority jobs get no display number
            } else if (legToDisplay.sortOrderInfo.getPriorityOrder() != null) {
                routingOrderNum++;

                legToDisplay.setSortOrder(routingOrderNum);
            } else if (legToDisplay.sortOrderInfo.getManualOrder() != null) {
                if (legToDisplay.sortOrderInfo.getManualOrder() >= 0) {
                    routingOrderNum++;
                    legToDisplay.setSortOrder(routingOrderNum);
                } else {
                    negativeManualOrder--;

                    legToDisplay.setSortOrder(negativeManualOrder);
                }
            } else if (legToDisplay.sortOrderInfo.getRoutingOrder() != null) {
                routingOrderNum++;

                legToDisplay.setSortOrder(routingOrderNum);
            }
        }
    }

    /**
     * Writes each leg's sort info to standard error between banner lines.
     */
    private static void _printDebugInfo(List<OMLeg> sortedLegs) {

        System.err.println("**************************************");

        for (OMLeg activeLeg : sortedLegs) {
            activeLeg.sortOrderInfo.printDebugInfo();
        }
        System.err.println("**************************************");
    }

    /**
     * Job list sort modes; value is the stored integer form of each mode.
     */
    public enum SortedBy {

        TimeReceived(0),
        Suburb(1);


        public final int value;

        SortedBy(int value) {

            this.value = value;
        }

        public static SortedBy convert(int databaseValue) {
            return convert(databaseValue, TimeReceived);
        }

        /**
         * Searches the constants in turn and returns the given default for an unknown value; for
         * example, convert(5) gives TimeReceived and convert(1) gives Suburb.
         */
        public static SortedBy convert(int databaseValue, SortedBy forReturnDefault) {
            for (SortedBy selLaf : SortedBy.values()) {

                if (selLaf.value == databaseValue)
                    return selLaf;
            }
            return forReturnDefault;
        }
    }


    /**
     * With a mode set, it compares by that mode only. Without one, it compares priority order,
     * then manual order, then routing order, moving to the next key only when both legs lack the
     * current one.
     */
    public static class JobLegSortingComparator implements Comparator<OMLeg> {

        final SortHelper sortHelper = new SortHelper();
        final SortedBy sortedBy;

        public JobLegSortingComparator() {
            sortedBy = null;
        }

        public JobLegSortingComparator(SortedBy sortBy) {
            this.sortedBy = sortBy;
        }

        /**
         * Only Suburb compares anything: it compares locations with StringUtils.compare, where a
         * null location sorts before any other. Every other mode returns 0 for all pairs.
         */
        public int compare(OMLeg leftLeg, OMLeg rightLeg, SortedBy sortedBy) {
            int compareValue = 0;
            if (sortedBy == SortedBy.Suburb) {
                compareValue = StringUtils.compare(leftLeg.getLocation(), rightLeg.getLocation());
            }
            return compareValue;
        }

        @Override
        public int compare(OMLeg leftLeg, OMLeg rightLeg) {

            if (sortedBy != null) {
                return compare(leftLeg, rightLeg, sortedBy);
            }

            Integer priorityOrder1 = leftLeg.sortOrderInfo.getPriorityOrder();
            Integer priorityOrder2 = rightLeg.sortOrderInfo.getPriorityOrder();

            // When only one leg has a priority order, the manual null rules decide here: the leg
            // with the order goes first unless its value is negative.
            if (!sortHelper.isBothNull(priorityOrder1, priorityOrder2)) {
                // either of leg has priority sorting order
                return sortHelper.compareForSorting(priorityOrder1, priorityOrder2, false);
            }


            Integer manualOrder1 = leftLeg.sortOrderInfo.getManualOrder();
            Integer manualOrder2 = rightLeg.sortOrderInfo.getManualOrder();

            if (!sortHelper.isBothNull(manualOrder1, manualOrder2)) {
                // either of leg has manual order
                return sortHelper.compareForSorting(manualOrder1, manualOrder2, false);
            }

            Integer routingOrder1 = leftLeg.sortOrderInfo.getRoutingOrder();
            Integer routingOrder2 = rightLeg.sortOrderInfo.getRoutingOrder();


            // Routing order uses the auto rules, so a leg without a routing order sorts before one
            // with a non-negative routing order.
            return sortHelper.compareForSorting(routingOrder1, routingOrder2, true);
        }

        public static class SortHelper {

            /**
             * Gives the same result as compareForSorting and also prints it with the label to
             * standard error.
             */
            public int compareForSortingDebug(String debugText, Integer order1, Integer order2, boolean isAutoOrder) {

                int compareForSorting = compareForSorting(order1, order2, isAutoOrder);

                System.err.println(debugText + ": " + order1 + ", " + order2 + " = " + compareForSorting);
                return compareForSorting;
            }

            /**
             * Manual ordering (isAutoOrder false) puts non-negative values first in ascending
             * order, then nulls, then negative values in ascending order; for example, [2, null,
             * -1, 0, -3] sorts to 0, 2, null, -3, -1. isAutoOrder flips only the null-versus-value
             * results; two nulls tie.
             */
            public int compareForSorting(Integer order1, Integer order2, boolean isAutoOrder) {

                if (order1 == null && order2 == null) {

                    return 0;
                } else if (order1 == null && order2 != null) {

                    if (order2 >= 0) {
                        // for manual order, a null value is placed after a positive order value
                        return (isAutoOrder ? -1 : 1);
                    } else {

                        // for manual order, a negative order value is placed after a null value
                        return (isAutoOrder ? 1 : -1);
                    }
                } else if (order1 != null && order2 == null) {

                    if (order1 >= 0) {
                        // for manual order, a positive order value is placed before a null value
                        return (isAutoOrder ? 1 : -1);
                    } else {

                        // for manual order, a negative order value is placed after a null value
                        return (isAutoOrder ? -1 : 1);
                    }
                }


                // Both values are non-null here: non-negatives go before negatives, and each side
                // sorts in plain ascending order, so -3 comes before -1, whatever isAutoOrder is.
                if (order1 >= 0 && order2 >= 0) {

                    return order1.compareTo(order2);
                } else if (order1 < 0 && order2 >= 0) {

                    // positive order is placed before negative order
                    return 1;
                } else if (order1 >= 0 && order2 < 0) {

                    return -1;
                }

                // both order is smaller than 0
                return order1.compareTo(order2);
            }

            public boolean isBothNull(Integer order1, Integer order2) {
                return order1 == null && order2 == null;
            }

        }
    }


}
