/*
 * Parses driver job messages with DataParser and stores one through the DatabaseHandler singleton.
 * Fr fields make the first leg, To fields the second, and each numbered Foj group one more leg, in
 * that order; the stored copy is then read back by JobID.
 */
package com.dormevan.cisdriver3.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
	@Test
	public void jobMessageBecomesJobWithPickupDeliveryAndExtraLeg() {
		// The Foj group numbered 03 adds a third leg with its own company and item count.
		OMJob job = new DataParser().parseJob(new OMInMessage("MsgType=J\nUID=123\nJobID=5001\nJobNo=777\n"
				+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=ACME\nItems=2\nToAct=D\nToLoc=PARRAMATTA\nToCoy=WIDGETS\nToItems=2\n"
				+ "FojLoc03=RYDE\nFojCoy03=THIRD\nFojAct03=D\nFojItm03=1"));
		assertEquals(5001, job.getJobId());
		assertEquals(777, job.getJobNo());
		assertEquals(3, job.getLegs().size());
		assertEquals("ACME", job.getLegs().get(0).getCompany());
		assertEquals("WIDGETS", job.getLegs().get(1).getCompany());
		assertEquals("THIRD", job.getLegs().get(2).getCompany());
		// FojItm03=1 gives that leg one item.
		assertEquals(1, job.getLegs().get(2).getItems());
	}

	@Test
	public void aStoredJobReadsBackItsTextCutToTheColumnAndAnUnsetTextAsNull() throws Exception {
		// Longer than 60 characters; the 60th character is the apostrophe of "Jo's", so the cut
		// leaves the quote as the last character.
		String company = "Northern Beaches Freight and Logistics Warehouse Dock 12 Jo's Corner";
		OMJob job = new DataParser().parseJob(new OMInMessage("MsgType=J\nUID=123\nJobID=5002\nJobNo=778\n"
				+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=" + company + "\nToAct=D\nToLoc=RYDE\nToCoy=WIDGETS"));
		// A null text has to come back from the round trip as null.
		job.getLegs().get(1).setAddress2(null);
		DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
		db.insertJob(job);
		OMJob stored = db.selectJobWithLegs(5002);
		assertEquals(company.substring(0, 60), stored.getLegs().get(0).getCompany());
		assertNull(stored.getLegs().get(1).getAddress2());
	}
}
