package com.dormevan.cisdriver3.logic;

import static org.junit.Assert.assertEquals;

import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
	@Test
	public void jobMessageBecomesJobWithPickupDeliveryAndExtraLeg() {
		OMJob job = new DataParser().parseJob(new OMInMessage("MsgType=J\nUID=123\nJobID=5001\nJobNo=777\n"
				+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=ACME\nItems=2\nToAct=D\nToLoc=PARRAMATTA\nToCoy=WIDGETS\nToItems=2\n"
				+ "FojLoc03=RYDE\nFojCoy03=THIRD\nFojAct03=D\nFojItm03=1"));
		assertEquals(5001, job.getJobId());
		assertEquals(777, job.getJobNo());
		assertEquals(3, job.getLegs().size());
		assertEquals("ACME", job.getLegs().get(0).getCompany());
		assertEquals("WIDGETS", job.getLegs().get(1).getCompany());
		assertEquals("THIRD", job.getLegs().get(2).getCompany());
		assertEquals(1, job.getLegs().get(2).getItems());
	}
}
