/*
 * Keeps the driver's jobs in memory, in two insertion-ordered maps keyed by job id, one for active
 * jobs and one for completed jobs, filled from the database handler. loadJobs fills the active map
 * first and then the completed map. After that, syncJobChanges moves each changed job between the
 * maps according to whether it is cancelled, completed or still running. The read methods build
 * new lists under one shared lock. These lists hold jobs, legs filtered by routing settings, or a
 * completed-leg history sorted by action time. The leg lookups fall back to the database when the
 * active map has no match.
 */
package com.dormevan.cisdriver3.domain;

import android.content.Context;

import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OMJobStore {

	protected final DatabaseHandler dbHandler;
	protected final OMSystem omsystem;
	protected final Context context;
	/**
	 * This is the one monitor for both job maps. Every method that reads or changes them
	 * synchronizes on it, so a list is never built while a load or syncJobChanges is rewriting a
	 * map.
	 */
	protected final Object locker = new Object();

	/**
	 * syncJobChanges removes a job id from the other map whenever it puts that id into one of
	 * these maps.
	 */
	protected Map<Integer, OMJob> activeJobs = new LinkedHashMap<Integer, OMJob>();
	protected Map<Integer, OMJob> completedJobs = new LinkedHashMap<Integer, OMJob>();
	protected final JobSortingHelper jobSortingHelper;

	public OMJobStore(Context context, DatabaseHandler dbHandler) {
		this.dbHandler = dbHandler;
		this.omsystem = OMSystem.getInstance(context);
		this.context = context;
		this.jobSortingHelper = JobSortingHelper.getInstance(context);
	}

	/**
	 * The returned list is new, so callers can iterate it without holding the lock, but the OMJob
	 * objects in it are the same instances held in the map.
	 */
	public List<OMJob> getActiveJobs() {
		synchronized (locker) {
			final List<OMJob> jobs = new ArrayList<OMJob>();
			for (OMJob job : this.activeJobs.values()) {
				jobs.add(job);
			}
			return jobs;
		}
	}

	public List<OMLeg> getActiveLegsInUnsortedOrder() {
		return getActiveLegsInUnsortedOrder(true, false);
	}

	public List<OMLeg> getActiveLegsInUnsortedOrder(boolean includeCasualReturnLegs) {
		return getActiveLegsInUnsortedOrder(includeCasualReturnLegs, false);
	}

	public List<OMLeg> getActiveLegsInUnsortedOrder(boolean includeCasualReturnLegs, boolean showSecondLeg) {
		synchronized (locker) {
			List<OMLeg> activeLegs = new ArrayList<OMLeg>();
			for (Integer jobId : this.activeJobs.keySet()) {
				OMJob job = this.activeJobs.get(jobId);

				for (OMLeg leg : job.getLegs()) {
					// Completed legs are skipped; casual return legs only when they are not wanted
					// and the leg is not the first one.
					boolean skip = leg.isCompleted()
							|| !leg.isFirstLeg()
							&& !includeCasualReturnLegs
							&& leg.isCasualReturnLeg();
					if (skip) {
						continue;
					}
					// In the predictive-routing case, pickup legs are always listed. Other legs
					// are listed only when showSecondLeg is set or when all of the job's pickup
					// legs are completed.
					boolean checkWaypointQueue = omsystem.isEnableRouting()
							&& omsystem.routeSettings.isPredictiveRoutingVersion()
							&& !job.isAllDayHire();
					if (checkWaypointQueue) {
						if (leg.isPickupAction()) {
							activeLegs.add(leg);
						} else if (showSecondLeg) {
							activeLegs.add(leg);
						} else if (job.isAllPickupLegsCompleted()) {
							activeLegs.add(leg);
						}
					} else {
						activeLegs.add(leg);
						// With routing off, only the first leg that is not skipped is added,
						// unless the first leg is completed or showSecondLeg is set. For example,
						// a new two-leg job yields only leg one, while one whose first leg is done
						// yields only leg two.
						if (!job.isFirstLegCompleted() && !showSecondLeg) {
							break;
						}
					}
				}
			}

			return activeLegs;
		}
	}

	public List<OMLeg> getActiveLegs() {
		return getActiveLegs(true, false);
	}

	/**
	 * Java monitors are re-entrant, so the unsorted variant can take the same lock again. When
	 * showSecondLeg is set, the legs keep job-map order.
	 */
	public List<OMLeg> getActiveLegs(boolean includeCasualReturnLegs, boolean showSecondLeg) {
		synchronized (locker) {
			List<OMLeg> activeLegs = getActiveLegsInUnsortedOrder(includeCasualReturnLegs, showSecondLeg);

			if (!showSecondLeg) {
				// The legs are sorted on each call.
				activeLegs = JobSortingHelper.sortLegs(activeLegs);
			}

			return activeLegs;
		}
	}

	/**
	 * Whichever order the caller passes the two dates in, selectCompletedJobs receives the later
	 * date first. This reads straight from the database without touching the maps.
	 */
	public List<OMJob> getCompletedJobs(Date minDate, Date maxDate) {
		if (minDate.before(maxDate)) {
			return dbHandler.selectCompletedJobs(maxDate, minDate);
		} else {
			return dbHandler.selectCompletedJobs(minDate, maxDate);
		}
	}

	/**
	 * Completed jobs add every leg except the first one. Active jobs add each completed leg that
	 * is neither first nor second. They also add at most one of job.getLeg(1) or job.getLeg(0),
	 * and index 1 wins when both are completed.
	 */
	public List<OMLeg> getCompletedLegs() {
		synchronized (locker) {
			List<OMLeg> legs = new ArrayList<OMLeg>();
			for (OMJob job : this.completedJobs.values()) {
				for (OMLeg leg : job.getLegs()) {
					if (leg.isFirstLeg()) {
						continue;
					}
					if (leg.isSecondLeg()) {
						legs.add(leg);
						continue;
					}
					legs.add(leg);
				}
			}

			for (OMJob job : this.activeJobs.values()) {
				boolean found = false;
				for (OMLeg leg : job.getLegs()) {
					if (leg.isFirstLeg() || leg.isSecondLeg()) {
						// Both the first leg and the second leg reach this branch, so found keeps
						// the pair from being added twice.
						if (found) {
							continue;
						}

						OMLeg legCandidate = job.getLeg(0);
						OMLeg legDeliver = job.getLeg(1);

						if (legDeliver != null && legDeliver.isCompleted()) {
							legs.add(legDeliver);
							found = true;
						} else if (legCandidate != null && legCandidate.isCompleted()) {
							legs.add(legCandidate);
							found = true;
						}
					} else {
						if (leg.isCompleted()) {
							legs.add(leg);
						}
					}
				}
			}

			Collections.sort(legs, new LegActionTimeComparator());

			return legs;
		}
	}

	/**
	 * The map is cleared before the query, so if the query fails the error is only logged and the
	 * map stays empty instead of keeping stale jobs.
	 */
	public void loadCompletedJobs() {
		synchronized (locker) {
			try {
				this.completedJobs.clear();
				List<OMJob> jobs = getJobs(true);
				for (OMJob job : jobs) {
					this.completedJobs.put(job.getJobId(), job);
				}
			} catch (Exception err) {
				DriverConnect.Loggers.getError().Write("err", err);
			}
		}
	}

	public List<OMJob> getUnnotifiedJobs() {
		synchronized (locker) {
			List<OMJob> jobs = new ArrayList<OMJob>();
			for (int jobId : activeJobs.keySet()) {
				OMJob job = this.activeJobs.get(jobId);
				if (StringUtil.equalsIgnoreCase(job.getStatus(), OMJob.JobStatuses.NEW.code)
						|| StringUtil.equalsIgnoreCase(job.getStatus(), OMJob.JobStatuses.UPDATED.code)) {
					jobs.add(job);
				}

			}
			return jobs;
		}
	}

	public OMLeg getLeg(int jobId, int legNo) {
		return getLeg(jobId, legNo, true);
	}

	/**
	 * This searches only the active map, by getLineNo. The database is asked only if fromDB is set
	 * and nothing matched. It returns null when neither source has the leg, and the completed map
	 * is never searched.
	 */
	public OMLeg getLeg(int jobId, int legNo, boolean fromDB) {
		synchronized (locker) {
			OMJob job = this.activeJobs.get(jobId);

			OMLeg omleg = null;
			if (job != null) {
				for (OMLeg leg : job.getLegs()) {
					if (leg.getLineNo() == legNo) {
						omleg = leg;
						break;
					}
				}

			}

			if (fromDB && omleg == null) {
				OMJob dbJob = dbHandler.selectJobWithLegs(jobId);
				if (dbJob != null) {
					omleg = dbJob.getLegByLineNo(legNo);
				}
			}

			return omleg;
		}
	}

	public OMLeg getLegByLegId(int jobId, int legId) {
		return getLegByLegId(jobId, legId, true);
	}

	/**
	 * This is the same lookup as getLeg, except that it matches getLegId instead of the line
	 * number.
	 */
	public OMLeg getLegByLegId(int jobId, int legId, boolean fromDB) {
		synchronized (locker) {
			OMJob job = this.activeJobs.get(jobId);

			OMLeg omleg = null;
			if (job != null) {
				for (OMLeg leg : job.getLegs()) {
					if (leg.getLegId() == legId) {
						omleg = leg;
						break;
					}
				}

			}

			if (fromDB && omleg == null) {
				OMJob dbJob = dbHandler.selectJobWithLegs(jobId);
				if (dbJob != null) {
					omleg = dbJob.getLegByLegId(legId);
				}
			}

			return omleg;
		}
	}

	/**
	 * When an id is in both maps, the active entry is returned. There is no database fallback.
	 */
	public OMJob getJob(int jobId) {
		synchronized (locker) {
			if (activeJobs.containsKey(jobId)) {
				return this.activeJobs.get(jobId);
			}

			if (completedJobs.containsKey(jobId)) {
				return this.completedJobs.get(jobId);
			}

			return null;
		}
	}

	/**
	 * Legs sort by ascending action time, and any leg without a time is placed before every leg
	 * that has one. Two null times compare equal, so the stable Collections.sort keeps their list
	 * order.
	 */
	public class LegActionTimeComparator implements Comparator<OMLeg> {

		@Override
		public int compare(OMLeg leg1, OMLeg leg2) {
			if (leg1.getActionTime() != null && leg2.getActionTime() != null) {
				return leg1.getActionTime().compareTo(leg2.getActionTime());
			}
			if (leg1.getActionTime() == null && leg2.getActionTime() == null) {
				return 0;
			}
			if (leg1.getActionTime() == null) {
				return -1;
			}
			return 1;
		}
	}

	/**
	 * A cancelled job is dropped from both maps. A completed job goes into the completed map, and
	 * any other job replaces its entry in the active map. A null argument changes nothing.
	 */
	public void syncJobChanges(OMJob changedJob) {
		synchronized (locker) {
			if (changedJob != null) {
				int jobId = changedJob.getJobId();
				if (changedJob.isCancelled()) {
					if (activeJobs.containsKey(jobId)) {
						activeJobs.remove(jobId);
					}
					if (completedJobs.containsKey(jobId)) {
						completedJobs.remove(jobId);
					}
				} else if (changedJob.isCompleted()) {
					if (!changedJob.getStatus().equalsIgnoreCase(OMJob.JobStatuses.COMPLETED.code)) {
						// If the database update fails, the error is logged and the job is still
						// moved into the completed map.
						try {
							dbHandler.updateJobStatus(changedJob, OMJob.JobStatuses.COMPLETED);
						} catch (Exception err) {
							DriverConnect.Loggers.getError().Write("Err", err);
						}
					}

					// In a LinkedHashMap, putting an existing key keeps its old position, so
					// removing the key first moves the job to the end of the order.
					if (completedJobs.containsKey(jobId)) {
						completedJobs.remove(jobId);
					}
					completedJobs.put(jobId, changedJob);

					if (activeJobs.containsKey(jobId)) {
						activeJobs.remove(jobId);
					}
				} else {
					if (activeJobs.containsKey(jobId)) {
						activeJobs.remove(jobId);
					}
					activeJobs.put(jobId, changedJob);

					if (completedJobs.containsKey(jobId)) {
						completedJobs.remove(jobId);
					}
				}

			}
			getActiveLegs();
		}

	}

	/**
	 * If the query throws, the exception propagates and leaves the active map cleared. When the
	 * query returns a duplicate id, the first occurrence is kept. Sorting info is loaded from a
	 * copied list of the loaded jobs.
	 */
	public void loadActiveJobs() throws Exception {
		synchronized (locker) {
			activeJobs.clear();
			List<OMJob> jobs = getJobs(false);
			for (OMJob job : jobs) {
				if (!activeJobs.containsKey(job.getJobId())) {
					activeJobs.put(job.getJobId(), job);
				}
			}

			List<OMJob> tmpOrders = new ArrayList<OMJob>(activeJobs.values());
			jobSortingHelper.loadSortingInfoFor(tmpOrders);
		}
	}

	/**
	 * An exception in loadActiveJobs skips loadCompletedJobs entirely, whereas loadCompletedJobs
	 * only logs its own errors.
	 */
	public void loadJobs() throws Exception {
		loadActiveJobs();
		loadCompletedJobs();
	}

	List<OMJob> getJobs(boolean completedJobs) throws Exception {
		List<OMJob> jobs = new ArrayList<OMJob>();
		return jobs = dbHandler.selectAllJobs(completedJobs);
	}

	/**
	 * The result is 0 when the id is in neither map.
	 */
	public int getJobNo(int jobId) {
		synchronized (locker) {
			final OMJob job = getJob(jobId);
			if (job != null)
				return job.getJobNo();
			return 0;
		}
	}

}
