/*
 * Gives each leg a display number for the job list from a list of OMLeg or RoutingAddress items;
 * an address counts through its leg, and other items are skipped. The constructor sorts the legs
 * with JobSortingHelper.sortLegs and numbers them once, and getDisplayNumber only looks numbers
 * up. Numbers therefore do not follow later changes to the legs or their orders.
 */
package com.dormevan.cisdriver3.routing;

import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.RoutingAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortOrderDisplayHelper<T> {
    Map<String, Integer> displayOrderMap = new HashMap<>();
    final List<OMLeg> legs = new ArrayList<>();

    public SortOrderDisplayHelper(List<T> inLegs) {

        if (inLegs != null && inLegs.size() > 0) {

            for (T inLeg : inLegs) {

                if (inLeg instanceof OMLeg) {
                    legs.add((OMLeg) inLeg);
                } else if (inLeg instanceof RoutingAddress) {
                    if (((RoutingAddress) inLeg).getLeg() != null) {
                        legs.add(((RoutingAddress) inLeg).getLeg());
                    }
                }
            }

        }
        initSortOrderDisplay();
    }

    /**
     * Returns 0 for a null or other-typed argument, an address without a leg, a leg missing from
     * the constructor list, a priority-job leg, and a leg with no order.
     */
    public int getDisplayNumber(T inLegOrAddress) {
        OMLeg inLeg = null;
        if (inLegOrAddress instanceof OMLeg) {
            inLeg = (OMLeg) inLegOrAddress;
        } else if (inLegOrAddress instanceof RoutingAddress) {
            inLeg = ((RoutingAddress) inLegOrAddress).getLeg();
        }
        Integer displayNumber = 0;
        if (null != inLeg) {
            String legUniqueKey = inLeg.getUniqueId();
            displayNumber = displayOrderMap.get(legUniqueKey);
            displayNumber = displayNumber != null ? displayNumber : 0;
        }
        return displayNumber;
    }

    /**
     * Uses the same numbering as initDisplayOrderNumber but keeps it in the map, with 0 for
     * unnumbered legs; for example, [priority job, manual 5, manual -1, routing 7] maps to 0, 1,
     * -1, 2. In any mode other than TimeReceived, the legs come back in location order, so the
     * positive numbers follow that order.
     */
    private void initSortOrderDisplay() {

        List<OMLeg> sortJobLegs = JobSortingHelper.sortLegs(legs);

        displayOrderMap.clear();

        int routingOrderNum = 0;
        int negativeManualOrder = 0;

        for (OMLeg legToDisplay : sortJobLegs) {

            String legUniqueKey = legToDisplay.getUniqueId();
            // 0 is written first so that every sorted leg has an entry even when it gets no
            // number.
            displayOrderMap.put(legUniqueKey, 0);
            if (legToDisplay.sortOrderInfo.isPriorityJob()) {
                // priority jobs keep display number 0
            } else if (legToDisplay.sortOrderInfo.getPriorityOrder() != null) {
                routingOrderNum++;
                displayOrderMap.put(legUniqueKey, routingOrderNum);
            } else if (legToDisplay.sortOrderInfo.getManualOrder() != null) {
                if (legToDisplay.sortOrderInfo.getManualOrder() >= 0) {
                    routingOrderNum++;
                    displayOrderMap.put(legUniqueKey, routingOrderNum);
                } else {
                    negativeManualOrder--;

                    displayOrderMap.put(legUniqueKey, negativeManualOrder);
                }
            } else if (legToDisplay.sortOrderInfo.getRoutingOrder() != null) {

                routingOrderNum++;

                displayOrderMap.put(legUniqueKey, routingOrderNum);
            }
        }
    }


}
