package com.dormevan.cisdriver3.logic;

import com.dormevan.cisdriver3.domain.OMLeg;

/**
 * class to hold the compared two legs
 */
class CompareLegs {
	/**
	 * Either side may be null: leg1 only for a leg in the first job, leg2 only for one in the
	 * second.
	 */
	OMLeg leg1 = null;
	OMLeg leg2 = null;
}
