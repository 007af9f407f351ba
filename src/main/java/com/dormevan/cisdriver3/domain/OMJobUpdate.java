/*
 * Holds a list of job dimensions plus pickup and delivery wait times. The wait times are created
 * lazily by their getters, so callers always receive a usable holder.
 */
package com.dormevan.cisdriver3.domain;

import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OMJobUpdate {

	public class WaitTime {
		int minutes = 0;
		String reason = "";

		public int getMinutes() {
			return minutes;
		}

		public void setMinutes(int minutes) {
			this.minutes = minutes;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		/**
		 * A WaitTime counts as empty only when its minutes are zero or less and its reason is
		 * blank. For example, 0 minutes with a reason is not empty.
		 */
		public boolean isEmpty() {
			return this.minutes <= 0 && StringUtil.isBlank(this.reason);
		}
	}

	List<OMJobDimension> dimensions = new ArrayList<OMJobDimension>();
	/**
	 * These fields stay null until the matching getter creates the holder.
	 */
	WaitTime pickupWaitTime = null;
	WaitTime deliveryWaitTime = null;

	public static OMJobDimension getDimensionInstance() {
		return new OMJobDimension();
	}

	public WaitTime getPickupWaitTime() {
		if (this.pickupWaitTime == null) {
			this.pickupWaitTime = new WaitTime();
		}
		return this.pickupWaitTime;
	}

	public WaitTime getDeliveryWaitTime() {
		if (this.deliveryWaitTime == null) {
			this.deliveryWaitTime = new WaitTime();
		}
		return this.deliveryWaitTime;
	}

	public List<OMJobDimension> getDimensions() {
		return dimensions;
	}

	public void setDimensions(List<OMJobDimension> dimensions) {
		this.dimensions = dimensions;
	}

}
