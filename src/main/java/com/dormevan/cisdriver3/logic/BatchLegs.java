/*
 * Holds the legs the calling activity was asked to act on, loaded once from its intent's
 * "selectedLegs" extra. From them it derives totals, consolidated copies, an HTML summary and the
 * earliest wait time. The constructor resolves each "jobNo:legId" entry through DriverConnect's
 * job store. consolidatedLegs builds new leg instances and merges those sharing an address and job
 * instructions. generateLegDetailsHTMLContents renders either the raw list or the consolidated
 * one, and hasWaitTime builds on findEarliestWaitTime.
 */
package com.dormevan.cisdriver3.logic;

import android.app.Activity;

import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchLegs {
	List<OMLeg> legs = new ArrayList<OMLeg>();
	final Activity activity;

	public BatchLegs(final Activity activity) {
		this.activity = activity;

		// The intent is expected to carry this extra; a null list would make the loop below throw
		// out of the constructor.
		ArrayList<String> selectedLegs = this.activity.getIntent()
				.getStringArrayListExtra("selectedLegs");

		// each entry is "jobNo:legId"
		DriverConnect driverConnect = DriverConnect.getInstance(activity);
		List<OMLeg> jobLegs = new ArrayList<OMLeg>();
		for (String entry : selectedLegs) {
			try {
				// An entry that does not split into exactly two parts is skipped. A non-numeric
				// part or a failed lookup is caught and printed, so one bad entry does not stop
				// the rest.
				String[] keys = StringUtil.split(entry, ":");
				if (keys != null && keys.length == 2) {
					// get legs
					int jobNo = Integer.parseInt(keys[0]);
					int legId = Integer.parseInt(keys[1]);

					OMLeg leg = driverConnect.getJobStore().getLegByLegId(jobNo,
							legId);
					jobLegs.add(leg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		legs = jobLegs;
	}

	public List<OMLeg> getLegs() {
		return this.legs;
	}

	/**
	 * Sums the selected legs, not the consolidated copies; an empty selection gives 0.
	 */
	public int getTotalItems() {
		int totalItems = 0;
		for (OMLeg leg : legs) {
			totalItems += leg.getItems();
		}
		return totalItems;
	}

	public List<OMLeg> consolidatedLegs() {
		List<OMLeg> uniqueLegs = new ArrayList<OMLeg>();
		for (OMLeg leg : this.legs) {
			// Merging works on these new instances, so the totals added below do not touch the
			// legs in this.legs. The tag starts as the copy's job number.
			OMLeg copyLeg = leg.job.newOMLegInstance(leg.getLegId());
			copyLeg.setLineNo(leg.getLineNo());
			copyLeg.setWeight(leg.getWeight());
			copyLeg.setItems(leg.getItems());
			copyLeg.setCubicVol(leg.getCubicVol());
			copyLeg.setLocation(leg.getLocation());
			copyLeg.setAddress1(leg.getAddress1());
			copyLeg.setAddress2(leg.getAddress2());
			copyLeg.setAddress3(leg.getAddress3());
			copyLeg.setCompany(leg.getCompany());
			copyLeg.setTag(copyLeg.getJobNo() + "");

			boolean uniqueLegNotFound = true;
			// For example, legs from jobs 101 (2 items) and 102 (3 items) at the same address with
			// the same instructions, ignoring case, become one leg with 5 items and tag "101,
			// 102". Entries already in the list differ from one another, so at most one of them
			// can match.
			for (OMLeg otherLeg : uniqueLegs) {
				// compare all addresses
				if (StringUtil.equalsIgnoreCase(copyLeg.getFullAddress(),
						otherLeg.getFullAddress()) &&
						StringUtil.equalsIgnoreCase(
								copyLeg.job.getExtraInfo(),
								otherLeg.job.getExtraInfo())) {
					// 2. consolidation
					otherLeg.setItems(otherLeg.getItems()
							+ copyLeg.getItems());
					otherLeg.setWeight(otherLeg.getWeight()
							+ copyLeg.getWeight());
					otherLeg.setCubicVol(otherLeg.getCubicVol()
							+ copyLeg.getCubicVol());
					otherLeg.setTag(otherLeg.getTag() + ", "
							+ copyLeg.getJobNo());
					uniqueLegNotFound = false;
				}
			}

			if (uniqueLegNotFound)
				uniqueLegs.add(copyLeg);
		}
		return uniqueLegs;
	}

	public String generateLegDetailsHTMLContents(boolean isFlagFall,
			boolean showSpecialInstructions) {
		StringBuilder contents = new StringBuilder();
		contents.append("<html>");

		contents.append("<head><style type=\"text/css\">td { vertical-align: top; }td.nowrap { white-space: nowrap; }</style></head>");

		contents.append("<body>");

		boolean isFirstTime = true;
		// In flag-fall mode the consolidated copies are shown with their merged job-number tag.
		// Otherwise the original legs are shown with their wait times.
		List<OMLeg> filteredLegs = isFlagFall ? consolidatedLegs() : this.legs;
		for (OMLeg leg : filteredLegs) {
			if (isFirstTime)
				isFirstTime = false;
			else
				contents.append("<hr/>");

			contents.append("<table border=\"0\" width=\"100%\">");
			contents.append("  <tr>");
			if (isFlagFall) {
				contents.append("    <td class=\"nowrap\" colspan=\"3\"><b>JobNo:</b> ");
				contents.append(leg.getTag());
				contents.append("    </td>");
			} else {
				contents.append("    <td class=\"nowrap\"><b>JobNo:</b> ");
				contents.append(leg.getJobNo());
				contents.append("    </td>");
				if (leg.getWaitTime() != null) {
					contents.append("    <td class=\"nowrap\" colspan=\"2\" align=\"right\"><b>Wait time:</b> ");
					// calculate wait time
					contents.append(DateTimeUtil.calDifferenceInMinutes(
							DateTimeUtil.now(), leg.getWaitTime()));
					contents.append("mins");
					contents.append("  </td>");
				}
			}

			contents.append("  </tr>");
			contents.append("  <tr>");
			contents.append("    <td class=\"nowrap\"><b>Itm:</b> ");
			contents.append(leg.getItems());
			contents.append("</td>");
			contents.append("    <td class=\"nowrap\"><b>KG:</b> ");
			contents.append(leg.getWeight());
			contents.append("</td>");
			contents.append("    <td class=\"nowrap\"><b>Cubic:</b> ");
			contents.append(leg.getCubicVol());
			contents.append("</td>");
			contents.append("  </tr>");
			contents.append("  <tr><td colspan=\"3\"><p>");
			contents.append(leg.getFullAddress());
			contents.append("</p>");
			contents.append("  </td></tr>");

			// special instruction
			String extraInfo = leg.job != null && StringUtil.isNotBlank(leg.job.getExtraInfo())?leg.job.getExtraInfo():"";
			if (showSpecialInstructions && StringUtil.isNotBlank(extraInfo)) {
				contents.append("  <tr><td colspan=\"3\"><b>Spercial Instructions:</b>");
				contents.append("  </td></tr>");
				contents.append("  <tr><td colspan=\"3\"><p>");
				contents.append(extraInfo);
				contents.append("</p>");
				contents.append("  </td></tr>");
			}

			contents.append("</table>");
		}

		contents.append("</body>");
		contents.append("</html>");

		return contents.toString();
	}

	/**
	 * Returns null when no leg has a wait time. Keeps the leg with the earliest wait time, each
	 * measured from the single captured "now"; on a tie the earlier leg in the list stays.
	 */
	public OMLeg findEarliestWaitTime() {
		Date lowestNum = DateTimeUtil.now();
		OMLeg findLeg = null;
		for (OMLeg leg : legs) {
			// find the earliest
			if (leg.getWaitTime() == null)
				continue;

			if (findLeg == null) {
				findLeg = leg;
				continue;
			}

			// Both differences are taken from the same captured time with the same flag, so only
			// their order matters. The first leg with a wait time seeds the search.
			long curr = DateTimeUtil.calDifferenceInSeconds(
					lowestNum, findLeg.getWaitTime(), false);
			long numToCheck = DateTimeUtil.calDifferenceInSeconds(
					lowestNum, leg.getWaitTime(), false);

			if (numToCheck < curr)
				findLeg = leg;
		}
		return findLeg;
	}

	public boolean hasWaitTime() {
		OMLeg leg = findEarliestWaitTime();
		// True only when at least one leg has a wait time.
		return leg != null && leg.getWaitTime() != null;
	}
}
