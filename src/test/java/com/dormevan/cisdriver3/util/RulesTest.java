/*
 * Checks utility rules on Robolectric's application: DateTimeUtil differences, how
 * SystemPhotoStorage names and finds job photos, DeviceUuidFactory's id, the JSON round trip of
 * OMSpecificSystemSettings, and the range filter UIViewHelper puts on an EditText.
 */
package com.dormevan.cisdriver3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.dormevan.cisdriver3.device.DeviceUuidFactory;
import com.dormevan.cisdriver3.domain.OMSpecificSystemSettings;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.system.SystemPhotoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/**
 * The rules the jobs rest on: date differences, job photo file names, the device id the server checks, the settings kept
 * across starts, the number fields of the detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void elapsedTimeIsPositiveEitherWayAndTheThreeArgumentFormKeepsTheSign() {
		// The dates are 150,000 ms, or 150 s, apart.
		Date earlier = new Date(1_000_000L), later = new Date(1_000_000L + 150_000L);
		assertEquals(150, DateTimeUtil.calDifferenceInSeconds(later, earlier));
		assertEquals(150, DateTimeUtil.calDifferenceInSeconds(earlier, later));
		// 150 s gives 2 minutes, because the partial minute is dropped.
		assertEquals(2, DateTimeUtil.calDifferenceInMinutes(later, earlier));
		// With false the sign is kept: the second date minus the first, 1,000,000 minus 1,150,000
		// ms, gives -150 s; with true the result is positive.
		assertEquals(-150, DateTimeUtil.calDifferenceInSeconds(later, earlier, false));
		assertEquals(150, DateTimeUtil.calDifferenceInSeconds(later, earlier, true));
	}

	@Test
	public void jobPhotosAreFoundByTheJobIdTheirNamesStartWith() throws Exception {
		SystemPhotoStorage storage = new SystemPhotoStorage(RuntimeEnvironment.getApplication());
		// The photo for job 5, leg 2 starts with the job id and then the leg as L02.
		File leg = storage.generateImageFileName(5, 2);
		File job = storage.generateImageFileName(5);
		File other = storage.generateImageFileName(50);
		assertTrue(leg.getName().startsWith("5_L02_"));
		for (File f : Arrays.asList(leg, job, other))
			assertTrue(f.createNewFile());
		// Job 5 has two photos, the leg one and the job one; job 50's file is not counted even
		// though its name also starts with 5.
		assertEquals(2, storage.getJobPhotos(5).size());
		// With a leg given, only that leg's photo is returned.
		assertEquals(Arrays.asList(leg), storage.getJobPhotos(5, 2));
		assertEquals(0, storage.getJobPhotos(7).size());
	}

	@Test
	public void theDeviceIdIsKeptAcrossRestarts() {
		Context context = RuntimeEnvironment.getApplication();
		// A second factory reads the same id, so the id is stored and not made anew.
		assertEquals(new DeviceUuidFactory(context).getDeviceUuid(), new DeviceUuidFactory(context).getDeviceUuid());
	}

	@Test
	public void theSavedJobUpdateActionAndServerPathAreReadBackOnTheNextStart() {
		OMSystem omsystem = OMSystem.getInstance(RuntimeEnvironment.getApplication());
		OMSpecificSystemSettings served = new OMSpecificSystemSettings(omsystem, "", "{\"systemType\":\"Generic\","
				+ "\"serverUrl\":\"http://127.0.0.1:8080/cisweb4\",\"businessLogic\":{\"JobUpdateActions\":\"DimensionsUpdate\"}}");
		// Rebuilt from what toJsonString writes; reading it again must keep the business logic and
		// the server URL.
		OMSpecificSystemSettings saved = new OMSpecificSystemSettings(omsystem, "", served.toJsonString());
		assertEquals(OMSystem.JobUpdateActions.DimensionsUpdate, saved.getBusinessLogic().getJobUpdateAction());
		assertEquals("http://127.0.0.1:8080/cisweb4", saved.getFullServerUrl());
	}

	@Test
	public void aNumberFieldTakesAValueTypedOverItsSelectionAndRefusesOneOutOfRange() {
		EditText weight = new EditText(RuntimeEnvironment.getApplication());
		// Allows values from 0 to 99999.
		UIViewHelper.setIntegerRange(weight, 0, 99999);
		weight.setText("12500");
		// Typing 7 over the whole of 12500 is accepted.
		weight.getText().replace(0, 5, "7");
		assertEquals("7", weight.getText().toString());
		// Appending would make 700000, above 99999, so the edit is refused and the text stays 7.
		weight.getText().append("00000");
		assertEquals("7", weight.getText().toString());
	}
}
